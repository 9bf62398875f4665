/*
 * Tests outgoing calls to phone numbers placed from Home's dial pad. The first test dials, waits
 * for the stubbed gateway to answer, and then works each in-call control: mute, hold, speaker, a
 * keypad tone and end. For each control it checks the effect on the app's call object, the
 * gateway's record, the audio system, the log or the call log. The second test checks that a call
 * is refused, and no call log entry is made, when the microphone is denied or the phone is already
 * in a call. Both tests dial through dial, and gatewayCall finds the gateway's record of a dialled
 * number.
 */
package com.app.fanytelbusiness.activity;

import static com.app.fanytelbusiness.activity.CallSteps.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.ca.wrapper.CSDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.call.PstnCall;
import app.state.AppState;
import host.Host;
import stubs.messaging.Calls;

@RunWith(RobolectricTestRunner.class)
public class PSTNCallActivityTest {

    /**
     * Scans the gateway stub's calls for an exact match on the number as dialled. It returns the
     * first match, or null while the gateway has not yet seen the call.
     */
    private static Calls.GatewayCall gatewayCall(String number) {
        for (Calls.GatewayCall call : Calls.gatewayCalls()) {
            if (call.pstnNumber.equals(number)) {
                return call;
            }
        }
        return null;
    }

    /**
     * Fills the dial pad's field and presses call, just as a user would. Whatever checks Home
     * makes before calling run on this click.
     */
    private static void dial(HomeScreenActivity home, String number) {
        ((EditText) home.findViewById(R.id.et_dialpad_number)).setText(number);
        home.findViewById(R.id.tv_dialpad_call).performClick();
    }

    @Test
    public void dialledCallIsAnsweredByTheGatewayControlledEndedAndLogged() {
        CallSteps.grantCallPermissions();
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        String number = "+442079460501";
        dial(home, number);
        PSTNCallActivity screen = CallSteps.callScreen(PSTNCallActivity.class);
        assertEquals(number, ((TextView) screen.findViewById(R.id.tv_audio_call_caller_number)).getText().toString());
        TextView state = screen.findViewById(R.id.tv_audio_call_duration);
        // The duration view shows a timer once the call is connected. For example, 00:07 matches
        // the two-digit minutes:two-digit seconds pattern, while any status text shown before that
        // does not.
        Host.waitFor("the gateway answers", 15000, () -> gatewayCall(number) != null && gatewayCall(number).answered
                && state.getText().toString().matches("\\d\\d:\\d\\d"));
        Calls.GatewayCall gateway = gatewayCall(number);
        // The gateway's call id is the key of the app's own PstnCall, which links the two records
        // of the same call.
        PstnCall call = AppState.pstnCalls.get(gateway.callId);

        screen.findViewById(R.id.tv_audio_call_mute).performClick();
        // Checked right after the click with no wait, so muting must take effect at once on the
        // call object. Hold is waited on below because its effect shows up at the gateway.
        assertFalse(call.audioEnabled);
        screen.findViewById(R.id.tv_audio_call_hold).performClick();
        Host.waitFor("the gateway holds the call", 10000, () -> gateway.held);
        screen.findViewById(R.id.tv_audio_call_speaker).performClick();
        assertTrue(((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        screen.findViewById(R.id.tv_audio_call_keypad).performClick();
        Dialog keypad = ShadowDialog.getLatestDialog();
        keypad.findViewById(R.id.imageButton_dialpad_5).performClick();
        // The tone is confirmed only through the log line under the PeerConnectionClient tag,
        // which names the digit and the gateway's call id.
        assertTrue(ShadowLog.getLogsForTag("PeerConnectionClient").stream()
                .anyMatch(log -> log.msg.equals("DTMF 5 sent in call " + gateway.callId)));

        // The keypad dialog has its own end button, and pressing it must end the whole call, not
        // just close the dialog.
        keypad.findViewById(R.id.dtmf_end_call_button).performClick();
        Host.waitFor("the gateway call ends", 10000, () -> gateway.ended);
        // endedBy records that the hang-up came from the app side, not from the gateway.
        assertEquals("user", gateway.endedBy);
        assertTrue(screen.isFinishing());
        assertEquals("OUTGOING PSTN CALL", CallSteps.loggedAs(gateway.callId));
    }

    @Test
    public void callRefusedForAMissingPermissionOrABusyPhoneIsToldOnScreen() {
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        // Only the microphone is denied, so the permission request below can be traced to it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        dial(home, "+442079460502");
        String[] asked = Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.RECORD_AUDIO));

        CallSteps.grantCallPermissions();
        // OFFHOOK makes the phone report a call in progress, so this second dial, with all
        // permissions granted, is refused for that reason only.
        Shadows.shadowOf((TelephonyManager) home.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        dial(home, "+442079460502");
        assertEquals(home.getString(R.string.gsm_message), ShadowToast.getTextOfLatestToast());
        // Both refused attempts used this number, so a count of zero shows that neither one was
        // logged.
        Cursor placed = CSDataProvider.getCallLogCursorByFilter("calllog_number", "+442079460502");
        assertEquals(0, placed.getCount());
        placed.close();
    }
}
