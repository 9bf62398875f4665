/*
 * Replacement of the messaging server. A TLS listener on this machine (localhost:9443) that reads
 * the client's frames (protoType 0, see Frames) and answers each request from the state it holds:
 * accounts (shared with the REST replacement through RestServer.data()), sign-up codes, logins,
 * contacts, profiles, presence, blocks, the relay of chats, SMS and their statuses to the other
 * user (kept until that user connects), groups and statuses (Groups), calls and the PSTN-gateway
 * stand-in (Calls), and the URL table from stubs/data/urls.json sent with every login answer.
 *
 * Start: main (java stubs.messaging.MessagingServer) or start() (once per JVM). System properties:
 * stubs.messaging.port (9443), stubs.messaging.urls (stubs/data/urls.json), stubs.gateway.answerMs
 * (2000), stubs.gateway.earlyMedia (false), and those of RestServer for the key store and accounts.
 */
package stubs.messaging;

import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveCommonMessage.retCodes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import javax.net.ssl.SSLServerSocket;

import stubs.rest.RestData;
import stubs.rest.RestServer;

public final class MessagingServer {

    /** Guards all state below; every request is handled while holding it. */
    static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();

    private static ServerSocket listener;
    private static final Map<String, User> users = new HashMap<>();
    /** Sign-ups waiting for their code: login ID -> {password, code}. */
    private static final Map<String, String[]> signups = new HashMap<>();
    private static final Map<String, String> lastCodes = new HashMap<>();
    private static final Map<String, String> names = new HashMap<>();
    private static final Map<String, String> urls = new LinkedHashMap<>();
    /** Who sent a chat or SMS, by its id, so that receipts find their way back. */
    private static final Map<String, String> chatSenders = new HashMap<>();
    private static final Map<String, String> smsSenders = new HashMap<>();
    private static final List<GatewaySms> gatewaySms = new ArrayList<>();

    /** An account the server has seen: its profile, contacts, blocks, settings and what waits for it. */
    static final class User {
        final String number;
        /** The own number as the user's client wrote it at login (the client compares it as written). */
        String self;
        String name = "";
        String status = "";
        String pic = "";
        /** The hash an update-password request sent; the next login with the matching password sets it. */
        String passwordHash;
        Session session;
        long lastSeen;
        boolean pstnRegistered;
        IamLiveProto.setUserConfigReq config = IamLiveProto.setUserConfigReq.getDefaultInstance();
        final Set<String> contacts = new LinkedHashSet<>();
        final Set<String> blocked = new HashSet<>();
        final Set<String> blockedGroups = new HashSet<>();
        final Map<String, IamLiveProto.setMuteOptionsReq> mutes = new HashMap<>();
        final List<byte[]> pending = new ArrayList<>();

        User(String number) {
            this.number = number;
            this.self = number;
        }

        String userId() {
            return number.substring(1);
        }

        IamliveCommonMessage.sProfile profile() {
            return IamliveCommonMessage.sProfile.newBuilder().setSUserId(userId()).setSUserName(name)
                    .setSPresenceStatusMsg(status).setSProfilePicId(pic).build();
        }
    }

    /** An SMS to a number that is not a user, taken by the PSTN-gateway stand-in (or one it brought in). */
    public static final class GatewaySms {
        public final String from;
        public final String to;
        public final String fromDid;
        public final String text;
        public final long time;

        GatewaySms(String from, String to, String fromDid, String text, long time) {
            this.from = from;
            this.to = to;
            this.fromDid = fromDid;
            this.text = text;
            this.time = time;
        }

        @Override
        public String toString() {
            return "SMS " + from + " -> " + to + (fromDid.isEmpty() ? "" : " (DID " + fromDid + ")") + ": " + text;
        }
    }

    private MessagingServer() {
    }

    public static void main(String[] args) throws Exception {
        start();
        Thread.currentThread().join();
    }

