/*
 * Creates an Android CursorWindow with the given name and size in bytes.
 */
package app.database;

import android.database.CursorWindow;

public abstract class CursorWindowFactory {

    public static CursorWindow createWindow(String name, long windowSize) {
        return new CursorWindow(name, windowSize);
    }
}
