/*
 * Room access to the inbox table; the list query returns LiveData that re-emits whenever the table
 * changes, newest row first by descending id.
 */
package com.app.fanytelbusiness.roomDB;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface NotificationDao {
    @Insert
    void insert(NotificationData notificationData);

    @Delete
    void delete(NotificationData notificationData);

    @Query("SELECT * FROM notification_table ORDER BY id DESC")
    LiveData<List<NotificationData>> getAllNotifications();
}
