/*
 * Runs one WebRTC live stream, either as broadcaster or as viewer, and drives its signalling
 * through local broadcasts and ChatRequestSender requests. startCall registers CallEventReceiver,
 * sets up renderers and audio routing, then builds the peer connection on a worker thread. A
 * broadcaster creates an offer and sends it in startUserStream from onLocalDescription. A viewer
 * asks to start viewing, receives the offer through the receiver, answers it, and sends the answer
 * back. Local ICE candidates wait in pendingCandidates until sendQueuedCandidates or a login
 * response sends them. endCall tears everything down, logs the call and resets streamId to "", the
 * shared marker of "no active stream".
 */
package app.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.channel.ChannelResponseHandler;
import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.ice.IceCandidateRecord;
import app.state.AppState;
import app.state.CallActions;

import org.json.JSONObject;
import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.app.AppRTCAudioManager;
import org.webrtc.app.PeerConnectionClient;

public class StreamCallManager implements PeerConnectionClient.PeerConnectionEvents {

    /**
     * Created on startCall's worker thread, so it stays null for a short time after startCall
     * returns; most public methods check it for null first.
     */
    PeerConnectionClient peerClient;
    /**
     * Set in startCall; the renderers are initialised with its EGL context, and the peer
     * connection client receives it as well.
     */
    EglBase eglBase = null;
    PeerConnectionClient.PeerConnectionParameters peerParams;
    /**
     * The user's own audio choice; a temporary re-enable in setAudioEnabledState restores this
     * value instead of forcing audio on.
     */
    public boolean audioEnabled = true;
    /**
     * The user's own video choice; a temporary re-enable in setVideoEnabledState passes this value
     * back to the peer client.
     */
    public boolean videoEnabled = true;
    /**
     * Part of every recording file name, with each '+' stripped before use.
     */
    public String phoneNumber = "";
    /**
     * Set by onIceDisconnected and cleared by onIceConnected; onPeerConnectionError reads it so it
     * does not post the end timer a second time during one disconnect.
     */
    boolean iceDisconnected = false;
    /**
     * Makes onIceCandidate call ConnectClient.reconnectOnStart at most once while logged out; a
     * successful login response sets it back to true.
     */
    boolean firstCandidatePending = true;
    /**
     * Makes a viewer pull the stored remote candidates through sendStoredCandidates only on its
     * first usable local candidate.
     */
    boolean candidatesSent = false;

    final Handler handler = new Handler();
    Runnable delayedRunnable;

    /**
     * Built in startCall; it is posted with a 30 s delay on ICE disconnect or a peer error, and
     * cancelled by onIceConnected or endCall.
     */
    Runnable endCallRunnable;

    /**
     * 1 while the local preview is mirrored, 0 while it is not; startCall sets it and switchCamera
     * flips it.
     */
    int mirrorMode = 1;

    /**
     * Static, so its value is shared by every instance; toggleSpeaker reads it to decide whether
     * turning Bluetooth off returns to the speaker.
     */
    static boolean speakerPhoneOn;
    boolean bluetoothActive = false;

    int retryCount = 0;
    int pollCount = 0;

    /**
     * Stream start time from AppState.clock; endCall uses it for the duration, and the broadcaster
     * also sends it as hostName and in startUserStream.
     */
    long startTime = 0;
    /**
     * Set only on the viewer path of startCall.
     */
    long outgoingStartTime = 0;
    final Handler pollHandler = new Handler();
    final Handler retryHandler = new Handler();
    final Handler disconnectHandler = new Handler();
    /**
     * Shared request sender for this stream's signalling: stop, stop viewing, ICE candidates and
     * responses.
     */
    ChatRequestSender coreApi = new ChatRequestSender();
    /**
     * Filled from selectedChannels in onLocalDescription; once the stream id arrives, each channel
     * in it is marked live with that id.
     */
    List channelIds = new ArrayList<>();
    /**
     * Created in startCall; endCall resets its mode and stops it.
     */
    AppRTCAudioManager audioManager = null;
    boolean initialized = false;

    boolean readyFlag = true;
    /**
     * The local description after the Opus fmtp and ptime rewrites in onLocalDescription; this
     * text is what goes to the server.
     */
    String localSdp = "";
    /**
     * FIFO of local candidate SDP strings; it is drained front to back by sendQueuedCandidates and
     * by the login-response branch.
     */
    LinkedList pendingCandidates = new LinkedList<>();

    boolean reportsEnabled = true;


