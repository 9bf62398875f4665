/*
 * Turns client requests and acknowledgements into binary frames, with one public method per
 * message subtype. Each public method fills a protobuf builder from its arguments. It replaces
 * null string arguments with empty strings and null lists with empty lists, then hands the builder
 * to core (type 0) or stream (type 3). Both of those call frame, which builds and serialises the
 * message and puts the ten-byte header in front of it. Streaming requests that share the generic
 * streamReq shape go through streamReq, which finds the container field by the subtype number at
 * run time. The class has no fields, so each call builds a new frame that depends on no earlier
 * call.
 */
package com.calbelia.googleproto;

import com.ca.Utils.CSConstants;
import com.google.protobuf.MessageLite;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds one request frame per method, in the layout Decoder reads: bytes 0-1 the message type
 * (0 core, 3 streaming, 4 conference), 2-3 the subtype, 4-7 the payload length, all big-endian,
 * bytes 8-9 zero, then the serialised container with the sub-message of that subtype set.
 */
public class Encoder {

    /*
     * Conversion methods
     */
    private byte[] intToByteArray(int i) {
        // Writes the four bytes with the most significant first. For example, 300 = 0x0000012C
        // gives {0x00, 0x00, 0x01, 0x2C}. Masking each shifted value with 0xFF keeps exactly one
        // byte per slot, so -1 gives four 0xFF bytes.
        byte[] b = new byte[4];
        b[3] = (byte) (i & 0xFF);
        b[2] = (byte) ((i >> 8) & 0xFF);
        b[1] = (byte) ((i >> 16) & 0xFF);
        b[0] = (byte) ((i >> 24) & 0xFF);
        return b;
    }

    /**
     * Keeps only the low 16 bits, with the high byte first: 7 gives {0x00, 0x07}. A value above
     * 65535 loses its upper bits, so 0x12345 becomes {0x23, 0x45}.
     */
    private byte[] shortIntToByteArray(int i) {
        return new byte[]{(byte) ((i >> 8) & 0xFF), (byte) (i & 0xFF)};
    }

    /**
     * The payload is serialised first because its length has to be written into the header ahead
     * of it. The stream is sized to the header plus the payload, so it never has to grow. Example:
     * a 5-byte payload with type 0 and subtype 7 gives 00 00 00 07 00 00 00 05 00 00 followed by
     * the 5 payload bytes, 15 bytes in all. The length field counts only the payload, never the
     * header.
     */
    private ByteArrayOutputStream frame(int msgType, int msgSubType, MessageLite message) {
        byte[] payload = message.toByteArray();
        ByteArrayOutputStream out = new ByteArrayOutputStream(payload.length + 10);
        // ByteArrayOutputStream.write(byte[], int, int) declares no IOException, so these writes
        // need no try block. Their order is the header layout itself: swapping any two of them
        // moves fields to the wrong offsets for whatever reads the frame.
        out.write(shortIntToByteArray(msgType), 0, 2);
        out.write(shortIntToByteArray(msgSubType), 0, 2);
        out.write(intToByteArray(payload.length), 0, 4);
        out.write(shortIntToByteArray(0), 0, 2);
        out.write(payload, 0, payload.length);
        return out;
    }

    /**
     * Frames the container as message type 0 and uses the enum's protobuf number as the subtype.
     * The caller has already set the container field that matches this subtype, so the header and
     * the body describe the same request only if both come from the same entry.
     */
    private ByteArrayOutputStream core(IamLiveProto.msgType type, IamLiveProto.msg.Builder message) {
        return frame(0, type.getNumber(), message.build());
    }

    private ByteArrayOutputStream stream(IamliveStreamingExtensionMessage.streamingExtensionMsgType type,
                                         IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder message) {
        // Same as core, but the frame carries type 3 and the streaming container, with the subtype
        // taken from the streaming enum's number.
        return frame(3, type.getNumber(), message.build());
    }

    /** Protobuf setters refuse null; a missing string is sent empty. */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * Takes a raw List so that callers can pass lists of any element type. Each element becomes
     * String.valueOf(o), so a null element is sent as the text "null" and does not fail. A null
     * list gives an empty result, which adds nothing to a repeated field. A new list is returned
     * each time.
     */
    private static List<String> strings(List list) {
        List<String> result = new ArrayList<String>();
        if (list != null) {
            for (Object o : list) {
                result.add(String.valueOf(o));
            }
        }
        return result;
    }

    private static IamLiveProto.msg.Builder msg() {
        // A new builder is made on every call, so fields set for one request never carry over into
        // the next.
        return IamLiveProto.msg.newBuilder();
    }

    private static IamliveStreamingExtensionMessage.streamingExtensionMsg.Builder smsg() {
        // Streaming counterpart of msg; each streaming method starts from an empty container.
        return IamliveStreamingExtensionMessage.streamingExtensionMsg.newBuilder();
    }

    private static IamliveStreamingExtensionMessage.streamReq.Builder sreq(String id) {
        // Common start for the generic stream and channel requests. Only SID is set, with null
        // becoming empty, and callers chain further setters onto the returned builder.
        return IamliveStreamingExtensionMessage.streamReq.newBuilder().setSID(nz(id));
    }

    private static IamliveStreamingExtensionMessage.streamReq.Builder sack(String id) {
        // Adds ret E_200_OK to sreq. Every response built on it reports that code, and there is no
        // way to pass a different one.
        return sreq(id).setRet(IamliveCommonMessage.retCodes.E_200_OK);
    }

    // ---------------------------------------------------------------- account (protoType 0)

    public ByteArrayOutputStream LoginReq(String randomId, String phoneNumber, String pushToken, String brandPin) {
        // randomId is stored in the SPassword field. All four strings pass through nz, so a
        // missing push token goes out as an empty field.
        return core(IamLiveProto.msgType.E_LOGIN_REQ, msg().setStLoginReq(IamLiveProto.loginReq.newBuilder()
                .setSPassword(nz(randomId)).setSMobNu(nz(phoneNumber)).setSPushToken(nz(pushToken)).setSBrandPin(nz(brandPin))));
    }

