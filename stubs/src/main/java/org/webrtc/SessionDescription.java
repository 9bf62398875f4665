/*
 * Stand-in for WebRTC's SessionDescription, with no media: an offer, provisional answer or answer
 * as SDP text.
 */
package org.webrtc;

public class SessionDescription {
    public enum Type { OFFER, PRANSWER, ANSWER }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
