/*
 * Turns an Answer or End tap on an incoming-call notification into action, then closes itself at
 * once. Ringing is stopped first. On Android 10 and later with no app activities open, the
 * activity handles the call itself. End rejects the call and posts a missed-call notice through
 * endCall, and Answer opens the call screen that matches the call type, passing along the
 * notification's extras. In every other case it only broadcasts the action as
 * "NotificationHandleReceiver", so the receiver for that action does the work.
 */
package com.app.fanytelbusiness.activity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.receivers.RingtonePlayingService;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.ca.app.App;
import com.ca.wrapper.CSCall;

public class InComingCallHandlingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        Context context = getApplicationContext();
        Intent pendingintent = getIntent();
        String action = pendingintent.getAction();

        Intent snoozeIntent;

        // Ringing is stopped before any branch, so it ends whether the call is answered, ended, or
        // the action matches neither name.
        context.stopService(new Intent(context, RingtonePlayingService.class));


        // The direct path needs both SDK level 29 or higher and an empty activity stack; on API 28
        // with no screens open, control still takes the broadcast-only branch.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (App.getActivityStackCount() == 0)) {

            // "secondcall" arrives as a string, so a missing extra or any value other than "true"
            // (case-insensitive) parses to false.
            Boolean secondcall = Boolean.parseBoolean(pendingintent.getStringExtra("secondcall"));
            Boolean isinitiatior = pendingintent.getBooleanExtra("isinitiatior", false);
            String sDstMobNu = pendingintent.getStringExtra("sDstMobNu");
            String sInCall = pendingintent.getStringExtra("callactive");
            String callType = pendingintent.getStringExtra("callType");
            String srcnumber = pendingintent.getStringExtra("srcnumber");
            String callid = pendingintent.getStringExtra("callid");
            String callstarttime = pendingintent.getStringExtra("callstarttime");
            String name = pendingintent.getStringExtra("name");
            String didNumber = pendingintent.getStringExtra("didnumber");


            // An action other than "EndCall" or "AnswerCall" matches neither branch, and only
            // finish runs.
            if (action.equals("EndCall")) {
                // The receiver is told about the End tap before endCall rejects the call directly.
                snoozeIntent = new Intent("NotificationHandleReceiver");
                snoozeIntent.putExtra("operationToPerform", action);
                context.sendBroadcast(snoozeIntent);

                endCall(srcnumber, callid, callType, name, context, didNumber);


            } else if (action.equals("AnswerCall")) {
                // When the answer is for a second call, the earlier call id held in
                // GlobalVariables.lastcallid is broadcast in-process so that call is terminated
                // before the new screen opens.
                if (Boolean.parseBoolean(pendingintent.getStringExtra("secondcall"))) {
                    Intent intent = new Intent("TerminateForSecondCall");
                    intent.putExtra("callid", GlobalVariables.lastcallid);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


                notificationManager.cancel(1002);
                // The audio screen is the default, so a call type other than video, audio or pstn
                // still opens PlayAudioCallActivity.
                Intent callscreenintent = new Intent(context.getApplicationContext(), PlayAudioCallActivity.class);
                if (callType.equals("video")) {
                    callscreenintent = new Intent(context.getApplicationContext(), PlayVideoCallActivity.class);
                } else {
                    if (callType.equals("audio")) {
                        callscreenintent = new Intent(context.getApplicationContext(), PlayAudioCallActivity.class);
                    } else if (callType.equals("pstn")) {
                        callscreenintent = new Intent(context.getApplicationContext(), PSTNCallActivity.class);
                    }
                }


                // The outer check already required a count of zero, so normally the new-task and
                // clear-task flags apply, making the call screen the root of a fresh task.
                if (App.getActivityStackCount() > 0) {
                    callscreenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    callscreenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }

                callscreenintent.putExtra("secondcall", secondcall);
                // The answering side is always marked as not the initiator, whatever the incoming
                // extra said.
                callscreenintent.putExtra("isinitiatior", false);
                // The user has already chosen Answer, so the call screen answers at once.
                callscreenintent.putExtra("answercall", true);
                callscreenintent.putExtra("sDstMobNu", sDstMobNu);
                callscreenintent.putExtra("callactive", sInCall);
                callscreenintent.putExtra("callType", callType);
                callscreenintent.putExtra("srcnumber", srcnumber);
                callscreenintent.putExtra("callid", callid);
                callscreenintent.putExtra("callstarttime", callstarttime);
                callscreenintent.putExtra("didnumber", didNumber);
                context.startActivity(callscreenintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                PendingIntent popupintent = PendingIntent.getActivity(context, 0, callscreenintent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {


            // Here the SDK is below 29 or app activities exist, so both actions are only forwarded
            // and the receiver ends or answers the call.
            if (action.equals("EndCall")) {
                snoozeIntent = new Intent("NotificationHandleReceiver");
                context.sendBroadcast(snoozeIntent.putExtra("operationToPerform", action));
            } else if (action.equals("AnswerCall")) {
                // Closing system dialogs collapses the notification shade before the answer is
                // forwarded.
                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                context.sendBroadcast(it);
                snoozeIntent = new Intent("NotificationHandleReceiver");
                snoozeIntent.putExtra("operationToPerform", action);
                context.sendBroadcast(snoozeIntent);
            }
        }

        finish();
    }

    /**
     * Rejects the call with code 486 "UserBusy". Then, for each type, it posts a missed-call
     * notification and ends the call again with 200 "UserTerminated"; pstn calls are ended instead
     * through endPstnCall with the DID number. It next cancels every id in
     * GlobalVariables.notification_id_list plus 1001 and 1002, and collapses the shade. Exceptions
     * in this second stage are printed and swallowed, so the calling activity still finishes.
     */
    public void endCall(String srcnumber, String callid, String callType, String name, Context context, String didnumber) {
        GlobalVariables.LOG.info("Utils", "run: Start call retunring " + "" + "");
        CSCall csCall = new CSCall();
        if (callType.equals("video")) {
            // A video call is rejected through the video-call API, every other type through the
            // voice-call one, both with 486 "UserBusy".
            csCall.endVideoCall(srcnumber, callid, 486, "UserBusy");
        } else {
            csCall.endVoiceCall(srcnumber, callid, 486, "UserBusy");
        }
        try {
            if (callType.equals("video")) {
                String si = name;
                // srcnumber is trimmed only for the notification; the end calls receive it
                // unchanged.
                NotificationMethodHelper.NotifyAppInMissedCall(context, srcnumber.trim(), si, callid, "MISSED VIDEO CALL", "", 0);
                csCall.endVideoCall(srcnumber, callid, 200, "UserTerminated");
            } else if (callType.equals("audio")) {
                NotificationMethodHelper.NotifyAppInMissedCall(context, srcnumber.trim(), name, callid, "MISSED AUDIO CALL", "", 0);
                csCall.endVoiceCall(srcnumber, callid, 200, "UserTerminated");

            } else if (callType.equals("pstn")) {
                // A pstn call is labelled as a missed audio call, since there is no separate pstn
                // label.
                NotificationMethodHelper.NotifyAppInMissedCall(context, srcnumber.trim(), name, callid, "MISSED AUDIO CALL", "", 0);
                String sessionID = callid;
                csCall.endPstnCall(srcnumber, sessionID, didnumber);

            }

            NotificationManager nMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // When the list is null or empty, only the two fixed ids below are cancelled.
            if (GlobalVariables.notification_id_list != null && GlobalVariables.notification_id_list.size() > 0) {
                for (int i = 0; i < GlobalVariables.notification_id_list.size(); i++) {
                    if (nMgr != null) {
                        nMgr.cancel(GlobalVariables.notification_id_list.get(i));
                    }
                }
            }
            nMgr.cancel(1001);
            nMgr.cancel(1002);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
