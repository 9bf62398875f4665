/*
 * Part of the replacement of the messaging server (its PSTN-gateway stand-in) and of the
 * peer-device stand-in: session descriptions as a WebRTC end point would write them, without
 * media. An offer has an audio (and a video) section; an answer mirrors the sections of the offer
 * it answers (same media, formats and a=mid, the direction turned round, setup active). Each
 * section carries an a=mid line followed by an a=candidate line, as the client's PSTN call reads
 * remote candidates from the answer.
 */
package stubs.messaging;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public final class Sdp {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CRLF = "\r\n";

    private Sdp() {
    }

    /** An offer with an audio section and, for video, a video section. */
    public static String offer(boolean video, String host, int port) {
        StringBuilder s = session(video ? "0 1" : "0");
        section(s, "audio", "111 0 8", "0", "sendrecv", "actpass", host, port);
        s.append("a=rtpmap:111 opus/48000/2").append(CRLF).append("a=rtpmap:0 PCMU/8000").append(CRLF)
                .append("a=rtpmap:8 PCMA/8000").append(CRLF);
        if (video) {
            section(s, "video", "96", "1", "sendrecv", "actpass", host, port + 2);
            s.append("a=rtpmap:96 VP8/90000").append(CRLF);
        }
        return s.toString();
    }

    /** The answer to an offer: one section per offered section, with the offer's formats and mid. */
    public static String answer(String offer, String host, int port) {
        List<List<String>> sections = new ArrayList<>();
        for (String line : (offer == null ? "" : offer).split("\r?\n")) {
            if (line.startsWith("m=")) {
                sections.add(new ArrayList<>());
            }
            if (!sections.isEmpty() && !line.trim().isEmpty()) {
                sections.get(sections.size() - 1).add(line.trim());
            }
        }
        if (sections.isEmpty()) {
            return offer(false, host, port);
        }
        StringBuilder mids = new StringBuilder();
        List<String> midOf = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            String mid = String.valueOf(i);
            for (String line : sections.get(i)) {
                if (line.startsWith("a=mid:")) {
                    mid = line.substring(6).trim();
                }
            }
            midOf.add(mid);
            mids.append(i == 0 ? "" : " ").append(mid);
        }
        StringBuilder s = session(mids.toString());
        for (int i = 0; i < sections.size(); i++) {
            List<String> lines = sections.get(i);
            String[] m = lines.get(0).substring(2).split(" ");
            String formats = m.length > 3 ? String.join(" ", java.util.Arrays.copyOfRange(m, 3, m.length)) : "0";
            String direction = "sendrecv";
            for (String line : lines) {
                if (line.equals("a=sendonly")) direction = "recvonly";
                else if (line.equals("a=recvonly")) direction = "sendonly";
                else if (line.equals("a=inactive")) direction = "inactive";
            }
            section(s, m[0], formats, midOf.get(i), direction, "active", host, port + 2 * i);
            for (String line : lines) {
                if (line.startsWith("a=rtpmap:") || line.startsWith("a=fmtp:") || line.startsWith("a=rtcp-fb:")) {
                    s.append(line).append(CRLF);
                }
            }
        }
        return s.toString();
    }

    /** The a=candidate values (without "a=") of a description. */
    public static List<String> candidates(String sdp) {
        List<String> list = new ArrayList<>();
        for (String line : (sdp == null ? "" : sdp).split("\r?\n")) {
            if (line.trim().startsWith("a=candidate:")) {
                list.add(line.trim().substring(2));
            }
        }
        return list;
    }

    /** A server-reflexive candidate of this end point, as a WebRTC end point signals it. */
    public static String candidate(String host, int port) {
        return "candidate:" + (1 + RANDOM.nextInt(1 << 30)) + " 1 udp 1686052607 " + host + " " + port
                + " typ srflx raddr 0.0.0.0 rport 0 generation 0";
    }

    private static StringBuilder session(String bundle) {
        return new StringBuilder().append("v=0").append(CRLF)
                .append("o=- ").append(Math.abs(RANDOM.nextLong() % 1_000_000_000_000L)).append(" 2 IN IP4 127.0.0.1").append(CRLF)
                .append("s=-").append(CRLF).append("t=0 0").append(CRLF)
                .append("a=group:BUNDLE ").append(bundle).append(CRLF)
                .append("a=msid-semantic: WMS stubs").append(CRLF);
    }

    private static void section(StringBuilder s, String media, String formats, String mid, String direction,
                                String setup, String host, int port) {
        s.append("m=").append(media).append(" ").append(port).append(" UDP/TLS/RTP/SAVPF ").append(formats).append(CRLF)
                .append("c=IN IP4 ").append(host).append(CRLF)
                .append("a=ice-ufrag:").append(token(4)).append(CRLF)
                .append("a=ice-pwd:").append(token(22)).append(CRLF)
                .append("a=fingerprint:sha-256 ").append(fingerprint()).append(CRLF)
                .append("a=setup:").append(setup).append(CRLF)
                .append("a=mid:").append(mid).append(CRLF)
                .append("a=candidate:").append(1 + RANDOM.nextInt(1 << 30)).append(" 1 udp 2122260223 ")
                .append(host).append(" ").append(port).append(" typ host generation 0").append(CRLF)
                .append("a=").append(direction).append(CRLF)
                .append("a=rtcp-mux").append(CRLF);
    }

    private static String token(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < length; i++) {
            b.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return b.toString();
    }

    private static String fingerprint() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            b.append(i == 0 ? "" : ":").append(String.format("%02X", RANDOM.nextInt(256)));
        }
        return b.toString();
    }
}
