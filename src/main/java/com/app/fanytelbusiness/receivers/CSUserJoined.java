/*
 * Posts a notification on its own contacts channel naming the contact who joined, with a tap that
 * brings up HomeScreenActivity. Each notification is tagged with the joining number under one
 * fixed id, so every number keeps a single notification.
 */
package com.app.fanytelbusiness.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.app.fanytelbusiness.utils.Utils;

/**
 * A contact joined the app (explicit event CSUserJoined, extras number, name): tells the user.
 */
public class CSUserJoined extends BroadcastReceiver {
    public static final String CONTACTS_CHANNEL_ID = "contacts";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String number = intent.getStringExtra("number");
            String name = intent.getStringExtra("name");
            GlobalVariables.LOG.info("CSUserJoined: " + number);
            // A missing or empty name falls back to the number for both title and text.
            String who = (name == null || name.equals("")) ? number : name;
            NotificationManager manager = NotificationMethodHelper.createChannel(context, CONTACTS_CHANNEL_ID, "Contacts");
            Intent open = new Intent(context, HomeScreenActivity.class);
            // CLEAR_TOP brings an existing HomeScreenActivity to the front and closes the screens
            // above it instead of stacking another copy.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 3 and an extra-free intent make every join reuse one PendingIntent;
            // FLAG_IMMUTABLE is required for apps targeting Android 12 or later.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 3, open,
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CONTACTS_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setContentTitle(who)
                    .setContentText(who + " joined " + GlobalVariables.SDK_APP_NAME)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            // With a null number the tag is null too, so all such notifications share one slot
            // under id 1006.
            manager.notify(number, 1006, builder.build());
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }
}
