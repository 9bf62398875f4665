package app.util;

/** Argument checks for the reflection helpers. */
public final class Preconditions {
    private Preconditions() {
    }

    /** Throws NullPointerException when obj is null. */
    public static void checkNotNull(Object obj) {
        if (obj == null)
            throw new NullPointerException();
    }
}
