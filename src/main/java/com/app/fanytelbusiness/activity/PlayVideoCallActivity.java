/*
 * Shows an app-to-app video call on the audio call screen's flow: the inherited onCreate reads the
 * extras, registers for call events and calls startCall or answerCall, and the overrides here hand
 * the SDK this layout's local and remote renderers so both videos are drawn into them. The video
 * layout must still hold every view id the base screen looks up.
 */
package com.app.fanytelbusiness.activity;

import android.os.Bundle;
import android.view.View;

import com.app.fanytelbusiness.R;
import com.ca.Utils.CSConstants;
import com.ca.views.CSSurfaceViewRenderer;

/**
 * App-to-app video call screen: the audio call screen's controls, the local and remote video
 * views the call renders into, video on/off and camera switch.
 */
public class PlayVideoCallActivity extends PlayAudioCallActivity {

    /**
     * True while the own video is muted; flipped by the video toggle.
     */
    private boolean videoOff = false;

    @Override
    protected int layoutId() {
        return R.layout.activity_video_call;
    }

    /**
     * The renderers are looked up on each use because startCall runs inside super.onCreate, before
     * any field set in this class's onCreate would exist.
     */
    private CSSurfaceViewRenderer localView() {
        return findViewById(R.id.local_video_view);
    }

    private CSSurfaceViewRenderer remoteView() {
        return findViewById(R.id.remote_video_view);
    }

    @Override
    protected String startCall() {
        return CSCallObj.startVideoCall(remoteNumber, localView(), remoteView(), CSConstants.CALLRECORD.DONTRECORD, "", null);
    }

    @Override
    protected void answerCall() {
        CSCallObj.answerVideoCall(remoteNumber, callId, localView(), remoteView(), "", null);
    }

    @Override
    protected void endCall(int status, String reason) {
        CSCallObj.endVideoCall(remoteNumber, callId, status, reason);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up after super.onCreate, which sets the content view.
        final View videoToggle = findViewById(R.id.iv_video_toggle);
        videoToggle.setOnClickListener(v -> {
            videoOff = !videoOff;
            CSCallObj.muteVideo(callId, videoOff);
            showToggle(videoToggle, videoOff);
        });
        findViewById(R.id.camera_iv).setOnClickListener(v -> CSCallObj.toggleCamera(callId));
    }
}
