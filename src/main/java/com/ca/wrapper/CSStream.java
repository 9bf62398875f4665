package com.ca.wrapper;

import android.content.Intent;

import app.channel.ConnectClient;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;

/**
 * Every method catches its own exceptions. The boolean ones return false only when the core call
 * throws. The void ones either log the error or drop it.
 */
class CSStream {
    private ConnectClient IAmLiveCoreObj;

    CSStream() {
        IAmLiveCoreObj = new ConnectClient();
    }

    /**
     * initiateStream : Initiate Stream Session
     *
     * @param audiocalltype         call type
     * @param intent                mediaProjectionIntent
     * @param userIds               user IDs in Stream
     * @param videoUserIds          video user IDs in Stream
     * @param sessions              session IDs in Stream
     * @param surfaceViewRenderer   Speaker Or Publisher VideoView
     */
    private void initiateStream(String audiocalltype, Intent intent, ArrayList<String> userIds,
                                ArrayList<String> videoUserIds, ArrayList<String> sessions,
                                CSSurfaceViewRenderer surfaceViewRenderer, CSPercentFrameLayout mView) {
        try {
            // A new renderer and layout are built from CACommonService.context on each call. A failure
            // here skips the session start.
            CSSurfaceViewRenderer localsurfaceViewRenderer = new CSSurfaceViewRenderer(CACommonService.context);
            CSPercentFrameLayout localView = new CSPercentFrameLayout(CACommonService.context);
            // A non-null intent is passed with the flag true, and a null one with false.
            if (intent != null)
                IAmLiveCoreObj.startCallSession(true, "number", "stream", "sdp", "callid",
                        surfaceViewRenderer, localsurfaceViewRenderer, mView, localView, null, userIds,
                        videoUserIds, sessions, audiocalltype, true, intent, "", "", "");
            else
                IAmLiveCoreObj.startCallSession(true, "number", "stream", "sdp", "callid",
                        surfaceViewRenderer, localsurfaceViewRenderer, mView, localView, null, userIds,
                        videoUserIds, sessions, audiocalltype, false, null, "", "", "");
        } catch (Exception e) {

        }
    }

    private void joinStream(String to, CSSurfaceViewRenderer surfaceViewRenderer, CSPercentFrameLayout mView) {
        try {
            CSSurfaceViewRenderer localsurfaceViewRenderer = new CSSurfaceViewRenderer(CACommonService.context);
            CSPercentFrameLayout localView = new CSPercentFrameLayout(CACommonService.context);
            // The caller's renderer and layout go in the second slots and the new ones in the
            // first, the reverse of initiateStream.
            IAmLiveCoreObj.startCallSession(false, "", "stream", "", to, localsurfaceViewRenderer, surfaceViewRenderer,
                    localView, mView, null, null, null, null, null, false, null, "", "", "");
        } catch (Exception e) {

        }
    }

    /**
     * toggleCameraInStream
     *
     * @param jid user jid
     * @returns if true then success
     */
    private boolean toggleCameraInStream(String jid) {
        try {
            // Toggling goes through startMediaStream for the given jid.
            IAmLiveCoreObj.startMediaStream("stream", jid);
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
        return true;
    }

    /**
     * muteAudioInStream
     *
     * @param jid     user jid
     * @param flag    status mute or unmute
     * @returns if true then success
     */
    private boolean muteAudioInStream(boolean flag, String jid) {
        try {
            IAmLiveCoreObj.setCallFlag("stream", flag, jid, false);
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
        return true;
    }

    /**
     * muteVideoInStream
     *
     * @param jid         user jid
     * @param flag        status mute or unmute
     * @returns if true then success
     */
    private boolean muteVideoInStream(boolean flag, String jid) {
        try {
            IAmLiveCoreObj.setCallVideoState("stream", flag, jid, false);
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
        return true;
    }


    /**
     * getstreamViewingUsers
     *
     * @param jid         other jid
     * @param nFrom       start index
     * @param noofrecords number of records
     */
    private void getstreamViewingUsers(String jid, int nFrom, int noofrecords) {
        try {
            // Nothing is returned here. nFrom and noofrecords pass straight to sendChatStatus.
            IAmLiveCoreObj.sendChatStatus(jid, nFrom, noofrecords);
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /**
     * enableSpeakerInStream
     *
     * @param flag        on or off
     * @param callId      callid of call
     * @returns if true then success
     */
    private boolean enableSpeakerInStream(boolean flag, String callId) {
        try {
            IAmLiveCoreObj.setCallSpeaker("stream", flag, callId);
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
        return true;
    }
    /**
     * exitStream; to exit from stream
     */
    private void exitStream() {
        try {
            // exitStream and endStream differ only in the third argument: empty here, and the
            // group jid in endStream.
            IAmLiveCoreObj.sendCallSetup("stream", "", "", 0, "", "");
        } catch (Exception e) {

        }
    }

    /**
     * endStream; to end the stream
     */
    private void endStream(String groupJid) {
        try {
            IAmLiveCoreObj.sendCallSetup("stream", "", groupJid, 0, "", "");
        } catch (Exception e) {

        }
    }

    /**
     * sendChatInStream; to send chat message
     */
    private void sendChatInStream(String otherJid, String message) {
        try {
            // The message goes through updateProfile with otherJid. A failure is logged, not
            // reported.
            IAmLiveCoreObj.updateProfile(otherJid, message);
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }
}
