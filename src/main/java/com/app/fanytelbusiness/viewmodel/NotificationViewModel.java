/*
 * Exposes the stored notification list to the UI as LiveData and forwards inserts and deletes to a
 * NotificationRepository built from the application context.
 */
package com.app.fanytelbusiness.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.app.fanytelbusiness.roomDB.NotificationData;
import com.app.fanytelbusiness.roomDB.NotificationRepository;

import java.util.List;

public class NotificationViewModel extends AndroidViewModel {

    private NotificationRepository mRepository;

    private LiveData<List<NotificationData>> mAllNotifications;

    public NotificationViewModel(@NonNull Application application) {
        super(application);
        mRepository = new NotificationRepository(application);
        // The list is fetched once here, so every call to getAllNotifications returns this same
        // LiveData instance for the life of the view model.
        mAllNotifications = mRepository.getmAllNotifications();

    }

    public void deleteNotification(NotificationData notificationData){
        mRepository.deleteNotification(notificationData);
    }

    public LiveData<List<NotificationData>> getAllNotifications(){
        return mAllNotifications;
    }

    /**
     * Only the message text is passed, so the repository is the one that builds the stored
     * NotificationData record.
     */
    public void insert(String message){
        mRepository.insertNotificationData(message);
    }

}
