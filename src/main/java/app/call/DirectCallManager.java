/*
 * Runs one direct audio call over a WebRTC PeerConnectionClient, sending signaling through
 * ChatRequestSender and exchanging call events as local broadcasts. startCall stores the call's
 * numbers and id, registers CallEventReceiver and starts a no-answer timer. Then, on a new thread,
 * it builds the peer connection, settles recording, and either creates an offer or applies the
 * remote offer and creates an answer. The local SDP returns through onLocalDescription, which
 * rewrites it with mungeSdp and signals it; local ICE candidates from onIceCandidate are queued
 * and sent, or held until a successful login broadcast, while remote candidates kept in AppState
 * are applied by sendPendingCandidates. endCall stops timers, receiver, audio and peer connection
 * and writes the call log duration; callId filters most broadcasts, so it is set before
 * registerReceivers runs.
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
import app.state.AppState;
import app.state.CallIntents;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.services.CACommonService;

import app.ice.IceCandidateRecord;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSink;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.AppRTCClient;
import org.webrtc.app.PeerConnectionClient;

/**
 * PeerConnectionClient reports SDP, ICE candidates and connection changes back through the
 * PeerConnectionEvents methods at the end of this class, which drive signaling and the no-media
 * timer.
 */
public class DirectCallManager implements PeerConnectionClient.PeerConnectionEvents
{
    /**
     * true - call in recording mode
     * false call in non recording mode
     */
    public boolean isRecording = false;
    /**
     * The peer's number: numberToCall when incoming is true, otherwise targetUsername (hangUp may
     * overwrite it). Used for hold acknowledgements, mute signaling, contact lookup and call log
     * updates.
     */
    public String destNumber = "";

    /**
     * The mic state last chosen through setMute with isHold false; unholding restores this value
     * so a user mute survives a hold.
     */
    public boolean micEnabled = true;
    /**
     * Assigned on the setup thread started by startCall, so it is null until that thread runs;
     * several methods check for null before using it.
     */
    PeerConnectionClient peerConnection;
    EglBase eglBase = null;
    PeerConnectionClient.PeerConnectionParameters peerParams;

    /**
     * onHold is set by HOLD_REQUEST broadcasts and remoteHold by HOLD_STATUS broadcasts; while
     * remoteHold is true, a hold request changes onHold but leaves the mic alone.
     */
    public boolean onHold = false;
    public boolean remoteHold = false;

    /**
     * Built only when incoming is false; it flushes remote candidates if no eligible local
     * candidate has done so within about four seconds.
     */
    Runnable iceCandidateTimer;
    /**
     * iceDisconnected lets onPeerConnectionError skip a second no-media timer and broadcast;
     * iceConnected tells endCall whether to mark the call's stats as failed.
     */
    boolean iceDisconnected = false;
    boolean iceConnected = false;

    /**
     * Limits ConnectClient.reconnectOnStart to one call per logged-out spell; onIceCandidate
     * clears it and a successful login response sets it again.
     */
    boolean readyForSignal = true;
    /**
     * Shared by iceCandidateTimer and onIceCandidate so that only the first of them triggers
     * sendPendingCandidates on the answering side.
     */
    boolean candidatesSent = false;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so this object must be
     * created on a thread that has one, and the timer runnables run on that thread.
     */
    final Handler iceHandler = new Handler();

    /**
     * Also the key updateCallLog uses to find this call's log row: read from the existing row when
     * incoming is true, set to the current time otherwise, and reset when an answer succeeds.
     */
    long callStartTime = 0;
    /**
     * Base for the talk-time duration in endCall once answered is true; set at startCall and again
     * in onCallAnswered.
     */
    long answerTime = 0;
    final Handler timerHandler = new Handler();
    /**
     * noAnswerHandler runs noAnswerTask once a second; mediaHandler runs noMediaTask 30 seconds
     * after ICE is lost.
     */
    final Handler noAnswerHandler = new Handler();
    final Handler mediaHandler = new Handler();

    ChatRequestSender callSignaling = new ChatRequestSender();

    Random random = new Random();

    List pendingListV = new ArrayList();
    List pendingListW = new ArrayList();
    List pendingListX = new ArrayList();
    /**
     * Created in startCall and stopped in endCall; while it is null, toggleSpeaker and
     * toggleBluetooth do nothing.
     */
    AppRTCAudioManager audioManager = null;

    /**
     * Compared with the "callid" extra of most broadcasts, so events for other calls are ignored.
     */
    String callId = "";

    boolean unusedFlag = true;

    String localSdp = "";

    /**
     * FIFO of trimmed local candidate SDP strings still to be signaled; sentMessages holds their
     * JSON wrappers in the same order, and both are drained together.
     */
    LinkedList sentCandidates = new LinkedList();
    LinkedList sentMessages = new LinkedList();

    /**
     * Tick of noAnswerTask in milliseconds: with its limit of 50 ticks, an unanswered call ends
     * after about 50 × 1000 ms = 50 seconds.
     */
    int ringDelay = 1000;

    boolean unusedEnabled = true;
    boolean speakerOn = false;
    /**
     * True once the call counts as answered; when incoming is false startCall sets it at once,
     * otherwise onCallAnswered sets it. endCall chooses a real or zero duration from it.
     */
    boolean answered = false;
    /**
     * Read by toggleBluetooth's counterpart only through speakerOn; speakerOn decides whether
     * turning Bluetooth off routes to the speaker.
     */
    boolean bluetoothOn =  false;
    /**
     * When true this side creates the offer and sends startDirectAudioVideoCall; when false it
     * answers a received offer. endCall resets it to false.
     */
    public boolean incoming =  false;
    /**
     * The targetUsername from startCall; receives ICE candidates, the SDP answer and no-media ends
     * when incoming is false.
     */
    public String targetNumber = "";

