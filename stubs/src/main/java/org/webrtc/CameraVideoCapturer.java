/*
 * Stand-in for WebRTC's CameraVideoCapturer, with no media: it holds the device's camera names and
 * which one is in use, and captures nothing.
 */
package org.webrtc;

public class CameraVideoCapturer implements VideoCapturer {
    /** Camera events; the stand-in raises none. */
    public interface CameraEventsHandler {
    }

    private final String[] deviceNames;
    private int current;

    CameraVideoCapturer(String[] deviceNames, String deviceName) {
        this.deviceNames = deviceNames;
        for (int i = 0; i < deviceNames.length; i++) {
            if (deviceNames[i].equals(deviceName))
                current = i;
        }
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
    }

    @Override
    public void stopCapture() {
    }

    /** Moves to the next camera of the device; with one camera it stays. */
    public void switchCamera() {
        if (deviceNames.length > 1)
            current = (current + 1) % deviceNames.length;
    }

    public String getDeviceName() {
        return deviceNames.length == 0 ? "" : deviceNames[current];
    }
}
