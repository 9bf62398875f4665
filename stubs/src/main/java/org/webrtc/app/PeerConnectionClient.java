/*
 * Stand-in for the AppRTC-style PeerConnectionClient of WebRTC, with no media. It does what the
 * call flows need: createOffer and createAnswer give SDP text built from what the call asked for
 * (audio, video, the preferred codecs first; an answer takes the codecs it shares with the remote
 * offer), remote descriptions and candidates are kept, this machine's candidates (127.0.0.1) are
 * reported after the first local description, and the connection reports connected once both
 * descriptions are set and a remote candidate is in, and closed on close. DTMF, mute, video
 * on/off, camera switch, layout switch and recording change its state; each change is reported
 * as stats.
 */
package org.webrtc.app;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class PeerConnectionClient {
    private static final String TAG = "PeerConnectionClient";
    private static final AtomicInteger nextPort = new AtomicInteger(50000);
    /** Payload type, rtpmap and fmtp of each codec, in the order an offer lists them. */
    private static final String[][] AUDIO_CODECS = {
            {"111", "opus/48000/2", "minptime=10;useinbandfec=1"},
            {"103", "ISAC/16000", null},
            {"9", "G722/8000", null},
            {"0", "PCMU/8000", null},
            {"8", "PCMA/8000", null},
            {"126", "telephone-event/8000", null}};
    private static final String[][] VIDEO_CODECS = {
            {"96", "VP8/90000", null},
            {"98", "VP9/90000", "profile-id=0"},
            {"100", "H264/90000", "level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f"}};
    private static final String DTMF_TONES = "0123456789*#ABCDabcd,";

    /** Data channel settings; the stand-in opens no data channel. */
    public static class DataChannelParameters {
    }

    public static class PeerConnectionParameters {
        final boolean videoCallEnabled;
        final int videoWidth;
        final int videoHeight;
        final int videoFps;
        final String videoCodec;
        final String audioCodec;

        /**
         * Only these six arguments are kept and the rest are ignored, whereas the real parameters
         * keep each one, such as loopback, the bitrates, the audio processing flags and the data
         * channel settings.
         */
        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing,
                int videoWidth, int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled, int audioStartBitrate,
                String audioCodec, boolean noAudioProcessing, boolean aecDump, boolean saveInputAudioToFile,
                boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF, boolean enableRtcEventLog,
                boolean useLegacyAudioDevice, DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoCodec = videoCodec == null ? "" : videoCodec;
            this.audioCodec = audioCodec == null ? "" : audioCodec;
        }
    }

    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onIceConnected();

        void onIceDisconnected();

        void onPeerConnectionClosed();

        void onPeerConnectionStatsReady(StatsReport[] reports);

        void onPeerConnectionError(String description);
    }

    /** One media section of a remote description. */
    private static class Media {
        String kind = "";
        String proto = "";
        String mid = "";
        final List<String> payloadTypes = new ArrayList<>();
        final Map<String, String> rtpmaps = new HashMap<>();
        final Map<String, String> fmtps = new HashMap<>();
    }

    private final PeerConnectionParameters params;
    private final PeerConnectionEvents events;
    private final String callId;
    private final Random random = new Random();
    private final String iceUfrag = randomText(4);
    private final String icePwd = randomText(24);
    private final String fingerprint = randomFingerprint();
    private boolean factoryCreated;
    private boolean created;
    private boolean connected;
    private boolean closed;
    private VideoSink localSink;
    private VideoSink remoteSink;
    private VideoCapturer videoCapturer;
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private final List<IceCandidate> localCandidates = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private final StringBuilder dtmfSent = new StringBuilder();
    private int layout;
    private File recordingFile;
    private boolean recordingPaused;

    public PeerConnectionClient(Context context, EglBase eglBase, PeerConnectionParameters params,
            PeerConnectionEvents events, String callId) {
        this.params = params;
        this.events = events;
        this.callId = callId;
    }

    /**
     * The options are ignored and no native factory is built; the real client builds the factory
     * on its executor thread, while here only the flag that createPeerConnection checks is set.
     */
    public synchronized void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        factoryCreated = true;
    }

    /**
     * The signalling parameters are ignored, while the real client reads its ICE servers from them
     * and builds a native connection with audio and video tracks; here the sinks are kept and the
     * capturer is started.
     */
    public synchronized void createPeerConnection(VideoSink localRender, VideoSink remoteRender,
            VideoCapturer videoCapturer, AppRTCClient.SignalingParameters signalingParameters) {
        if (!factoryCreated || closed) {
            events.onPeerConnectionError("Peerconnection factory is not created");
            return;
        }
        localSink = localRender;
        remoteSink = remoteRender;
        created = true;
        if (params.videoCallEnabled && videoCapturer != null) {
            this.videoCapturer = videoCapturer;
            videoCapturer.startCapture(params.videoWidth, params.videoHeight, params.videoFps);
            deliverFrames();
        }
    }

    /**
     * The real client asks the native connection for SDP on its executor thread and reports it
     * later; here the text is built, and onLocalDescription fires on the caller's thread under
     * this object's lock before this returns.
     */
    public synchronized void createOffer() {
        if (!created || closed)
            return;
        setLocalDescription(new SessionDescription(SessionDescription.Type.OFFER, buildOffer()));
    }

    public synchronized void createAnswer() {
        if (!created || closed)
            return;
        if (remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            events.onPeerConnectionError("createSDP error: there is no remote offer to answer");
            return;
        }
        setLocalDescription(new SessionDescription(SessionDescription.Type.ANSWER, buildAnswer(remoteDescription.description)));
    }

    /** Keeps the remote description; its a=candidate lines count as remote candidates. */
    public synchronized void setRemoteDescription(SessionDescription sdp) {
        if (!created || closed)
            return;
        if (sdp.description == null || !sdp.description.contains("m=")) {
            events.onPeerConnectionError("setSDP error: the remote description has no media section");
            return;
        }
        remoteDescription = sdp;
        for (String line : sdp.description.split("\r?\n")) {
            if (line.startsWith("a=candidate:"))
                addCandidate(new IceCandidate("", 0, line.substring(2).trim()));
        }
        checkConnected();
    }

    public synchronized void addRemoteIceCandidate(IceCandidate candidate) {
        if (!created || closed)
            return;
        addCandidate(candidate);
        checkConnected();
    }

    /**
     * The real client disposes the native connection, its sources, the capturer and the factory on
     * its executor thread; here only the capturer and any recording are stopped.
     */
    public synchronized void close(String callId, boolean userTerminated) {
        if (closed)
            return;
        if (recordingFile != null)
            stopRecording(callId);
        if (videoCapturer != null)
            videoCapturer.stopCapture();
        closed = true;
        connected = false;
        Log.d(TAG, "closed, " + (userTerminated ? "ended by the user" : "ended by the call"));
        events.onPeerConnectionClosed();
    }

    /** Tones go out only on a connected call and only if each one is a DTMF tone. */
    public synchronized boolean sendDTMF(String tones, int duration, int interToneGap) {
        if (!connected || tones == null || tones.isEmpty())
            return false;
        for (char tone : tones.toCharArray()) {
            if (DTMF_TONES.indexOf(tone) < 0)
                return false;
        }
        dtmfSent.append(tones);
        Log.d(TAG, "DTMF " + tones + " sent in call " + callId);
        reportStats();
        return true;
    }

    /**
     * Only the flag shown in the stats changes, whereas the real client enables or disables its
     * local audio track.
     */
    public synchronized void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
        reportStats();
    }

    /** temporary marks a hold; a video stopped for a hold keeps its capturer running. */
    public synchronized void setVideoEnabled1(boolean enable, boolean temporary, boolean requested) {
        videoEnabled = enable;
        if (videoCapturer != null) {
            if (enable)
                videoCapturer.startCapture(params.videoWidth, params.videoHeight, params.videoFps);
            else if (!temporary)
                videoCapturer.stopCapture();
        }
        reportStats();
    }

    public synchronized void switchCamera() {
        if (videoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) videoCapturer).switchCamera();
            reportStats();
        } else {
            Log.d(TAG, "Will not switch camera, video capturer is not a camera");
        }
    }

    /** Layout 0 shows each stream on its own renderer; 1 swaps them. */
    public synchronized void switchLayouts(int layout) {
        this.layout = layout;
        deliverFrames();
        reportStats();
    }

    /** Starts a recording file at path; with no media it stays empty. */
    public synchronized boolean startRecording(String path, String callId, String fileName) {
        if (closed)
            return false;
        File file = new File(path);
        try {
            if (file.getParentFile() != null)
                file.getParentFile().mkdirs();
            new FileOutputStream(file).close();
        } catch (IOException e) {
            Log.e(TAG, "Can not start recording " + fileName + " at " + path, e);
            return false;
        }
        recordingFile = file;
        recordingPaused = false;
        reportStats();
        return true;
    }

    public synchronized void stopRecording(String callId) {
        if (recordingFile == null)
            return;
        recordingFile = null;
        recordingPaused = false;
        reportStats();
    }

    /** 0 resumes, 1 pauses and 2 cancels the recording, deleting its file. */
    public synchronized void resumePauseCancleRecording(int action, String callId) {
        if (recordingFile == null)
            return;
        if (action == 0) {
            recordingPaused = false;
        } else if (action == 1) {
            recordingPaused = true;
        } else if (action == 2) {
            recordingFile.delete();
            recordingFile = null;
            recordingPaused = false;
        }
        reportStats();
    }

    private void setLocalDescription(SessionDescription sdp) {
        localDescription = sdp;
        events.onLocalDescription(sdp);
        if (localCandidates.isEmpty())
            gatherCandidates(sdp.description);
        checkConnected();
    }

    /** This machine's host candidate and the same address as a STUN server on it reflects it. */
    private void gatherCandidates(String sdp) {
        String mid = "0";
        for (String line : sdp.split("\r\n")) {
            if (line.startsWith("a=mid:")) {
                mid = line.substring(6);
                break;
            }
        }
        int port = nextPort.getAndAdd(2);
        localCandidates.add(new IceCandidate(mid, 0,
                "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0"));
        localCandidates.add(new IceCandidate(mid, 0,
                "candidate:2 1 udp 1686052607 127.0.0.1 " + (port + 1) + " typ srflx raddr 127.0.0.1 rport " + port + " generation 0",
                "stun:localhost:3478"));
        for (IceCandidate candidate : localCandidates)
            events.onIceCandidate(candidate);
    }

    private void addCandidate(IceCandidate candidate) {
        if (candidate.sdp != null && candidate.sdp.trim().startsWith("candidate:"))
            remoteCandidates.add(candidate);
        else
            Log.w(TAG, "Ignored a remote candidate that is not a candidate line: " + candidate.sdp);
    }

    /**
     * The real client reports onIceConnected from the native ICE state; here no connectivity check
     * is made, so both descriptions and one remote candidate line are enough.
     */
    private void checkConnected() {
        if (connected || localDescription == null || remoteDescription == null || remoteCandidates.isEmpty())
            return;
        connected = true;
        events.onIceConnected();
        deliverFrames();
        reportStats();
    }

    /** An empty frame of the call's size to each renderer that has a stream to show. */
    private void deliverFrames() {
        VideoSink localView = layout == 0 ? localSink : remoteSink;
        VideoSink remoteView = layout == 0 ? remoteSink : localSink;
        if (videoCapturer != null && localView != null)
            localView.onFrame(new VideoFrame(params.videoWidth, params.videoHeight, 0));
        if (connected && remoteView != null && hasVideo(remoteDescription.description))
            remoteView.onFrame(new VideoFrame(params.videoWidth, params.videoHeight, 0));
    }

    /**
     * The real client pulls stats from the native connection on a timer once stats events are
     * enabled; here one report of this stub's own state goes out after each change.
     */
    private void reportStats() {
        List<StatsReport.Value> values = new ArrayList<>();
        values.add(new StatsReport.Value("iceConnectionState", closed ? "closed" : connected ? "connected" : "new"));
        values.add(new StatsReport.Value("audioEnabled", String.valueOf(audioEnabled)));
        values.add(new StatsReport.Value("videoEnabled", String.valueOf(videoEnabled)));
        values.add(new StatsReport.Value("dtmfSent", dtmfSent.toString()));
        if (videoCapturer instanceof CameraVideoCapturer)
            values.add(new StatsReport.Value("camera", ((CameraVideoCapturer) videoCapturer).getDeviceName()));
        values.add(new StatsReport.Value("layout", String.valueOf(layout)));
        values.add(new StatsReport.Value("recording",
                recordingFile == null ? "off" : recordingPaused ? "paused" : recordingFile.getPath()));
        values.add(new StatsReport.Value("localCandidates", String.valueOf(localCandidates.size())));
        values.add(new StatsReport.Value("remoteCandidates", String.valueOf(remoteCandidates.size())));
        events.onPeerConnectionStatsReady(new StatsReport[] {new StatsReport(callId, "call",
                System.currentTimeMillis(), values.toArray(new StatsReport.Value[0]))});
    }

    private String buildOffer() {
        StringBuilder sdp = sessionSection(params.videoCallEnabled ? "0 1" : "0");
        appendMedia(sdp, "audio", "0", "UDP/TLS/RTP/SAVPF", preferredFirst(tableCodecs(AUDIO_CODECS), params.audioCodec), "actpass", "sendrecv");
        if (params.videoCallEnabled)
            appendMedia(sdp, "video", "1", "UDP/TLS/RTP/SAVPF", preferredFirst(tableCodecs(VIDEO_CODECS), params.videoCodec), "actpass", "sendrecv");
        return sdp.toString();
    }

    /** Each offered section answered with the codecs both sides have; none in common rejects it. */
    private String buildAnswer(String offer) {
        List<Media> sections = parseMedia(offer);
        StringBuilder mids = new StringBuilder();
        List<List<String[]>> answered = new ArrayList<>();
        for (Media media : sections) {
            String[][] table = media.kind.equals("audio") ? AUDIO_CODECS : media.kind.equals("video") ? VIDEO_CODECS : new String[0][];
            List<String[]> codecs = new ArrayList<>();
            for (String pt : media.payloadTypes) {
                String rtpmap = media.rtpmaps.containsKey(pt) ? media.rtpmaps.get(pt) : staticRtpmap(pt);
                String[] ours = findCodec(table, rtpmap);
                if (ours != null)
                    codecs.add(new String[] {pt, rtpmap, media.fmtps.containsKey(pt) ? media.fmtps.get(pt) : ours[2]});
            }
            codecs = preferredFirst(codecs, media.kind.equals("audio") ? params.audioCodec : params.videoCodec);
            answered.add(codecs);
            if (!codecs.isEmpty())
                mids.append(mids.length() == 0 ? "" : " ").append(media.mid);
        }
        StringBuilder sdp = sessionSection(mids.toString());
        for (int i = 0; i < sections.size(); i++) {
            Media media = sections.get(i);
            if (answered.get(i).isEmpty()) {
                sdp.append("m=").append(media.kind).append(" 0 ").append(media.proto).append(' ')
                        .append(media.payloadTypes.isEmpty() ? "0" : media.payloadTypes.get(0)).append("\r\n");
                sdp.append("a=mid:").append(media.mid).append("\r\na=inactive\r\n");
            } else {
                String direction = media.kind.equals("video") && !params.videoCallEnabled ? "recvonly" : "sendrecv";
                appendMedia(sdp, media.kind, media.mid, media.proto, answered.get(i), "active", direction);
            }
        }
        return sdp.toString();
    }

    private StringBuilder sessionSection(String bundleMids) {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(Math.abs(random.nextLong())).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        sdp.append("a=group:BUNDLE ").append(bundleMids).append("\r\n");
        sdp.append("a=extmap-allow-mixed\r\n");
        sdp.append("a=msid-semantic: WMS ARDAMS\r\n");
        return sdp;
    }

    private void appendMedia(StringBuilder sdp, String kind, String mid, String proto, List<String[]> codecs,
            String setup, String direction) {
        sdp.append("m=").append(kind).append(" 9 ").append(proto);
        for (String[] codec : codecs)
            sdp.append(' ').append(codec[0]);
        sdp.append("\r\n");
        sdp.append("c=IN IP4 0.0.0.0\r\n");
        sdp.append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
        sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n");
        sdp.append("a=ice-pwd:").append(icePwd).append("\r\n");
        sdp.append("a=ice-options:trickle\r\n");
        sdp.append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n");
        sdp.append("a=setup:").append(setup).append("\r\n");
        sdp.append("a=mid:").append(mid).append("\r\n");
        sdp.append(kind.equals("audio") ? "a=extmap:1 urn:ietf:params:rtp-hdrext:ssrc-audio-level\r\n"
                : "a=extmap:2 urn:ietf:params:rtp-hdrext:toffset\r\n");
        sdp.append("a=").append(direction).append("\r\n");
        sdp.append("a=rtcp-mux\r\n");
        for (String[] codec : codecs) {
            sdp.append("a=rtpmap:").append(codec[0]).append(' ').append(codec[1]).append("\r\n");
            if (codec[2] != null)
                sdp.append("a=fmtp:").append(codec[0]).append(' ').append(codec[2]).append("\r\n");
        }
        sdp.append("a=ssrc:").append(Math.abs(random.nextInt())).append(" cname:").append(iceUfrag).append(callId.hashCode()).append("\r\n");
    }

    private static List<Media> parseMedia(String sdp) {
        List<Media> sections = new ArrayList<>();
        Media media = null;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=")) {
                media = new Media();
                sections.add(media);
                String[] fields = line.substring(2).trim().split(" ");
                media.kind = fields[0];
                media.proto = fields.length > 2 ? fields[2] : "";
                for (int i = 3; i < fields.length; i++)
                    media.payloadTypes.add(fields[i]);
                media.mid = String.valueOf(sections.size() - 1);
            } else if (media != null && line.startsWith("a=mid:")) {
                media.mid = line.substring(6).trim();
            } else if (media != null && (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:"))) {
                String rest = line.substring(line.indexOf(':') + 1).trim();
                int space = rest.indexOf(' ');
                if (space > 0)
                    (line.startsWith("a=rtpmap:") ? media.rtpmaps : media.fmtps).put(rest.substring(0, space), rest.substring(space + 1).trim());
            }
        }
        return sections;
    }

    /** The codecs of RFC 3551's fixed payload types that an offer may list without an rtpmap. */
    private static String staticRtpmap(String payloadType) {
        switch (payloadType) {
            case "0": return "PCMU/8000";
            case "8": return "PCMA/8000";
            case "9": return "G722/8000";
            case "18": return "G729/8000";
            default: return null;
        }
    }

    private static String[] findCodec(String[][] table, String rtpmap) {
        if (rtpmap == null)
            return null;
        for (String[] codec : table) {
            if (codecName(codec[1]).equalsIgnoreCase(codecName(rtpmap)))
                return codec;
        }
        return null;
    }

    private static List<String[]> tableCodecs(String[][] table) {
        List<String[]> codecs = new ArrayList<>();
        for (String[] codec : table)
            codecs.add(codec);
        return codecs;
    }

    /** The codec named first (e.g. "opus", "PCMU", "VP8", "H264 High") moves to the front. */
    private static List<String[]> preferredFirst(List<String[]> codecs, String preferred) {
        List<String[]> ordered = new ArrayList<>();
        String name = preferred.trim().split(" ")[0];
        for (String[] codec : codecs) {
            if (codecName(codec[1]).equalsIgnoreCase(name))
                ordered.add(codec);
        }
        for (String[] codec : codecs) {
            if (!ordered.contains(codec))
                ordered.add(codec);
        }
        return ordered;
    }

    private static String codecName(String rtpmap) {
        int slash = rtpmap.indexOf('/');
        return slash < 0 ? rtpmap : rtpmap.substring(0, slash);
    }

    private static boolean hasVideo(String sdp) {
        return sdp.contains("m=video ") && !sdp.contains("m=video 0 ");
    }

    private String randomText(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++)
            text.append(chars.charAt(random.nextInt(chars.length())));
        return text.toString();
    }

    private String randomFingerprint() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 32; i++)
            text.append(i == 0 ? "" : ":").append(String.format("%02X", random.nextInt(256)));
        return text.toString();
    }
}