    public ByteArrayOutputStream SignupReq(String randomId, String phoneNumber, String brandPin, boolean bWafb,
                                           CSConstants.CSCLIENT_OTPTYPE otpType, String sOtpURL) {
        // otpType is sent as its enum ordinal, so the value on the wire follows the declaration
        // order of CSCLIENT_OTPTYPE. Reordering or inserting constants there changes what is sent.
        // A null otpType sends 0, the same value as the first constant.
        return core(IamLiveProto.msgType.E_SIGNUP_REQ, msg().setStSignupReq(IamLiveProto.signupReq.newBuilder()
                .setSPassword(nz(randomId)).setSMobNu(nz(phoneNumber)).setSBrandPin(nz(brandPin)).setBWafb(bWafb)
                .setIOtpType(otpType == null ? 0 : otpType.ordinal()).setSOtpUrl(nz(sOtpURL))));
    }

    public ByteArrayOutputStream sendActivationReq(String number, String activationCode, String brandPin) {
        // The number, the activation code and the brand pin are each sent as strings, with null
        // becoming empty.
        return core(IamLiveProto.msgType.E_ACTIVATION_REQ, msg().setStActivationReq(IamLiveProto.activationReq.newBuilder()
                .setSMobNu(nz(number)).setSActivationCode(nz(activationCode)).setSBrandPin(nz(brandPin))));
    }

    public ByteArrayOutputStream reSendActivationCodeReq(boolean bVoiceCall) {
        // Carries only the voice-call flag; no number or code is included in this request.
        return core(IamLiveProto.msgType.E_RESEND_ACTIVATION_CODE_REQ, msg().setStReSendActivationCodeReq(
                IamLiveProto.reSendActivationCodeReq.newBuilder().setBVoiceCall(bVoiceCall)));
    }

    public ByteArrayOutputStream updatePasswordReq(String passwordHash) {
        // The argument is copied unchanged into SPasswordHash; this method computes nothing from
        // it.
        return core(IamLiveProto.msgType.E_UPDATE_PASSWORD_REQ, msg().setStUpdatePasswordReq(
                IamLiveProto.updatePasswordReq.newBuilder().setSPasswordHash(nz(passwordHash))));
    }

    public ByteArrayOutputStream registerSipUserReq(String userId, String password, String server, int port, String protocol, long expTime) {
        // Port and expiry time are written exactly as given, with no range check. The four strings
        // are replaced by empty ones when null.
        return core(IamLiveProto.msgType.E_REGISTER_SIP_USER_REQ, msg().setStRegisterSipUserReq(IamLiveProto.registerSipUserReq.newBuilder()
                .setSUserId(nz(userId)).setSPassword(nz(password)).setSServer(nz(server)).setIPort(port)
                .setSProtocol(nz(protocol)).setUExpTime(expTime)));
    }

    // ---------------------------------------------------------------- chat

    private IamLiveProto.sendChatReq.Builder chat(String chatId, String destination, String message, long time,
                                                  IamLiveProto.chatType chatType, String mediaData, String mediaPath,
                                                  String thumbPath, String appId, String replyId, String edit,
                                                  String data, String text, boolean asDocument) {
        // Shared by one-to-one and group chats, which fill the same sendChatReq shape. Every
        // string goes through nz, but chatType is set as given and gets no substitute.
        return IamLiveProto.sendChatReq.newBuilder().setSChatID(nz(chatId)).setSDstMobNu(nz(destination))
                .setSMessage(nz(message)).setUSendTime(time).setEChatType(chatType).setSMediaData(nz(mediaData))
                .setSMediaPath(nz(mediaPath)).setSThumbPath(nz(thumbPath)).setSAppID(nz(appId))
                .setSReplyChatID(nz(replyId)).setSEditChatID(nz(edit)).setSData(nz(data)).setSText(nz(text))
                .setBAsDocument(asDocument);
    }

    public ByteArrayOutputStream sendChatReq(String chatId, String destination, String message, long time,
                                             IamLiveProto.chatType chatType, String mediaData, String mediaPath,
                                             String thumbPath, String appId, String replyId, String edit,
                                             String data, String text, boolean asDocument) {
        // The body goes into stSendChatReq under the subtype E_SEND_CHAT_REQ.
        return core(IamLiveProto.msgType.E_SEND_CHAT_REQ, msg().setStSendChatReq(chat(chatId, destination, message,
                time, chatType, mediaData, mediaPath, thumbPath, appId, replyId, edit, data, text, asDocument)));
    }

    public ByteArrayOutputStream sendGroupChatReq(String chatId, String groupId, String message, long time,
                                                  IamLiveProto.chatType chatType, String mediaData, String mediaPath,
                                                  String thumbPath, String appId, String replyId, String edit,
                                                  String data, String text, boolean asDocument) {
        // The group id takes the destination slot of the shared chat builder. Only the subtype and
        // the container field tell this apart from a one-to-one message.
        return core(IamLiveProto.msgType.E_SEND_GROUP_CHAT_REQ, msg().setStSendGroupChatReq(chat(chatId, groupId, message,
                time, chatType, mediaData, mediaPath, thumbPath, appId, replyId, edit, data, text, asDocument)));
    }

    private IamLiveProto.chatStatusReq.Builder chatStatus(String destination, String chatId, long time) {
        // One builder serves delivery, read and delete receipts for both chat kinds. The group
        // variants put the group id into SDstMobNu and then add either a sender or a broadcast
        // flag.
        return IamLiveProto.chatStatusReq.newBuilder().setSDstMobNu(nz(destination)).setSChatID(nz(chatId)).setUTime(time);
    }

    public ByteArrayOutputStream sendChatDeliveryRequest(String destination, String chatId, long time) {
        // Delivery, read and delete receipts send identical bodies; only the subtype and the
        // container field differ.
        return core(IamLiveProto.msgType.E_CHAT_DELIVERY_REQ, msg().setStChatDeliveryReq(chatStatus(destination, chatId, time)));
    }

    public ByteArrayOutputStream chatReadReq(String destination, String chatId, long time) {
        return core(IamLiveProto.msgType.E_CHAT_READ_REQ, msg().setStChatReadReq(chatStatus(destination, chatId, time)));
    }

    public ByteArrayOutputStream chatDeleteReq(String destination, String chatId, long time) {
        return core(IamLiveProto.msgType.E_CHAT_DELETE_REQ, msg().setStChatDeleteReq(chatStatus(destination, chatId, time)));
    }

