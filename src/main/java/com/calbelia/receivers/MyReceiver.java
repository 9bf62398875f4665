/*
 * Each broadcast is handled on a new worker thread by reading AppState.keepAlive. When it is
 * false, the socket listener is stopped; otherwise the current alarm is cancelled and scheduled
 * again.
 */
package com.calbelia.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.cache.SocketConnection;

import com.ca.wrapper.CSClient;

import app.state.AppState;

public class MyReceiver extends BroadcastReceiver {

    CSClient csClient;

    public MyReceiver() {
        csClient = new CSClient();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        new Thread(new Runnable() {
            public void run() {
                // Each broadcast gets a fresh thread, so Looper.prepare runs once per thread and
                // does not throw; it lets code on this thread create Handlers.
                Looper.prepare();
                try {
                    if (!AppState.keepAlive) {
                        AppState.logger.info("disconnecting");

                        SocketConnection socketConnection = new SocketConnection();
                        socketConnection.stopListening();
                    } else {
                        AppState.logger.info("not disconnecting..Reschuduling alarm...");
                        SocketConnection socketConnection = new SocketConnection();
                        socketConnection.cancelAlarm();
                        socketConnection.scheduleAlarm();
                    }
                } catch (Exception e) {
                }
            }
        }).start();

    }
}
