/*
 * Runs a single peer-to-peer video call on top of PeerConnectionClient, with the screen as its
 * local video source. startCall must run first. It registers the broadcast receiver, picks an
 * audio route, sets up both renderers and starts the no-answer timer. It then builds the peer
 * connection on a worker thread and either sends an offer or applies the remote offer and answers
 * it. SDP and ICE candidates go out through ChatRequestSender from the PeerConnectionEvents
 * callbacks, and replies come back as local broadcasts that CallEventReceiver routes to
 * handleAnswer, addQueuedIceCandidates and endCall. The three Handler timers, the queued
 * candidates and the call-log row stamped with callStartTime are the state that endCall tears down
 * and finalizes.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.ice.IceCandidateRecord;
import app.state.AppState;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

/**
 * Each instance serves one call: callId, the timers and the candidate queues belong to it.
 * isIncomingCall, incomingNumber, mediaType and the screen-capture permission result are static,
 * so every instance shares them.
 */
public class VideoCallManager implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * Created inside the worker thread started by startCall, so it stays null until that thread
     * runs. sendDtmf, setMicEnabled, setVideoEnabled, toggleSpeaker and switchAudioRoute check it
     * and do nothing before then.
     */
    PeerConnectionClient peerClient;
    /**
     * Assigned in startCall. It is removed from noAnswerHandler by handleAnswer, by the answering
     * path of startCall and by endCall.
     */
    Runnable noAnswerTimer;
    Runnable candidateTimer;
    /**
     * Posted 30000 ms after an ICE disconnect or a peer connection error, and cancelled by
     * onIceConnected and endCall.
     */
    Runnable noMediaTimer;
    /**
     * createVideoCapturer only builds a screen capturer when this holds -1 (Activity.RESULT_OK)
     * and then passes the paired intent to ScreenCapturerAndroid; the caller must set both before
     * startCall.
     */
    public static int mediaProjectionResultCode;
    public static Intent mediaProjectionIntent;
    public static List pendingCalls = new ArrayList();
    /**
     * Remembers that the speaker was chosen, so toggleSpeaker(false) can go back to it. startCall
     * sets it when neither Bluetooth nor a wired headset is present, and endCall clears it.
     */
    static boolean speakerPhoneEnabled = false;
    boolean bluetoothActive = false;

    public boolean audioEnabled = true;
    public boolean videoEnabled = true;
    /**
     * startCall fills this from its isOutgoing argument, so it is true on the side that creates
     * the offer. onLocalDescription, onIceCandidate, terminateCall, endCall and the receiver
     * branch on it to pick remoteNumber or incomingNumber as the peer.
     */
    public static boolean isIncomingCall = false;
    /**
     * Holds the myDeviceId argument of startCall; it is the destination for SDP and candidates
     * when isIncomingCall is false.
     */
    public static String incomingNumber = "";
    PeerConnectionClient.PeerConnectionParameters peerParams;
    EglBase eglBase = null;
    public String remoteNumber = "";
    /**
     * Set by onIceDisconnected and cleared by onIceConnected, so that onPeerConnectionError does
     * not post noMediaTimer a second time while a disconnect is already pending.
     */
    boolean iceDisconnected = false;
    /**
     * Allows only one ConnectClient.reconnectOnStart per logged-out stretch in onIceCandidate; a
     * successful login response sets it back to true.
     */
    boolean firstCandidatePending = true;
    /**
     * Makes sure the queued remote candidates are applied only once from the two triggers it
     * guards: the first local candidate on the answering side, and the candidate timer.
     */
    boolean candidatesSent = false;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs this object, so the
     * timers below run on that thread.
     */
    final Handler candidateHandler = new Handler();

    int mediaRetryCount = 0;

    int pendingCount = 0;

    /**
     * Passed as the first argument to every LiveDataStore.updateCallLog call. The receiver resets
     * it to the same time the call-log row is inserted with, so later updates use that stamp.
     */
    long callStartTime = 0;
    /**
     * Start of the duration written to the call log. startCall sets it, and handleAnswer sets it
     * again when the remote answer arrives.
     */
    long answerTime = 0;
    final Handler callTimerHandler = new Handler();
    final Handler noAnswerHandler = new Handler();
    final Handler noMediaHandler = new Handler();
    ChatRequestSender callApi = new ChatRequestSender();
    Random random = new Random();
    List queuedCandidates = new ArrayList();
    List queuedMessages = new ArrayList();
    List queuedEvents = new ArrayList();
    AppRTCAudioManager audioManager = null;
    boolean useDisplayMetrics = false;

    String callId = "";
    boolean localVideoEnabled = true;
    String localSdp = "";
    /**
     * Two parallel queues: one holds raw candidate strings and the other their JSON messages. They
     * are drained together and sent as one request when the login status is "1", or after a later
     * successful login.
     */
    LinkedList localCandidates = new LinkedList();
    LinkedList localMessages = new LinkedList();
    public static int sessionCounter = 0;
    RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    public static String mediaType = "audio";
    boolean hdEnabled = true;
    /**
     * Tick length of noAnswerTimer; 30 ticks of 1000 ms end an unanswered call after about 30
     * seconds.
     */
    int noAnswerDelayMs = 1000;
    boolean proximityEnabled = true;
    /**
     * Decides whether endCall writes a real duration or "0". It is true from the start on the
     * answering side and becomes true on the offering side in handleAnswer.
     */
    boolean callConnected = false;

    /**
     * registerReceivers replaces this with a fresh instance, and endCall unregisters whatever
     * instance the field holds at that moment.
     */
    CallEventReceiver eventReceiver = new CallEventReceiver();
    /**
     * The renderers are kept only so that endCall can release them.
     */
    CSSurfaceViewRenderer localRenderer = null;
    CSSurfaceViewRenderer remoteRenderer = null;

    /**
     * When true, startCall starts recording and endCall stops it; the flag is also sent in the
     * start and answer requests.
     */
    boolean recordingEnabled = true;
    String callerName = "";
    String callerLabel = "";

    /**
     * Returns null when the stored permission code is not -1 or when building the capturer throws;
     * that null is passed straight on to createPeerConnection.
     */
    private VideoCapturer createVideoCapturer() {
        VideoCapturer videoCapturer = null;
        try {
            if (mediaProjectionResultCode == -1) {
                videoCapturer =new ScreenCapturerAndroid(mediaProjectionIntent, new MediaProjection.Callback() {
                    @Override
                    public void onStop() {
                        // Only logs; revoking capture here does not end the call.
                        AppState.logger.info("User revoked permission to capture the screen.");
                    }
                });
            } else {
                AppState.logger.info("User didn't give permission to capture the screen.");
            }
        }catch (Exception e){
            ConnectClient.logException(e);
        }
        return videoCapturer;
    }
    /**
     * Uses getRealMetrics, which reports the full display size including system decoration areas.
     * It is read only when useDisplayMetrics is true, and it then replaces the configured width
     * and height.
     */
    private DisplayMetrics getDisplayMetrics(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager =
                (WindowManager) CACommonService.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        return displayMetrics;
    }
    /**
     * Logs only for the network-error action. The receiver also passes the start-success action,
     * which matches nothing here, and a null argument throws inside the try and is swallowed.
     */
    public void handleNetworkError(String errorEvent) {
        try {

            if (errorEvent.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing until the worker thread in startCall has created peerClient.
     */
    public void sendDtmf(String tones, int duration, int gap) {
        try {
            if (peerClient != null) {
                peerClient.sendDTMF(tones, duration, gap);
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Tears the call down in stages: audio reset, peer close, receiver and timer cancellation,
     * call-log write and broadcast, renderer release and stop recording. Each stage has its own
     * try, so a failure in one does not skip the stages after it. The list is read only on the
     * UserTerminated, not connected, isIncomingCall-false path, which needs the peer number at
     * index 0 and the call id at index 1.
     */
    public void endCall(String reason, List dstmmnumberlst) {

        try{
            ConnectClient.onBackgrounded();
            if (audioManager != null) {
                audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                audioManager.stop();
            }
            speakerPhoneEnabled = false;
            bluetoothActive = false;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            AppState.logger.info("Yes closing reason:"+reason);
            // Only the UserTerminated reason passes true to close; every other reason passes
            // false.
            if(reason.equals("UserTerminated")){
                peerClient.close(callId,true);
            }else {
                peerClient.close(callId,false);
            }

        }catch (Exception e){ }

        try {
            // Unregisters the receiver and removes all three timers, so a timer tick cannot
            // re-enter endCall after teardown.
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(eventReceiver);
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            noMediaHandler.removeCallbacks(noMediaTimer);
            candidateHandler.removeCallbacks(candidateTimer);
        }catch (Exception e){ }
        try{
            long endTime = AppState.clock.now();
            // The start-to-end difference is only logged; the stored durations below count from
            // answerTime instead.
            String difference = String.valueOf((endTime - callStartTime)/1000);
            AppState.logger.info("difference in sec duration:"+difference);
            AppState.logger.info("destinationnumbettocall:"+remoteNumber);

            // CSCALL_CALLENDED, which comes from the remote end request, only writes the duration.
            // NOANSWER and NOMEDIA also broadcast their event with the call id, and any other
            // reason writes nothing.
            if (!reason.equals(CSEvents.CSCALL_CALLENDED)) {
                if (reason.equals(CSEvents.CSCALL_NOANSWER)) {
                    LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");
                    Intent i = new Intent(CSEvents.CSCALL_NOANSWER);
                    i.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
                } else if (reason.equals("UserTerminated")) {
                    if (callConnected) {
                        // Integer division drops the milliseconds; for example, answerTime 10000
                        // and endTime 75900 give 65900 / 1000 = 65 seconds.
                        long callDuration =(endTime - answerTime) / 1000;
                        LiveDataStore.updateCallLog(callStartTime,"calllog_duration",String.valueOf(callDuration));

                    } else {
                        // When isIncomingCall is true the row already exists, so it gets duration
                        // "0". Otherwise a new row is inserted, stamped with the current time.
                        if(isIncomingCall){
                            LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");
                        }else {
                            callStartTime = AppState.clock.now();

                            // Uses the contact_name of the first matching contact row, or
                            // "Unknown" when there is no match or the name is empty.
                            Cursor queryResult = LiveDataStore.queryContactByNumber((String) dstmmnumberlst.get(0));
                            String contactName = "";
                            if (queryResult.getCount() > 0) {
                                queryResult.moveToNext();
                                contactName = queryResult.getString(queryResult
                                        .getColumnIndexOrThrow("contact_name"));
                            }

                            queryResult.close();
                            if (contactName.equals("")) {
                                contactName = "Unknown";
                            }
                            // The row uses list index 0 as the number and index 1 as the call id,
                            // which is exactly what terminateCall supplies. CSCALL_CALLLOGUPDATED
                            // tells listeners to reload.
                            LiveDataStore.insertCallLog(contactName, (String) dstmmnumberlst.get(0), "INCOMING VIDEO CALL",callStartTime,"0", "",(String) dstmmnumberlst.get(1));
                           Intent i = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                       LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);

                        }

                    }
                } else if (reason.equals(CSEvents.CSCALL_NOMEDIA)) {
                    if (callConnected) {
                        long timeDiff = endTime - answerTime;
                        long callDuration =timeDiff / 1000;
                        LiveDataStore.updateCallLog(callStartTime,"calllog_duration",String.valueOf(callDuration));

                    } else {
                        LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");
                    }
                    Intent i = new Intent(CSEvents.CSCALL_NOMEDIA);
                    i.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
                }
            }else{
                if (!callConnected) {
                    LiveDataStore.updateCallLog(callStartTime,"calllog_duration","0");
                } else {
                    long callDuration =(endTime - answerTime) / 1000;
                    LiveDataStore.updateCallLog(callStartTime,"calllog_duration",String.valueOf(callDuration));

                }
            }
            localRenderer.release();
            remoteRenderer.release();
            // Stops the recording only under the same flag that started it in startCall.
            if(recordingEnabled){
                peerClient.stopRecording(callId);
            }
        }catch (Exception e){ }

    }

    /**
     * true routes audio to Bluetooth. false goes back to the speaker if it was chosen, else to a
     * wired headset, else to the earpiece, and leaves the route unchanged if none of these is
     * present.
     */
    public void toggleSpeaker(boolean toggle) {
        try {
            if (peerClient == null || audioManager == null) {
                return;
            }
            AppState.logger.info("AppRTCAudioManager toggleSpeaker: toggle:"+toggle);
            if (toggle) {
                bluetoothActive = true;
                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
            } else {
                bluetoothActive = false;
                if (speakerPhoneEnabled) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                } else {
                    if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }
            }
        } catch (Exception e) {ConnectClient.logException(e);}

    }

    /**
     * Must run before any other call method. Everything before the worker thread runs on the
     * caller's thread, while the peer connection, offer or answer are built on a new thread that
     * this method does not wait for.
     */
    public void startCall(boolean isOutgoing, String myDeviceId, String remoteDevice,String offerSdp,
                          String myCallId, CSSurfaceViewRenderer cslocalrenderer, CSSurfaceViewRenderer csremoterenderer, CSPercentFrameLayout localLayout, CSPercentFrameLayout remoteLayout,String callerName,String callerLabel) {
        try {

            eglBase = EglBase.create();
            this.callerName =callerName;
            this.callerLabel = callerLabel;
            this.callStartTime = AppState.clock.now();
            this.answerTime = AppState.clock.now();
            this.callId = myCallId;
            // isIncomingCall takes the isOutgoing value, while incomingNumber always takes
            // myDeviceId.
            this.isIncomingCall = isOutgoing;
            this.incomingNumber = myDeviceId;
            // Registered before anything is sent, so the start, answer and candidate replies
            // cannot arrive unheard.
            registerReceivers();
            if (isOutgoing) {
                remoteNumber = remoteDevice;

            } else {
                remoteNumber = myDeviceId;
                // The answering side counts as connected from the start, so its stored duration
                // runs from the answerTime set above.
                callConnected = true;
            }


            audioManager = new AppRTCAudioManager(CACommonService.context);
            eglBase = EglBase.create();
            if(audioManager !=null){
                // Initial route priority is Bluetooth, then a wired headset, then the speaker.
                // Only the speaker case sets speakerPhoneEnabled, and only the Bluetooth case sets
                // bluetoothActive.
                if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    bluetoothActive = true;
                }else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);

                } else {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    speakerPhoneEnabled = true;
                }
            }else {
                AppState.logger.info("YES audioManager is null");
            }

            // Both renderers share this EGL context with the peer connection. The local view is
            // placed as a media overlay so it draws above the remote view.
            cslocalrenderer.init(eglBase.getEglBaseContext(), null);
            csremoterenderer.init(eglBase.getEglBaseContext(), null);
            cslocalrenderer.setZOrderMediaOverlay(true);

            localRenderer = cslocalrenderer;
            remoteRenderer = csremoterenderer;
            csremoterenderer.setScalingType(scalingType);
            csremoterenderer.setMirror(false);
            cslocalrenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            cslocalrenderer.setMirror(false);
            cslocalrenderer.requestLayout();
            csremoterenderer.requestLayout();


            // Ends the call as unanswered after 30 ticks without an answer
            noAnswerTimer = new Runnable() {
                // Per-runnable tick count; it is never reset, so the total runs from the first
                // post.
                int noAnswerCount = 0;
                @Override
                public void run() {
                    // Reposts itself before checking the count, so it keeps running until removed.
                    // At tick 30 endCall removes the post that was just queued.
                    noAnswerHandler.postDelayed(this, noAnswerDelayMs);
                    noAnswerCount++;
                    if (noAnswerCount >= 30){
                        // Tells the peer the call ended with code 487 and phrase "NoAnswer" before
                        // the local teardown.
                        callApi.endDirectAudioVideoCall(remoteNumber,2,callId,AppState.clock.now(),487,"NoAnswer",VideoCallManager.this.callerName,VideoCallManager.this.callerLabel);
                        List list = new ArrayList();
                        endCall(CSEvents.CSCALL_NOANSWER,list);}
                }
            };
            noAnswerHandler.postDelayed(noAnswerTimer, noAnswerDelayMs);
            noMediaTimer = new Runnable() {
                @Override
                public void run() {
                    // Clears any other pending posts of this runnable, since repeated disconnect
                    // callbacks can each post one.
                    noMediaHandler.removeCallbacks(noMediaTimer);
                    // Sends "NoMedia" with code 415 to whichever number is the peer for this side,
                    // then ends the call locally with an empty list, which the NOMEDIA branch of
                    // endCall never reads.
                    if (isIncomingCall) {
                        callApi.endDirectAudioVideoCall(remoteNumber, 2, callId, AppState.clock.now(), 415,"NoMedia",VideoCallManager.this.callerName,VideoCallManager.this.callerLabel);
                    } else {
                        callApi.endDirectAudioVideoCall(incomingNumber, 2, callId, AppState.clock.now(),415,"NoMedia",VideoCallManager.this.callerName,VideoCallManager.this.callerLabel);
                    }
                    List list = new ArrayList();
                    endCall(CSEvents.CSCALL_NOMEDIA, list);

                }
            };
            // Reads settings and builds the peer connection off the caller's thread. Any later use
            // of peerClient depends on this thread having reached the line that creates it.
            Thread makeAudioThread = new Thread(new Runnable() {
                @Override
                public void run() {


                    String prefaudiocodec = CSConstants.PreferredAudioCodec.opus.name();
                    String prefvideocodec = "VP8";
                    String prefheight = "";
                    String prefwidth ="";
                    int defaultwidth = 320;
                    int defaultheight = 240;
                    try {
                        // An exception at any read or parse keeps the values already assigned. For
                        // example, width "640" with height "abc" gives 640 x 240.
                        prefaudiocodec = LiveDataStore.readFirstRowStringAlt("mediasettings_prefaudiocodec");
                        prefvideocodec = LiveDataStore.readFirstRowField("setings_preferred_video_codec");
                        prefwidth = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideowidth");
                        prefheight = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideolength");

                            // An empty stored size becomes 0 here so the fallback below can catch
                            // it.
                            defaultwidth = prefwidth.equals("")? 0 :Integer.parseInt(prefwidth);
                            defaultheight = prefheight.equals("")? 0 :Integer.parseInt(prefheight);



                    }catch (Exception e){}
                    if(prefaudiocodec.equals(""))  {
                        prefaudiocodec = CSConstants.PreferredAudioCodec.opus.name();
                    }
                    if(prefvideocodec.equals("")) {
                        prefvideocodec = "VP8";
                    }
                    // If either dimension is 0, both are reset. For example, width "" with height
                    // "480" gives 0 x 480, which becomes 320 x 240.
                    if(defaultwidth == 0 || defaultheight ==0){
                        defaultwidth = 320;
                        defaultheight = 240;
                    }
                    // The screen's real pixel size replaces whatever the settings gave.
                    if(useDisplayMetrics){
                        DisplayMetrics metrics = getDisplayMetrics();
                        defaultwidth = metrics.widthPixels;
                        defaultheight = metrics.heightPixels;
                    }
                    AppState.logger.info("My preferedwidth:"+prefaudiocodec);
                    AppState.logger.info("My preferedheight:"+prefvideocodec);
                    AppState.logger.info("My preferedwidth:"+defaultwidth);
                    AppState.logger.info("My preferedheight:"+defaultheight);
                    // Only the codec names and the resolved width and height vary per call; every
                    // other positional argument is fixed.
                    peerParams = new PeerConnectionClient.PeerConnectionParameters(true,
                            false, false, defaultwidth, defaultheight, 15, 1000,
                            prefvideocodec,
                            true, false,
                            16,
                            prefaudiocodec,
                            false, false, false, false, false, false, true, false, false, true,

                            null);

                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    // This object is passed as the event listener, so the SDP and ICE callbacks
                    // below are driven by this client.
                    peerClient = new PeerConnectionClient(CACommonService.context, eglBase, peerParams, VideoCallManager.this,callId);
                    peerClient.createPeerConnectionFactory(options);
                    // The screen capturer, possibly null, becomes the local video source together
                    // with both renderers.
                    VideoCapturer vcapture = createVideoCapturer();

                    peerClient.createPeerConnection(cslocalrenderer, csremoterenderer, vcapture,null);

                    // The recording path is <external files
                    // dir>/<recordingsDir>/ScreenShare_<remoteNumber without '+'>_<callId>; for
                    // example, remoteNumber "+100" and callId "abc" give ScreenShare_100_abc.
                    if(recordingEnabled){
                        ConnectClient.createDirectory(AppState.recordingsDir);
                        peerClient.startRecording(
                                CACommonService.context.getExternalFilesDir(null)+ File.separator+AppState.recordingsDir+ File.separator+"ScreenShare_"+remoteNumber.replace("+","")+"_"+callId, callId, "");
                        AppState.logger.info("Recording enabled:" + recordingEnabled);
                        AppState.logger.info("Recordings file path:" + CACommonService.context.getExternalFilesDir(null) + File.separator + AppState.recordingsDir + File.separator + "ScreenShare_" + remoteNumber.replace("+", "") + "_" + callId);
                    }

                    // The offering side only creates the offer; onLocalDescription sends it and
                    // the answer later comes back through the receiver.
                    if (isOutgoing) {
                        remoteNumber = remoteDevice;
                        peerClient.createOffer();
                    } else {
                        remoteNumber = myDeviceId;
                        String sdp = offerSdp;
                        // Applies queued remote candidates on the second tick if no local candidate did it first
                        candidateTimer = new Runnable() {
                            // Counts 2000 ms ticks; the second tick fires about 4 seconds after
                            // the first post.
                            int candidateTimerCount = 0;

                            @Override
                            public void run() {
                                // Like the no-answer timer, it reposts before checking, and on the
                                // second tick removes that fresh post itself.
                                candidateHandler.postDelayed(this, 2000);
                                candidateTimerCount++;
                                if (candidateTimerCount >= 2) {
                                    candidateHandler.removeCallbacks(candidateTimer);
                                    if (!candidatesSent) {
                                        AppState.logger.info("setting candidates from timer");
                                        candidatesSent = true;
                                        addQueuedIceCandidates();
                                    }
                                }
                            }
                        };
                        // Started before the remote offer is applied, so the queued remote
                        // candidates get applied even if no local srflx, relay or prflx candidate
                        // ever appears.
                        candidateHandler.postDelayed(candidateTimer, 2000);
                        // The remote offer must be set before createAnswer. The resulting answer
                        // is sent from onLocalDescription, and because this side is answering, the
                        // no-answer timer is cancelled.
                        SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.OFFER, sdp);
                        peerClient.setRemoteDescription(remoteSdp);
                        peerClient.createAnswer();
                        noAnswerHandler.removeCallbacks(noAnswerTimer);
                    }

                }
            });
            makeAudioThread.start();
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * A non-manual call stores the wanted state in audioEnabled. A manual unmute then applies the
     * stored state instead of true. For example, after setMicEnabled(false, false),
     * setMicEnabled(true, true) keeps the microphone off, while a manual mute always applies.
     */
    public void setMicEnabled(boolean isMic, boolean manual) {
        try {
            if (peerClient != null) {
                if (!manual) {
                    audioEnabled = isMic;
                } else {
                    if (isMic) {
                        isMic = audioEnabled;
                    }
                }
                peerClient.setAudioEnabled(isMic);
            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * On the isIncomingCall side the stored remoteNumber and this.callId are sent and the number
     * and callId arguments go unused. Otherwise the number argument is stored and the callId
     * argument is sent. Returns false only if an exception escapes, and endCall catches its own.
     */
    public boolean terminateCall(String number,String callId,int reasonCode,String reasonPhrase) {
        try {

            if (isIncomingCall) {
                callApi.endDirectAudioVideoCall(remoteNumber, 2, this.callId, AppState.clock.now(), reasonCode, reasonPhrase,callerName,callerLabel);
            } else {
                this.remoteNumber = number;
                callApi.endDirectAudioVideoCall(number, 2, callId, AppState.clock.now(), reasonCode, reasonPhrase,callerName,callerLabel);
            }
            List list = new ArrayList();
            // Builds the two-element list that the UserTerminated path of endCall reads: number
            // first, then the callId argument.
            list.add(remoteNumber);
            list.add(callId);
            endCall("UserTerminated",list);

        } catch (Exception ex) {
            return false;
        }
        return true;
    }
    /**
     * Applies the remote answer, stops the no-answer timer and marks the call connected. It
     * restarts the duration clock at this moment and broadcasts CSCALL_CALLANSWERED with the call
     * id.
     */
    public void handleAnswer(String sdp) {
        try {
            AppState.logger.info("remote sdp created1\n");
            AppState.logger.info(sdp.toString());

            SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
            peerClient.setRemoteDescription(remoteSdp);
            noAnswerHandler.removeCallbacks(noAnswerTimer);
            callConnected = true;
            answerTime = AppState.clock.now();
            Intent i = new Intent(CSEvents.CSCALL_CALLANSWERED);
            i.putExtra("callid",callId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
        }catch (Exception e){}

    }
    /**
     * Turning the speaker off picks Bluetooth, then a wired headset, then the earpiece, in that
     * order of preference. Unlike toggleSpeaker, it never returns to the speaker.
     */
    public void switchAudioRoute(boolean isSpeakerOn) {
        try {
            if (peerClient == null || audioManager == null) {
                return;
            }
            if (isSpeakerOn) {
                speakerPhoneEnabled = true;
                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
            } else {
                speakerPhoneEnabled = false;
                if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                }
            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }
    /**
     * A non-manual call stores videoEnabled and passes false as the second argument. A manual
     * enable applies the stored state, and a manual disable always turns video off. For example,
     * after setVideoEnabled(false, false), setVideoEnabled(true, true) sends videoEnabled=false
     * with isVideo=true.
     */
    public void setVideoEnabled(boolean isVideo, boolean manual) {

        try {
            if (peerClient != null) {
                if (!manual) {
                    videoEnabled = isVideo;
                    peerClient.setVideoEnabled1(isVideo,false ,isVideo);
                } else {
                    if (isVideo) {
                        peerClient.setVideoEnabled1(videoEnabled, true, isVideo);
                    } else {
                        peerClient.setVideoEnabled1(isVideo, true, isVideo);
                    }
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }
    /**
     * Creates a new receiver every time and registers it for eight actions on the local broadcast
     * manager; the receiver filters most of them by call id.
     */
    public void registerReceivers() {

        try {
            eventReceiver = new CallEventReceiver();
            IntentFilter iFilter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter startFilter = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter answerFilter = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter upgradeFilter = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter upgradeFilter2 = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter endFilter = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter errorFilter = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter connectFilter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);

            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, iFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, startFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, answerFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, upgradeFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, endFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, errorFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, upgradeFilter2);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, connectFilter);
        }catch (Exception e){}
    }
    /**
     * Takes entries for this callId from the shared AppState.inCallIceCandidates list, feeds them
     * to peerClient, and then removes them. Entries for other calls stay in the list.
     */
    public void addQueuedIceCandidates() {
        try {
            if (!AppState.inCallIceCandidates.isEmpty()) {
                List itemlist = new ArrayList();
                AppState.logger.info("CoreApis.incallicecandidates.size()"+AppState.inCallIceCandidates.size());
                for (int i = 0; i < AppState.inCallIceCandidates.size(); i++) {
                    IceCandidateRecord iceRecord = (IceCandidateRecord) AppState.inCallIceCandidates.get(i);
                    AppState.logger.info("CoreApis.incallicecandidates my callid:"+callId);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:"+iceRecord.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:"+iceRecord.getCandidate());
                    if (iceRecord.getCallId().equals(callId)) {
                        AppState.logger.info("adding candidate:"+iceRecord.getCandidate());
                        try {
                            AppState.logger.info("candidate being receieved:"+iceRecord.getCandidate());
                            // Each stored candidate is JSON whose "ice" member is itself JSON
                            // text, and the nested "candidate" member is the SDP line that gets
                            // used.
                            JSONObject jsonObj = new JSONObject(iceRecord.getCandidate());
                            String str1 = jsonObj.getString("ice");
                            AppState.logger.info("finalcandidate str1:"+str1);
                            JSONObject jsonObj1 = new JSONObject(str1);
                            String str2 = jsonObj1.getString("candidate");
                            AppState.logger.info("finalcandidate:"+str2);
                            // The candidate gets an empty sdpMid and line index 0, whatever the
                            // sender put in those fields.
                            IceCandidate ic = new IceCandidate("", 0, str2);
                            peerClient.addRemoteIceCandidate(ic);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // An entry is collected for removal even when its parsing failed, so a
                        // malformed entry is dropped and not retried.
                        itemlist.add(AppState.inCallIceCandidates.get(i));
                    }

                }

                AppState.logger.info("removing candidate size:"+itemlist.size());
                // Removal happens after the indexed loop, because removing inside it would shift
                // the indexes still to be visited.
                for (Object item : itemlist) {
                    IceCandidateRecord objItem = (IceCandidateRecord) item;
                    AppState.inCallIceCandidates.remove(objItem);
                }
                itemlist.clear();
                AppState.logger.info("CoreApis.incallicecandidates.size() here:"+AppState.inCallIceCandidates.size());
            }
        } catch (Exception e) {

        }
    }
    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        try {
            AppState.logger.info("onIceCandidate:"+iceCandidate.toString());

            // The test is a substring match on the candidate's text form, so host candidates are
            // neither queued nor sent.
            if (iceCandidate.toString().contains("srflx") || iceCandidate.toString().contains("relay")
                    || iceCandidate.toString().contains("prflx")) {
                // The first two colon-separated fields of the text form are used as sdpMid and
                // line index, and an empty string is used when a field is missing.
                String[] tokens = iceCandidate.toString().split(":");
                String candidate = iceCandidate.sdp.trim();
                AppState.logger.info("candidate being sent:"+candidate);
                ChatRequestSender cmd = new ChatRequestSender();
                localCandidates.add(candidate);

                JSONObject iceobj = new JSONObject();
                iceobj.put("candidate", candidate);
                try {
                    iceobj.put("sdpMid", tokens[0]);
                } catch (Exception e) {
                    iceobj.put("sdpMid", "");
                }
                try {
                    iceobj.put("sdpMLineIndex", tokens[1]);
                } catch (Exception e) {
                    iceobj.put("sdpMLineIndex", "");
                }
                try {
                    iceobj.put("serverUrl", iceCandidate.serverUrl);
                } catch (Exception e) {
                    iceobj.put("serverUrl", "");
                }

                JSONObject covertedobj = new JSONObject();
                covertedobj.put("ice",iceobj);
                String message = covertedobj.toString();
                AppState.logger.info("MEssage:"+message);
                localMessages.add(message);

                // On the answering side, the first qualifying local candidate applies the queued
                // remote candidates, unless the candidate timer already did so.
                if (!isIncomingCall) {
                    if (!candidate.contains("typ relay")) {
                        AppState.logger.info("being sent test waiting for relay candidate");
                    }
                    if (!candidatesSent) {
                        candidatesSent = true;
                        AppState.logger.info("being sent setting candidates from callback");

                        addQueuedIceCandidates();
                    }

                }

                // A stored login status of "1" drains both queues into a single send to the peer
                // for this side. Any other status keeps them queued for the login-response branch
                // of the receiver.
                String loginStatus = LiveDataStore.readFirstRowField("setings_loginstatus");
                if (loginStatus.equals("1")) {
                    List localcandidateslst = new ArrayList();
                    if (!localCandidates.isEmpty()) {
                        while (!localCandidates.isEmpty()) {
                            localcandidateslst.add(localCandidates.getFirst());
                            localCandidates.removeFirst();
                        }
                    }
                    List localmessages = new ArrayList();
                    if (!localMessages.isEmpty()) {
                        while (!localMessages.isEmpty()) {
                            localmessages.add(localMessages.getFirst());
                            localMessages.removeFirst();
                        }
                    }

                    if (isIncomingCall) {
                        cmd.sendIceCandidatesInDirectAVCall(remoteNumber, localcandidateslst, 0, String.valueOf(callId),localmessages);
                    }else {
                        cmd.sendIceCandidatesInDirectAVCall(incomingNumber, localcandidateslst, 0, String.valueOf(callId),localmessages);
                    }
                    localcandidateslst.clear();
                    localmessages.clear();

                }else {
                    // While logged out, only the first candidate triggers a reconnect; later ones
                    // just queue.
                    if(firstCandidatePending){
                        firstCandidatePending = false;
                        ConnectClient.reconnectOnStart();


                    }


                }


            }
        }catch (Exception ex){
            ConnectClient.logException(ex);
        }

    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        AppState.logger.info("Ice candidate removed");
    }

    @Override
    public void onIceConnected() {
        // Media is flowing, so the pending no-media timeout is cancelled and listeners get
        // CSCALL_MEDIACONNECTED.
        AppState.logger.info("onIceConnected");
        iceDisconnected = false;
        noMediaHandler.removeCallbacks(noMediaTimer);

        Intent i = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        i.putExtra("callid",callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
    }

    @Override
    public void onIceDisconnected() {
        // Gives the link 30 seconds to recover before noMediaTimer ends the call with NOMEDIA.
        iceDisconnected = true;
        noMediaHandler.postDelayed(noMediaTimer, 30000);
        Intent i = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        i.putExtra("callid",callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
    }

    @Override
    public void onLocalDescription(SessionDescription event) {
        try {
            localSdp = event.description;
            AppState.logger.info("local sdp created\n");
            // Rewrites the Opus format line and caps the packet time
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1","a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\n" +
                    "a=ptime:60\n" +
                    "a=maxptime:120");
            String preAudioCodec = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");
            // A ptime of 80 is lowered to 60 when the preferred audio codec is Opus or none is
            // set; it is left alone for other codecs.
            if((preAudioCodec !=null) && (!preAudioCodec.equals(""))){
                if(!preAudioCodec.equals(CSConstants.PreferredAudioCodec.opus.name())){
                    AppState.logger.info("not removing ptime for other codecs except opus");
                }else {
                    AppState.logger.info("removing ptime for opus which is 80");
                    localSdp = localSdp.replace("a=ptime:80","a=ptime:60");
                }
            }else {
                AppState.logger.info("removing ptime for opus which is 80");

                localSdp = localSdp.replace("a=ptime:80","a=ptime:60");
            }
            // The offering side starts the call with its offer, and the answering side sends its
            // answer stamped with answerTime.
            if (isIncomingCall) {
                AppState.logger.info("number to dial:"+remoteNumber);
                AppState.logger.info("mycallid:"+callId);
                callApi.startDirectAudioVideoCall(remoteNumber, 2, callId, localSdp, true,AppState.clock.now(),recordingEnabled,callerName,callerLabel);
            }else {
                callApi.answerDirectAudioVideoCall(incomingNumber, 2,callId, localSdp, answerTime,recordingEnabled,callerName,callerLabel);
            }
        }catch (Exception e){
            ConnectClient.logException(e);
        }

    }

    @Override
    public void onPeerConnectionClosed() {

    }

    @Override
    public void onPeerConnectionError(String s) {
        AppState.logger.info("onIceConnection failure");
        // Skipped when a disconnect already posted the no-media timer, so the same failure does
        // not start two countdowns.
        if (!iceDisconnected) {
            noMediaHandler.postDelayed(noMediaTimer, 30000);
            Intent i = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            i.putExtra("callid",callId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
        }
    }

    @Override
    public void onPeerConnectionStatsReady(StatsReport[] statsReports) {

    }

    /**
     * Routes local broadcasts by action. Every action except network error and login response must
     * carry a "callid" extra equal to callId, and a missing extra throws inside the try, so that
     * broadcast is ignored.
     */
    public class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                    String errorEvent = CSEvents.CSCLIENT_NETWORKERROR;
                    handleNetworkError(errorEvent);
                } else if (intent.getAction().equals("directAudioVideoCallStartRessuccess") && intent.getStringExtra("callid").equals(callId)) {
                    String event = "directAudioVideoCallStartRessuccess";
                    handleNetworkError(event);
                    String contactName = "";
                    Cursor queryResult = LiveDataStore.queryContactByNumber(remoteNumber);
                    if (queryResult.getCount() > 0) {
                        queryResult.moveToNext();
                        contactName = queryResult.getString(queryResult
                                .getColumnIndexOrThrow("contact_name"));
                    }
                    queryResult.close();
                    if (contactName.equals("")) {
                        contactName = "Unknown";
                    }
                    // The outgoing log row is stamped with a new callStartTime, which later
                    // updateCallLog calls from endCall reuse.
                    callStartTime = AppState.clock.now();

                    LiveDataStore.insertCallLog(contactName, remoteNumber, "OUTGOING VIDEO CALL",callStartTime,"0", "",String.valueOf(callId));


                } else if (intent.getAction().equals("directAudioVideoCallAnswerReq") && intent.getStringExtra("callid").equals(callId)) {
                    String custno = LiveDataStore.readFirstRowField("setings_phoneNumber");

                    // The answer is applied only when its dstnumber matches the phone number
                    // stored in settings.
                    if (intent.getStringExtra("dstnumber").equals(custno)) {
                        handleAnswer(intent.getStringExtra("sdp"));


                    }
                } else if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess") && intent.getStringExtra("callid").equals(callId)) {

                    String contactName = "";
                    Cursor queryResult = LiveDataStore.queryContactByNumber(remoteNumber);
                    if (queryResult.getCount() > 0) {
                        queryResult.moveToNext();
                        contactName = queryResult.getString(queryResult
                                .getColumnIndexOrThrow("contact_name"));
                    }
                    queryResult.close();
                    if (contactName.equals("")) {
                        contactName = "Unknown";
                    }
                    callStartTime = AppState.clock.now();

                    // On the answering side, the row is written once the server confirms the
                    // answer, again stamped with a fresh callStartTime.
                    LiveDataStore.insertCallLog(contactName, remoteNumber, "INCOMING VIDEO CALL",callStartTime,"0", "",String.valueOf(callId));

                } else if (intent.getAction().equals("directAudioVideoCallEndReq") && intent.getStringExtra("callid").equals(callId)) {
                    if (callId.equals(intent.getStringExtra("callid"))) {
                        List list = new ArrayList();
                        endCall(CSEvents.CSCALL_CALLENDED,list);

                    }
                }
                else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess") && intent.getStringExtra("callid").equals(callId)) {
                    // Applies remote candidates that arrived for this call, without checking
                    // candidatesSent.
                    addQueuedIceCandidates();
                }else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    // After a successful login, the reconnect guard is re-armed and every
                    // candidate queued while logged out is sent in one request.
                    if(intent.getStringExtra("RESULT").equals("success")) {
                        firstCandidatePending = true;
                        List localcandidateslst = new ArrayList();
                        if (!localCandidates.isEmpty()) {
                            while (!localCandidates.isEmpty()) {
                                localcandidateslst.add(localCandidates.getFirst());
                                localCandidates.removeFirst();
                            }
                        }
                        List localmessages = new ArrayList();
                        if (!localMessages.isEmpty()) {
                            while (!localMessages.isEmpty()) {
                                localmessages.add(localMessages.getFirst());
                                localMessages.removeFirst();
                            }
                        }
                        if (!localcandidateslst.isEmpty()) {
                            AppState.logger.info("Yes candidates sent after switching");

                            if(isIncomingCall){
                                callApi.sendIceCandidatesInDirectAVCall(remoteNumber,localcandidateslst,0,String.valueOf(callId),localmessages);
                            }else {
                                callApi.sendIceCandidatesInDirectAVCall(incomingNumber,localcandidateslst,0,String.valueOf(callId),localmessages);
                            }
                            localcandidateslst.clear();
                            localcandidateslst.clear();
                        }
                    }
                }
            }catch (Exception e){}
        }
    }
}
