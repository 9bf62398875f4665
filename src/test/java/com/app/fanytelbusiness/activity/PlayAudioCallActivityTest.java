/*
 * Tests one-to-one audio calls with a stubbed peer device. The peer's call is answered and logged,
 * then declined, then answered without the microphone and answered during a phone call. Each
 * refusal must reach the peer as an end request with the same status as the decline. The test then
 * calls the peer back from the call log and checks the offer's call type and SDP audio settings,
 * that the call connects, and that the end is sent and logged. The peer field is opened inside the
 * test and closed after it.
 */
package com.app.fanytelbusiness.activity;

import static com.app.fanytelbusiness.activity.CallSteps.ALICE;
import static com.app.fanytelbusiness.activity.CallSteps.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.telephony.TelephonyManager;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamLiveProto.msgType;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import host.Host;
import stubs.peer.PeerDevice;

@RunWith(RobolectricTestRunner.class)
public class PlayAudioCallActivityTest {
    private PeerDevice bob;

    @After
    public void signOutPeer() {
        // Null when the test failed before creating the peer, and then there is nothing to close.
        if (bob != null) {
            bob.close();
        }
    }

    @Test
    public void peerCallsAppWhichAnswersDeclinesAndCallsBack() throws Exception {
        CallSteps.grantCallPermissions();
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        bob = CallSteps.bob();

        // The returned string is the peer's call id, which later identifies this call in the
        // messages the peer receives and in the call log.
        String incoming = bob.call(ALICE, false);
        PlayAudioCallActivity ringing = CallSteps.callScreen(PlayAudioCallActivity.class);
        assertEquals(BOB, ((TextView) ringing.findViewById(R.id.tv_audio_call_caller_number)).getText().toString());
        ringing.findViewById(R.id.incoming_callbutton).performClick();
        // Answering on screen must send an answer request for this exact call id.
        CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_REQ, incoming);
        Host.waitFor("the incoming call logged", 10000, () -> "INCOMING AUDIO CALL".equals(CallSteps.loggedAs(incoming)));
        bob.end(incoming);
        // The screen closes only after the peer hangs up, which shows that the remote end is
        // handled.
        Host.waitFor("the screen closes", 10000, ringing::isFinishing);

        String declined = bob.call(ALICE, false);
        CallSteps.callScreen(PlayAudioCallActivity.class).findViewById(R.id.incoming_endbutton).performClick();
        PeerDevice.Event busy = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, declined);
        // Declining sends an end request with status 486, and the two refusal cases below are
        // compared against this same value.
        assertEquals(486, ((IamLiveProto.callReq) busy.message).getIEndStatus());

        // answered without the microphone: the screen closes and the call ends as a decline does
        Shadows.shadowOf(home.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        String unanswerable = bob.call(ALICE, false);
        PlayAudioCallActivity noMicrophone = CallSteps.callScreen(PlayAudioCallActivity.class);
        noMicrophone.findViewById(R.id.incoming_callbutton).performClick();
        Host.waitFor("the screen closes", 10000, noMicrophone::isFinishing);
        PeerDevice.Event refused = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, unanswerable);
        assertEquals(486, ((IamLiveProto.callReq) refused.message).getIEndStatus());
        // Permission is granted again so that later answers are not refused for the microphone.
        CallSteps.grantCallPermissions();

        // answered during a phone call: the screen closes and the call ends as a decline does
        ShadowTelephonyManager phone = Shadows.shadowOf(home.getApplication().getSystemService(TelephonyManager.class));
        // OFFHOOK makes the phone report a call in progress while the microphone is granted, so a
        // refusal here comes only from the phone call.
        phone.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        String duringPhoneCall = bob.call(ALICE, false);
        PlayAudioCallActivity inPhoneCall = CallSteps.callScreen(PlayAudioCallActivity.class);
        inPhoneCall.findViewById(R.id.incoming_callbutton).performClick();
        Host.waitFor("the screen closes", 10000, inPhoneCall::isFinishing);
        PeerDevice.Event busyInPhoneCall = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, duringPhoneCall);
        assertEquals(486, ((IamLiveProto.callReq) busyInPhoneCall.message).getIEndStatus());
        // The state goes back to idle so the callback below is not refused as happening during a
        // phone call.
        phone.setCallState(TelephonyManager.CALL_STATE_IDLE);

        // the call logs tab calls the newest number back the way it was called
        ((ListView) home.findViewById(R.id.lv_calllogs)).performItemClick(null, 0, 0);
        PlayAudioCallActivity calling = CallSteps.callScreen(PlayAudioCallActivity.class);
        // No call id is passed, because the outgoing call's id is only learned from this received
        // event and is used from there on.
        PeerDevice.Event offer = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_REQ, null);
        IamLiveProto.callReq start = (IamLiveProto.callReq) offer.message;
        // The call log entry was an audio call, so the callback must again be a voice call and not
        // a video call.
        assertEquals(IamliveCommonClientServerMessage.callType.E_VOICECALL, start.getECallType());
        // the offer goes out with the call's opus profile
        assertTrue(start.getSSdp().contains("usedtx=1") && start.getSSdp().contains("a=ptime:60"));
        bob.answer(offer.id);
        TextView state = calling.findViewById(R.id.tv_audio_call_duration);
        // Connection is shown by the duration view switching to a timer such as 00:03, once the
        // peer has answered.
        Host.waitFor("the call connects", 10000, () -> state.getText().toString().matches("\\d\\d:\\d\\d"));
        calling.findViewById(R.id.tv_audio_call_end_button).performClick();
        CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, offer.id);
        assertTrue(calling.isFinishing());
        // The log entry is keyed by the id taken from the offer event, which ties the outgoing
        // entry to this callback.
        assertEquals("OUTGOING AUDIO CALL", CallSteps.loggedAs(offer.id));
    }
}
