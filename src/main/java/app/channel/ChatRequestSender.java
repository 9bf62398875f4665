/*
 * Builds client requests for a chat, calling and streaming server and hands each one to a socket.
 * Almost every public method encodes its arguments with Encoder, passes the bytes to
 * SocketConnection.sendRequest and returns that boolean, or false if anything throws. Some methods
 * first write shared state that response handling may read: AppState fields, LiveDataStore rows,
 * ChannelResponseHandler statics, and the pending block/unblock maps keyed by transaction id.
 * Login is two-step: saveLoginSettings stores credentials and calls loginWithPushToken, which
 * fetches the FCM token asynchronously before sending the login request. The chat senders map
 * integer message types to proto enums, and when editing they reuse the chat id of the stored
 * message.
 */
package app.channel;

import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage;
import com.calbelia.services.CACommonService;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.List;
import java.util.UUID;

import app.cache.SocketConnection;
import app.chat.LiveDataStore;
import app.state.AppState;
import app.state.CallMediaUtils;
import app.store.LocalStore;
import app.store.SessionStore;

public class ChatRequestSender {
    /**
     * Each sender instance creates its own connection and encoder, and every instance method below
     * sends through this pair, so a request needs no setup beyond constructing the sender.
     */
    SocketConnection connection = new SocketConnection();
    Encoder encoder = new Encoder();
    LocalStore localStore = new LocalStore();
    SessionStore sessionStore = new SessionStore();