    public ByteArrayOutputStream sendGroupChatDeliveryRequest(String groupId, String chatId, long time, String sender) {
        // The sender is added after the shared fields; it is the only field the one-to-one
        // delivery receipt does not have.
        return core(IamLiveProto.msgType.E_GROUP_CHAT_DELIVERY_REQ, msg().setStGroupChatDeliveryReq(
                chatStatus(groupId, chatId, time).setSSender(nz(sender))));
    }

    public ByteArrayOutputStream groupChatReadReq(String groupId, String chatId, long time, String sender) {
        // Same body as the group delivery receipt, under the read subtype.
        return core(IamLiveProto.msgType.E_GROUP_CHAT_READ_REQ, msg().setStGroupChatReadReq(
                chatStatus(groupId, chatId, time).setSSender(nz(sender))));
    }

    public ByteArrayOutputStream groupChatDeleteReq(String groupId, String chatId, long time, boolean broadcast) {
        // Group delete carries a broadcast flag in place of a sender.
        return core(IamLiveProto.msgType.E_GROUP_CHAT_DELETE_REQ, msg().setStGroupChatDeleteReq(
                chatStatus(groupId, chatId, time).setBBroadcast(broadcast)));
    }

    public ByteArrayOutputStream isTypingReq(String destination, String groupId, boolean typing) {
        // Both the destination and the group id are always set; whichever one is not used goes out
        // as an empty string.
        return core(IamLiveProto.msgType.E_IS_TYPING_REQ, msg().setStIsTypingReq(IamLiveProto.isTypingReq.newBuilder()
                .setSDstMobNu(nz(destination)).setSGroupID(nz(groupId)).setBIsTyping(typing)));
    }

    public ByteArrayOutputStream setUserConfigReq(IamliveCommonMessage.controlOptions presence, IamliveCommonMessage.controlOptions policy,
                                                  IamliveCommonMessage.controlOptions profilePic, boolean readReceipt) {
        // All four settings are written on every call, so this request cannot send one option
        // alone.
        return core(IamLiveProto.msgType.E_SET_USER_CONFIG_REQ, msg().setStSetUserConfigReq(IamLiveProto.setUserConfigReq.newBuilder()
                .setEPresence(presence).setEPolicy(policy).setEProfilePic(profilePic).setBReadReceipt(readReceipt)));
    }

    public ByteArrayOutputStream setMuteOptionsReq(String number, String groupId, IamliveCommonMessage.muteType muteType,
                                                   IamliveCommonMessage.muteAction muteAction, int owner) {
        // The number and the group id are both sent, each empty when null, and owner is written as
        // a plain int with no check.
        return core(IamLiveProto.msgType.E_SET_MUTE_OPTIONS_REQ, msg().setStSetMuteOptionsReq(IamLiveProto.setMuteOptionsReq.newBuilder()
                .setSMobNu(nz(number)).setSGroupID(nz(groupId)).setEMuteType(muteType).setEMuteAction(muteAction).setIOwner(owner)));
    }

    // ---------------------------------------------------------------- groups

    private static IamLiveProto.groupReq.Builder group(String groupId) {
        // Seeds a groupReq with the id. Details, delete, exit, block and unblock send nothing
        // beyond this.
        return IamLiveProto.groupReq.newBuilder().setSGroupID(nz(groupId));
    }

    public ByteArrayOutputStream createGroupReq(String name, String description, String picId, int groupType) {
        // Creation builds groupReq directly instead of through group, so no SGroupID is set.
        // groupType is an int in IGroupType here, while setGroupPermissionsReq uses the groupType
        // enum in EGroupType.
        return core(IamLiveProto.msgType.E_CREATE_GROUP_REQ, msg().setStCreateGroupReq(IamLiveProto.groupReq.newBuilder()
                .setSGroupName(nz(name)).setSGroupDesc(nz(description)).setSGroupPicId(nz(picId)).setIGroupType(groupType)));
    }

    public ByteArrayOutputStream sendEditGroupRequest(String groupId, String name, String description, String picId) {
        // Name, description and picture id are all written on each call, empty when null, so an
        // edit always carries the full set.
        return core(IamLiveProto.msgType.E_EDIT_GROUP_REQ, msg().setStEditGroupReq(group(groupId)
                .setSGroupName(nz(name)).setSGroupDesc(nz(description)).setSGroupPicId(nz(picId))));
    }

    public ByteArrayOutputStream pullMyGroupListReq() {
        // The list request reuses groupReq with an empty group id, because it names no single
        // group.
        return core(IamLiveProto.msgType.E_PULL_MY_GROUP_LIST_REQ, msg().setStPullMyGroupListReq(group("")));
    }

    public ByteArrayOutputStream pullMyGroupDetailsReq(String groupId) {
        return core(IamLiveProto.msgType.E_PULL_MY_GROUP_DETAILS_REQ, msg().setStPullMyGroupDetailsReq(group(groupId)));
    }

    public ByteArrayOutputStream sendAddContactsToGroupReq(String groupId, List<String> members) {
        // Members pass through strings, so a null list sends no numbers and each element is turned
        // into text.
        return core(IamLiveProto.msgType.E_ADD_CONTACTS_TO_GROUP_REQ, msg().setStAddContactsToGroupReq(group(groupId).addAllSNumbers(strings(members))));
    }

    public ByteArrayOutputStream sendDeleteContactsToGroupReq(String groupId, String member) {
        // Removal takes a single member and always adds exactly one entry to SNumbers, which is an
        // empty string when member is null.
        return core(IamLiveProto.msgType.E_DELETE_CONTACTS_TO_GROUP_REQ, msg().setStDeleteContactsToGroupReq(group(groupId).addSNumbers(nz(member))));
    }

    public ByteArrayOutputStream addAdminsToGroupReq(String groupId, List<String> admins) {
        // Admins are added as a list through strings, in the same way as members.
        return core(IamLiveProto.msgType.E_ADD_ADMINS_TO_GROUP_REQ, msg().setStAddAdminsToGroupReq(group(groupId).addAllSNumbers(strings(admins))));
    }

    public ByteArrayOutputStream delAdminsToGroupReq(String groupId, String admin) {
        // A single admin becomes exactly one SNumbers entry, empty when null.
        return core(IamLiveProto.msgType.E_DEL_ADMINS_TO_GROUP_REQ, msg().setStDelAdminsToGroupReq(group(groupId).addSNumbers(nz(admin))));
    }

