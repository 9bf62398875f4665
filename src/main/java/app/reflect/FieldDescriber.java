/*
 * Contract for producing a string description of a reflected field.
 */
package app.reflect;

import java.lang.reflect.Field;

public interface FieldDescriber {
    String describeField(Field field);
}