    /**
     * Static so that saveLoginSettings, or any caller without an instance, can start login; the
     * method returns as soon as the token request is queued, before any login message is sent.
     */
    public static void loginWithPushToken(String randomId, String phoneNumber,String brandPin) {
        try {
            // getToken completes later on a callback, so this try only covers starting the
            // request; exceptions thrown inside onComplete are outside it.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            // A failed token fetch is reported to local listeners as a
                            // CSCLIENT_LOGIN_RESPONSE broadcast carrying RESULTCODE 12 and RESULT
                            // "failure", and no login request is sent in that case.
                            if (!task.isSuccessful()) {
                                AppState.logger.info("PushDevToken onFailure");
                                Intent intent = new Intent(CSEvents.CSCLIENT_LOGIN_RESPONSE);
                                intent.putExtra("RESULTCODE", 12);
                                intent.putExtra("RESULT", "failure");
                                LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                                return;
                            }
                            String token = task.getResult();
                            AppState.logger.info("PushDevToken onSuccess");
                            // A successful task with a null result is still turned into a login,
                            // with an empty token string in place of null.
                            if (token==null)
                            {
                                token="";
                            }

                            // The callback runs in a static context with no sender instance, so it
                            // builds a fresh encoder and connection just for this one login
                            // request.
                            Encoder encoder = new Encoder();
                            SocketConnection connection = new SocketConnection();
                            connection.sendRequest(encoder.LoginReq(randomId, phoneNumber, token,brandPin));
                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }



    /**
     * Typical shape of the methods in this class: the result is whatever sendRequest reports, and
     * any exception from encoding or sending is passed to ConnectClient.logException and turned
     * into false.
     */
    public boolean createUserChannel(String sName, String sDescription, String sPicurl, IamliveStreamingExtensionMessage.channelType channelType, String sPublicChannelName) {
        try {
            return connection.sendRequest(encoder.createUserChannelReq(sName,sDescription,sPicurl,channelType,sPublicChannelName));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }




    /**
     * The token identifies the channel whose subscriber count is requested; the count itself comes
     * back as a separate server response, not as this boolean.
     */
    public boolean getMyChannelSubscriberCount(String sToken) {
        try {
            return connection.sendRequest(encoder.getMyChannelNumberofSubscribersReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }




    /**
     * The call type is fixed to E_PSTNCALL and the end time is taken from AppState.clock at the
     * moment of sending; the 0 and empty string are fixed values for two of the encoder's
     * parameters.
     */
    public boolean endIncomingCall(String sToken, String sNumber, String session,String sDestination) {
        try {
            return connection.sendRequest(encoder.incomingCallEndReq(sToken, IamliveCommonClientServerMessage.callType.E_PSTNCALL,
                    sNumber,AppState.clock.now(),0,"",session,sDestination));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * The caller's number and the stream's destination identify which viewing session the server
     * should stop.
     */
    public boolean stopViewingUserStream(String sNumber, String sDestination) {
        try {
            return connection.sendRequest(encoder.userStreamStopViewingReq(sNumber,sDestination));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * The port arrives as a string but the encoder needs an int, so it is parsed here with a
     * fallback.
     */
    public boolean registerSipUser(String userId, String sPassword, String sServer, String port, String serverProtocol,long expTime) {
        try {
            // Default used when the port string cannot be parsed: "5060" gives 5060, while null,
            // "" or "abc" leave 8050.
            int iPort=8050;
            try
            {
                // A parse failure is swallowed on purpose so a bad port only changes the port
                // value, not the outcome of the registration.
                iPort=Integer.parseInt(port);

            }
            catch (Exception e)
            {}

            return connection.sendRequest(encoder.registerSipUserReq(userId,sPassword,sServer,iPort,serverProtocol,expTime));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * The rating summary is requested per channel token; star-filtered comment lists go through
     * getChannelRatingComments instead.
     */
    public boolean getChannelRatingDetails(String sToken) {
        try {
            return connection.sendRequest(encoder.getRatingDetailsofChannelReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Signup records the identity locally, derives a region from the phone number, persists both,
     * then sends the signup request.
     */
    public boolean signup(String randomId, String phoneNumber,String brandPin,boolean bWafb, CSConstants.CSCLIENT_OTPTYPE otpType,String sOtpURL) {
        try {
            // These AppState fields are set before any parsing or sending, so they hold the new
            // identity even when the request later fails.
            AppState.myNumber =phoneNumber;
            AppState.randomId =randomId;

            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // Fallback country code used for numbers without a '+' and for numbers the library
            // fails to parse.
            int countryCode=91;

            try
            {

                // Only international-form numbers are parsed; with an empty default region the
                // library must read the country code from the '+' prefix, so a number starting
                // "+44" yields 44.
                if(phoneNumber.contains("+"))
                {
                    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(phoneNumber, "");
                    countryCode = numberProto.getCountryCode();
                }
                else
                {
                    countryCode=91;
                }

            }

            catch(Exception e)
            {
                // Parse errors are printed and the fallback code is restored, so signup continues
                // instead of failing.
                e.printStackTrace();
                countryCode=91;
            }

            // The numeric country code is turned into a region code by libphonenumber and becomes
            // the app-wide default region stored in AppState.
            AppState.region =  phoneUtil.getRegionCodeForCountryCode(countryCode);
            AppState.logger.info("DEFAULT REGION:"+AppState.region);
            // Phone number, random id and region are persisted under settings keys so they remain
            // available after restart.
            LiveDataStore.updateSetting("setings_phoneNumber", AppState.myNumber);
            LiveDataStore.updateSetting("setings_randomid", AppState.randomId);
            LiveDataStore.updateSetting("setings_region", AppState.region);


            return connection.sendRequest(encoder.SignupReq(randomId, phoneNumber, brandPin,bWafb,otpType,sOtpURL));
        } catch (Exception e) {
            // Unlike most methods here, failure in signup returns false without logging the
            // exception.
            return false;
        }
    }


    /**
     * The viewer count for the stream identified by the token comes back asynchronously; this
     * boolean only reports whether the request was sent.
     */
    public boolean getStreamViewersCount(String sToken) {
        try {
            return connection.sendRequest(encoder.getStreamViewersCountReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }



    /**
     * The raw int direction is mapped to the proto enum before encoding, and the ICE candidates
     * and SDP lists are passed through unchanged.
     */
    public boolean sendIceCandidatesInIncomingCall(String sToken, String otherParty,List icelist,int sendDirection,List<String> sdpdata) {
        try {

            // Values 0, 1 and 2 map to unknown, to-server and from-server; any other value, for
            // example 7, keeps this E_TO_SERVER default.
            IamliveCommonMessage.sendDirection sendD = IamliveCommonMessage.sendDirection.E_TO_SERVER;

            if (sendDirection == 0) {
                sendD = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (sendDirection == 1) {
                sendD = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (sendDirection == 2) {
                sendD = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return connection.sendRequest(encoder.sendIceCandidatesInIncomingCallReq(sToken, otherParty,icelist,sendD,sdpdata));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * Liking is sent for the channel identified by the token; the shared send-and-log pattern
     * applies.
     */
    public boolean likeChannel(String sToken) {
        try {
            return connection.sendRequest(encoder.likeChannelReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }
    /**
     * Several admin numbers go in one request together with the channel description; removal in
     * delAdminsFromChannel takes a single string.
     */
    public boolean addAdminsToChannel(String admintype, String sNumber,List<String> sAdminNumbers,IamliveStreamingExtensionMessage.channelInfo channel) {
        try {
            return connection.sendRequest(encoder.addAdminsToChannelReq(admintype, sNumber,sAdminNumbers,channel));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * The group id selects which group's details the server returns; the log line marks that the
     * request was attempted.
     */
    public boolean pullMyGroupDetails(String sGroupID) {
        try {
            AppState.logger.info("pullMyGroupDetailsReq1");
            return connection.sendRequest(encoder.pullMyGroupDetailsReq(sGroupID));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * The friends list and the info list are passed to the encoder as given, so their contents
     * decide what each friend receives.
     */
    public boolean shareChannelInfoToFriends(String sToken,String sNumber,List<String> sFriends,List infoList) {
        try {

            return connection.sendRequest(encoder.shareChannelInfoToFriendsReq(sToken,sNumber,sFriends,infoList));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Sends the stream-side acknowledgement for ICE candidates, keyed only by the stream token.
     */
    public boolean sendStreamIceCandidatesResponse(String sToken) {
        try {

            return connection.sendRequest(encoder.sendIceCandidatesInStreamRes(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * The boolean tells the server whether the admin offer for this number is accepted or
     * declined.
     */
    public boolean acceptAdminToChannel(String admintype, String sNumber,boolean type) {
        try {
            return connection.sendRequest(encoder.acceptAdminToChannelReq(admintype, sNumber,type));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Answer-SDP acknowledgement for a stream; a failure here returns false without logging.
     */
    public boolean sendStreamAnswerSdpToUserResponse(String sToken) {
        try {
            return connection.sendRequest(encoder.sendstreamAnswerSdpToUserRes(sToken));

        }
        catch (Exception e)
        {
            // No logging on this path, unlike the neighbouring methods.
            return false;
        }

    }



    /**
     * All listed numbers are requested as admins of one group in a single message.
     */
    public boolean addAdminsToGroup(String sGroupID, List<String> sAdmins) {
        try {
            return connection.sendRequest(encoder.addAdminsToGroupReq(sGroupID,sAdmins));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * Subscription and unsubscribeFromChannel are symmetric requests keyed only by the channel
     * token.
     */
    public boolean subscribeToChannel(String sToken) {
        try {
            return connection.sendRequest(encoder.subscribeToChannelReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Same int-to-direction mapping as the incoming-call variant: 0 unknown, 1 to server, 2 from
     * server, anything else E_TO_SERVER.
     */
    public boolean sendIceCandidatesInCall(String sToken,List icelist,int sendDirection) {
        try {

            // The default covers out-of-range values, so callers passing, say, -1 still send to
            // the server.
            IamliveCommonMessage.sendDirection sendD = IamliveCommonMessage.sendDirection.E_TO_SERVER;

            if (sendDirection == 0) {
                sendD = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (sendDirection == 1) {
                sendD = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (sendDirection == 2) {
                sendD = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return connection.sendRequest(encoder.sendIceCandidatesInCallReq(sToken,icelist,sendD));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Unblocking a group sends one request for the id; an exception yields false with nothing
     * logged.
     */
    public boolean unblockGroup(String sGROUPID) {

        try
        {
            return connection.sendRequest(encoder.unBlockGroupReq(sGROUPID));

        }
        catch (Exception e)
        {
            return false;
        }
    }


    /**
     * Adds the media name and media list to the candidate set for a direct audio/video call.
     */
    public boolean sendIceCandidatesInDirectAVCall(String sToken,List icelist,int sendDirection,String media, List<String> listMedia) {
        try {

            // Direction mapping identical to the two methods above; unmatched values stay
            // E_TO_SERVER.
            IamliveCommonMessage.sendDirection sendD = IamliveCommonMessage.sendDirection.E_TO_SERVER;

            if (sendDirection == 0) {
                sendD = IamliveCommonMessage.sendDirection.E_UNKNOWN_SEND_DIRECTION;
            } else if (sendDirection == 1) {
                sendD = IamliveCommonMessage.sendDirection.E_TO_SERVER;
            } else if (sendDirection == 2) {
                sendD = IamliveCommonMessage.sendDirection.E_FROM_SERVER;
            }
            return connection.sendRequest(encoder.sendIceCandidatesInDirectAVCallReq(sToken,icelist,
                    sendD,media,listMedia));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * Counterpart of subscribeToChannel, using the same token key.
     */
    public boolean unsubscribeFromChannel(String sToken) {
        try {
            return connection.sendRequest(encoder.unSubscribeToChannelReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Unlike the other ICE senders, this one takes the proto direction enum directly, so no int
     * mapping is done.
     */
    public boolean sendIceCandidatesInStream(String sToken,List icelist,IamliveCommonMessage.sendDirection sendDirection) {
        try {

            return connection.sendRequest(encoder.sendIceCandidatesInStreamReq(sToken,icelist,sendDirection));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Blocking and unblocking both record the target number under a fresh transaction id before
     * sending.
     */
    public boolean unblockNumber(String sNumber) {

        try
        {
            // The random id travels with the request, which lets the reply be matched back to this
            // number.
            long sTrxnID=ConnectClient.randomId();
            // The map entry is added before the send, keyed by the id as a decimal string, for
            // example id 12345 under "12345".
            AppState.pendingUnblockNumbers.put(String.valueOf(sTrxnID),sNumber);
            return connection.sendRequest(encoder.unblockNumReq(sNumber,sTrxnID));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * The profile request is tied to a fresh transaction id that is also written to the local
     * profile row, and optionally to ChannelResponseHandler.
     */
    public boolean getProfile(String sNumber,boolean bTrxnID) {

        try
        {
            // A new id for every call, so repeated lookups of the same number carry different ids.
            long sTrxnID=ConnectClient.randomId();
            if(bTrxnID)
            {
                // Only when the caller asks does this id become
                // ChannelResponseHandler.lastChannelTime.
                ChannelResponseHandler.lastChannelTime=sTrxnID;
            }

            // An existing contact row only has its stored transaction id replaced; a missing
            // number gets a new profile row holding the id and empty profile fields.
            Cursor c2 = LiveDataStore.queryTableByColumn("allsmobilenumber", sNumber);
            if(c2.getCount()>0)
            {
                LiveDataStore.updateContactField(sNumber,"allstrxnid", String.valueOf(sTrxnID));
            }
            else
            {
                LiveDataStore.saveAllProfile(String.valueOf(sTrxnID), sNumber, "","","","");
            }
            // The cursor is closed before sending, so the request goes out only after the local
            // row has been written.
            c2.close();

            return connection.sendRequest(encoder.getProfileReq(sNumber,sTrxnID));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Only the proposed name is sent; availability comes back as a separate server response.
     */
    public boolean checkUserChannelNameAvailability(String sName) {

        try
        {
            return connection.sendRequest(encoder.userChannelNameAvailabilityReq(sName));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * All search filters and the paging window (from_index, count) are passed to the encoder
     * unchanged, so any filtering happens on the server.
     */
    public boolean searchChannel(String name,boolean bsearchInsideChannel,boolean bsearchSubscriedChannel,
                                 boolean bsearchPublicChannel,boolean bsearchSharedChannel, String superBroadcastChannelID,
                                 int noOfSubscribers, IamliveStreamingExtensionMessage.channelCategory channelCategory,
                                 IamliveStreamingExtensionMessage.channelType channelType,boolean avg,boolean sub_count,
                                 int from_index, int count) {
        try {

            return connection.sendRequest(encoder.searchChannelReq(name,bsearchInsideChannel,bsearchSubscriedChannel,
                    bsearchPublicChannel,bsearchSharedChannel,superBroadcastChannelID,noOfSubscribers,channelCategory,
                    channelType,avg,sub_count,from_index,count));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Viewing starts with just the stream token; a failure returns false without logging.
     */
    public boolean startViewingUserStream(String sToken) {
        try {
            return connection.sendRequest(encoder.userStreamStartViewingReq(sToken));

        }
        catch (Exception e)
        {
            return false;
        }

    }


    /**
     * Presence is requested for the whole list in one message; an exception returns false with
     * nothing logged.
     */
    public boolean getPresence(List<String> sendinglist) {
        try {

            return connection.sendRequest(encoder.getPresenceReq(sendinglist));

        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * The stream is marked offline locally and its stop time is recorded before the stop request
     * is sent.
     */
    public boolean stopUserStream(String sToken) {
        try {
            AppState.logger.info("Setting offline");
            // The local status is updated first, so the row shows offline even if the send later
            // fails.
            LiveDataStore.updateStreamViewersColumn(sToken, "streamviewers_streamstatus", "offline");
            AppState.logger.info("Setting offline1");
            // One clock reading is stored locally and sent to the server, so both sides use the
            // same stop time.
            long sStopTime=AppState.clock.now();
            LiveDataStore.updateStreamViewersColumn(sToken, "streamviewers_stoptime", String.valueOf(sStopTime));
            return connection.sendRequest(encoder.userStreamStopReq(sToken, sStopTime));
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }

    }
    /**
     * The number list and the selected option are passed straight to the encoder.
     */
    public boolean sendAddNumber(List<String> phones, int optionSelected) {
        try {

            return connection.sendRequest(encoder.sendAddNumberReq(phones,optionSelected));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }
    /**
     * The boolean flag is forwarded to the encoder; a failure returns false without logging.
     */
    public boolean resendActivationCode(boolean bWana) {
        try {

            return connection.sendRequest(encoder.reSendActivationCodeReq(bWana));

        }
        catch (Exception e)
        {
            return false;
        }
    }


    /**
     * Mirror of unblockNumber, recording into pendingBlockNumbers instead.
     */
    public boolean blockNumber(String sNumber) {

        try
        {
            long sTrxnID=ConnectClient.randomId();
            // Keyed by the transaction id string, so the reply can name which number was blocked.
            AppState.pendingBlockNumbers.put(String.valueOf(sTrxnID),sNumber);
            return connection.sendRequest(encoder.blockNumReq(sNumber,sTrxnID));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * iStartIdx and iMaxCount form a paging window, for example 0 and 20 for the first twenty
     * viewers.
     */
    public boolean getStreamViewingUsers(String sToken,int iStartIdx,int iMaxCount) {
        try {
            return connection.sendRequest(encoder.streamViewingUsersReq(sToken,iStartIdx,iMaxCount));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * The boolean chooses hold (true) or resume (false) for the direct call in this session.
     */
    public boolean holdUnholdDirectAVCall(String sToken, IamliveCommonClientServerMessage.callType callType,
                                          String session,boolean hold) {
        try {
            return connection.sendRequest(encoder.directAVCallHoldUnHoldReq(sToken, callType,session,hold));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Removes a single admin string from the group, unlike addAdminsToGroup, which takes a list.
     */
    public boolean delAdminsFromGroup(String sGroupID, String sAdmins) {
        try {
            return connection.sendRequest(encoder.delAdminsToGroupReq(sGroupID,sAdmins));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Sends a group chat message without media; when edit names a stored chat id the message is
     * sent as an edit of that chat.
     */
    public boolean sendGroupChatMessage(String number, String DestinationId, int message_type,
                                        String replyid, String edit,String data, String text, boolean asDocument) {
        // New messages get a random UUID; in the edit path this value is replaced by the stored
        // row's id.
        String chatid=UUID.randomUUID().toString();
        try {
            // A non-empty edit value means an edit; if no stored chat matches it, the method
            // returns false and sends nothing. A null edit throws here and also ends in false.
            if (!edit.equals("")) {
                Cursor c3 = LiveDataStore.queryChatsByColumn("chat_id", edit);
                if (c3.getCount() > 0) {

                    c3.moveToNext();
                    chatid = c3.getString(c3.getColumnIndexOrThrow("chat_id"));
                    // The stored message is flagged as edited and an edit-history entry is added
                    // before the edit request goes out.
                    LiveDataStore.updateChatInt(chatid, "chat_isedit",1);

                    LiveDataStore.insertChatEditHistory(chatid, DestinationId);

                } else {
                    c3.close();
                    return false;
                }
                c3.close();

            }
            // Codes 0 to 8 and 16 map to proto chat types; any other code, for example 9, stays
            // E_TEXTPLAIN.
            IamLiveProto.chatType chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            if (message_type == 0) {
                chatMsgType = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (message_type == 1) {
                chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (message_type == 2) {
                chatMsgType = IamLiveProto.chatType.E_TEXTHTML;
            } else if (message_type == 3) {
                chatMsgType = IamLiveProto.chatType.E_LOCATION;
            } else if (message_type == 4) {
                chatMsgType = IamLiveProto.chatType.E_IMAGE;
            } else if (message_type == 5) {
                chatMsgType = IamLiveProto.chatType.E_VIDEO;
            } else if (message_type == 6) {
                chatMsgType = IamLiveProto.chatType.E_CONTACT;
            } else if (message_type == 7) {
                chatMsgType = IamLiveProto.chatType.E_DOCUMENT;
            } else if (message_type == 8) {
                chatMsgType = IamLiveProto.chatType.E_AUDIO;
            }
            else if (message_type == 16) {
                chatMsgType = IamLiveProto.chatType.E_ANNOUNCEMENTS;
            }

            // The four empty strings fill the media, path, thumbnail and application-id slots that
            // sendGroupChatMessageWithOptions fills with real values.
            return connection.sendRequest(encoder.sendGroupChatReq(chatid, number, DestinationId,
                    AppState.clock.now(), chatMsgType,
                    "", "", "", "", replyid, edit,data,text,asDocument));
        } catch (Exception e) {
            // Any failure, including a bad cursor column, returns false with no logging.
            return false;
        }
    }


    /**
     * The caller supplies the transaction id here rather than this class generating one.
     */
    public boolean reportChannelAsIllegal(String sToken, String reason,long sTrxnID) {

        try
        {
            return connection.sendRequest(encoder.reportChannelAsIllegalReq(sToken,reason,sTrxnID));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * sEndCallType is passed through as text; its allowed values are decided by the encoder and
     * the server.
     */
    public boolean endCall(String sToken, String session,String sEndCallType) {
        try {
            return connection.sendRequest(encoder.callEndReq(sToken, session,sEndCallType));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Group variant that carries media fields and takes the chat id from the caller instead of
     * generating one.
     */
    public boolean sendGroupChatMessageWithOptions(String sChatID, String number, String DestinationId, int message_type,
                                        String mediadata, String mediapath, String media_thumb_path, String sApplicationID,
                                                   String replyid, String edit,String data, String text,boolean isDocument) {
        // The caller's id is used unless an edit target is found, in which case the stored row's
        // id replaces it.
        String chatid=sChatID;
        try {
            // Edit handling identical to sendGroupChatMessage: a missing target returns false
            // without sending.
            if (!edit.equals("")) {
                Cursor c3 = LiveDataStore.queryChatsByColumn("chat_id", edit);
                if (c3.getCount() > 0) {

                    c3.moveToNext();
                    chatid = c3.getString(c3.getColumnIndexOrThrow("chat_id"));
                    LiveDataStore.updateChatInt(chatid, "chat_isedit",1);

                    LiveDataStore.insertChatEditHistory(chatid, DestinationId);

                } else {
                    c3.close();
                    return false;
                }
                c3.close();

            }
            // This mapping covers codes 0 to 8 only; any other code, including 16, is sent as
            // E_TEXTPLAIN.
            IamLiveProto.chatType chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            if (message_type == 0) {
                chatMsgType = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (message_type == 1) {
                chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (message_type == 2) {
                chatMsgType = IamLiveProto.chatType.E_TEXTHTML;
            } else if (message_type == 3) {
                chatMsgType = IamLiveProto.chatType.E_LOCATION;
            } else if (message_type == 4) {
                chatMsgType = IamLiveProto.chatType.E_IMAGE;
            } else if (message_type == 5) {
                chatMsgType = IamLiveProto.chatType.E_VIDEO;
            } else if (message_type == 6) {
                chatMsgType = IamLiveProto.chatType.E_CONTACT;
            } else if (message_type == 7) {
                chatMsgType = IamLiveProto.chatType.E_DOCUMENT;
            } else if (message_type == 8||message_type==8) {
                chatMsgType = IamLiveProto.chatType.E_AUDIO;
            }
            // Media data, path, thumbnail path and application id fill the slots that the plain
            // variant leaves empty.
            return connection.sendRequest(encoder.sendGroupChatReq(chatid, number, DestinationId, AppState.clock.now(), chatMsgType,
                    mediadata, mediapath,media_thumb_path,sApplicationID, replyid, edit,data,text,isDocument));

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * All channel fields, including the thumbnail URL, are sent together in a single update.
     */
    public boolean updateChannelInfo(String sToken, String sName, String sDescription, IamliveStreamingExtensionMessage.channelType channeType,String sThumurl) {
        try {
            return connection.sendRequest(encoder.updateChannelInfoReq(sToken, sName, sDescription,channeType,sThumurl));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Title, description and original sender are sent together for the group; a failure returns
     * false without logging.
     */
    public boolean sendEditGroup(String GroupId,String title,String discription,String originsender) {

        try {
            return connection.sendRequest(encoder.sendEditGroupRequest(GroupId, title,discription,originsender));

        } catch (Exception e) {

            return false;
        }
    }


    /**
     * Takes no arguments; the server works out the group list from the session.
     */
    public boolean pullMyGroupList() {
        try {
            return connection.sendRequest(encoder.pullMyGroupListReq());

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Hold/resume for a regular call session; the direct-call variant also takes a call type.
     */
    public boolean holdUnholdCall(String sToken, String session,boolean hold) {
        try {
            return connection.sendRequest(encoder.callHoldUnHoldReq(sToken, session,hold));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * The read-receipt choice is saved locally as 1 or 0 before the privacy options are sent.
     */
    public boolean setChatPrivacyConfig(CSConstants.CSCHAT_PRIVACY_CONTROL_OPTIONS privacyOption,
                                        CSConstants.CSCHAT_PRIVACY_CONTROL_OPTIONS policyOption, CSConstants.CSCHAT_PRIVACY_CONTROL_OPTIONS dpOption,boolean readrecepit) {
        try {

            if(readrecepit)
            {
                LiveDataStore.updateSettingsColumn("setings_chatprivacy_readrecipts",1);
            }
            else
            {
                LiveDataStore.updateSettingsColumn("setings_chatprivacy_readrecipts",0);
            }


            // Each CSConstants option is converted by its ordinal, so ordinal 2 becomes proto
            // value 2; the two enums must be declared in the same order for this to hold.
            return connection.sendRequest(encoder.setUserConfigReq
                    (IamliveCommonMessage.controlOptions.forNumber(privacyOption.ordinal()),
                            IamliveCommonMessage.controlOptions.forNumber(policyOption.ordinal()),
                            IamliveCommonMessage.controlOptions.forNumber(dpOption.ordinal()), readrecepit));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Members are added as a list in one request; failures return false without logging.
     */
    public boolean addContactsToGroup(String sGID,List<String> sMembers) {
        try {

            return connection.sendRequest(encoder.sendAddContactsToGroupReq(sGID,sMembers));

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * The sender's profile builder travels with the message so the chat can carry the sender's
     * profile details.
     */
    public boolean sendChatInStream(IamliveCommonMessage.sProfile.Builder allsprofile, String sStreamToken, String chatmessage) {
        try {
            return connection.sendRequest(encoder.sendChatInStreamReq(allsprofile, sStreamToken, chatmessage));
        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * newValue is the group id; allow picks the group type and the request is sent only when the
     * current user is an admin of the group.
     */
    public boolean setGroupPermissions(String newValue,boolean allow) {

        try {
            String sGroupID=newValue;
            // allow true keeps E_PERMANANT, while false switches to E_NOTIFICATION.
            IamLiveProto.groupType userType=IamLiveProto.groupType.E_PERMANANT;

            if(!allow)
            {
                userType=IamLiveProto.groupType.E_NOTIFICATION;
            }


            // The lookup is made with AppState.myNumber, so it checks the logged-in user's own
            // role. A missing row, or a null role that throws, both end in false.
            Cursor c2=LiveDataStore.queryGroupContact(sGroupID,AppState.myNumber);
            AppState.logger.info("setGroupPermissionsReq: allow"+allow);
            AppState.logger.info("setGroupPermissionsReq: getCount"+c2.getCount());
            AppState.logger.info("setGroupPermissionsReq: sGroupID"+sGroupID);


            // Only the exact, case-sensitive roles "Admin" and "SubAdmin" send the request; any
            // other role, or no row, falls through to false.
            if(c2.getCount()>0)
            {
                c2.moveToNext();
                String contactRole= c2.getString(c2.getColumnIndexOrThrow("grouprole"));
                AppState.logger.info("setGroupPermissionsReq: role"+contactRole);
                if(contactRole.equals("Admin")||contactRole.equals("SubAdmin"))
                {
                    // Closed here because the return on the next line leaves the method before the
                    // close further down.
                    c2.close();
                    return connection.sendRequest(encoder.setGroupPermissionsReq(sGroupID,userType));
                }
            }
            c2.close();

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // Reached when the role check fails; callers cannot tell this apart from a send failure.
        return false;
    }

    /**
     * Blocking sends only the group id; a failure returns false without logging.
     */
    public boolean blockGroup(String sGroupID) {
        try
        {
            return connection.sendRequest(encoder.blockGroupReq(sGroupID));
        }
        catch (Exception e)
        {
            return false;

        }
    }


    /**
     * The whole number list is checked in one request; which numbers use the app comes back as a
     * server response.
     */
    public boolean checkAppContacts(List<String> numbers) {
        try {
            return connection.sendRequest(encoder.isAppContactReq(numbers));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Paging works as in getStreamViewingUsers: a start index plus a count.
     */
    public boolean getChannelSubscribers(String sToken, int iStartIdx, int iCount) {
        try {
            return connection.sendRequest(encoder.getMyChannelSubscribersReq(sToken,iStartIdx,iCount));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Deletion is requested with only the channel token.
     */
    public boolean deleteChannel(String sToken) {
        try {
            return connection.sendRequest(encoder.deleteChannelReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * The int rating filter is converted with toChannelRating before encoding, for example 4
     * becomes E_FOUR_STAR_CHANNEL_RATING.
     */
    public boolean getChannelRatingComments(String sToken, int ratingType, int iStartIdx, int iCount) {
        try {

            return connection.sendRequest(encoder.getRatingCommentsofChannelReq(sToken,toChannelRating(ratingType),iStartIdx,iCount));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Removes one contact string from the group; a failure returns false without logging.
     */
    public boolean deleteContactsFromGroup(String sGID,String contact) {
        try {

            return connection.sendRequest(encoder.sendDeleteContactsToGroupReq(sGID,contact));

        } catch (Exception e) {

            return false;
        }
    }


    /**
     * The rating int goes through the same conversion, and the caller supplies the transaction id.
     */
    public boolean giveRatingToChannel(String sToken, int ratingType, String sComments,long trxnID) {
        try {

            return connection.sendRequest(encoder.giveRatingToChannelReq(sToken,toChannelRating(ratingType),sComments,trxnID));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Spam reports take the same arguments as reportChannelAsIllegal but use a different encoder
     * request.
     */
    public boolean reportChannelAsSpam(String sToken, String reason,long sTrxnID) {

        try
        {
            return connection.sendRequest(encoder.reportChannelasSpamReq(sToken,reason,sTrxnID));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }


    /**
     * Converts a star count to the proto rating: 0 gives unknown, and 1 to 5 give the matching
     * star value.
     */
    public IamliveStreamingExtensionMessage.channelRating toChannelRating(int ratingType)
    {
        // Starting value, and also the result if the mapping below were to throw.
        IamliveStreamingExtensionMessage.channelRating channelRating= IamliveStreamingExtensionMessage.channelRating.E_UNKNOWN_CHANNEL_RATING;

        try {
            if(ratingType==0)
            {
                channelRating= IamliveStreamingExtensionMessage.channelRating.E_UNKNOWN_CHANNEL_RATING;
            }
            else if(ratingType==1)
            {
                channelRating= IamliveStreamingExtensionMessage.channelRating.E_ONE_STAR_CHANNEL_RATING;
            }
            else if(ratingType==2)
            {
                channelRating= IamliveStreamingExtensionMessage.channelRating.E_TWO_STAR_CHANNEL_RATING;
            }
            else if(ratingType==3)
            {
                channelRating= IamliveStreamingExtensionMessage.channelRating.E_THREE_STAR_CHANNEL_RATING;
            }
            else if(ratingType==4)
            {
                channelRating= IamliveStreamingExtensionMessage.channelRating.E_FOUR_STAR_CHANNEL_RATING;
            }
            else if(ratingType==5)
            {
                channelRating= IamliveStreamingExtensionMessage.channelRating.E_FIVE_STAR_CHANNEL_RATING;
            }
            else
            {
                // any other value falls back to one star
                channelRating= IamliveStreamingExtensionMessage.channelRating.E_ONE_STAR_CHANNEL_RATING;
            }
        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
        }

        return channelRating;

    }

    /**
     * Only calltype 2 selects video; 1, 0 and anything else are sent as a voice call.
     */
    public boolean endDirectAudioVideoCall(String sToken, int calltype, String session,long duration,int contactype,String receivedBytes,String sentBytes,String sEndCallType) {
        try {
            // Duration, contact type and the byte counts are forwarded as given; the byte counts
            // travel as strings.
            IamliveCommonClientServerMessage.callType callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (calltype == 1) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (calltype == 2) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }

            return connection.sendRequest(encoder.directAudioVideoCallEndReq(sToken, callTypeVal,
                    session,duration,contactype,receivedBytes,sentBytes,sEndCallType));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Takes a single admin string, unlike addAdminsToChannel, which takes a list and the channel
     * info.
     */
    public boolean delAdminsFromChannel(String admintype, String sNumber,String sAdminNumbers) {
        try {
            return connection.sendRequest(encoder.delAdminsToChannelReq(admintype, sNumber,sAdminNumbers));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Same calltype rule as the end and start methods: 2 means video, all other values mean voice.
     */
    public boolean answerDirectAudioVideoCall(String sToken, int calltype, String session,String sDeviceID,long queuelogid,boolean video,String sigpayload,String caller_number) {
        try {
            IamliveCommonClientServerMessage.callType callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (calltype == 1) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (calltype == 2) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }
            // Device id, queue log id, the video flag, the signalling payload and the caller
            // number all go into the answer message.
            return connection.sendRequest(encoder.directAudioVideoCallAnswerReq(sToken, callTypeVal,
                    session,sDeviceID,queuelogid,video,sigpayload,caller_number));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }



    /**
     * Sends an outgoing SMS under a fresh UUID, attaching the contact's display name.
     */
    public boolean sendSms(String number, String body, String mobileNumber, String msgID) {
        try {

            boolean bAutoApphd=false;
            String sAutoApphd="";
            // A non-null, non-empty msgID marks the SMS as auto-sent and carries that id;
            // otherwise the flag stays false with an empty id.
            if(msgID!=null&&!msgID.equals(""))
            {
                bAutoApphd=true;
                sAutoApphd=msgID;

            }

            // The display name is looked up from local contacts by the destination number before
            // encoding.
            String displayname=LiveDataStore.getContactName2(number);
            // Each SMS gets a new random id and the current clock time, and is always marked
            // E_OUTGOING.
            return connection.sendRequest( encoder.sendsmsReq(UUID.randomUUID().toString(), number,
                    mobileNumber, AppState.clock.now(), IamliveCommonClientServerMessage.requestDirection.E_OUTGOING,body,bAutoApphd,sAutoApphd,"",displayname));


        } catch (Exception e) {
            // Printed rather than passed to ConnectClient.logException; the result is false either
            // way.
            e.printStackTrace();
            return false;
        }
    }




    /**
     * Starts a call through a queue or broadcast address; the signalling payload and device id are
     * passed through.
     */
    public boolean startCall(String sToken, int calltype, String otherparty, String sigpayload, String broadcastAddress, boolean sendtocaller, String from, String queueName,String sDeviceId) {

        try {
            // Only calltype 2 changes the type to video; every other value is a voice call.
            IamliveCommonClientServerMessage.callType callTypeVal= IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (calltype == 2) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }

            return connection.sendRequest(encoder.callStartReq(sToken, callTypeVal, otherparty, sigpayload, broadcastAddress, sendtocaller, from, queueName,sDeviceId));
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }

    }
    /**
     * The same method serves direct and group chats, since the second argument may be a group id
     * or a token.
     */
    public boolean sendTyping(String number, String sGroupidOrToken, boolean state) {
        try {
            return  connection.sendRequest(encoder.isTypingReq(number,sGroupidOrToken, state));
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Forwarding details and the caller-is-calling flag are passed as given; calltype follows the
     * 1 voice, 2 video rule with voice as the default.
     */
    public boolean startDirectAudioVideoCall(String sToken, int calltype, String session, String sDEstination,boolean calleriscalling,long trxnID,boolean forward,String foward_to,String forward_from) {
        try {
            IamliveCommonClientServerMessage.callType callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (calltype == 1) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (calltype == 2) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }

            return connection.sendRequest(encoder.directAudioVideoCallStartReq(sToken, callTypeVal,
                    session,sDEstination,calleriscalling,trxnID,forward,foward_to,forward_from));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Sends the ringing notice for a direct call, using the same calltype mapping.
     */
    public boolean sendDirectAudioVideo180Ringing(String sToken, int calltype, String session, boolean calleriscalling) {
        try {
            IamliveCommonClientServerMessage.callType callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            if (calltype == 1) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VOICECALL;
            } else if (calltype == 2) {
                callTypeVal = IamliveCommonClientServerMessage.callType.E_VIDEOCALL;
            }

            return connection.sendRequest(encoder.directAudioVideoCall180RingingReq(sToken, callTypeVal,
                    session,calleriscalling));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * The argument is the group identifier; a failure returns false without logging.
     */
    public boolean deleteGroup(String contact) {


        try {
            return connection.sendRequest(encoder.sendDeleteGroupRequest(contact));

        } catch (Exception e) {

            return false;
        }
    }


    /**
     * mediaon switches the given media type on or off within the session.
     */
    public boolean toggleDirectAVCallMedia(String sToken, IamLiveProto.mediaType sMedia, String session,
                                           boolean mediaon) {
        try {
            return connection.sendRequest(encoder.directAVCallMediaOnOffReq(sToken, sMedia,session,mediaon));
        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Sends a read receipt for a one-to-one chat, preceded by a delivery receipt when the message
     * has not been delivered yet.
     */
    public boolean markChatRead(String  Number, String id) {
        try
        {
            // The stored message is looked up by its chat id to decide whether delivery still has
            // to be reported.
            Cursor c2 = LiveDataStore.queryChatsByColumn("chat_id", id );


            if(c2.getCount()>0)
            {
                c2.moveToNext();
                int status=c2.getInt(c2.getColumnIndexOrThrow("status"));
                int isSender=c2.getInt(c2.getColumnIndexOrThrow("isSender"));
                // Only received messages (isSender 0) with status below 3 first get a delivery
                // receipt: status 1 sends delivery then read, status 3 sends read only.
                if(status<3&&isSender==0)

                {
                    String destination = Number;

                    long timestamp =  AppState.clock.now();

                    // The result of this delivery send is ignored, so the method's return value
                    // reflects only the read receipt.
                    connection.sendRequest(encoder.sendChatDeliveryRequest(destination, id, timestamp ));

                    AppState.logger.info("TEST IGNORING SENDING OWN");

                }

            }

            // The read receipt below is sent even when no stored message matched the id.
            c2.close();


            // The read time is a new clock reading, separate from the delivery timestamp sent
            // above.
            return connection.sendRequest(encoder.chatReadReq(Number,  id, AppState.clock.now()));

        }
        catch (Exception e)
        {
            return false;

        }
    }

    /**
     * Acknowledges the other side's hold or resume on a direct call, echoing its call type and
     * session.
     */
    public boolean acknowledgeDirectAVCallHoldUnHold(String sToken, IamliveCommonClientServerMessage.callType callType,String session,boolean hold) {
        try {
            return connection.sendRequest(encoder.directAVCallHoldUnHoldAckReq(sToken, callType,session,hold));
        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Deletion is requested with only the number.
     */
    public boolean deleteNumber(String sNumber) {

        try
        {

            return connection.sendRequest(encoder.deleteNumReq(sNumber));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Every status field is supplied by the caller and forwarded unchanged.
     */
    public boolean sendSmsStatus(String profileNumber, IamliveCommonClientServerMessage.smsStatusType statustype, String callerId, String mobilenumber, long time, IamliveCommonClientServerMessage.requestDirection direction, String payload,String autoMsgId) {
        try {
            return connection.sendRequest( encoder.sendsmsStatusReq(profileNumber, statustype, callerId, mobilenumber,
                    time, direction,payload,autoMsgId));

        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Group version of markChatRead, with the delivery receipt built from the stored row's group
     * id, chat id, time and sender.
     */
    public boolean markGroupChatRead(String Number, String id) {
        try {
            Cursor c2 = LiveDataStore.queryChatsByColumn("chat_id", id );


            if(c2.getCount()>0)
            {
                c2.moveToNext();
                int status=c2.getInt(c2.getColumnIndexOrThrow("status"));
                int isSender=c2.getInt(c2.getColumnIndexOrThrow("isSender"));
                // Unlike markChatRead, the delivery receipt uses values from the stored row rather
                // than the Number argument.
                String number = c2.getString(c2.getColumnIndexOrThrow("destination_groupid"));
                String chat_id = c2.getString(c2.getColumnIndexOrThrow("chat_id"));
                long timestamp= c2.getLong(c2.getColumnIndexOrThrow("time"));
                String groupchatsender= c2.getString(c2.getColumnIndexOrThrow("groupchatsender"));
                // Same rule as the one-to-one case: a received message below status 3 gets a
                // delivery receipt, whose send result is ignored.
                if(status<3&&isSender==0)

                {
                    connection.sendRequest(
                            encoder.sendGroupChatDeliveryRequest(number, chat_id, timestamp,groupchatsender));

                    AppState.logger.info("TEST IGNORING SENDING OWN");

                }

            }

            c2.close();



            // Empty unless the second lookup finds the row; the read receipt is sent either way.
            String groupchatsender="";
            // The row is queried again just to read the group chat sender for the read receipt.
            c2 = LiveDataStore.queryChatsByColumn("chat_id", id );

            if(c2.getCount()>0)
            {
                c2.moveToNext();

                 groupchatsender= c2.getString(c2.getColumnIndexOrThrow("groupchatsender"));

            }

            c2.close();
            // The read receipt carries the caller's Number, a fresh clock time and the sender
            // found above.
            return connection.sendRequest(encoder.groupChatReadReq(Number, id, AppState.clock.now(),groupchatsender));


        }
        catch (Exception e)
        {
            return false;

        }
    }


    /**
     * All stream settings, including the ICE candidates, media lists and allow flags, go into one
     * start request.
     */
    public boolean startUserStream(String sStreamToken, IamliveStreamingExtensionMessage.streamType streamType, List listIceCandidates, List<String> strMedia, List<String> listMedia,
                                   boolean bAllow_audio, boolean bAllow_video, boolean bAllow_chat,
                                   String description, String streamPicUrl, long time) {

        try {
            return connection.sendRequest(encoder.userStreamStartReq(sStreamToken,streamType,listIceCandidates,strMedia,listMedia,
                    bAllow_audio,bAllow_video,bAllow_chat,description,streamPicUrl,time));

        } catch (Exception e) {
            // A failure returns false without logging.
            return false;
        }

    }


    /**
     * Returns the SDP offer for a user joining the stream, keyed by both the token and the stream
     * id.
     */
    public boolean joinStreamOfferSdpToUser(String sToken, String sStreamId, String sReplySDPOffer) {
        try {
            return connection.sendRequest(encoder.joinStreamOfferSdpToUserRes(sToken, sStreamId, sReplySDPOffer));
        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Blocking a user in a channel takes the admin type and the user's number.
     */
    public boolean blockUserToChannel(String admintype, String sNumber) {
        try {
            return connection.sendRequest(encoder.blockUserToChannelReq(admintype, sNumber));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * The admin leaves the channel identified by the token.
     */
    public boolean exitAdminFromChannel(String sToken) {
        try {
            return connection.sendRequest(encoder.exitAdminFromChannelReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * One-to-one counterpart of sendGroupChatMessage, with the same edit lookup, type mapping and
     * empty media slots, but encoded through sendChatReq.
     */
    public boolean sendChat(String number, String DestinationId, int message_type,
                            String replyid, String edit,String data, String text, boolean asDocuments) {
        // A new UUID for each message unless an edit target supplies the stored id.
        String chatid=UUID.randomUUID().toString();
        try {
            // Edit of an unknown chat id returns false and sends nothing; a matched row is flagged
            // as edited and gets a history entry first.
            if (!edit.equals("")) {
                Cursor c3 = LiveDataStore.queryChatsByColumn("chat_id", edit);
                if (c3.getCount() > 0) {

                    c3.moveToNext();
                    chatid = c3.getString(c3.getColumnIndexOrThrow("chat_id"));
                    LiveDataStore.updateChatInt(chatid, "chat_isedit",1);

                    LiveDataStore.insertChatEditHistory(chatid, DestinationId);

                } else {
                    c3.close();
                    return false;
                }
                c3.close();

            }
            // Codes 0 to 8 and 16 are mapped; any other code is sent as plain text.
            IamLiveProto.chatType chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            if (message_type == 0) {
                chatMsgType = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (message_type == 1) {
                chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (message_type == 2) {
                chatMsgType = IamLiveProto.chatType.E_TEXTHTML;
            } else if (message_type == 3) {
                chatMsgType = IamLiveProto.chatType.E_LOCATION;
            } else if (message_type == 4) {
                chatMsgType = IamLiveProto.chatType.E_IMAGE;
            } else if (message_type == 5) {
                chatMsgType = IamLiveProto.chatType.E_VIDEO;
            } else if (message_type == 6) {
                chatMsgType = IamLiveProto.chatType.E_CONTACT;
            } else if (message_type == 7) {
                chatMsgType = IamLiveProto.chatType.E_DOCUMENT;
            } else if (message_type == 8) {
                chatMsgType = IamLiveProto.chatType.E_AUDIO;
            }
            else if (message_type == 16) {
                chatMsgType = IamLiveProto.chatType.E_ANNOUNCEMENTS;
            }

            return connection.sendRequest(encoder.sendChatReq(chatid, number, DestinationId,
                    AppState.clock.now(), chatMsgType,
                    "", "", "", "", replyid, edit,data,text,asDocuments));
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Associates a recording file name with the call session on the server.
     */
    public boolean setCallRecFileName(String sSession, String sFileName) {
        try
        {

            return connection.sendRequest(encoder.setCallRecFileNameReq(sSession,sFileName));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }
    /**
     * The caller supplies the timestamp sent with the delete request.
     */
    public boolean deleteChat(String Number, String chatID, long timestamp) {
        try {

            return connection.sendRequest(encoder.chatDeleteReq(Number, chatID,timestamp ));
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Number, activation status and brand pin are sent together; a failure returns false without
     * logging.
     */
    public boolean sendActivation(String number, String activationStatus, String brandpin) {
        try {
            return connection.sendRequest(encoder.sendActivationReq(number,activationStatus,brandpin));

        }catch (Exception e)

    {

       return false;
    }}

    /**
     * bBroadcast is forwarded so the encoder can mark the deletion as a broadcast.
     */
    public boolean deleteGroupChat(String number, String destinationid, long time, boolean bBroadcast) {
        try {

            return connection.sendRequest(encoder.groupChatDeleteReq(number, destinationid,time,bBroadcast));
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * The argument is the group being left; a failure returns false without logging.
     */
    public boolean exitFromGroup(String contact) {

        try {
            return connection.sendRequest(encoder.sendExitFromGroupRequest(contact));

        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Maps the mute flags to proto values, saves the setting locally, then sends it.
     */
    public boolean setMuteOptions(String mobileNumber, String id, CSConstants.CSCLIENT_MUTE_ACTION mute_pushtoken, boolean mute_until,
                                  long mute_action, boolean playsound, int mute_ownernumber) {


        try {
            // E_INVALID is only an initial value; both branches below replace it, with true giving
            // E_MUTE and false giving E_UNMUTE.
            IamliveCommonMessage.muteType muteType = IamliveCommonMessage.muteType.E_INVALID;
            if(mute_until)
            {
                muteType = IamliveCommonMessage.muteType.E_MUTE;
            }
            else
            {
                muteType = IamliveCommonMessage.muteType.E_UNMUTE;
            }
            // Each of the four CS actions maps to the proto action of the same name; any other
            // value is sent as E_NONE.
            IamliveCommonMessage.muteAction muteAction = IamliveCommonMessage.muteAction.E_NONE;
            if(mute_pushtoken== CSConstants.CSCLIENT_MUTE_ACTION.E_ALL)
            {
                muteAction = IamliveCommonMessage.muteAction.E_ALL;
            }
            else if(mute_pushtoken== CSConstants.CSCLIENT_MUTE_ACTION.E_CALL)
            {
                muteAction = IamliveCommonMessage.muteAction.E_CALL;
            }
            else if(mute_pushtoken== CSConstants.CSCLIENT_MUTE_ACTION.E_CHAT)
            {
                muteAction = IamliveCommonMessage.muteAction.E_CHAT;
            }
            else if(mute_pushtoken== CSConstants.CSCLIENT_MUTE_ACTION.E_GROUP)
            {
                muteAction = IamliveCommonMessage.muteAction.E_GROUP;
            }


            // The local save uses the original CS enum and the raw mute_action value, and happens
            // before the send, so it is kept even if sending fails.
            LiveDataStore.saveMuteSetting(mobileNumber,id,mute_pushtoken,mute_until,mute_action,playsound);

            return connection.sendRequest(encoder.setMuteOptionsReq(mobileNumber,id, muteType,
                    muteAction,mute_ownernumber));
        } catch (Exception e) {
            ConnectClient.logException(e);
            return false;
        }
    }

    /**
     * Counterpart of blockUserToChannel with the same arguments.
     */
    public boolean unblockUserToChannel(String admintype, String sNumber) {
        try {
            return connection.sendRequest(encoder.unBlockUserToChannelReq(admintype, sNumber));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * Persists the login identity, updates AppState, and starts the asynchronous push-token login.
     */
    public boolean saveLoginSettings(String sToken, String phoneNumber, String brandPin) {
        try
        {
            // Settings are written before AppState, so the stored values are in place when
            // loginWithPushToken runs.
            LiveDataStore.updateSetting("setings_randomid", sToken);

            LiveDataStore.updateSetting("setings_phoneNumber", phoneNumber);
            LiveDataStore.updateSetting("setings_brandpin", brandPin);


            AppState.myNumber =phoneNumber;
            AppState.randomId=sToken;

            LiveDataStore.readFirstRowField("setings_fcmid");

           // Login finishes later; the true returned below means only that settings were saved and
           // the token fetch started, not that login succeeded.
           loginWithPushToken(sToken, phoneNumber,brandPin);



        }
        catch (Exception e)
        {
            return false;
        }

        return true;
    }

    /**
     * Sends a DTMF tone within the call identified by the two numbers.
     */
    public boolean sendDtmfTone(String number,String mobileNumber,String tone) {

        try {
            return connection.sendRequest(encoder.sendDtmfToneInCallReq(number,mobileNumber,tone));

        } catch (Exception e) {
            return false;
        }
    }


    /**
     * The member count is an int and is passed to the encoder unchanged.
     */
    public boolean createGroup(String token, String creator, String title, int members) {
        try {
            return connection.sendRequest(encoder.createGroupReq(token, creator, title,members));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Channel details are requested with only the token.
     */
    public boolean getChannelInfo(String sToken) {
        try {
            return connection.sendRequest(encoder.getChannelInfoReq(sToken));

        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

    /**
     * One-to-one counterpart of sendGroupChatMessageWithOptions: the caller-supplied id, replaced
     * by the stored row's id when editing, plus the media fields.
     */
    public boolean sendChatWithOptions(String sChatID, String number, String DestinationId, int message_type,
                                       String mediadata, String path, String media_thumb_path, String sApplicationID,
                                       String replyid, String edit,String data, String text,boolean asDocuments) {
            // This id is kept unless an edit target is found in local storage.
            String chatid=sChatID;
        try {
            if (!edit.equals("")) {
                Cursor c3 = LiveDataStore.queryChatsByColumn("chat_id", edit);
                if (c3.getCount() > 0) {

                    c3.moveToNext();
                    chatid = c3.getString(c3.getColumnIndexOrThrow("chat_id"));
                    LiveDataStore.updateChatInt(chatid, "chat_isedit",1);

                    LiveDataStore.insertChatEditHistory(chatid, DestinationId);

                } else {
                    c3.close();
                    return false;
                }
                c3.close();

            }
            // Only codes 0 to 8 are mapped here; 16 and any other code are sent as E_TEXTPLAIN.
            IamLiveProto.chatType chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            if (message_type == 0) {
                chatMsgType = IamLiveProto.chatType.E_UNKNOWN_CHAT_TYPE;
            } else if (message_type == 1) {
                chatMsgType = IamLiveProto.chatType.E_TEXTPLAIN;
            } else if (message_type == 2) {
                chatMsgType = IamLiveProto.chatType.E_TEXTHTML;
            } else if (message_type == 3) {
                chatMsgType = IamLiveProto.chatType.E_LOCATION;
            } else if (message_type == 4) {
                chatMsgType = IamLiveProto.chatType.E_IMAGE;
            } else if (message_type == 5) {
                chatMsgType = IamLiveProto.chatType.E_VIDEO;
            } else if (message_type == 6) {
                chatMsgType = IamLiveProto.chatType.E_CONTACT;
            } else if (message_type == 7) {
                chatMsgType = IamLiveProto.chatType.E_DOCUMENT;
            } else if (message_type == 8) {
                chatMsgType = IamLiveProto.chatType.E_AUDIO;
            }

            return connection.sendRequest(encoder.sendChatReq(chatid, number,
                    DestinationId, AppState.clock.now(), chatMsgType,
                    mediadata, path,media_thumb_path, sApplicationID, replyid, edit,data,text,asDocuments));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Changes the account password only when rId matches the stored random id and the new password
     * is not empty.
     */
    public boolean updatePassword(String rId, String newPassword) {

        try
        {

            // A null or mismatching rId returns false before anything is hashed or sent.
            if(rId==null||!rId.equals(LiveDataStore.readFirstRowField("setings_randomid")))
            {
                return false;
            }

            // An empty password skips the request and falls through to false.
            if (!newPassword.equals("")) {
                // The hash input is the stored phone number followed by the new password, so
                // number "N" and password "p" give sha256Hex("Np").
                String originalPassword = LiveDataStore.readFirstRowField("setings_phoneNumber") + newPassword;
                String appHash = CallMediaUtils.sha256Hex(originalPassword);
                // AppState.password is updated before the send, so it holds the new value even if
                // sending fails.
                AppState.password = newPassword;
                return connection.sendRequest(encoder.updatePasswordReq(appHash));
            }
        }
        catch (Exception e)
        {

        }
        // Reached on mismatch, on an empty password and on any exception, which is swallowed
        // without logging.
        return false;
    }
    /**
     * Answers an incoming call with the call type fixed to E_PSTNCALL; bPSTN is sent as its own
     * field.
     */
    public boolean answerIncomingCall(String sToken,
                                      String session, String incoming_call_id, long sTime,
                                      boolean bPSTN,String sServerCallID,String sOfferSdp)
    {
        try
        {
            return connection.sendRequest(encoder.incomingCallAnswerReq(sToken,IamliveCommonClientServerMessage.callType.E_PSTNCALL,
                    session,incoming_call_id,sTime,bPSTN,sServerCallID,sOfferSdp));
        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }


    /**
     * Stores the channel name, description and picture URL in ChannelResponseHandler's static
     * fields, then sends the profile update.
     */
    public boolean setProfile(String channelName,String channelDescription,String channelPicUrl)
    {
        try
        {
            // These statics are set before the request goes out, so they already hold the new
            // values when the reply is handled.
            ChannelResponseHandler.channelName = channelName;
            ChannelResponseHandler.channelDescription = channelDescription;
            ChannelResponseHandler.channelPicUrl = channelPicUrl;

            return connection.sendRequest(encoder.setProfileReq(channelName,channelDescription,
                    channelPicUrl));
        }
        catch (Exception e)
        {
            ConnectClient.logException(e);
            return false;
        }

    }

}
