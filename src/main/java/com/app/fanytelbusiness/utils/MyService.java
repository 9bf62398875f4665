package com.app.fanytelbusiness.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the home screen so the process, and with it the client layer's connection, keeps
 * running in the background; it ends with the app's task.
 */
public class MyService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GlobalVariables.LOG.info("MyService started");
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        GlobalVariables.LOG.info("MyService: task removed");
        stopSelf();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