    /** Starts the listener once per JVM; later calls do nothing. */
    public static synchronized void start() {
        if (listener != null) {
            return;
        }
        try {
            loadData();
            int port = port();
            SSLServerSocket s = (SSLServerSocket) RestServer.sslContext().getServerSocketFactory()
                    .createServerSocket(port, 50, InetAddress.getLoopbackAddress());
            listener = s;
            Thread accept = new Thread(() -> {
                while (true) {
                    try {
                        new Session(s.accept());
                    } catch (IOException e) {
                        log("accept failed: " + e);
                    }
                }
            }, "messaging-accept");
            accept.setDaemon(true);
            accept.start();
            System.out.println("Messaging-server replacement: TLS localhost:" + port);
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new UncheckedIOException(new IOException("messaging-server replacement did not start: " + e, e));
        }
    }

    /** The port it listens on: stubs.messaging.port, 9443 by default. */
    public static int port() {
        return Integer.getInteger("stubs.messaging.port", 9443);
    }

    // ---------------------------------------------------------------- accessors for tests

    /** The last activation code sent to a number ("SMS" printed on the console), or null. */
    public static String activationCode(String number) {
        synchronized (LOCK) {
            return lastCodes.get(RestData.loginId(number));
        }
    }

    /** Whether the user of that number is signed in over a connection now. */
    public static boolean isConnected(String number) {
        synchronized (LOCK) {
            User u = users.get(RestData.loginId(number));
            return u != null && u.session != null;
        }
    }

    /** The SMS the gateway stand-in took (to numbers that are not users), oldest first. */
    public static List<GatewaySms> gatewaySms() {
        synchronized (LOCK) {
            return new ArrayList<>(gatewaySms);
        }
    }

    /** The gateway stand-in brings in an SMS from a PSTN number to a user; false if no such user. */
    public static boolean gatewaySendSms(String fromNumber, String toUser, String text) {
        synchronized (LOCK) {
            User u = user(toUser);
            if (u == null) {
                return false;
            }
            String id = "gw-" + Long.toString(System.currentTimeMillis(), 36) + RANDOM.nextInt(1000);
            push(u, IamLiveProto.msgType.E_SEND_SMS_REQ_VALUE, IamLiveProto.sendsmsReq.newBuilder()
                    .setStHdrs(IamliveCommonMessage.sHeaders.newBuilder().setSMobNu(fromNumber).setUTime(now()))
                    .setSSmsId(id).setSDstMobNu(u.number).setSMessage(text).setUllSentTime(now()).build());
            gatewaySms.add(new GatewaySms(fromNumber, u.number, "", text, now()));
            log("gateway: SMS from " + fromNumber + " to " + u.number + ": " + text);
            return true;
        }
    }

    // ---------------------------------------------------------------- state helpers

    static long now() {
        return System.currentTimeMillis();
    }

    static void log(String text) {
        System.out.println("[messaging] " + text);
    }

