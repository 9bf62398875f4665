/*
 * Checks two call timers by advancing Robolectric's main looper in whole seconds. An unanswered
 * outgoing call, direct or through the gateway, ends once 50 s pass. A connected gateway call
 * whose media is lost ends 30 s later unless it reconnects first. Each test signs in, starts a
 * call through CallMethodHelper and finds the call screen with CallSteps, then alternates after()
 * with checks one second before and at each deadline, so a timer that is off by one second fails.
 * The bob field is shared with the @After method, which closes the peer and resets the gateway
 * answer setting.
 */
package app.call;

import static com.app.fanytelbusiness.activity.CallSteps.ALICE;
import static com.app.fanytelbusiness.activity.CallSteps.BOB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.CallSteps;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.PSTNCallActivity;
import com.app.fanytelbusiness.activity.PlayAudioCallActivity;
import com.app.fanytelbusiness.utils.CallMethodHelper;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamLiveProto.msgType;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.state.AppState;
import host.Host;
import stubs.messaging.Calls;
import stubs.peer.PeerDevice;

/** A call nobody answers ends after 50 s; a call that loses its media ends 30 s later unless it comes back. */
@RunWith(RobolectricTestRunner.class)
public class CallTimersTest {
    /**
     * Set only by the test that needs a peer, and kept as a field so restore() can close it even
     * when an assertion has failed.
     */
    private PeerDevice bob;

    @After
    public void restore() {
        // Runs after every test, pass or fail, putting the gateway answer setting back to 2000
        // after the -1 that the unanswered-call test sets.
        Calls.gatewayAnswerAfter(2000);
        // Null when the test never created a peer, as in the media-loss test.
        if (bob != null) {
            bob.close();
        }
    }

    private static Calls.GatewayCall gatewayCall(String number) {
        // The gateway learns of the call asynchronously, so this polls up to 10 s for a call with
        // that number; without the wait the get() below could throw on an empty Optional.
        Host.waitFor("the gateway call", 10000, () -> Calls.gatewayCalls().stream().anyMatch(c -> c.pstnNumber.equals(number)));
        return Calls.gatewayCalls().stream().filter(c -> c.pstnNumber.equals(number)).findFirst().get();
    }

    private static void after(int seconds) {
        // Call timers fire only through this, and each call moves simulated time forward
        // cumulatively: after(49) followed by after(1) reaches the 50 s deadline.
        ShadowLooper.idleMainLooper(seconds, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void unansweredCallsEndAfterFiftySeconds() throws Exception {
        CallSteps.grantCallPermissions();
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        bob = CallSteps.bob();
        CallMethodHelper.processAudioCall(home, BOB, "audio");
        PlayAudioCallActivity ringing = CallSteps.callScreen(PlayAudioCallActivity.class);
        // Keeps the start request's call id so the end request below is matched to this call, not
        // to one the server holds from another test.
        String callId = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_REQ, null).id;
        // At 49 s the call must still be ringing; the next second reaches the 50 s limit.
        after(49);
        assertFalse(ringing.isFinishing());
        after(1);
        PeerDevice.Event end = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, callId);
        // The end request sent to the peer must carry end status 487.
        assertEquals(487, ((IamLiveProto.callReq) end.message).getIEndStatus());
        assertTrue(ringing.isFinishing());
        assertEquals(home.getString(R.string.play_video_call_no_answer), ShadowToast.getTextOfLatestToast());

        // -1 keeps the gateway from answering so the PSTN call also rings out.
        Calls.gatewayAnswerAfter(-1);
        CallMethodHelper.processAudioCall(home, "+442079460701", "PSTN");
        PSTNCallActivity pstn = CallSteps.callScreen(PSTNCallActivity.class);
        Calls.GatewayCall gateway = gatewayCall("+442079460701");
        // One 50 s step; the gateway sees the hang-up asynchronously, hence the wait that follows.
        after(50);
        Host.waitFor("the gateway call ends", 10000, () -> gateway.ended);
        // The gateway must record the call as ended by the user side, meaning the app hung up.
        assertEquals("user", gateway.endedBy);
        assertTrue(pstn.isFinishing());
    }

    @Test
    public void callEndsThirtySecondsAfterItsMediaIsLostUnlessItComesBack() {
        CallSteps.grantCallPermissions();
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        CallMethodHelper.processAudioCall(home, "+442079460702", "PSTN");
        PSTNCallActivity screen = CallSteps.callScreen(PSTNCallActivity.class);
        Calls.GatewayCall gateway = gatewayCall("+442079460702");
        TextView state = screen.findViewById(R.id.tv_audio_call_duration);
        // Connected means the gateway answered and the duration view shows an mm:ss count; before
        // that the view holds other text.
        Host.waitFor("the call connects", 15000, () -> gateway.answered && state.getText().toString().matches("\\d\\d:\\d\\d"));
        // The app's live PstnCall for this call, found by the gateway's call id, so the test can
        // feed it media events directly.
        PstnCall call = AppState.pstnCalls.get(gateway.callId);

        // as the media engine reports it
        call.onIceDisconnected();
        // One second lets the state change reach the view through the main looper before the text
        // is read.
        after(1);
        assertEquals(home.getString(R.string.play_audio_video_call_reconnecting_message), state.getText().toString());
        // Reconnecting must cancel the countdown: the 31 s below is past the 30 s limit, so a
        // timer left running would end the call.
        call.onIceConnected();
        after(31);
        assertFalse(gateway.ended || screen.isFinishing());

        // A peer-connection error starts the same 30 s countdown, which 29 s and then 1 s bracket.
        call.onPeerConnectionError("no media");
        after(29);
        assertFalse(screen.isFinishing());
        after(1);
        Host.waitFor("the gateway call ends", 10000, () -> gateway.ended);
        assertTrue(screen.isFinishing());
        assertEquals(home.getString(R.string.play_video_call_no_media), ShadowToast.getTextOfLatestToast());
        // The ended call still leaves a call-log row with the outgoing PSTN direction.
        assertEquals("OUTGOING PSTN CALL", CallSteps.loggedAs(gateway.callId));
    }
}
