/*
 * Stand-in for the AppRTC-style AppRTCClient of WebRTC, with no media: the calls do their own
 * signalling through the messaging server, so only the SignalingParameters type is here.
 */
package org.webrtc.app;

public interface AppRTCClient {
    /** Room signalling parameters; the calls always pass none. */
    class SignalingParameters {
    }
}
