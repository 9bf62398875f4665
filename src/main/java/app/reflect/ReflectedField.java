/*
 * Wraps a non-null reflective Field; the constructor rejects null through
 * Preconditions.checkNotNull.
 */
package app.reflect;

import java.lang.reflect.Field;

import app.util.Preconditions;

public final class ReflectedField {
    private final Field field;

    public ReflectedField(Field field) {
        Preconditions.checkNotNull(field);
        this.field = field;
    }
}