    public ByteArrayOutputStream setGroupPermissionsReq(String groupId, IamLiveProto.groupType type) {
        // The permission is sent in the enum field EGroupType on top of the group id.
        return core(IamLiveProto.msgType.E_SET_GROUP_PERMISSIONS_REQ, msg().setStSetGroupPermissionsReq(group(groupId).setEGroupType(type)));
    }

    public ByteArrayOutputStream sendDeleteGroupRequest(String groupId) {
        // Delete, exit, block and unblock send only the group id and differ only by subtype and
        // container field.
        return core(IamLiveProto.msgType.E_DELETE_GROUP_REQ, msg().setStDeleteGroupReq(group(groupId)));
    }

    public ByteArrayOutputStream sendExitFromGroupRequest(String groupId) {
        return core(IamLiveProto.msgType.E_EXIT_FROM_GROUP_REQ, msg().setStExitFromGroupReq(group(groupId)));
    }

    public ByteArrayOutputStream blockGroupReq(String groupId) {
        return core(IamLiveProto.msgType.E_BLOCK_GROUP_REQ, msg().setStBlockGroupReq(group(groupId)));
    }

    public ByteArrayOutputStream unBlockGroupReq(String groupId) {
        return core(IamLiveProto.msgType.E_UNBLOCK_GROUP_REQ, msg().setStUnBlockGroupReq(group(groupId)));
    }

    // ---------------------------------------------------------------- contacts, presence, profile, block

    private static IamLiveProto.numbersReq.Builder numbers(List<String> list) {
        // Seeds numbersReq with the converted list; a null list gives a request with no numbers.
        return IamLiveProto.numbersReq.newBuilder().addAllSNumbers(strings(list));
    }

    public ByteArrayOutputStream sendAddNumberReq(List<String> numbers, int option) {
        // option is written as a plain int with no check.
        return core(IamLiveProto.msgType.E_ADD_NUMBER_REQ, msg().setStAddNumberReq(numbers(numbers).setIOption(option)));
    }

    public ByteArrayOutputStream isAppContactReq(List<String> numbers) {
        return core(IamLiveProto.msgType.E_IS_APP_CONTACT_REQ, msg().setStIsAppContactReq(numbers(numbers)));
    }

    public ByteArrayOutputStream deleteNumReq(String number) {
        // Deletion sends exactly one SNumbers entry, empty when number is null.
        return core(IamLiveProto.msgType.E_DELETE_NUM_REQ, msg().setStDeleteNumReq(IamLiveProto.numbersReq.newBuilder().addSNumbers(nz(number))));
    }

    public ByteArrayOutputStream getPresenceReq(List<String> numbers) {
        return core(IamLiveProto.msgType.E_GET_PRESENCE_REQ, msg().setStGetPresenceReq(numbers(numbers)));
    }

    public ByteArrayOutputStream getProfileReq(String number, long trxnId) {
        // Profile lookup, block and unblock share profileReq, which carries the number and the
        // transaction id in UTrxnID.
        return core(IamLiveProto.msgType.E_GET_PROFILE_REQ, msg().setStGetProfileReq(IamLiveProto.profileReq.newBuilder()
                .setSMobNu(nz(number)).setUTrxnID(trxnId)));
    }

    public ByteArrayOutputStream setProfileReq(String name, String statusMessage, String picId) {
        // The editable fields go into a nested sProfile rather than onto profileReq itself, and no
        // number or transaction id is set.
        return core(IamLiveProto.msgType.E_SET_PROFILE_REQ, msg().setStSetProfileReq(IamLiveProto.profileReq.newBuilder()
                .setStProfile(IamliveCommonMessage.sProfile.newBuilder().setSUserName(nz(name))
                        .setSPresenceStatusMsg(nz(statusMessage)).setSProfilePicId(nz(picId)))));
    }

    public ByteArrayOutputStream blockNumReq(String number, long trxnId) {
        // Same body as getProfileReq; only the subtype and the container field differ.
        return core(IamLiveProto.msgType.E_BLOCK_NUM_REQ, msg().setStBlockNumReq(IamLiveProto.profileReq.newBuilder()
                .setSMobNu(nz(number)).setUTrxnID(trxnId)));
    }

    public ByteArrayOutputStream unblockNumReq(String number, long trxnId) {
        return core(IamLiveProto.msgType.E_UNBLOCK_NUM_REQ, msg().setStUnblockNumReq(IamLiveProto.profileReq.newBuilder()
                .setSMobNu(nz(number)).setUTrxnID(trxnId)));
    }

    // ---------------------------------------------------------------- SMS

    public ByteArrayOutputStream sendsmsReq(String smsId, String destination, String message, long time,
                                            IamliveCommonClientServerMessage.requestDirection direction, String fromNumber,
                                            boolean auto, String messageId, String oldSmsId, String displayName) {
        // The send time goes into UllSentTime, while the status request below uses UllTime. The
        // direction enum is set as given.
        return core(IamLiveProto.msgType.E_SEND_SMS_REQ, msg().setStSendsmsReq(IamLiveProto.sendsmsReq.newBuilder()
                .setSSmsId(nz(smsId)).setSDstMobNu(nz(destination)).setSMessage(nz(message)).setUllSentTime(time)
                .setEDirection(direction).setSFromNumber(nz(fromNumber)).setBIsAuto(auto).setSMessageId(nz(messageId))
                .setSOldSmsId(nz(oldSmsId)).setSDisplayName(nz(displayName))));
    }

    public ByteArrayOutputStream sendsmsStatusReq(String smsId, IamliveCommonClientServerMessage.smsStatusType statusType,
                                                  String destination, String message, long time,
                                                  IamliveCommonClientServerMessage.requestDirection direction,
                                                  String fromNumber, String messageId) {
        // statusType and direction are enums set without any substitute; all strings are replaced
        // by empty ones when null.
        return core(IamLiveProto.msgType.E_SEND_SMS_STATUS_REQ, msg().setStSendsmsStatusReq(IamLiveProto.sendsmsStatusReq.newBuilder()
                .setSSmsId(nz(smsId)).setEStatusType(statusType).setSDstMobNu(nz(destination)).setSMessage(nz(message))
                .setUllTime(time).setEDirection(direction).setSFromNumber(nz(fromNumber)).setSMessageId(nz(messageId))));
    }

    // ---------------------------------------------------------------- calls

