/*
 * Saves each non-empty promotional message to the Room-backed inbox, then posts it as a
 * notification whose title is the message type. The insert is queued on the repository's writer
 * thread, so the notification can appear before the row is stored.
 */
package com.app.fanytelbusiness.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.fanytelbusiness.roomDB.NotificationRepository;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.app.fanytelbusiness.utils.Utils;

/**
 * A promotional message (explicit event CSPromotionalMessage, extras promotionalmessagetype,
 * promotionalmessagemessage): kept in the notifications inbox and notified.
 */
public class PromotionalMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String type = intent.getStringExtra("promotionalmessagetype");
            String message = intent.getStringExtra("promotionalmessagemessage");
            GlobalVariables.LOG.info("PromotionalMessageReceiver: " + type + " " + message);
            // A missing or empty body stores and shows nothing, whatever the type.
            if (message == null || message.equals("")) {
                return;
            }
            new NotificationRepository(context.getApplicationContext()).insertNotificationData(message);
            NotificationMethodHelper.showPromotionalNotification(context, type, message);
        } catch (Exception e) {
            // Any failure is only logged, so a bad broadcast does not crash the receiver.
            Utils.logStacktrace(e);
        }
    }
}
