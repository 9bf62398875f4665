/*
 * Checks, in order, the network, the microphone permission, the camera permission for video and
 * the phone's own call state, and returns at the first failure. Each failure shows a toast or a
 * permission request, and the user must start the call again. On success it records the dialled
 * number in preferences, starts the call for PSTN and audio, and opens the matching call screen
 * with the same extras for all three types.
 */
package com.app.fanytelbusiness.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.PSTNCallActivity;
import com.app.fanytelbusiness.activity.PlayAudioCallActivity;
import com.app.fanytelbusiness.activity.PlayVideoCallActivity;
import com.ca.Utils.CSConstants;
import com.ca.wrapper.CSCall;
import com.ca.wrapper.CSDataProvider;

/**
 * Places an outgoing call and opens its call screen. callType is "PSTN", "audio" or "video".
 * PSTN and audio calls are started here through CSCall and the screen gets their call id; a video
 * call is started by PlayVideoCallActivity, which owns the renderers (its "callid" extra is "").
 */
public class CallMethodHelper {

    public static void processAudioCall(Activity activity, String number, String callType) {
        if (!Utils.getNetwork(activity)) {
            Toast.makeText(activity, activity.getString(R.string.network_unavail_message), Toast.LENGTH_SHORT).show();
            return;
        }
        // The microphone check applies to every type; its request asks for the call and Bluetooth
        // permissions together.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            PermissionsHandler.getInstance().requestCallAndBluetoothPermissions(activity);
            return;
        }
        if (callType.equalsIgnoreCase("video") && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The camera request reuses the call-and-Bluetooth request code, so one result handler
            // sees both kinds of request.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, PermissionsHandler.CALL_AND_BLUETOOTH_PERMISSIONS_REQUEST_CODE);
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Any non-idle state, ringing or off-hook, blocks the call; a missing telephony service
        // counts as idle.
        if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
            Toast.makeText(activity, activity.getString(R.string.gsm_message), Toast.LENGTH_SHORT).show();
            return;
        }

        PreferenceProvider preferenceProvider = new PreferenceProvider(activity);
        preferenceProvider.setPrefString(PreferenceProvider.LAST_DIAL_NUMBER, number);
        // The dialpad clears the dialled number when it comes back from the call.
        preferenceProvider.setPrefboolean(PreferenceProvider.IS_RETURNING_FROM_CALL, true);
        // The saved outgoing caller ID: it goes to the PSTN call and to every screen as
        // "didnumber".
        String fromDid = preferenceProvider.getPrefString(PreferenceProvider.IN_CALL_CALLER_ID);

        Intent intent;
        String type;
        String callid;
        // Matching ignores case, and any type other than PSTN or video, such as "voice" or "",
        // becomes an audio call. callType must not be null, since the camera check above already
        // reads it.
        if (callType.equalsIgnoreCase("PSTN")) {
            type = "pstn";
            callid = new CSCall().startPstnCall(number, fromDid, "", null, true, CSConstants.CALLRECORD.DONTRECORD);
            intent = new Intent(activity, PSTNCallActivity.class);
        } else if (callType.equalsIgnoreCase("video")) {
            type = "video";
            callid = "";
            intent = new Intent(activity, PlayVideoCallActivity.class);
        } else {
            type = "audio";
            callid = new CSCall().startVoiceCall(number, CSConstants.CALLRECORD.DONTRECORD, "", null);
            intent = new Intent(activity, PlayAudioCallActivity.class);
        }
        // Set for every type, video included, before the screen starts.
        GlobalVariables.destinationnumbettocall = number;
        GlobalVariables.LOG.info("processAudioCall " + type + " to " + number + " callid:" + callid);

        // The call screens read these extras by key, so the keys must stay spelled exactly as
        // written.
        intent.putExtra("isinitiatior", true);
        intent.putExtra("secondcall", false);
        intent.putExtra("callType", type);
        intent.putExtra("callid", callid);
        intent.putExtra("sDstMobNu", number);
        intent.putExtra("srcnumber", CSDataProvider.getLoginID());
        intent.putExtra("didnumber", fromDid);
        activity.startActivity(intent);
    }
}
