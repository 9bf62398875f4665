/*
 * Peer-device stand-in: another phone. It signs in as a user of the messaging-server replacement
 * over the same TLS socket, frames and protos as the app's client, and on command sends chats and
 * SMS, places app-to-app calls (audio or video, a call offer with an SDP, then its ICE candidates)
 * or a PSTN call, answers, declines and ends calls. Like the app it puts files on the S3 or
 * on-premise file-server replacement and sends file messages naming them, fetches the files of
 * the messages it receives, and sets its profile picture. It keeps and prints everything it receives
 * (chats, SMS, call events, answers), so that a test can wait for them (waitFor) and check them.
 * Like a phone it acknowledges received chats and SMS as delivered and tells a caller it rings.
 *
 * Use from Java: PeerDevice.signIn("+15550101", "bob12345"), or new PeerDevice(number, password)
 * then connect() and signUp() / activate(code) / login(). From a console: java
 * stubs.peer.PeerDevice <number> <password> [host port], then type "help".
 */
package stubs.peer;

import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveCommonMessage.retCodes;
import com.google.protobuf.Descriptors;
import com.google.protobuf.Message;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.amazonaws.services.s3.model.AmazonS3Exception;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.S3Object;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import stubs.messaging.Frames;
import stubs.messaging.MessagingServer;
import stubs.messaging.Sdp;
import stubs.rest.RestData;

public final class PeerDevice implements Closeable {

    /** One message the device received. */
    public static final class Event {
        public final IamLiveProto.msgType type;
        /** The sender (stHdrs) of a request the server passed on; "" on answers. */
        public final String from;
        /** The chat, SMS, call or group id it is about, where it names one. */
        public final String id;
        /** The chat or SMS text, where it carries one. */
        public final String text;
        /** The result code of an answer, null on requests. */
        public final retCodes ret;
        /** The message itself (the container's field of this type). */
        public final Message message;
        boolean taken;

        Event(IamLiveProto.msgType type, Message message) {
            this.type = type;
            this.message = message;
            Message echo = sub(message, "stSendChatReq") != null ? sub(message, "stSendChatReq") : sub(message, "stSendsmsReq");
            Message about = echo != null ? echo : message;
            Message hdrs = sub(message, "stHdrs");
            this.from = hdrs == null ? "" : str(hdrs, "sMobNu");
            String id = "";
            for (String name : new String[] {"sChatID", "sSmsId", "sCallId", "sGroupID", "sId"}) {
                if (id.isEmpty()) {
                    id = str(about, name);
                }
            }
            this.id = id;
            this.text = str(about, "sMessage");
            Descriptors.FieldDescriptor r = message.getDescriptorForType().findFieldByName("ret");
            this.ret = r == null ? null : retCodes.valueOf((Descriptors.EnumValueDescriptor) message.getField(r));
        }

        @Override
        public String toString() {
            return type + (from.isEmpty() ? "" : " from " + from) + (id.isEmpty() ? "" : " [" + id + "]")
                    + (ret == null ? "" : " " + ret) + (text.isEmpty() ? "" : ": " + text);
        }
    }

    /** A call this device takes part in. */
    private static final class Call {
        final String id;
        final String other;
        final IamliveCommonClientServerMessage.callType type;
        final boolean pstn;
        final boolean incoming;
        String remoteSdp = "";

        Call(String id, String other, IamliveCommonClientServerMessage.callType type, boolean pstn, boolean incoming) {
            this.id = id;
            this.other = other;
            this.type = type;
            this.pstn = pstn;
            this.incoming = incoming;
        }
    }

    /** The buckets the app's settings (AppState) name for chat files and profile pictures. */
    public static final String CHAT_BUCKET = "chat-files";
    public static final String PROFILE_BUCKET = "profile-images";

    private final String number;
    private final String password;
    private SSLSocket socket;
    private OutputStream out;
    private final List<Event> events = new ArrayList<>();
    private final Map<String, Call> calls = new HashMap<>();
    private String lastCallId;
    /** Acknowledge received chats and SMS as delivered, and send ringing for incoming calls (as a phone does). */
    public volatile boolean autoReceipts = true;
    /** Print what is received on the console. */
    public volatile boolean print = true;

