/*
 * Runs one phone-network call over WebRTC from setup to teardown. setupCall starts a background
 * thread that builds the PeerConnectionClient. For an outgoing call that thread creates an offer;
 * for an incoming call it applies the remote offer and creates an answer. onLocalDescription sends
 * the first local SDP through ChatRequestSender. Server results come back as local broadcasts to
 * CallEventReceiver, which applies answers and remote candidates or ends the call. Local
 * candidates are queued and sent while logged in. Three Handler timers drive the no-answer end,
 * the no-media end and the delayed candidate flush. closeCall undoes all of this and writes the
 * call log.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.ice.IceCandidateRecord;
import app.state.AppState;
import app.state.CallIntents;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.AppRTCClient;
import org.webrtc.app.PeerConnectionClient;

/**
 * The PeerConnectionClient is built with this instance as its event listener, so ICE, description
 * and error callbacks from WebRTC arrive in the overridden methods below.
 */
public class PstnCall implements PeerConnectionClient.PeerConnectionEvents
{
    PeerConnectionClient.PeerConnectionParameters peerConnectionParameters;
    PeerConnectionClient peerConnectionClient;
    /**
     * Assigned only for incoming calls, inside the setup thread; for outgoing calls it stays null
     * and closeCall's removeCallbacks has nothing to remove.
     */
    Runnable candidateTimer;
    /**
     * Created in setupCall and posted at once. It is removed by handleCallAnswered, by the
     * incoming setup path after createAnswer, and by closeCall.
     */
    Runnable noAnswerTimer;
    /**
     * Posted only by onIceDisconnected and onPeerConnectionError, each time with a 30 s delay, and
     * removed by onIceConnected, by its own run and by closeCall.
     */
    Runnable noMediaTimer;
    boolean bluetoothSelected = false;
    public boolean isCallRecord = false;
    public boolean audioEnabled = true;
    EglBase eglBase = null;
    /**
     * Set by onIceDisconnected and cleared only by onIceConnected; while it is true,
     * onPeerConnectionError posts no further no-media timer.
     */
    boolean iceDisconnected = false;
    /**
     * Never cleared once set, so closeCall marks the stats entry as failed only when ICE never
     * connected during the call.
     */
    boolean iceConnected = false;
    /**
     * Lets onIceCandidate call reconnectOnStart once while logged out; a successful login response
     * sets it back to true.
     */
    boolean reconnectAllowed = true;
    public String destinationNumber = "";
    /**
     * Each Handler here is built with the no-argument constructor, which binds it to the Looper of
     * the thread that creates this object, so construction must happen on a thread that has one.
     */
    final Handler candidateHandler = new Handler();
    /**
     * Guards onLocalDescription so that only the first local SDP is sent as startCall or
     * answerIncomingCall.
     */
    boolean localDescriptionSent = false;
    String remoteSdp = "";
    String remoteNumber = "";
    String remoteCallId = "";
    int pendingCount = 0;
    int sentCount = 0;
    /**
     * Key of this call's row in the call log: every updateCallLog in closeCall matches on it. For
     * outgoing calls it is read from the existing row; for incoming calls it is set at setup and
     * reset when the log row is inserted.
     */
    long callLogTime = 0L;
    /**
     * Start of the answered duration. It is set at setup, which for incoming calls counts as
     * answered, and reset in handleCallAnswered for outgoing calls.
     */
    long answerTime = 0L;
    final Handler handler = new Handler();
    final Handler noAnswerHandler = new Handler();
    final Handler noMediaHandler = new Handler();
    ChatRequestSender requestSender = new ChatRequestSender();
    Random random = new Random();
    /**
     * Reused by both answer handlers to hold the candidates parsed from the remote SDP; it is
     * cleared once they have been added.
     */
    List remoteCandidates = new ArrayList();
    List localCandidates = new ArrayList();
    List candidateMessages = new ArrayList();
    AppRTCAudioManager audioManager = null;
    public String callId = "";
    public String fromDidNumber = "";
    String localSdp = "";
    /**
     * FIFO queues filled together by onIceCandidate: one holds the raw candidate strings, the
     * other the matching JSON messages. Both are drained at the same moments, when the login
     * status is "1" or on a successful login response.
     */
    LinkedList pendingCandidates = new LinkedList();
    LinkedList pendingCandidateMessages = new LinkedList();
    /**
     * Milliseconds between no-answer ticks. With the 50-tick limit the unanswered call ends about
     * 50 × 1000 ms = 50 s after setup.
     */
    int timerInterval = 1000;
    boolean speakerOn = false;
    /**
     * Decides whether closeCall writes the measured duration or "0". It is true from setup for
     * incoming calls and set by handleCallAnswered for outgoing ones.
     */
    boolean callAnswered = false;
    public boolean isOutgoing = false;
    public String peerNumber = "";
    public String callerId = "";
    /**
     * Set only by candidateTimer. A flush triggered by the iceCandidatesReceived broadcast leaves
     * it false, so the timer still performs its own flush.
     */
    boolean candidatesApplied = false;
    String contextMessage = "";
    String location = "";
    CallEventReceiver receiver = new CallEventReceiver();

