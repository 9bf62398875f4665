/*
 * Every notification is posted on a high-importance channel made by createChannel and carries a
 * tap to HomeScreenActivity with NEW_TASK and CLEAR_TOP, so activities above an existing home
 * screen are cleared. Missed calls are keyed by tag and call-id hash, so each call gets its own
 * notification, while promotions share one fixed id and replace one another.
 */
package com.app.fanytelbusiness.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.calbelia.services.CACommonService;

/**
 * The app's missed-call and promotional notifications; a tap opens the home screen, which goes on
 * to the call logs or the notifications inbox. The chat, group, SMS and call notifications take
 * their channel, and the conversation ones their tap, from here.
 */
public class NotificationMethodHelper {
    public static final String MISSED_CALL_CHANNEL_ID = "missedcalls";
    public static final String PROMOTIONS_CHANNEL_ID = "promotions";
    /**
     * Fixed id: each new promotion replaces the one showing, and canclePromotionsNotification
     * removes it.
     */
    public static final int PROMOTION_NOTIFICATION_ID = 1004;
    public static final String MISSED_CALL_TAG = "missedcall";

    public NotificationMethodHelper() {
    }

    public void canclePromotionsNotification() {
        // Uses the static context held by CACommonService, so it fails until that field is set.
        NotificationManager manager = (NotificationManager) CACommonService.context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(PROMOTION_NOTIFICATION_ID);
    }

    /**
     * label is the call-log direction ("MISSED AUDIO CALL" / "MISSED VIDEO CALL"), callContext the
     * caller's message ("" for none) and missedCount the calls missed from this number (0: not
     * shown).
     */
    public static void NotifyAppInMissedCall(Context context, String number, String name, String callId, String label,
                                             String callContext, int missedCount) {
        NotificationManager manager = createChannel(context, MISSED_CALL_CHANNEL_ID, "Missed calls");
        // The same flag goes into preferences and into the tap's extras, under the key from the
        // home_activity_intent_is_missed_call_notif string.
        new PreferenceProvider(context).setPrefboolean(context.getString(R.string.home_activity_intent_is_missed_call_notif), true);
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.putExtra(context.getString(R.string.home_activity_intent_is_missed_call_notif), true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1 is fixed, so all missed-call taps share one PendingIntent, whose extras
        // FLAG_UPDATE_CURRENT rewrites with the same values.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Example: name "" and number "1234" with context "Call back" give the text "1234: Call
        // back"; with no context, just "1234".
        String who = (name == null || name.equals("")) ? number : name;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, MISSED_CALL_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_missed_call)
                .setContentTitle(label)
                .setContentText(callContext == null || callContext.equals("") ? who : who + ": " + callContext)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        if (missedCount > 0) {
            builder.setNumber(missedCount);
        }
        // The tag plus the call id's hash form the key, e.g. "abc" gives 96354, so a repeat notify
        // for the same call updates it; a null id always uses 0.
        manager.notify(MISSED_CALL_TAG, callId == null ? 0 : callId.hashCode(), builder.build());
    }

    public static void showPromotionalNotification(Context context, String title, String body) {
        NotificationManager manager = createChannel(context, PROMOTIONS_CHANNEL_ID, "Promotions");
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.putExtra("PromotionalNotification", "PromotionalNotification");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PROMOTIONS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications)
                .setContentTitle(title == null ? "" : title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(PROMOTION_NOTIFICATION_ID, builder.build());
    }

    /**
     * A tap that opens a conversation through the home screen: kind is the "Notification" extra
     * ("chat", "group" or "sms"), sender the number or group id.
     */
    public static PendingIntent openConversation(Context context, String kind, String sender, boolean isGroup) {
        Intent intent = new Intent(context, HomeScreenActivity.class);
        intent.putExtra("Notification", kind);
        intent.putExtra("Sender", sender);
        intent.putExtra("IS_GROUP", isGroup);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // sender must not be null. PendingIntents match on request code and on the intent without
        // its extras, so the sender's hash keeps conversations apart; two senders with equal
        // hashes share one, and the later extras win.
        return PendingIntent.getActivity(context, sender.hashCode(), intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static NotificationManager createChannel(Context context, String channelId, String channelName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from API 26 on, and recreating an existing one keeps the user's settings,
        // so calling this before every notify is harmless; older versions just get the manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }
        return manager;
    }
}
