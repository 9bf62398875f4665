/*
 * Stand-in for WebRTC's Camera2Enumerator, with no media: lists the camera ids that the
 * CameraManager reports and makes capturers that capture nothing.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.camera2.CameraManager;

public class Camera2Enumerator {
    private final Context context;

    public Camera2Enumerator(Context context) {
        this.context = context;
    }

    public String[] getDeviceNames() {
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            return manager.getCameraIdList();
        } catch (Exception e) {
            return new String[0];
        }
    }

    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraVideoCapturer(getDeviceNames(), deviceName);
    }
}
