/*
 * Wraps the Room DAO: inserts and deletes are queued on one static writer thread, while the inbox
 * list is a LiveData fetched once, when each repository is built.
 */
package com.app.fanytelbusiness.roomDB;

import android.content.Context;

import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The notifications store: writes go to a background thread, reads come as LiveData.
 */
public class NotificationRepository {
    /**
     * Shared by every repository, so writes from all callers run one at a time, in the order they
     * were submitted, and never on the main thread, where Room rejects them.
     */
    private static final ExecutorService WRITER = Executors.newSingleThreadExecutor();

    private final NotificationDao mNotificationDao;
    private final LiveData<List<NotificationData>> mAllNotifications;

    public NotificationRepository(Context context) {
        mNotificationDao = NotificationRoomDatabase.getDatabase(context).notificationDao();
        mAllNotifications = mNotificationDao.getAllNotifications();
    }

    public LiveData<List<NotificationData>> getmAllNotifications() {
        return mAllNotifications;
    }

    public void insertNotificationData(final String message) {
        // Null is dropped here; an empty string would still be stored.
        if (message == null) {
            return;
        }
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                mNotificationDao.insert(new NotificationData(message));
            }
        });
    }

    public void deleteNotification(final NotificationData notificationData) {
        WRITER.execute(new Runnable() {
            @Override
            public void run() {
                mNotificationDao.delete(notificationData);
            }
        });
    }
}
