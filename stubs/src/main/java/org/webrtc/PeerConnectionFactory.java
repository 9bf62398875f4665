/*
 * Stand-in for WebRTC's PeerConnectionFactory, with no media: only its Options, which
 * PeerConnectionClient.createPeerConnectionFactory takes.
 */
package org.webrtc;

public class PeerConnectionFactory {
    /** Factory options; the stand-in has none to set. */
    public static class Options {
    }
}