    private static RestData rest() {
        try {
            return RestServer.data();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The account of a number (any form with its digits), or null when there is none. */
    static User user(String number) {
        String id = RestData.loginId(number);
        if (id == null) {
            return null;
        }
        User u = users.get(id);
        if (u == null && rest().passwordOf(id) != null) {
            u = new User(id);
            u.name = names.getOrDefault(id, "");
            users.put(id, u);
        }
        return u;
    }

    /** The users who have u in their contacts, and u's contacts who are users. */
    static Set<User> related(User u) {
        Set<User> result = new LinkedHashSet<>();
        for (User other : users.values()) {
            if (other != u && other.contacts.contains(u.number)) {
                result.add(other);
            }
        }
        for (String c : u.contacts) {
            User other = user(c);
            if (other != null && other != u) {
                result.add(other);
            }
        }
        return result;
    }

    static IamliveCommonMessage.sHeaders hdrs(User from) {
        return IamliveCommonMessage.sHeaders.newBuilder().setSMobNu(from.number).setUTime(now()).build();
    }

    /** Sends a request to a user now, or keeps it until the user connects; true when sent now. */
    static boolean push(User to, int type, Message message) {
        byte[] frame = Frames.core(type, message);
        log("-> " + to.number + " " + IamLiveProto.msgType.forNumber(type) + (to.session == null ? " (kept until connected)" : ""));
        if (to.session != null) {
            to.session.send(frame);
            return true;
        }
        to.pending.add(frame);
        return false;
    }

    static void answer(Session s, int type, Message message) {
        s.send(Frames.core(type, message));
    }

    /** The answer numbered type carrying only ret (every answer type of the protocol has one). */
    static void answerRet(Session s, int type, retCodes ret) {
        Descriptors.FieldDescriptor field = IamLiveProto.msg.getDescriptor().findFieldByNumber(type);
        if (field == null) {
            return;
        }
        Message.Builder b = IamLiveProto.msg.newBuilder().newBuilderForField(field);
        Descriptors.FieldDescriptor retField = b.getDescriptorForType().findFieldByName("ret");
        if (retField != null) {
            b.setField(retField, ret.getValueDescriptor());
        }
        answer(s, type, b.build());
    }

    static IamLiveProto.resultRes result(retCodes ret, String id) {
        return IamLiveProto.resultRes.newBuilder().setRet(ret).setSId(id == null ? "" : id).build();
    }

    static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Profile names from the accounts file and the URL table from urls.json. */
    private static void loadData() throws IOException {
        try (Reader r = Files.newBufferedReader(RestData.stubsFile("stubs.rest.accounts", "data/accounts.json").toPath())) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (a.has("name")) {
                    names.put(RestData.loginId(a.get("username").getAsString()), a.get("name").getAsString());
                }
            }
        }
        try (Reader r = Files.newBufferedReader(RestData.stubsFile("stubs.messaging.urls", "data/urls.json").toPath())) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject("urls").entrySet()) {
                urls.put(e.getKey(), e.getValue().getAsString());
            }
        }
    }

    // ---------------------------------------------------------------- one connection

    /** One client connection: a reader thread that handles requests and a writer thread, one frame per write. */
    static final class Session {
        private static final byte[] CLOSE = new byte[0];
        final Socket socket;
        final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<>();
        User user;
        /** The login ID this connection signed up (for activation and resend without a number). */
        String signupId;

        Session(Socket socket) {
            this.socket = socket;
            Thread reader = new Thread(this::read, "messaging-read");
            Thread writer = new Thread(this::write, "messaging-write");
            reader.setDaemon(true);
            writer.setDaemon(true);
            reader.start();
            writer.start();
        }

        void send(byte[] frame) {
            if (frame.length > Frames.CLIENT_MAX) {
                log("frame of " + frame.length + " bytes is more than the client reads at once");
            }
            out.add(frame);
        }

        void close() {
            out.add(CLOSE);
        }

        private void read() {
            try (InputStream in = socket.getInputStream()) {
                Frames.Frame f;
                while ((f = Frames.read(in)) != null) {
                    if (f.protoType != 0) {
                        log("<- protoType " + f.protoType + " subtype " + f.subtype + ": not served (streams, channels, conference)");
                        continue;
                    }
                    IamLiveProto.msgType type = IamLiveProto.msgType.forNumber(f.subtype);
                    if (type == null) {
                        log("<- unknown subtype " + f.subtype);
                        continue;
                    }
                    IamLiveProto.msg m = f.core();
                    synchronized (LOCK) {
                        try {
                            handle(this, type, m);
                        } catch (RuntimeException e) {
                            log("request " + type + " failed: " + e);
                            e.printStackTrace();
                            answerRet(this, type.getNumber() + 1, retCodes.E_500_INTERNALERR);
                        }
                    }
                }
            } catch (IOException e) {
                log("connection ended: " + e.getMessage());
            } finally {
                synchronized (LOCK) {
                    if (user != null && user.session == this) {
                        user.session = null;
                        user.lastSeen = now();
                        log(user.number + " disconnected");
                    }
                }
                close();
            }
        }

        private void write() {
            try (OutputStream o = socket.getOutputStream()) {
                while (true) {
                    byte[] frame = out.take();
                    if (frame == CLOSE) {
                        break;
                    }
                    o.write(frame);
                    o.flush();
                }
            } catch (IOException | InterruptedException e) {
                log("write ended: " + e.getMessage());
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------------------------------------------------------- requests

    static void handle(Session s, IamLiveProto.msgType type, IamLiveProto.msg m) {
        int n = type.getNumber();
        log("<- " + (s.user == null ? "(not signed in)" : s.user.number) + " " + type);
        if (s.user == null && n != 1 && n != 3 && n != 7 && n != 11) {
            answerRet(s, n + 1, retCodes.E_401_UNAUTHORIZED);
            return;
        }
        User me = s.user;
        switch (type) {
            case E_LOGIN_REQ: login(s, m.getStLoginReq()); break;
            case E_SIGNUP_REQ: signup(s, m.getStSignupReq()); break;
            case E_ACTIVATION_REQ: activate(s, m.getStActivationReq()); break;
            case E_RESEND_ACTIVATION_CODE_REQ: {
                String[] p = s.signupId == null ? null : signups.get(s.signupId);
                if (p != null) {
                    sendCode(s.signupId, p[1], m.getStReSendActivationCodeReq().getBVoiceCall());
                }
                answer(s, 12, result(p == null ? retCodes.E_404_NOT_FOUND : retCodes.E_200_OK, s.signupId));
                break;
            }
            case E_UPDATE_PASSWORD_REQ: {
                String hash = m.getStUpdatePasswordReq().getSPasswordHash().trim();
                if (!hash.isEmpty()) {
                    me.passwordHash = hash.toLowerCase();
                }
                answer(s, 14, result(hash.isEmpty() ? retCodes.E_400_BAD_REQUEST : retCodes.E_200_OK, me.number));
                break;
            }
            case E_REGISTER_SIP_USER_REQ: {
                IamLiveProto.registerSipUserReq r = m.getStRegisterSipUserReq();
                boolean ok = user(r.getSUserId()) == me && passwordMatches(me, r.getSPassword(), false);
                me.pstnRegistered |= ok;
                answer(s, 16, result(ok ? retCodes.E_200_OK : retCodes.E_401_UNAUTHORIZED, me.number));
                break;
            }
            case E_SET_USER_CONFIG_REQ:
                me.config = m.getStSetUserConfigReq();
                answer(s, 28, result(retCodes.E_200_OK, ""));
                break;
            case E_SET_MUTE_OPTIONS_REQ: {
                IamLiveProto.setMuteOptionsReq r = m.getStSetMuteOptionsReq();
                me.mutes.put(r.getSGroupID().isEmpty() ? r.getSMobNu() : r.getSGroupID(), r);
                answer(s, 30, result(retCodes.E_200_OK, ""));
                break;
            }

            case E_SEND_CHAT_REQ: chat(s, me, m.getStSendChatReq()); break;
            case E_CHAT_DELIVERY_REQ:
            case E_CHAT_READ_REQ:
            case E_CHAT_DELETE_REQ: {
                IamLiveProto.chatStatusReq r = (IamLiveProto.chatStatusReq) Frames.field(m, n);
                // delivery and read go back to the chat's sender, a delete to the other party
                User to = user(n == 23 ? r.getSDstMobNu() : chatSenders.getOrDefault(r.getSChatID(), r.getSDstMobNu()));
                if (to != null && to != me) {
                    push(to, n, r.toBuilder().setStHdrs(hdrs(me)).build());
                }
                answer(s, n + 1, result(to == null ? retCodes.E_404_NOT_FOUND : retCodes.E_200_OK, r.getSChatID()));
                break;
            }
            case E_IS_TYPING_REQ: {
                IamLiveProto.isTypingReq r = m.getStIsTypingReq();
                List<User> to = new ArrayList<>();
                if (!r.getSGroupID().isEmpty()) {
                    to.addAll(Groups.otherMembers(r.getSGroupID(), me));
                } else if (user(r.getSDstMobNu()) != null) {
                    to.add(user(r.getSDstMobNu()));
                }
                for (User u : to) {
                    if (u.session != null && !u.blocked.contains(me.number)) {
                        push(u, n, r.toBuilder().setStHdrs(hdrs(me)).build());
                    }
                }
                answer(s, 26, result(retCodes.E_200_OK, ""));
                break;
            }

            case E_ADD_NUMBER_REQ:
            case E_IS_APP_CONTACT_REQ: {
                IamLiveProto.numbersReq r = (IamLiveProto.numbersReq) Frames.field(m, n);
                IamLiveProto.numbersRes.Builder res = IamLiveProto.numbersRes.newBuilder().setRet(retCodes.E_200_OK);
                for (String number : r.getSNumbersList()) {
                    String id = RestData.loginId(number);
                    if (id != null && !id.equals(me.number)) {
                        me.contacts.add(id);
                        if (user(id) != null) {
                            res.addSNumbers(number);
                        }
                    }
                }
                if (n == 71) {
                    answer(s, 72, result(retCodes.E_200_OK, ""));
                } else {
                    answer(s, 74, res.build());
                }
                break;
            }
            case E_DELETE_NUM_REQ:
                for (String number : m.getStDeleteNumReq().getSNumbersList()) {
                    me.contacts.remove(RestData.loginId(number));
                }
                answer(s, 76, result(retCodes.E_200_OK, ""));
                break;
            case E_GET_PRESENCE_REQ: {
                IamLiveProto.getPresenceRes.Builder res = IamLiveProto.getPresenceRes.newBuilder().setRet(retCodes.E_200_OK);
                for (String number : m.getStGetPresenceReq().getSNumbersList()) {
                    User u = user(number);
                    if (u != null) {
                        boolean hidden = u.config.getEPresence() == IamliveCommonMessage.controlOptions.E_CONTROL_NOBODY
                                || (u.config.getEPresence() == IamliveCommonMessage.controlOptions.E_CONTROL_MY_CONTACTS
                                && !u.contacts.contains(me.number));
                        res.addSPresence(IamLiveProto.presenceInfo.newBuilder().setSMobNu(number)
                                .setBOnline(!hidden && u.session != null).setULastSeen(hidden ? 0 : u.lastSeen)
                                .setSPresenceStatusMsg(u.status));
                    }
                }
                answer(s, 78, res.build());
                break;
            }
            case E_GET_PROFILE_REQ: {
                IamLiveProto.profileReq r = m.getStGetProfileReq();
                User u = user(r.getSMobNu());
                IamLiveProto.profileReq.Builder res = IamLiveProto.profileReq.newBuilder().setSMobNu(r.getSMobNu())
                        .setUTrxnID(r.getUTrxnID()).setRet(u == null ? retCodes.E_404_NOT_FOUND : retCodes.E_200_OK);
                if (u != null) {
                    res.setStProfile(u.profile());
                }
                answer(s, 80, res.build());
                break;
            }
            case E_SET_PROFILE_REQ: {
                IamliveCommonMessage.sProfile p = m.getStSetProfileReq().getStProfile();
                me.name = p.getSUserName();
                me.status = p.getSPresenceStatusMsg();
                me.pic = p.getSProfilePicId();
                answer(s, 82, IamLiveProto.profileReq.newBuilder().setRet(retCodes.E_200_OK).setSMobNu(me.number)
                        .setStProfile(me.profile()).build());
                for (User u : related(me)) {
                    push(u, 87, IamLiveProto.profileReq.newBuilder().setSMobNu(me.number).setStProfile(me.profile()).build());
                }
                break;
            }
            case E_BLOCK_NUM_REQ:
            case E_UNBLOCK_NUM_REQ: {
                IamLiveProto.profileReq r = (IamLiveProto.profileReq) Frames.field(m, n);
                String id = RestData.loginId(r.getSMobNu());
                if (id != null) {
                    if (n == 83) me.blocked.add(id); else me.blocked.remove(id);
                }
                answer(s, n + 1, IamLiveProto.profileReq.newBuilder().setRet(id == null ? retCodes.E_400_BAD_REQUEST : retCodes.E_200_OK)
                        .setSMobNu(r.getSMobNu()).setUTrxnID(r.getUTrxnID()).build());
                break;
            }

            case E_SEND_SMS_REQ: sms(s, me, m.getStSendsmsReq()); break;
            case E_SEND_SMS_STATUS_REQ: {
                IamLiveProto.sendsmsStatusReq r = m.getStSendsmsStatusReq();
                User to = user(smsSenders.getOrDefault(r.getSSmsId(), r.getSDstMobNu()));
                if (to != null && to != me) {
                    push(to, n, r.toBuilder().setStHdrs(hdrs(me)).build());
                }
                answer(s, 368, result(retCodes.E_200_OK, r.getSSmsId()));
                break;
            }

            default:
                if (Groups.handles(n)) {
                    Groups.handle(s, me, n, m);
                } else if (Calls.handles(n)) {
                    Calls.handle(s, me, n, m);
                } else {
                    log("no answer for " + type);
                }
        }
    }

    private static boolean passwordMatches(User u, String password, boolean login) {
        if (u.passwordHash != null) {
            boolean ok = sha256(u.number + password).equals(u.passwordHash);
            if (ok && login) {
                // the new password arrives in plain only now: both replacements take it
                rest().putAccount(u.number, password);
                u.passwordHash = null;
            }
            return ok;
        }
        return password.equals(rest().passwordOf(u.number));
    }

    private static void login(Session s, IamLiveProto.loginReq r) {
        String id = RestData.loginId(r.getSMobNu());
        User u = user(id);
        retCodes ret;
        if (u == null) {
            ret = id != null && signups.containsKey(id) ? retCodes.E_409_NOTALLOWED : retCodes.E_404_NOT_FOUND;
        } else {
            ret = passwordMatches(u, r.getSPassword(), true) ? retCodes.E_200_OK : retCodes.E_401_UNAUTHORIZED;
        }
        IamLiveProto.loginRes.Builder res = IamLiveProto.loginRes.newBuilder().setRet(ret).setSMobNu(r.getSMobNu())
                .setUServerTime(now());
        if (ret != retCodes.E_200_OK) {
            answer(s, 2, res.build());
            return;
        }
        if (u.session != null && u.session != s) {
            // the account signed in on another device: the old one is told and let go
            Session old = u.session;
            old.send(Frames.core(311, IamLiveProto.userJoinedReq.newBuilder().setStHdrs(hdrs(u)).setSJoinedUserMobNu(u.number).build()));
            old.user = null;
            old.close();
        }
        if (s.user != null && s.user != u && s.user.session == s) {
            s.user.session = null;
            s.user.lastSeen = now();
        }
        s.user = u;
        u.session = s;
        u.self = r.getSMobNu();
        for (Map.Entry<String, String> e : urls.entrySet()) {
            res.addSUrls(IamLiveProto.urlInfo.newBuilder().setSUrlName(e.getKey()).setSUrl(e.getValue()));
        }
        res.setStProfile(u.profile());
        answer(s, 2, res.build());
        log(u.number + " signed in" + (u.pending.isEmpty() ? "" : ", " + u.pending.size() + " kept requests delivered"));
        for (byte[] frame : u.pending) {
            s.send(frame);
        }
        u.pending.clear();
    }

    private static void signup(Session s, IamLiveProto.signupReq r) {
        String id = RestData.loginId(r.getSMobNu());
        retCodes ret;
        if (id == null || id.length() < 9 || id.length() > 16) {
            ret = retCodes.E_422_UNPROCESSABLE_ENTITY;
        } else if (r.getSPassword().isEmpty()) {
            ret = retCodes.E_400_BAD_REQUEST;
        } else {
            String code = String.format("%06d", RANDOM.nextInt(1_000_000));
            signups.put(id, new String[] {r.getSPassword(), code});
            s.signupId = id;
            sendCode(id, code, false);
            ret = retCodes.E_200_OK;
        }
        answer(s, 4, IamLiveProto.signupRes.newBuilder().setRet(ret).setSMobNu(r.getSMobNu()).build());
    }

    /** The code reaches the user as an SMS (or a voice call) would: here, on the console. */
    private static void sendCode(String id, String code, boolean voice) {
        lastCodes.put(id, code);
        System.out.println("[messaging] " + (voice ? "Voice call" : "SMS") + " to " + id + ": your activation code is " + code);
    }

    private static void activate(Session s, IamLiveProto.activationReq r) {
        String id = r.getSMobNu().isEmpty() ? s.signupId : RestData.loginId(r.getSMobNu());
        String[] p = id == null ? null : signups.get(id);
        retCodes ret;
        if (p == null) {
            ret = retCodes.E_404_NOT_FOUND;
        } else if (!p[1].equals(r.getSActivationCode().trim())) {
            ret = retCodes.E_401_UNAUTHORIZED;
        } else {
            boolean joined = user(id) == null;
            rest().putAccount(id, p[0]);
            signups.remove(id);
            User u = user(id);
            u.passwordHash = null;
            ret = retCodes.E_200_OK;
            log(id + " activated" + (joined ? " (new account)" : " (password set anew)"));
            if (joined) {
                for (User other : users.values()) {
                    if (other != u && other.contacts.contains(id)) {
                        push(other, 5, IamLiveProto.userJoinedReq.newBuilder().setStHdrs(hdrs(u)).setSJoinedUserMobNu(id).build());
                    }
                }
            }
        }
        answer(s, 8, result(ret, id));
    }

    private static void chat(Session s, User me, IamLiveProto.sendChatReq r) {
        User to = user(r.getSDstMobNu());
        retCodes ret;
        if (to == null || to == me) {
            ret = retCodes.E_404_NOT_FOUND;
        } else if (to.blocked.contains(me.number)) {
            ret = retCodes.E_403_FORBIDDEN;
        } else {
            chatSenders.put(r.getSChatID(), me.number);
            ret = push(to, 9, r.toBuilder().setStHdrs(hdrs(me)).build()) ? retCodes.E_200_OK : retCodes.E_202_OK;
        }
        answer(s, 10, IamLiveProto.sendChatRes.newBuilder().setRet(ret).setStSendChatReq(r).build());
    }

    private static void sms(Session s, User me, IamLiveProto.sendsmsReq r) {
        User to = user(r.getSDstMobNu());
        retCodes ret;
        if (to == me) {
            ret = retCodes.E_400_BAD_REQUEST;
        } else if (to == null) {
            String id = RestData.loginId(r.getSDstMobNu());
            if (id == null) {
                ret = retCodes.E_422_UNPROCESSABLE_ENTITY;
            } else {
                GatewaySms taken = new GatewaySms(me.number, id, r.getSFromNumber(), r.getSMessage(), now());
                gatewaySms.add(taken);
                log("gateway took " + taken);
                ret = retCodes.E_200_OK;
            }
        } else if (to.blocked.contains(me.number)) {
            ret = retCodes.E_403_FORBIDDEN;
        } else {
            smsSenders.put(r.getSSmsId(), me.number);
            ret = push(to, 365, r.toBuilder().setStHdrs(hdrs(me)).build()) ? retCodes.E_200_OK : retCodes.E_202_OK;
        }
        answer(s, 366, IamLiveProto.sendsmsRes.newBuilder().setRet(ret).setStSendsmsReq(r).build());
    }
}
