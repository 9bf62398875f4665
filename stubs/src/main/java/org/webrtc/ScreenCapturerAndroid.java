/*
 * Stand-in for WebRTC's ScreenCapturerAndroid, with no media: it takes the screen-capture
 * permission and the projection callback and captures nothing, so the callback is never called.
 */
package org.webrtc;

import android.content.Intent;
import android.media.projection.MediaProjection;

public class ScreenCapturerAndroid implements VideoCapturer {
    public ScreenCapturerAndroid(Intent mediaProjectionPermissionResultData, MediaProjection.Callback mediaProjectionCallback) {
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void stopCapture() {
    }
}
