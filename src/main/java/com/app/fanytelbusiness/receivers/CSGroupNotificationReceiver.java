/*
 * Forwards each group event to in-app listeners as a local broadcast, then posts a chat-channel
 * notification unless the group is unknown or its chat is the one currently open. Notifications
 * are tagged by group id, so each group keeps a single notification that newer events replace.
 */
package com.app.fanytelbusiness.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.app.fanytelbusiness.utils.Utils;

/**
 * A group event (explicit event CSGroupNotificationReceiver, extras groupid, groupname, message):
 * passed on to the open screens and notified; a tap opens the group chat.
 */
public class CSGroupNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A copy with its component cleared is sent, so listeners matching the action receive
            // it; it goes out before the checks below, so screens get every event, even ones that
            // are not notified.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(intent).setComponent(null));
            String groupId = intent.getStringExtra("groupid");
            String groupName = intent.getStringExtra("groupname");
            String message = intent.getStringExtra("message");
            GlobalVariables.LOG.info("CSGroupNotificationReceiver: " + groupId + " " + message);
            // A null group id or the group whose chat screen is open (as recorded in
            // inchatactivitydestination) gets no notification.
            if (groupId == null || groupId.equals(GlobalVariables.inchatactivitydestination)) {
                return;
            }
            NotificationManager manager = NotificationMethodHelper.createChannel(context, ChatReceiver.CHAT_CHANNEL_ID, "Chat");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChatReceiver.CHAT_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_dialog_chat)
                    .setContentTitle(groupName == null || groupName.equals("") ? groupId : groupName)
                    .setContentText(message == null ? "" : message)
                    .setAutoCancel(true)
                    .setContentIntent(NotificationMethodHelper.openConversation(context, "group", groupId, true));
            // Same id as ChatReceiver's chat notifications and the same group-id tag, so a group
            // event and a group chat message for one group replace each other.
            manager.notify(groupId, ChatReceiver.CHAT_NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }
}
