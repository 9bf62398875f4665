/*
 * Tests calls that ring while the app is in the background, where they show up as a notification.
 * tap waits for the incoming-call notification, launches InComingCallHandlingActivity with the
 * saved intent of the action whose title matches, then sends the app back to the background. The
 * single test runs three calls in order: a declined audio call, an answered video call and an
 * unanswered audio call. For each it checks what the peer receives and which notifications and
 * call-log entry remain. The peer device is kept in a field so @After can close it even when an
 * assertion fails.
 */
package com.app.fanytelbusiness.activity;

import static com.app.fanytelbusiness.activity.CallSteps.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.app.fanytelbusiness.receivers.CallReceiver;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamLiveProto.msgType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNotificationManager;

import host.Host;
import stubs.peer.PeerDevice;

/** Calls that ring while the app is in the background: the incoming-call notification and its actions. */
@RunWith(RobolectricTestRunner.class)
public class InComingCallHandlingActivityTest {
    private PeerDevice bob;

    @After
    public void signOutPeer() {
        // Null when the test failed before the peer signed in.
        if (bob != null) {
            bob.close();
        }
    }

    private static ShadowNotificationManager notifications() {
        // Looked up again on each call from the application's NotificationManager and wrapped in
        // its shadow.
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Waits for the incoming-call notification and taps its action with that title. */
    private static void tap(String title) {
        Host.waitFor("the incoming-call notification", 15000,
                () -> notifications().getNotification(CallReceiver.INCOMING_CALL_NOTIFICATION_ID) != null);
        // Every action whose title matches is launched; when no title matches, nothing is
        // launched.
        for (Notification.Action action : notifications().getNotification(CallReceiver.INCOMING_CALL_NOTIFICATION_ID).actions) {
            if (action.title.toString().equals(title)) {
                // getSavedIntent returns the intent wrapped by the action's PendingIntent, which
                // is launched directly rather than by sending the PendingIntent.
                Intent tapped = Shadows.shadowOf(action.actionIntent).getSavedIntent();
                Host.launch(InComingCallHandlingActivity.class, tapped);
            }
        }
        Host.toBackground();
    }

    @Test
    public void notificationActionsActOnTheCallTypeAndAnUnansweredCallIsMissed() throws Exception {
        CallSteps.grantCallPermissions();
        Host.signIn(ALICE, "alice123");
        bob = CallSteps.bob();
        Host.toBackground();

        // The second argument of call chooses video; the returned call ID is used to match the
        // peer's later messages.
        String declined = bob.call(ALICE, false);
        tap("Decline");
        PeerDevice.Event busy = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, declined);
        // Declining must reach the peer as an end request carrying end status 486.
        assertEquals(486, ((IamLiveProto.callReq) busy.message).getIEndStatus());

        String video = bob.call(ALICE, true);
        tap("Answer");
        PlayVideoCallActivity screen = CallSteps.callScreen(PlayVideoCallActivity.class);
        PeerDevice.Event answer = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_REQ, video);
        // Answering a video call must send the peer an SDP that contains a video media line.
        assertTrue(((IamLiveProto.callReq) answer.message).getSSdp().contains("m=video"));
        bob.end(video);
        // After the peer hangs up, the video screen must finish; the app then returns to the
        // background for the next call.
        Host.waitFor("the video screen closes", 10000, screen::isFinishing);
        Host.toBackground();

        String missed = bob.call(ALICE, false);
        Host.waitFor("the incoming-call notification", 15000,
                () -> notifications().getNotification(CallReceiver.INCOMING_CALL_NOTIFICATION_ID) != null);
        // The peer ends the call before any action is tapped, which leaves the call unanswered.
        bob.end(missed);
        Host.waitFor("the missed-call notification", 10000,
                () -> notifications().getNotification(NotificationMethodHelper.MISSED_CALL_TAG, missed.hashCode()) != null);
        assertEquals("MISSED AUDIO CALL", notifications().getNotification(NotificationMethodHelper.MISSED_CALL_TAG, missed.hashCode())
                .extras.getString(Notification.EXTRA_TITLE));
        assertEquals(null, notifications().getNotification(CallReceiver.INCOMING_CALL_NOTIFICATION_ID));
        // The call log must record this call ID as a missed audio call.
        assertEquals("MISSED AUDIO CALL", CallSteps.loggedAs(missed));
    }
}