    private static IamLiveProto.callReq.Builder call(String destination, IamliveCommonClientServerMessage.callType callType, String callId) {
        // Common call fields for every call request. Methods without a call type argument pass
        // E_PSTNCALL or E_UNKNOWN_CALL_TYPE explicitly, so the field is always set.
        return IamLiveProto.callReq.newBuilder().setSDstMobNu(nz(destination)).setECallType(callType).setSCallId(nz(callId));
    }

    public ByteArrayOutputStream callStartReq(String destination, IamliveCommonClientServerMessage.callType callType, String callId,
                                              String sdp, String callerId, boolean recording, String fromNumber,
                                              String callContext, String location) {
        // BFlag holds the recording choice here. Other call requests reuse the same field for
        // hold, ringing or media on/off, so its meaning depends on the subtype.
        return core(IamLiveProto.msgType.E_CALL_START_REQ, msg().setStCallStartReq(call(destination, callType, callId)
                .setSSdp(nz(sdp)).setSCallerId(nz(callerId)).setBFlag(recording).setSFromNumber(nz(fromNumber))
                .setSCallContext(nz(callContext)).setSLocation(nz(location))));
    }

    public ByteArrayOutputStream callEndReq(String destination, String callId, String callerId) {
        // The call type is fixed to E_PSTNCALL whatever call is ending, and the caller id is sent
        // alongside.
        return core(IamLiveProto.msgType.E_CALL_END_REQ, msg().setStCallEndReq(
                call(destination, IamliveCommonClientServerMessage.callType.E_PSTNCALL, callId).setSCallerId(nz(callerId))));
    }

    public ByteArrayOutputStream callHoldUnHoldReq(String destination, String callId, boolean hold) {
        // Hold and un-hold share one subtype; BFlag tells them apart.
        return core(IamLiveProto.msgType.E_CALL_HOLD_UNHOLD_REQ, msg().setStCallHoldUnHoldReq(
                call(destination, IamliveCommonClientServerMessage.callType.E_PSTNCALL, callId).setBFlag(hold)));
    }

    public ByteArrayOutputStream sendIceCandidatesInCallReq(String destination, List candidates, IamliveCommonMessage.sendDirection direction) {
        // No call id is passed in, so an empty one is sent. Candidates go through strings, so a
        // null list sends none and other element types are turned into text.
        return core(IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_CALL_REQ, msg().setStSendIceCandidatesInCallReq(
                call(destination, IamliveCommonClientServerMessage.callType.E_PSTNCALL, "")
                        .addAllSIceCandidates(strings(candidates)).setEDirection(direction)));
    }

    public ByteArrayOutputStream sendDtmfToneInCallReq(String destination, String callId, String tone) {
        // The tone is sent as a string in SDtmf, under a fixed E_PSTNCALL call type.
        return core(IamLiveProto.msgType.E_SEND_DTMF_TONE_IN_CALL_REQ, msg().setStSendDtmfToneInCallReq(
                call(destination, IamliveCommonClientServerMessage.callType.E_PSTNCALL, callId).setSDtmf(nz(tone))));
    }

    public ByteArrayOutputStream setCallRecFileNameReq(String callId, String fileName) {
        // Only the call id and the file name are meaningful here; the destination is empty and the
        // call type is E_UNKNOWN_CALL_TYPE.
        return core(IamLiveProto.msgType.E_SET_CALL_REC_FILE_NAME_REQ, msg().setStSetCallRecFileNameReq(
                call("", IamliveCommonClientServerMessage.callType.E_UNKNOWN_CALL_TYPE, callId).setSFileName(nz(fileName))));
    }

    public ByteArrayOutputStream incomingCallAnswerReq(String caller, IamliveCommonClientServerMessage.callType callType, String callId,
                                                       String sdp, long answerTime, boolean recording, String callContext,
                                                       String location) {
        // For incoming calls the caller's number fills SDstMobNu. answerTime goes into UTime and
        // BFlag holds the recording choice.
        return core(IamLiveProto.msgType.E_INCOMING_CALL_ANSWER_REQ, msg().setStIncomingCallAnswerReq(call(caller, callType, callId)
                .setSSdp(nz(sdp)).setUTime(answerTime).setBFlag(recording).setSCallContext(nz(callContext)).setSLocation(nz(location))));
    }

    public ByteArrayOutputStream incomingCallEndReq(String caller, IamliveCommonClientServerMessage.callType callType, String callId,
                                                    long time, int endStatus, String endReason, String callContext, String location) {
        // endStatus is a plain int and endReason a string, both written as given apart from the nz
        // guard on the string.
        return core(IamLiveProto.msgType.E_INCOMING_CALL_END_REQ, msg().setStIncomingCallEndReq(call(caller, callType, callId)
                .setUTime(time).setIEndStatus(endStatus).setSEndReason(nz(endReason))
                .setSCallContext(nz(callContext)).setSLocation(nz(location))));
    }

    public ByteArrayOutputStream sendIceCandidatesInIncomingCallReq(String caller, String callId, List candidates,
                                                                    IamliveCommonMessage.sendDirection direction, List<String> messages) {
        // Carries two repeated lists, candidates and messages. Each goes through strings, so
        // either may be null on its own without affecting the other.
        return core(IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_REQ, msg().setStSendIceCandidatesInIncomingCallReq(
                call(caller, IamliveCommonClientServerMessage.callType.E_PSTNCALL, callId).addAllSIceCandidates(strings(candidates))
                        .setEDirection(direction).addAllSIceMessages(strings(messages))));
    }

    public ByteArrayOutputStream directAudioVideoCallStartReq(String destination, IamliveCommonClientServerMessage.callType callType,
                                                              String callId, String sdp, boolean callerIsCalling, long startTime,
                                                              boolean recording, String callContext, String location) {
        // callerIsCalling goes into BCallActive and startTime into UTime, while BFlag again holds
        // the recording choice.
        return core(IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_START_REQ, msg().setStDirectAudioVideoCallStartReq(
                call(destination, callType, callId).setSSdp(nz(sdp)).setBCallActive(callerIsCalling).setUTime(startTime)
                        .setBFlag(recording).setSCallContext(nz(callContext)).setSLocation(nz(location))));
    }

    public ByteArrayOutputStream directAudioVideoCallAnswerReq(String caller, IamliveCommonClientServerMessage.callType callType,
                                                               String callId, String sdp, long answerTime, boolean recording,
                                                               String callContext, String location) {
        // Sets the same fields as incomingCallAnswerReq, under the direct audio/video answer
        // subtype.
        return core(IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_REQ, msg().setStDirectAudioVideoCallAnswerReq(
                call(caller, callType, callId).setSSdp(nz(sdp)).setUTime(answerTime).setBFlag(recording)
                        .setSCallContext(nz(callContext)).setSLocation(nz(location))));
    }