    /**
     * Handles this stream's signalling broadcasts by action name; most branches act only when the
     * extra's stream id equals streamId, so events for other streams are ignored.
     */
    public class CallEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception in a branch, for example a missing extra, is caught here, and that
            // event is dropped.
            try {
                if (intent.getAction().equals("sendChatInStreamReq")) {

                } else if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
                } else if (intent.getAction().equals("streamAnswerSdpToUserReqsuccess")) {
                    // Broadcaster side: the server's answer for our offer, keyed by "StreamID" in
                    // this action but by "streamid" in the join actions.
                    if (streamId.equals(intent.getStringExtra("StreamID"))) {
                        handleAnswerSdp(intent.getStringExtra("StreamID"), intent.getStringExtra("sdp"));
                    }
                } else if (intent.getAction().equals("joinRoomAnswerSdpReq")) {
                    if (streamId.equals(intent.getStringExtra("streamid"))) {
                        // Viewer side: the server delivers the broadcaster's offer; after it is
                        // handled, the UI is told the stream was joined.
                        handleOfferSdp(intent.getStringExtra("streamid"), intent.getStringExtra("sdp"), intent.getStringExtra("number"));

                        Intent broadCastIntent = new Intent(CallActions.STREAM_JOINED);
                        broadCastIntent.putExtra("streamid", streamId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);

                    }
                } else if (intent.getAction().equals("userStreamStartViewingResfailure")) {
                    // Starting to view failed; the UI gets STREAM_FAILED for this stream.
                    if (streamId.equals(intent.getStringExtra("streamid"))) {
                        Intent broadCastIntent = new Intent(CallActions.STREAM_FAILED);
                        broadCastIntent.putExtra("streamid", streamId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
                    }
                } else if (intent.getAction().equals("sendIceCandidatesInStreamReqsuccess")) {
                    if (streamId.equals(intent.getStringExtra("StreamID"))) {

                        // Acknowledges the candidate delivery to the server before the candidates
                        // are applied locally.
                        coreApi.sendStreamIceCandidatesResponse(intent.getStringExtra("StreamID"));

                        ArrayList<String> icecandidates = intent.getStringArrayListExtra("IceCandidates");


                        for (String candidateSdp : icecandidates) {

                            AppState.logger.info("Ice candidate formed1:" + candidateSdp);

                            // Each remote candidate is added with an empty mid and index 0; only
                            // the candidate line itself is carried.
                            peerClient.addRemoteIceCandidate(new IceCandidate("", 0, candidateSdp));

                        }
                    }
                } else if (intent.getAction().equals("streamStoppedReq")) {

                    // The remote side stopped the stream; it is closed locally as STREAM_STOPPED,
                    // which endCall turns into a STREAM_STOPPED broadcast.
                    if (intent.getStringExtra("streamid").equals(streamId)) {


                        List<String> streamsList = new ArrayList<String>();
                        streamsList.add(streamId);

                        endCall(CallActions.STREAM_STOPPED, streamsList);


                    }

                } else if (intent.getAction().equals("userStreamStartfailure")) {
                    // An empty streamId also matches, because a broadcaster whose start failed
                    // never received an id.
                    if (streamId.equals("") || streamId.equals(intent.getStringExtra("StreamID"))) {

                        Intent broadCastIntent = new Intent(CallActions.STREAM_START_RESULT);
                        broadCastIntent.putExtra("RESULT", "failure");
                        broadCastIntent.putExtra("streamid", streamId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
                    }
                } else if (intent.getAction().equals("streamAnswerSdpToUserReqfailure")) {
                    if (streamId.equals(intent.getStringExtra("StreamID"))) {

                        Intent broadCastIntent = new Intent(CallActions.STREAM_FAILED);
                        broadCastIntent.putExtra("streamid", streamId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
                    }
                } else if (intent.getAction().equals("joinRoomAnswerSdpReqfailure")) {
                    if (streamId.equals(intent.getStringExtra("streamid"))) {
                        Intent broadCastIntent = new Intent(CallActions.STREAM_FAILED);
                        broadCastIntent.putExtra("streamid", streamId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
                    }
                } else if (intent.getAction().equals(CSEvents.CSCLIENT_LOGIN_RESPONSE)) {
                    if (intent.getStringExtra("RESULT").equals("success")) {

                        // After a reconnect the next logged-out candidate may trigger
                        // reconnectOnStart again.
                        firstCandidatePending = true;

                        List<String> newCandidateList = new ArrayList<String>();

                        // Candidates queued while logged out are sent in one request, but only
                        // while a stream is active.
                        if (!streamId.equals("") && !pendingCandidates.isEmpty()) {
                            while (!pendingCandidates.isEmpty()) {
                                String candidateSDP = (String) pendingCandidates.getFirst();
                                newCandidateList.add(candidateSDP);
                                pendingCandidates.removeFirst();
                            }
                        }

                        if (!newCandidateList.isEmpty()) {

                            AppState.logger.info("Yes candidates sent after switching");
                            coreApi.sendIceCandidatesInStream(streamId, newCandidateList, IamliveCommonMessage.sendDirection.E_TO_SERVER);

                            newCandidateList.clear();
                        }
                    }
                } else if (intent.getAction().equals("userStreamStartsuccess")) {
                    // A broadcaster has no stream id ("") until this response brings it.
                    if (streamId.equals("") || streamId.equals(intent.getStringExtra("StreamID"))) {
                        // True only on the first success for a broadcaster, so recording starts
                        // once even if the success is delivered again.
                        boolean idArrived = streamId.equals("");
                        streamId = intent.getStringExtra("StreamID");
                        // The id is published in AppState so that other parts of the app know the
                        // active stream.
                        AppState.activeStreamId = streamId;
                        // A broadcaster's recording starts here, once its file name can hold the stream id.
                        if (recordingEnabled && outgoingCall && idArrived) {
                            // The file name is "Stream_" + phoneNumber without '+' + "_" +
                            // streamId under the app's external files recordings directory.
                            peerClient.startRecording(CACommonService.context.getExternalFilesDir(null) + File.separator + AppState.recordingsDir + File.separator + "Stream_" + phoneNumber.replace("+", "") + "_" + streamId, streamId, "");
                        }
                        AppState.logger.info("Yes correctly receieved callback:" + streamId);

                        // Each selected channel gets LiveChannel set to "1" and its
                        // channelstreamid set to the new id.
                        if (!channelIds.isEmpty()) {
                            for (String channelId : (List<String>) channelIds) {

                                AppState.logger.info("stream information Updating for channel id:" + channelId);

                                LiveDataStore.updateChannelColumn(channelId, "LiveChannel", String.valueOf(1));
                                LiveDataStore.updateChannelColumn(channelId, "channelstreamid", streamId);
                            }
                        }


                        // The UI learns that the stream started and which id it received.
                        Intent broadCastIntent = new Intent(CallActions.STREAM_START_RESULT);
                        broadCastIntent.putExtra("RESULT", "success");
                        broadCastIntent.putExtra("streamid", streamId);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
                    }
                } else if (intent.getAction().equals("getStreamViewersCountRessuccess")) {

                } else if (intent.getAction().equals("imagesdbupdated")) {


                } else if (intent.getAction().equals("imagesdbnotupdated")) {


                } else if (intent.getAction().equals("golivewithnotification1")) {
                }
            } catch (Exception ex) {

            }

        }

    }


    /**
     * Forwards DTMF to the peer connection; nothing happens before the worker thread in startCall
     * has created the peer client.
     */
    public void sendDtmf(String dtmfvalue, int duration, int interval) {

        try {

            if (peerClient != null) {
                peerClient.sendDTMF(dtmfvalue, duration, interval);
            }

        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * true routes audio to Bluetooth. false goes back to the speaker if speakerPhoneOn, else to a
     * wired headset, else to the earpiece, and leaves the route unchanged if none of these is
     * available.
     */
    public void toggleSpeaker(boolean toggleState) {

        try {
            if (peerClient != null && audioManager != null) {
                AppState.logger.info("AppRTCAudioManager toggleSpeaker: toggle:" + toggleState);
                if (toggleState) {
                    bluetoothActive = true;
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                } else {
                    bluetoothActive = false;

                    if (speakerPhoneOn) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                    } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                    }
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }

    }

    /**
     * Takes the first camera listed; one device model uses the Camera1 enumerator and all others
     * use Camera2. If no camera is listed, the index throws, the exception is logged and null is
     * returned.
     */
    private VideoCapturer createCameraCapturer() {
        VideoCapturer videoCapturer=null;
        try {
            if(!Build.MODEL.equals("SM-G531F")) {
                final String[] deviceNames = new Camera2Enumerator(CACommonService.context).getDeviceNames();
                videoCapturer = new Camera2Enumerator(CACommonService.context).createCapturer(deviceNames[0], null);
            }else {
                final String[] deviceNames = new Camera1Enumerator(false).getDeviceNames();
                videoCapturer = new Camera1Enumerator(false).createCapturer(deviceNames[0], null);
            }

        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
        return videoCapturer;
    }

    /**
     * Builds a screen capturer from the media projection result intent stored by startCall; when
     * the projection stops, the stream is ended as STREAM_ENDED.
     */
    private VideoCapturer createScreenCapturer() {
        VideoCapturer videoCapturer=null;
        try
        {
            videoCapturer = new ScreenCapturerAndroid(
                    mediaProjectionIntent, new MediaProjection.Callback() {
                @Override
                public void onStop() {
                    AppState.logger.info("User revoked permission to capture the screen.");

                    ArrayList<String> streamsList = new ArrayList<>();

                    endCall(CallActions.STREAM_ENDED, streamsList);

                }
            });

        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
        return videoCapturer;
    }

    /**
     * True only when the enumerator lists more than one camera; an enumeration failure is logged
     * and gives false.
     */
    private boolean hasMultipleCameras() {
        boolean hasCameras = false;
        int numCameras = 0;
        try {

            if(!Build.MODEL.equals("SM-G531F")) {
                final String[] deviceNames = new Camera2Enumerator(CACommonService.context).getDeviceNames();
                numCameras = deviceNames.length;
            }else {
                final String[] deviceNames = new Camera1Enumerator(false).getDeviceNames();
                numCameras = deviceNames.length;
            }

            if (numCameras > 1) {
                hasCameras = true;
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
        return hasCameras;
    }


    /**
     * Stops the stream only when streamid equals the active, non-empty stream. It tells the server
     * to stop broadcasting or viewing, then closes locally. It returns false only when an
     * exception is thrown, and true also when the id did not match.
     */
    public boolean stopStreamById(String streamid) {
        //for incoming and outgoing streams
        try {
            if (!streamId.equals("") && streamId.equals(streamid)) {


                if (outgoingCall) {
                    AppState.logger.info("streamidforchat while stoping:" + streamId);
                    coreApi.stopUserStream(streamId);
                } else {
                    AppState.logger.info("streamidforchat1:" + streamId);
                    coreApi.stopViewingUserStream(streamId, "UserTerminated");
                }

                List<String> idsList = new ArrayList<String>();
                idsList.add(streamId);

                // A broadcaster closes as STREAM_STOPPED and a viewer as STREAM_VIEWING_STOPPED;
                // each reason becomes a broadcast of the same name in endCall.
                endCall(outgoingCall ? CallActions.STREAM_STOPPED : CallActions.STREAM_VIEWING_STOPPED, idsList);
            }

        } catch (Exception ex) {
            return false;
        }
        return true;
    }


    /**
     * Teardown runs as separate try blocks in a fixed order, so a failure in one step does not
     * skip the later ones: audio, then the peer connection, then the receiver and timers, then the
     * call log, broadcast, recording and state reset.
     */
    public void endCall(String reason, List streamsList) {

        try {
            ConnectClient.onBackgrounded();

            if (audioManager != null) {
                // Mode 0 is AudioManager.MODE_NORMAL; the stream's audio routing flags are cleared
                // along with it.
                audioManager.setAudioMode(0);
                audioManager.stop();
            }

            speakerPhoneOn = false;
            bluetoothActive = false;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            AppState.logger.info("Yes closing reason:" + reason);

            // Only the reason text "UserTerminated" closes with the flag set to true; every other
            // reason passes false.
            if (reason.equals("UserTerminated")) {
                peerClient.close(streamId, true);
            } else {
                peerClient.close(streamId, false);
            }
        } catch (Exception ex) {

        }

        try {
            // Unregistering stops further events for this stream, and removing endCallRunnable
            // keeps a pending 30 s timer from ending a later stream.
            LocalBroadcastManager.getInstance(CACommonService.context).unregisterReceiver(eventReceiver);
            disconnectHandler.removeCallbacks(endCallRunnable);
            handler.removeCallbacks(delayedRunnable);
        } catch (Exception ex) {

        }

        try {
            // Whole seconds from startTime, truncated by integer division; for example a start at
            // 1000 ms and an end at 66500 ms give "65".
            String durationSeconds = String.valueOf((AppState.clock.now() - startTime) / 1000L);
            AppState.logger.info("difference in sec duration:" + durationSeconds);

            String callType;
            if (outgoingCall) {
                callType = "OUTGOING STREAM";
            } else {
                callType = "INCOMING STREAM";
            }

            LiveDataStore.insertCallLog(streamName, "", callType, startTime, durationSeconds, "", streamId);

            // Only STREAM_ENDED, STREAM_STOPPED and STREAM_VIEWING_STOPPED are broadcast; any
            // other reason sends nothing.
            if (reason.equals(CallActions.STREAM_ENDED)) {
                Intent broadCastIntent = new Intent(CallActions.STREAM_ENDED);
                broadCastIntent.putExtra("streamid", streamId);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
            } else if (reason.equals(CallActions.STREAM_STOPPED)) {
                Intent broadCastIntent = new Intent(CallActions.STREAM_STOPPED);
                broadCastIntent.putExtra("streamid", streamId);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
            } else if (reason.equals(CallActions.STREAM_VIEWING_STOPPED)) {
                Intent broadCastIntent = new Intent(CallActions.STREAM_VIEWING_STOPPED);
                broadCastIntent.putExtra("streamid", streamId);
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(broadCastIntent);
            }

            if (recordingEnabled) {
                // Recording stops before streamId is cleared, because the stop call needs the id.
                peerClient.stopRecording(streamId);
            }

            incomingActive = false;
            // From here on streamId is "", so receiver branches and sendQueuedCandidates treat the
            // stream as ended.
            streamId = "";

            localView.release();
            remoteView.release();
        } catch (Exception ex) {

        }
    }


    /**
     * Sends every queued local candidate in one request while AppState.holdCandidates is false and
     * a stream is active. Otherwise the queue is left as it is for a later flush.
     */
    public void sendQueuedCandidates() {

        try {

            if (!AppState.holdCandidates) {

                if (streamId.equals("")) {
                    //return if call has ended
                } else {

                    List<String> newCandidateList = new ArrayList<String>();

                    if (!pendingCandidates.isEmpty()) {
                        while (!pendingCandidates.isEmpty()) {
                            String candidateSDP = (String) pendingCandidates.getFirst();
                            newCandidateList.add(candidateSDP);
                            pendingCandidates.removeFirst();
                        }
                    }

                    // The request is made whether or not anything was queued, so it may carry an
                    // empty list.
                    coreApi.sendIceCandidatesInStream(streamId, newCandidateList, IamliveCommonMessage.sendDirection.E_TO_SERVER);
                    newCandidateList.clear();
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Replaces eventReceiver with a new instance and registers it once per action it handles;
     * endCall unregisters that instance.
     */
    public void registerReceivers() {
        try {


            eventReceiver = new CallEventReceiver();
            IntentFilter incomingSdpfilter = null;
            IntentFilter joinRoomSdpFilter = null;
            IntentFilter incomingicecandidatesfilter = null;
            IntentFilter remotedisconncetedfilter = null;
            IntentFilter outgoingmediafilterFailure = null;
            IntentFilter incomingmediafilterFailure = null;
            IntentFilter answerSdpFailureFilter = null;
            IntentFilter joinRoomSdpFailureFilter = null;
            IntentFilter outgoingmediafilterSuccess = null;
            IntentFilter loginfilter = null;

            IntentFilter callAgain = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);

            incomingSdpfilter = new IntentFilter("streamAnswerSdpToUserReqsuccess");
            joinRoomSdpFilter = new IntentFilter("joinRoomAnswerSdpReq");
            incomingicecandidatesfilter = new IntentFilter("sendIceCandidatesInStreamReqsuccess");
            remotedisconncetedfilter = new IntentFilter("streamStoppedReq");
            incomingmediafilterFailure = new IntentFilter("userStreamStartViewingResfailure");
            outgoingmediafilterFailure = new IntentFilter("userStreamStartfailure");
            answerSdpFailureFilter = new IntentFilter("streamAnswerSdpToUserReqfailure");
            joinRoomSdpFailureFilter = new IntentFilter("joinRoomAnswerSdpReqfailure");
            outgoingmediafilterSuccess = new IntentFilter("userStreamStartsuccess");
            loginfilter = new IntentFilter(CSEvents.CSCLIENT_LOGIN_RESPONSE);

            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, callAgain);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, incomingSdpfilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, joinRoomSdpFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, incomingicecandidatesfilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, remotedisconncetedfilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, incomingmediafilterFailure);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, outgoingmediafilterFailure);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, answerSdpFailureFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, joinRoomSdpFailureFilter);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, outgoingmediafilterSuccess);
            LocalBroadcastManager.getInstance(CACommonService.context).registerReceiver(eventReceiver, loginfilter);


        } catch (Exception ex) {

        }
    }

    /**
     * Only a broadcaster switches camera. The preview mirror flips only when there is more than
     * one camera, so a single-camera device keeps its mirror setting.
     */
    public void switchCamera() {

        try {
            if (peerClient != null && outgoingCall) {
                peerClient.switchCamera();

                if (hasMultipleCameras()) {

                    if (mirrorMode == 1) {
                        mirrorMode = 0;
                        localView.setMirror(false);

                    } else {
                        mirrorMode = 1;
                        localView.setMirror(true);
                    }
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }

    }


    /**
     * Applies only to a viewer. false falls back to Bluetooth, then a wired headset, then the
     * earpiece, in that order of preference.
     */
    public void setSpeakerphone(boolean on) {

        try {
            if (peerClient != null && !outgoingCall) {

                if (audioManager != null) {
                    if (on) {

                        speakerPhoneOn = true;
                        audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);

                    } else {
                        speakerPhoneOn = false;
                        if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH)) {
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                        } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET)) {
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                        } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.EARPIECE)) {
                            audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.EARPIECE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * A non-temporary call records tmpAudio as the user's choice. A temporary enable replaces
     * tmpAudio with that stored choice, and a temporary disable applies false without storing it.
     * For example, if the user muted (audioEnabled false), a temporary disable followed by a
     * temporary enable leaves audio off.
     */
    public void setAudioEnabledState(boolean tmpAudio, boolean temproraryState) {
        try {
            if (peerClient != null) {

                if (!temproraryState) {
                    audioEnabled = tmpAudio;
                } else if (tmpAudio) {
                    tmpAudio = audioEnabled;
                }

                peerClient.setAudioEnabled(tmpAudio);
            }
        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    /**
     * Same rule as audio: a temporary enable sends the stored videoEnabled, while a temporary
     * disable sends false and leaves videoEnabled untouched; the second argument tells the peer
     * client whether the change is temporary.
     */
    public void setVideoEnabledState(boolean tmpVideo, boolean temproraryState) {
        try {
            if (peerClient != null) {

                if (!temproraryState) {
                    videoEnabled = tmpVideo;
                    peerClient.setVideoEnabled1(tmpVideo, false, tmpVideo);
                } else if (tmpVideo) {
                    peerClient.setVideoEnabled1(videoEnabled, true, tmpVideo);
                } else {
                    peerClient.setVideoEnabled1(tmpVideo, true, tmpVideo);
                }
            }

        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }

    }

    /**
     * getRealMetrics gives the full display size, including system decoration areas; screen
     * sharing uses it as the capture resolution.
     */
    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) CACommonService.context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }


    /**
     * Static and shared by all instances; startCall sets it from its first argument, and true
     * means this device broadcasts.
     */
    public static boolean outgoingCall = false;
    public boolean incomingActive = false;
    public String pendingTag = "";

    /**
     * "" means no active stream. A viewer has its id from startCall, while a broadcaster gets it
     * only from userStreamStartsuccess or handleAnswerSdp.
     */
    String streamId = "";
    ArrayList contactIds = new ArrayList();
    ArrayList groupIds = new ArrayList();
    ArrayList selectedChannels = new ArrayList();

    String streamName = "";

    //media projection intent
    Intent mediaProjectionIntent = null;

    //Views
    CSSurfaceViewRenderer localView = null;
    CSSurfaceViewRenderer remoteView = null;


    /**
     * While true, a viewer records from startCall and a broadcaster from its first
     * userStreamStartsuccess; endCall stops the recording.
     */
    boolean recordingEnabled = true;


    /**
     * Everything up to the thread start runs on the caller's thread. The peer connection, capturer
     * and offer or view request run on a new thread, so peerClient is null until that thread
     * assigns it. The catch below covers only the caller-thread part.
     */
    public void startCall(boolean videoCall, String incomingStreamId, final CSSurfaceViewRenderer localProxyVideoSink, final CSSurfaceViewRenderer remoteProxyRenderer, final CSPercentFrameLayout localRender, final CSPercentFrameLayout remoteRender, ArrayList contacts, ArrayList groups, ArrayList selectedChannels, String streamName, boolean sharingScreen, Intent intent) {

        try {

            eglBase = EglBase.create();

            startTime = AppState.clock.now();

            mediaProjectionIntent = intent;


            //initializing outgoing and incoming call variables
            outgoingCall = videoCall;

            contactIds = contacts;
            groupIds = groups;
            this.selectedChannels = selectedChannels;

            //listen for default events
            registerReceivers();

            // Remote video is never mirrored; the local preview is mirrored only when the device
            // has more than one camera.
            remoteProxyRenderer.setMirror(false);

            if (hasMultipleCameras()) {
                mirrorMode = 1;
                localProxyVideoSink.setMirror(true);
            } else {
                mirrorMode = 0;
                localProxyVideoSink.setMirror(false);
            }


            // A broadcaster shows its local camera and keeps the stream name. A viewer shows
            // remote video and already knows the stream id it is joining.
            if (videoCall) {
                localProxyVideoSink.init(eglBase.getEglBaseContext(), null);
                this.streamName = streamName;
            } else {
                remoteProxyRenderer.init(eglBase.getEglBaseContext(), null);
                this.streamId = incomingStreamId;
                incomingActive = true;
                outgoingStartTime = AppState.clock.now();
            }

            this.localView = localProxyVideoSink;
            this.remoteView = remoteProxyRenderer;

            audioManager = new AppRTCAudioManager(CACommonService.context);

            eglBase = EglBase.create();

            // Audio prefers Bluetooth, then a wired headset, then the speaker; only the speaker
            // choice sets speakerPhoneOn.
            if (audioManager != null) {
                if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.BLUETOOTH) == true) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.BLUETOOTH);
                    bluetoothActive = true;
                } else if (audioManager.getAudioDevices().contains(AppRTCAudioManager.AudioDevice.WIRED_HEADSET) == true) {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.WIRED_HEADSET);
                } else {
                    audioManager.selectAudioDevice(AppRTCAudioManager.AudioDevice.SPEAKER_PHONE);
                    speakerPhoneOn = true;
                }

            } else {

                AppState.logger.info("YES audioManager is null");
            }

            // Fires 30 s after media loss. It tells the server to stop broadcasting or to stop
            // viewing with the no-media reason, then ends the stream as STREAM_ENDED.
            endCallRunnable = new Runnable() {
                @Override
                public void run() {

                    disconnectHandler.removeCallbacks(endCallRunnable);

                    if (outgoingCall) {
                        AppState.logger.info("streamidforchat while stoping:" + streamId);
                        coreApi.stopUserStream(streamId);
                    } else {
                        AppState.logger.info("streamidforchat1:" + streamId);
                        coreApi.stopViewingUserStream(streamId, CSEvents.CSCALL_NOMEDIA);
                    }

                    ArrayList<String> streamsList = new ArrayList<>();
                    endCall(CallActions.STREAM_ENDED, streamsList);
                }
            };

            new Thread(new Runnable() {
                @Override
                public void run() {

                    String preferedAudioCodec = "opus";
                    String preferedVideoCodec = "VP8";
                    int preferedWidth = 320;
                    int preferedHeight = 240;

                    try {
                        // Stored media settings override the defaults; if a read or parse throws,
                        // the values set before the failure are kept.
                        preferedAudioCodec = LiveDataStore.readFirstRowStringAlt("mediasettings_prefaudiocodec");
                        preferedVideoCodec = LiveDataStore.readFirstRowField("setings_preferred_video_codec");

                        String preferedWidthstr = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideowidth");
                        String preferedHeightstr = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideolength");

                        // An empty setting becomes 0, and 0 in either dimension resets both to
                        // 320x240. For example, width "640" and height "" give 320x240.
                        preferedWidth = (preferedWidthstr.equals("")) ? 0 : Integer.parseInt(preferedWidthstr);
                        preferedHeight = (preferedHeightstr.equals("")) ? 0 : Integer.parseInt(preferedHeightstr);

                    } catch (Exception ex) {

                    }

                    if (preferedAudioCodec.equals("")) {

                        preferedAudioCodec = "opus";
                    }

                    if (preferedVideoCodec.equals("")) {
                        preferedVideoCodec = "VP8";
                    }

                    if (preferedWidth == 0 || preferedHeight == 0) {
                        preferedWidth = 320;
                        preferedHeight = 240;
                    }


                    // Screen sharing ignores the stored size and captures at the full display
                    // resolution.
                    if (sharingScreen) {
                        DisplayMetrics displayMetrics = getScreenMetrics();
                        preferedWidth = displayMetrics.widthPixels;
                        preferedHeight = displayMetrics.heightPixels;
                    }

                    AppState.logger.info("My preferedwidth:" + preferedAudioCodec);
                    AppState.logger.info("My preferedheight:" + preferedVideoCodec);

                    AppState.logger.info("My preferedwidth:" + preferedWidth);
                    AppState.logger.info("My preferedheight:" + preferedHeight);


                    // Width, height and both codecs come from above; the other positional values
                    // are fixed for every stream.
                    peerParams = new PeerConnectionClient.PeerConnectionParameters(
                            true, false, false, preferedWidth, preferedHeight, 15, 1000, preferedVideoCodec, true,
                            false, 16, preferedAudioCodec, false, false, false, false, false, false,
                            true, false, false, true, null);

                    PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

                    // This manager receives the peer connection callbacks; the stream id passed in
                    // is "" for a broadcaster.
                    peerClient = new PeerConnectionClient(CACommonService.context, eglBase, peerParams, StreamCallManager.this, streamId);
                    peerClient.createPeerConnectionFactory(options);


                    VideoCapturer videoCapturer = sharingScreen ? createScreenCapturer() : createCameraCapturer();

                    // Local and remote renderers are both attached whichever role this device has.
                    peerClient.createPeerConnection(localProxyVideoSink, remoteProxyRenderer, videoCapturer, null);


                    if (recordingEnabled) {

                        ConnectClient.createDirectory(AppState.recordingsDir);
                        // The file name is "Stream_" + phoneNumber without '+' + "_" + streamId.
                        // For example, "+4412" and "abc" give "Stream_4412_abc". A broadcaster has
                        // no stream id yet and starts its recording on userStreamStartsuccess.
                        if (!videoCall)
                            peerClient.startRecording(CACommonService.context.getExternalFilesDir(null) + File.separator + AppState.recordingsDir + File.separator + "Stream_" + phoneNumber.replace("+", "") + "_" + streamId, streamId, "");
                        AppState.logger.info("Recording enabled:" + recordingEnabled);

                        AppState.logger.info("Recordings file path:" + CACommonService.context.getExternalFilesDir(null) + File.separator + AppState.recordingsDir + File.separator + "Stream_" + phoneNumber.replace("+", "") + "_" + streamId);
                    }

                    // A broadcaster's offer comes back through onLocalDescription. A viewer only
                    // asks to view, and the offer later arrives as joinRoomAnswerSdpReq.
                    if (videoCall) {
                        peerClient.createOffer();
                    } else {
                        coreApi.startViewingUserStream(streamId);
                    }
                }
            }).start();

        } catch (Exception ex) {
            // UI is told the stream failed whenever setup on the caller thread throws.
            Intent videoIntent2 = new Intent(CallActions.STREAM_FAILED);
            videoIntent2.putExtra("streamid", streamId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(videoIntent2);
            ConnectClient.logException(ex);
        }
    }

    @Override
    public void onLocalDescription(final SessionDescription desc) {

        try {


            // Called with the offer (broadcaster) or the answer (viewer); the text is rewritten
            // before it is sent.
            localSdp = desc.description;

            AppState.logger.info("local sdp created" + "\n");

            // Only an exact match of this Opus fmtp line is replaced, with lower-rate, DTX and
            // 60/120 ms packet-time settings; any other form is left unchanged.
            localSdp = localSdp.replace("a=fmtp:111 minptime=10;useinbandfec=1", "a=fmtp:111 maxplaybackrate=8000; sprop-maxcapturerate=8000;maxaveragebitrate=8000; stereo=1; sprop-stereo=1; useinbandfec=1; usedtx=1\na=ptime:60\na=maxptime:120");

            String preferredCodec = LiveDataStore.readFirstRowField("setings_preferred_audio_codec");

            // A null, empty or opus preference changes ptime 80 to 60; any other preferred codec
            // keeps the SDP's ptime.
            if (preferredCodec != null && !preferredCodec.equals("") && !preferredCodec.equals(CSConstants.PreferredAudioCodec.opus.name())) {
                //no need to update ptime
                AppState.logger.info("not removing ptime for other codecs except opus");
            } else {

                AppState.logger.info("removing ptime for opus which is " + "80");
                //replace ptime 80 with 60
                localSdp = localSdp.replace("a=ptime:80", "a=ptime:60");
            }


            // A broadcaster's offer goes out in startUserStream along with its recipients; a
            // viewer's answer goes out through joinStreamOfferSdpToUser.
            if (outgoingCall) {


                //seperate request for creating stream
                ChatRequestSender requestSender = new ChatRequestSender();
                ArrayList contactsArrayList = contactIds;
                ArrayList groupsArrayList = groupIds;
                channelIds = selectedChannels;

                // ChannelResponseHandler's static fields are filled here with the title, the
                // recipient count and up to three picture ids for the started stream.
                ChannelResponseHandler.confTitle = streamName;


                // Direct contacts plus every member of each selected group; duplicates are not
                // removed, so a contact who is also in a group counts twice.
                ArrayList<String> contactsList = new ArrayList<String>();

                if (!contactsArrayList.isEmpty()) {

                    for (Object str : contactsArrayList) {
                        contactsList.add((String) str);
                    }
                }

                //query groups here;
                AppState.logger.info("groups count:" + groupsArrayList.size());

                Cursor groupContacts = null;

                if (!groupsArrayList.isEmpty()) {

                    for (Object groupId : groupsArrayList) {

                        groupContacts = LiveDataStore.queryGroupContactsByKey("cgroup_id", (String) groupId, true);

                        AppState.logger.info("group contact count:" + groupContacts.getCount());
                        if (groupContacts.getCount() > 0) {
                            while (groupContacts.moveToNext()) {
                                String contact = groupContacts.getString(groupContacts.getColumnIndexOrThrow("groupcontact"));
                                contactsList.add(contact);

                            }
                        }
                        // Each group's cursor is closed before the next group is queried.
                        groupContacts.close();
                    }
                }

                // roomName holds the recipient count as text; "0" below means no contact or group
                // was selected.
                ChannelResponseHandler.roomName = String.valueOf(contactsList.size());


                String user3 = "";
                String user2 = "";
                String user1 = "";


                ChannelResponseHandler.presenceStatus = "";

                AppState.logger.info("streamsharedcount:" + ChannelResponseHandler.roomName);

                //query consumer pics here
                if (contactsList.size() >= 3) {

                    user1 = LiveDataStore.getProfilePicId((String) contactsList.get(0));
                    user2 = LiveDataStore.getProfilePicId((String) contactsList.get(1));
                    user3 = LiveDataStore.getProfilePicId((String) contactsList.get(2));

                    ChannelResponseHandler.confId = user1;
                    ChannelResponseHandler.groupId = user2;
                    ChannelResponseHandler.presenceStatus = user3;


                } else if (contactsList.size() == 2) {

                    user1 = LiveDataStore.getProfilePicId((String) contactsList.get(0));
                    user2 = LiveDataStore.getProfilePicId((String) contactsList.get(1));

                    ChannelResponseHandler.confId = user1;
                    ChannelResponseHandler.groupId = user2;

                } else if (contactsList.size() == 1) {

                    user1 = LiveDataStore.getProfilePicId((String) contactsList.get(0));

                    ChannelResponseHandler.confId = user1;
                    ChannelResponseHandler.groupId = "";
                } else {
                    ChannelResponseHandler.confId = "";
                    ChannelResponseHandler.groupId = "";
                    ChannelResponseHandler.presenceStatus = "";
                }


                if (!contactsList.isEmpty()) {

                    for (Object number : contactsList) {
                        AppState.logger.info("YESSSS Number:" + (String) number);
                    }

                    contactsList.clear();
                }

                // hostName carries the stream start time in milliseconds as text.
                ChannelResponseHandler.hostName = String.valueOf(startTime);


                // With no individual recipients, the pictures of the first three channels and the
                // channel count are used instead.
                if (ChannelResponseHandler.roomName.equals("0")) {

                    //mean we have selected only channels
                    if (!channelIds.isEmpty()) {

                        for (int index = 0; index < channelIds.size(); index++) {

                            String channelId = (String) channelIds.get(index);

                            Cursor channelIdsCursor = LiveDataStore.queryChannel(channelId);

                            if (channelIdsCursor.getCount() > 0) {
                                channelIdsCursor.moveToNext();


                                // Index 0, 1 and 2 fill confId, groupId and presenceStatus; a
                                // channel with no row leaves its slot as it was.
                                if (index == 0) {
                                    //channel pic
                                    user1 = channelIdsCursor.getString(channelIdsCursor.getColumnIndexOrThrow("ChannelPicURL"));
                                    ChannelResponseHandler.confId = user1;
                                } else if (index == 1) {
                                    user2 = channelIdsCursor.getString(channelIdsCursor.getColumnIndexOrThrow("ChannelPicURL"));
                                    ChannelResponseHandler.groupId = user2;
                                } else if (index == 2) {
                                    user3 = channelIdsCursor.getString(channelIdsCursor.getColumnIndexOrThrow("ChannelPicURL"));
                                    ChannelResponseHandler.presenceStatus = user3;
                                }
                            }

                            channelIdsCursor.close();
                        }

                        ChannelResponseHandler.roomName = String.valueOf(channelIds.size());
                    }


                }


                // The original contact and group lists are sent, not the expanded list built
                // above.
                requestSender.startUserStream(streamName, IamliveStreamingExtensionMessage.streamType.E_LIVEVIDEO, groupsArrayList, contactsArrayList, selectedChannels, true, true, true, localSdp, "location", startTime);


            } else {

                // The viewer's answer is sent with its own number and the stream id.
                coreApi.joinStreamOfferSdpToUser(AppState.myNumber, streamId, localSdp);
            }

        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {

        AppState.logger.info("on Ice candidate:" + candidate.toString());

        // Only server-reflexive, relay and peer-reflexive candidates are used; host candidates are
        // dropped.
        if (candidate.toString().contains("srflx") || candidate.toString().contains("relay") || candidate.toString().contains("prflx")) {

            candidate.toString().split(":");

            String candidateStr = candidate.sdp.trim();

            AppState.logger.info("candidate being sent:" + candidateStr);

            ChatRequestSender coreApis = new ChatRequestSender();
            // Each usable candidate is queued first, so it can still be sent later if this device
            // is logged out now.
            pendingCandidates.add(candidateStr);


            //sending candidate if callee receieved in answer sdp

            if (!outgoingCall) {

                if (!candidateStr.contains("typ relay")) {
                    AppState.logger.info("being sent test waiting for relay candidate");
                }

                if (!candidatesSent) {
                    candidatesSent = true;
                    AppState.logger.info("being sent setting candidates from callback");
                    sendStoredCandidates();
                }
            }


            // If logged in, the queue is sent now; otherwise a single reconnect is requested, and
            // the login response later sends the queue.
            if (LiveDataStore.readFirstRowField("setings_loginstatus").equals("1")) {
                sendQueuedCandidates();
            } else {

                if (firstCandidatePending) {
                    firstCandidatePending = false;
                    ConnectClient.reconnectOnStart();
                }
            }
        }


    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
        AppState.logger.info("Ice candidate removed");
    }


    /**
     * Reconnecting within 30 s cancels the pending end timer, so the stream continues.
     */
    @Override
    public void onIceConnected() {

        AppState.logger.info("onIceConnected");
        iceDisconnected = false;
        disconnectHandler.removeCallbacks(endCallRunnable);


        final Intent intent = new Intent(CSEvents.CSCALL_MEDIACONNECTED);
        intent.putExtra("callid", streamId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    @Override
    public void onPeerConnectionClosed() {

    }


    /**
     * Media loss gives the connection 30 s to recover before endCallRunnable stops the stream.
     */
    @Override
    public void onIceDisconnected() {

        iceDisconnected = true;
        disconnectHandler.postDelayed(endCallRunnable, 30000L);


        final Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
        intent.putExtra("callid", streamId);
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }


    @Override
    public void onPeerConnectionStatsReady(final StatsReport[] reports) {

    }

    /**
     * A peer error starts the same 30 s end timer, unless a disconnect already started it.
     */
    @Override
    public void onPeerConnectionError(final String description) {

        AppState.logger.info("onIceConnection failure");
        if (!iceDisconnected) {
            disconnectHandler.postDelayed(endCallRunnable, 30000L);

            final Intent intent = new Intent(CSEvents.CSCALL_MEDIADISCONNECTED);
            intent.putExtra("callid", streamId);
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
    }

    /**
     * Replaced by a new instance in registerReceivers; endCall unregisters whichever instance the
     * field holds at that time.
     */
    CallEventReceiver eventReceiver = new CallEventReceiver();

    //answer outgoing call
    public void handleAnswerSdp(String CallID, String sdp) {
        try {


            // Broadcaster side: the answer carries the stream id, which is adopted here in case
            // userStreamStartsuccess has not set it yet.
            streamId = CallID;
            AppState.activeStreamId = streamId;


            AppState.logger.info("remote sdp created when call started" + "\n");

            // Receipt of the answer is acknowledged to the server first.
            coreApi.sendStreamAnswerSdpToUserResponse(CallID);

            List<IceCandidate> candidates = parseIceCandidates(sdp);

            // The answer is applied as the remote description, then the candidates of each a=mid
            // section that has a candidate line, then the queued local candidates are flushed.
            SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
            peerClient.setRemoteDescription(remoteSdp);
            if (!candidates.isEmpty()) {

                for (IceCandidate candidate : candidates) {
                    AppState.logger.info("Ice candidate formed1:" + candidate.toString());
                    peerClient.addRemoteIceCandidate(candidate);
                }

                candidates.clear();

            }

            // streamId is set now, so the queued local candidates can be sent.
            sendQueuedCandidates();

        } catch (Exception ex) {
        }
    }

    /**
     * Viewer side: applies the broadcaster's offer and creates the answer, which
     * onLocalDescription sends back. It then adds the offer's candidates and sends the queued
     * local ones.
     */
    public void handleOfferSdp(String CallID, String sdp, String callerNumber) {

        try {

            streamId = CallID;
            // A viewer-count request is made for the joined stream.
            coreApi.getStreamViewersCount(streamId);

            AppState.activeStreamId = streamId;


            AppState.logger.info("remote sdp created2" + "\n");
            SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.OFFER, sdp);
            peerClient.setRemoteDescription(remoteSdp);

            peerClient.createAnswer();

            List<IceCandidate> candidates = parseIceCandidates(sdp);

            if (!candidates.isEmpty()) {

                for (IceCandidate candidate : candidates) {
                    AppState.logger.info("Ice candidate formed2:" + candidate.toString());

                    peerClient.addRemoteIceCandidate(candidate);
                }

                candidates.clear();
            }

            sendQueuedCandidates();

        } catch (Exception ex) {
        }

    }


    /**
     * Applies remote candidates stored in AppState.inCallIceCandidates for this stream and removes
     * them. Each record holds JSON whose "ice" value is itself JSON with a "candidate" line.
     * Records for other streams stay in the list.
     */
    public void sendStoredCandidates() {

        try {


            if (!AppState.inCallIceCandidates.isEmpty()) {

                List<IceCandidateRecord> removeRecordIds = new ArrayList<IceCandidateRecord>();

                AppState.logger.info("CoreApis.incallicecandidates.size()" + AppState.inCallIceCandidates.size());

                for (int index = 0; index < AppState.inCallIceCandidates.size(); index++) {

                    IceCandidateRecord record = (IceCandidateRecord) AppState.inCallIceCandidates.get(index);

                    AppState.logger.info("CoreApis.incallicecandidates my callid:" + streamId);
                    AppState.logger.info("CoreApis.incallicecandidates my ice callid:" + record.getCallId());
                    AppState.logger.info("CoreApis.incallicecandidates my ice candidate:" + record.getCandidate());

                    if (record.getCallId().equals(streamId)) {

                        AppState.logger.info("adding candidate:" + record.getCandidate());
                        try {
                            AppState.logger.info("candidate being receieved:" + record.getCandidate());
                            // A record that fails to parse is logged but still removed below, so
                            // it is not retried.
                            String str1 = new JSONObject(record.getCandidate()).getString("ice");

                            AppState.logger.info("finalcandidate str1:" + str1);

                            String finalcandidate = new JSONObject(str1).getString("candidate");

                            AppState.logger.info("finalcandidate:" + finalcandidate);

                            peerClient.addRemoteIceCandidate(new IceCandidate("", 0, finalcandidate));
                        } catch (Exception examp) {
                            examp.printStackTrace();

                        }

                        // Matches are collected and removed after the loop, so indices do not
                        // shift while the list is being walked.
                        removeRecordIds.add((IceCandidateRecord) AppState.inCallIceCandidates.get(index));
                    }
                }

                AppState.logger.info("removing candidate size:" + removeRecordIds.size());

                for (IceCandidateRecord recordId : removeRecordIds) {
                    AppState.inCallIceCandidates.remove(recordId);
                }

                removeRecordIds.clear();

                AppState.logger.info("CoreApis.incallicecandidates.size() here:" + AppState.inCallIceCandidates.size());

            }
        } catch (Exception ex) {

        }
    }

    /**
     * For each "a=mid:" line, scans forward to the first "a=candidate:" line after it and builds a
     * candidate with that mid and index 0. For example, "a=mid:0" followed by "a=candidate:1 1 udp
     * ..." gives mid "0" and "candidate:1 1 udp ...". If no candidate line follows, the scan runs
     * past the end, the exception is logged, and the candidates found so far are returned.
     */
    List<IceCandidate> parseIceCandidates(String sdp) {

        List<IceCandidate> iceCandidates = new ArrayList<>();

        try {
            // Splitting on "\n" leaves a trailing "\r" on CRLF lines; the trim calls below remove
            // it.
            String[] lines = sdp.split("\n");


            AppState.logger.info("Total lines:" + lines.length);


            for (int index = 0; index < lines.length; index++) {
                String mid = "";
                String iceLine = "";

                if (lines[index].contains("a=mid:")) {
                    mid = lines[index];

                    // advance to the first candidate line of this media section
                    while (!lines[index].contains("a=candidate:")) {
                        // Lines skipped here are not revisited, so the outer loop resumes after
                        // the candidate line.
                        index = index + 1;
                    }

                    iceLine = lines[index];

                    // The text after the first ':' is the mid, for example "audio" from
                    // "a=mid:audio".
                    String midString = mid.split(":")[1].trim();
                    // The text between the first and second '=' is kept, which drops the "a="
                    // prefix.
                    String iceCandidateString = iceLine.split("=")[1].trim();

                    iceCandidates.add(new IceCandidate(midString, 0, iceCandidateString));
                }
            }

        } catch (Exception ex) {
            ConnectClient.logException(ex);
        }

        return iceCandidates;
    }


}
