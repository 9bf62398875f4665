/*
 * Runs one direct video call over WebRTC and keeps its signaling, media, audio routing and call
 * log in step. initCall records the call's numbers and views, picks an audio route, starts the
 * no-answer ticker and then builds a PeerConnectionClient on a background thread. When `incoming`
 * is true that thread creates an offer. Otherwise it applies the supplied remote SDP as an offer
 * and creates an answer. The resulting local SDP and the ICE candidates come back through the
 * PeerConnectionEvents callbacks and go out through ChatRequestSender, while CallEventReceiver
 * handles answers, end requests, hold changes, login results and candidate acknowledgements for
 * this callId. endCall unregisters the receiver, cancels the timers, closes the connection, writes
 * the call log and releases the renderers.
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.ice.IceCandidateRecord;
import app.state.AppState;
import app.state.CallIntents;

public class VideoCall implements PeerConnectionClient.PeerConnectionEvents {
    /**
     * Records whether Bluetooth was the last route chosen; initCall, toggleBluetooth and the
     * start-response success broadcast set it, and endCall clears it.
     */
    boolean bluetoothActive = false;

    /**
     * Holds the recording result obtained on the setup thread; it is sent along with the local SDP
     * in onLocalDescription and cleared by endCall.
     */
    public boolean isRecording = false;
    /**
     * The microphone state the user last chose outside hold; when a remote hold is lifted,
     * setMuted restores this value so an earlier user mute survives the hold.
     */
    public boolean audioEnabled = true;
    /**
     * Video counterpart of audioEnabled; setVideoMuted restores it when a remote hold is lifted.
     */
    public boolean videoEnabled = true;
    int cameraFacing = 1; // 1 = mirrored preview, 0 = not mirrored
    /**
     * Created in initCall and shared by both renderers and the PeerConnectionClient, so all three
     * draw with the same EGL context.
     */
    EglBase eglBase = null;
    /**
     * Set to callerNumber when `incoming` is true and to calleeNumber otherwise; hangUp may
     * overwrite it with its dest argument. Signaling calls and contact lookups use it as the peer.
     */
    public String remoteNumber = "";
    /**
     * Set from REMOTE_HOLD_ACTION broadcasts and reported back in the hold acknowledgement.
     */
    public boolean remoteOnHold = false;
    /**
     * Set from LOCAL_HOLD_ACTION broadcasts; while it is true, remote hold changes do not touch
     * the media tracks.
     */
    public boolean localOnHold = false;
    /**
     * Set by onIceDisconnected and cleared by onIceConnected; onPeerConnectionError checks it so
     * it does not schedule the no-media timeout a second time.
     */
    boolean iceDisconnected = false;
    /**
     * If this is still false when endCall runs, the call's stats entry is marked as failed.
     */
    boolean iceConnected = false;
    /**
     * One-shot guard: onIceCandidate calls reconnectOnStart only while this is true and clears it,
     * and a successful login response sets it again.
     */
    boolean awaitingLogin = true;
    /**
     * Ensures addPendingIceCandidates runs at most once between the onIceCandidate path and the
     * candidateTimeout path.
     */
    boolean candidatesSent = false;
    public VideoCapturer videoCapturer = null;
    int callCount = 0;
    int retryCount = 0;
    /**
     * Key of this call's log row in LiveDataStore; for incoming it is read from the existing row,
     * otherwise it is the clock time at init.
     */
    long callStartTime = 0;
    /**
     * Start point for reported durations once callAnswered is true; e.g. answerTime 10,000 ms and
     * end 75,500 ms gives a duration of 65 s.
     */
    long answerTime = 0;

    /**
     * Created with the no-argument constructor, so all four handlers post to the looper of the
     * thread that constructs this VideoCall. The setup thread posts candidateTimeout through one
     * of them, and that runnable still runs on that looper.
     */
    final Handler callHandler = new Handler();
    final Handler noAnswerHandler =  new Handler();
    final Handler mediaTimeoutHandler = new Handler();
    final Handler candidateHandler = new Handler();
    /**
     * Shared sender for call start, answer, end, media toggle and hold messages; onIceCandidate
     * uses its own instance instead.
     */
    ChatRequestSender signaling = new ChatRequestSender();
    Runnable noAnswerTimeout;
    Runnable noMediaTimeout;
    Runnable candidateTimeout;

    Random random = new Random();
    List receivedCandidates = new ArrayList();
    List queuedIntents = new ArrayList();
    List pendingEvents = new ArrayList();
    AppRTCAudioManager audioManager;
    boolean useDisplaySize = false;
    String callId = "";
    boolean isActive = true;
    String localSdp = "";
    /**
     * Queue of raw candidate strings not yet sent; it is drained together with localIceMessages so
     * the two lists go out in the same message.
     */
    LinkedList localIceCandidates = new LinkedList();
    /**
     * JSON-wrapped form of each queued candidate, built in onIceCandidate, in the same order as
     * localIceCandidates.
     */
    LinkedList localIceMessages = new LinkedList();

    RendererCommon.ScalingType  localScalingType = RendererCommon.ScalingType.SCALE_ASPECT_BALANCED;
    RendererCommon.ScalingType remoteScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
    /**
     * Tick length of noAnswerTimeout; combined with its threshold of 50 ticks, the call gives up
     * after about 50 seconds.
     */
    int noAnswerDelayMs = 1000;
    boolean enableLocalPreview = true;
    /**
     * Remembered so that leaving Bluetooth in toggleBluetooth returns to the speaker when it was
     * in use.
     */
    boolean speakerphoneOn = false;
    /**
     * Set to true at init when `incoming` is false and by handleRemoteAnswer otherwise; endCall
     * uses it to choose between an answerTime-based duration and a zero duration.
     */
    boolean callAnswered = false;
    public boolean isIncoming = false;
    /**
     * Makes sure applyLayout runs at most once per call in onIceConnected.
     */
    public boolean layoutAdjusted = false;
    public String calleeNumber = "";

    /**
     * Alternates between 0 and 1 on each swapLayouts call and is passed to switchLayouts.
     */
    int layoutIndex = 0;
    boolean mediaStarted = false;
    public CSSurfaceViewRenderer localRenderer = null;
    public CSSurfaceViewRenderer remoteRenderer = null;
    PeerConnectionClient peerConnectionClient;
    PeerConnectionClient.PeerConnectionParameters peerConnectionParams;

    /**
     * Caller context and location passed to initCall; every signaling call carries them, and they
     * are written to the call log fields.
     */
    String callerContext = "";
    String callerLocation = "";

    /**
     * registerReceivers replaces this instance, and endCall unregisters whichever instance is in
     * the field at that time.
     */
    CallEventReceiver callReceiver = new CallEventReceiver();

    /**
     * getRealMetrics reports the full display size including system decoration areas; the only
     * caller is the setup thread when useDisplaySize is true.
     */
    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) CACommonService.context.getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * Counts camera names with Camera1Enumerator for one model string and with Camera2Enumerator
     * for all others. Any exception yields false, which leaves the local preview unmirrored and
     * keeps toggleCamera from changing the mirror.
     */
    private boolean hasMultipleCameras() {
        try {
            boolean hasMultiCameras = false;

            if (Build.MODEL.equals("SM-G531F")) {
                Camera1Enumerator c1 = new Camera1Enumerator(false);
                if (c1.getDeviceNames().length > 1) {
                    hasMultiCameras = true;
                }
            } else {
                Camera2Enumerator c2 = new Camera2Enumerator(CACommonService.context);
                if (c2.getDeviceNames().length > 1) {
                    hasMultiCameras = true;
                }
            }

            return hasMultiCameras;
        } catch (Exception ex) {
            ConnectClient.logException(ex);
            return false;
        }
    }

    /**
     * Splits on CRLF, always keeps the first line, drops every later line containing "rtp-hdrext"
     * after logging it, and rejoins with CRLF, so the result always ends with CRLF. For example,
     * "v=0\r\na=extmap:1 ...rtp-hdrext...\r\nm=audio ..." becomes "v=0\r\nm=audio ...\r\n". If sdp
     * is null the split throws and the empty string is returned.
     */
    public String stripHeaderExtensions(String sdp) {
        String finalSdp = "";

        try {
            String[] lines = sdp.split("\r\n");
            finalSdp = lines[0] + "\r\n";
            for (int i = 1; i < lines.length; i++) {
                if (lines[i].contains("rtp-hdrext")) {
                    final String str = lines[i];
                    AppState.logger.info("rtp-hdrext line:" + str);
                } else {
                    finalSdp = finalSdp + lines[i] + "\r\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return finalSdp;
    }

    /**
     * Always uses Camera1 enumeration. With two or more devices it opens the second name (index
     * 1), with exactly one it opens that name, and with none, or on an exception, it returns null.
     * No camera event handler is passed.
     */
    public VideoCapturer createCameraCapturer() {
        try {
            VideoCapturer videoCapturer = null;
            String[] deviceNames = null;
            Camera1Enumerator enumerator = new Camera1Enumerator(false);
            deviceNames = enumerator.getDeviceNames();

            if (deviceNames.length > 1) {
                enumerator = new Camera1Enumerator(false);
                videoCapturer = enumerator.createCapturer(deviceNames[1], null);
            } else if (deviceNames.length == 1) {
                enumerator = new Camera1Enumerator(false);
                videoCapturer = enumerator.createCapturer(deviceNames[0], null);
            }
            return videoCapturer;
        } catch (Exception ex) {
            ConnectClient.logException(ex);
            return null;
        }
    }

    /**
     * Does nothing until the setup thread has created peerConnectionClient.
     */
    public void sendDtmf(String dtmf, int duration, int gap) {
        try {
            if (peerConnectionClient != null)
                peerConnectionClient.sendDTMF(dtmf, duration, gap);
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Applies the peer's answer after the same SDP adjustments as the init path: codec and ptime
     * rules from preferCodecs, then removal of the extmap-allow-mixed line. It then stops the
     * no-answer ticker, marks the call answered and broadcasts CALLANSWERED with context and
     * location. All steps share one try with an empty catch, so a failure at any step silently
     * skips the ones after it.
     */
    public void handleRemoteAnswer(String remotesdp, String callContext, Double lat, Double lng, String address) {
        try {
            AppState.logger.info("remote sdp created\\n");
            remotesdp = preferCodecs(remotesdp);
            remotesdp = remotesdp.replace("a=extmap-allow-mixed\r\n", "");
            AppState.logger.info(remotesdp.toString());
            SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.ANSWER, remotesdp);
            peerConnectionClient.setRemoteDescription(sessionDescription);
            // Cancelling before the 50th tick keeps noAnswerTimeout from ending the call with
            // NOANSWER.
            noAnswerHandler.removeCallbacks(noAnswerTimeout);
            callAnswered = true;
            // Duration counting in endCall starts from here, not from callStartTime.
            answerTime = AppState.clock.now();
            Intent intent = new Intent(CSEvents.CSCALL_CALLANSWERED);
            intent.putExtra("callid", callId);
            intent.putExtra("callcontext", callContext);
            intent.putExtra("location_lat", lat);
            intent.putExtra("location_lng", lng);
            intent.putExtra("location_address", address);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        } catch (Exception ex) {}
    }

    /**
     * Tears the call down in four separate try blocks, so a failure in one stage does not skip the
     * others. The list d is only read on the UserTerminated path when the call is neither answered
     * nor incoming; there it must hold the remote number at index 0 and the call id at index 1, as
     * hangUp supplies. Other callers pass an empty list.
     */
    public void endCall(String reason, List d)  {
        try {
            // Unregistering first stops further broadcasts for this call from reaching the
            // receiver during teardown, and all three timers are cancelled so none of them can
            // call endCall again.
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(callReceiver);
            noAnswerHandler.removeCallbacks(noAnswerTimeout);
            mediaTimeoutHandler.removeCallbacks(noMediaTimeout);
            candidateHandler.removeCallbacks(candidateTimeout);
        } catch (Exception ex) {}

        try {
            // Clears the global in-progress flag that initCall set on the non-incoming path.
            AppState.callInProgress = false;
            ConnectClient.onBackgrounded();

            if (audioManager != null) {
                audioManager.setAudioMode(AudioManager.MODE_NORMAL);
                audioManager.stop();
            }
            speakerphoneOn = false;
            bluetoothActive = false;

            // The return value of manageCallRecording with option 4 is not used here.
            ConnectClient.manageCallRecording(peerConnectionClient, 4, callId, "", "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            AppState.logger.info("Yes closing reason:" + reason);
            // Only a "UserTerminated" reason passes true as the second argument to close; every
            // other reason passes false.
            if (reason.equals("UserTerminated")) {
                peerConnectionClient.close(this.callId, true);
            } else
                peerConnectionClient.close(this.callId, false);

        } catch (Exception ex) {}

        try {
            long timenow = AppState.clock.now();
            // Integer division truncates, so 59,999 ms becomes 59 s; this value is only logged
            // unless a branch below recomputes it from answerTime.
            long diff = (timenow - callStartTime) / 1000;  //in seconds
            String duration = String.valueOf(diff);
            AppState.logger.info("difference in sec duration:" + duration);
            AppState.logger.info("destinationnumbettocall:" + remoteNumber);

            // CALLENDED, the reason used when the peer's end request arrives, takes the final else
            // branch. NOANSWER, UserTerminated and NOMEDIA each have their own branch here, and
            // any other reason writes no log duration at all.
            if (!reason.equals(CSEvents.CSCALL_CALLENDED)) {
                Intent i;
                if (reason.equals(CSEvents.CSCALL_NOANSWER)) {
                    //Update call log with 0 duration
                    LiveDataStore.updateCallLog(callStartTime, "calllog_duration", "0");
                    i = new Intent(CSEvents.CSCALL_NOANSWER);
                    i.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
                } else if (reason.equals("UserTerminated")) {
                    // For an answered call, the duration runs from answerTime to now.
                    if (callAnswered) {
                        diff = (timenow - answerTime) / 1000;
                        duration = String.valueOf(diff);
                        //Update call log
                        LiveDataStore.updateCallLog(callStartTime, "calllog_duration", duration);
                    } else if (isIncoming) {
                        LiveDataStore.updateCallLog(callStartTime, "calllog_duration", "0");
                    } else {
                        //Update call start time
                        callStartTime = AppState.clock.now();
                        Cursor cursor = LiveDataStore.queryContactByNumber((String) d.get(0));
                        String contactName = "";
                        // The first matching contact supplies the name; an empty result or an
                        // empty name becomes "Unknown".
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                        }
                        cursor.close();

                        if (contactName.equals(""))
                            contactName = "Unknown";

                        LiveDataStore.insertCallLog(contactName, (String) d.get(0), "INCOMING VIDEO CALL", callStartTime, "0", "", (String)d.get(1));
                        LiveDataStore.updateCallLogField(callId, "callog_calle_context_message", callerContext);
                        LiveDataStore.updateCallLogField(callId, "callog_calle_location", callerLocation);
                        // The per-call caller context and location are copied into the row and
                        // then removed from the AppState maps, so entries for this callId do not
                        // linger.
                        if(AppState.callerContextMessages.containsKey(callId)) {
                            LiveDataStore.updateCallLogField(callId, "callog_caller_context_message", (String) AppState.callerContextMessages.get(callId));
                            AppState.callerContextMessages.remove(callId);
                        }

                        if(AppState.callerLocations.containsKey(callId)) {
                            LiveDataStore.updateCallLogField(callId, "callog_caller_location", (String) AppState.callerLocations.get(callId));
                            AppState.callerLocations.remove(callId);
                        }

                        // Tells listeners that a new log row exists.
                        i = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);

                    }
                }
                else if(reason.equals(CSEvents.CSCALL_NOMEDIA)) {
                    // The no-media case uses the same duration rule as the other branches:
                    // answerTime-based if answered, otherwise 0. It is followed by a NOMEDIA
                    // broadcast.
                    if(callAnswered) {
                        diff = (timenow - answerTime) / 1000;
                        duration = String.valueOf(diff);
                        //Update call log
                        LiveDataStore.updateCallLog(callStartTime, "calllog_duration",duration);
                    }
                    else
                        LiveDataStore.updateCallLog(callStartTime, "calllog_duration","0");

                    i = new Intent(CSEvents.CSCALL_NOMEDIA);
                    i.putExtra("callid", callId);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
                }

            } else {
                // Remote end request: the duration comes from answerTime when answered, otherwise
                // 0.
                if (callAnswered) {
                    diff = (timenow - answerTime) / 1000;
                    duration = String.valueOf(diff);
                    //Update call log
                    LiveDataStore.updateCallLog(callStartTime, "calllog_duration", duration);

                } else {
                    //Update call log with 0 duration
                    LiveDataStore.updateCallLog(callStartTime, "calllog_duration", "0");
                }
            }

            //Release renderers
            localRenderer.release();
            // Renderers are released only after the peer connection was closed in the earlier
            // stage; a null renderer throws here and skips the rest of this block.
            remoteRenderer.release();
            isRecording = false;
            // A CALLLOGUPDATED broadcast is sent on every path that reaches here, in addition to
            // the one sent by the insert branch.
            Intent i = new Intent(CSEvents.CSCALL_CALLLOGUPDATED);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
            // Drops this call from the global registry keyed by callId.
            AppState.videoCalls.remove(callId);

            // A call whose ICE never connected is recorded as failed in the stats store.
            if(!iceConnected)
                LiveDataStore.markStatsCallFailed(callId);

            isIncoming = false;
        } catch (Exception ex) {}
    }

    /**
     * Requires both the peer connection and the audio manager. Turning Bluetooth off falls back,
     * in order, to the speaker if speakerphoneOn is set, then a wired headset, then the earpiece.
     * If none of these applies, the route is left as it is.
     */
    public void toggleBluetooth(boolean toggle) {
        try {
            if ((peerConnectionClient  != null) && (audioManager != null)) {
                AppState.logger.info("AppRTCAudioManager toggleBluetooth: toggle:" + toggle);
                if (toggle) {
                    bluetoothActive = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                } else {
                    bluetoothActive = false;
                    if (speakerphoneOn)
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Must run before any other method that uses the connection. The synchronous part sets
     * numbers, start time, receivers, audio route, renderers and timers. The background thread
     * then builds the connection, so peerConnectionClient stays null for a short time after this
     * method returns.
     */
    public void initCall(boolean incoming, String calleeNumber, String callerNumber, String remoteSdp, String callId, CSSurfaceViewRenderer localView, CSSurfaceViewRenderer remoteView, String callerContext, String callerLocation) {
        try {
            this.callerContext = callerContext;
            this.callerLocation = callerLocation;
            localRenderer = localView;
            remoteRenderer = remoteView;
            // These are static fields, so the most recent initCall decides which renderer and call
            // id CSPercentFrameLayout sees.
            CSPercentFrameLayout.localRender = localRenderer;
            CSPercentFrameLayout.callid = callId;

            AppState.logger.info("video call init");
            eglBase = EglBase.create();

            // For incoming, the start time comes from the existing call log row whose
            // calllog_callid matches; if there is no row, callStartTime keeps its previous value.
            // Otherwise the call is marked in progress and timed from now.
            if (incoming == true) {
                Cursor cursor1 = LiveDataStore.queryCallLogsByField("calllog_callid", callId);
                if (cursor1.getCount() > 0) {
                    cursor1.moveToNext();
                    callStartTime = cursor1.getLong(cursor1.getColumnIndexOrThrow("calllog_time"));
                }
                cursor1.close();
            } else {
                AppState.callInProgress = true;
                callStartTime = AppState.clock.now();
            }

            // Preset so endCall has a defined start point even if no answer ever updates it.
            answerTime = AppState.clock.now();
            this.callId = callId;
            isIncoming = incoming;
            this.calleeNumber = calleeNumber;
            // Receivers are registered before the timers and the setup thread start, so broadcasts
            // for this callId that arrive during setup are handled.
            registerReceivers();

            if (incoming) {
                this.remoteNumber = callerNumber;
            } else {
                this.remoteNumber = calleeNumber;
                // With `incoming` false the remote SDP is already in hand and this side answers
                // it, so the call counts as answered from the start.
                callAnswered = true;
                AppState.logger.info("remote sdp receieved in incoming\\n");
            }

            audioManager = new AppRTCAudioManager(CACommonService.context);

            // Route priority at start is Bluetooth, then wired headset, then speaker; the earpiece
            // is never chosen here.
            if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                bluetoothActive = true;
            }
            else if  (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
            }
            else {
                audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                speakerphoneOn = true;
            }

            // Mirroring follows the camera count: with more than one camera, cameraFacing is 1 and
            // the preview is mirrored.
            if (hasMultipleCameras()) {
                cameraFacing = 1;
                localRenderer.setMirror(true);
            } else {
                cameraFacing = 0;
                localRenderer.setMirror(false);
            }

            // Both renderers must be initialized with the shared EGL context before
            // createPeerConnection receives them on the setup thread.
            localRenderer.init(eglBase.getEglBaseContext(), new VideoCall.LocalRendererEvents());
            remoteRenderer.init(eglBase.getEglBaseContext(), new VideoCall.RemoteRendererEvents());

            // Re-posts itself before counting, so it runs once per noAnswerDelayMs. On the 50th
            // run (about 50 s at 1000 ms) it sends an end message with status 487 and reason
            // NoAnswer and calls endCall, whose removeCallbacks also drops the run that was just
            // re-posted.
            noAnswerTimeout = new Runnable() {
                int ticker = 0; // number of elapsed intervals

                @Override
                public void run() {
                    // re-post to keep ticking until the call is answered or times out
                    noAnswerHandler.postDelayed(this, noAnswerDelayMs);
                    ticker++;

                    if (ticker >= 50) {
                        signaling.endDirectAudioVideoCall(remoteNumber, 2, callId, AppState.clock.now(), 487, "NoAnswer", callerContext, callerLocation);
                        List d = new ArrayList();
                        endCall(CSEvents.CSCALL_NOANSWER, d);
                    }
                }
            };
            // Started in both directions; on the `incoming` false path the setup thread cancels it
            // right after creating the answer.
            noAnswerHandler.postDelayed(noAnswerTimeout, noAnswerDelayMs);

            // Posted only by onIceDisconnected and onPeerConnectionError with a 30 s delay, and
            // cancelled by onIceConnected. When it fires it sends an end message with status 415
            // and reason NoMedia to remoteNumber (isIncoming) or calleeNumber, then ends the call.
            noMediaTimeout = new Runnable() {
                @Override
                public void run() {
                    mediaTimeoutHandler.removeCallbacks(noMediaTimeout);
                    if (isIncoming)
                        signaling.endDirectAudioVideoCall(remoteNumber, 2, callId, AppState.clock.now(), 415, "NoMedia", callerContext, callerLocation);
                    else
                        signaling.endDirectAudioVideoCall(calleeNumber, 2, callId, AppState.clock.now(), 415, "NoMedia", callerContext, callerLocation);
                    List d = new ArrayList();
                    endCall(CSEvents.CSCALL_NOMEDIA, d);
                }
            };

            // Connection setup runs off the calling thread. Until it reaches
            // createPeerConnectionFactory, the methods that check peerConnectionClient for null do
            // nothing.
            Thread setupThread = new Thread(new Runnable() {
                public void run() {
                    // Fallbacks used when the settings are empty or cannot be read: opus, VP8 and
                    // 320x240.
                    String preferredAudioCodec = "opus";
                    String preferredVideoCodec = "VP8";
                    int preferredwidth = 320;
                    int preferredlength = 240;

                    int w = 320;
                    int l = 240;
                    try {
                        // Stored settings override the fallbacks. If any read or parse throws, the
                        // later reads are skipped and w and l keep their 320x240 starting values.
                        preferredAudioCodec = LiveDataStore.readFirstRowStringAlt("mediasettings_prefaudiocodec");
                        preferredVideoCodec = LiveDataStore.readFirstRowField("setings_preferred_video_codec");
                        String preferredwidth_str = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideowidth");
                        String preferredlength_str = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideolength");

                        // An empty stored size becomes 0, which means "not set" in the check
                        // below.
                        if (preferredwidth_str.equals(""))
                            w = 0;
                        else
                            w = Integer.parseInt(preferredwidth_str);

                        if (preferredlength_str.equals(""))
                            l = 0;
                        else
                            l = Integer.parseInt(preferredlength_str);
                    } catch (Exception e) {}


                    if (preferredAudioCodec.equals(""))
                        preferredAudioCodec = "opus";

                    if (preferredVideoCodec.equals(""))
                        preferredVideoCodec = "VP8";

                    // Both dimensions must be non-zero to take effect; e.g. stored width 640 with
                    // an empty height keeps 320x240.
                    if ((w != 0) && (l != 0)) {
                        preferredwidth = w;
                        preferredlength = l;
                    }

                    // When set, the full display size overrides both the settings and the
                    // fallbacks.
                    if (useDisplaySize == true) {
                        DisplayMetrics metrics = getScreenMetrics();
                        preferredwidth = metrics.widthPixels;
                        preferredlength = metrics.heightPixels;
                    }

                    AppState.logger.info("My preferedAudioCodec:" + preferredAudioCodec);
                    AppState.logger.info("My preferedVideoCodec:" + preferredVideoCodec);
                    AppState.logger.info("My preferedwidth:" + preferredwidth);
                    AppState.logger.info("My preferedheight:" + preferredlength);


                    // The computed width, height and the two codec names are the only variable
                    // arguments; every other argument is a fixed value.
                    peerConnectionParams =
                        new PeerConnectionClient.PeerConnectionParameters(
                            true, false, false, preferredwidth, preferredlength, 30, 1500,
                            preferredVideoCodec, true, false, 16, preferredAudioCodec, false, false, false,
                            false, false, false, true, false, false, true, null);

                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                    // VideoCall.this becomes the event listener, so the ICE, SDP and error
                    // callbacks below are invoked on this object.
                    peerConnectionClient = new PeerConnectionClient(CACommonService.context, eglBase, peerConnectionParams, VideoCall.this, callId);
                    peerConnectionClient.createPeerConnectionFactory(options);
                    // The capturer is created after the factory and handed to createPeerConnection
                    // together with both renderers; a null capturer from createCameraCapturer is
                    // passed as is.
                    videoCapturer = createCameraCapturer();
                    peerConnectionClient.createPeerConnection(
                            localRenderer,
                            remoteRenderer,
                            videoCapturer, null);

                    //Start recording if required
                    try {
                        String directcallrecordoptionstr = "";
                        // A per-call recording choice in AppState.callRecordSettings is used once
                        // and removed. RECORD starts recording with option 5, DONTRECORD forces
                        // false, and any other value leaves isRecording unchanged. With no entry,
                        // manageCallRecording is asked with option 3.
                        if(AppState.callRecordSettings.containsKey(callId)) {
                            directcallrecordoptionstr = AppState.callRecordSettings.get(callId).toString();
                            AppState.callRecordSettings.remove(callId);
                            AppState.logger.info("directcallrecordoption:" + directcallrecordoptionstr);
                            if (directcallrecordoptionstr != null && !directcallrecordoptionstr.equals("") && directcallrecordoptionstr.equals(CSConstants.CALLRECORD.RECORD.toString())) {
                                isRecording = startRecording(5);
                            } else if (directcallrecordoptionstr != null && !directcallrecordoptionstr.equals("") && directcallrecordoptionstr.equals(CSConstants.CALLRECORD.DONTRECORD.toString()))
                                isRecording = false;
                        }
                        else
                            isRecording = ConnectClient.manageCallRecording(peerConnectionClient, 3, callId, "Video_", remoteNumber);

                        AppState.logger.info("iscallrecord:" + isRecording);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    // Offer path: createOffer's result arrives in onLocalDescription, which sends
                    // it with startDirectAudioVideoCall.
                    if (incoming) {
                        remoteNumber = callerNumber;
                        peerConnectionClient.createOffer();
                    }
                    else {
                        remoteNumber = calleeNumber;
                        String remotedisplaysdp = remoteSdp;

                        // Ticks every 2 s. On the second tick (about 4 s after posting) it removes
                        // itself, including the run it just re-posted, and applies pending remote
                        // candidates unless onIceCandidate already did.
                        candidateTimeout = new Runnable() {
                            int ticker = 0; // number of elapsed intervals

                            @Override
                            public void run() {
                                // re-post to keep ticking until pending candidates are applied
                                candidateHandler.postDelayed(this, 2000);

                                ticker++;

                                if (ticker >= 2) {
                                    candidateHandler.removeCallbacks(candidateTimeout);
                                    if (!candidatesSent) {
                                        AppState.logger.info("being sent setting candidates from timer");
                                        candidatesSent = true;
                                        addPendingIceCandidates();
                                    }
                                }
                            }
                        };
                        candidateHandler.postDelayed(candidateTimeout, 2000);

                        AppState.logger.info("remote sdp created1\n");
                        // The remote SDP gets the same codec, ptime and extmap-allow-mixed changes
                        // as in handleRemoteAnswer but is applied as an OFFER.
                        remotedisplaysdp = preferCodecs(remotedisplaysdp);
                        remotedisplaysdp = remotedisplaysdp.replace("a=extmap-allow-mixed\r\n", "");
                        AppState.logger.info(remotedisplaysdp.toString());
                        SessionDescription sessionDescription = new SessionDescription(SessionDescription.Type.OFFER, remotedisplaysdp);
                        peerConnectionClient.setRemoteDescription(sessionDescription);
                        // The answer's SDP is sent from onLocalDescription via
                        // answerDirectAudioVideoCall, with answerTime as its time.
                        peerConnectionClient.createAnswer();
                        // This side is the answering side, so the no-answer ticker started above
                        // is no longer needed.
                        noAnswerHandler.removeCallbacks(noAnswerTimeout);
                    }
                }
            });
            setupThread.start();
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * With onhold false this is a user mute: it stores the choice in audioEnabled, applies it,
     * tells the peer and broadcasts MUTE_OR_UNMUTE. With onhold true it comes from a remote hold
     * change: false disables audio, and true restores audioEnabled. For example, a user mute
     * followed by hold and unhold leaves audio disabled.
     */
    public void setMuted(boolean mic, boolean onhold) {
        try {
            if (peerConnectionClient != null) {
                if (onhold == false) {
                    audioEnabled = mic;
                    peerConnectionClient.setAudioEnabled(audioEnabled);
                    // The media toggle carries a mute flag, which is the inverse of the mic
                    // argument.
                    signaling.toggleDirectAVCallMedia(remoteNumber, IamLiveProto.mediaType.E_MEDIA_TYPE_VOICE, callId, !mic);
                    Intent i = new Intent(CSEvents.CSCALL_MUTE_OR_UNMUTE);
                    i.putExtra("RESULT", "success");
                    i.putExtra("destnumber", remoteNumber);
                    i.putExtra("isremotemute", false);
                    i.putExtra("callid", callId);
                    i.putExtra("mute", !mic);
                    // Listeners receive the media type as its enum ordinal.
                    i.putExtra("mediatype", IamLiveProto.mediaType.E_MEDIA_TYPE_VOICE.ordinal());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
                } else {
                    if (mic == true)
                        peerConnectionClient.setAudioEnabled(audioEnabled);
                    else
                        peerConnectionClient.setAudioEnabled(mic);
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Returns false until the peer connection exists or if recording throws; otherwise it returns
     * ConnectClient's result for the given option.
     */
    public boolean startRecording(int option) {
        try {
            if(peerConnectionClient != null)
                return  ConnectClient.manageCallRecording(peerConnectionClient, option, callId, "Video_", remoteNumber);

            return false;
        } catch (Exception ex) {
            ConnectClient.logException(ex);
            return false;
        }
    }

    /**
     * When isIncoming is true, the end message goes to the stored remoteNumber and this.callId,
     * and dest and callid are ignored. Otherwise dest and callid are used and remoteNumber becomes
     * dest. d always holds remoteNumber and the callid argument for endCall. The method returns
     * false only if signaling or endCall throws.
     */
    public boolean hangUp(String dest, String callid, int callStatus, String reason) {
        try {
            if (isIncoming) {
                signaling.endDirectAudioVideoCall(remoteNumber, 2, callId, AppState.clock.now(), callStatus, reason, callerContext, callerLocation);
            } else {
                remoteNumber = dest;
                signaling.endDirectAudioVideoCall(dest, 2, callid, AppState.clock.now(), callStatus, reason, callerContext, callerLocation);
            }

            List d = new ArrayList();
            d.add(remoteNumber);
            d.add(callid);

            endCall("UserTerminated", d);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Starts from the stored audio codec setting. The first m=audio line's fourth token, its first
     * payload type, then overrides it: 18 gives G729, 0 PCMU, 8 PCMA, 111 opus, and any other
     * value keeps the setting. For example, "m=audio 9 UDP/TLS/RTP/SAVPF 111 103" selects opus. An
     * m=audio line with fewer than four tokens throws, and the unchanged sdp is returned.
     */
    String preferCodecs(String sdp) {
        try {
            String preferredAudiocodecincall = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");
            AppState.logger.info("Preferredaudiocodec in call as per settings:" + preferredAudiocodecincall);
            String[] lines = sdp.split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                if (lines[i].startsWith("m=audio")) {
                    String mline = lines[i];
                    AppState.logger.info("mline:" + mline);
                    String[] values = mline.split(" ");
                    if (values[3].equals("18")) {
                        preferredAudiocodecincall = CSConstants.PreferredAudioCodec.G729.name();
                    } else if (values[3].equals("0")) {
                        preferredAudiocodecincall = CSConstants.PreferredAudioCodec.PCMU.name();
                    } else if (values[3].equals("8")) {
                        preferredAudiocodecincall = CSConstants.PreferredAudioCodec.PCMA.name();
                    } else if (values[3].equals("111"))
                        preferredAudiocodecincall = CSConstants.PreferredAudioCodec.opus.name();

                    AppState.logger.info("Preferredaudiocodec in call as per incoming sdp:" + preferredAudiocodecincall);
                    break;
                }
            }

            AppState.logger.info("Final preferredaudiocodec in call:" + preferredAudiocodecincall);
            String oldpTime = "a=ptime:60";
            String newpTime = "a=ptime:20";
            // The chosen codec decides the rewrite. Null, empty or G729 replaces ptime 60 and 80
            // with the stored setings_ptime and strips header extensions; that path is the only
            // one that strips them. Opus forces ptime 60 and raises maxaveragebitrate 8000 to
            // 512000. PCMU and PCMA force ptime 20. Any other codec returns the sdp unchanged.
            if ((preferredAudiocodecincall == null) || preferredAudiocodecincall.equals("") || preferredAudiocodecincall.equals(CSConstants.PreferredAudioCodec.G729.name())) {
                String ptime = LiveDataStore.readFirstRowField("setings_ptime");
                AppState.logger.info("Setting ptime for G729 as " + ptime);

                sdp = sdp.replaceAll(oldpTime, "a=ptime:" + ptime);
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:" + ptime);
                sdp = stripHeaderExtensions(sdp);
                return sdp;
            } else if (preferredAudiocodecincall.equals(CSConstants.PreferredAudioCodec.opus.name())) {
                AppState.logger.info("Setting ptime for opus as 60");
                // e.g. "a=ptime:20" becomes "a=ptime:60". replaceAll treats these patterns as
                // regular expressions, but they contain no special characters.
                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:60");
                sdp = sdp.replaceAll("a=ptime:20", "a=ptime:60");
                oldpTime = "maxaveragebitrate=8000";
                newpTime = "maxaveragebitrate=512000";

                sdp = sdp.replaceAll(oldpTime, newpTime);
                return sdp;
            } else if (preferredAudiocodecincall.equals(CSConstants.PreferredAudioCodec.PCMU.name())) {
                AppState.logger.info("Setting ptime for PCMU as 20");

                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                sdp = sdp.replaceAll(oldpTime, newpTime);
                return sdp;
            } else if (preferredAudiocodecincall.equals(CSConstants.PreferredAudioCodec.PCMA.name())) {
                AppState.logger.info("Setting ptime for PCMA as 20");

                sdp = sdp.replaceAll("a=ptime:80", "a=ptime:20");
                sdp = sdp.replaceAll(oldpTime, newpTime);
                return sdp;
            } else
                return sdp;
        } catch (Exception e) {
            e.printStackTrace();
            return  sdp;
        }
    }

    /**
     * Requires both the peer connection and the audio manager. Turning the speaker off tries
     * Bluetooth, then wired headset, then earpiece, and leaves the route unchanged if none is
     * present. bluetoothActive is not updated here.
     */
    public void setSpeakerphoneOn(boolean onSpeaker) {
        try {
            if ((peerConnectionClient != null) && (audioManager != null)) {
                if (onSpeaker) {
                    speakerphoneOn = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                }
                else {
                    speakerphoneOn = false;
                    if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE))
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Same two modes as setMuted. On the user path videoEnabled is stored, the peer is told and
     * MUTE_OR_UNMUTE is broadcast. On the hold path true restores videoEnabled and false disables
     * video. setVideoEnabled1 gets false as its second argument on the user path and true on the
     * hold path.
     */
    public void setVideoMuted(boolean video, boolean onhold) {
        try {
            if (peerConnectionClient != null) {
                if (onhold == false) {
                    videoEnabled = video;
                    peerConnectionClient.setVideoEnabled1(videoEnabled, false, video);
                    signaling.toggleDirectAVCallMedia(remoteNumber, IamLiveProto.mediaType.E_MEDIA_TYPE_VIDEO, callId, !video);
                    Intent i = new Intent(CSEvents.CSCALL_MUTE_OR_UNMUTE);
                    i.putExtra("RESULT", "success");
                    i.putExtra("destnumber", remoteNumber);
                    i.putExtra("isremotemute", false);
                    i.putExtra("callid", callId);
                    i.putExtra("mute", !video);
                    i.putExtra("mediatype", IamLiveProto.mediaType.E_MEDIA_TYPE_VIDEO.ordinal());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
                } else {
                    if (video == true)
                        peerConnectionClient.setVideoEnabled1(videoEnabled, true, video);
                    else
                        peerConnectionClient.setVideoEnabled1(video, true, video);
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Only logs; no call state changes on a network error.
     */
    public void onNetworkError(String msg) {
        try {
            if (msg.equals(CSEvents.CSCLIENT_NETWORKERROR))
                AppState.logger.info("CSCLIENT_NETWORKERROR receieved");
        } catch (Exception ex) {}
    }

    /**
     * Creates a fresh receiver and registers it under eleven separate filters for error, start,
     * answer, ICE, end, login and hold actions. Every filter points at the same instance, so one
     * unregister in endCall removes all of them.
     */
    public void registerReceivers() {
        try {
            callReceiver = new CallEventReceiver();
            IntentFilter errorReceived = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter receiveDirectCallStartResponseSuccess = new IntentFilter("directAudioVideoCallStartRessuccess");
            IntentFilter receieveDirectCallAnswerReq = new IntentFilter("directAudioVideoCallAnswerReq");
            IntentFilter receiveIceResponseSuccess = new IntentFilter("sendIceCandidatesInDirectAVCallReqsuccess");
            IntentFilter receiveDirectCallAnswerResponseSuccess = new IntentFilter("directAudioVideoCallAnswerRessuccess");
            IntentFilter receieveDirectCallEndReq = new IntentFilter("directAudioVideoCallEndReq");
            IntentFilter receiveDirectCallStartResponseFailure = new IntentFilter("directAudioVideoCallStartResfailure");
            IntentFilter receiveLoginResponse = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);
            IntentFilter receieveRemoteHoldResponse = new IntentFilter(CallIntents.REMOTE_HOLD_ACTION);
            IntentFilter receieveLocalHoldResponse = new IntentFilter(CallIntents.LOCAL_HOLD_ACTION);
            IntentFilter receiveDirectCallAnswerResponseFailure = new IntentFilter("directAudioVideoCallAnswerResfailure");

            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, errorReceived);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receiveDirectCallStartResponseSuccess);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receieveDirectCallAnswerReq);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receiveIceResponseSuccess);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receieveDirectCallEndReq);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receiveDirectCallStartResponseFailure);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receiveDirectCallAnswerResponseSuccess);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receiveLoginResponse);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receieveRemoteHoldResponse);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receieveLocalHoldResponse);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(callReceiver, receiveDirectCallAnswerResponseFailure);
        } catch (Exception ex) {}
    }

    /**
     * Scans the global AppState.inCallIceCandidates and applies only records whose call id matches
     * this call. Each record's candidate is JSON whose "ice" value is read as a string and parsed
     * again to get "candidate", e.g. {"ice":"{\"candidate\":\"candidate:...\"}"}. Each candidate
     * is added with an empty sdpMid and index 0.
     */
    public void addPendingIceCandidates() {
        try {
            if (!AppState.inCallIceCandidates.isEmpty()) {
                List items = new ArrayList();
                AppState.logger.info("CoreApis.incallicecandidates.size()" +( AppState.inCallIceCandidates.size()));
                for (int i = 0; i < AppState.inCallIceCandidates.size(); i++) {
                    IceCandidateRecord ice = (IceCandidateRecord) AppState.inCallIceCandidates.get(i);
                    AppState.logger.info("CoreApis.incallicecandidates my callid:" + callId);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:" + ice.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:" + ice.getCandidate());
                    if (ice.getCallId().equals(callId)) {
                        AppState.logger.info("adding candidate:" + ice.getCandidate());
                        try {
                            AppState.logger.info("candidate being receieved:" + ice.getCandidate());
                            JSONObject jObject1 = new JSONObject(ice.getCandidate());
                            String candidatestr1 = jObject1.getString("ice");
                            AppState.logger.info("finalcandidate str1:" + candidatestr1);
                            JSONObject jObject2 = new JSONObject(candidatestr1);
                            String finalcandidate = jObject2.getString("candidate");
                            AppState.logger.info("finalcandidate:" + finalcandidate);
                            // A record that fails to parse is skipped here but is still collected
                            // for removal below, so it is not retried.
                            peerConnectionClient.addRemoteIceCandidate(new IceCandidate("", 0, finalcandidate));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        items.add((IceCandidateRecord) AppState.inCallIceCandidates.get(i));
                    }
                }
                AppState.logger.info("removing candidate size:" + items.size());
                // Matches are removed after the index loop so the list is not shifted while it is
                // being walked; records for other calls stay for their own calls.
                for (Object item : items) {
                    IceCandidateRecord i = (IceCandidateRecord) item;
                    AppState.inCallIceCandidates.remove(i);
                }
                items.clear();
                AppState.logger.info("CoreApis.incallicecandidates.size() here:" + (AppState.inCallIceCandidates.size()));
            }
        } catch (Exception ex) {}
    }

    /**
     * Alternates the layout index between 0 and 1 and hands it to the connection, which must
     * already exist.
     */
    public void swapLayouts() {
        if (layoutIndex == 0)
            layoutIndex = 1;
        else
            layoutIndex = 0;

        peerConnectionClient.switchLayouts(layoutIndex);
    }

    /**
     * Switches camera first and then flips the mirror, but only when more than one camera was
     * detected; otherwise the preview stays unmirrored.
     */
    public void toggleCamera() {
        try {
            if (peerConnectionClient != null) {
                peerConnectionClient.switchCamera();
                if (hasMultipleCameras()) {
                    if (cameraFacing == 1) {
                        cameraFacing = 0;
                        localRenderer.setMirror(false);
                    } else {
                        cameraFacing = 1;
                        localRenderer.setMirror(true);
                    }
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Only srflx, relay and prflx candidates are handled; all others are only logged. Each kept
     * candidate is queued in both lists and, if the stored login status is "1", both queues are
     * sent together in one message. If not logged in, the queues are kept and a reconnect is
     * requested once. On the `incoming` false side, the first kept candidate also triggers
     * addPendingIceCandidates once.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        try {
            AppState.logger.info("on Ice candidate:" + candidate.toString());
            if ((candidate.toString().contains("srflx")) || (candidate.toString().contains("relay")) || (candidate.toString().contains("prflx"))) {
                // sdpMid and sdpMLineIndex are fields 0 and 1 of the colon split of toString; a
                // missing field becomes "". serverUrl is the candidate's own field.
                final String[] candidatesplit = candidate.toString().split(":");
                String finlaicecandiate = candidate.sdp.trim();
                AppState.logger.info("candidate being sent:" + finlaicecandiate);
                ChatRequestSender localSignaling = new ChatRequestSender();
                localIceCandidates.add(finlaicecandiate);

                JSONObject jObject2 = new JSONObject();
                // Message shape:
                // {"ice":{"candidate":...,"sdpMid":...,"sdpMLineIndex":...,"serverUrl":...}}; a
                // field that cannot be read falls back to "".
                jObject2.put("candidate", finlaicecandiate);

                try {
                    jObject2.put("sdpMid", candidatesplit[0]);
                }
                catch(Exception ex) {
                    jObject2.put("sdpMid","");
                }

                try {
                    jObject2.put("sdpMLineIndex", candidatesplit[1]);
                }
                catch(Exception ex) {
                    jObject2.put("sdpMLineIndex", "");
                }

                try {
                    jObject2.put("serverUrl", candidate.serverUrl);
                }
                catch(Exception ex) {
                    jObject2.put("serverUrl", "");
                }

                JSONObject jObject1 = new JSONObject();
                jObject1.put("ice", jObject2);

                String message = jObject1.toString();

                AppState.logger.info("MEssage:" + message);
                localIceMessages.add(message);
                if (isIncoming == false) {
                    // Only logs; a non-relay candidate is still queued and sent like the others.
                    if (finlaicecandiate.contains("typ relay") == false) {
                        AppState.logger.info("being sent test waiting for relay candidate");
                    }
                    if (!candidatesSent) {
                        candidatesSent = true;
                        AppState.logger.info("being sent setting candidates from callback");
                        addPendingIceCandidates();
                    }
                }

                // Draining both queues here also sends any candidates left over from a time when
                // the client was not logged in.
                if (LiveDataStore.readFirstRowField("setings_loginstatus").equals("1")) {
                    List sendingcandidates = new ArrayList();
                    if (!localIceCandidates.isEmpty()) {
                        while (!localIceCandidates.isEmpty()) {
                            sendingcandidates.add(localIceCandidates.getFirst());
                            localIceCandidates.removeFirst();
                        }
                    }

                    List mysendingcandidates = new ArrayList();
                    if (!localIceMessages.isEmpty()) {
                        while (!localIceMessages.isEmpty()) {
                            mysendingcandidates.add(localIceMessages.getFirst());
                            localIceMessages.removeFirst();
                        }
                    }

                    // The destination is remoteNumber when isIncoming is true and calleeNumber
                    // otherwise.
                    if (isIncoming == true)
                        localSignaling.sendIceCandidatesInDirectAVCall(remoteNumber, sendingcandidates, 0, String.valueOf(callId), mysendingcandidates);
                    else
                        localSignaling.sendIceCandidatesInDirectAVCall(calleeNumber, sendingcandidates, 0, String.valueOf(callId), mysendingcandidates);

                    sendingcandidates.clear();
                    mysendingcandidates.clear();
                } else {
                    // Queued candidates stay until the login success broadcast flushes them in
                    // CallEventReceiver.
                    if (awaitingLogin == true) {
                        awaitingLogin = false;
                        ConnectClient.reconnectOnStart();
                    }
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        AppState.logger.info("Ice candidate removed");
    }

    /**
     * Marks media as up, cancels any pending no-media timeout and broadcasts MEDIACONNECTED. If
     * the drag setting is 1, the layout is applied once on the main looper, because the renderers
     * are views and this callback may arrive on another thread; this happens only when isIncoming
     * is true.
     */
    @Override
    public void onIceConnected() {
        AppState.logger.info("onIceConnected");
        iceDisconnected = false;
        iceConnected = true;
        mediaTimeoutHandler.removeCallbacks(noMediaTimeout);

        Intent i = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        i.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);

        if (LiveDataStore.getIntColumn2("setings_videocalldrag_enable") == 1) {
            try {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (isIncoming && !layoutAdjusted) {
                            ConnectClient.applyLayout(localRenderer, remoteRenderer);
                            layoutAdjusted = true;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gives media 30 s to come back: if onIceConnected runs first it cancels noMediaTimeout,
     * otherwise the call ends with NOMEDIA.
     */
    @Override
    public void onIceDisconnected() {
        iceDisconnected = true;
        AppState.logger.info("onIceDisconnected");
        mediaTimeoutHandler.postDelayed(noMediaTimeout, 30000);

        Intent i = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        i.putExtra("callid", callId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
    }

    /**
     * Rewrites the exact opus fmtp line "a=fmtp:111 minptime=10;useinbandfec=1" to fixed
     * parameters plus ptime 60 and maxptime 120, joined with "\n", then applies preferCodecs. With
     * opus first in the m=audio line, preferCodecs then raises maxaveragebitrate=8000 to 512000.
     * The result is sent as a call start when isIncoming is true and as an answer otherwise.
     */
    @Override
    public void onLocalDescription(final SessionDescription sdp) {
        try {
            localSdp = sdp.description;
            AppState.logger.info("local sdp created\n");
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\n" +
                    "a=ptime:60\n" +
                    "a=maxptime:120");

            localSdp = preferCodecs(localSdp);
            AppState.logger.info(localSdp.toString());
            if (isIncoming) {
                AppState.logger.info("number to dial:" + remoteNumber);
                AppState.logger.info("mycallid:" + callId);
                signaling.startDirectAudioVideoCall(remoteNumber, 2, callId, localSdp, true, AppState.clock.now(), isRecording, callerContext, callerLocation);
            } else {
                signaling.answerDirectAudioVideoCall(calleeNumber, 2, callId, localSdp, answerTime, isRecording, callerContext, callerLocation);
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    @Override
    public void onPeerConnectionClosed() {
    }

    /**
     * Treated like a disconnect unless onIceDisconnected already ran, so the no-media timeout and
     * the MEDIADISCONNECTED broadcast are not issued twice.
     */
    @Override
    public void onPeerConnectionError(String error) {
        AppState.logger.info("onIceConnection failure");
        if (!iceDisconnected) {
            mediaTimeoutHandler.postDelayed(noMediaTimeout, 30000);

            Intent i = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            i.putExtra("callid", callId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
        }
    }

    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {
    }

    /**
     * Turns local renderer callbacks into CSCALL_MEDIA_EVENTS broadcasts tagged with this callId
     * and a MediaEvents ordinal.
     */
    class LocalRendererEvents implements RendererCommon.RendererEvents {
        @Override
        public void onFirstFrameRendered() {
            AppState.logger.info("Localrenderer onFirstFrameRendered");
            Intent intent = new Intent(CSEvents.CSCALL_MEDIA_EVENTS);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", CSConstants.MediaEvents.LOCALRENDERERFIRSTFRAMERENDERED.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }

        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            AppState.logger.info("Localrenderer onFrameResolutionChanged");
            Intent intent = new Intent(CSEvents.CSCALL_MEDIA_EVENTS);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", CSConstants.MediaEvents.LOCALRENDERERFRAMERESOLUTIONCHANGED.ordinal());

            // message starts as "{}" so a failure in the puts still sends valid JSON; a 640x480
            // frame at rotation 90 gives {"videoWidth":640,"videoHeight":480,"rotation":90}.
            JSONObject data = new JSONObject();
            String message = data.toString();

            try {
                data.put("videoWidth", videoWidth);
                data.put("videoHeight", videoHeight);
                data.put("rotation", rotation);
                message = data.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            intent.putExtra("extradata", message);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
    }

    /**
     * Same as LocalRendererEvents but with the remote renderer's MediaEvents ordinals.
     */
    class RemoteRendererEvents implements RendererCommon.RendererEvents {
        @Override
        public void onFirstFrameRendered() {
            AppState.logger.info("Remoterenderer onFirstFrameRendered");
            Intent intent = new Intent(CSEvents.CSCALL_MEDIA_EVENTS);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", CSConstants.MediaEvents.REMOTERENDERERFIRSTFRAMERENDERED.ordinal());
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }

        @Override
        public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
            AppState.logger.info("Remoterenderer onFrameResolutionChanged");
            Intent intent = new Intent(CSEvents.CSCALL_MEDIA_EVENTS);
            intent.putExtra("callid", callId);
            intent.putExtra("mediaevent", CSConstants.MediaEvents.REMOTERENDERERFRAMERESOLUTIONCHANGED.ordinal());

            // Starts as "{}" for the same reason as in the local renderer handler.
            JSONObject data = new JSONObject();
            String message = data.toString();

            try {
                data.put("videoWidth", videoWidth);
                data.put("videoHeight", videoHeight);
                data.put("rotation", rotation);
                message = data.toString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            intent.putExtra("extradata", message);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
    }

    /**
     * Dispatches on the intent action. Every branch except network error and login response also
     * requires the callid extra to equal this call's callId, so concurrent calls ignore each
     * other's broadcasts. An intent without the extras a branch reads throws inside the try and is
     * ignored.
     */
    public class CallEventReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                AppState.logger.info("Yes Something receieved in RecentReceiver");
                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR))
                    onNetworkError(CSEvents.CSCLIENT_NETWORKERROR);
                else if (intent.getAction().equals("directAudioVideoCallStartRessuccess") && intent.getStringExtra("callid").equals(callId)) {
                    // A successful start response re-applies the init route priority of Bluetooth,
                    // wired headset, then speaker.
                    if (audioManager != null) {
                        if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                            bluetoothActive = true;
                        }
                        else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET))
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                        else {
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                            speakerphoneOn = true;
                        }
                    } else {
                        AppState.logger.info("YES audioManager is null");
                    }
                } else if (intent.getAction().equals("directAudioVideoCallStartResfailure") && intent.getStringExtra("callid").equals(callId)) {
                    // Failed start responses are recorded in the stats store with a zero value.
                    LiveDataStore.saveStatsEntry(callId, AppState.clock.now(), "FAILED_OUTGOING VIDEO CALL", 0);
                } else if (intent.getAction().equals("directAudioVideoCallAnswerReq")
                        && intent.getStringExtra("callid").equals(callId)) {
                    // The answer is applied only when its dstnumber equals this device's stored
                    // phone number; missing location extras default to 0.
                    final String dstnumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
                    if (intent.getStringExtra("dstnumber").equals(dstnumber)) {
                        handleRemoteAnswer(intent.getStringExtra("sdp"), intent.getStringExtra("callcontext"), intent.getDoubleExtra("location_lat", 0), intent.getDoubleExtra("location_lng", 0), intent.getStringExtra("location_address"));
                    }
                }  else if (intent.getAction().equals("directAudioVideoCallAnswerRessuccess") && intent.getStringExtra("callid").equals(callId)) {
                    // A successful answer response creates this call's log row with duration 0,
                    // timed from now, and copies context and location into it as endCall's insert
                    // branch does.
                    String contactName = "";
                    Cursor cursor = LiveDataStore.queryContactByNumber(remoteNumber);
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    }
                    cursor.close();

                    if (contactName.equals(""))
                        contactName = "Unknown";

                    callStartTime = AppState.clock.now();
                    //Create a call log with duration 0
                    LiveDataStore.insertCallLog(contactName, remoteNumber, "INCOMING VIDEO CALL", callStartTime, "0", "", String.valueOf(callId));
                    LiveDataStore.updateCallLogField(callId, "callog_calle_context_message", callerContext);
                    LiveDataStore.updateCallLogField(callId, "callog_calle_location", callerLocation);
                    if(AppState.callerContextMessages.containsKey(callId)) {
                        LiveDataStore.updateCallLogField(callId, "callog_caller_context_message", (String) AppState.callerContextMessages.get(callId));
                        AppState.callerContextMessages.remove(callId);
                    }

                    if(AppState.callerLocations.containsKey(callId)) {
                        LiveDataStore.updateCallLogField(callId, "callog_caller_location", (String) AppState.callerLocations.get(callId));
                        AppState.callerLocations.remove(callId);
                    }

                } else if (intent.getAction().equals("directAudioVideoCallAnswerResfailure") && intent.getStringExtra("callid").equals(callId)) {
                    LiveDataStore.saveStatsEntry(callId, AppState.clock.now(), "FAILED_INCOMING VIDEO CALL", 0);
                } else if (intent.getAction().equals("directAudioVideoCallEndReq") && intent.getStringExtra("callid").equals(callId)) {
                    if (callId.equals(intent.getStringExtra("callid"))) {
                        List d = new ArrayList();
                        endCall(CSEvents.CSCALL_CALLENDED, d);
                    }
                } else if (intent.getAction().equals(CallIntents.LOCAL_HOLD_ACTION) && intent.getStringExtra("callid").equals(callId)) {
                    // Local hold only records the flag; the media is changed elsewhere.
                    localOnHold = intent.getBooleanExtra("hold", false);
                } else if (intent.getAction().equals(CallIntents.REMOTE_HOLD_ACTION) && intent.getStringExtra("callid").equals(callId)) {
                    // Unless a local hold is active, remote hold disables audio and video through
                    // the hold path of setMuted and setVideoMuted, and unhold restores the user's
                    // saved states. The hold is acknowledged to the peer and broadcast as a remote
                    // hold.
                    remoteOnHold = intent.getBooleanExtra("hold", false);
                    if (localOnHold == false) {
                        setMuted(!remoteOnHold, true);
                        setVideoMuted(!remoteOnHold, true);
                    }

                    signaling.acknowledgeDirectAVCallHoldUnHold(remoteNumber, IamliveCommonClientServerMessage.callType.E_VIDEOCALL, callId, remoteOnHold);
                    Intent i = new Intent(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE);
                    i.putExtra("RESULT", "success");
                    i.putExtra("destnumber", remoteNumber);
                    i.putExtra("callid", callId);
                    i.putExtra("hold", remoteOnHold);
                    i.putExtra("isremotehold", true);
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(i);
                } else if (intent.getAction().equals("sendIceCandidatesInDirectAVCallReqsuccess") && intent.getStringExtra("callid").equals(callId)) {
                    // Each acknowledgement of sent candidates applies any remote candidates that
                    // have arrived for this call since the last pass.
                    addPendingIceCandidates();
                } else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    // A successful login sets awaitingLogin again and flushes both candidate
                    // queues through the shared signaling instance; nothing is sent when the
                    // queues are empty.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        awaitingLogin = true;
                        List sendingcandidates = new ArrayList();
                        if (!localIceCandidates.isEmpty()) {
                            while (!localIceCandidates.isEmpty()) {
                                sendingcandidates.add(localIceCandidates.getFirst());
                                localIceCandidates.removeFirst();
                            }
                        }

                        List mysendingcandidates = new ArrayList();
                        if (!localIceMessages.isEmpty()) {
                            while (!localIceMessages.isEmpty()) {
                                mysendingcandidates.add(localIceMessages.getFirst());
                                localIceMessages.removeFirst();
                            }
                        }

                        if (!sendingcandidates.isEmpty()) {
                            AppState.logger.info("Yes candidates sent after switching");
                            if (isIncoming == true)
                                signaling.sendIceCandidatesInDirectAVCall(remoteNumber, sendingcandidates, 0, String.valueOf(callId), mysendingcandidates);
                            else
                                signaling.sendIceCandidatesInDirectAVCall(calleeNumber, sendingcandidates, 0, String.valueOf(callId), mysendingcandidates);

                            sendingcandidates.clear();
                            mysendingcandidates.clear();
                        }
                    }
                }

            } catch (Exception ex)
            {}
        }
    }
}
