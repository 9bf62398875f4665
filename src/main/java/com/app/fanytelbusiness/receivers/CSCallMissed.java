package com.app.fanytelbusiness.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.app.fanytelbusiness.utils.Utils;

/**
 * Missed call (explicit event CSCallMissed, extras srcnumber, callid, callType: the call-log text
 * such as "MISSED VIDEO CALL"): stops the ringing, removes the incoming-call notification and
 * posts the missed-call notification.
 */
public class CSCallMissed extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String srcnumber = intent.getStringExtra("srcnumber");
            String callid = intent.getStringExtra("callid");
            String callType = intent.getStringExtra("callType");
            GlobalVariables.LOG.info("CSCallMissed: " + callType + " call " + callid + " from " + srcnumber);
            context.stopService(new Intent(context, RingtonePlayingService.class));
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(CallReceiver.INCOMING_CALL_NOTIFICATION_ID);
            NotificationMethodHelper.NotifyAppInMissedCall(context, srcnumber, Utils.contactName(srcnumber), callid, callType, "", 0);
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }
}
