package com.app.fanytelbusiness.roomDB;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored notification (a pushed message body), listed in the notifications inbox.
 */
@Entity(tableName = "notification_table")
public class NotificationData {
    /**
     * Stays 0 when the row is built with the constructor, which tells Room to assign the next id
     * on insert.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    @NonNull
    @ColumnInfo(name = "notification_message")
    private String notificationMessage;

    /**
     * Room builds rows through this constructor, whose parameter name matches the field, and then
     * calls setId.
     */
    public NotificationData(@NonNull String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @NonNull
    public String getNotificationMessage() {
        return notificationMessage;
    }
}
