/*
 * Forwards each chat message to in-app listeners as a local broadcast, then notifies on the chat
 * channel keyed by conversation: the group id for group messages, the sender's number otherwise.
 * No notification is posted when that conversation is the one open, and each conversation keeps a
 * single notification that newer messages replace.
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
 * Incoming chat message (explicit event CSChatReceiver, extras chatid, destinationnumber,
 * destinationname, message, groupid: "" for a one-to-one chat): passed on to the open screens,
 * and notified unless that chat is open.
 */
public class ChatReceiver extends BroadcastReceiver {
    public static final String CHAT_CHANNEL_ID = "chat";
    public static final int CHAT_NOTIFICATION_ID = 1005;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A copy with its component cleared is sent, so listeners matching the action receive
            // it; it goes out before the checks, so open screens see every message.
            LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(new Intent(intent).setComponent(null));
            String destinationNumber = intent.getStringExtra("destinationnumber");
            String destinationName = intent.getStringExtra("destinationname");
            String message = intent.getStringExtra("message");
            String groupId = intent.getStringExtra("groupid");
            // A null or empty groupid both count as a one-to-one chat.
            boolean isGroup = groupId != null && !groupId.equals("");
            // A missing or empty sender name falls back to the number for the title.
            if (destinationName == null || destinationName.equals("")) {
                destinationName = destinationNumber;
            }
            String chat = isGroup ? groupId : destinationNumber;
            // A null key or the conversation currently open (as recorded in
            // inchatactivitydestination) gets no notification.
            if (chat == null || chat.equals(GlobalVariables.inchatactivitydestination)) {
                return;
            }
            NotificationManager manager = NotificationMethodHelper.createChannel(context, CHAT_CHANNEL_ID, "Chat");
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_dialog_chat)
                    .setContentTitle(destinationName)
                    .setContentText(message == null ? "New message" : message)
                    .setAutoCancel(true)
                    .setContentIntent(NotificationMethodHelper.openConversation(context, "chat", chat, isGroup));
            // The conversation key is the tag under the shared id 1005, so a group message
            // replaces any pending group event notification for the same group.
            manager.notify(chat, CHAT_NOTIFICATION_ID, builder.build());
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }
}