    /**
     * Subscribes one CallEventReceiver to sixteen local broadcast actions through the application
     * context. Any exception during registration is swallowed, which leaves the call without some
     * or all of its notifications.
     */
    public void registerReceivers() {
        try {
            // A new instance replaces the field each time. closeCall unregisters only the instance
            // held here, so this runs once per call, from setupCall.
            this.receiver = new CallEventReceiver();
            IntentFilter intentfilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter intentfilter1 = new IntentFilter("callStartRessuccess");
            IntentFilter intentfilter2 = new IntentFilter("callAnswerReqsuccess");
            IntentFilter intentfilter3 = new IntentFilter("sendIceCandidatesInCallReqsuccess");
            IntentFilter intentfilter4 = new IntentFilter("callAnswerRessuccess");
            IntentFilter intentfilter5 = new IntentFilter("callSessionInProgressSdpReqsuccess");
            IntentFilter intentfilter6 = new IntentFilter(CallIntents.callEndResponse);
            IntentFilter intentfilter7 = new IntentFilter("callStartResfailure");
            IntentFilter intentfilter8 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter intentfilter9 = new IntentFilter(CallIntents.remoteCallEnded);
            IntentFilter intentfilter10 = new IntentFilter(CallIntents.callAcknowledged);
            IntentFilter intentfilter11 = new IntentFilter(CallIntents.callEndFailed);
            IntentFilter intentfilter12 = new IntentFilter(CallIntents.incomingCallStarted);
            IntentFilter intentfilter13 = new IntentFilter(CallIntents.incomingCallAnswerFailed);
            IntentFilter intentfilter14 = new IntentFilter(CallIntents.iceCandidatesReceived);
            IntentFilter intentfilter15 = new IntentFilter(CallIntents.callEndSuccess);
            // Every filter goes to the same receiver; onReceive tells the actions apart with
            // intent.getAction().
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter1);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter2);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter3);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter5);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter6);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter7);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter4);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter8);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter9);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter10);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter11);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter12);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter13);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter14);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(this.receiver, intentfilter15);
        } catch (Exception exception) {}
    }

    /**
     * Sends the tones through the peer connection with the given duration and inter-tone gap. It
     * does nothing until the setup thread has created peerConnectionClient. sendDtmfSignal below
     * sends tones as a signalling request instead.
     */
    public void sendDtmf(String digits, int duration, int interToneGap) {
        try {
            if (this.peerConnectionClient != null)
                this.peerConnectionClient.sendDTMF(digits, duration, interToneGap);
        } catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    /**
     * Ends the call locally and records its outcome; the end request to the server is sent by the
     * callers before this. The list is read only for reason "UserTerminated" on an unanswered
     * incoming call, where entry 0 is the number and entry 1 the call id, as terminateCall builds
     * it. The other callers pass empty lists and never reach that branch.
     */
    public void closeCall(String reason, List list) {
        try {
            // Unregistering first stops later broadcasts, such as a second end notice, from
            // running this method again. The three timers are removed so none of them can fire a
            // second close.
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(this.receiver);
            this.noAnswerHandler.removeCallbacks(this.noAnswerTimer);
            this.noMediaHandler.removeCallbacks(this.noMediaTimer);
            this.candidateHandler.removeCallbacks(this.candidateTimer);
        } catch (Exception exception) {}
        try {
            // Clears the global in-call flag that setupCall sets for incoming calls. It is cleared
            // here for outgoing calls too.
            AppState.callInProgress = false;
            ConnectClient.onBackgrounded();
            if (this.audioManager != null) {
                this.audioManager.setAudioMode(0);
                this.audioManager.stop();
            }
            // Handles the call-recording step of teardown through the same manageCallRecording
            // entry that setupCall and startRecording use, passing empty prefix and number
            // strings.
            ConnectClient.manageCallRecording(this.peerConnectionClient, 4, this.callId, "", "");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        try {
            AppState.logger.info("Yes closing reason:" + reason);
            // Only a user-initiated end passes true to close; every other reason passes false.
            if (reason.equals("UserTerminated"))
                this.peerConnectionClient.close(this.callId, true);
            else
                this.peerConnectionClient.close(this.callId, false);
        } catch (Exception exception) {}
        try {
            long now = AppState.clock.now();
            // Integer division by 1000 truncates: a difference of 65 500 gives "65". This value is
            // only logged; the durations stored in the log are measured from answerTime.
            String duration = String.valueOf((now - this.callLogTime) / 1000L);
            Logger logger = AppState.logger;
            logger.info("difference in sec duration:" + duration);
            logger.info("destinationnumbettocall:" + this.destinationNumber);
            // Chooses the stored duration by reason. CALLENDED and NOMEDIA store the answered
            // duration, or "0" if the call was never answered. NOANSWER stores "0". UserTerminated
            // stores the answered duration, or "0" for outgoing, or builds the log row for a
            // rejected incoming call. Any other reason leaves the log duration untouched but still
            // runs the common steps after the branch.
            if (!reason.equals(CSEvents.CSCALL_CALLENDED)) {
                if (reason.equals(CSEvents.CSCALL_NOANSWER)) {
                    LiveDataStore.updateCallLog(this.callLogTime, "calllog_duration", "0");
                    // UI listeners get the call id with the no-answer event so they can tell which
                    // call it concerns.
                    Intent intent = new Intent(CSEvents.CSCALL_NOANSWER);
                    intent.putExtra("callid", this.callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                } else if (reason.equals("UserTerminated")) {
                    if (this.callAnswered) {
                        // Example: answerTime 20 000 and now 95 999 give (75 999 / 1000) = "75"
                        // seconds.
                        String answeredDuration = String.valueOf((now - this.answerTime) / 1000L);
                        LiveDataStore.updateCallLog(this.callLogTime, "calllog_duration", answeredDuration);
                    } else if (this.isOutgoing) {
                        LiveDataStore.updateCallLog(this.callLogTime, "calllog_duration", "0");
                    } else {
                        // Rejected incoming call: create its call log entry now
                        this.callLogTime = AppState.clock.now();
                        // Only terminateCall passes "UserTerminated", and it always supplies both
                        // list entries. An empty list would throw here, and the outer catch would
                        // skip every remaining step, including the removal from pstnCalls.
                        Cursor cursor = LiveDataStore.queryContactByNumber((String) list.get(0));
                        String contactName;
                        // The first matching contact row supplies the name. With no match the name
                        // is empty and the log shows "Unknown".
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                        } else {
                            contactName = "";
                        }
                        cursor.close();
                        LiveDataStore.insertCallLog(contactName.equals("") ? "Unknown" : contactName, (String) list.get(0), "INCOMING PSTN CALL", this.callLogTime, "0", "", (String) list.get(1));
                        // The from-DID field is keyed by the call id taken from the list, while
                        // the next two updates key by this.callId; they reach the same row when
                        // terminateCall was given this call's id.
                        LiveDataStore.updateCallLogField((String) list.get(1), "callog_from_did_number", this.fromDidNumber);
                        LiveDataStore.updateCallLogField(this.callId, "callog_calle_context_message", this.contextMessage);
                        LiveDataStore.updateCallLogField(this.callId, "callog_calle_location", this.location);
                        // Caller context and location are kept in global maps by call id. Each
                        // value is copied into the log row and then removed, so the entry is used
                        // once.
                        if (AppState.callerContextMessages.containsKey(this.callId)) {
                            String key = this.callId;
                            LiveDataStore.updateCallLogField(key, "callog_caller_context_message", (String) AppState.callerContextMessages.get(key));
                            AppState.callerContextMessages.remove(this.callId);
                        }
                        if (AppState.callerLocations.containsKey(this.callId)) {
                            String key = this.callId;
                            LiveDataStore.updateCallLogField(key, "callog_caller_location", (String) AppState.callerLocations.get(key));
                            AppState.callerLocations.remove(this.callId);
                        }
                        // This path broadcasts CALLLOGUPDATED here and again after the branch, so
                        // listeners see two updates for a rejected incoming call.
                        Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (reason.equals(CSEvents.CSCALL_NOMEDIA)) {
                    // A no-media end after answer keeps the talk time up to now, so media loss in
                    // the middle of a call still logs the seconds since answer.
                    if (this.callAnswered) {
                        String answeredDuration = String.valueOf((now - this.answerTime) / 1000L);
                        LiveDataStore.updateCallLog(this.callLogTime, "calllog_duration", answeredDuration);
                    } else {
                        LiveDataStore.updateCallLog(this.callLogTime, "calllog_duration", "0");
                    }
                    Intent intent = new Intent(CSEvents.CSCALL_NOMEDIA);
                    intent.putExtra("callid", this.callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            } else if (!this.callAnswered) {
                LiveDataStore.updateCallLog(this.callLogTime, "calllog_duration", "0");
            } else {
                String answeredDuration = String.valueOf((now - this.answerTime) / 1000L);
                LiveDataStore.updateCallLog(this.callLogTime, "calllog_duration", answeredDuration);
            }
            // Runs after every reason branch: it resets the recording flag, notifies the call log
            // UI and drops this call from the global pstnCalls registry.
            this.isCallRecord = false;
            Intent intent = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            AppState.pstnCalls.remove(this.callId);
            // A call whose ICE never reached connected gets its stats entry marked as failed.
            if (!this.iceConnected)
                LiveDataStore.markStatsCallFailed(this.callId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Turning Bluetooth on selects it directly. Turning it off falls back to the speaker if
     * speakerOn is set, otherwise to a wired headset, otherwise to the earpiece. If none of these
     * is listed, the device is left as it was. Nothing happens until both the peer connection
     * client and the audio manager exist.
     */
    public void toggleBluetooth(boolean flag) {
        try {
            if (this.peerConnectionClient != null && this.audioManager != null) {
                AppState.logger.info("AppRTCAudioManager toggleBluetooth: toggle:" + flag);
                if (flag) {
                    this.bluetoothSelected = true;
                    this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                } else
                {
                    this.bluetoothSelected = false;
                    if (this.speakerOn)
                        this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    else
                        if (this.audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                            this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                        else
                        if (this.audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                            this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                }
            }
        } catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    /**
     * For outgoing calls, peer is the peer number, number is the destination to dial and sdp is
     * unused. For incoming calls, peer becomes the destination and sdp is the remote offer. The
     * remaining arguments are stored for the signalling requests and the call log. Field setup and
     * the timers run on the calling thread, while WebRTC setup runs on a new thread, so the fields
     * set here are visible to the callbacks.
     */
    public void setupCall(final boolean outgoing, final String peer, final String number, final String sdp, String newCallId, final String callerIdNumber, String fromDid, String contextMsg, String loc) {
        try
        {
            this.contextMessage = contextMsg;
            this.location = loc;
            this.eglBase = EglBase.create();
            this.fromDidNumber = fromDid;
            if (outgoing) {
                // An outgoing call already has a log row under its call id, and its timestamp
                // becomes callLogTime. If no row matches, callLogTime keeps its previous value.
                Cursor cursor = LiveDataStore.queryCallLogsByField("calllog_callid", newCallId);
                if (cursor.getCount() > 0) {
                    cursor.moveToNext();
                    this.callLogTime = cursor.getLong(cursor.getColumnIndexOrThrow("calllog_time"));
                }
                cursor.close();
            } else {
                // Only the incoming path sets the global in-call flag here, and it stamps its own
                // log time. That time is replaced when the incomingCallStarted broadcast inserts
                // the log row.
                AppState.callInProgress = true;
                this.callLogTime = AppState.clock.now();
            }
            this.answerTime = AppState.clock.now();
            this.localDescriptionSent = false;
            this.speakerOn = false;
            this.bluetoothSelected = false;
            this.callId = newCallId;
            this.isOutgoing = outgoing;
            this.peerNumber = peer;
            this.callerId = callerIdNumber;
            // The receivers are live from this point, before the background thread below has
            // created peerConnectionClient.
            registerReceivers();
            if (outgoing) {
                this.destinationNumber = number;
            } else {
                this.destinationNumber = peer;
                // An incoming call counts as answered from setup, because this side is answering
                // it. Its duration therefore runs from the answerTime set above.
                this.callAnswered = true;
            }
            this.audioManager = new AppRTCAudioManager(CACommonService.context);
            // Ends the call as unanswered after 50 ticks of the timer
            this.noAnswerTimer = new Runnable() {
                int ticks = 0;

                @Override
                public void run() {
                    // The timer reposts itself before counting, so it keeps ticking until it is
                    // removed. On tick 50 it ends the call, and closeCall's removeCallbacks
                    // cancels the copy just posted.
                    noAnswerHandler.postDelayed(this, timerInterval);
                    if (++ticks >= 50) {
                        // The no-answer path always uses the outgoing end request, with the caller
                        // id captured from setup, whichever direction the call has.
                        requestSender.endCall(destinationNumber, callId, callerIdNumber);
                        ArrayList list = new ArrayList();
                        closeCall(CSEvents.CSCALL_NOANSWER, list);
                    }
                }
            };
            // The first tick comes one timerInterval after setup. For incoming calls the setup
            // thread removes the timer once createAnswer has been called.
            this.noAnswerHandler.postDelayed(this.noAnswerTimer, this.timerInterval);
            // Not posted here. onIceDisconnected, and onPeerConnectionError while not yet
            // disconnected, post it with a 30 s delay; onIceConnected cancels it.
            this.noMediaTimer = new Runnable() {
                @Override
                public void run() {
                    // The timer may have been posted more than once, by a disconnect and by an
                    // error. This clears the other queued copies so the call ends only once.
                    noMediaHandler.removeCallbacks(noMediaTimer);
                    // Sends the end request that matches the call direction, then closes with the
                    // NOMEDIA reason so the UI gets a no-media event.
                    if (isOutgoing) {
                        requestSender.endCall(destinationNumber, callId, callerIdNumber);
                    } else {
                        requestSender.endIncomingCall(destinationNumber, callId, contextMessage, location);
                    }
                    ArrayList list = new ArrayList();
                    closeCall(CSEvents.CSCALL_NOMEDIA, list);
                }
            };
            (new Thread(new Runnable() {

                @Override
                public void run() {
                    // Fixed peer connection parameters for this audio call; the audio codec name
                    // passed is "opus".
                    peerConnectionParameters = new PeerConnectionClient.PeerConnectionParameters(false, false, false, 320, 240, 15, 1000, "H264", true, false, 16, "opus", false, false, false, false, false, false, true, false, false, true, null);
                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    // The call id goes to the client together with this listener, so its callbacks
                    // come back into this instance.
                    peerConnectionClient = new PeerConnectionClient(CACommonService.context, eglBase, peerConnectionParameters, PstnCall.this, callId);
                    peerConnectionClient.createPeerConnectionFactory(options);
                    // Null sinks, capturer and signalling parameters: no video is rendered or
                    // captured, and signalling goes through ChatRequestSender instead of
                    // AppRTCClient.
                    peerConnectionClient.createPeerConnection((VideoSink) null, (VideoSink) null, (VideoCapturer) null, (AppRTCClient.SignalingParameters) null);
                    try {
                        // A choice stored for this call id in AppState.callRecordSettings takes
                        // priority and is removed after one use. RECORD starts recording,
                        // DONTRECORD sets the flag to false, and any other value leaves it
                        // unchanged. Without a stored choice, manageCallRecording decides.
                        if (AppState.callRecordSettings.containsKey(callId)) {
                            String recordOption = ((String) AppState.callRecordSettings.get(callId)).toString();
                            AppState.callRecordSettings.remove(callId);
                            AppState.logger.info("directcallrecordoption:" + recordOption);
                            if (recordOption != null && !recordOption.equals("") && recordOption.equals(CSConstants.CALLRECORD.RECORD.toString())) {
                                // The recording flag is settled before createOffer or createAnswer
                                // runs on this thread, so onLocalDescription can send it in
                                // startCall or answerIncomingCall.
                                isCallRecord = startRecording(5);
                            } else if (recordOption != null && !recordOption.equals("") && recordOption.equals(CSConstants.CALLRECORD.DONTRECORD.toString())) {
                                isCallRecord = false;
                            }
                        } else {
                            isCallRecord = ConnectClient.manageCallRecording(peerConnectionClient, 3, callId, "PSTN_", destinationNumber);
                        }
                        AppState.logger.info("iscallrecord:" + isCallRecord);

                    } catch (Exception exception1) {
                        exception1.printStackTrace();
                    }
                    if (outgoing) {
                        destinationNumber = number;
                        // The offer comes back through onLocalDescription, which sends startCall
                        // with the local SDP. The remote answer arrives later as
                        // callAnswerReqsuccess.
                        peerConnectionClient.createOffer();
                    } else {
                        destinationNumber = peer;
                        // Applies queued remote candidates once if none arrived by the second tick
                        candidateTimer = new Runnable() {
                            int ticks = 0;

                            @Override
                            public void run() {
                                // The timer is posted at 0 s, runs at 2 s (ticks 1) and at 4 s
                                // (ticks 2). On the second run it removes the copy it just
                                // reposted and flushes once, if no earlier timer run has done so.
                                candidateHandler.postDelayed(this, 2000L);
                                if (++ticks >= 2) {
                                    candidateHandler.removeCallbacks(candidateTimer);
                                    if (!candidatesApplied) {
                                        AppState.logger.info("setting candidates from timer");
                                        candidatesApplied = true;
                                        flushRemoteCandidates();
                                    }
                                }
                            }

                        };
                        candidateHandler.postDelayed(candidateTimer, 2000L);
                        Logger logger = AppState.logger;
                        logger.info("remote sdp created1\n");
                        // The remote SDP is applied as an OFFER, so both fixed DTLS roles, passive
                        // and active, are rewritten to actpass before the codec pass.
                        String setupFixedSdp = sdp.replace("a=setup:passive", "a=setup:actpass").replace("a=setup:active", "a=setup:actpass");
                        // The extmap-allow-mixed line is removed only when it ends with CRLF, as
                        // in the split used by applyPreferredCodec.
                        String offerSdp = applyPreferredCodec(setupFixedSdp).replace("a=extmap-allow-mixed\r\n", "");
                        logger.info(offerSdp.toString());
                        SessionDescription sessiondescription = new SessionDescription(SessionDescription.Type.OFFER, offerSdp);
                        // The remote offer must be set before createAnswer; the resulting answer
                        // reaches onLocalDescription, which sends answerIncomingCall.
                        peerConnectionClient.setRemoteDescription(sessiondescription);
                        peerConnectionClient.createAnswer();
                        // Once the answer is under way, the unanswered-call timeout no longer
                        // applies to this incoming call.
                        noAnswerHandler.removeCallbacks(noAnswerTimer);
                        remoteSdp = new String(offerSdp);
                    }
                }

            })).start();
        }
        catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    /**
     * If useSavedState is false, the value given is stored and applied. If it is true and enabled
     * is true, the stored value is applied instead, so a muted call stays muted. If it is true and
     * enabled is false, audio is turned off without changing the stored value. Example: after
     * mute, audioEnabled is false; a later (true, true) call keeps audio off.
     */
    public void setAudioEnabled(boolean enabled, boolean useSavedState) {
        try {
            if (this.peerConnectionClient != null) {
                if (!useSavedState)
                    this.audioEnabled = enabled;
                else if (enabled)
                    enabled = this.audioEnabled;
                this.peerConnectionClient.setAudioEnabled(enabled);
            }
        } catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    /**
     * Passes the option straight to manageCallRecording with the "PSTN_" prefix and the
     * destination number. It returns false before the peer connection exists or if the call
     * throws.
     */
    public boolean startRecording(int option) {
        try {
            if (this.peerConnectionClient != null)
                return ConnectClient.manageCallRecording(this.peerConnectionClient, option, this.callId, "PSTN_", this.destinationNumber);
            return false;
        } catch (Exception exception) {
            ConnectClient.logException(exception);
            return false;
        }
    }

    /**
     * For outgoing calls, the end request uses the stored destination, call id and caller id, and
     * the arguments do not reach it. For incoming calls, the given number and id are sent and the
     * number replaces destinationNumber. It returns true once closeCall has been reached, because
     * closeCall handles its own errors. It returns false only if the end request or building the
     * list throws.
     */
    public boolean terminateCall(String number, String endCallId, String fromDid) {
        try {
            if (this.isOutgoing) {
                this.requestSender.endCall(this.destinationNumber, this.callId, this.callerId);
            } else {
                this.destinationNumber = number;
                this.requestSender.endIncomingCall(number, endCallId, this.contextMessage, this.location);
            }
            List list = new ArrayList();
            // The list order is fixed: entry 0 is the number and entry 1 the call id, which
            // closeCall reads back for a rejected incoming call.
            list.add(this.destinationNumber);
            list.add(endCallId);
            this.fromDidNumber = fromDid;
            closeCall("UserTerminated", list);
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Rebuilds the SDP without any line containing "rtp-hdrext". The first line is always kept
     * unchecked, and every kept line ends with CRLF. Example: "v=0\r\na=extmap:1
     * urn:ietf:params:rtp-hdrext:ssrc-audio-level\r\na=ptime:20" becomes "v=0\r\na=ptime:20\r\n".
     * If an exception occurs, the lines built so far are returned.
     */
    public String stripHeaderExtensions(String sdp) {
        String result = "";
        try {
            String[] lines = sdp.split("\r\n");
            result = lines[0] + "\r\n";
            for (int index = 1; index < lines.length; index++) {
                if (lines[index].contains("rtp-hdrext")) {
                    String line = lines[index];
                    AppState.logger.info("rtp-hdrext line:" + line);
                } else {
                    result = result + lines[index] + "\r\n";
                }
            }
            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
            return result;
        }
    }

    /**
     * Applies the queued remote candidates for this call from the shared
     * AppState.inCallIceCandidates list, then removes the ones applied. Records for other call ids
     * stay for their own calls. It is called once by candidateTimer and again on each
     * iceCandidatesReceived broadcast.
     */
    public void flushRemoteCandidates() {
        try
        {
            if (!AppState.inCallIceCandidates.isEmpty()) {
                ArrayList arraylist = new ArrayList();
                AppState.logger.info("CoreApis.incallicecandidates.size()" + AppState.inCallIceCandidates.size());
                for (int i1 = 0; i1 < AppState.inCallIceCandidates.size(); i1++) {
                    IceCandidateRecord icecandidaterecord = (IceCandidateRecord) AppState.inCallIceCandidates.get(i1);
                    Logger logger = AppState.logger;
                    logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    logger.info("CoreApis.incallicecandidates my ice callid:" + icecandidaterecord.getCallId());
                    logger.info("CoreApis.incallicecandidates my ice candidate:" + icecandidaterecord.getCandidate());
                    if (icecandidaterecord.getCallId().equals(callId)) {
                        logger.info("adding candidate:" + icecandidaterecord.getCandidate());
                        try {
                            logger.info("candidate being receieved:" + icecandidaterecord.getCandidate());
                            String candidate = icecandidaterecord.getCandidate();
                            logger.info("finalcandidate:" + candidate);
                            // Queued records carry no m-line data, so each candidate is added with
                            // an empty mid and index 0. A failure on one candidate is logged, and
                            // the loop goes on with the next.
                            peerConnectionClient.addRemoteIceCandidate(new IceCandidate("", 0, candidate));
                        } catch (Exception exception) {
                            exception.printStackTrace();
                        }
                        // A matched record is scheduled for removal even if adding it failed, so
                        // it is never retried.
                        arraylist.add((IceCandidateRecord) AppState.inCallIceCandidates.get(i1));
                    }
                }

                AppState.logger.info("removing candidate size:" + arraylist.size());
                // Removal waits until the first loop has finished, so that loop's indexes into the
                // shared list do not shift while it iterates.
                for (int i1 = 0; i1 < arraylist.size(); i1++) {
                    IceCandidateRecord icecandidaterecord1 = (IceCandidateRecord) arraylist.get(i1);
                    AppState.inCallIceCandidates.remove(icecandidaterecord1);
                }
                arraylist.clear();
                AppState.logger.info("CoreApis.incallicecandidates.size() here:" + AppState.inCallIceCandidates.size());
            }
        } catch (Exception exception1) {}
    }

    /**
     * Handles the final answer to an outgoing call. It stops the no-answer timer, marks the call
     * answered and restarts answerTime so the logged duration counts from here. It announces the
     * answer before applying the remote SDP as ANSWER, then also adds the candidates found in that
     * SDP.
     */
    public void handleCallAnswered(String number, String sdp, String answeredCallId) {
        try
        {
            remoteSdp = new String(sdp);
            remoteNumber = number;
            remoteCallId = answeredCallId;
            Logger logger = AppState.logger;
            logger.info("remote sdp created callAnswered\n");
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            callAnswered = true;
            answerTime = AppState.clock.now();
            Intent intent = new Intent(CSEvents.CSCALL_CALLANSWERED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            // The same codec pass and extmap-allow-mixed removal as the provisional path, so both
            // remote descriptions are shaped alike.
            String codecSdp = applyPreferredCodec(sdp);
            logger.info("remote sdp created\n");
            String answerSdp = codecSdp.replace("a=extmap-allow-mixed\r\n", "");
            logger.info(answerSdp.toString());
            SessionDescription sessiondescription = new SessionDescription(SessionDescription.Type.ANSWER, answerSdp);
            peerConnectionClient.setRemoteDescription(sessiondescription);
            // Each "a=mid:" line paired with the next "a=candidate:" line gives one candidate,
            // which is also added explicitly after the description is set.
            remoteCandidates = parseIceCandidates(answerSdp);
            if (!remoteCandidates.isEmpty()) {
                for (IceCandidate icecandidate : (List<IceCandidate>) remoteCandidates) {
                    AppState.logger.info("Ice candidate formed:" + icecandidate.toString());
                    peerConnectionClient.addRemoteIceCandidate(icecandidate);
                }
                remoteCandidates.clear();
            }
        } catch (Exception exception) {}
    }

    /**
     * Sends a hold or unhold request for this call, with flag passed through. The "+" is removed
     * only for outgoing calls when stripPlusEnabled is set; "+12345" is sent as "12345".
     */
    public void sendCallState(boolean flag) {
        try
        {
            String number;
            if (AppState.stripPlusEnabled && isOutgoing)
                number = destinationNumber.replace("+", "");
            else
                number = destinationNumber;
            requestSender.holdUnholdCall(number, callId, flag);
        } catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    /**
     * Shapes a remote SDP for the audio codec. The configured codec name is the starting point,
     * but the first payload type of the first "m=audio" line overrides it: 18 for G729, 0 for
     * PCMU, 8 for PCMA, 111 or 107 for opus. Any other payload keeps the setting. opus and unknown
     * names return the SDP unchanged. PCMU and PCMA get a 20 ms ptime. Those two, G729 and an
     * empty or null name then go through stripHeaderExtensions. If anything throws, the input is
     * returned as it came in.
     */
    String applyPreferredCodec(String sdp) {
        try
        {
            String codecName = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");
            AppState.logger.info("Preferredaudiocodec in call as per settings:" + codecName);
            String[] lines = sdp.split("\r\n");
            int index = 0;
            while (index < lines.length)
            {
                if (!lines[index].startsWith("m=audio"))
                {
                    index++;
                    continue;
                }
                String mediaLine = lines[index];
                Logger logger = AppState.logger;
                logger.info("mline:" + mediaLine);
                // In "m=audio 4000 RTP/AVP 0 8 101", fields[3] is "0", the first payload type
                // listed, which selects PCMU here. An m-line with fewer than four fields throws,
                // and the caller gets the original SDP.
                String[] fields = mediaLine.split(" ");
                // The first payload type of the audio m-line overrides the configured codec
                CSConstants.PreferredAudioCodec preferredaudiocodec;
                if (fields[3].equals("18"))
                {
                    preferredaudiocodec = CSConstants.PreferredAudioCodec.G729;
                    codecName = preferredaudiocodec.name();
                } else
                if (fields[3].equals("0"))
                {
                    preferredaudiocodec = CSConstants.PreferredAudioCodec.PCMU;
                    codecName = preferredaudiocodec.name();
                } else
                if (fields[3].equals("8"))
                {
                    preferredaudiocodec = CSConstants.PreferredAudioCodec.PCMA;
                    codecName = preferredaudiocodec.name();
                } else
                if (fields[3].equals("111") || fields[3].equals("107"))
                {
                    preferredaudiocodec = CSConstants.PreferredAudioCodec.opus;
                    codecName = preferredaudiocodec.name();
                }
                logger.info("Preferredaudiocodec in call as per incoming sdp:" + codecName);
                // Only the first audio m-line is looked at; any later ones keep the codec chosen
                // here.
                break;
            }
            Logger logger = AppState.logger;
            logger.info("Final preferredaudiocodec in call:" + codecName);
            // A G729, empty or null name skips the ptime changes and goes straight to
            // header-extension stripping at the end.
            if (codecName != null && !codecName.equals("") && !codecName.equals(CSConstants.PreferredAudioCodec.G729.name()))
            {
                if (codecName.equals(CSConstants.PreferredAudioCodec.opus.name()))
                {
                    // opus returns before stripHeaderExtensions, so its rtp-hdrext lines are kept.
                    return sdp;
                }
                if (codecName.equals(CSConstants.PreferredAudioCodec.PCMU.name()))
                {
                    logger.info("Setting ptime for PCMU as 20");
                    // Example: "a=ptime:60" becomes "a=ptime:20". An SDP with no ptime line at all
                    // gets "a=ptime:20\r\n" appended after its last line.
                    sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                    sdp = sdp.replaceAll("a=ptime:60", "a=ptime:20");
                    if (!sdp.contains("a=ptime"))
                    {
                        logger.info("Adding ptime from app:20");
                        StringBuilder builder = new StringBuilder();
                        builder.append(sdp);
                        builder.append("a=ptime:20\r\n");
                        sdp = builder.toString();
                    }
                } else
                {
                    if (!codecName.equals(CSConstants.PreferredAudioCodec.PCMA.name()))
                    {
                        // A codec name that is none of the handled ones returns unchanged, also
                        // without header stripping.
                        return sdp;
                    }
                    logger.info("Setting ptime for PCMA as 20");
                    sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                    sdp = sdp.replaceAll("a=ptime:60", "a=ptime:20");
                    if (!sdp.contains("a=ptime"))
                    {
                        logger.info("Adding ptime from app:20");
                        StringBuilder builder = new StringBuilder();
                        builder.append(sdp);
                        builder.append("a=ptime:20\r\n");
                        sdp = builder.toString();
                    }
                }
            }
            return stripHeaderExtensions(sdp);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
            return sdp;
        }
    }

    /**
     * Handles an early (provisional) answer for an outgoing call, applied as PRANSWER. It does not
     * mark the call answered, stop the no-answer timer or reset answerTime, so the unanswered
     * timeout keeps running until the final answer.
     */
    public void handleProvisionalAnswer(String number, String sdp, String answeredCallId) {
        try
        {
            remoteSdp = new String(sdp);
            remoteNumber = number;
            remoteCallId = answeredCallId;
            Logger logger = AppState.logger;
            logger.info("remote sdp created\n");
            String codecSdp = applyPreferredCodec(sdp);
            logger.info("remote sdp created\n");
            String answerSdp = codecSdp.replace("a=extmap-allow-mixed\r\n", "");
            logger.info(answerSdp.toString());
            SessionDescription sessiondescription = new SessionDescription(SessionDescription.Type.PRANSWER, answerSdp);
            peerConnectionClient.setRemoteDescription(sessiondescription);
            remoteCandidates = parseIceCandidates(answerSdp);
            if (!remoteCandidates.isEmpty()) {
                for (IceCandidate icecandidate : (List<IceCandidate>) remoteCandidates) {
                    AppState.logger.info("Ice candidate formed:" + icecandidate.toString());
                    peerConnectionClient.addRemoteIceCandidate(icecandidate);
                }
                remoteCandidates.clear();
            }
        } catch (Exception exception) {}
    }

    /**
     * Turning the speaker on selects it directly. Turning it off prefers Bluetooth, then a wired
     * headset, then the earpiece, and leaves the device alone if none is available. Unlike
     * toggleBluetooth, it does not consult bluetoothSelected.
     */
    public void toggleSpeaker(boolean flag) {
        try {
            if (this.peerConnectionClient != null && this.audioManager != null) {
                if (flag) {
                    this.speakerOn = true;
                    this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else
                {
                    this.speakerOn = false;
                    Set<AppRTCAudioManager.AudioDevice> audioDevices = this.audioManager.getAudioDevices();
                    if (audioDevices.contains(AppRTCAudioManager.AudioDevice.BLUETOOTH))
                        this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    else
                        if (this.audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                            this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                        else
                        if (this.audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                            this.audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                }
            }
        } catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    /**
     * Sends the tone as a signalling request for this call, with the same "+" stripping rule as
     * sendCallState; sendDtmf sends through the peer connection instead.
     */
    public void sendDtmfSignal(String tone) {
        try {
            String number;
            if (AppState.stripPlusEnabled && isOutgoing)
                number = destinationNumber.replace("+", "");
            else
                number = destinationNumber;
            requestSender.sendDtmfTone(number, callId, tone);
        }
        catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    /**
     * Only logs the network-error event; the call keeps running.
     */
    public void handleNetworkEvent(String event) {
        try
        {
            if (event.equals(CSEvents.CSCLIENT_NETWORKERROR))
                AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
        } catch (Exception exception) {}
    }

    /**
     * Extracts one candidate per "a=mid:" section. The SDP is split on "\n" and trailing "\r" is
     * removed by trim. The mid is the text after the first colon, and the candidate is the text
     * after the first "=". Example: "a=mid:0\r" followed by "a=candidate:abc\r" gives
     * IceCandidate("0", 0, "candidate:abc"). Only the first candidate after each mid is taken. A
     * mid with no candidate after it runs past the end, and the candidates found so far are
     * returned.
     */
    List parseIceCandidates(String sdp) {
        List list = new ArrayList();
        try
        {
            String[] lines = sdp.split("\n");
            AppState.logger.info("Total lines:" + lines.length);
            for (int index = 0; index < lines.length; index++)
            {
                AppState.logger.info("Line:" + lines[index]);
                if (lines[index].contains("a=mid:"))
                {
                    String midLine = lines[index];
                    // The shared index moves forward here, so the for loop continues after the
                    // candidate line that was used.
                    while (!lines[index].contains("a=candidate:"))
                        index++;
                    String candidateLine = lines[index];
                    String[] midParts = midLine.split(":");
                    String[] candidateParts = candidateLine.split("=");
                    String mid = midParts[1];
                    String candidate = candidateParts[1].trim();
                    String trimmedMid = mid.trim();
                    list.add(new IceCandidate(trimmedMid, 0, candidate));
                }
            }
            return list;
        }
        catch (Exception exception) {
            ConnectClient.logException(exception);
            return list;
        }
    }

    /**
     * Outgoing calls send only candidates whose text contains srflx, relay or prflx, so host
     * candidates are left out. Incoming calls send every candidate. Each one is queued first and
     * the whole queue is sent only when the stored login status is "1". Otherwise the queue waits
     * for a successful login response, and a single reconnect is requested.
     */
    @Override
    public void onIceCandidate(IceCandidate icecandidate) {
        try
        {
            AppState.logger.info("on Ice candidate:" + icecandidate.toString());
            if (icecandidate.toString().contains("srflx") || icecandidate.toString().contains("relay")
                    || icecandidate.toString().contains("prflx") || !isOutgoing)
            {
                // The candidate's toString is split on ":", and its first two parts are used as
                // the mid and m-line index in the JSON message; missing parts become empty
                // strings.
                String[] parts = icecandidate.toString().split(":");
                String candidateSdp = icecandidate.sdp.trim();
                pendingCandidates.add(candidateSdp);
                JSONObject jsonobject = new JSONObject();
                jsonobject.put("candidate", candidateSdp);
                try
                {
                    jsonobject.put("sdpMid", parts[0]);
                }
                catch (Exception exception)
                {
                    jsonobject.put("sdpMid", "");
                }
                try
                {
                    jsonobject.put("sdpMLineIndex", parts[1]);
                }
                catch (Exception exception)
                {
                    jsonobject.put("sdpMLineIndex", "");
                }
                try
                {
                    jsonobject.put("serverUrl", icecandidate.serverUrl);
                }
                catch (Exception exception)
                {
                    jsonobject.put("serverUrl", "");
                }
                // The queued message has the form
                // {"ice":{"candidate":…,"sdpMid":…,"sdpMLineIndex":…,"serverUrl":…}}; the m-line
                // index is stored as a string.
                JSONObject message = new JSONObject();
                message.put("ice", jsonobject);
                String messageText = message.toString();
                AppState.logger.info("MEssage:" + messageText);
                pendingCandidateMessages.add(messageText);
                // If the login status read throws, the candidate stays queued in both lists, and
                // the next candidate or login success sends it.
                if (LiveDataStore.readFirstRowField("setings_loginstatus").equals("1"))
                {
                    ArrayList arraylist = new ArrayList();
                    // Draining both queues here sends everything held since the last send, not
                    // just the candidate that triggered this callback.
                    if (!pendingCandidates.isEmpty())
                    {
                        while (!pendingCandidates.isEmpty())
                        {
                            arraylist.add((String) pendingCandidates.getFirst());
                            pendingCandidates.removeFirst();
                        }
                    }
                    List arraylist2 = new ArrayList();
                    if (!pendingCandidateMessages.isEmpty())
                    {
                        while (!pendingCandidateMessages.isEmpty())
                        {
                            arraylist2.add((String) pendingCandidateMessages.getFirst());
                            pendingCandidateMessages.removeFirst();
                        }
                    }
                    // Outgoing calls send only the candidate strings, addressed by number, with
                    // "+" removed when stripPlusEnabled is set. Incoming calls send the peer
                    // number, the call id, the strings and the JSON messages.
                    if (isOutgoing)
                    {
                        for (int index = 0; index < arraylist.size(); index++)
                        {
                            String candidate = (String) arraylist.get(index);
                            AppState.logger.info("candidate being sent:" + candidate);
                        }
                        String number;
                        if (AppState.stripPlusEnabled)
                            number = destinationNumber.replace("+", "");
                        else
                            number = destinationNumber;
                        requestSender.sendIceCandidatesInCall(number, arraylist, 1);
                    } else
                    {
                        for (int index = 0; index < arraylist.size(); index++)
                        {
                            String candidate = (String) arraylist.get(index);
                            AppState.logger.info("candidate being sent:" + candidate);
                        }
                        requestSender.sendIceCandidatesInIncomingCall(peerNumber, callId, arraylist, 1, arraylist2);
                    }
                    arraylist.clear();
                    arraylist2.clear();
                } else
                if (reconnectAllowed)
                {
                    // Not logged in: trigger a single reconnect; candidates stay queued until login
                    reconnectAllowed = false;
                    ConnectClient.reconnectOnStart();
                }
            }
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] aicecandidate) {
        AppState.logger.info("Ice candidate removed");
    }

    /**
     * Cancels any pending no-media end, so an ICE disconnect that recovers within 30 s keeps the
     * call up. It also clears iceDisconnected so a later error can start the timer again.
     */
    @Override
    public void onIceConnected() {
        AppState.logger.info("onIceConnected");
        iceDisconnected = false;
        iceConnected = true;
        noMediaHandler.removeCallbacks(noMediaTimer);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    /**
     * Each disconnect posts another 30 s no-media timer without checking for one already queued;
     * the timer's run removes the other copies before ending the call.
     */
    @Override
    public void onIceDisconnected() {
        iceDisconnected = true;
        noMediaHandler.postDelayed(noMediaTimer, 30000L);
        Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    /**
     * The first local SDP is sent unmodified, without the codec pass used on remote SDPs. Outgoing
     * calls send it with startCall, including the recording flag and context data. Incoming calls
     * send it with answerIncomingCall, together with answerTime. Later descriptions are ignored.
     */
    @Override
    public void onLocalDescription(SessionDescription sessiondescription) {
        try {
            Logger logger = AppState.logger;
            logger.info("local sdp created\n");
            if (localDescriptionSent)
                return;
            localDescriptionSent = true;
            localSdp = sessiondescription.description;
            logger.info("local sdp created1\n");
            logger.info(localSdp);
            if (isOutgoing) {
                logger.info("number to dial:" + destinationNumber);
                logger.info("mycallid:" + callId);
                requestSender.startCall(destinationNumber, 1, callId, localSdp, callerId, isCallRecord, fromDidNumber, contextMessage, location);
            } else {
                requestSender.answerIncomingCall(peerNumber, callId, localSdp, answerTime, isCallRecord, contextMessage, location);
            }
        } catch (Exception exception) {
            ConnectClient.logException(exception);
        }
    }

    @Override
    public void onPeerConnectionClosed() {}

    /**
     * Starts the same 30-second no-media end as onIceDisconnected, unless a disconnect has already
     * started one.
     */
    @Override
    public void onPeerConnectionError(String error) {
        AppState.logger.info("onIceConnection failure:" + iceDisconnected);
        // iceDisconnected stays true until onIceConnected, so after a disconnect further errors
        // post nothing and send no MEDIADISCONNECTED broadcast.
        if (!iceDisconnected) {
            noMediaHandler.postDelayed(noMediaTimer, 30000L);
            Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            intent.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] astatsreport) {}

    /**
     * Maps server and client broadcasts onto this call. Most actions also require the intent's
     * call id to equal callId. The final answer and the session-in-progress action read the extra
     * as "CallId"; the others read "callid". Each handled case returns. An action whose call id
     * does not match falls through and does nothing. Any exception, such as a missing extra, is
     * swallowed.
     */
    public class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Logger logger = AppState.logger;
                logger.info("Yes Something receieved in RecentReceiver");
                // Network errors are not filtered by call id; every registered call logs them.
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    handleNetworkEvent(CSEvents.CSCLIENT_NETWORKERROR);
                    return;
                }
                if (intent.getAction().equals("callStartRessuccess"))
                    return;
                // A failed outgoing start only stores a failed stats entry; the call is not closed
                // here.
                if (intent.getAction().equals(CallIntents.callOutgoingFailed)
                        && intent.getStringExtra("callid").equals(callId)) {
                    LiveDataStore.saveStatsEntry(callId, AppState.clock.now(), "FAILED_OUTGOING PSTN CALL", 0);
                    return;
                }
                // Applies the early SDP and re-announces it with callType "pstn" for the UI. The
                // return is outside the id check, so a session-in-progress broadcast for another
                // call also stops here.
                if (intent.getAction().equals("callSessionInProgressSdpReqsuccess")) {
                    if (callId.equals(intent.getStringExtra("CallId"))) {
                        handleProvisionalAnswer(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"),
                                intent.getStringExtra("CallId"));
                        Intent intent1 = new Intent(CSEvents.CSCALL_SESSION_IN_PROGRESS);
                        intent1.putExtra("callType", "pstn");
                        intent1.putExtra("callid", callId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent1);
                    }
                    return;
                }
                if (intent.getAction().equals("callAnswerReqsuccess")
                        && callId.equals(intent.getStringExtra("CallId"))) {
                    // Handles the final answer to this call's offer, and only for this call id;
                    // handleCallAnswered marks the call answered and applies the remote SDP.
                    handleCallAnswered(intent.getStringExtra("DstMobNu"), intent.getStringExtra("Sdp"),
                            String.valueOf(intent.getStringExtra("CallId")));
                    return;
                }
                // Remote hang-up, server end confirmation and server end success all close with
                // CALLENDED, so the stored duration depends only on whether the call was answered.
                if (intent.getAction().equals(CallIntents.remoteCallEnded)
                        && callId.equals(intent.getStringExtra("CallId"))) {
                    ArrayList arraylist = new ArrayList();
                    closeCall(CSEvents.CSCALL_CALLENDED, arraylist);
                    return;
                }
                if (intent.getAction().equals("callAnswerRessuccess")
                        && callId.equals(intent.getStringExtra("callid"))) {
                    Cursor cursor = LiveDataStore.queryContactByNumber(destinationNumber);
                    String contactName;
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    } else {
                        contactName = "";
                    }
                    cursor.close();
                    contactName.equals("");
                    return;
                }
                if (intent.getAction().equals(CallIntents.callEndResponse)
                        && intent.getStringExtra("callid").equals(callId)) {
                    ArrayList arraylist = new ArrayList();
                    closeCall(CSEvents.CSCALL_CALLENDED, arraylist);
                    return;
                }
                // The remote candidates are not in this intent; they are read from the shared
                // AppState.inCallIceCandidates list.
                if (intent.getAction().equals(CallIntents.iceCandidatesReceived)
                        && intent.getStringExtra("callid").equals(callId)) {
                    flushRemoteCandidates();
                    return;
                }
                // Creates the incoming call's log row keyed by callId, with the same fields as the
                // rejected-call path in closeCall. No CALLLOGUPDATED is sent here.
                if (intent.getAction().equals(CallIntents.incomingCallStarted)
                        && intent.getStringExtra("callid").equals(callId)) {
                    Cursor cursor = LiveDataStore.queryContactByNumber(destinationNumber);
                    String contactName;
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    } else {
                        contactName = "";
                    }
                    cursor.close();
                    String displayName = contactName.equals("") ? "Unknown" : contactName;
                    // Resetting callLogTime makes it match the row inserted next, which later
                    // updateCallLog calls in closeCall look up by this time.
                    callLogTime = AppState.clock.now();
                    LiveDataStore.insertCallLog(displayName, destinationNumber, "INCOMING PSTN CALL", callLogTime, "0", "", String.valueOf(callId));
                    LiveDataStore.updateCallLogField(callId, "callog_from_did_number", fromDidNumber);
                    LiveDataStore.updateCallLogField(callId, "callog_calle_context_message", contextMessage);
                    LiveDataStore.updateCallLogField(callId, "callog_calle_location", location);
                    if (AppState.callerContextMessages.containsKey(callId)) {
                        String key = callId;
                        LiveDataStore.updateCallLogField(key, "callog_caller_context_message", (String) AppState.callerContextMessages.get(key));
                        AppState.callerContextMessages.remove(callId);
                    }
                    if (AppState.callerLocations.containsKey(callId)) {
                        String key = callId;
                        LiveDataStore.updateCallLogField(key, "callog_caller_location", (String) AppState.callerLocations.get(key));
                        AppState.callerLocations.remove(callId);
                    }
                    return;
                }
                // A failed answer stores a failed stats entry and closes as CALLENDED. Because
                // incoming calls are marked answered at setup, the time since setup is logged as
                // the duration.
                if (intent.getAction().equals(CallIntents.incomingCallAnswerFailed)
                        && intent.getStringExtra("callid").equals(callId)) {
                    LiveDataStore.saveStatsEntry(callId, AppState.clock.now(), "FAILED_INCOMING PSTN CALL", 0);
                    logger.info("error code on incomingCallAnswerResfailure:" + intent.getStringExtra("retcode"));
                    ArrayList arraylist = new ArrayList();
                    closeCall(CSEvents.CSCALL_CALLENDED, arraylist);
                    return;
                }
                if (intent.getAction().equals(CallIntents.callAcknowledged)
                        && intent.getStringExtra("callid").equals(callId)) {
                    return;
                }
                // A failed end request is only logged; the call stays open and its receivers stay
                // registered.
                if (intent.getAction().equals(CallIntents.callEndFailed)
                        && intent.getStringExtra("callid").equals(callId)) {
                    logger.info("error code on incomingcallEndResfailure:" + intent.getStringExtra("retcode"));
                    return;
                }
                if (intent.getAction().equals(CallIntents.callEndSuccess)
                        && intent.getStringExtra("callid").equals(callId)) {
                    ArrayList arraylist = new ArrayList();
                    closeCall(CSEvents.CSCALL_CALLENDED, arraylist);
                    return;
                }
                // Candidates returned with the request success are added directly, with an empty
                // mid and index 0, without going through the shared queue.
                if (intent.getAction().equals("sendIceCandidatesInCallReqsuccess")
                        && intent.getStringExtra("callid").equals(callId)) {
                    logger.info("number in req::" + intent.getStringExtra("sDstNumber"));
                    logger.info("destinationnumbettocall::" + destinationNumber);
                    ArrayList<String> candidates = intent.getStringArrayListExtra("IceCandidates");
                    for (int index = 0; index < candidates.size(); index++) {
                        String candidate = candidates.get(index);
                        AppState.logger.info("candidate being receieved:" + candidate);
                        peerConnectionClient.addRemoteIceCandidate(new IceCandidate("", 0, candidate));
                    }
                    return;
                }
                // A successful login is not tied to a call id, so each registered call drains its
                // own queues. Both queues are emptied, but a send happens only when raw candidates
                // were waiting, using the same outgoing and incoming forms as onIceCandidate.
                if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)
                        && intent.getStringExtra("RESULT").equals("success")) {
                    // Logged in again: send the candidates queued while offline
                    reconnectAllowed = true;
                    ArrayList arraylist = new ArrayList();
                    if (!pendingCandidates.isEmpty()) {
                        while (!pendingCandidates.isEmpty()) {
                            arraylist.add((String) pendingCandidates.getFirst());
                            pendingCandidates.removeFirst();
                        }
                    }
                    List arraylist2 = new ArrayList();
                    if (!pendingCandidateMessages.isEmpty()) {
                        while (!pendingCandidateMessages.isEmpty()) {
                            arraylist2.add((String) pendingCandidateMessages.getFirst());
                            pendingCandidateMessages.removeFirst();
                        }
                    }
                    if (!arraylist.isEmpty()) {
                        AppState.logger.info("Yes candidates sent after switching");
                        if (isOutgoing) {
                            for (int index = 0; index < arraylist.size(); index++) {
                                String candidate = (String) arraylist.get(index);
                                AppState.logger.info("candidate being sent:" + candidate);
                            }
                            String number;
                            if (AppState.stripPlusEnabled)
                                number = destinationNumber.replace("+", "");
                            else
                                number = destinationNumber;
                            requestSender.sendIceCandidatesInCall(number, arraylist, 1);
                        } else {
                            for (int index = 0; index < arraylist.size(); index++) {
                                String candidate = (String) arraylist.get(index);
                                AppState.logger.info("candidate being sent:" + candidate);
                            }
                            requestSender.sendIceCandidatesInIncomingCall(peerNumber, callId, arraylist, 1, arraylist2);
                        }
                        arraylist.clear();
                        arraylist2.clear();
                    }
                }
            } catch (Exception exception) {}
        }
    }
}