    public ByteArrayOutputStream directAudioVideoCallEndReq(String destination, IamliveCommonClientServerMessage.callType callType,
                                                            String callId, long time, int endStatus, String endReason,
                                                            String callContext, String location) {
        // Sets the same fields as incomingCallEndReq, under the direct audio/video end subtype.
        return core(IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_END_REQ, msg().setStDirectAudioVideoCallEndReq(
                call(destination, callType, callId).setUTime(time).setIEndStatus(endStatus).setSEndReason(nz(endReason))
                        .setSCallContext(nz(callContext)).setSLocation(nz(location))));
    }

    public ByteArrayOutputStream directAudioVideoCall180RingingReq(String destination, IamliveCommonClientServerMessage.callType callType,
                                                                   String callId, boolean ringing) {
        // BFlag carries the ringing state in this request.
        return core(IamLiveProto.msgType.E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_REQ, msg().setStDirectAudioVideoCall180RingingReq(
                call(destination, callType, callId).setBFlag(ringing)));
    }

    public ByteArrayOutputStream directAVCallHoldUnHoldReq(String destination, IamliveCommonClientServerMessage.callType callType,
                                                           String callId, boolean hold) {
        // This request and its acknowledgement below have identical bodies and differ only by
        // subtype and container field.
        return core(IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_REQ, msg().setStDirectAVCallHoldUnHoldReq(
                call(destination, callType, callId).setBFlag(hold)));
    }

    public ByteArrayOutputStream directAVCallHoldUnHoldAckReq(String destination, IamliveCommonClientServerMessage.callType callType,
                                                              String callId, boolean hold) {
        return core(IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_REQ, msg().setStDirectAVCallHoldUnHoldAckReq(
                call(destination, callType, callId).setBFlag(hold)));
    }

    public ByteArrayOutputStream directAVCallMediaOnOffReq(String destination, IamLiveProto.mediaType mediaType, String callId, boolean on) {
        // mediaType selects which medium is switched and BFlag says on or off. The call type is
        // fixed to E_UNKNOWN_CALL_TYPE.
        return core(IamLiveProto.msgType.E_DIRECT_AV_CALL_MEDIA_ON_OFF_REQ, msg().setStDirectAVCallMediaOnOffReq(
                call(destination, IamliveCommonClientServerMessage.callType.E_UNKNOWN_CALL_TYPE, callId)
                        .setEMediaType(mediaType).setBFlag(on)));
    }

    public ByteArrayOutputStream sendIceCandidatesInDirectAVCallReq(String destination, List candidates,
                                                                    IamliveCommonMessage.sendDirection direction, String callId,
                                                                    List<String> messages) {
        // Unlike sendIceCandidatesInCallReq, this one carries the call id and a second list of ice
        // messages, with the call type E_UNKNOWN_CALL_TYPE.
        return core(IamLiveProto.msgType.E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_REQ, msg().setStSendIceCandidatesInDirectAVCallReq(
                call(destination, IamliveCommonClientServerMessage.callType.E_UNKNOWN_CALL_TYPE, callId)
                        .addAllSIceCandidates(strings(candidates)).setEDirection(direction).addAllSIceMessages(strings(messages))));
    }

    // ---------------------------------------------------------------- streams (protoType 3)

