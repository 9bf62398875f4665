package app.state;

/**
 * Local-broadcast actions between the response handler, the push handler, the network monitor
 * and the call objects. Server responses are named as the handler names them: the message name
 * followed by "success" or "failure".
 */
public class CallIntents {
    /** Outgoing PSTN call: the server's end of the call (also sent from the call-ended push). */
    public static final String callEndResponse = "callEndRessuccess";
    /** Incoming PSTN call ended by the other side. */
    public static final String remoteCallEnded = "incomingCallEndedReq";
    public static final String callAcknowledged = "incomingCallAckRessuccess";
    public static final String callEndFailed = "incomingCallEndResfailure";
    public static final String incomingCallStarted = "incomingCallAnswerRessuccess";
    public static final String incomingCallAnswerFailed = "incomingCallAnswerResfailure";
    public static final String iceCandidatesReceived = "sendIceCandidatesInIncomingCallReqsuccess";
    public static final String callEndSuccess = "incomingCallEndRessuccess";
    public static final String callOutgoingFailed = "callStartResfailure";

    /** App-to-app call hold: the other side asks to hold or resume (extras callid, hold). */
    public static final String HOLD_REQUEST = "holdUnholdDirectAVCallReqsuccess";
    /** App-to-app call hold: the other side acknowledged our hold or resume (extras callid, hold). */
    public static final String HOLD_STATE = "acknowledgeDirectAVCallHoldUnHoldReqsuccess";
    public static final String HOLD_STATUS = HOLD_STATE;
    public static final String REMOTE_HOLD_ACTION = HOLD_REQUEST;
    public static final String LOCAL_HOLD_ACTION = HOLD_STATE;

    /** The network came back (NWMonitor). */
    public static final String NETWORK_UP = "networkUp";
}
