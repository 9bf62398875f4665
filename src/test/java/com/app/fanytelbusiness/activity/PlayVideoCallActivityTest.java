/*
 * Tests one-to-one video calls with a stubbed peer on a device given two cameras. The test answers
 * the peer's video call and checks that the answer's SDP carries video. It then switches camera
 * and turns video off, checking the capturer's device and the media on/off request the peer
 * receives, and ends and logs the call. Next it calls back from the call log and checks that the
 * call is of video type, that it connects, that the remote hang-up is handled, and that it is
 * logged. Last, with the camera denied, the same callback must ask for the camera and open no call
 * screen.
 */
package com.app.fanytelbusiness.activity;

import static com.app.fanytelbusiness.activity.CallSteps.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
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
import org.robolectric.shadows.ShadowCamera;
import org.webrtc.CameraVideoCapturer;

import app.call.VideoCall;
import app.state.AppState;
import host.Host;
import stubs.peer.PeerDevice;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoCallActivityTest {
    private PeerDevice bob;

    @After
    public void signOutPeer() {
        if (bob != null) {
            bob.close();
        }
    }

    /**
     * Registers a camera with the shadow camera service under the given id, with only its facing
     * set, so the app's camera lookup finds it.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void videoCallAnsweredWithCameraSwitchAndVideoOffThenCalledBack() throws Exception {
        CallSteps.grantCallPermissions();
        // Two cameras facing opposite ways give the camera switch a second device to move to.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        bob = CallSteps.bob();

        String incoming = bob.call(ALICE, true);
        PlayVideoCallActivity screen = CallSteps.callScreen(PlayVideoCallActivity.class);
        screen.findViewById(R.id.incoming_callbutton).performClick();
        PeerDevice.Event answer = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_REQ, incoming);
        // An SDP with no m=video line would mean the call was answered as audio only.
        assertTrue(((IamLiveProto.callReq) answer.message).getSSdp().contains("m=video"));
        // The capturer comes from the app's own record of this call, looked up by the peer's call
        // id, so its device name shows which camera is actually live.
        CameraVideoCapturer camera = (CameraVideoCapturer) AppState.videoCalls.get(incoming).videoCapturer;
        String front = camera.getDeviceName();
        screen.findViewById(R.id.camera_iv).performClick();
        // The device name must differ after the click; the variable only holds whichever camera
        // was in use before the switch.
        assertNotEquals(front, camera.getDeviceName());
        screen.findViewById(R.id.iv_video_toggle).performClick();
        // Turning video off sends a media on/off request for this call. Its media type must be
        // video and its flag true.
        IamLiveProto.callReq videoOff = (IamLiveProto.callReq) CallSteps.peerGets(bob, msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_REQ, incoming).message;
        assertEquals(IamLiveProto.mediaType.E_MEDIA_TYPE_VIDEO, videoOff.getEMediaType());
        assertTrue("muted", videoOff.getBFlag());
        screen.findViewById(R.id.tv_audio_call_end_button).performClick();
        CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, incoming);
        assertEquals("INCOMING VIDEO CALL", CallSteps.loggedAs(incoming));

        ((ListView) home.findViewById(R.id.lv_calllogs)).performItemClick(null, 0, 0);
        PlayVideoCallActivity calling = CallSteps.callScreen(PlayVideoCallActivity.class);
        PeerDevice.Event offer = CallSteps.peerGets(bob, msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_REQ, null);
        assertEquals(IamliveCommonClientServerMessage.callType.E_VIDEOCALL, ((IamLiveProto.callReq) offer.message).getECallType());
        bob.answer(offer.id);
        TextView state = calling.findViewById(R.id.tv_audio_call_duration);
        Host.waitFor("the call connects", 10000, () -> state.getText().toString().matches("\\d\\d:\\d\\d"));
        // This time the peer hangs up, so the screen must close by itself, unlike the incoming
        // call, which was ended on screen.
        bob.end(offer.id);
        Host.waitFor("the screen closes", 10000, calling::isFinishing);
        assertEquals("OUTGOING VIDEO CALL", CallSteps.loggedAs(offer.id));

        // without the camera a video call is refused before it starts: the camera is asked for, no call screen opens
        Shadows.shadowOf(home.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ((ListView) home.findViewById(R.id.lv_calllogs)).performItemClick(null, 0, 0);
        // The camera must be the first permission in the last request, which shows the refusal
        // comes from the camera check.
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        Intent next;
        // getNextStartedActivity removes each queued start, so the loop drains the queue and fails
        // if any start was for the video call screen.
        while ((next = Shadows.shadowOf(home).getNextStartedActivity()) != null) {
            assertFalse(next.toString(), next.toString().contains("PlayVideoCallActivity"));
        }
    }
}
