/*
 * Builds one call-screen intent for an incoming call, picking the audio, video or PSTN activity
 * from callType and copying the call's details into it. Ringing starts through
 * RingtonePlayingService before the branch, so it runs whether the screen opens at once or a
 * notification is posted. The notification is ongoing under INCOMING_CALL_NOTIFICATION_ID, which
 * CSCallMissed cancels when the call is missed.
 */
package com.app.fanytelbusiness.receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.InComingCallHandlingActivity;
import com.app.fanytelbusiness.activity.PSTNCallActivity;
import com.app.fanytelbusiness.activity.PlayAudioCallActivity;
import com.app.fanytelbusiness.activity.PlayVideoCallActivity;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.app.App;

/**
 * Incoming call (explicit event CSCallReceiver, extras callType "audio"/"video"/"pstn", callid,
 * srcnumber, sDstMobNu, callactive, callstarttime, didnumber). It rings, and with an app screen
 * in front opens the call screen at once; otherwise it posts the incoming-call notification whose
 * Answer and End actions go through InComingCallHandlingActivity.
 */
public class CallReceiver extends BroadcastReceiver {
    public static final String CALLS_CHANNEL_ID = "calls";
    public static final int INCOMING_CALL_NOTIFICATION_ID = 1002;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String callType = intent.getStringExtra("callType");
            String srcnumber = intent.getStringExtra("srcnumber");
            String callid = intent.getStringExtra("callid");
            String name = Utils.contactName(srcnumber);
            // True while another call is marked running in the preferences; the call screen and
            // notification actions receive it to handle a call arriving during one in progress.
            boolean secondcall = new PreferenceProvider(context).getPrefBoolean(PreferenceProvider.IS_CALL_RUNNING);
            GlobalVariables.LOG.info("CallReceiver: incoming " + callType + " call " + callid + " from " + srcnumber);

            // The audio screen is the default, so a null or unknown callType opens
            // PlayAudioCallActivity.
            Intent callscreenintent = new Intent(context, PlayAudioCallActivity.class);
            if ("video".equals(callType)) {
                callscreenintent = new Intent(context, PlayVideoCallActivity.class);
            } else if ("pstn".equals(callType)) {
                callscreenintent = new Intent(context, PSTNCallActivity.class);
            }
            callscreenintent.putExtra("secondcall", secondcall);
            callscreenintent.putExtra("isinitiatior", false);
            callscreenintent.putExtra("sDstMobNu", intent.getStringExtra("sDstMobNu"));
            // Numbers are passed on as text: a missing callactive becomes "1" and a missing
            // callstarttime becomes "0".
            callscreenintent.putExtra("callactive", String.valueOf(intent.getIntExtra("callactive", 1)));
            callscreenintent.putExtra("callType", callType);
            callscreenintent.putExtra("srcnumber", srcnumber);
            callscreenintent.putExtra("callid", callid);
            callscreenintent.putExtra("callstarttime", String.valueOf(intent.getLongExtra("callstarttime", 0)));
            callscreenintent.putExtra("didnumber", intent.getStringExtra("didnumber"));
            callscreenintent.putExtra("name", name);
            // NEW_TASK is needed because the activity is started from a receiver's context, not
            // from an activity.
            callscreenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startService(new Intent(context, RingtonePlayingService.class));
            // A count above zero means some app activity exists, so the call screen opens directly
            // instead of through a notification.
            if (App.getActivityStackCount() > 0) {
                context.startActivity(callscreenintent);
            } else {
                showIncomingCallNotification(context, callscreenintent, name, secondcall);
            }
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }

    /**
     * Posts a max-priority call notification whose tap and full-screen intent both open the call
     * screen, plus Decline and Answer actions that go through InComingCallHandlingActivity.
     */
    private void showIncomingCallNotification(Context context, Intent callscreenintent, String name, boolean secondcall) {
        NotificationManager manager = NotificationMethodHelper.createChannel(context, CALLS_CHANNEL_ID, "Calls");
        PendingIntent fullScreen = PendingIntent.getActivity(context, 0, callscreenintent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CALLS_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_incoming_call)
                .setContentTitle(name)
                .setContentText("video".equals(callscreenintent.getStringExtra("callType")) ? "Incoming video call" : "Incoming call")
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .setContentIntent(fullScreen)
                .setFullScreenIntent(fullScreen, true)
                .addAction(R.drawable.ic_end_call, "Decline", action(context, callscreenintent, "EndCall", secondcall, 1))
                .addAction(R.drawable.ic_call, "Answer", action(context, callscreenintent, "AnswerCall", secondcall, 2));
        // The fixed id means a second incoming call replaces the first call's notification.
        manager.notify(INCOMING_CALL_NOTIFICATION_ID, builder.build());
    }

    /**
     * Copies the call extras into an InComingCallHandlingActivity intent carrying the given
     * action; request codes 1 and 2 keep Decline and Answer apart from each other and from the
     * full-screen intent's 0.
     */
    private PendingIntent action(Context context, Intent callscreenintent, String action, boolean secondcall, int requestCode) {
        Intent intent = new Intent(context, InComingCallHandlingActivity.class);
        intent.setAction(action);
        intent.putExtras(callscreenintent);
        // InComingCallHandlingActivity reads secondcall as a string.
        intent.putExtra("secondcall", String.valueOf(secondcall));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching earlier PendingIntent, so the
        // latest call's details win.
        return PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
