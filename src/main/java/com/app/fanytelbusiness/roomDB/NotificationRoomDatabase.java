/*
 * Lazily builds one Room database, "notification_database", per process, using double-checked
 * locking on a volatile field.
 */
package com.app.fanytelbusiness.roomDB;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

@Database(entities = {NotificationData.class}, version = 1, exportSchema = false)
public abstract class NotificationRoomDatabase extends RoomDatabase {
    private static volatile NotificationRoomDatabase INSTANCE;

    public abstract NotificationDao notificationDao();

    public static NotificationRoomDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (NotificationRoomDatabase.class) {
                if (INSTANCE == null) {
                    // The application context keeps the singleton from holding an activity.
                    // Changing the entity without raising version 1 and adding a migration makes
                    // Room fail when it opens the database.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(),
                            NotificationRoomDatabase.class, "notification_database").build();
                }
            }
        }
        return INSTANCE;
    }
}