    /**
     * contextMessage and callLocation come from startCall and travel with every start, answer and
     * end message and into the call log fields.
     */
    String contextMessage ="";
    String callLocation ="";

    /**
     * registerReceivers replaces this instance, and endCall unregisters whichever instance the
     * field holds at that time.
     */
    CallEventReceiver callEventReceiver = new CallEventReceiver();;
    /**
     * Dispatches call broadcasts by action; most branches also require the "callid" extra to equal
     * callId. Any exception, such as a missing extra, is swallowed, so that broadcast has no
     * effect.
     */
    public class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                AppState.logger.info("Yes Something receieved in RecentReceiver");

                // A network error is only logged through onNetworkError; the call keeps running.
                if(intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR))
                {
                    onNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                }
                else if(intent.getAction().equals("directAudioVideoCallStartResfailure")&&intent.getStringExtra("callid").equals(callId))
                {
                    // A failed start is recorded as a stats entry with the current time and value
                    // 0; the call itself is not ended here.
                    LiveDataStore.saveStatsEntry(callId, AppState.clock.now(),"FAILED_OUTGOING AUDIO CALL", 0);

                }
                else if(intent.getAction().equals("directAudioVideoCallAnswerReq")&&intent.getStringExtra("callid").equals(callId))
                {
                    // The answer is applied only when its "dstnumber" matches the phone number
                    // stored in settings; missing coordinates default to 0.
                    String myPhoneNumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
                    if(intent.getStringExtra("dstnumber").equals(myPhoneNumber))
                        onCallAnswered(intent.getStringExtra("sdp"),intent.getStringExtra("callcontext"),intent.getDoubleExtra("location_lat", 0),intent.getDoubleExtra("location_lng", 0),intent.getStringExtra("location_address"));
                }
                else if(intent.getAction().equals("directAudioVideoCallAnswerRessuccess")&&intent.getStringExtra("callid").equals(callId))
                {

                    // The first matching contact row supplies the display name, falling back to
                    // "Unknown" when there is no row or the name is empty.
                    Cursor cursorContact = LiveDataStore.queryContactByNumber(destNumber);
                    String conName="";

                    if (cursorContact.getCount() > 0) {
                        cursorContact.moveToNext();
                        conName = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contact_name"));
                    }
                    cursorContact.close();
                    if(conName.equals(""))
                        conName = "Unknown";
                    // The log row is inserted with this time, and endCall later finds the row by
                    // callStartTime, so the two must stay equal.
                    callStartTime = AppState.clock.now();
                    LiveDataStore.insertCallLog(conName,destNumber,"INCOMING AUDIO CALL", callStartTime,"0","",String.valueOf(callId));
                    LiveDataStore.updateCallLogField(callId,"callog_calle_context_message",contextMessage);
                    LiveDataStore.updateCallLogField(callId,"callog_calle_location",callLocation);

                    // Caller context and location are kept in AppState maps keyed by callId; each
                    // is written to the log once and removed so it is not written again.
                    if(AppState.callerContextMessages.containsKey(callId))
                    {
                        LiveDataStore.updateCallLogField(callId,"callog_caller_context_message",AppState.callerContextMessages.get(callId));
                        AppState.callerContextMessages.remove(callId);
                    }

                    if(AppState.callerLocations.containsKey(callId))
                    {
                        LiveDataStore.updateCallLogField(callId,"callog_caller_location",AppState.callerLocations.get(callId));
                        AppState.callerLocations.remove(callId);
                    }

                }
                else if(intent.getAction().equals("directAudioVideoCallAnswerResfailure")&&intent.getStringExtra("callid").equals(callId))
                {
                    // A failed answer is recorded as a stats entry with value 0, like the failed
                    // start branch.
                    LiveDataStore.saveStatsEntry(callId, AppState.clock.now(),"FAILED_INCOMING AUDIO CALL", 0);

                }
                else if(intent.getAction().equals("directAudioVideoCallEndReq")&&intent.getStringExtra("callid").equals(callId))
                {
                    if(callId.equals(intent.getStringExtra("callid")))
                    {
                        // The CSCALL_CALLENDED path in endCall does not read calledParams, so an
                        // empty list is enough.
                        List calledParams = new ArrayList();

                        endCall(CSEvents.CSCALL_CALLENDED, calledParams);
                    }
                }
                else if(intent.getAction().equals(CallIntents.HOLD_STATUS)&&intent.getStringExtra("callid").equals(callId))
                {
                    // Only stores the remote hold state; the local mic is not touched.
                    remoteHold = intent.getBooleanExtra("hold",false);
                }
                else if(intent.getAction().equals(CallIntents.HOLD_REQUEST)&&intent.getStringExtra("callid").equals(callId))
                {
                    // The mic is disabled on hold and restored on unhold through setMute with
                    // isHold true, which sends no mute signaling and keeps micEnabled.
                    onHold = intent.getBooleanExtra("hold",false);
                    if(!remoteHold)
                        setMute(!onHold,true);

                    // Acknowledges the hold change to the peer and then tells the UI, marking the
                    // change as remote.
                    callSignaling.acknowledgeDirectAVCallHoldUnHold(destNumber, IamliveCommonClientServerMessage.callType.E_VOICECALL,callId,onHold);
                    Intent msg = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
                    msg.putExtra("RESULT", "success");
                    msg.putExtra("destnumber", destNumber);
                    msg.putExtra("callid", callId);
                    msg.putExtra("hold", onHold);
                    msg.putExtra("isremotehold",true);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);

                }

                else if(intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess")&&intent.getStringExtra("callid").equals(callId))
                {

                    // When the server confirms a candidate send for this call, remote candidates
                    // stored for it are applied.
                    sendPendingCandidates();
                }
                else if(intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)&& intent.getStringExtra("RESULT").equals("success"))
                {
                    // Re-arms the one-shot reconnect in onIceCandidate for a later logged-out
                    // spell.
                    readyForSignal = true;
                    List candidates = new ArrayList();
                    // Both queues are drained front to back so candidates and their JSON messages
                    // stay in matching order.
                    if(!sentCandidates.isEmpty())
                    {
                        while(!sentCandidates.isEmpty())
                        {
                            candidates.add(sentCandidates.getFirst());
                            sentCandidates.removeFirst();
                        }
                    }
                    List messages = new ArrayList();
                    if(!sentMessages.isEmpty())
                    {
                        while(!sentMessages.isEmpty())
                        {
                            messages.add(sentMessages.getFirst());
                            sentMessages.removeFirst();
                        }
                    }

                    // Sends only when at least one candidate was held; the recipient is destNumber
                    // when incoming is true and targetNumber otherwise.
                    if(!candidates.isEmpty())
                    {
                        AppState.logger.info("Yes candidates sent after switching");
                        if(incoming)
                            callSignaling.sendIceCandidatesInDirectAVCall(destNumber, candidates, 0,String.valueOf(callId), messages);
                        else
                            callSignaling.sendIceCandidatesInDirectAVCall(targetNumber, candidates, 0,String.valueOf(callId), messages);

                        candidates.clear();
                        messages.clear();
                    }
                }
            } catch (Exception e) {

            }
        }
    };

    /**
     * Registers one receiver under eleven separate filters; called from startCall after callId is
     * set, and undone by endCall.
     */
    public void registerReceivers()
    {
        try {

            callEventReceiver = new CallEventReceiver();
            IntentFilter callFilter1 = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter callFilter2 = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter callFilter3 = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter callFilter4 = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter callFilter5 = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter endCallFilter = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter startCallFailEvent = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter filter5 = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter callFilter6 = new IntentFilter(CallIntents.HOLD_REQUEST);
            IntentFilter callFilter7 = new IntentFilter(CallIntents.HOLD_STATUS);
            IntentFilter callFilter8 = new IntentFilter("directAudioVideoCallAnswerResfailure");

            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter1);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter2);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter3);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter4);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,endCallFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,startCallFailEvent);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter5);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,filter5);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter6);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter7);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callEventReceiver,callFilter8);

        } catch (Exception e) {

        }
    }
    /**
     * Does nothing before the peer connection exists; tones, duration and gap are passed unchanged
     * to the peer connection.
     */
    public void sendDtmf(String myChar, int duration, int gap)
    {
        try {
            if(peerConnection!=null)
                peerConnection.sendDTMF(myChar,duration, gap);
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * Created in startCall; cancelled when an answer arrives, once the answering side has created
     * its answer, and in endCall.
     */
    Runnable noAnswerTask ;
    /**
     * Applies the peer's ANSWER SDP after mungeSdp, then stops the no-answer timer and starts the
     * talk-time clock. If setRemoteDescription throws, for example because the peer connection is
     * still null, the exception is swallowed and the following steps, including the broadcast, are
     * skipped.
     */
    public void onCallAnswered(String sdp,String callcontext,Double lat,Double lng,String address) {
        try {

            AppState.logger.info("remote sdp created\n");
            String temp = mungeSdp(sdp);
            // Removes the exact "a=extmap-allow-mixed" line with its CRLF; an SDP without that
            // line is unchanged.
            temp = temp.replace("a=extmap-allow-mixed\r\n","");
            AppState.logger.info(temp.toString());
            SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, temp);
            peerConnection.setRemoteDescription(remoteSdp);
            noAnswerHandler.removeCallbacks(noAnswerTask);
            answered = true;
            answerTime = AppState.clock.now();

            Intent msg = new Intent(CSEvents.CSCALL_CALLANSWERED);
            msg.putExtra("callid", callId);
            msg.putExtra("callcontext", callcontext);
            msg.putExtra("location_lat", lat);
            msg.putExtra("location_lng", lng);
            msg.putExtra("location_address", address);

            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);

        } catch (Exception e) {

        }
    }

    /**
     * Ends the call locally; callers send the end signal themselves first. Each stage has its own
     * try block, so a failure in one stage does not skip the later ones. result picks the call log
     * handling, and calledParams is read only for an unanswered hang-up when incoming is false.
     */
    public void endCall(String result, final List calledParams) {

        try {
            // Unregistering and cancelling the three timers first stops further broadcasts or
            // timer runs from calling endCall again during teardown.
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(callEventReceiver);
            noAnswerHandler.removeCallbacks(noAnswerTask);
            mediaHandler.removeCallbacks(noMediaTask);
            iceHandler.removeCallbacks(iceCandidateTimer);


        } catch (Exception e) {

        }

        try {

            AppState.callInProgress = false;
            ConnectClient.onBackgrounded();

            if (audioManager != null) {
                audioManager.setAudioMode(0);
                audioManager.stop();
            }
            speakerOn = false;
            bluetoothOn = false;

            ConnectClient.manageCallRecording(peerConnection, 4, callId, "", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try
        {
            AppState.logger.info("Yes closing reason:"+result);
            // The second argument to close is true only for a user hang-up.
            if(result.equals("UserTerminated"))
                peerConnection.close(callId,true);
            else
                peerConnection.close(callId,false);
        }
        catch (Exception e)
        {

        }

        try {
            // Seconds by integer division: stopTime 75 500 ms and callStartTime 10 000 ms give
            // "65". This value is only logged.
            long stopTime = AppState.clock.now();
            String strDuration = String.valueOf((stopTime - callStartTime)/1000);
            AppState.logger.info("difference in sec duration:" + strDuration);
            AppState.logger.info("destinationnumbettocall:"+ destNumber);

            // CSCALL_CALLENDED, sent when the peer ends the call, goes to the final else;
            // NOANSWER, "UserTerminated" and NOMEDIA have their own branches, and any other result
            // only triggers the shared cleanup below.
            if (!result.equals(CSEvents.CSCALL_CALLENDED)) {
                if (result.equals(CSEvents.CSCALL_NOANSWER)) {
                    // A call that was never answered is logged with duration "0" and the UI is
                    // told it timed out.
                    LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");

                    Intent msg = new Intent(CSEvents.CSCALL_NOANSWER);
                    msg.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);
                }
                else if (result.equals("UserTerminated")) {
                    // Talk time counts from answerTime: answerTime 20 000 ms and stopTime 95 900
                    // ms give "75".
                    if (answered) {
                        String duration = String.valueOf((stopTime - answerTime)/1000);
                        LiveDataStore.updateCallLog(callStartTime,"calllog_duration", duration);
                    } else {
                        AppState.logger.info("test my_isinitiatior:"+ incoming);
                        // When incoming is true and nothing was answered, the existing row just
                        // gets duration "0".
                        if(incoming)
                            LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");
                        else {

                            // This path inserts a new log row, so calledParams needs the number at
                            // index 0 and the call id at index 1, as hangUp supplies; a shorter
                            // list throws and the rest of this block is skipped.
                            callStartTime = AppState.clock.now();
                            String conName="";
                            Cursor cursorContact = LiveDataStore.queryContactByNumber((String)calledParams.get(0));
                            if (cursorContact.getCount() > 0) {
                                cursorContact.moveToNext();
                                conName = cursorContact.getString(cursorContact.getColumnIndexOrThrow("contact_name"));
                            }
                            cursorContact.close();
                            if(conName.equals(""))
                                conName = "Unknown";

                            LiveDataStore.insertCallLog(conName, (String)calledParams.get(0),"INCOMING AUDIO CALL", callStartTime,"0","",(String)calledParams.get(1));
                            LiveDataStore.updateCallLogField(callId,"callog_from_did_number","smyFromNumber");
                            LiveDataStore.updateCallLogField(callId,"callog_calle_context_message",contextMessage);
                            LiveDataStore.updateCallLogField(callId,"callog_calle_location",callLocation);

                            if(AppState.callerContextMessages.containsKey(callId))
                            {
                                LiveDataStore.updateCallLogField(callId,"callog_caller_context_message",AppState.callerContextMessages.get(callId));
                                AppState.callerContextMessages.remove(callId);
                            }

                            if(AppState.callerLocations.containsKey(callId))
                            {
                                LiveDataStore.updateCallLogField(callId,"callog_caller_location",AppState.callerLocations.get(callId));
                                AppState.callerLocations.remove(callId);
                            }

                            Intent msg = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);
                        }
                    }
                }
                else if(result.equals(CSEvents.CSCALL_NOMEDIA)) {
                    if (answered) {
                        String duration = String.valueOf((stopTime - answerTime)/1000);
                        LiveDataStore.updateCallLog(callStartTime,"calllog_duration", duration);
                    } else {
                        LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");

                    }

                    Intent msg = new Intent(CSEvents.CSCALL_NOMEDIA);
                    msg.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);
                }



            } else {
                // A call ended by the peer logs talk time from answerTime, or "0" if it was never
                // answered.
                if (!answered) {
                    LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");
                } else {
                    String duration = String.valueOf((stopTime - answerTime)/1000);
                    LiveDataStore.updateCallLog(callStartTime,"calllog_duration", duration);
                }
            }

            // The steps from here on run for each result value unless an earlier line in this
            // block threw.
            isRecording = false;
            Intent msg = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);

            AppState.audioCalls.remove(callId);
            // A call whose ICE never reached connected is marked failed in the stats store.
            if (!iceConnected) {
                LiveDataStore.markStatsCallFailed(callId);

            }

            incoming = false;

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Needs both the peer connection and the audio manager. Turning Bluetooth off routes to the
     * speaker if speakerOn is set, else to a wired headset, else to the earpiece; if none of those
     * is available, the current device stays.
     */
    public void toggleBluetooth(boolean toggle)
    {
        try {
            if (peerConnection != null&&audioManager != null) {
                AppState.logger.info("AppRTCAudioManager toggleBluetooth: toggle:"+toggle);
                if(toggle) {
                    bluetoothOn =true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                }
                else{
                    bluetoothOn =false;
                    if(speakerOn)
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    else {
                        if(audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                        else if(audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }
            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * Sets up one call. numberToCall is the peer when incoming is true; targetUsername is the peer
     * otherwise and is also kept as targetNumber. remoteSdp is read only when incoming is false,
     * where it is the offer to answer.
     */
    public void startCall(boolean incoming,String targetUsername,String numberToCall, String remoteSdp, String iamCallId,String callcontext,String location)  {

        try {
            contextMessage = callcontext;
            callLocation= location;
            eglBase = EglBase.create();

            if(incoming)
            {

                // When incoming is true, callStartTime comes from the existing log row for this
                // call id; with no row it keeps its previous value.
                Cursor cursorCall = LiveDataStore.queryCallLogsByField("calllog_callid", iamCallId);

                if (cursorCall.getCount() > 0) {
                    cursorCall.moveToNext();
                    callStartTime = cursorCall.getLong(cursorCall.getColumnIndexOrThrow("calllog_time"));

                }
                cursorCall.close();

            }
            else
            {
                AppState.callInProgress = true;
                callStartTime = AppState.clock.now();

            }
            // When incoming is false, answered is set below, so talk time counts from this moment.
            answerTime = AppState.clock.now();
            // callId and incoming are set before registerReceivers, because the receiver filters
            // on callId and branches on incoming.
            callId = iamCallId ;
            this.incoming = incoming;
            this.targetNumber = targetUsername;

            registerReceivers();

            if (incoming)

                destNumber = numberToCall;
            else {
                destNumber = targetUsername;
                answered = true;
            }
            audioManager = new AppRTCAudioManager(CACommonService.context);

            // Each run reposts itself before counting. Starting at 1 s, the 50th run at about 50 s
            // sends the no-answer end and calls endCall, whose removeCallbacks stops the repost it
            // just made.
            noAnswerTask = new Runnable() {
                int counts = 0;

                @Override
                public void run() {
                    noAnswerHandler.postDelayed(this, ringDelay);
                    counts++;

                    if (counts >= 50) {
                        callSignaling.endDirectAudioVideoCall(destNumber, 1, callId, AppState.clock.now(), 487, "NoAnswer",contextMessage,callLocation);
                        List calledParams = new ArrayList();
                        endCall(CSEvents.CSCALL_NOANSWER, calledParams);
                    }


                }
            };
            // Started on both sides; the answering branch of the setup thread removes it right
            // after creating its answer.
            noAnswerHandler.postDelayed(noAnswerTask, ringDelay);
            // Posted 30 seconds after ICE is lost or a peer connection error; onIceConnected
            // cancels it. It sends the no-media end to destNumber when incoming is true, or to
            // targetNumber otherwise, then ends the call locally.
            noMediaTask = new Runnable() {
                @Override
                public void run() {

                    // Both onIceDisconnected and onPeerConnectionError can post this task, so
                    // removing queued copies first keeps the call from being ended twice.
                    mediaHandler.removeCallbacks(noMediaTask);

                    if(DirectCallManager.this.incoming)
                        callSignaling.endDirectAudioVideoCall(destNumber, 1, callId, AppState.clock.now(), 415, "NoMedia",contextMessage,callLocation);
                    else
                        callSignaling.endDirectAudioVideoCall(targetNumber, 1, callId, AppState.clock.now(), 415, "NoMedia",contextMessage,callLocation);
                    List calledParams = new ArrayList();

                    endCall(CSEvents.CSCALL_NOMEDIA, calledParams);

                }
            };
            // The peer connection is created off the calling thread; peerConnection and peerParams
            // are assigned here, so other methods see them only after this thread has run.
            Thread callThread = new Thread(new Runnable() {
                @Override
                public void run() {


                    peerParams = new PeerConnectionClient.PeerConnectionParameters(
                            false, false, false, 320,
                            240, 15, 1000, "H264", true, false,
                            16, "opus", false, false, false, false, false, false, true, false, false,true,null);

                    // Default factory options are passed; this setup uses only the defaults.
                    org.webrtc.PeerConnectionFactory.Options fOptions= new org.webrtc.PeerConnectionFactory.Options();
                    peerConnection = new PeerConnectionClient(CACommonService.context, eglBase, peerParams, DirectCallManager.this,callId);
                    peerConnection.createPeerConnectionFactory(fOptions);
                    peerConnection.createPeerConnection((VideoSink) null, (VideoSink) null, (VideoCapturer) null, (AppRTCClient.SignalingParameters) null);

                    // The recording decision runs before createOffer or createAnswer because
                    // onLocalDescription sends isRecording with the SDP. A per-call option in
                    // callRecordSettings is used once and removed; without one, manageCallRecording
                    // at level 3 decides.
                    try {
                            if (AppState.callRecordSettings.containsKey(callId)) {
                                String recordOption = AppState.callRecordSettings.get(callId).toString();
                                AppState.callRecordSettings.remove(callId);
                                AppState.logger.info("directcallrecordoption:"+recordOption );

                                // RECORD starts recording at level 5 and DONTRECORD turns it off;
                                // any other stored value leaves isRecording as it was.
                                if(recordOption!=null&&(!recordOption.equals(""))&&recordOption.equals(CSConstants.CALLRECORD.RECORD.toString())){
                                    isRecording = startRecording(5);
                                }
                                else if(recordOption!=null&&(!recordOption.equals(""))&&recordOption.equals(CSConstants.CALLRECORD.DONTRECORD.toString()))
                                {
                                  isRecording = false;
                                }
                            }
                            else
                                isRecording = ConnectClient.manageCallRecording(peerConnection,3,callId,"Audio_",destNumber);

                            AppState.logger.info("iscallrecord:"+isRecording);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // When incoming is true this side offers, and onLocalDescription then sends
                    // the start message; otherwise it applies the remote offer and answers.
                    if (incoming) {
                        destNumber = numberToCall;
                        AppState.logger.info("conference creating offer");
                        peerConnection.createOffer();
                    } else {

                        destNumber = targetUsername;

                        // First run at 2 s gives counts 1 and reposts; the second run at 4 s gives
                        // counts 2, stops the timer and flushes remote candidates if
                        // onIceCandidate has not already done so.
                        iceCandidateTimer = new Runnable() {
                            int counts = 0;

                            @Override
                            public void run() {
                                iceHandler.postDelayed(this, 2000);
                                counts++;

                                if (counts >= 2) {
                                    iceHandler.removeCallbacks(iceCandidateTimer);

                                    if (!candidatesSent) {
                                        AppState.logger.info("being sent setting candidates from timer");
                                        candidatesSent = true;
                                        sendPendingCandidates();
                                    }
                                }

                            }
                        };
                        iceHandler.postDelayed(iceCandidateTimer, 2 * 1000);

                        AppState.logger.info("remote sdp created1\n");
                        // The remote offer is rewritten with the same codec and ptime rules as the
                        // local SDP before being applied.
                        String temp = mungeSdp(remoteSdp);
                        temp = temp.replace("a=extmap-allow-mixed\r\n","");
                        AppState.logger.info(temp.toString());
                        SessionDescription remoteSDPToSend = new SessionDescription(SessionDescription.Type.OFFER, temp);
                        peerConnection.setRemoteDescription(remoteSDPToSend);
                        peerConnection.createAnswer();
                        noAnswerHandler.removeCallbacks(noAnswerTask);


                    }
                }
            });
            callThread.start();
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * With isHold true, enableMic true restores micEnabled and false disables audio, with no
     * signaling. With isHold false, the choice is stored in micEnabled, applied, signaled to the
     * peer as a mute flag of !enableMic and broadcast to the UI.
     */
    public void setMute(boolean enableMic,boolean isHold)
    {
        try {
            if (peerConnection != null) {
                if(isHold)
                {
                    // Example: the user muted (micEnabled false) and then unholds with enableMic
                    // true, so audio stays disabled.
                    peerConnection.setAudioEnabled(enableMic?micEnabled:enableMic);
                }
                else
                {
                    micEnabled = enableMic;
                    peerConnection.setAudioEnabled(enableMic);
                    callSignaling.toggleDirectAVCallMedia(destNumber, IamLiveProto.mediaType.E_MEDIA_TYPE_VOICE, callId, !enableMic);
                    Intent intent = new Intent(CSEvents.CSCALL_MUTE_OR_UNMUTE);
                    intent.putExtra("RESULT", "success");
                    intent.putExtra("destnumber", destNumber);
                    intent.putExtra("isremotemute", false);
                    intent.putExtra("callid", callId);
                    intent.putExtra("mute", !enableMic);
                    intent.putExtra("mediatype", IamLiveProto.mediaType.E_MEDIA_TYPE_VOICE.ordinal());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * Returns false when the peer connection does not exist yet or the recording call throws.
     */
    public boolean startRecording(int level)
    {
        try {
            if (peerConnection != null) {
                return ConnectClient.manageCallRecording(peerConnection,level,callId,"Audio_",destNumber);
            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
        return false;
    }

    /**
     * When incoming is true, the stored destNumber and callId are signaled and the arguments are
     * not used for the message. Otherwise the given number and id are used and the number is
     * stored in destNumber. Returns false only if an exception reaches the catch here.
     */
    public boolean hangUp(String destinationNumber,String iamCallId,int reasoncode,String reasonPhrase)  {
        try {
            if (incoming){
                callSignaling.endDirectAudioVideoCall(destNumber, 1, callId, AppState.clock.now(), reasoncode, reasonPhrase,contextMessage,callLocation);
            }
            else
            {
                destNumber = destinationNumber;
                callSignaling.endDirectAudioVideoCall(destinationNumber,1, iamCallId, AppState.clock.now(),reasoncode,reasonPhrase,contextMessage,callLocation);
            }

            List calledParams = new ArrayList();
            // endCall reads index 0 as the number and index 1 as the call id when it inserts a log
            // row.
            calledParams.add(destNumber);
            calledParams.add(iamCallId);

            endCall("UserTerminated", calledParams);
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    /**
     * Chooses a codec and rewrites ptime lines. The settings preference applies first; the first
     * payload type on the first "m=audio" line replaces it when it is 18, 0, 8 or 111. If anything
     * throws, the SDP is returned as changed so far, which is the input when the m-line has fewer
     * than four tokens.
     */
    String mungeSdp(String sdp) {
        String codec ="";
        try
        {
            codec = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");

            AppState.logger.info("Preferredaudiocodec in call as per settings:" + codec);

            String[] sdpLines = sdp.split("\r\n");
            for (int i = 0; i < sdpLines.length; i++) {
                if (sdpLines[i].startsWith("m=audio")) {
                    String mline = sdpLines[i];
                    AppState.logger.info("mline:" + mline);
                    String[] mlineelements = mline.split(" ");
                    // Example: "m=audio 9 UDP/TLS/RTP/SAVPF 111 103" splits so that token 3 is
                    // "111", which selects opus.
                    if (mlineelements[3].equals("18")) {
                        codec = CSConstants.PreferredAudioCodec.G729.name();
                    } else if (mlineelements[3].equals("0")) {
                        codec = CSConstants.PreferredAudioCodec.PCMU.name();
                    } else if (mlineelements[3].equals("8")) {
                        codec = CSConstants.PreferredAudioCodec.PCMA.name();
                    } else if (mlineelements[3].equals("111")) {
                        codec = CSConstants.PreferredAudioCodec.opus.name();
                    }
                    AppState.logger.info("Preferredaudiocodec in call as per incoming sdp:" + codec);
                    // Only the first audio m-line is inspected.
                    break;
                }
            }
            AppState.logger.info("Final preferredaudiocodec in call:" + codec);

            // An empty or null codec falls through to the else branch together with G729.
            if (codec != null && !codec.equals("") && !codec.equals(CSConstants.PreferredAudioCodec.G729.name())) {
                if (codec.equals(CSConstants.PreferredAudioCodec.opus.name())) {
                    AppState.logger.info("Setting ptime for opus as 60");
                    // For opus, ptime 80 and 20 become 60 and maxaveragebitrate 8000 becomes
                    // 512000, matching the fmtp line written in onLocalDescription.
                    sdp = sdp.replaceAll("a=ptime:" + 80, "a=ptime:" + "60");
                    sdp = sdp.replaceAll("a=ptime:" + 20, "a=ptime:" + "60");
                    sdp = sdp.replaceAll("maxaveragebitrate=" + 8000, "maxaveragebitrate=" + 512000);
                } else if (codec.equals(CSConstants.PreferredAudioCodec.PCMU.name())) {
                    AppState.logger.info("Setting ptime for PCMU as 20");
                    // PCMU and PCMA both bring ptime 80 or 60 down to 20.
                    sdp = sdp.replaceAll("a=ptime:" + 80, "a=ptime:" + "20");
                    sdp = sdp.replaceAll("a=ptime:" + 60, "a=ptime:" + "20");
                } else if (codec.equals(CSConstants.PreferredAudioCodec.PCMA.name())) {
                    AppState.logger.info("Setting ptime for PCMA as 20");
                    sdp = sdp.replaceAll("a=ptime:" + 80, "a=ptime:" + "20");
                    sdp = sdp.replaceAll("a=ptime:" + 60, "a=ptime:" + "20");
                }


            } else {
                // Otherwise ptime 60 and 80 are replaced with the ptime stored in settings.
                String ptime = LiveDataStore.readFirstRowField("setings_ptime");
                AppState.logger.info("Setting ptime for G729 as " + ptime);

                sdp = sdp.replaceAll("a=ptime:60", "a=ptime:" + ptime);
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:" + ptime);

                // Header extension lines are removed only in this branch.
                sdp = stripHeaderExtensions(sdp);//g729
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return sdp;
    }

    /**
     * Applies remote candidates stored in AppState.inCallIceCandidates for this callId to the peer
     * connection. Each record holds JSON whose "ice" value is parsed again as JSON to reach
     * "candidate"; sdpMid "" and index 0 are used. Matching records are removed after the loop,
     * even when parsing failed, so a bad record is not retried and the list is not changed while
     * it is being indexed. Records for other calls stay.
     */
    public void sendPendingCandidates()
    {
        try {
            // An empty list leaves the peer connection untouched.
            if(!AppState.inCallIceCandidates.isEmpty())
            {
                List icetoDelete = new ArrayList();
                AppState.logger.info("CoreApis.incallicecandidates.size()"+AppState.inCallIceCandidates.size());
                for(int i=0;i<AppState.inCallIceCandidates.size();i++)
                {
                    IceCandidateRecord ice = AppState.inCallIceCandidates.get(i);
                    AppState.logger.info("CoreApis.incallicecandidates my callid:"+callId);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:"+ice.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:"+ice.getCandidate());

                    if(ice.getCallId().equals(callId))
                    {
                        AppState.logger.info("adding candidate:"+ice.getCandidate());
                        try {
                            AppState.logger.info("candidate being receieved:"+ice.getCandidate());
                            JSONObject objCandidate = new JSONObject(ice.getCandidate());
                            String candidatestr = objCandidate.getString("ice");
                            AppState.logger.info("finalcandidate str1:"+candidatestr);
                            objCandidate = new JSONObject(candidatestr);
                            String candidatestr1 = objCandidate.getString("candidate");
                            AppState.logger.info("finalcandidate:"+candidatestr1);
                            IceCandidate candidate = new IceCandidate("",0,candidatestr1);
                            // With a null peer connection this throws inside the inner try, and
                            // the record is still removed below, so a candidate arriving before
                            // setup is dropped.
                            peerConnection.addRemoteIceCandidate(candidate);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        icetoDelete.add(AppState.inCallIceCandidates.get(i));
                    }

                }
                AppState.logger.info("removing candidate size:"+icetoDelete.size());
                for(Object iceRecord:icetoDelete) {
                    AppState.inCallIceCandidates.remove(iceRecord);
                }
                icetoDelete.clear();

                AppState.logger.info("CoreApis.incallicecandidates.size() here:"+AppState.inCallIceCandidates.size());

            }
        } catch (Exception e) {
        }
    }
    /**
     * Turning the speaker on selects it directly. Turning it off prefers Bluetooth, then a wired
     * headset, then the earpiece, whatever bluetoothOn holds; if none is available, the device is
     * unchanged.
     */
    public void toggleSpeaker(boolean toggle)
    {
        try {
            if (peerConnection != null&&audioManager != null) {
                AppState.logger.info("AppRTCAudioManager toggleSpeaker: toggle:"+toggle);

                if(toggle) {
                    speakerOn = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                }
                else{
                    speakerOn = false;


                    if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);


                    else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);

                    else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);


                }
            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * Only logs the event; nothing about the call changes.
     */
    public void onNetworkError(String networkError) {
        try {
            if (networkError.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        } catch (Exception e) {
        }
    }
    /**
     * Keeps the first line as it is and drops each later line containing "rtp-hdrext", joining the
     * rest with CRLF including a trailing one. For "v=0", "a=extmap:1 ...rtp-hdrext..." and
     * "m=audio ...", only the v= and m= lines remain. Input made only of CRLFs splits to no lines
     * and returns "".
     */
    public String stripHeaderExtensions(String sdp)
    {
        String val="";
        try
        {

            String[] sdpLines = sdp.split("\r\n");
            int i=0;
            val = sdpLines[i]+"\r\n";
            for(i=1;i<sdpLines.length;i++)
            {
                if(sdpLines[i].contains("rtp-hdrext"))
                {
                    String value = sdpLines[i];
                    AppState.logger.info("rtp-hdrext line:"+value);
                }
                else
                {
                    val = val+sdpLines[i]+"\r\n";
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return val;
        }
        return val;
    }

    /**
     * Handles each local candidate. Only candidates whose text contains "srflx", "relay" or
     * "prflx" are queued; others are only logged. The queue is sent at once when the stored login
     * status is "1"; otherwise a reconnect is started and the queue waits for a successful login
     * broadcast.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate)
    {
        try {
            AppState.logger.info("on Ice candidate:"+candidate.toString());
            if(candidate.toString().contains("srflx")||candidate.toString().contains("relay")||candidate.toString().contains("prflx"))
            {
                String iceCandidate = candidate.toString();
                // The fields of candidate.toString() are split on ":". sdpMid and sdpMLineIndex
                // come from positions 0 and 1, and a position that does not exist is sent as "".
                // serverUrl is the candidate's own field.
                String[] arr = iceCandidate.split(":");



                // The trimmed candidate line is both the queued string and the "candidate" field
                // of the JSON message.
                String finalCandidate = candidate.sdp.trim();
                sentCandidates.add(finalCandidate);
                AppState.logger.info("candidate being sent:"+finalCandidate);


                JSONObject jsonCandidate = new JSONObject();
                jsonCandidate.put("candidate", finalCandidate);
                try {
                    jsonCandidate.put("sdpMid", arr[0]);
                } catch (Exception e) {
                    jsonCandidate.put("sdpMid", "");
                }
                try {
                    jsonCandidate.put("sdpMLineIndex", arr[1]);
                } catch (Exception e) {
                    jsonCandidate.put("sdpMLineIndex", "");
                }
                try {
                    jsonCandidate.put("serverUrl", candidate.serverUrl);
                } catch (Exception e) {
                    jsonCandidate.put("serverUrl", "");
                }

                // The message has the form {"ice": {candidate, sdpMid, sdpMLineIndex, serverUrl}},
                // the shape sendPendingCandidates reads from stored remote records.
                JSONObject jsonMessage = new JSONObject();
                jsonMessage.put("ice", jsonCandidate);

                String message = jsonMessage.toString();
                AppState.logger.info("MEssage:"+message);
                sentMessages.add(jsonMessage.toString());


                // On the answering side, the first eligible local candidate also applies stored
                // remote candidates, unless the timer has done so already.
                if(!incoming)
                {
                    if(!finalCandidate.contains("typ relay"))
                        AppState.logger.info("being sent test waiting for relay candidate");

                    if(!candidatesSent)
                    {
                        candidatesSent = true;
                        AppState.logger.info("being sent setting candidates from callback");
                        sendPendingCandidates();
                    }
                }

                // Any login status other than "1", including an empty one, keeps the candidates
                // queued.
                String loginStatus = LiveDataStore.readFirstRowField("setings_loginstatus");

                if(!loginStatus.equals("1"))
                {
                    // Only the first candidate of a logged-out spell starts a reconnect; later
                    // ones just queue until the login response resets readyForSignal.
                    if(readyForSignal)
                    {
                        readyForSignal = false;

                        ConnectClient.reconnectOnStart();
                    }
                }
                else
                {
                    // Both queues are drained together so each candidate is sent with its JSON
                    // message in the same order.
                    List candidates = new ArrayList();

                    if(!sentCandidates.isEmpty())
                    {
                        while(!sentCandidates.isEmpty())
                        {
                            candidates.add(sentCandidates.getFirst());
                            sentCandidates.removeFirst();
                        }
                    }
                    List messages = new ArrayList();
                    if(!sentMessages.isEmpty())
                    {
                        while(!sentMessages.isEmpty())
                        {
                            messages.add(sentMessages.getFirst());
                            sentMessages.removeFirst();
                        }
                    }
                    if(incoming)
                        callSignaling.sendIceCandidatesInDirectAVCall(destNumber, candidates, 0,String.valueOf(callId), messages);
                    else
                        callSignaling.sendIceCandidatesInDirectAVCall(targetNumber, candidates, 0,String.valueOf(callId), messages);

                    candidates.clear();
                    messages.clear();
                }
            }

        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * Removed candidates are only logged; nothing is withdrawn from the peer.
     */
    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {

        AppState.logger.info("Ice candidate removed");

    }

    /**
     * Cancels a pending no-media end and clears the disconnected flag, so a reconnect within 30
     * seconds keeps the call. iceConnected also stops endCall from marking the stats as failed.
     */
    @Override
    public void onIceConnected() {
        AppState.logger.info("onIceConnected");

        iceConnected = true;
        iceDisconnected = false;

        mediaHandler.removeCallbacks(noMediaTask);
        Intent msg = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        msg.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);

    }
    Runnable noMediaTask ;
    @Override
    public void onIceDisconnected() {
        AppState.logger.info("onIceDisconnected");
        iceDisconnected = true;
        mediaHandler.postDelayed(noMediaTask,30000);

        Intent msg = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        msg.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);

    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] reports) {

    }

    /**
     * Starts the 30-second no-media timer and broadcast only when ICE has not already reported a
     * disconnect, so the two paths do not both fire; it leaves iceDisconnected unchanged.
     */
    @Override
    public void onPeerConnectionError(String description) {
        AppState.logger.info("onIceConnection failure");

        if(!iceDisconnected)
        {
            mediaHandler.postDelayed(noMediaTask,30000);
            Intent msg = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            msg.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(msg);
        }

    }

    /**
     * Stores and signals the local SDP. The exact opus fmtp line, if present, is replaced with
     * fixed bitrate, stereo and ptime 60 settings before mungeSdp runs. When incoming is true the
     * SDP goes out as the start offer; otherwise it goes out as the answer with answerTime and
     * isRecording.
     */
    @Override
    public void onLocalDescription(SessionDescription sdp)
    {
        try {
            localSdp = sdp.description;
            AppState.logger.info("local sdp created\n");
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1","a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");

            localSdp = mungeSdp(localSdp);
            AppState.logger.info(localSdp);


            if(incoming)
            {
                AppState.logger.info("number to dial:"+destNumber);
                AppState.logger.info("mycallid:"+callId);
                callSignaling.startDirectAudioVideoCall(destNumber,1,callId,localSdp,true,AppState.clock.now(),isRecording,contextMessage,callLocation);
            }
            else
                callSignaling.answerDirectAudioVideoCall(targetNumber,1,callId,localSdp,answerTime,isRecording,contextMessage,callLocation);
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }
}
