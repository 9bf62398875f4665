/*
 * Contract for filters that decide whether a class or a reflected field is skipped.
 */
package app.reflect;

public interface ExclusionStrategy {
    boolean shouldSkipClass(Class clazz);
    boolean shouldSkipField(ReflectedField f);
}
