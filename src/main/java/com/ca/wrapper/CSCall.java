/*
 * Exposes call control for audio, video and PSTN calls: starting, answering, ending, holding,
 * muting, speaker and camera toggles, DTMF, and stored media preferences. An outgoing start
 * generates a random UUID call id and writes a call log row through LiveDataStore. It then checks
 * runtime permissions and that the telephony call state is idle, records the recording choice in
 * AppState.callRecordSettings, builds a location JSON string and hands off to
 * ConnectClient.startCallSession. Answer methods run on a background thread that polls
 * LiveDataStore for the call's SDP, then post the session start to the main looper. Most in-call
 * controls first resolve the call type with ConnectClient.getCallType and give up on "unknown".
 * Failures surface as LocalBroadcastManager broadcasts, false returns or log entries.
 */
package com.ca.wrapper;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSLocation;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.services.CACommonService;

import java.util.UUID;

import org.json.JSONObject;

public class CSCall {
    private static int mediaProjectionPermissionResultCode;
    private static Intent mediaProjectionPermissionResultData;
    /**
     * Sender used for hold/unhold and ringing messages; session control goes through
     * IAmLiveCoreObj instead.
     */
    private ChatRequestSender IAmLiveCoreSendObj = new ChatRequestSender();
    /**
     * Instance used for starting sessions, sending end-of-call setup, and changing media state
     * (audio flag, video state, speaker, camera) on an existing call.
     */
    ConnectClient IAmLiveCoreObj = new ConnectClient();

    public boolean recordCall(String callid) {
        // A call already recording (its file name is kept in recordingFileNames) is reported as
        // recording (true) without a second request.
        if (!AppState.recordingFileNames.containsKey(callid)) {
            // Not yet recording: a new ConnectClient, not the IAmLiveCoreObj field, performs
            // action 5 on the call, and its boolean result is returned as is.
            return new ConnectClient().performCallAction(callid, 5);
        }
        return true;
    }

    /**
     * Returns the generated call id on every path, including a missing permission, an active
     * cellular call or a thrown exception, so a caller cannot tell from the return value alone
     * whether a session started; the broadcasts below carry the failure instead.
     */
    public String startVoiceCall(String remoteid, CSConstants.CALLRECORD callrecord, String callcontextmessage, CSLocation location) {
        String callid = UUID.randomUUID().toString();
        try {
            // Looks up the dialled id in the contact store; only the first matching row's
            // contact_name is used, and no match leaves the name empty.
            Cursor cursor = LiveDataStore.queryContactByNumber(remoteid);
            int count = cursor.getCount();
            String locationJson = "";
            String contactName;
            if (count > 0) {
                // A fresh cursor sits before the first row, so one moveToNext is needed before
                // reading column values.
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
            } else {
                contactName = "";
            }
            // The cursor is closed before the call log insert, on both the match and no-match
            // paths.
            cursor.close();
            // Both a missing contact and a contact stored with an empty name are logged as
            // "Unknown".
            if (contactName.equals("")) {
                contactName = "Unknown";
            }
            // The log row is written before the permission and call-state checks, so an outgoing
            // entry exists even when the session is never started; the later context and location
            // updates find this row by callid.
            LiveDataStore.insertCallLog(contactName, remoteid, "OUTGOING AUDIO CALL", AppState.clock.now(), "0", "", callid);
            Intent intent;
            // 0 is PackageManager.PERMISSION_GRANTED; without microphone access the method falls
            // to the permission-needed broadcast.
            if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") == 0) {
                // 0 is TelephonyManager.CALL_STATE_IDLE; a ringing or active cellular call blocks
                // the start and triggers the GSM-in-progress broadcast.
                if (((TelephonyManager)CACommonService.context.getSystemService("phone")).getCallState() == 0) {
                    // Only RECORD and DONTRECORD are stored; a null callrecord leaves no entry for
                    // this callid in callRecordSettings.
                    if (callrecord == CSConstants.CALLRECORD.RECORD) {
                        AppState.callRecordSettings.put(callid, CSConstants.CALLRECORD.RECORD.toString());
                    } else if (callrecord == CSConstants.CALLRECORD.DONTRECORD) {
                        AppState.callRecordSettings.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                    }
                    String message = callcontextmessage == null ? "" : callcontextmessage;
                    try {
                        // A null location throws here, and any failure inside this block leaves
                        // locationJson as the empty string rather than aborting the call.
                        Double lat = location.getLat();
                        Double lng = location.getLng();
                        String address = location.getAddress();
                        JSONObject jSONObject = new JSONObject();
                        // Unboxing forces a NullPointerException for a null latitude, so a
                        // location with lat null but an address set still yields locationJson "".
                        lat.doubleValue();
                        jSONObject.put("lat", lat);
                        lng.doubleValue();
                        jSONObject.put("lon", lng);
                        jSONObject.put("address", address);
                        // For lat 1.5, lng 2.5 and address "x" this produces a JSON object with
                        // keys lat, lon and address; the key is "lon", not "lng".
                        locationJson = jSONObject.toString();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppState.logger.info("Final Location before call start:" + locationJson);
                    AppState.logger.info("Final callcontextmessage before call start:" + message);
                    // Context message and location are attached to the call log row inserted
                    // above, keyed by the same callid.
                    LiveDataStore.updateCallLogField(callid, "callog_caller_context_message", message);
                    LiveDataStore.updateCallLogField(callid, "callog_caller_location", locationJson);
                    // true marks the local side as caller; the literal "sdp" takes the place of
                    // the SDP that answer methods poll for, and the empty string sits where PSTN
                    // starts pass a from-DID number.
                    this.IAmLiveCoreObj.startCallSession(true, remoteid, "audio", "sdp", callid, null, null, null, null, null, null, null, null, null, false, null, "", message, locationJson);
                    return callid;
                }
                // Reached only when the call state was not idle; the shared broadcast below sends
                // this intent.
                AppState.logger.info("GSM call is in progress");
                intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
            } else {
                AppState.logger.info("Permission missing: RECORD_AUDIO");
                intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "RECORD_AUDIO");
            }
            // One broadcast serves both failure branches, using whichever intent the branch built.
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
        catch (Exception e) {
            ConnectClient.logException(e);
        }
        return callid;
    }

