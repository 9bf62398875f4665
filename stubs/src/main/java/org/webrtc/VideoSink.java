/*
 * Stand-in for WebRTC's VideoSink, with no media: what a peer connection hands its (empty) frames
 * to.
 */
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
