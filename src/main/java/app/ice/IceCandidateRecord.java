package app.ice;

/**
 * One remote ICE candidate received for a call, kept in AppState.inCallIceCandidates until the
 * call with that id applies it. The candidate is kept as the signalling delivered it: for
 * app-to-app calls the JSON message {"ice":{"candidate":...,"sdpMid":...}}, for PSTN calls the
 * candidate line itself.
 */
public class IceCandidateRecord {
    private final String callId;
    private final String candidate;

    public IceCandidateRecord(String callId, String candidate) {
        this.callId = callId;
        this.candidate = candidate;
    }

    public String getCallId() {
        return callId;
    }

    public String getCandidate() {
        return candidate;
    }
}