    public PeerDevice(String number, String password) {
        this.number = number;
        this.password = password;
    }

    /** Connects to the messaging-server replacement and logs in; throws when the login is refused. */
    public static PeerDevice signIn(String number, String password) throws IOException {
        PeerDevice d = new PeerDevice(number, password);
        d.connect();
        retCodes ret = d.login();
        if (ret != retCodes.E_200_OK) {
            d.close();
            throw new IOException("login of " + number + " refused: " + ret);
        }
        return d;
    }

    public String number() {
        return number;
    }

    /** Connects to stubs.messaging.host (localhost) on MessagingServer.port(). */
    public void connect() throws IOException {
        connect(System.getProperty("stubs.messaging.host", "localhost"), MessagingServer.port());
    }

    public void connect(String host, int port) throws IOException {
        try {
            KeyStore trust = KeyStore.getInstance("PKCS12");
            try (InputStream in = java.nio.file.Files.newInputStream(
                    RestData.stubsFile("stubs.tls.truststore", "tls/stubs-truststore.p12").toPath())) {
                trust.load(in, System.getProperty("stubs.tls.password", "changeit").toCharArray());
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            socket = (SSLSocket) ctx.getSocketFactory().createSocket(host, port);
            socket.startHandshake();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
        out = socket.getOutputStream();
        Thread reader = new Thread(this::read, "peer-" + number);
        reader.setDaemon(true);
        reader.start();
    }

    @Override
    public void close() {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    // ---------------------------------------------------------------- account

    public retCodes signUp() throws IOException {
        send(3, IamLiveProto.signupReq.newBuilder().setSMobNu(number).setSPassword(password).setIOtpType(0).build());
        return answer(IamLiveProto.msgType.E_SIGNUP_RES);
    }

    public retCodes activate(String code) throws IOException {
        send(7, IamLiveProto.activationReq.newBuilder().setSMobNu(number).setSActivationCode(code).build());
        return answer(IamLiveProto.msgType.E_ACTIVATION_RES);
    }

    public retCodes login() throws IOException {
        send(1, IamLiveProto.loginReq.newBuilder().setSMobNu(number).setSPassword(password).build());
        return answer(IamLiveProto.msgType.E_LOGIN_RES);
    }

    private retCodes answer(IamLiveProto.msgType type) throws IOException {
        Event e = waitFor(type, 10_000);
        if (e == null) {
            throw new IOException("no " + type + " within 10 s");
        }
        return e.ret;
    }

    // ---------------------------------------------------------------- chat and SMS

    /** Sends a text chat; returns its chat id (the answer arrives as E_SEND_CHAT_RES). */
    public String sendChat(String to, String text) throws IOException {
        return sendChat(to, text, IamLiveProto.chatType.E_TEXTPLAIN);
    }

    /** Sends a chat of that type (a contact card or location carries its JSON as the text). */
    public String sendChat(String to, String text, IamLiveProto.chatType type) throws IOException {
        String id = UUID.randomUUID().toString();
        send(9, IamLiveProto.sendChatReq.newBuilder().setSChatID(id).setSDstMobNu(to).setSMessage(text)
                .setUSendTime(System.currentTimeMillis()).setEChatType(type).build());
        return id;
    }

    /** Tells a user that this device is typing (or stopped). */
    public void sendTyping(String to, boolean typing) throws IOException {
        send(25, IamLiveProto.isTypingReq.newBuilder().setSDstMobNu(to).setBIsTyping(typing).build());
    }

    /** Sends a read receipt for a chat received from that number. */
    public void markChatRead(String from, String chatId) throws IOException {
        send(21, IamLiveProto.chatStatusReq.newBuilder().setSDstMobNu(from).setSChatID(chatId).setUTime(System.currentTimeMillis()).build());
    }

    /** Sends an SMS; returns its id (the answer arrives as E_SEND_SMS_RES). */
    public String sendSms(String to, String text) throws IOException {
        String id = UUID.randomUUID().toString();
        send(365, IamLiveProto.sendsmsReq.newBuilder().setSSmsId(id).setSDstMobNu(to).setSMessage(text)
                .setUllSentTime(System.currentTimeMillis()).setEDirection(IamliveCommonClientServerMessage.requestDirection.E_OUTGOING).build());
        return id;
    }

    /** Sends a read status for an SMS received from that number. */
    public void markSmsRead(String from, String smsId) throws IOException {
        smsStatus(from, smsId, IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ);
    }

    private void smsStatus(String from, String smsId, IamliveCommonClientServerMessage.smsStatusType status) throws IOException {
        send(367, IamLiveProto.sendsmsStatusReq.newBuilder().setSSmsId(smsId).setEStatusType(status).setSDstMobNu(from)
                .setUllTime(System.currentTimeMillis()).setEDirection(IamliveCommonClientServerMessage.requestDirection.E_OUTGOING).build());
    }

    // ---------------------------------------------------------------- groups and statuses

    /**
     * Creates a group (type 0; a status is type 2 with its text as the description) and adds the
     * members; returns the group id once the server answered, or null when it refused.
     */
    public String createGroup(String name, String desc, int type, String... members) throws IOException {
        send(31, IamLiveProto.groupReq.newBuilder().setSGroupName(name).setSGroupDesc(desc).setIGroupType(type).build());
        Event e = waitFor(IamLiveProto.msgType.E_CREATE_GROUP_RES, 10_000);
        if (e == null || e.ret != retCodes.E_200_OK) {
            return null;
        }
        if (members.length > 0) {
            send(39, IamLiveProto.groupReq.newBuilder().setSGroupID(e.id).addAllSNumbers(java.util.Arrays.asList(members)).build());
            waitFor(IamLiveProto.msgType.E_ADD_CONTACTS_TO_GROUP_RES, 10_000);
        }
        return e.id;
    }

    /** Sends a text chat to a group; returns its chat id (the answer arrives as E_SEND_GROUP_CHAT_RES). */
    public String sendGroupChat(String groupId, String text) throws IOException {
        String id = UUID.randomUUID().toString();
        send(55, IamLiveProto.sendChatReq.newBuilder().setSChatID(id).setSDstMobNu(groupId).setSMessage(text)
                .setUSendTime(System.currentTimeMillis()).setEChatType(IamLiveProto.chatType.E_TEXTPLAIN).build());
        return id;
    }

    // ---------------------------------------------------------------- files

    /**
     * Sends a file message (type 4 photo, 5 video, 7 document, 8 audio) as the app's client does:
     * the bytes go to S3 (s3 true) or to the on-premise file server under a new key, a non-null
     * thumbnail beside them under a key of its own, then the chat carries the key with the
     * thumbnail key, the content type and the file's name. Null data sends the message for a file
     * that is not on the server. Returns the chat id.
     */
    public String sendFile(String to, int type, String name, byte[] data, byte[] thumbnail, boolean s3) throws IOException {
        String id = UUID.randomUUID().toString();
        String key = id + "_" + name;
        String thumbnailKey = thumbnail == null ? "" : "thumbainal" + UUID.randomUUID();
        if (data != null) {
            putFile(s3, CHAT_BUCKET, key, data);
        }
        if (thumbnail != null) {
            putFile(s3, CHAT_BUCKET, thumbnailKey, thumbnail);
        }
        send(9, IamLiveProto.sendChatReq.newBuilder().setSChatID(id).setSDstMobNu(to).setSMessage(key)
                .setUSendTime(System.currentTimeMillis()).setEChatType(IamLiveProto.chatType.forNumber(type))
                .setSMediaPath(thumbnailKey).setSThumbPath("application/octet-stream").setSAppID(name).build());
        return id;
    }

    /** Puts a picture under picId (S3 bucket profile-images, or the file server) and makes it this user's profile picture. */
    public void setProfilePicture(String picId, byte[] data, boolean s3) throws IOException {
        putFile(s3, PROFILE_BUCKET, picId, data);
        send(81, IamLiveProto.profileReq.newBuilder().setStProfile(profile(number).toBuilder().setSProfilePicId(picId)).build());
    }

    /** The profile picture id of a user, asked of the server (get profile). */
    public String profilePicture(String of) throws IOException {
        return profile(of).getSProfilePicId();
    }

    private IamliveCommonMessage.sProfile profile(String of) throws IOException {
        send(79, IamLiveProto.profileReq.newBuilder().setSMobNu(of).build());
        Event e = waitFor(IamLiveProto.msgType.E_GET_PROFILE_RES, x -> of.equals(str(x.message, "sMobNu")), 10_000);
        if (e == null) {
            throw new IOException("no profile of " + of + " within 10 s");
        }
        return ((IamLiveProto.profileReq) e.message).getStProfile();
    }

    /** Fetches a file by key from S3 (that bucket) or from the file server, as a phone does; null if it is not there. */
    public byte[] fetchFile(boolean s3, String bucket, String key) throws IOException {
        if (s3) {
            try (S3Object o = s3().getObject(bucket, key)) {
                return o.getObjectContent().readAllBytes();
            } catch (AmazonS3Exception e) {
                if (e.getStatusCode() == 404) {
                    return null;
                }
                throw new IOException(e);
            }
        }
        Request r = new Request.Builder().url(fileServer("download", key)).build();
        try (Response res = new OkHttpClient().newCall(r).execute()) {
            if (res.code() == 404) {
                return null;
            }
            if (!res.isSuccessful()) {
                throw new IOException("file server: " + res.code());
            }
            return res.body().bytes();
        }
    }

    private void putFile(boolean s3, String bucket, String key, byte[] data) throws IOException {
        if (s3) {
            ObjectMetadata meta = new ObjectMetadata();
            meta.setContentLength(data.length);
            s3().putObject(bucket, key, new ByteArrayInputStream(data), meta);
            return;
        }
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("attachment", key, RequestBody.create(MediaType.parse("application/octet-stream"), data)).build();
        try (Response res = new OkHttpClient().newCall(new Request.Builder().url(fileServer("upload", key)).post(body).build()).execute()) {
            if (!res.isSuccessful()) {
                throw new IOException("file server refused the upload: " + res.code());
            }
        }
    }

    /** An S3 client of the S3 replacement, with the access key the app's settings hold. */
    private static AmazonS3 s3() {
        AmazonS3Client c = new AmazonS3Client(new BasicAWSCredentials(System.getProperty("stubs.s3.accessKey", "local-access-key"),
                "local-secret-key"));
        c.setEndpoint("http://localhost:" + Integer.getInteger("stubs.s3.port", 9400));
        c.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
        return c;
    }

    private static String fileServer(String endpoint, String key) {
        return "http://localhost:" + Integer.getInteger("stubs.files.port", 9300) + "/" + endpoint + "?filekey=" + key
                + "&key=" + System.getProperty("stubs.files.key", "local-key") + "&secrete=" + System.getProperty("stubs.files.secret", "local-secret");
    }

    // ---------------------------------------------------------------- calls

    /** Places an app-to-app call (an offer, then its ICE candidates); returns the call id. */
    public String call(String to, boolean video) throws IOException {
        IamliveCommonClientServerMessage.callType type = video ? IamliveCommonClientServerMessage.callType.E_VIDEOCALL
                : IamliveCommonClientServerMessage.callType.E_VOICECALL;
        Call c = new Call(UUID.randomUUID().toString(), to, type, false, false);
        remember(c);
        send(195, IamLiveProto.callReq.newBuilder().setSDstMobNu(to).setECallType(type).setSCallId(c.id)
                .setSSdp(Sdp.offer(video, "127.0.0.1", 43000)).setBCallActive(true).setUTime(System.currentTimeMillis()).build());
        sendIce(c.id);
        return c.id;
    }

    /** Places a PSTN call through the server (to a user's number it arrives as an incoming PSTN call); returns the call id. */
    public String callPstn(String to) throws IOException {
        Call c = new Call(UUID.randomUUID().toString(), to, IamliveCommonClientServerMessage.callType.E_PSTNCALL, true, false);
        remember(c);
        send(201, IamLiveProto.callReq.newBuilder().setSDstMobNu(to).setECallType(c.type).setSCallId(c.id)
                .setSSdp(Sdp.offer(false, "127.0.0.1", 43000)).setSCallerId(number).build());
        return c.id;
    }

    /** Answers an incoming call (null: the latest) with an SDP answer to its offer, then its ICE candidates. */
    public void answer(String callId) throws IOException {
        Call c = call(callId);
        String sdp = Sdp.answer(c.remoteSdp, "127.0.0.1", 44000);
        IamLiveProto.callReq.Builder b = IamLiveProto.callReq.newBuilder().setSDstMobNu(c.other).setECallType(c.type)
                .setSCallId(c.id).setSSdp(sdp).setUTime(System.currentTimeMillis());
        send(c.pstn ? 243 : 197, b.build());
        sendIce(c.id);
    }

    /** Declines an incoming call (null: the latest). */
    public void decline(String callId) throws IOException {
        hangUp(call(callId), 2, "declined");
    }

    /** Ends a call (null: the latest). */
    public void end(String callId) throws IOException {
        hangUp(call(callId), 1, "ended");
    }

    private void hangUp(Call c, int status, String reason) throws IOException {
        int type = !c.pstn ? 199 : c.incoming ? 249 : 205;
        send(type, IamLiveProto.callReq.newBuilder().setSDstMobNu(c.other).setECallType(c.type).setSCallId(c.id)
                .setUTime(System.currentTimeMillis()).setIEndStatus(status).setSEndReason(reason).build());
        synchronized (this) {
            calls.remove(c.id);
        }
    }

    /** Sends this device's ICE candidate for a call, as the client sends them (candidates and {"ice":{...}} messages). */
    public void sendIce(String callId) throws IOException {
        Call c = call(callId);
        String candidate = Sdp.candidate("127.0.0.1", 45000);
        String json = "{\"ice\":{\"candidate\":\"" + candidate + "\",\"sdpMid\":\"0\",\"sdpMLineIndex\":\"0\"}}";
        IamLiveProto.callReq.Builder b = IamLiveProto.callReq.newBuilder().setSDstMobNu(c.other).setECallType(c.type)
                .setSCallId(c.id).addSIceCandidates(candidate).setEDirection(IamliveCommonMessage.sendDirection.E_TO_SERVER);
        if (!c.pstn) {
            send(189, b.addSIceMessages(json).build());
        } else {
            send(c.incoming ? 245 : 209, b.build());
        }
    }

    /** The id of the latest call this device placed or received, or null. */
    public synchronized String lastCallId() {
        return lastCallId;
    }

    private synchronized void remember(Call c) {
        calls.put(c.id, c);
        lastCallId = c.id;
    }

    private synchronized Call call(String callId) throws IOException {
        Call c = calls.get(callId == null ? lastCallId : callId);
        if (c == null) {
            throw new IOException("no call " + (callId == null ? "" : callId));
        }
        return c;
    }

    // ---------------------------------------------------------------- what arrives

    /** Everything received so far, oldest first. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }

    /** The oldest received event of that type not returned before, waiting up to timeoutMs; null if none came. */
    public Event waitFor(IamLiveProto.msgType type, long timeoutMs) {
        return waitFor(type, e -> true, timeoutMs);
    }

    /** As waitFor(type, timeoutMs), for the events that match. */
    public synchronized Event waitFor(IamLiveProto.msgType type, Predicate<Event> match, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            for (Event e : events) {
                if (!e.taken && e.type == type && match.test(e)) {
                    e.taken = true;
                    return e;
                }
            }
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return null;
            }
            try {
                wait(left);
            } catch (InterruptedException ie) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    private void send(int type, Message message) throws IOException {
        byte[] frame = Frames.core(type, message);
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    private void read() {
        try (InputStream in = socket.getInputStream()) {
            Frames.Frame f;
            while ((f = Frames.read(in)) != null) {
                IamLiveProto.msgType type = f.protoType == 0 ? IamLiveProto.msgType.forNumber(f.subtype) : null;
                if (type == null) {
                    continue;
                }
                Message message = Frames.field(f.core(), f.subtype);
                Event e = new Event(type, message);
                if (print) {
                    System.out.println("[peer " + number + "] <- " + e);
                }
                react(e);
                synchronized (this) {
                    events.add(e);
                    notifyAll();
                }
            }
        } catch (IOException e) {
            if (print) {
                System.out.println("[peer " + number + "] connection ended: " + e.getMessage());
            }
        }
    }

    /** What a phone does by itself on what arrives: receipts, ringing, keeping the offers of calls. */
    private void react(Event e) throws IOException {
        switch (e.type) {
            case E_SEND_CHAT_REQ:
                if (autoReceipts) {
                    send(19, IamLiveProto.chatStatusReq.newBuilder().setSDstMobNu(e.from).setSChatID(e.id)
                            .setUTime(System.currentTimeMillis()).build());
                }
                break;
            case E_SEND_SMS_REQ:
                if (autoReceipts) {
                    smsStatus(e.from, e.id, IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_DELIVERY);
                }
                break;
            case E_DIRECT_AUDIO_VIDEO_CALL_START_REQ:
            case E_INCOMING_CALL_START_REQ: {
                IamLiveProto.callReq r = (IamLiveProto.callReq) e.message;
                boolean pstn = e.type == IamLiveProto.msgType.E_INCOMING_CALL_START_REQ;
                Call c = new Call(r.getSCallId(), e.from, r.getECallType(), pstn, true);
                c.remoteSdp = r.getSSdp();
                remember(c);
                if (autoReceipts && !pstn) {
                    send(181, IamLiveProto.callReq.newBuilder().setSDstMobNu(e.from).setECallType(r.getECallType())
                            .setSCallId(r.getSCallId()).setBFlag(true).build());
                }
                break;
            }
            case E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_REQ:
            case E_CALL_ANSWER_REQ: {
                IamLiveProto.callReq r = (IamLiveProto.callReq) e.message;
                synchronized (this) {
                    Call c = calls.get(r.getSCallId());
                    if (c != null) {
                        c.remoteSdp = r.getSSdp();
                    }
                }
                break;
            }
            case E_DIRECT_AUDIO_VIDEO_CALL_END_REQ:
            case E_CALL_END_REQ:
            case E_INCOMING_CALL_END_REQ:
                synchronized (this) {
                    calls.remove(e.id);
                }
                break;
            default:
                break;
        }
    }

    private static Message sub(Message m, String name) {
        Descriptors.FieldDescriptor f = m.getDescriptorForType().findFieldByName(name);
        return f == null || !m.hasField(f) ? null : (Message) m.getField(f);
    }

    private static String str(Message m, String name) {
        Descriptors.FieldDescriptor f = m.getDescriptorForType().findFieldByName(name);
        return f == null ? "" : String.valueOf(m.getField(f));
    }

    // ---------------------------------------------------------------- console

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: PeerDevice <number> <password> [host port]");
            return;
        }
        PeerDevice d = new PeerDevice(args[0], args[1]);
        if (args.length >= 4) {
            d.connect(args[2], Integer.parseInt(args[3]));
        } else {
            d.connect();
        }
        System.out.println("Connected as " + args[0] + ". Type help.");
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null) {
            String[] w = line.trim().split("\\s+", 3);
            String arg1 = w.length > 1 ? w[1] : null;
            String rest = w.length > 2 ? w[2] : "";
            try {
                switch (w[0]) {
                    case "signup": System.out.println(d.signUp()); break;
                    case "activate": System.out.println(d.activate(arg1)); break;
                    case "login": System.out.println(d.login()); break;
                    case "chat": System.out.println("chat " + d.sendChat(arg1, rest)); break;
                    case "sms": System.out.println("sms " + d.sendSms(arg1, rest)); break;
                    case "read": d.markChatRead(arg1, rest); break;
                    case "call": System.out.println("call " + d.call(arg1, rest.equals("video"))); break;
                    case "pstn": System.out.println("call " + d.callPstn(arg1)); break;
                    case "answer": d.answer(arg1); break;
                    case "decline": d.decline(arg1); break;
                    case "end": d.end(arg1); break;
                    case "events": d.events().forEach(System.out::println); break;
                    case "quit": d.close(); return;
                    case "":
                        break;
                    default:
                        System.out.println("signup | activate <code> | login | chat <to> <text> | sms <to> <text> | read <from> <chatId>"
                                + " | call <to> [video] | pstn <number> | answer [callId] | decline [callId] | end [callId] | events | quit");
                }
            } catch (IOException e) {
                System.out.println(e.getMessage());
            }
        }
        d.close();
    }
}
