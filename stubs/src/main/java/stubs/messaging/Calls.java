/*
 * Part of the replacement of the messaging server: call signalling and the PSTN-gateway stand-in.
 * App-to-app calls (195 start, 197 answer, 199 end, 181 ringing, 183/185 hold, 187 media, 189 ICE)
 * are relayed to the other party of the call. A PSTN call (201) to a number of a user reaches that
 * user as an incoming PSTN call (241) and is bridged both ways; to any other number it goes to the
 * gateway stand-in, which rings (early media 211 when stubs.gateway.earlyMedia is true), answers
 * after stubs.gateway.answerMs (203, with an SDP answer built from the offer) and stays up until
 * the caller ends it (205) or the gateway hangs up (gatewayHangUp); it keeps whether the user holds
 * the call (207). The gateway can also place a PSTN call to a user (gatewayIncomingCall). The key
 * of a call's uploaded recording (215) is kept for the call (recording).
 */
package stubs.messaging;

import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveCommonMessage.retCodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import stubs.messaging.MessagingServer.Session;
import stubs.messaging.MessagingServer.User;

public final class Calls {

    /** A call through the gateway stand-in, as a test may check it. */
    public static final class GatewayCall {
        public final String callId;
        /** The user's number and the PSTN number. */
        public final String user;
        public final String pstnNumber;
        public final boolean incoming;
        public volatile boolean answered;
        public volatile boolean ended;
        public volatile String endedBy = "";
        public volatile boolean held;
        public final StringBuilder dtmf = new StringBuilder();
        public final List<String> candidates = new ArrayList<>();
        String answerSdp;

        GatewayCall(String callId, String user, String pstnNumber, boolean incoming) {
            this.callId = callId;
            this.user = user;
            this.pstnNumber = pstnNumber;
            this.incoming = incoming;
        }

        @Override
        public String toString() {
            return (incoming ? "PSTN call from " + pstnNumber + " to " + user : "PSTN call from " + user + " to " + pstnNumber)
                    + " [" + callId + "]" + (answered ? " answered" : "") + (ended ? " ended by " + endedBy : "")
                    + (held ? " held" : "") + (dtmf.length() > 0 ? " DTMF " + dtmf : "");
        }
    }

    /** A call between two users: app-to-app, or a PSTN call to a user's number (bridged). */
    private static final class Call {
        final String id;
        final User caller;
        final User callee;
        final boolean pstn;

        Call(String id, User caller, User callee, boolean pstn) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
            this.pstn = pstn;
        }