    /**
     * Requests without a sub-message of their own travel as a streamReq in the container field
     * numbered as their subtype.
     */
    private ByteArrayOutputStream streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType type,
                                            IamliveStreamingExtensionMessage.streamReq.Builder request) {
        // The container field is looked up by number through the descriptor, so a subtype numbered
        // 12 fills field 12. Header and body always agree because both come from type. If the
        // container has no field with that number, findFieldByNumber returns null and the call
        // fails instead of returning a frame.
        return stream(type, smsg().setField(IamliveStreamingExtensionMessage.streamingExtensionMsg.getDescriptor()
                .findFieldByNumber(type.getNumber()), request.build()));
    }

    public ByteArrayOutputStream userStreamStartReq(String token, IamliveStreamingExtensionMessage.streamType streamType, List groups,
                                                    List<String> contacts, List<String> channels, boolean audio, boolean video,
                                                    boolean chat, String sdp, String picUrl, long time) {
        // The token becomes SID. Groups, contacts and channels are three separate repeated lists,
        // each converted by strings, and the audio, video and chat flags are all written on each
        // call.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_START_REQ, sreq(token)
                .setEStreamType(streamType).addAllSGroups(strings(groups)).addAllSNumbers(strings(contacts))
                .addAllSChannels(strings(channels)).setBAudio(audio).setBVideo(video).setBChat(chat)
                .setSSdp(nz(sdp)).setSPicUrl(nz(picUrl)).setUTime(time));
    }

    public ByteArrayOutputStream userStreamStopReq(String streamId, long stopTime) {
        // The stop time is stored in UTime.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_STOP_REQ, sreq(streamId).setUTime(stopTime));
    }

    public ByteArrayOutputStream userStreamStartViewingReq(String streamId) {
        // Start-viewing, viewer-count and stream-info requests send only the stream id.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_START_VIEWING_REQ, sreq(streamId));
    }

    public ByteArrayOutputStream userStreamStopViewingReq(String streamId, String reason) {
        // The reason is sent in SComment.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STREAM_STOP_VIEWING_REQ, sreq(streamId).setSComment(nz(reason)));
    }

    public ByteArrayOutputStream streamViewingUsersReq(String streamId, int startIdx, int count) {
        // Paging values are written as given, with no check on range or sign.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_VIEWING_USERS_REQ, sreq(streamId).setIStartIdx(startIdx).setICount(count));
    }

    public ByteArrayOutputStream getStreamViewersCountReq(String streamId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_STREAM_VIEWERS_COUNT_REQ, sreq(streamId));
    }

    public ByteArrayOutputStream getStreamInfoReq(String streamId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_STREAM_INFO_REQ, sreq(streamId));
    }

    public ByteArrayOutputStream sendChatInStreamReq(IamliveCommonMessage.sProfile.Builder profile, String streamId, String text) {
        // These streaming messages have sub-messages of their own, so they are set through typed
        // setters instead of streamReq. The profile builder is set as given and has no null
        // substitute.
        return stream(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_REQ, smsg().setStSendChatInStreamReq(
                IamliveStreamingExtensionMessage.sendChatInStreamReq.newBuilder().setStProfile(profile)
                        .setStreamID(nz(streamId)).setText(nz(text))));
    }

    public ByteArrayOutputStream sendChatInStreamRes(String streamId) {
        // The response always reports E_200_OK along with the stream id.
        return stream(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_CHAT_IN_STREAM_RES, smsg().setStSendChatInStreamRes(
                IamliveStreamingExtensionMessage.sendChatInStreamRes.newBuilder().setRet(IamliveCommonMessage.retCodes.E_200_OK).setStreamID(nz(streamId))));
    }

    public ByteArrayOutputStream sendIceCandidatesInStreamReq(String streamId, List candidates, IamliveCommonMessage.sendDirection direction) {
        // Candidates go through strings, and the direction enum is set as given.
        return stream(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_REQ, smsg().setStSendIceCandidatesInStreamReq(
                IamliveStreamingExtensionMessage.sendIceCandidatesInStreamReq.newBuilder().setSStreamID(nz(streamId))
                        .addAllSIceCandidates(strings(candidates)).setEDirection(direction)));
    }

    public ByteArrayOutputStream sendIceCandidatesInStreamRes(String streamId) {
        return stream(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_ICE_CANDIDATES_IN_STREAM_RES, smsg().setStSendIceCandidatesInStreamRes(
                IamliveStreamingExtensionMessage.sendIceCandidatesInStreamRes.newBuilder().setRet(IamliveCommonMessage.retCodes.E_200_OK).setSStreamID(nz(streamId))));
    }

    public ByteArrayOutputStream joinStreamOfferSdpToUserRes(String number, String streamId, String sdp) {
        // The acknowledgement repeats the user's number and the SDP alongside the stream id and
        // E_200_OK.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_JOIN_STREAM_OFFER_SDP_TO_USER_RES,
                sack(streamId).setSNumber(nz(number)).setSSdp(nz(sdp)));
    }

    public ByteArrayOutputStream sendstreamAnswerSdpToUserRes(String streamId) {
        // Sends only the stream id and E_200_OK.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_ANSWER_SDP_TO_USER_RES, sack(streamId));
    }

    public ByteArrayOutputStream senduserStartedStreamRes(String number, String streamId, String location) {
        // Adds the number and the location to the stream id and E_200_OK.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_STARTED_STREAM_RES,
                sack(streamId).setSNumber(nz(number)).setSLocation(nz(location)));
    }

    public ByteArrayOutputStream userSharedStreamRes(String streamId, String location) {
        // Adds only the location to the stream id and E_200_OK.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_SHARED_STREAM_RES, sack(streamId).setSLocation(nz(location)));
    }

    public ByteArrayOutputStream sendStreamViewersCountNotificationRes(String streamId) {
        // Sends only the stream id and E_200_OK, as does the next method.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEND_STREAM_VIEWERS_COUNT_NOTIFICATION_RES, sack(streamId));
    }

    public ByteArrayOutputStream streamStartViewingStatusRes(String streamId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_STREAM_START_VIEWING_STATUS_RES, sack(streamId));
    }

    // ---------------------------------------------------------------- channels (protoType 3)

    public ByteArrayOutputStream createUserChannelReq(String name, String description, String picUrl,
                                                      IamliveStreamingExtensionMessage.channelType channelType, String publicName) {
        // The public name, not a channel id, fills SID; the descriptive fields and the channel
        // type follow.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_CREATE_USER_CHANNEL_REQ, sreq(publicName)
                .setSName(nz(name)).setSDescription(nz(description)).setSPicUrl(nz(picUrl)).setEChannelType(channelType));
    }

    public ByteArrayOutputStream updateChannelInfoReq(String channelId, String name, String description,
                                                      IamliveStreamingExtensionMessage.channelType channelType, String picUrl) {
        // Name, description, type and picture are all written on each call, so an update always
        // carries the full set.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UPDATE_CHANNEL_INFO_REQ, sreq(channelId)
                .setSName(nz(name)).setSDescription(nz(description)).setEChannelType(channelType).setSPicUrl(nz(picUrl)));
    }

    public ByteArrayOutputStream getChannelInfoReq(String channelId) {
        // Info and delete requests send only the channel id.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_CHANNEL_INFO_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream deleteChannelReq(String channelId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_DELETE_CHANNEL_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream searchChannelReq(String name, boolean insideChannel, boolean subscribedChannel,
                                                  boolean publicChannel, boolean sharedChannel, String superBroadcastChannelId,
                                                  int noOfSubscribers, IamliveStreamingExtensionMessage.channelCategory category,
                                                  IamliveStreamingExtensionMessage.channelType channelType, boolean average,
                                                  boolean subscriberCount, int fromIndex, int count) {
        // The six booleans are appended to the repeated BSearchFlags in a fixed order: inside,
        // subscribed, public, shared, average, subscriber count. Position is all that identifies
        // each flag, so reordering these calls changes the meaning of every flag after the change.
        // superBroadcastChannelId fills SID and noOfSubscribers goes into IValue.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SEARCH_CHANNEL_REQ, sreq(superBroadcastChannelId)
                .setSName(nz(name)).addBSearchFlags(insideChannel).addBSearchFlags(subscribedChannel)
                .addBSearchFlags(publicChannel).addBSearchFlags(sharedChannel).addBSearchFlags(average)
                .addBSearchFlags(subscriberCount).setIValue(noOfSubscribers).setEChannelCategory(category)
                .setEChannelType(channelType).setIStartIdx(fromIndex).setICount(count));
    }

    public ByteArrayOutputStream userChannelNameAvailabilityReq(String name) {
        // No channel id applies here, so SID is empty and only the name is sent.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_USER_CHANNEL_NAME_AVAILABILITY_REQ, sreq("").setSName(nz(name)));
    }

    public ByteArrayOutputStream subscribeToChannelReq(String channelId) {
        // Subscribe, unsubscribe and like send only the channel id.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SUBSCRIBE_TO_CHANNEL_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream unSubscribeToChannelReq(String channelId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UNSUBSCRIBE_TO_CHANNEL_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream likeChannelReq(String channelId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_LIKE_CHANNEL_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream giveRatingToChannelReq(String channelId, IamliveStreamingExtensionMessage.channelRating rating,
                                                        String comment, long trxnId) {
        // The transaction id is stored in UTime, next to the rating enum and the comment.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GIVE_RATING_TO_CHANNEL_REQ, sreq(channelId)
                .setERating(rating).setSComment(nz(comment)).setUTime(trxnId));
    }

    public ByteArrayOutputStream getRatingDetailsofChannelReq(String channelId) {
        // Sends only the channel id.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_RATING_DETAILS_OF_CHANNEL_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream getRatingCommentsofChannelReq(String channelId, IamliveStreamingExtensionMessage.channelRating rating,
                                                               int startIdx, int count) {
        // The rating enum filters the comments, and startIdx and count page through them.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_RATING_COMMENTS_OF_CHANNEL_REQ, sreq(channelId)
                .setERating(rating).setIStartIdx(startIdx).setICount(count));
    }

    public ByteArrayOutputStream getMyChannelNumberofSubscribersReq(String channelId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_MY_CHANNEL_NUMBER_OF_SUBSCRIBERS_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream getMyChannelSubscribersReq(String channelId, int startIdx, int count) {
        // startIdx and count page through the subscribers and are written with no check.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_GET_MY_CHANNEL_SUBSCRIBERS_REQ, sreq(channelId)
                .setIStartIdx(startIdx).setICount(count));
    }

    public ByteArrayOutputStream reportChannelasSpamReq(String channelId, String reason, long trxnId) {
        // The reason goes into SComment and trxnId into UTime, the same layout as the
        // illegal-content report below.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_REPORT_CHANNEL_AS_SPAM_REQ, sreq(channelId)
                .setSComment(nz(reason)).setUTime(trxnId));
    }

    public ByteArrayOutputStream reportChannelAsIllegalReq(String channelId, String reason, long trxnId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_REPORT_CHANNEL_AS_ILLEGAL_REQ, sreq(channelId)
                .setSComment(nz(reason)).setUTime(trxnId));
    }

    public ByteArrayOutputStream shareChannelInfoToFriendsReq(String channelId, String name, List<String> friends, List info) {
        // Friends go into SNumbers and the raw info list into SInfo, both converted by strings.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_SHARE_CHANNEL_INFO_TO_FRIENDS_REQ, sreq(channelId)
                .setSName(nz(name)).addAllSNumbers(strings(friends)).addAllSInfo(strings(info)));
    }

    public ByteArrayOutputStream addAdminsToChannelReq(String channelId, String message, List<String> admins,
                                                       IamliveStreamingExtensionMessage.channelInfo channel) {
        // This request has its own sub-message. Admins pass through strings, so a null list sends
        // no numbers.
        IamliveStreamingExtensionMessage.addAdminsToChannelReq.Builder request = IamliveStreamingExtensionMessage.addAdminsToChannelReq.newBuilder()
                .setSChannelID(nz(channelId)).setSAddAdminMessage(nz(message)).addAllSAdminNumbers(strings(admins));
        // The check keeps a null channel away from the setter; when it is absent, the channel info
        // field is simply not set.
        if (channel != null) {
            request.setSChannelInfo(channel);
        }
        return stream(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_REQ, smsg().setStAddAdminsToChannelReq(request));
    }

    public ByteArrayOutputStream addAdminsToChannelRes(String channelId, String ownerNumber) {
        // The response reports E_200_OK with the channel id and puts the owner's number in SMobNu.
        return stream(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADD_ADMINS_TO_CHANNEL_RES, smsg().setStAddAdminsToChannelRes(
                IamliveStreamingExtensionMessage.addAdminsToChannelRes.newBuilder().setRet(IamliveCommonMessage.retCodes.E_200_OK)
                        .setSChannelID(nz(channelId)).setSMobNu(nz(ownerNumber))));
    }

    public ByteArrayOutputStream acceptAdminToChannelReq(String channelId, String number, boolean accept) {
        // The decision is sent in BAccept, together with the number it concerns.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ACCEPT_ADMIN_TO_CHANNEL_REQ, sreq(channelId)
                .setSNumber(nz(number)).setBAccept(accept));
    }

    public ByteArrayOutputStream delAdminsToChannelReq(String channelId, String number, String admin) {
        // number goes into SNumber, and admin is appended as a single SNumbers entry; both are
        // always sent.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_DEL_ADMINS_TO_CHANNEL_REQ, sreq(channelId)
                .setSNumber(nz(number)).addSNumbers(nz(admin)));
    }

    public ByteArrayOutputStream exitAdminFromChannelReq(String channelId) {
        // Sends only the channel id.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_EXIT_ADMIN_FROM_CHANNEL_REQ, sreq(channelId));
    }

    public ByteArrayOutputStream blockUserToChannelReq(String channelId, String number) {
        // Blocking and unblocking put the user's number in SNumber next to the channel id.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_BLOCK_USER_TO_CHANNEL_REQ, sreq(channelId).setSNumber(nz(number)));
    }

    public ByteArrayOutputStream unBlockUserToChannelReq(String channelId, String number) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_UNBLOCK_USER_TO_CHANNEL_REQ, sreq(channelId).setSNumber(nz(number)));
    }

    public ByteArrayOutputStream adminsAddedToChannelRes(String channelId) {
        // These notification acknowledgements send only the channel id and E_200_OK.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMINS_ADDED_TO_CHANNEL_RES, sack(channelId));
    }

    public ByteArrayOutputStream adminsDeletedToChannelRes(String channelId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMINS_DELETED_TO_CHANNEL_RES, sack(channelId));
    }

    public ByteArrayOutputStream adminExitedFromChannelRes(String channelId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_ADMIN_EXITED_FROM_CHANNEL_RES, sack(channelId));
    }

    public ByteArrayOutputStream channelDeletedToUserRes(String channelId) {
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_CHANNEL_DELETED_TO_USER_RES, sack(channelId));
    }

    public ByteArrayOutputStream friendSharedChannelInfoRes(boolean accepted, String channelId) {
        // ret is E_200_OK even when accepted is false; the answer itself is carried only by
        // BAccept.
        return streamReq(IamliveStreamingExtensionMessage.streamingExtensionMsgType.E_FRIEND_SHARED_CHANNEL_INFO_RES, sack(channelId).setBAccept(accepted));
    }
}
