/*
 * Stand-in for WebRTC's VideoCapturer, with no media: a source that is started and stopped, and
 * delivers no frames.
 */
package org.webrtc;

public interface VideoCapturer {
    void startCapture(int width, int height, int framerate);

    void stopCapture();
}
