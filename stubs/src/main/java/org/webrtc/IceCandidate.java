/*
 * Stand-in for WebRTC's IceCandidate, with no media: one ICE candidate line with the media section
 * it belongs to and the server that found it.
 */
package org.webrtc;

public class IceCandidate {
    public final String sdpMid;
    public final int sdpMLineIndex;
    public final String sdp;
    /** The STUN/TURN server that found this candidate; "" for a host candidate or a remote one. */
    public final String serverUrl;

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp) {
        this(sdpMid, sdpMLineIndex, sdp, "");
    }

    public IceCandidate(String sdpMid, int sdpMLineIndex, String sdp, String serverUrl) {
        this.sdpMid = sdpMid;
        this.sdpMLineIndex = sdpMLineIndex;
        this.sdp = sdp;
        this.serverUrl = serverUrl;
    }

    /** WebRTC's form: sdpMid:sdpMLineIndex:sdp:serverUrl. */
    @Override
    public String toString() {
        return sdpMid + ":" + sdpMLineIndex + ":" + sdp + ":" + serverUrl;
    }
}