    /**
     * Sends the end request with type "audio" and an empty from-DID number; any exception is
     * swallowed, so the caller gets no signal that the end message was not sent.
     */
    public void endVoiceCall(String remoteid, String callid, int endStatus, String endReason) {
        try {
            this.IAmLiveCoreObj.sendCallSetup("audio", remoteid, callid, endStatus, endReason, "");
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns at once; the answer runs on a new thread because SDP polling sleeps for up to about
     * 50 seconds, and the actual session start is handed back to the main looper.
     */
    public void answerVoiceCall(final String remoteid, final String callid, final String callcontextmessage, final CSLocation location) {
        // Fixed to DONTRECORD, so an answered voice call always stores DONTRECORD in
        // callRecordSettings; there is no parameter to request recording.
        final CSConstants.CALLRECORD callrecord = CSConstants.CALLRECORD.DONTRECORD;
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") == 0) {
                        int attempt = 0;
                        String sdp = "";
                        // Poll for the local SDP once a second, at most 50 times
                        while (attempt < 50) {
                            AppState.logger.info("get sdp attempt:" + attempt);
                            // An empty string means the SDP is not stored yet; the marker
                            // "CallEnded" means the caller hung up before this side answered.
                            sdp = LiveDataStore.getSdpForCall(callid);
                            if (sdp.equals("")) {
                                // With no SDP ever arriving, the loop ends after 50 sleeps of one
                                // second each with sdp still "", which leads to the
                                // unknownsdpornumber broadcast below.
                                Thread.sleep(1000L);
                                ++attempt;
                                continue;
                            }
                            // The caller already ended: listeners get a call-ended broadcast with
                            // reason useralreadyendedthecall and nothing is started.
                            if (sdp.equals("CallEnded")) {
                                Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                                intent.putExtra("dstmumber", AppState.myNumber);
                                intent.putExtra("srcnumber", remoteid);
                                intent.putExtra("callid", callid);
                                intent.putExtra("endStatus", 500);
                                intent.putExtra("endReason", "useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                AppState.logger.info("Call not answered1");
                                return;
                            }
                            // Any other non-empty value is taken as the SDP and polling stops.
                            break;
                        }
                        // Covers both an SDP that never arrived and an empty remote id; either way
                        // a call-ended broadcast with reason unknownsdpornumber is sent instead of
                        // answering.
                        if (!remoteid.equals("") && !sdp.equals("")) {
                            final String mysdp = sdp;
                            // The session start runs on the main thread; the cellular call-state
                            // check is made there, after polling, not when answering began.
                            new Handler(Looper.getMainLooper()).post(new Runnable(){

                                @Override
                                public void run() {
                                    if (((TelephonyManager)CACommonService.context.getSystemService("phone")).getCallState() == 0) {
                                        // With callrecord fixed to DONTRECORD this test is always
                                        // false, so the else branch stores DONTRECORD for the
                                        // call.
                                        if (callrecord == CSConstants.CALLRECORD.RECORD) {
                                            AppState.callRecordSettings.put(callid, callrecord.toString());
                                        } else {
                                            CSConstants.CALLRECORD dontRecord = CSConstants.CALLRECORD.DONTRECORD;
                                            if (callrecord == dontRecord) {
                                                AppState.callRecordSettings.put(callid, dontRecord.toString());
                                            }
                                        }
                                        String message = callcontextmessage == null ? "" : callcontextmessage;
                                        String locationJson = "";
                                        // Same location-to-JSON conversion as the outgoing path; a
                                        // null location or null coordinate leaves locationJson
                                        // empty.
                                        try {
                                            Double lat = location.getLat();
                                            Double lng = location.getLng();
                                            String address = location.getAddress();
                                            JSONObject jSONObject = new JSONObject();
                                            lat.doubleValue();
                                            jSONObject.put("lat", lat);
                                            lng.doubleValue();
                                            jSONObject.put("lon", lng);
                                            jSONObject.put("address", address);
                                            locationJson = jSONObject.toString();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.logger.info("Final Location before call start:" + locationJson);
                                        // false marks the local side as callee and passes the
                                        // polled SDP; unlike outgoing starts, the context message
                                        // and location are not written to the call log here.
                                        IAmLiveCoreObj.startCallSession(false, remoteid, "audio", mysdp, callid, null, null, null, null, null, null, null, null, null, false, null, "", message, locationJson);
                                    } else {
                                        AppState.logger.info("GSM call is in progress");
                                        Intent intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                    }
                                }
                            });
                        } else {
                            Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                            intent.putExtra("dstmumber", AppState.myNumber);
                            intent.putExtra("srcnumber", remoteid);
                            intent.putExtra("callid", callid);
                            intent.putExtra("endStatus", 500);
                            intent.putExtra("endReason", "unknownsdpornumber");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                    } else {
                        // Permission is checked before any polling, so without microphone access
                        // no SDP is read and only this broadcast is sent.
                        AppState.logger.info("Permission missing: RECORD_AUDIO");
                        Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        intent.putExtra("neededpermission", "RECORD_AUDIO");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                    return;
                }
                catch (Exception e) {
                    // Covers interruption of the sleep as well as failures from the store or
                    // broadcast calls; the thread ends after logging.
                    ConnectClient.logException(e);
                    return;
                }
            }

        }).start();
    }

    /**
     * Hold variant used by holdAVCall: passes isHold through so the media change is marked as part
     * of a hold.
     */
    private boolean muteVideo(String callid, boolean mute, boolean isHold) {
        try {
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            // The second argument is the enabled state, so mute true sends false; the call type
            // comes from ConnectClient and "unknown" returns false before any change.
            this.IAmLiveCoreObj.setCallVideoState(callType, !mute, callid, isHold);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Public mute for a live call's video, sent with isHold false; returns false when the call
     * type is unknown or the call throws.
     */
    public boolean muteVideo(String callid, boolean mute) {
        try {
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            this.IAmLiveCoreObj.setCallVideoState(callType, !mute, callid, false);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Hold variant for audio used by holdAVCall; like muteVideo it inverts mute into an enabled
     * flag before calling setCallFlag.
     */
    private boolean muteAudio(String callid, boolean mute, boolean isHold) {
        try {
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            this.IAmLiveCoreObj.setCallFlag(callType, !mute, callid, isHold);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Public audio mute, sent with isHold false; true means the request was forwarded, not that
     * the remote side acknowledged it.
     */
    public boolean muteAudio(String callid, boolean mute) {
        try {
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            this.IAmLiveCoreObj.setCallFlag(callType, !mute, callid, false);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Holds or resumes a direct audio or video call. Stream, screenshare, pstn and unknown call
     * types are refused with false. The result then depends on two flags read from ConnectClient:
     * isCallPaused (logged as remote hold) and isCallMuted (logged as local hold). Redundant
     * requests return false; otherwise local media is muted or unmuted where needed and a hold or
     * unhold message is sent with E_VIDEOCALL for "video" and E_VOICECALL for every other accepted
     * type.
     */
    public boolean holdAVCall(String remoteid, String callid, boolean hold) {
        try {
            String type = ConnectClient.getCallType(callid);
            AppState.logger.info("call test: calltype:" + type);
            if (type.equals("unknown")) return false;
            if (type.equals("stream")) return false;
            if (type.equals("screenshare")) return false;
            if (type.equals("pstn")) {
                return false;
            }
            // Both flags are read once up front; later branches use these snapshots, not fresh
            // values.
            boolean remoteHeld = ConnectClient.isCallPaused(callid);
            boolean localHeld = ConnectClient.isCallMuted(callid);
            boolean bothHeld = remoteHeld && localHeld;
            AppState.logger.info("isremoteholded:" + remoteHeld);
            AppState.logger.info("islocalholded:" + localHeld);
            AppState.logger.info("isbothendholded:" + bothHeld);
            // Both sides held: hold again is refused, and unhold only sends the unhold message,
            // leaving local audio and video as they are.
            if (bothHeld) {
                if (hold) {
                    return false;
                }
                // Any accepted type other than "video", such as "audio", is signalled as a voice
                // call.
                if (!type.equals("video")) {
                    this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VOICECALL, callid, false);
                    return true;
                } else {
                    this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VIDEOCALL, callid, false);
                    return true;
                }
            }
            // Only the isCallPaused side is held: unhold is refused, and hold sends the hold
            // message without muting local media.
            if (remoteHeld) {
                if (!hold) {
                    return false;
                }
                if (!type.equals("video")) {
                    this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VOICECALL, callid, true);
                    return true;
                } else {
                    this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VIDEOCALL, callid, true);
                    return true;
                }
            }
            // Only the isCallMuted side is held: hold is refused, and unhold first unmutes local
            // media (hold is false here) before sending the unhold message.
            if (localHeld) {
                if (hold) {
                    return false;
                }
                if (type.equals("video")) {
                    // The && short-circuits, so if unmuting audio fails the video is not touched
                    // and no message is sent.
                    if (!(this.muteAudio(callid, hold, true) && this.muteVideo(callid, hold, true))) return false;
                    this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VIDEOCALL, callid, false);
                    return true;
                } else {
                    if (!this.muteAudio(callid, hold, true)) return false;
                    this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VOICECALL, callid, false);
                    return true;
                }
            }
            // Neither side held: local media follows the request, for example hold true on a video
            // call disables audio, then video, then sends hold true as E_VIDEOCALL.
            if (type.equals("video")) {
                if (!(this.muteAudio(callid, hold, true) && this.muteVideo(callid, hold, true))) return false;
                this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VIDEOCALL, callid, hold);
                return true;
            } else {
                // Voice calls only change the audio flag; if that fails the hold message is never
                // sent.
                if (!this.muteAudio(callid, hold, true)) return false;
                this.IAmLiveCoreSendObj.holdUnholdDirectAVCall(remoteid, IamliveCommonClientServerMessage.callType.E_VOICECALL, callid, hold);
                return true;
            }
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Renderer layout is applied on the calling thread before the background answer starts; the
     * rest mirrors answerVoiceCall with type "video", requires both camera and microphone
     * permissions, and passes the renderers to the session.
     */
    public void answerVideoCall(final String remoteid, final String callid, final CSSurfaceViewRenderer localRender, final CSSurfaceViewRenderer remoteRender, final String callcontextmessage, final CSLocation location) {
        // Setting value 1 selects the draggable picture-in-picture layout (scaling then position);
        // any other value uses the fixed layout.
        if (LiveDataStore.getIntColumn2("setings_videocalldrag_enable") == 1) {
            ConnectClient.applyPipScaling(localRender, remoteRender);
            ConnectClient.applyPipLayout(localRender, remoteRender);
        } else {
            ConnectClient.applyLayout(localRender, remoteRender);
        }
        // As for voice answers, recording is fixed to DONTRECORD.
        final CSConstants.CALLRECORD callrecord = CSConstants.CALLRECORD.DONTRECORD;
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    // Both permissions must be granted before polling; a missing one skips
                    // straight to the permission broadcasts below.
                    if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") == 0) {
                        String sdp = "";
                        int attempt = 0;
                        // Poll for the local SDP once a second, at most 50 times
                        while (attempt < 50) {
                            AppState.logger.info("get sdp attempt:" + attempt);
                            sdp = LiveDataStore.getSdpForCall(callid);
                            if (sdp.equals("")) {
                                Thread.sleep(1000L);
                                ++attempt;
                                continue;
                            }
                            // The "CallEnded" marker stops the answer and reports
                            // useralreadyendedthecall, exactly as in the voice path.
                            if (sdp.equals("CallEnded")) {
                                Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                                intent.putExtra("dstmumber", AppState.myNumber);
                                intent.putExtra("srcnumber", remoteid);
                                intent.putExtra("callid", callid);
                                intent.putExtra("endStatus", 500);
                                intent.putExtra("endReason", "useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                AppState.logger.info("Call not answered1");
                                return;
                            }
                            break;
                        }
                        // An exhausted poll or an empty remote id ends the call locally with
                        // reason unknownsdpornumber.
                        if (!remoteid.equals("") && !sdp.equals("")) {
                            final String mysdp = sdp;
                            new Handler(Looper.getMainLooper()).post(new Runnable(){

                                @Override
                                public void run() {
                                    // Checked on the main thread at start time; a busy cellular
                                    // line blocks the answer with a GSM-in-progress broadcast.
                                    if (((TelephonyManager)CACommonService.context.getSystemService("phone")).getCallState() == 0) {
                                        if (callrecord == CSConstants.CALLRECORD.RECORD) {
                                            AppState.callRecordSettings.put(callid, callrecord.toString());
                                        } else {
                                            CSConstants.CALLRECORD dontRecord = CSConstants.CALLRECORD.DONTRECORD;
                                            if (callrecord == dontRecord) {
                                                AppState.callRecordSettings.put(callid, dontRecord.toString());
                                            }
                                        }
                                        String message = callcontextmessage == null ? "" : callcontextmessage;
                                        String locationJson = "";
                                        try {
                                            Double lat = location.getLat();
                                            Double lng = location.getLng();
                                            String address = location.getAddress();
                                            JSONObject jSONObject = new JSONObject();
                                            lat.doubleValue();
                                            jSONObject.put("lat", lat);
                                            lng.doubleValue();
                                            jSONObject.put("lon", lng);
                                            jSONObject.put("address", address);
                                            locationJson = jSONObject.toString();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.logger.info("Final Location before call start:" + locationJson);
                                        // Incoming video start: the polled SDP and both renderers
                                        // are handed to the session.
                                        IAmLiveCoreObj.startCallSession(false, remoteid, "video", mysdp, callid, localRender, remoteRender, null, null, null, null, null, null, null, false, null, "", message, locationJson);
                                    } else {
                                        AppState.logger.info("GSM call is in progress");
                                        Intent intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                    }
                                }
                            });
                        } else {
                            AppState.logger.info("Call not answered");
                            Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                            intent.putExtra("dstmumber", AppState.myNumber);
                            intent.putExtra("srcnumber", remoteid);
                            intent.putExtra("callid", callid);
                            intent.putExtra("endStatus", 500);
                            intent.putExtra("endReason", "unknownsdpornumber");
                            AppState.logger.info("Call not answered1");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                    } else {
                        // When both permissions are missing, two broadcasts are sent, audio first
                        // and then camera; when only one is missing, only that one is reported.
                        if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") != 0) {
                            AppState.logger.info("Permission missing: RECORD_AUDIO");
                            Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            intent.putExtra("neededpermission", "RECORD_AUDIO");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                        if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.CAMERA") != 0) {
                            AppState.logger.info("Permission missing: CAMERA");
                            Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                            intent.putExtra("neededpermission", "CAMERA");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                            return;
                        }
                    }
                    return;
                }
                catch (Exception e) {
                    ConnectClient.logException(e);
                    return;
                }
            }

        }).start();
    }

    /**
     * Same flow as startVoiceCall with the "OUTGOING VIDEO CALL" log type and renderers passed to
     * the session, except that camera permission is also required and exceptions are only printed
     * rather than sent to ConnectClient.logException.
     */
    public String startVideoCall(String remoteid, CSSurfaceViewRenderer localRender, CSSurfaceViewRenderer remoteRender, CSConstants.CALLRECORD callrecord, String callcontextmessage, CSLocation location) {
        String callid = UUID.randomUUID().toString();
        try {
            // With drag enabled, both scaling and position are applied, as in answerVideoCall.
            if (LiveDataStore.getIntColumn2("setings_videocalldrag_enable") == 1) {
                ConnectClient.applyPipScaling(localRender, remoteRender);
                ConnectClient.applyPipLayout(localRender, remoteRender);
            } else {
                ConnectClient.applyLayout(localRender, remoteRender);
            }
            // First matching contact name is used; an empty name is swapped for "Unknown" in the
            // insert below.
            Cursor cursor = LiveDataStore.queryContactByNumber(remoteid);
            int count = cursor.getCount();
            String locationJson = "";
            String contactName;
            if (count > 0) {
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
            } else {
                contactName = "";
            }
            cursor.close();
            LiveDataStore.insertCallLog(contactName.equals("") ? "Unknown" : contactName, remoteid, "OUTGOING VIDEO CALL", AppState.clock.now(), "0", "", callid);
            Intent intent;
            // Both camera and microphone must be granted before the telephony check and session
            // start.
            if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.CAMERA") == 0 && ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") == 0) {
                if (((TelephonyManager)CACommonService.context.getSystemService("phone")).getCallState() == 0) {
                    if (callrecord == CSConstants.CALLRECORD.RECORD) {
                        AppState.callRecordSettings.put(callid, CSConstants.CALLRECORD.RECORD.toString());
                    } else if (callrecord == CSConstants.CALLRECORD.DONTRECORD) {
                        AppState.callRecordSettings.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                    }
                    String message = callcontextmessage == null ? "" : callcontextmessage;
                    try {
                        Double lat = location.getLat();
                        Double lng = location.getLng();
                        String address = location.getAddress();
                        JSONObject jSONObject = new JSONObject();
                        lat.doubleValue();
                        jSONObject.put("lat", lat);
                        lng.doubleValue();
                        jSONObject.put("lon", lng);
                        jSONObject.put("address", address);
                        locationJson = jSONObject.toString();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    AppState.logger.info("Final Location before call start:" + locationJson);
                    LiveDataStore.updateCallLogField(callid, "callog_caller_context_message", message);
                    LiveDataStore.updateCallLogField(callid, "callog_caller_location", locationJson);
                    // Outgoing video start with the "sdp" placeholder and both renderers; context
                    // and location were stored on the log row just before.
                    IAmLiveCoreObj.startCallSession(true, remoteid, "video", "sdp", callid, localRender, remoteRender, null, null, null, null, null, null, null, false, null, "", message, locationJson);
                    return callid;
                }
                AppState.logger.info("GSM call is in progress");
                intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
            } else {
                // The audio-needed broadcast is sent directly here, so it does not depend on the
                // shared broadcast at the end.
                if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") != 0) {
                    AppState.logger.info("Permission missing: RECORD_AUDIO");
                    Intent audioIntent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    audioIntent.putExtra("neededpermission", "RECORD_AUDIO");
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(audioIntent);
                }
                // Camera granted means only audio was missing: the method returns after that
                // single broadcast. Camera missing falls through to the CAMERA broadcast below, so
                // both missing yields two broadcasts.
                if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.CAMERA") == 0) {
                    return callid;
                }
                AppState.logger.info("Permission missing: CAMERA");
                intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                intent.putExtra("neededpermission", "CAMERA");
            }
            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return callid;
    }

    /**
     * Sends a ringing indication with 2 as the call kind (voice uses 1) and returns the sender's
     * own result; ringingState is passed through unchanged.
     */
    public boolean sendVideoCallRinging(String remoteid, String callid, boolean ringingState) {
        try {
            return this.IAmLiveCoreSendObj.sendDirectAudioVideo180Ringing(remoteid, 2, callid, ringingState);
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Same as sendVideoCallRinging but with 1 as the call kind.
     */
    public boolean sendVoiceCallRinging(String remoteid, String callid, boolean ringingState) {
        try {
            return this.IAmLiveCoreSendObj.sendDirectAudioVideo180Ringing(remoteid, 1, callid, ringingState);
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Forwards the digits with their duration and gap to setCallResolution for the call's resolved
     * type; an unknown call type returns false without sending anything.
     */
    public boolean sendDTMF(String callid, String dtmf, int duration, int gap) {
        try {
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            this.IAmLiveCoreObj.setCallResolution(callType, dtmf, callid, duration, gap);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Video counterpart of endVoiceCall: sends type "video" with the given status and reason, and
     * silently ignores any exception.
     */
    public void endVideoCall(String remoteid, String callid, int endStatus, String endReason) {
        try {
            this.IAmLiveCoreObj.sendCallSetup("video", remoteid, callid, endStatus, endReason, "");
        }
        catch (Exception e) {
        }
    }

    /**
     * PSTN answer following the voice answer flow: microphone permission, SDP polling with the
     * same "CallEnded" and timeout handling, then a main-thread start with type "pstn" and an
     * empty from-DID number.
     */
    public void answerPstnCall(final String remoteid, final String callid, final String callcontextmessage, final CSLocation location) {
        // Recording is fixed to DONTRECORD, as in the other answer methods.
        final CSConstants.CALLRECORD callrecord = CSConstants.CALLRECORD.DONTRECORD;
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") == 0) {
                        int attempt = 0;
                        String sdp = "";
                        // Poll for the local SDP once a second, at most 50 times
                        while (attempt < 50) {
                            AppState.logger.info("get sdp attempt:" + attempt);
                            // Reads the same per-call SDP slot as the voice and video answers.
                            sdp = LiveDataStore.getSdpForCall(callid);
                            if (sdp.equals("")) {
                                Thread.sleep(1000L);
                                ++attempt;
                                continue;
                            }
                            if (sdp.equals("CallEnded")) {
                                Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                                intent.putExtra("dstmumber", AppState.myNumber);
                                intent.putExtra("srcnumber", remoteid);
                                intent.putExtra("callid", callid);
                                intent.putExtra("endStatus", 500);
                                intent.putExtra("endReason", "useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                AppState.logger.info("Call not answered1");
                                return;
                            }
                            break;
                        }
                        // No SDP after polling or an empty remote id ends the call with reason
                        // unknownsdpornumber.
                        if (!remoteid.equals("") && !sdp.equals("")) {
                            final String mysdp = sdp;
                            new Handler(Looper.getMainLooper()).post(new Runnable(){

                                @Override
                                public void run() {
                                    // The cellular call-state check runs on the main thread just
                                    // before the start.
                                    if (((TelephonyManager)CACommonService.context.getSystemService("phone")).getCallState() == 0) {
                                        if (callrecord == CSConstants.CALLRECORD.RECORD) {
                                            AppState.callRecordSettings.put(callid, callrecord.toString());
                                        } else {
                                            CSConstants.CALLRECORD dontRecord = CSConstants.CALLRECORD.DONTRECORD;
                                            if (callrecord == dontRecord) {
                                                AppState.callRecordSettings.put(callid, dontRecord.toString());
                                            }
                                        }
                                        String message = callcontextmessage == null ? "" : callcontextmessage;
                                        String locationJson = "";
                                        try {
                                            Double lat = location.getLat();
                                            Double lng = location.getLng();
                                            String address = location.getAddress();
                                            JSONObject jSONObject = new JSONObject();
                                            lat.doubleValue();
                                            jSONObject.put("lat", lat);
                                            lng.doubleValue();
                                            jSONObject.put("lon", lng);
                                            jSONObject.put("address", address);
                                            locationJson = jSONObject.toString();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.logger.info("Final Location before call start:" + locationJson);
                                        // Passes AppState.brandPin as currently held; this method
                                        // does not reload it, whereas startPstnCall refreshes it
                                        // from settings before its own start.
                                        IAmLiveCoreObj.startCallSession(false, remoteid, "pstn", mysdp, callid, null, null, null, null, AppState.brandPin, null, null, null, null, false, null, "", message, locationJson);
                                    } else {
                                        AppState.logger.info("GSM call is in progress");
                                        Intent intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                    }
                                }
                            });
                        } else {
                            Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                            intent.putExtra("dstmumber", AppState.myNumber);
                            intent.putExtra("srcnumber", remoteid);
                            intent.putExtra("callid", callid);
                            intent.putExtra("endStatus", 500);
                            intent.putExtra("endReason", "unknownsdpornumber");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                    } else {
                        // Without microphone access no polling happens and only the permission
                        // broadcast goes out.
                        AppState.logger.info("Permission missing: RECORD_AUDIO");
                        Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        intent.putExtra("neededpermission", "RECORD_AUDIO");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                    return;
                }
                catch (Exception e) {
                    ConnectClient.logException(e);
                    return;
                }
            }

        }).start();
    }

    @Deprecated
    private boolean sendDtmfInPstnCall(String callid, String dtmf) {
        try {
            this.IAmLiveCoreObj.sendCallInfo("pstn", dtmf, callid);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * No call-type lookup is done: the type is always "pstn", and true only means setCallPstnMute
     * did not throw.
     */
    public boolean holdPstnCall(String callid, boolean hold) {
        try {
            this.IAmLiveCoreObj.setCallPstnMute("pstn", hold, callid);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Ends a PSTN call with status 0, an empty reason and an empty from-DID number; exceptions are
     * swallowed.
     */
    public void endPstnCall(String remoteid, String callid) {
        try {
            remoteid.contains("+");
            this.IAmLiveCoreObj.sendCallSetup("pstn", remoteid, callid, 0, "", "");
        }
        catch (Exception e) {
        }
    }

    /**
     * Same as the four-argument answerPstnCall except that fromDIDnumber is passed to the session
     * in the from-DID slot.
     */
    public void answerPstnCall(final String remoteid, final String callid, final String callcontextmessage, final CSLocation location, final String fromDIDnumber) {
        final CSConstants.CALLRECORD callrecord = CSConstants.CALLRECORD.DONTRECORD;
        new Thread(new Runnable(){

            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") == 0) {
                        int attempt = 0;
                        String sdp = "";
                        // Poll for the local SDP once a second, at most 50 times
                        while (attempt < 50) {
                            AppState.logger.info("get sdp attempt:" + attempt);
                            sdp = LiveDataStore.getSdpForCall(callid);
                            if (sdp.equals("")) {
                                Thread.sleep(1000L);
                                ++attempt;
                                continue;
                            }
                            if (sdp.equals("CallEnded")) {
                                Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                                intent.putExtra("dstmumber", AppState.myNumber);
                                intent.putExtra("srcnumber", remoteid);
                                intent.putExtra("callid", callid);
                                intent.putExtra("endStatus", 500);
                                intent.putExtra("endReason", "useralreadyendedthecall");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                AppState.logger.info("Call not answered1");
                                return;
                            }
                            break;
                        }
                        // Empty SDP or remote id produces the unknownsdpornumber call-ended
                        // broadcast.
                        if (!remoteid.equals("") && !sdp.equals("")) {
                            final String mysdp = sdp;
                            new Handler(Looper.getMainLooper()).post(new Runnable(){

                                @Override
                                public void run() {
                                    if (((TelephonyManager)CACommonService.context.getSystemService("phone")).getCallState() == 0) {
                                        if (callrecord == CSConstants.CALLRECORD.RECORD) {
                                            AppState.callRecordSettings.put(callid, callrecord.toString());
                                        } else {
                                            CSConstants.CALLRECORD dontRecord = CSConstants.CALLRECORD.DONTRECORD;
                                            if (callrecord == dontRecord) {
                                                AppState.callRecordSettings.put(callid, dontRecord.toString());
                                            }
                                        }
                                        String message = callcontextmessage == null ? "" : callcontextmessage;
                                        String locationJson = "";
                                        try {
                                            Double lat = location.getLat();
                                            Double lng = location.getLng();
                                            String address = location.getAddress();
                                            JSONObject jSONObject = new JSONObject();
                                            lat.doubleValue();
                                            jSONObject.put("lat", lat);
                                            lng.doubleValue();
                                            jSONObject.put("lon", lng);
                                            jSONObject.put("address", address);
                                            locationJson = jSONObject.toString();
                                        }
                                        catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        AppState.logger.info("Final Location before call start:" + locationJson);
                                        // The caller-supplied DID number replaces the empty string
                                        // used by the shorter overload.
                                        IAmLiveCoreObj.startCallSession(false, remoteid, "pstn", mysdp, callid, null, null, null, null, AppState.brandPin, null, null, null, null, false, null, fromDIDnumber, message, locationJson);
                                    } else {
                                        AppState.logger.info("GSM call is in progress");
                                        Intent intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                    }
                                }
                            });
                        } else {
                            Intent intent = new Intent(CSEvents.CSCALL_CALLENDED);
                            intent.putExtra("dstmumber", AppState.myNumber);
                            intent.putExtra("srcnumber", remoteid);
                            intent.putExtra("callid", callid);
                            intent.putExtra("endStatus", 500);
                            intent.putExtra("endReason", "unknownsdpornumber");
                            LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        }
                    } else {
                        AppState.logger.info("Permission missing: RECORD_AUDIO");
                        Intent intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                        intent.putExtra("neededpermission", "RECORD_AUDIO");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                    return;
                }
                catch (Exception e) {
                    ConnectClient.logException(e);
                    return;
                }
            }

        }).start();
    }

    /**
     * As the two-argument endPstnCall, but the from-DID number is forwarded with the end request.
     */
    public void endPstnCall(String remoteid, String callid, String fromDIDnumber) {
        try {
            remoteid.contains("+");
            this.IAmLiveCoreObj.sendCallSetup("pstn", remoteid, callid, 0, "", fromDIDnumber);
        }
        catch (Exception e) {
        }
    }

    /**
     * Returns the generated call id in every case, including when PSTN calls are disabled, when
     * permission is missing and when an exception is logged.
     */
    public String startPstnCall(String remoteid, String fromDIDnumber, String callcontextmessage, CSLocation location, boolean pstnCallFlag, CSConstants.CALLRECORD callrecord) {
        // The flag is stored globally before any check, so it changes even when the PSTN setting
        // is off and no call starts.
        AppState.pstnCallFlag = pstnCallFlag;
        String callid = UUID.randomUUID().toString();
        String locationJson = "";
        try {
            String didNumber = fromDIDnumber == null ? "" : fromDIDnumber;
            // With the setting other than 1 nothing else runs: no log row, no broadcast, and the
            // fresh callid is returned.
            if (LiveDataStore.getIntColumn2("setings_enable_pstn_calls") == 1) {
                // The call log row is written only when no row with this callid exists yet; the
                // cursor is closed after the block either way.
                Cursor cursor = LiveDataStore.queryCallLogsByField("calllog_callid", callid);
                if (cursor.getCount() <= 0) {
                    String tempNumber;
                    // With validation on, a number without "+" is prefixed for the contact lookup,
                    // for example "4412345" becomes "+4412345"; a number already containing "+" is
                    // used unchanged.
                    if (!remoteid.contains("+") && LiveDataStore.getIntColumn2("setings_shouldvalidatenumber") == 1) {
                        tempNumber = "+" + remoteid;
                    } else {
                        tempNumber = remoteid;
                    }
                    Cursor contactCursor = LiveDataStore.queryContactByNumber(tempNumber);
                    String contactName;
                    if (contactCursor.getCount() > 0) {
                        contactCursor.moveToNext();
                        contactName = contactCursor.getString(contactCursor.getColumnIndexOrThrow("contact_name"));
                    } else {
                        contactName = "";
                    }
                    contactCursor.close();
                    AppState.logger.info("inserted call Name:" + contactName);
                    // With no contact found the logged number reverts to the raw remoteid, so the
                    // "+" prefix is kept only when the prefixed number matched a contact.
                    if (contactName.equals("")) {
                        contactName = "Unknown";
                        tempNumber = remoteid;
                    }
                    AppState.logger.info("inserted call tempnumber:" + tempNumber);
                    AppState.logger.info("inserted call Name:" + contactName);
                    LiveDataStore.insertCallLog(contactName, tempNumber, "OUTGOING PSTN CALL", AppState.clock.now(), "0", "", callid);
                    // The DID is stored on the new log row; a null fromDIDnumber was turned into
                    // "" above.
                    LiveDataStore.updateCallLogField(callid, "callog_from_did_number", didNumber);
                }
                cursor.close();
                Intent intent;
                if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.RECORD_AUDIO") == 0) {
                    if (((TelephonyManager)CACommonService.context.getSystemService("phone")).getCallState() == 0) {
                        remoteid.contains("+");
                        // The brand pin is reloaded from settings here and kept in AppState, where
                        // the PSTN answer methods read it.
                        AppState.brandPin = LiveDataStore.readFirstRowField("setings_brandpin");
                        // A null callrecord stores nothing for this call.
                        if (callrecord == CSConstants.CALLRECORD.RECORD) {
                            AppState.callRecordSettings.put(callid, CSConstants.CALLRECORD.RECORD.toString());
                        } else if (callrecord == CSConstants.CALLRECORD.DONTRECORD) {
                            AppState.callRecordSettings.put(callid, CSConstants.CALLRECORD.DONTRECORD.toString());
                        }
                        String message = callcontextmessage == null ? "" : callcontextmessage;
                        // Any failure here, such as a null location or coordinate, leaves
                        // locationJson empty and the call still starts.
                        try {
                            Double lat = location.getLat();
                            Double lng = location.getLng();
                            String address = location.getAddress();
                            JSONObject jSONObject = new JSONObject();
                            lat.doubleValue();
                            jSONObject.put("lat", lat);
                            lng.doubleValue();
                            jSONObject.put("lon", lng);
                            jSONObject.put("address", address);
                            locationJson = jSONObject.toString();
                        }
                        catch (Exception e) {
                            e.printStackTrace();
                        }
                        AppState.logger.info("Final Location before call start:" + locationJson);
                        LiveDataStore.updateCallLogField(callid, "callog_caller_context_message", message);
                        LiveDataStore.updateCallLogField(callid, "callog_caller_location", locationJson);
                        // Outgoing PSTN start: the placeholder "sdp", the refreshed brand pin and
                        // the DID number (empty when none was given).
                        this.IAmLiveCoreObj.startCallSession(true, remoteid, "pstn", "sdp", callid, null, null, null, null, AppState.brandPin, null, null, null, null, false, null, didNumber, message, locationJson);
                        return callid;
                    }
                    // A non-idle cellular state skips the start and sends the GSM-in-progress
                    // broadcast below.
                    AppState.logger.info("GSM call is in progress");
                    intent = new Intent(CSEvents.CSCLIENT_GSM_CALL_INPROGRESS);
                } else {
                    AppState.logger.info("Permission missing: RECORD_AUDIO");
                    intent = new Intent(CSEvents.CSCLIENT_PERMISSION_NEEDED);
                    intent.putExtra("neededpermission", "RECORD_AUDIO");
                }
                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
            }
        }
        catch (Exception e) {
            ConnectClient.logException(e);
        }
        return callid;
    }

    /**
     * Forwards the speaker choice for the call's resolved type; false means the type was unknown
     * or the call threw.
     */
    public boolean enableSpeaker(String callid, boolean enable) {
        try {
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            this.IAmLiveCoreObj.setCallSpeaker(callType, enable, callid);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Only the stored value 1 counts as enabled; 0 or any other value reads as disabled.
     */
    public boolean isCallStatsEnabled() {
        return LiveDataStore.getIntColumn2("setings_enable_call_stats") == 1;
    }

    /**
     * Stores 1 or 0 in the call-stats setting; false only when the store update throws.
     */
    public boolean enableCallStats(boolean enable) {
        try {
            if (enable) {
                LiveDataStore.updateSettingsColumn("setings_enable_call_stats", 1);
                return true;
            }
            LiveDataStore.updateSettingsColumn("setings_enable_call_stats", 0);
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the setting that video starts and answers read to choose between the draggable
     * picture-in-picture layout (1) and the fixed layout (0).
     */
    public boolean enableDefaultlocalVideoPreviewUX(boolean enable) {
        try {
            if (enable) {
                LiveDataStore.updateSettingsColumn("setings_videocalldrag_enable", 1);
                return true;
            }
            LiveDataStore.updateSettingsColumn("setings_videocalldrag_enable", 0);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Delegates entirely to the store: true when LiveDataStore reports this callid as not seen
     * before.
     */
    public static boolean isCallAnswerable(String callid) {
        return LiveDataStore.isUniqueIdNew(callid);
    }

    /**
     * Passes enable through to setCallMuted for the call's resolved type; an unknown type returns
     * false without a request.
     */
    public boolean toggleBluetooth(String callid, boolean enable) {
        try {
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            this.IAmLiveCoreObj.setCallMuted(callType, enable, callid);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Needs camera permission, then asks the session to start the media stream for the call's
     * type; false when permission is missing, the type is unknown or an exception occurs.
     */
    public boolean toggleCamera(String callid) {
        try {
            if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.CAMERA") == 0) {
                String callType = ConnectClient.getCallType(callid);
                if (callType.equals("unknown")) return false;
                this.IAmLiveCoreObj.startMediaStream(callType, callid);
                return true;
            }
            return false;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Refuses while either hold flag from ConnectClient is set or camera permission is missing,
     * then calls stopVideoCall for the resolved call type.
     */
    public boolean toggleVideocallViews(String callid) {
        try {
            boolean remoteHeld = ConnectClient.isCallPaused(callid);
            boolean localHeld = ConnectClient.isCallMuted(callid);
            boolean bothHeld = remoteHeld && localHeld;
            if (remoteHeld || localHeld) return false;
            if (bothHeld) return false;
            if (ContextCompat.checkSelfPermission(CACommonService.context, "android.permission.CAMERA") != 0) return false;
            String callType = ConnectClient.getCallType(callid);
            if (callType.equals("unknown")) return false;
            this.IAmLiveCoreObj.stopVideoCall(callType, callid);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * A null preference falls back to opus; the enum constant's name is what is stored, and
     * getPreferredAudioCodec parses it back with valueOf.
     */
    public boolean setPreferredAudioCodec(CSConstants.PreferredAudioCodec mypref) {
        try {
            if (mypref == null) {
                mypref = CSConstants.PreferredAudioCodec.opus;
            }
            String codecName = mypref.name();
            LiveDataStore.updateSetting("setings_preferred_audio_codec", codecName);
            AppState.logger.info("set audio codec:" + codecName);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Stores a video codec name. The stored media setting takes precedence: if it is VP8, a
     * request for H264 returns false without writing. A null codec reuses the stored media codec,
     * or VP8 when that is empty.
     */
    public boolean setPreferredVideoCodec(CSConstants.PreferredVideoCodec codec) {
        try {
            String codecName;
            String mediaCodec = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideocodec");
            // Example: media setting "VP8" with H264 requested returns false; VP8 requested, or
            // any codec while the media setting is something else, goes on to be stored.
            if (codec != null && mediaCodec.equals(CSConstants.PreferredVideoCodec.VP8.name()) && codec == CSConstants.PreferredVideoCodec.H264) {
                return false;
            }
            if (codec == null) {
                // Re-reads the same media setting as above; an empty value leads to the VP8
                // default on the next line.
                mediaCodec = LiveDataStore.readFirstRowStringAlt("mediasettings_prefvideocodec");
                codecName = mediaCodec;
                if (mediaCodec.equals("")) {
                    codecName = CSConstants.PreferredVideoCodec.VP8.name();
                }
            } else {
                codecName = codec.name();
            }
            LiveDataStore.updateSetting("setings_preferred_video_codec", codecName);
            // Logs the value read back from settings rather than the local codecName, showing what
            // was actually stored.
            AppState.logger.info("set video codec:" + LiveDataStore.readFirstRowField("setings_preferred_video_codec"));
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Null and empty values are refused; any other string is stored verbatim without checking its
     * format.
     */
    public boolean setPreferredPayloadtype(String payloadType) {
        try {
            if (payloadType == null) return false;
            if (payloadType.equals("")) {
                return false;
            }
            LiveDataStore.updateSetting("setings_payloadtype", payloadType);
            AppState.logger.info("set payloadtype:" + payloadType);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Same handling as the payload type: null or empty returns false, anything else is stored as
     * given.
     */
    public boolean setPreferredPtime(String ptime) {
        try {
            if (ptime == null) return false;
            if (ptime.equals("")) {
                return false;
            }
            LiveDataStore.updateSetting("setings_ptime", ptime);
            AppState.logger.info("set ptime:" + ptime);
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    public CSConstants.PreferredVideoCodec getPreferredVideoCodec() {
        // valueOf throws IllegalArgumentException when the stored name matches no constant, for
        // example a name written by setPreferredVideoCodec from the media setting; nothing here
        // catches it.
        return CSConstants.PreferredVideoCodec.valueOf(LiveDataStore.readFirstRowField("setings_preferred_video_codec"));
    }

    /**
     * Returns the stored payload type string unchanged.
     */
    public String getPreferredPayloadtype() {
        return LiveDataStore.readFirstRowField("setings_payloadtype");
    }

    /**
     * Returns the stored ptime string unchanged.
     */
    public String getPreferredPtime() {
        return LiveDataStore.readFirstRowField("setings_ptime");
    }

    public CSConstants.PreferredAudioCodec getPreferredAudioCodec() {
        // Parses the stored name with valueOf, so a value that matches no constant throws to the
        // caller.
        return CSConstants.PreferredAudioCodec.valueOf(LiveDataStore.readFirstRowField("setings_preferred_audio_codec"));
    }

    public boolean setIceTransportsType(CSConstants.IceTransportsType iceTransportsType) {
        try {
            // The enum's ordinal is stored, so the meaning of saved values depends on the
            // declaration order of IceTransportsType; a null argument throws inside the try and
            // returns false.
            LiveDataStore.updateSettingsColumn("setings_ice_transport_type", iceTransportsType.ordinal());
            return true;
        }
        catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

}
