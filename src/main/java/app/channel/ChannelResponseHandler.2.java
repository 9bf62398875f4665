package app.channel;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IAmLiveResponse;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage;
import com.calbelia.services.CACommonService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import activity.PendingActivity;
import app.cache.ProfileTransferQueue;
import app.cache.SocketConnection;
import app.chat.LiveDataStore;
import app.state.AppState;
import app.state.CallActions;

public class ChannelResponseHandler {

    /**
     * The static fields below are shared by every instance of this handler. Other code sets them
     * before sending a request, and the matching reply branch reads them back.
     */
    static LinkedList pendingQueue = new LinkedList();

    public static LinkedList pendingActivities = new LinkedList();

    /**
     * Starts empty. The stream-start success path replaces an empty value with a default title and
     * keeps it.
     */
    public static String confTitle = "";

    public  static String confId="";

    public static String groupId = "";

    public static String presenceStatus = "";

    public static String roomName = "";

    public static String hostName = "";

    public static String channelName = "";

    public static String channelDescription = "";

    public static String channelPicUrl = "";

    public static long lastStreamTime=0L;

    public static long lastChannelTime=0L;

    public static String activityKey = "";

    public static String activityName = "";

    /**
     * Dispatches one server message by its numeric type and mirrors the result into local storage,
     * broadcasts and replies. Returns false only when an exception escapes a branch. A null
     * response, an unrecognised type and every branch that finishes without its own return all
     * fall through to the final true.
     */
    public boolean handleResponse(IAmLiveResponse response) {
        try {
            if (response != null) {
                AppState.logger.info("Got response:" + response.getstreamProtoMessageType());
                IamliveStreamingExtensionMessage.streamingExtensionMsgType type = response.getstreamProtoMessageType();
                Intent intent = null;
                // Each branch reads the sub-message whose getter matches that type number. If a
                // type number is paired with the wrong getter, the reader gets a default-valued
                // message instead of the real payload.
                if (type.getNumber() == 96) {
                    IamliveStreamingExtensionMessage.getStreamInfoRes stur = response.getstreamProtoResponseMessage().getStGetStreamInfoRes();
                    AppState.logger.info("Return code:" + stur.getRet());
                    // Throughout this method a reply counts as success when its code is either
                    // E_200_OK or E_202_OK. Any other code takes the failure path.
                    if (stur.getRet() == IamliveCommonMessage.retCodes.E_200_OK || stur.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        // Receivers match these action strings exactly, so renaming one here
                        // silently disconnects its listener.
                        intent = new Intent("getStreamInfoRessuccess");
                        intent.putExtra("streamid",stur.getSStreamInfo().getSStreamID());
                        intent.putExtra("description", stur.getSStreamInfo().getSDescription());
                        intent.putExtra("creatorusername", stur.getSStreamOwnerProfile().getSUserName());
                        intent.putExtra("streamviewerscount", stur.getSStreamInfo().getSViewersCount());
                        intent.putExtra("profilepic", stur.getSStreamOwnerProfile().getSProfilePicId());

                        // A stream row is inserted only when no row with this stream id exists
                        // yet. An existing row is left as it is and is not refreshed from this
                        // reply.
                        Cursor cur = LiveDataStore.queryStreamInfo("streminfo_Streamid", stur.getSStreamInfo().getSStreamID());
                        if (cur.getCount() <= 0) {
                            String creator = stur.getSStreamOwnerProfile().getSUserName();
                            String description = stur.getSStreamInfo().getSDescription();
                            // Empty creator or description is stored as "Not Available". The
                            // broadcast above still carries the raw, possibly empty, values
                            // because its extras were put before this substitution.
                            if (creator.equals("")) {
                                creator = "Not Available";
                            }
                            if (description.equals("")) {
                                description = "Not Available";
                            }
                            LiveDataStore.insertStreamInfo(stur.getSStreamInfo().getSStreamID(), "", creator, description,"");
                            AppState.logger.info("getSStreamID" + stur.getSStreamInfo().getSStreamID());
                            AppState.logger.info("streamcreator:" + creator);
                            AppState.logger.info("streamdescription:" + description);

                        }
                        cur.close();
                        // Sent after the cursor is closed and the row is written, so a listener
                        // that queries the store on this broadcast sees the inserted stream.
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent("getStreamInfoResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 7) {
                    IamliveStreamingExtensionMessage.userStartedStreamReq ussr = response.getstreamProtoResponseMessage().getStUserStartedStreamReq();

                    List<String> UserList = new ArrayList<String>();
                    List<String> ViewingUsersList = new ArrayList<String>();
                    List<String> SentUsersList = new ArrayList<String>();
                    List<String> ViewedUsersList = new ArrayList<String>();

                    // Only the picture id of each profile is kept. From here on a user exists only
                    // as a picture id, and these ids are what fill Number1 to Number3.
                    for (IamliveCommonMessage.sProfile user : ussr.getSViewingUserProfilesList()) {
                        ViewingUsersList.add(user.getSProfilePicId());
                    }
                    for (IamliveCommonMessage.sProfile user : ussr.getSSentUserProfilesList()) {
                        SentUsersList.add(user.getSProfilePicId());
                    }
                    for (IamliveCommonMessage.sProfile user : ussr.getSViewedUserProfilesList()) {
                        ViewedUsersList.add(user.getSProfilePicId());
                    }

                    AppState.logger.info("ViewingUsers size:" + ussr.getSViewingUserProfilesList().size());
                    AppState.logger.info("SentUsers size:" + ussr.getSSentUserProfilesList().size());
                    AppState.logger.info("ViewedUsers size:" + ussr.getSViewedUserProfilesList().size());

                    // Order matters: viewing, then sent, then viewed. The first three entries of
                    // that combined order become Number1 to Number3.
                    if (!ViewingUsersList.isEmpty()) {
                        for (String sp : ViewingUsersList) {
                            UserList.add(sp);
                        }
                    }

                    if (!SentUsersList.isEmpty()) {
                        for (String sp : SentUsersList) {
                            UserList.add(sp);
                        }
                    }

                    if (!ViewedUsersList.isEmpty()) {
                        for (String sp : ViewedUsersList) {
                            UserList.add(sp);
                        }
                    }

                    // This counts entries across all three lists, not distinct users, so someone
                    // present in two lists counts twice. Example: viewing [a], sent [b, c], viewed
                    // [a] gives "4", with Number1 a, Number2 b and Number3 c.
                    String viewercount = String.valueOf(UserList.size());
                    AppState.logger.info("viewercount in receiver:" + viewercount);

                    String Number1 = "";
                    String Number2 = "";
                    String Number3 = "";

                    // Slots beyond the list length stay empty strings. With two entries Number3 is
                    // "", with none all three are "". The empty slots are skipped by the enqueue
                    // checks further down.
                    if (UserList.size() >= 3) {
                        Number1 = UserList.get(0);
                        Number2 = UserList.get(1);
                        Number3 = UserList.get(2);
                    } else {
                        if (UserList.size() == 2) {
                            Number1 = UserList.get(0);
                            Number2 = UserList.get(1);
                        } else {
                            if (UserList.size() == 1) {
                                Number1 = UserList.get(0);
                            }
                        }
                    }

                    if (!UserList.isEmpty()) {
                        for (String sp : UserList) {
                            AppState.logger.info("YESSSS Number1:" + sp);
                        }
                    }

                    // Clear the list
                    UserList.clear();

                    String description = ussr.getDescription();
                    // An empty description is replaced with a default title before it is both
                    // stored and broadcast.
                    if (description.equals("")) {
                        description = "AirYou stream";
                    }
                    String streamstatus = "";
                    boolean isStreamingActive = ussr.getStreamActive();
                    if (isStreamingActive) {
                        streamstatus = "online";
                    } else {
                        streamstatus = "offline";
                    }
                    // Derived from the same flag as streamstatus, so "online" maps to 1 and
                    // "offline" to 0 wherever liveornot or LiveChannel is written.
                    boolean isLiveStream = streamstatus.equals("online");

                    // Group id takes priority over channel id. If both are set the stream is
                    // treated as a group stream. If neither is set the origin stays "CALAudio" and
                    // the creator is looked up as a contact.
                    String orginType = "CALAudio";
                    if (!ussr.getSCreatorGroupId().equals("")) {
                        orginType = "Group";
                    } else {
                        if (!ussr.getSCreatorChannelId().equals("")) {
                            orginType = "Channel";
                        }
                    }

                    SocketConnection conn = new SocketConnection();

                    String creator = "";
                    String livestreamid = "";
                    String imageid = "";
                    // For a contact origin, creator falls back to the raw creator number when no
                    // contact name is stored. The picture comes from the contact's profile and may
                    // be empty.
                    if (orginType.equals("CALAudio")) {
                        String number = ussr.getSStreamCreator();
                        imageid = LiveDataStore.getContactProfilePic(number);
                        Cursor cur = LiveDataStore.queryContacts("contact_number", number);
                        if (cur.getCount() > 0) {
                            cur.moveToNext();
                            creator = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
                        }
                        cur.close();
                        if (creator.equals("")) {
                            creator = number;
                        }
                    } else {
                        // For a group origin, creator falls back to the group id when the group is
                        // not stored locally. imageid then stays empty and no group picture is
                        // queued.
                        if (orginType.equals("Group")) {
                            livestreamid = ussr.getSCreatorGroupId();
                            Cursor cursor = LiveDataStore.queryGroups("group_id", livestreamid);
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                creator = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
                                imageid = cursor.getString(cursor.getColumnIndexOrThrow("group_profile_pic"));
                            }
                            cursor.close();
                            if (creator.equals("")) {
                                creator = livestreamid;
                            }
                        } else {
                            if (orginType.equals("Channel")) {
                                livestreamid = ussr.getSCreatorChannelId();

                                // A channel row that is missing still gets the LiveChannel and
                                // channelstreamid updates below. Those updates then match no row,
                                // and creator falls back to the channel id.
                                Cursor cursor = LiveDataStore.queryChannel(livestreamid);
                                if (cursor.getCount() > 0) {
                                    cursor.moveToNext();
                                    creator = cursor.getString(cursor.getColumnIndexOrThrow("ChannelName"));
                                    imageid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                                }
                                cursor.close();

                                String channelstreamid = ussr.getStreamID();
                                // LiveChannel is written as the string "1" or "0". The type 56
                                // branch stores the same column as an integer through
                                // ContentValues.
                                LiveDataStore.updateChannelColumn(livestreamid, "LiveChannel", String.valueOf(isLiveStream ? 1 : 0));
                                LiveDataStore.updateChannelColumn(livestreamid, "channelstreamid", channelstreamid);

                                if (creator.equals("")) {
                                    creator = livestreamid;
                                }
                            }
                        }
                    }

                    // Only non-empty ids are queued, so a stream with fewer than three users or no
                    // picture adds no blank entries to the transfer queue.
                    if (!imageid.equals("")) {
                        cache.enqueue(imageid);
                    }
                    if (!Number1.equals("")) {
                        cache.enqueue(Number1);
                    }
                    if (!Number2.equals("")) {
                        cache.enqueue(Number2);
                    }
                    if (!Number3.equals("")) {
                        cache.enqueue(Number3);
                    }

                    AppState.logger.info("stream status:" + streamstatus);
                    AppState.logger.info("stream status1:" + ussr.getStreamActive());


                    // Insert happens before the acknowledgement. If this insert throws, no
                    // userStartedStreamRes is sent and the method returns false.
                    LiveDataStore.insertStream(ussr.getStreamID(), imageid, viewercount, Number1, Number2, Number3, description, streamstatus, creator, String.valueOf(ussr.getSStartTime()),"",orginType);
                    conn.sendRequest(encoder.senduserStartedStreamRes(AppState.userNumber, ussr.getStreamID(), ""));


                    AppState.logger.info("getStreamID befor getstreaminfo:" + ussr.getStreamID());

                    // The receiver class name is looked up from the store and loaded by
                    // reflection. An unknown name throws ClassNotFoundException, which ends the
                    // branch with false after the row has already been inserted and the
                    // acknowledgement sent.
                    Intent skypeintent = new Intent(CACommonService.context, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);
                    skypeintent.putExtra("streamid", ussr.getStreamID());
                    skypeintent.putExtra("description", description);
                    skypeintent.putExtra("orgintype", orginType);
                    skypeintent.putExtra("creator", creator);
                    // "started" tells the receiver this came from a start notice. The type 23
                    // branch sends "shared" through the same receiver.
                    skypeintent.putExtra("streamstartedorshared", "started");
                    skypeintent.putExtra("liveornot", isLiveStream ? 1 : 0);
                    CACommonService.context.sendBroadcast(skypeintent);

                    return true;
                } else if (type.getNumber() == 2) {
                    IamliveStreamingExtensionMessage.userStreamStartRes sr = response.getstreamProtoResponseMessage().getStUserStreamStartRes();
                    AppState.logger.info("Return code:" + sr.getRet());
                    if (sr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || sr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {

                        // The default is written back into the static confTitle, so it also
                        // persists for any later start reply until other code resets the field.
                        if (confTitle.equals("")) {
                            confTitle = "AirYou stream";
                        }
                        // Every argument apart from the stream id, picture, status and user number
                        // comes from the static fields. Those fields must already hold this
                        // stream's values when the start reply arrives, because they are read here
                        // and not taken from the reply.
                        LiveDataStore.insertStream(sr.getStreamID(), LiveDataStore.getProfileValue("sProfilePicId"), roomName, confId, groupId, presenceStatus, confTitle, "online", AppState.userNumber, hostName,"","Contact");

                        SocketConnection conn = new SocketConnection();
                        // Asks the server for the stream's details right after storing it. The
                        // reply returns through the type 96 branch, which skips the insert because
                        // this row now exists.
                        conn.sendRequest(encoder.getStreamInfoReq(sr.getStreamID()));

                        AppState.logger.info("getStreamID when stream created:" + sr.getStreamID());
                        intent = new Intent("userStreamStartsuccess");
                        intent.putExtra("StreamID", sr.getStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        // On a failed start, the stream viewer row for this id is marked offline
                        // with the local stop time, so the UI does not keep it as active.
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_stoptime", String.valueOf(AppState.clock.now()));
                        intent = new Intent("userStreamStartfailure");
                        intent.putExtra("StreamID", sr.getStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 4) {
                    IamliveStreamingExtensionMessage.userStreamStopRes sr = response.getstreamProtoResponseMessage().getStUserStreamStopRes();
                    AppState.logger.info("Return code:" + sr.getRet());
                    if (sr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || sr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + sr.getStreamID());
                        // A successful stop only clears LiveChannel on the stream row. The viewer
                        // row's status is not changed on success, only on failure.
                        LiveDataStore.updateStreamColumn(sr.getStreamID(), "LiveChannel", String.valueOf(0));
                        intent = new Intent("userStreamStopsuccess");
                        intent.putExtra("StreamID", sr.getStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        // On a failed stop the viewer row is still marked offline with a stop
                        // time, the same as a failed start, and no broadcast is sent.
                        AppState.logger.info("getStreamID to stop:" + sr.getStreamID());
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_stoptime", String.valueOf(AppState.clock.now()));
                    }
                } else if (type.getNumber() == 9) {
                    IamliveStreamingExtensionMessage.streamAnswerSdpToUserReq sr = response.getstreamProtoResponseMessage().getStStreamAnswerSdpToUserReq();
                    // These requests carry their outcome in sStatus rather than ret, but success
                    // is judged by the same two codes.
                    if (sr.getSStatus() == IamliveCommonMessage.retCodes.E_200_OK || sr.getSStatus() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("streamAnswerSdpToUserReqsuccess");
                        AppState.logger.info("Stream id in test:" + sr.getSStreamID());
                        intent.putExtra("StreamID", sr.getSStreamID());
                        intent.putExtra("sdp", sr.getSAnswerSdp());
                    } else {
                        intent = new Intent("streamAnswerSdpToUserReqfailure");
                        intent.putExtra("StreamID", sr.getSStreamID());
                    }
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                } else if (type.getNumber() == 6) {
                    IamliveStreamingExtensionMessage.userStreamStopViewingRes ussvr = response.getstreamProtoResponseMessage().getStUserStreamStopViewingRes();
                    AppState.logger.info("Return code:" + ussvr.getRet());
                    if (ussvr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ussvr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("userStreamStopViewingsuccess");
                    } else {
                        intent = new Intent("userStreamStopViewingfailure");
                    }
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                } else if (type.getNumber() == 16) {
                    IamliveStreamingExtensionMessage.streamViewingUsersRes svur = response.getstreamProtoResponseMessage().getStStreamViewingUsersRes();
                    AppState.logger.info("Return code:" + svur.getRet());
                    if (svur.getRet() == IamliveCommonMessage.retCodes.E_200_OK || svur.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.streamViewingUsersRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("streamid", svur.getSStreamID());
                        int viewerscount = svur.getSViewerProfilesCount();
                        intent.putExtra("viewersscount", viewerscount);
                        // only the pictures of the first three viewers are passed on
                        for (int i = 0; i < viewerscount; i++) {
                            intent.putExtra("pic" + i, svur.getSViewerProfiles(i).getSProfilePicId());
                            // Stopping at index 2 inside the loop, rather than bounding it at 3,
                            // keeps the loop within viewerscount when there are fewer than three
                            // viewers.
                            if (i == 2) {
                                break;
                            }
                        }
                        // Unlike the picture extras, every viewer is written to the store,
                        // whatever the count.
                        for (int i = 0; i < viewerscount; i++) {
                            LiveDataStore.insertStreamViewer(svur.getSStreamID(), svur.getSViewerProfiles(i).getSUserId(), svur.getSViewerProfiles(i).getSUserName(), svur.getSViewerProfiles(i).getSPresenceStatusMsg(), svur.getSViewerProfiles(i).getSProfilePicId());
                        }
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.streamViewingUsersRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 21) {
                    IamliveStreamingExtensionMessage.sendChatInStreamReq scisql = response.getstreamProtoResponseMessage().getStSendChatInStreamReq();
                    AppState.logger.info("sendChatInStreamReq here" + scisql.getStreamID());
                    SocketConnection conn = new SocketConnection();
                    // The acknowledgement goes out before the chat is broadcast, so a failure in
                    // building the intent does not leave the server waiting for it.
                    conn.sendRequest(encoder.sendChatInStreamRes(scisql.getStreamID()));
                    AppState.logger.info("sendChatInStreamReq here1:" + scisql.getText());
                    intent = new Intent(CallActions.updatechatinstream);
                    intent.putExtra("streamid", scisql.getStreamID());
                    intent.putExtra("userid", scisql.getStProfile().getSUserId());
                    intent.putExtra("username", scisql.getStProfile().getSUserName());
                    intent.putExtra("description", scisql.getStProfile().getSPresenceStatusMsg());
                    // getText is converted explicitly so the extra is always a String for the
                    // receiver.
                    intent.putExtra("message", scisql.getText().toString());
                    intent.putExtra("picid", scisql.getStProfile().getSProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 22) {
                    IamliveStreamingExtensionMessage.sendChatInStreamRes scisqr = response.getstreamProtoResponseMessage().getStSendChatInStreamRes();
                    AppState.logger.info("Return code:" + scisqr.getRet());
                    if (scisqr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || scisqr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + scisqr.getStreamID());
                        intent = new Intent(CallActions.sendChatInStreamRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.sendChatInStreamRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 28) {
                    IamliveStreamingExtensionMessage.broadcastChannelNameAvailabilityRes bcnar = response.getstreamProtoResponseMessage().getStBroadcastChannelNameAvailabilityRes();
                    AppState.logger.info("Return code:" + bcnar.getRet());
                    if (bcnar.getRet() == IamliveCommonMessage.retCodes.E_200_OK || bcnar.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("broadcastChannelNameAvailabilityRessuccess");
                    } else {
                        intent = new Intent("broadcastChannelNameAvailabilityResfailure");
                    }
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                } else if (type.getNumber() == 26) {
                    IamliveStreamingExtensionMessage.userChannelNameAvailabilityRes ucnar = response.getstreamProtoResponseMessage().getStUserChannelNameAvailabilityRes();
                    AppState.logger.info("Return code:" + ucnar.getRet());
                    if (ucnar.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ucnar.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.userChannelNameAvailabilityRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.userChannelNameAvailabilityRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 91) {
                    AppState.logger.info("sendIceCandidatesInStreamReqsuccess is receieved");
                    IamliveStreamingExtensionMessage.sendIceCandidatesInStreamReq scisql = response.getstreamProtoResponseMessage().getStSendIceCandidatesInStreamReq();

                    // send the response to the server
                    SocketConnection conn = new SocketConnection();
                    // The acknowledgement is sent before the candidates are handed to listeners,
                    // and it goes out even when the candidate list is empty.
                    conn.sendRequest(encoder.sendIceCandidatesInStreamRes(scisql.getSStreamID()));

                    // putStringArrayListExtra requires an ArrayList, so the list from the message
                    // is copied into one.
                    ArrayList<String> iceCandidates = new ArrayList<>(scisql.getSIceCandidatesList());

                    intent = new Intent("sendIceCandidatesInStreamReqsuccess");
                    intent.putExtra("StreamID", scisql.getSStreamID());
                    intent.putStringArrayListExtra("IceCandidates", iceCandidates);
                    AppState.logger.info("sendIceCandidatesInStreamReqsuccess is receieved1");

                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 92) {
                    IamliveStreamingExtensionMessage.sendIceCandidatesInStreamRes scisqr = response.getstreamProtoResponseMessage().getStSendIceCandidatesInStreamRes();
                    AppState.logger.info("Return code:" + scisqr.getRet());
                    // Only a successful reply is broadcast and returns early. A failed one sends
                    // nothing and reaches the final true.
                    if (scisqr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || scisqr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + scisqr.getSStreamID());
                        intent = new Intent("sendIceCandidatesInStreamRessuccess");
                        intent.putExtra("StreamID", scisqr.getSStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    }
                } else if (type.getNumber() == 23) {
                    // Mirrors the type 7 branch, but the origin ids come from the shared group and
                    // channel fields and the picture comes from the creator profile instead of a
                    // contact lookup.
                    IamliveStreamingExtensionMessage.userSharedStreamReq ussr = response.getstreamProtoResponseMessage().getStUserSharedStreamReq();

                    List<String> UserList = new ArrayList<String>();
                    List<String> ViewingUsersList = new ArrayList<String>();
                    List<String> SentUsersList = new ArrayList<String>();
                    List<String> ViewedUsersList = new ArrayList<String>();

                    for (IamliveCommonMessage.sProfile user : ussr.getSViewingUserProfilesList()) {
                        ViewingUsersList.add(user.getSProfilePicId());
                    }
                    for (IamliveCommonMessage.sProfile user : ussr.getSSentUserProfilesList()) {
                        SentUsersList.add(user.getSProfilePicId());
                    }
                    for (IamliveCommonMessage.sProfile user : ussr.getSViewedUserProfilesList()) {
                        ViewedUsersList.add(user.getSProfilePicId());
                    }

                    AppState.logger.info("ViewingUsers size in shared:" + ussr.getSViewingUserProfilesList().size());
                    AppState.logger.info("SentUsers size in shared:" + ussr.getSSentUserProfilesList().size());
                    AppState.logger.info("ViewedUsers size in shared:" + ussr.getSViewedUserProfilesList().size());

                    if (!ViewingUsersList.isEmpty()) {
                        for (String sp : ViewingUsersList) {
                            UserList.add(sp);
                        }
                    }

                    if (!SentUsersList.isEmpty()) {
                        for (String sp : SentUsersList) {
                            UserList.add(sp);
                        }
                    }

                    if (!ViewedUsersList.isEmpty()) {
                        for (String sp : ViewedUsersList) {
                            UserList.add(sp);
                        }
                    }

                    String viewercount = String.valueOf(UserList.size());

                    String Number1 = "";
                    String Number2 = "";
                    String Number3 = "";

                    if (UserList.size() >= 3) {
                        Number1 = UserList.get(0);
                        Number2 = UserList.get(1);
                        Number3 = UserList.get(2);
                    } else {
                        if (UserList.size() == 2) {
                            Number1 = UserList.get(0);
                            Number2 = UserList.get(1);
                        } else {
                            if (UserList.size() == 1) {
                                Number1 = UserList.get(0);
                            }
                        }
                    }

                    if (!UserList.isEmpty()) {
                        for (String sp : UserList) {
                            AppState.logger.info("YESSSS Number1:" + sp);
                        }
                    }

                    // Clear the list
                    UserList.clear();

                    String description = ussr.getDescription();
                    if (description.equals("")) {
                        description = "AirYou stream";
                    }
                    String streamstatus = "";
                    boolean isStreamingActive = ussr.getStreamActive();
                    if (isStreamingActive) {
                        streamstatus = "online";
                    } else {
                        streamstatus = "offline";
                    }
                    boolean isLiveStream = streamstatus.equals("online");

                    String orginType = "CALAudio";
                    if (!ussr.getSSharedGroupId().equals("")) {
                        orginType = "Group";
                    } else {
                        if (!ussr.getSSharedChannelId().equals("")) {
                            orginType = "Channel";
                        }
                    }

                    // The creator's own picture is queued even when the stored picture later
                    // switches to the channel picture for a channel origin.
                    String imageid = ussr.getSStreamCreatorProfile().getSProfilePicId();
                    if (!imageid.equals("")) {
                        cache.enqueue(imageid);
                    }
                    if (!Number1.equals("")) {
                        cache.enqueue(Number1);
                    }
                    if (!Number2.equals("")) {
                        cache.enqueue(Number2);
                    }
                    if (!Number3.equals("")) {
                        cache.enqueue(Number3);
                    }

                    new ConnectClient();

                    SocketConnection conn = new SocketConnection();
                    // Here the acknowledgement is sent before any local lookup or insert, so later
                    // exceptions do not stop it. The type 7 branch orders these the other way
                    // round.
                    conn.sendRequest(encoder.userSharedStreamRes(ussr.getStreamID(), "location"));

                    String creator = "";
                    // For a contact or group origin the stored picture is the creator's profile
                    // picture. Only the channel path replaces it, and only when the channel row
                    // exists.
                    String creatorpic = imageid;
                    if (orginType.equals("CALAudio")) {
                        String sharedUser = ussr.getSSharedUser();
                        // For a contact origin with no matching contact, or with an empty shared
                        // user, creator stays empty. There is no fallback to the number as in the
                        // type 7 branch.
                        if (!sharedUser.equals("")) {
                            Cursor cur = LiveDataStore.queryContacts("contact_number", sharedUser);
                            if (cur.getCount() > 0) {
                                cur.moveToNext();
                                creator = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
                            }
                            cur.close();
                        }
                    } else {
                        if (orginType.equals("Group")) {
                            // creator starts as the group id and is replaced by the group name
                            // only when a non-empty name is stored.
                            creator = ussr.getSSharedGroupId();
                            String groupname = "";
                            Cursor cursor = LiveDataStore.queryGroups("group_id", creator);
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                groupname = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
                            }
                            cursor.close();
                            if (!groupname.equals("")) {
                                creator = groupname;
                            }
                        } else {
                            if (orginType.equals("Channel")) {
                                creator = ussr.getSSharedChannelId();

                                String channelname = "";
                                Cursor cursor = LiveDataStore.queryChannel(creator);
                                if (cursor.getCount() > 0) {
                                    cursor.moveToNext();
                                    channelname = cursor.getString(cursor.getColumnIndexOrThrow("ChannelName"));
                                    // If the stored channel picture column is empty, creatorpic
                                    // becomes empty even though the creator's picture was
                                    // non-empty.
                                    creatorpic = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                                }
                                cursor.close();

                                String channelstreamid = ussr.getStreamID();
                                // Runs whether or not the channel row exists, using the channel id
                                // held in creator before it is replaced by the name.
                                LiveDataStore.updateChannelColumn(creator, "LiveChannel", String.valueOf(isLiveStream ? 1 : 0));
                                LiveDataStore.updateChannelColumn(creator, "channelstreamid", channelstreamid);
                                if (!channelname.equals("")) {
                                    creator = channelname;
                                }
                            }
                        }
                    }

                    LiveDataStore.insertStream(ussr.getStreamID(), creatorpic, viewercount, Number1, Number2, Number3, description, streamstatus, creator, String.valueOf(ussr.getSStartTime()),"",orginType);
                    Intent skypeintent = new Intent(CACommonService.context, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);
                    skypeintent.putExtra("streamid", ussr.getStreamID());
                    skypeintent.putExtra("description", description);
                    skypeintent.putExtra("orgintype", orginType);
                    skypeintent.putExtra("creator", creator);
                    // Same receiver as the started case. This value is what lets it tell the two
                    // paths apart.
                    skypeintent.putExtra("streamstartedorshared", "shared");
                    skypeintent.putExtra("liveornot", isLiveStream ? 1 : 0);
                    CACommonService.context.sendBroadcast(skypeintent);

                    return true;
                } else if (type.getNumber() == 97) {
                    IamliveStreamingExtensionMessage.sendStreamViewersCountNotificationReq vcrreq = response.getstreamProtoResponseMessage().getStSendStreamViewersCountNotificationReq();
                    AppState.logger.info("sendStreamViewersCountNotificationReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.sendStreamViewersCountNotificationRes(vcrreq.getSStreamID()));
                    AppState.logger.info("getSTotalViewersCount:" + vcrreq.getSTotalViewersCount());
                    intent = new Intent(CallActions.updateviewercount);
                    intent.putExtra("streamid", vcrreq.getSStreamID());
                    // Listeners get the current viewer count. The total count in the same message
                    // is only logged.
                    intent.putExtra("viewercount", vcrreq.getSCurrentViewersCount());
                    intent.putExtra("userid", vcrreq.getSViewerProfile().getSUserId());
                    intent.putExtra("username", vcrreq.getSViewerProfile().getSUserName());
                    intent.putExtra("description", vcrreq.getSViewerProfile().getSPresenceStatusMsg());
                    intent.putExtra("picid", vcrreq.getSViewerProfile().getSProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 18) {
                    IamliveStreamingExtensionMessage.addUsersToStreamRes surs = response.getstreamProtoResponseMessage().getStAddusersToStreamRes();
                    AppState.logger.info("Return code:" + surs.getRet());
                    if (surs.getRet() == IamliveCommonMessage.retCodes.E_200_OK || surs.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + surs.getStreamID());
                        intent = new Intent("addUsersToStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        intent = new Intent("addUsersToStreamResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 86) {
                    IamliveStreamingExtensionMessage.getChannelListByTypeRes ClsReq = response.getstreamProtoResponseMessage().getStGetChannelListByTypeRes();
                    AppState.logger.info("Return code:" + ClsReq.getRet());
                    if (ClsReq.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ClsReq.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getSTotalNumberOfPages:" + ClsReq.getSTotalNumberOfEntries());
                        // The loop is bounded by the reported page size rather than the list
                        // length. If the page size exceeds the entries present, the indexed getter
                        // throws and the handler returns false. Nothing is stored here; the
                        // entries are only logged.
                        int numberofchannels = ClsReq.getSPageSize();
                        for (int index = 0; index < numberofchannels; index++) {
                            AppState.logger.info("getSChannelID:" + ClsReq.getSChannelsInfo(index).getSChannelID());
                            AppState.logger.info("getSChannelType:" + ClsReq.getSChannelsInfo(index).getSChannelType());
                            AppState.logger.info("getSisNonLiveChannel:" + ClsReq.getSChannelsInfo(index).getSIsLiveChannel());
                        }
                        intent = new Intent("getChannelListByTypeRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent("getChannelListByTypeResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 30) {
                    IamliveStreamingExtensionMessage.createUserChannelRes ccr = response.getstreamProtoResponseMessage().getStCreateUserChannelRes();
                    AppState.logger.info("Return code:" + ccr.getRet());
                    if (ccr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ccr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.createUserChannelRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("channelid", ccr.getSChannelID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        SocketConnection conn = new SocketConnection();
                        // Sent after the success broadcast. The new channel's details arrive later
                        // through the type 56 branch, which inserts the row as "public" because
                        // none exists yet.
                        conn.sendRequest(encoder.getChannelInfoReq(ccr.getSChannelID()));
                        return true;
                    } else {
                        intent = new Intent(CallActions.createUserChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 56) {
                    IamliveStreamingExtensionMessage.getChannelInfoRes ccr = response.getstreamProtoResponseMessage().getStGetChannelInfoRes();
                    AppState.logger.info("Return code:" + ccr.getRet());
                    if (ccr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ccr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        // Stored as 1 or 0 because the LiveChannel column holds an int, not a
                        // boolean.
                        int isLiveChannel = ccr.getSChannelInfo().getSIsLiveChannel() ? 1 : 0;

                        String imageid = "";
                        Cursor cursor = LiveDataStore.queryChannel(ccr.getSChannelInfo().getSChannelID());
                        AppState.logger.info("channel count in getchannel:" + cursor.getCount());
                        // An existing row is updated in place and keeps its usertype. A new row is
                        // inserted with usertype "public", which the owner and admin checks below
                        // may then raise.
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            // The old picture id is read before the update overwrites
                            // ChannelPicURL. The image-info reconciliation further down needs the
                            // previous value.
                            imageid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                            ContentValues values = new ContentValues();
                            values.put("ChannelName", ccr.getSChannelInfo().getSChannelName());
                            values.put("ChannelDescription", ccr.getSChannelInfo().getSChannelDescription());
                            values.put("ChannelPicURL", ccr.getSChannelInfo().getSChannelpic());
                            values.put("LiveChannel", isLiveChannel);
                            values.put("subscribercount", ccr.getSChannelInfo().getSSubscribersCount());
                            // The update path clears Location, while the insert path stores the
                            // server's location value.
                            values.put("Location", "");
                            values.put("ChannelCategory", ccr.getSChannelInfo().getSChannelCategory().getNumber());
                            values.put("ChannelType", ccr.getSChannelInfo().getSChannelType().getNumber());
                            values.put("AverageRating", ccr.getSChannelInfo().getSOverAllRating());
                            values.put("Numberoflikes", ccr.getSChannelInfo().getSNumberOfLikes());
                            // Update stamps Time from the local clock, while insert takes
                            // ConnectClient.getServerTime.
                            values.put("Time", Long.valueOf(AppState.clock.now()));
                            values.put("channelstreamid", ccr.getSChannelInfo().getSStreamInfo().getSStreamID());
                            LiveDataStore.updateChannel(ccr.getSChannelInfo().getSChannelID(), values);
                        } else {
                            AppState.logger.info("inserting as PUBLIC:");
                            LiveDataStore.insertChannel("public", ccr.getSChannelInfo().getSChannelID(), ccr.getSChannelInfo().getSChannelName(), ccr.getSChannelInfo().getSChannelDescription(), ccr.getSChannelInfo().getSChannelpic(), isLiveChannel, ccr.getSChannelInfo().getSSubscribersCount(), ccr.getSChannelInfo().getSLocation(), ccr.getSChannelInfo().getSChannelCategory().getNumber(), ccr.getSChannelInfo().getSChannelType().getNumber(), ccr.getSChannelInfo().getSOverAllRating(), ccr.getSChannelInfo().getSNumberOfLikes(), ConnectClient.getServerTime(),"");
                        }
                        cursor.close();

                        String creatorid = ccr.getSChannelInfo().getSChannelOwnerProfile().getSUserId();
                        String mynumber = LiveDataStore.getProfileValue("sUserId");

                        // Owner becomes "Admin". A user listed among the admins becomes
                        // "SubAdmin". Anyone else keeps whatever usertype the row already had,
                        // which is "public" for a freshly inserted row.
                        if (!creatorid.equals(mynumber)) {
                            List<IamliveCommonMessage.sProfile> adminprofiles = ccr.getSChannelInfo().getSChannelAdminProfilesList();
                            for (IamliveCommonMessage.sProfile profile : adminprofiles) {
                                String adminnumber = profile.getSUserId();
                                if (mynumber.equals(adminnumber)) {
                                    LiveDataStore.updateChannelColumn(ccr.getSChannelInfo().getSChannelID(), "usertype", "SubAdmin");
                                    break;
                                }
                            }
                        } else {
                            LiveDataStore.updateChannelColumn(ccr.getSChannelInfo().getSChannelID(), "usertype", "Admin");
                        }

                        // Upserts every admin profile into the channel admin table. Admins that
                        // the server no longer lists are not removed here.
                        List<IamliveCommonMessage.sProfile> adminprofiles = ccr.getSChannelInfo().getSChannelAdminProfilesList();
                        for (IamliveCommonMessage.sProfile profile : adminprofiles) {
                            Cursor cursor1 = LiveDataStore.queryChannelAdmin(ccr.getSChannelInfo().getSChannelID(), profile.getSUserId());
                            if (cursor1.getCount() > 0) {
                                LiveDataStore.updateChannelAdmin(ccr.getSChannelInfo().getSChannelID(), ccr.getSChannelInfo().getSChannelName(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                            } else {
                                LiveDataStore.insertChannelAdmin(ccr.getSChannelInfo().getSChannelID(), ccr.getSChannelInfo().getSChannelName(), profile.getSUserId(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                            }
                            cursor1.close();
                        }

                        // Keeps image info keyed to the current picture. For example, old "p1" and
                        // new "" deletes p1's info; old "p1" and new "p2" renames p1's entry to
                        // p2; old "" and new "p2" changes nothing in image info, though p2 is
                        // still queued below.
                        String newimageid = ccr.getSChannelInfo().getSChannelpic();
                        if (newimageid.equals("")) {
                            AppState.logger.info("Removing profile image info");
                            LiveDataStore.deleteImageInfo("imageid", imageid);
                        } else {
                            if (!newimageid.equals(imageid)) {
                                if (!imageid.equals("")) {
                                    AppState.logger.info("updating profile image info");
                                    LiveDataStore.updateImageInfo(imageid, "imageid", newimageid);
                                }
                            }
                        }

                        // Only a non-empty picture is queued, so clearing a channel picture never
                        // enqueues an empty id.
                        if (!newimageid.equals("")) {
                            cache.enqueue(ccr.getSChannelInfo().getSChannelpic());
                        }

                        IamliveStreamingExtensionMessage.channelInfo chinfo = ccr.getSChannelInfo();
                        AppState.logger.info("getSChannelID:" + chinfo.getSChannelID());
                        AppState.logger.info("getSChannelName:" + chinfo.getSChannelName());
                        AppState.logger.info("getSChannelDescription:" + chinfo.getSChannelDescription());
                        AppState.logger.info("getSChannelType:" + chinfo.getSChannelType());
                        AppState.logger.info("getSChannelpic:" + chinfo.getSChannelpic());
                        AppState.logger.info("getSIsLiveChannel:" + chinfo.getSIsLiveChannel());
                        AppState.logger.info("getSSubscribersCount:" + chinfo.getSSubscribersCount());
                        AppState.logger.info("getSLocation:" + chinfo.getSLocation());
                        AppState.logger.info("getSOverAllRating:" + chinfo.getSOverAllRating());
                        AppState.logger.info("getSNumberOfLikes:" + chinfo.getSNumberOfLikes());
                        AppState.logger.info("getSStreamID:" + chinfo.getSStreamInfo().getSStreamID());
                        AppState.logger.info("getSViewersCount:" + ccr.getSChannelInfo().getSStreamInfo().getSViewersCount());
                        AppState.logger.info("getSUserId:" + chinfo.getSChannelOwnerProfile().getSUserId());
                        AppState.logger.info("getSUserName:" + chinfo.getSChannelOwnerProfile().getSUserName());
                        AppState.logger.info("getSPresenceStatusMsg:" + chinfo.getSChannelOwnerProfile().getSPresenceStatusMsg());
                        AppState.logger.info("getSProfilePicId:" + chinfo.getSChannelOwnerProfile().getSProfilePicId());

                        List<IamliveCommonMessage.sProfile> SChannelAdminProfilesList = chinfo.getSChannelAdminProfilesList();
                        for (int i = 0; i < SChannelAdminProfilesList.size(); i++) {
                            AppState.logger.info("getSChannelAdminProfilesList getSUserId:" + SChannelAdminProfilesList.get(i).getSUserId());
                            AppState.logger.info("getSChannelAdminProfilesList getSUserName:" + SChannelAdminProfilesList.get(i).getSUserName());
                            AppState.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + SChannelAdminProfilesList.get(i).getSPresenceStatusMsg());
                            AppState.logger.info("getSChannelAdminProfilesList getSProfilePicId:" + SChannelAdminProfilesList.get(i).getSProfilePicId());
                        }

                        // Kept as a long so the extra is read back with getLongExtra.
                        long viewercount = ccr.getSChannelInfo().getSStreamInfo().getSViewersCount();
                        intent = new Intent(CallActions.getChannelInfoRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("channelid", ccr.getSChannelInfo().getSChannelID());
                        intent.putExtra("channelstreamid", ccr.getSChannelInfo().getSStreamInfo().getSStreamID());
                        intent.putExtra("viewercount", viewercount);
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        intent = new Intent(CallActions.getChannelInfoRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 37) {
                    IamliveStreamingExtensionMessage.friendSharedChannelInfoReq fscir = response.getstreamProtoResponseMessage().getStFriendSharedChannelInfoReq();

                    new ConnectClient();

                    SocketConnection conn = new SocketConnection();
                    // The acknowledgement reports true before the channel is stored, so it does
                    // not reflect whether the local update succeeds.
                    conn.sendRequest(encoder.friendSharedChannelInfoRes(true, fscir.getSChannelInfo().getSChannelID()));

                    int isLiveChannel = fscir.getSChannelInfo().getSIsLiveChannel() ? 1 : 0;

                    Cursor cursor = LiveDataStore.queryChannel(fscir.getSChannelInfo().getSChannelID());
                    // Same upsert as the type 56 branch. An existing row keeps its usertype and
                    // has Location cleared, while a new row is inserted as "public".
                    if (cursor.getCount() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("ChannelName", fscir.getSChannelInfo().getSChannelName());
                        values.put("ChannelDescription", fscir.getSChannelInfo().getSChannelDescription());
                        values.put("ChannelPicURL", fscir.getSChannelInfo().getSChannelpic());
                        values.put("LiveChannel", isLiveChannel);
                        values.put("subscribercount", fscir.getSChannelInfo().getSSubscribersCount());
                        values.put("Location", "");
                        values.put("ChannelCategory", fscir.getSChannelInfo().getSChannelCategory().getNumber());
                        values.put("ChannelType", fscir.getSChannelInfo().getSChannelType().getNumber());
                        values.put("AverageRating", fscir.getSChannelInfo().getSOverAllRating());
                        values.put("Numberoflikes", fscir.getSChannelInfo().getSNumberOfLikes());
                        values.put("Time", Long.valueOf(AppState.clock.now()));
                        values.put("channelstreamid", fscir.getSChannelInfo().getSStreamInfo().getSStreamID());
                        LiveDataStore.updateChannel(fscir.getSChannelInfo().getSChannelID(), values);
                    } else {
                        LiveDataStore.insertChannel("public", fscir.getSChannelInfo().getSChannelID(), fscir.getSChannelInfo().getSChannelName(), fscir.getSChannelInfo().getSChannelDescription(), fscir.getSChannelInfo().getSChannelpic(), isLiveChannel, fscir.getSChannelInfo().getSSubscribersCount(), fscir.getSChannelInfo().getSLocation(), fscir.getSChannelInfo().getSChannelCategory().getNumber(), fscir.getSChannelInfo().getSChannelType().getNumber(), fscir.getSChannelInfo().getSOverAllRating(), fscir.getSChannelInfo().getSNumberOfLikes(), ConnectClient.getServerTime(),"");
                    }
                    cursor.close();

                    String creatorid = fscir.getSChannelInfo().getSChannelOwnerProfile().getSUserId();
                    String mynumber = LiveDataStore.getProfileValue("sUserId");

                    // Admin profiles are stored only when the local user is not the owner. For the
                    // owner, only usertype is set to "Admin".
                    if (!creatorid.equals(mynumber)) {
                        List<IamliveCommonMessage.sProfile> adminprofiles = fscir.getSChannelInfo().getSChannelAdminProfilesList();
                        for (IamliveCommonMessage.sProfile profile : adminprofiles) {
                            String adminnumber = profile.getSUserId();
                            if (mynumber.equals(adminnumber)) {
                                LiveDataStore.updateChannelColumn(fscir.getSChannelInfo().getSChannelID(), "usertype", "SubAdmin");
                                break;
                            }
                        }

                        adminprofiles = fscir.getSChannelInfo().getSChannelAdminProfilesList();
                        for (IamliveCommonMessage.sProfile profile : adminprofiles) {
                            Cursor cursor1 = LiveDataStore.queryChannelAdmin(fscir.getSChannelInfo().getSChannelID(), profile.getSUserId());
                            if (cursor1.getCount() > 0) {
                                LiveDataStore.updateChannelAdmin(fscir.getSChannelInfo().getSChannelID(), fscir.getSChannelInfo().getSChannelName(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                            } else {
                                LiveDataStore.insertChannelAdmin(fscir.getSChannelInfo().getSChannelID(), fscir.getSChannelInfo().getSChannelName(), profile.getSUserId(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                            }
                            cache.enqueue(fscir.getSChannelInfo().getSChannelpic());
                            cursor1.close();
                        }
                    } else {
                        // The owner case skips the admin-table refresh that the non-owner path
                        // performs.
                        LiveDataStore.updateChannelColumn(fscir.getSChannelInfo().getSChannelID(), "usertype", "Admin");
                    }

                    intent = new Intent(CallActions.friendSharedChannelInfoReq);
                    intent.putExtra("channelid", fscir.getSChannelInfo().getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 12) {
                    IamliveStreamingExtensionMessage.userStreamStartViewingRes usr = response.getstreamProtoResponseMessage().getStUserStreamStartViewingRes();
                    AppState.logger.info("Return code:" + usr.getRet());
                    if (usr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || usr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("userStreamStartViewingRessuccess");
                        intent.putExtra("streamid", usr.getSStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        // A failed start of viewing marks the viewer row offline with the local
                        // stop time before notifying listeners.
                        LiveDataStore.updateStreamViewersColumn(usr.getSStreamID(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersColumn(usr.getSStreamID(), "streamviewers_stoptime", String.valueOf(AppState.clock.now()));
                        intent = new Intent("userStreamStartViewingResfailure");
                        intent.putExtra("streamid", usr.getSStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 13) {
                    IamliveStreamingExtensionMessage.joinStreamOfferSdpToUserReq sr = response.getstreamProtoResponseMessage().getStJoinStreamOfferSdpToUserReq();
                    if (sr.getSStatus() == IamliveCommonMessage.retCodes.E_200_OK || sr.getSStatus() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("joinRoomAnswerSdpReqssuccess");
                        intent.putExtra("streamid", sr.getSStreamID());
                        intent.putExtra("sdp", sr.getSOfferSdp());
                        // Adds the local user number so the receiver can answer the offer without
                        // looking it up.
                        intent.putExtra("number", AppState.userNumber);
                    } else {
                        intent = new Intent("joinRoomAnswerSdpReqfailure");
                        intent.putExtra("streamid", sr.getSStreamID());
                    }
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 79) {
                    IamliveStreamingExtensionMessage.streamStartViewingStatusReq ssv = response.getstreamProtoResponseMessage().getStStreamStartViewingStatusReq();
                    AppState.logger.info("Status:" + ssv.getSStatus());
                    SocketConnection conn = new SocketConnection();
                    // Only acknowledged. The status is logged and nothing is stored or broadcast.
                    conn.sendRequest(encoder.streamStartViewingStatusRes(ssv.getSStreamID()));
                    return true;
                } else if (type.getNumber() == 44) {
                    IamliveStreamingExtensionMessage.addAdminsToChannelRes acr = response.getstreamProtoResponseMessage().getStAddAdminsToChannelRes();
                    AppState.logger.info("Return code:" + acr.getRet());
                    if (acr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || acr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.addAdminsToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.addAdminsToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 43) {
                    IamliveStreamingExtensionMessage.addAdminsToChannelReq acr = response.getstreamProtoResponseMessage().getStAddAdminsToChannelReq();
                    AppState.logger.info("addAdminsToChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    // The acknowledgement carries the channel owner's number taken from the
                    // request header, which is also passed on to the receiver.
                    conn.sendRequest(encoder.addAdminsToChannelRes(acr.getSChannelID(), acr.getStHdrs().getSMobNu()));

                    // Sent as an explicit broadcast to a receiver class resolved from the store.
                    // An unknown class name ends the branch with false after the acknowledgement
                    // has gone out.
                    Intent adminIntent = new Intent(CACommonService.context, Class.forName(LiveDataStore.getReceiverClassName(CSExplicitEvents.CSAddedAsAdminToChannel))).setAction(CSExplicitEvents.CSAddedAsAdminToChannel);
                    adminIntent.putExtra("channelid", acr.getSChannelID());
                    adminIntent.putExtra("adminmessage", acr.getSAddAdminMessage());
                    adminIntent.putExtra("channelownernumber", acr.getStHdrs().getSMobNu());
                    CACommonService.context.sendBroadcast(adminIntent);
                    return true;
                } else if (type.getNumber() == 94) {
                    IamliveStreamingExtensionMessage.acceptAdminToChannelRes acr = response.getstreamProtoResponseMessage().getStAcceptAdminToChannelRes();
                    AppState.logger.info("Return code:" + acr.getRet());
                    if (acr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || acr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.acceptAdminToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.acceptAdminToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 45) {
                    IamliveStreamingExtensionMessage.adminsAddedToChannelReq aacr = response.getstreamProtoResponseMessage().getStAdminsAddedToChannelReq();
                    AppState.logger.info("adminsAddedToChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.adminsAddedToChannelRes(aacr.getSChannelID()));

                    intent = new Intent(CallActions.adminsAddedToChannelReq);
                    intent.putExtra("channelid", aacr.getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    // Re-fetches channel info after the broadcast on the same connection. The
                    // reply, handled as type 56, rewrites the admin table and usertype.
                    conn.sendRequest(encoder.getChannelInfoReq(aacr.getSChannelID()));
                    return true;
                } else if (type.getNumber() == 48) {
                    IamliveStreamingExtensionMessage.delAdminsToChannelRes dacr = response.getstreamProtoResponseMessage().getStDelAdminsToChannelRes();
                    AppState.logger.info("Return code:" + dacr.getRet());
                    if (dacr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || dacr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.delAdminsToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.delAdminsToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 49) {
                    IamliveStreamingExtensionMessage.adminsDeletedToChannelReq adcr = response.getstreamProtoResponseMessage().getStAdminsDeletedToChannelReq();
                    AppState.logger.info("adminsDeletedToChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.adminsDeletedToChannelRes(adcr.getSChannelID()));


                    // All stored admins of the channel are dropped and the local user is reset to
                    // "public" before the re-fetch rebuilds both from the server.
                    LiveDataStore.deleteChannelAdmins(adcr.getSChannelID());
                    LiveDataStore.updateChannelColumn(adcr.getSChannelID(), "usertype", "public");

                    intent = new Intent(CallActions.adminsDeletedToChannelReq);
                    intent.putExtra("channelid", adcr.getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    conn.sendRequest(encoder.getChannelInfoReq(adcr.getSChannelID()));
                    return true;
                } else if (type.getNumber() == 53) {
                    IamliveStreamingExtensionMessage.adminExitedFromChannelReq aecr = response.getstreamProtoResponseMessage().getStAdminExitedFromChannelReq();
                    AppState.logger.info("adminExitedFromChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.adminExitedFromChannelRes(aecr.getSChannelID()));

                    // Unlike admin deletion, usertype is not reset here. The following channel
                    // info reply decides it, and it can only raise usertype to SubAdmin or Admin,
                    // not lower it.
                    LiveDataStore.deleteChannelAdmins(aecr.getSChannelID());

                    intent = new Intent(CallActions.adminExitedFromChannelReq);
                    intent.putExtra("channelid", aecr.getSChannelID());
                    intent.putExtra("exitnumber", aecr.getSExitNumber());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    // The re-fetch repopulates the admin table just cleared.
                    conn.sendRequest(encoder.getChannelInfoReq(aecr.getSChannelID()));
                    return true;
                } else if (type.getNumber() == 52) {
                    IamliveStreamingExtensionMessage.exitAdminFromChannelRes eafcr = response.getstreamProtoResponseMessage().getStExitAdminFromChannelRes();
                    AppState.logger.info("Return code:" + eafcr.getRet());
                    if (eafcr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || eafcr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.exitAdminFromChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.exitAdminFromChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 88) {
                    IamliveStreamingExtensionMessage.deleteChannelRes dcr = response.getstreamProtoResponseMessage().getStDeleteChannelRes();
                    AppState.logger.info("Return code:" + dcr.getRet());
                    if (dcr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || dcr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.deleteChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.deleteChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 89) {
                    IamliveStreamingExtensionMessage.channelDeletedToUserReq cdtu = response.getstreamProtoResponseMessage().getStChannelDeletedToUserReq();
                    AppState.logger.info("channelDeletedToUserReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.channelDeletedToUserRes(cdtu.getSChannelID()));

                    Cursor cursor = LiveDataStore.queryChannel(cdtu.getSChannelID());
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        cursor.getString(cursor.getColumnIndexOrThrow("usertype"));
                        cursor.getString(cursor.getColumnIndexOrThrow("ChannelName"));
                    }
                    cursor.close();

                    //clear the data of the channel
                    new ConnectClient();
                    // Failures while clearing local data are swallowed here so the deletion
                    // broadcast below always goes out.
                    try {
                        String channelid = "";
                        String imageid = "";
                        cursor = LiveDataStore.queryChannel(cdtu.getSChannelID());
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            channelid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelID"));
                            imageid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                            AppState.logger.info("Removing all related to channel id:" + channelid);

                            // The picture's image info is removed only when no stored profile
                            // still uses the same picture id.
                            Cursor cur = LiveDataStore.queryProfiles("allsProfilePicId", imageid);
                            if (cur.getCount() <= 0) {
                                LiveDataStore.deleteImageInfo("imageid", imageid);
                            }
                            cur.close();
                            // Every child table is cleared by the id read from the row. If the
                            // channel is not stored locally, nothing is deleted.
                            LiveDataStore.deleteChannelAdmins(channelid);

                            LiveDataStore.deleteChannelData(channelid);
                            LiveDataStore.deleteChannelSubscribers(channelid);
                            LiveDataStore.deleteChannelRatingComments(channelid);
                            LiveDataStore.deleteChannelStreams(channelid);
                        }
                        cursor.close();
                    } catch (Exception e) {
                    }

                    intent = new Intent(CallActions.channelDeletedToUserReq);
                    intent.putExtra("channelid", cdtu.getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 34) {
                    IamliveStreamingExtensionMessage.updateChannelInfoRes ucir = response.getstreamProtoResponseMessage().getStUpdateChannelInfoRes();
                    AppState.logger.info("Return code:" + ucir.getRet());
                    if (ucir.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ucir.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.updateChannelInfoRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("channelid", ucir.getSChannelID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                        SocketConnection conn = new SocketConnection();
                        // After a successful update the channel is re-read from the server so the
                        // local row picks up the new values through the type 56 branch.
                        conn.sendRequest(encoder.getChannelInfoReq(ucir.getSChannelID()));
                        return true;
                    } else {
                        intent = new Intent(CallActions.updateChannelInfoRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 58) {
                    IamliveStreamingExtensionMessage.blockUserToChannelRes bucr = response.getstreamProtoResponseMessage().getStBlockUserToChannelRes();
                    AppState.logger.info("Return code:" + bucr.getRet());
                    if (bucr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || bucr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.blockUserToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.blockUserToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 60) {
                    IamliveStreamingExtensionMessage.unBlockUserToChannelRes ubucr = response.getstreamProtoResponseMessage().getStUnBlockUserToChannelRes();
                    AppState.logger.info("Return code:" + ubucr.getRet());
                    if (ubucr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ubucr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.unBlockUserToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.unBlockUserToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 62) {
                    IamliveStreamingExtensionMessage.likeChannelRes lcr = response.getstreamProtoResponseMessage().getStLikeChannelRes();
                    AppState.logger.info("Return code:" + lcr.getRet());
                    if (lcr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || lcr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.likeChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.likeChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 64) {
                    IamliveStreamingExtensionMessage.giveRatingToChannelRes grcr = response.getstreamProtoResponseMessage().getStGiveRatingToChannelRes();
                    AppState.logger.info("Return code:" + grcr.getRet());
                    if (grcr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || grcr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.giveRatingToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.giveRatingToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 66) {
                    IamliveStreamingExtensionMessage.getRatingDetailsofChannelRes ucir = response.getstreamProtoResponseMessage().getStGetRatingDetailsofChannelRes();
                    AppState.logger.info("Return code:" + ucir.getRet());
                    if (ucir.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ucir.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getSOverallRating:" + ucir.getSOverallRating());
                        AppState.logger.info("getSOverallRating:" + ucir.getSNumberOf5StarRatings());
                        AppState.logger.info("getSOverallRating:" + ucir.getSNumberOf4StarRatings());
                        AppState.logger.info("getSOverallRating:" + ucir.getSNumberOf3StarRatings());
                        AppState.logger.info("getSOverallRating:" + ucir.getSNumberOf2StarRatings());
                        AppState.logger.info("getSOverallRating:" + ucir.getSNumberOf1StarRatings());
                        AppState.logger.info("numberofratings:" + ucir.getSTotalNumberOfRatings());
                        AppState.logger.info("numberofcomments:" + ucir.getSTotalNumberOfComments());

                        intent = new Intent(CallActions.getRatingDetailsofChannelRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("numberofratings", ucir.getSTotalNumberOfRatings());
                        intent.putExtra("numberofcomments", ucir.getSTotalNumberOfComments());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        intent = new Intent(CallActions.getRatingDetailsofChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 68) {
                    IamliveStreamingExtensionMessage.getRatingCommentsofChannelRes ucir = response.getstreamProtoResponseMessage().getStGetRatingCommentsofChannelRes();
                    AppState.logger.info("Return code:" + ucir.getRet());
                    if (ucir.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ucir.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getSChannelID:" + ucir.getSChannelID());
                        AppState.logger.info("getSTotalNumberOfPages:" + ucir.getSTotalNumberOfEntries());
                        // Bounded by the actual list size, so a short page cannot overrun.
                        int length = ucir.getSRatingCommentsList().size();
                        AppState.logger.info("getSPageSize:" + length);
                        for (int index = 0; index < length; index++) {
                            String cUserName = ucir.getSRatingComments(index).getSUserProfile().getSUserName();
                            String cRatingComment = ucir.getSRatingComments(index).getSRatingComment();
                            long cCommentTime = ucir.getSRatingComments(index).getSCommentTime();
                            String cUserid = ucir.getSRatingComments(index).getSUserProfile().getSUserId();
                            String cuserpicid = ucir.getSRatingComments(index).getSUserProfile().getSProfilePicId();
                            // The rating is stored as the enum's declaration index. Reordering the
                            // enum's constants changes what existing stored values mean.
                            String ccommentrating = String.valueOf(ucir.getSRatingComments(index).getSRating().ordinal());

                            // Rows are keyed by whatever the static activityName holds when this
                            // reply arrives. It is logged as the channel id, so it must name the
                            // channel that was requested.
                            LiveDataStore.insertRatingComment(activityName, cUserName, cRatingComment, cCommentTime, cUserid, cuserpicid, ccommentrating);
                            // Each commenter's picture is queued for transfer, one entry per
                            // comment.
                            cache.enqueue(cuserpicid);

                            AppState.logger.info("cChannelID:" + activityName);
                            AppState.logger.info("cUserName:" + cUserName);
                            AppState.logger.info("cRatingComment:" + cRatingComment);
                            AppState.logger.info("cCommentTime:" + cCommentTime);
                            AppState.logger.info("cUserid:" + cUserid);
                            AppState.logger.info("cuserpicid:" + cuserpicid);
                            AppState.logger.info("ccommentrating:" + ccommentrating);
                        }

                        intent = new Intent(CallActions.getRatingCommentsofChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        intent = new Intent(CallActions.getRatingCommentsofChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 70) {
                    IamliveStreamingExtensionMessage.getMyChannelNumberofSubscribersRes gmcnsr = response.getstreamProtoResponseMessage().getStGetMyChannelNumberofSubscribersRes();
                    AppState.logger.info("Return code:" + gmcnsr.getRet());
                    if (gmcnsr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || gmcnsr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getSTotalNumberOfSubscribers:" + gmcnsr.getSTotalNumberOfSubscribers());
                        intent = new Intent(CallActions.getMyChannelNumberofSubscribersRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("subscriberscount", gmcnsr.getSTotalNumberOfSubscribers());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        intent = new Intent(CallActions.getMyChannelNumberofSubscribersRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 72) {
                    IamliveStreamingExtensionMessage.getMyChannelSubscribersRes smcsr = response.getstreamProtoResponseMessage().getStGetMyChannelSubscribersRes();
                    AppState.logger.info("Return code:" + smcsr.getRet());
                    if (smcsr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || smcsr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        List<IamliveCommonMessage.sProfile> ssubscriberslist = smcsr.getSSubscriberProfilesList();
                        AppState.logger.info("Subscriber count:" + ssubscriberslist.size());
                        for (int index = 0; index < ssubscriberslist.size(); index++) {
                            // Subscribers are filed under the static activityKey as it stands when
                            // the reply arrives, not under an id from the reply.
                            LiveDataStore.insertChannelSubscriber(activityKey, "", ssubscriberslist.get(index).getSUserId(), ssubscriberslist.get(index).getSUserName(), ssubscriberslist.get(index).getSPresenceStatusMsg(), ssubscriberslist.get(index).getSProfilePicId());
                            cache.enqueue(ssubscriberslist.get(index).getSProfilePicId());

                            AppState.logger.info("Subscriber getSUserName:" + ssubscriberslist.get(index).getSUserName());
                            AppState.logger.info("Subscriber getSUserId:" + ssubscriberslist.get(index).getSUserId());
                            AppState.logger.info("Subscriber getSProfilePicId:" + ssubscriberslist.get(index).getSProfilePicId());
                            AppState.logger.info("Subscriber getSPresenceStatusMsg:" + ssubscriberslist.get(index).getSPresenceStatusMsg());
                        }

                        intent = new Intent(CallActions.getMyChannelSubscribersRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        intent = new Intent(CallActions.getMyChannelSubscribersRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 74) {
                    IamliveStreamingExtensionMessage.reportChannelAsSpamRes rcas = response.getstreamProtoResponseMessage().getStReportChannelAsSpamRes();
                    AppState.logger.info("Return code:" + rcas.getRet());
                    if (rcas.getRet() == IamliveCommonMessage.retCodes.E_200_OK || rcas.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.reportChannelAsSpamRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.reportChannelAsSpamRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 76) {
                    IamliveStreamingExtensionMessage.reportChannelAsIllegalRes rcair = response.getstreamProtoResponseMessage().getStReportChannelAsIllegalRes();
                    AppState.logger.info("Return code:" + rcair.getRet());
                    if (rcair.getRet() == IamliveCommonMessage.retCodes.E_200_OK || rcair.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.reportChannelAsIllegalRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.reportChannelAsIllegalRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 78) {
                    IamliveStreamingExtensionMessage.searchChannelRes scr = response.getstreamProtoResponseMessage().getStSearchChannelRes();
                    AppState.logger.info("Return code:" + scr.getRet());
                    if (scr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || scr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        List<IamliveStreamingExtensionMessage.channelInfo> channelinfo = scr.getSSearchChannelInfoList();
                        for (IamliveStreamingExtensionMessage.channelInfo cinfo : channelinfo) {
                            int isLivec = cinfo.getSIsLiveChannel() ? 1 : 0;

                            String imageid = "";
                            // Search results live in a separate table with "s"-prefixed columns,
                            // so searching never overwrites the subscribed channel rows.
                            Cursor cursor = LiveDataStore.querySearchedChannel(cinfo.getSChannelID());
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                // Read before the update so the image-info reconciliation below
                                // compares against the previous picture.
                                imageid = cursor.getString(cursor.getColumnIndexOrThrow("sChannelPicURL"));
                                ContentValues cv = new ContentValues();
                                cv.put("sChannelName", cinfo.getSChannelName());
                                cv.put("sChannelDescription", cinfo.getSChannelDescription());
                                cv.put("sChannelPicURL", cinfo.getSChannelpic());
                                cv.put("sLiveChannel", isLivec);
                                cv.put("ssubscribercount", cinfo.getSSubscribersCount());
                                cv.put("sLocation", "");
                                cv.put("sChannelCategory", cinfo.getSChannelCategory().getNumber());
                                cv.put("sChannelType", cinfo.getSChannelType().getNumber());
                                cv.put("sAverageRating", cinfo.getSOverAllRating());
                                cv.put("sNumberoflikes", cinfo.getSNumberOfLikes());
                                cv.put("sTime", Long.valueOf(AppState.clock.now()));
                                LiveDataStore.updateSearchedChannel(cinfo.getSChannelID(), cv);
                            } else {
                                LiveDataStore.insertSearchedChannel("public", cinfo.getSChannelID(), cinfo.getSChannelName(), cinfo.getSChannelDescription(), cinfo.getSChannelpic(), isLivec, cinfo.getSSubscribersCount(), cinfo.getSLocation(), cinfo.getSChannelCategory().getNumber(), cinfo.getSChannelType().getNumber(), cinfo.getSOverAllRating(), cinfo.getSNumberOfLikes(), ConnectClient.getServerTime());
                            }
                            cursor.close();

                            // usertype is set in the searched-channel table only. The admin
                            // profiles below go into the same channel admin table that the type 56
                            // branch uses.
                            String creatorid = cinfo.getSChannelOwnerProfile().getSUserId();
                            String mynumber = LiveDataStore.getProfileValue("sUserId");

                            if (!creatorid.equals(mynumber)) {
                                List<IamliveCommonMessage.sProfile> adminprofiles = cinfo.getSChannelAdminProfilesList();
                                for (IamliveCommonMessage.sProfile profile : adminprofiles) {
                                    String adminnumber = profile.getSUserId();
                                    if (mynumber.equals(adminnumber)) {
                                        LiveDataStore.updateSearchedChannelColumn(cinfo.getSChannelID(), "susertype", "SubAdmin");
                                        break;
                                    }
                                }
                            } else {
                                LiveDataStore.updateSearchedChannelColumn(cinfo.getSChannelID(), "susertype", "Admin");
                            }

                            List<IamliveCommonMessage.sProfile> adminprofiles = cinfo.getSChannelAdminProfilesList();
                            for (IamliveCommonMessage.sProfile profile : adminprofiles) {
                                Cursor cursor1 = LiveDataStore.queryChannelAdmin(cinfo.getSChannelID(), profile.getSUserId());
                                if (cursor1.getCount() > 0) {
                                    LiveDataStore.updateChannelAdmin(cinfo.getSChannelID(), cinfo.getSChannelName(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                                } else {
                                    LiveDataStore.insertChannelAdmin(cinfo.getSChannelID(), cinfo.getSChannelName(), profile.getSUserId(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                                }
                                cursor1.close();
                            }

                            // Same picture rule as the type 56 branch: an empty new picture
                            // deletes the old info, and a changed picture renames it only when the
                            // old one was non-empty.
                            String newimageid = cinfo.getSChannelpic();
                            if (newimageid.equals("")) {
                                AppState.logger.info("Removing profile image info");
                                LiveDataStore.deleteImageInfo("imageid", imageid);
                            } else {
                                if (!newimageid.equals(imageid)) {
                                    if (!imageid.equals("")) {
                                        AppState.logger.info("updating profile image info");
                                        LiveDataStore.updateImageInfo(imageid, "imageid", newimageid);
                                    }
                                }
                            }

                            if (!newimageid.equals("")) {
                                cache.enqueue(cinfo.getSChannelpic());
                            }

                            AppState.logger.info("getSChannelID:" + cinfo.getSChannelID());
                            AppState.logger.info("getSChannelName:" + cinfo.getSChannelName());
                            AppState.logger.info("getSChannelDescription:" + cinfo.getSChannelDescription());
                            AppState.logger.info("getSChannelType:" + cinfo.getSChannelType());
                            AppState.logger.info("getSChannelpic:" + cinfo.getSChannelpic());
                            AppState.logger.info("getSIsLiveChannel:" + cinfo.getSIsLiveChannel());
                            AppState.logger.info("getSSubscribersCount:" + cinfo.getSSubscribersCount());
                            AppState.logger.info("getSLocation:" + cinfo.getSLocation());
                            AppState.logger.info("getSOverAllRating:" + cinfo.getSOverAllRating());
                            AppState.logger.info("getSNumberOfLikes:" + cinfo.getSNumberOfLikes());
                            AppState.logger.info("getSStreamID:" + cinfo.getSStreamInfo().getSStreamID());
                            AppState.logger.info("getSUserId:" + cinfo.getSChannelOwnerProfile().getSUserId());
                            AppState.logger.info("getSUserName:" + cinfo.getSChannelOwnerProfile().getSUserName());
                            AppState.logger.info("getSPresenceStatusMsg:" + cinfo.getSChannelOwnerProfile().getSPresenceStatusMsg());
                            AppState.logger.info("getSProfilePicId:" + cinfo.getSChannelOwnerProfile().getSProfilePicId());

                            List<IamliveCommonMessage.sProfile> SChannelAdminProfilesList = cinfo.getSChannelAdminProfilesList();
                            for (int i = 0; i < SChannelAdminProfilesList.size(); i++) {
                                AppState.logger.info("getSChannelAdminProfilesList getSUserId:" + SChannelAdminProfilesList.get(i).getSUserId());
                                AppState.logger.info("getSChannelAdminProfilesList getSUserName:" + SChannelAdminProfilesList.get(i).getSUserName());
                                AppState.logger.info("getSChannelAdminProfilesList getSPresenceStatusMsg:" + SChannelAdminProfilesList.get(i).getSPresenceStatusMsg());
                                AppState.logger.info("getSChannelAdminProfilesList getSProfilePicId:" + SChannelAdminProfilesList.get(i).getSProfilePicId());
                            }

                        }
                        intent = new Intent(CallActions.searchChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.searchChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 36) {
                    IamliveStreamingExtensionMessage.shareChannelInfoToFriendsRes scir = response.getstreamProtoResponseMessage().getStShareChannelInfoToFriendsRes();
                    AppState.logger.info("Return code:" + scir.getRet());
                    if (scir.getRet() == IamliveCommonMessage.retCodes.E_200_OK || scir.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.shareChannelInfoToFriendsRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.shareChannelInfoToFriendsRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 40) {
                    IamliveStreamingExtensionMessage.subscribeToChannelRes subr = response.getstreamProtoResponseMessage().getStSubscribeToChannelRes();
                    AppState.logger.info("Return code:" + subr.getRet());
                    if (subr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || subr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.subscribeToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.subscribeToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 42) {
                    IamliveStreamingExtensionMessage.unSubscribeToChannelRes unr = response.getstreamProtoResponseMessage().getStUnSubscribeToChannelRes();
                    AppState.logger.info("Return code:" + unr.getRet());
                    if (unr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || unr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.unSubscribeToChannelRes);
                        intent.putExtra("RESULT", "success");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent(CallActions.unSubscribeToChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }

                } else if (type.getNumber() == 20) {
                    IamliveStreamingExtensionMessage.shareStreamRes ssr = response.getstreamProtoResponseMessage().getStShareStreamRes();
                    AppState.logger.info("Return code:" + ssr.getRet());
                    if (ssr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ssr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + ssr.getStreamID());
                        intent = new Intent("shareStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent("shareStreamResgfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }

                } else if (type.getNumber() == 82) {
                    IamliveStreamingExtensionMessage.getStreamViewersCountRes gsvcr = response.getstreamProtoResponseMessage().getStGetStreamViewersCountRes();
                    AppState.logger.info("Return code:" + gsvcr.getRet());
                    if (gsvcr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || gsvcr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getSViewersCount:" + gsvcr.getSViewersCount());
                        intent = new Intent("getStreamViewersCountRessuccess");
                        intent.putExtra("viewercount", gsvcr.getSViewersCount());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent("getStreamViewersCountResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else {
                    // Unrecognised types are only logged, and the method still returns true.
                    AppState.logger.info("Nothing");
                }

            }
        } catch (Exception e) {
            // Any exception in any branch lands here, including ClassNotFoundException from
            // Class.forName and index errors from indexed getters. Work already done in that
            // branch, such as rows written or acknowledgements sent, is not rolled back.
            e.printStackTrace();
            return false;
        }

        // Reached by every branch that does not return early, failure branches included. So true
        // means only that nothing threw, not that the server reported success.
        return true;
    }

    /**
     * Shared by all branches of this instance. Picture ids queued through cache and requests built
     * through encoder both go through these per-instance objects.
     */
    ProfileTransferQueue cache = new ProfileTransferQueue();
    Encoder encoder = new Encoder();
    int counter = 0;
    private ArrayList pendingEntries = new ArrayList<>();
    private ArrayList pendingIds = new ArrayList<>();

    /**
     * Turns every pending activity for the given channel into a chat message, when the
     * group-activity setting is 1, and then drops it from the shared static list. Matching
     * compares the long channel id directly.
     */
    public void removeChannelActivities(long channelid){
        try {
            LinkedList deleteActivities = new LinkedList();
            for (Object anActivity : pendingActivities) {
                PendingActivity pendingActivity = (PendingActivity) anActivity;
                if (channelid == pendingActivity.getChannelId()) {
                    // With the setting off, matching activities are still removed but leave no
                    // chat message.
                    if (LiveDataStore.getSettingValue("setings_enable_grp_activity_in_chat") == 1) {
                        LiveDataStore.insertChatMessage(UUID.randomUUID().toString(), pendingActivity.getChatId(), AppState.clock.now(), 6, 0, 1, pendingActivity.getMessage(), pendingActivity.getMessage(), 9, "", "", "", "", 0L, false, "", "", "", false);
                    }
                    // Matches are collected first and removed afterwards, because removing from
                    // pendingActivities while iterating it would throw
                    // ConcurrentModificationException.
                    deleteActivities.add(pendingActivity);
                }
            }
            for (Object deleteActivity : deleteActivities) {
                pendingActivities.remove((PendingActivity) deleteActivity);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