        User other(User u) {
            return u == caller ? callee : caller;
        }
    }

    private static final Map<String, Call> calls = new LinkedHashMap<>();
    private static final Map<String, GatewayCall> gateway = new LinkedHashMap<>();
    private static final Map<String, String> recordings = new LinkedHashMap<>();
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pstn-gateway");
        t.setDaemon(true);
        return t;
    });
    private static long answerMs = Long.getLong("stubs.gateway.answerMs", 2000L);

    private Calls() {
    }

    // ---------------------------------------------------------------- the gateway, for tests

    /** Every gateway call so far, oldest first. */
    public static List<GatewayCall> gatewayCalls() {
        synchronized (MessagingServer.LOCK) {
            return new ArrayList<>(gateway.values());
        }
    }

    /** How long the gateway rings before it answers; a negative value: it never answers. */
    public static void gatewayAnswerAfter(long millis) {
        synchronized (MessagingServer.LOCK) {
            answerMs = millis;
        }
    }

    /** The PSTN party hangs up; false when no such call is up. */
    public static boolean gatewayHangUp(String callId) {
        synchronized (MessagingServer.LOCK) {
            GatewayCall c = gateway.get(callId);
            User u = c == null ? null : MessagingServer.user(c.user);
            if (u == null || c.ended) {
                return false;
            }
            end(c, "gateway");
            MessagingServer.push(u, c.incoming ? 249 : 205, IamLiveProto.callReq.newBuilder()
                    .setStHdrs(IamliveCommonMessage.sHeaders.newBuilder().setSMobNu(c.pstnNumber).setUTime(MessagingServer.now()))
                    .setSCallId(c.callId).setSDstMobNu(c.pstnNumber).setECallType(IamliveCommonClientServerMessage.callType.E_PSTNCALL)
                    .setUTime(MessagingServer.now()).setSEndReason("hangup").build());
            return true;
        }
    }

    /** A PSTN number calls a user through the gateway (241 with an offer); the call id, or null if no such user. */
    public static String gatewayIncomingCall(String fromNumber, String toUser) {
        synchronized (MessagingServer.LOCK) {
            User u = MessagingServer.user(toUser);
            if (u == null) {
                return null;
            }
            GatewayCall c = new GatewayCall(UUID.randomUUID().toString(), u.number, fromNumber, true);
            gateway.put(c.callId, c);
            MessagingServer.log("gateway: " + c);
            MessagingServer.push(u, 241, IamLiveProto.callReq.newBuilder()
                    .setStHdrs(IamliveCommonMessage.sHeaders.newBuilder().setSMobNu(fromNumber).setUTime(MessagingServer.now()))
                    .setSMobNu(fromNumber).setSDstMobNu(u.number).setSCallId(c.callId).setSSdp(Sdp.offer(false, "127.0.0.1", 41000))
                    .setUTime(MessagingServer.now()).setECallType(IamliveCommonClientServerMessage.callType.E_PSTNCALL).build());
            return c.callId;
        }
    }

    /** The recording key a user named for a call (set call recording file name), or null. */
    public static String recording(String callId) {
        synchronized (MessagingServer.LOCK) {
            return recordings.get(callId);
        }
    }

    // ---------------------------------------------------------------- requests

    static boolean handles(int n) {
        return (n >= 181 && n <= 249 && n % 2 == 1);
    }

    private static void answer(Session s, int n, retCodes ret, String callId) {
        MessagingServer.answer(s, n + 1, IamLiveProto.callRes.newBuilder().setRet(ret).setSCallId(callId).build());
    }

    private static IamLiveProto.callReq relayed(IamLiveProto.callReq r, User from) {
        return r.toBuilder().setStHdrs(MessagingServer.hdrs(from)).setSMobNu(from.number).build();
    }

    /** The user's PSTN call (gateway or bridged) in that role, newest first, for requests without a call id. */
    private static String activePstnCall(User me) {
        String found = null;
        for (Call c : calls.values()) {
            if (c.pstn && (c.caller == me || c.callee == me)) found = c.id;
        }
        for (GatewayCall c : gateway.values()) {
            if (!c.ended && c.user.equals(me.number)) found = c.callId;
        }
        return found;
    }

    private static void end(GatewayCall c, String by) {
        c.ended = true;
        c.endedBy = by;
        MessagingServer.log("gateway: " + c);
    }

    static void handle(Session s, User me, int n, IamLiveProto.msg m) {
        IamLiveProto.callReq r = (IamLiveProto.callReq) Frames.field(m, n);
        if (r == null) {
            MessagingServer.log("no answer for " + n);
            return;
        }
        String id = r.getSCallId().isEmpty() && n >= 201 ? activePstnCall(me) : r.getSCallId();
        if (id == null) {
            answer(s, n, retCodes.E_404_NOT_FOUND, "");
            return;
        }
        if (n == 195) {
            User to = MessagingServer.user(r.getSDstMobNu());
            retCodes ret;
            if (to == null || to == me) {
                ret = retCodes.E_404_NOT_FOUND;
            } else if (to.blocked.contains(me.number)) {
                ret = retCodes.E_403_FORBIDDEN;
            } else {
                calls.put(id, new Call(id, me, to, false));
                ret = MessagingServer.push(to, n, relayed(r, me).toBuilder().setSDstMobNu(to.self).build())
                        ? retCodes.E_200_OK : retCodes.E_202_OK;
            }
            answer(s, n, ret, id);
            return;
        }
        if (n == 201) {
            startPstn(s, me, r, id);
            return;
        }
        if (n == 215) {
            // the key under which the call's recording was uploaded
            synchronized (MessagingServer.LOCK) {
                recordings.put(id, r.getSFileName());
            }
            answer(s, n, retCodes.E_200_OK, id);
            return;
        }
        Call call = calls.get(id);
        if (call != null && (call.caller == me || call.callee == me)) {
            relay(s, me, n, r, call);
            return;
        }
        GatewayCall g = gateway.get(id);
        if (g != null && g.user.equals(me.number) && !g.ended) {
            gatewayRequest(s, n, r, g);
            return;
        }
        if (n == 199 || n == 205 || n == 249) {
            // the call is over already
            answer(s, n, retCodes.E_200_OK, id);
            return;
        }
        answer(s, n, retCodes.E_404_NOT_FOUND, id);
    }

    /** A request in a call between two users: passed to the other one. */
    private static void relay(Session s, User me, int n, IamLiveProto.callReq r, Call call) {
        User other = call.other(me);
        int pushed = n;
        if (call.pstn) {
            // the caller speaks the outgoing PSTN requests, the callee the incoming ones
            switch (n) {
                case 243: pushed = 203; break;
                case 245: pushed = 209; break;
                case 249: pushed = 205; break;
                case 209: pushed = 245; break;
                case 205: pushed = 249; break;
                default: pushed = 0;
            }
        }
        if (pushed != 0) {
            IamLiveProto.callReq.Builder b = relayed(r, me).toBuilder().setSCallId(call.id);
            // on a push sDstMobNu is the receiver, except for the PSTN answer and ICE: the far end
            b.setSDstMobNu(pushed == 203 || pushed == 209 ? call.callee.number : other.self);
            MessagingServer.push(other, pushed, b.build());
        }
        if (n == 199 || n == 205 || n == 249) {
            calls.remove(call.id);
        }
        answer(s, n, retCodes.E_200_OK, call.id);
    }

    private static void startPstn(Session s, User me, IamLiveProto.callReq r, String id) {
        String number = stubs.rest.RestData.loginId(r.getSDstMobNu());
        if (number == null) {
            answer(s, 201, retCodes.E_404_NOT_FOUND, id);
            return;
        }
        User to = MessagingServer.user(number);
        if (to != null && to != me) {
            calls.put(id, new Call(id, me, to, true));
            boolean now = MessagingServer.push(to, 241, relayed(r, me).toBuilder().setSDstMobNu(to.self)
                    .setECallType(IamliveCommonClientServerMessage.callType.E_PSTNCALL).setUTime(MessagingServer.now()).build());
            answer(s, 201, now ? retCodes.E_200_OK : retCodes.E_202_OK, id);
            return;
        }
        GatewayCall g = new GatewayCall(id, me.number, r.getSDstMobNu(), false);
        g.answerSdp = Sdp.answer(r.getSSdp(), "127.0.0.1", 42000);
        gateway.put(id, g);
        answer(s, 201, retCodes.E_200_OK, id);
        MessagingServer.log("gateway: " + g + " ringing");
        IamLiveProto.callReq reply = IamLiveProto.callReq.newBuilder().setSCallId(id).setSDstMobNu(g.pstnNumber)
                .setSSdp(g.answerSdp).setECallType(IamliveCommonClientServerMessage.callType.E_PSTNCALL).build();
        if (Boolean.getBoolean("stubs.gateway.earlyMedia")) {
            MessagingServer.push(me, 211, reply);
        }
        if (answerMs >= 0) {
            timer.schedule(() -> {
                synchronized (MessagingServer.LOCK) {
                    if (!g.ended) {
                        g.answered = true;
                        MessagingServer.log("gateway: " + g);
                        MessagingServer.push(me, 203, reply.toBuilder().setUTime(MessagingServer.now()).build());
                    }
                }
            }, answerMs, TimeUnit.MILLISECONDS);
        }
    }

    /** A request of the user in a call with the gateway. */
    private static void gatewayRequest(Session s, int n, IamLiveProto.callReq r, GatewayCall g) {
        switch (n) {
            case 209:
            case 245:
                g.candidates.addAll(r.getSIceCandidatesList());
                break;
            case 207:
                g.held = r.getBFlag();
                break;
            case 213:
                g.dtmf.append(r.getSDtmf());
                MessagingServer.log("gateway: DTMF " + r.getSDtmf() + " in " + g.callId);
                break;
            case 243:
                g.answered = true;
                MessagingServer.log("gateway: " + g);
                break;
            case 205:
            case 249:
                end(g, "user");
                break;
            default:
                break;
        }
        answer(s, n, retCodes.E_200_OK, g.callId);
    }
}
