package app.channel;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.ProfileTransferQueue;
import app.cache.SocketConnection;
import core.AppConstants;
import notification.GroupUpdateNotification;
import transfer.FileTransferUtils;
import app.reflect.ResponseSink;
import app.chat.LiveDataStore;
import app.state.AppState;
import app.state.CallActions;
import app.state.CallIntents;
import app.ice.IceCandidateRecord;
import activity.PendingActivity;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.googleproto.Decoder;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IAmLiveResponse;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamLivestats;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveConferenceExtensionMessage;
import com.calbelia.googleproto.IamliveStreamingExtensionMessage;
import com.calbelia.services.CACommonService;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Instance fields belong to one handler object, but the public static fields are shared by every
 * instance and by any code that reaches them. Values such as activityKey, activityName or
 * confTitle are therefore whatever was last stored there when a reply arrives, not something
 * carried by the reply. No method here is synchronized, so handlers running on different threads
 * read and write those statics with no ordering between them.
 */
public class ChannelResponseHandler
{
    static byte[] readBuffer = new byte[8192];
    static LinkedList pendingQueue = new LinkedList();
    /**
     * Receives the picture ids this handler decides to fetch: own and contact profile pictures,
     * group and channel pictures, stream and viewer pictures, and commenter and subscriber
     * pictures. Most call sites skip an empty id first. The rating-comment loop, the subscriber
     * loop and the friend-shared-channel admin loop pass the id exactly as they find it.
     */
    ProfileTransferQueue cache = new ProfileTransferQueue();
    /**
     * Used once per message in onMessageReceived to turn the received bytes into an
     * IAmLiveResponse; a frame that fails to parse ends that message with false before any handler
     * runs.
     */
    Decoder decoder = new Decoder();
    /**
     * Builds the replies and follow-up requests that handleResponse sends back over
     * SocketConnection: acknowledgements of server-initiated stream and channel requests, the
     * stream-info request after a successful start, and the getChannelInfoReq refreshes after
     * channel changes.
     */
    Encoder encoder = new Encoder();
    int counter = 0;
    private ArrayList pendingEntries = new ArrayList();
    private ArrayList pendingIds = new ArrayList();
   
    /**
     * Queue of PendingActivity entries that removeChannelActivities drains by channel id. It is a
     * raw list and each entry is cast while the queue is scanned, so an entry of another type
     * throws during the scan; that ends the pass before any entry is removed, including entries
     * already posted as chat rows.
     */
    public static LinkedList pendingActivities = new LinkedList();
    
    /**
     * confTitle, confId, groupId, presenceStatus, roomName and hostName are read only by the
     * successful stream-start reply, which passes them to insertStream by position. Compared with
     * the started-stream notification, roomName lands in the viewer-count slot, confId, groupId
     * and presenceStatus in the three viewer-picture slots, confTitle in the description slot and
     * hostName in the start-time slot. An empty confTitle is replaced there by a fixed default
     * title, and that default then stays in this static field.
     */
    public static String confTitle = "";
    public static String confId = "";
    public static String groupId = "";
    public static String presenceStatus = "";
    public static String roomName = "";
    public static String hostName  = "";
    /**
     * channelName, channelDescription and channelPicUrl are read only when a set-profile reply
     * succeeds, and go to the own profile as user name, status message and picture id. The reply
     * does not carry them, so if two set-profile requests are in flight, each success saves
     * whatever the three fields hold at that moment rather than what that particular request sent.
     */
    public static String channelName  = "";
    public static String channelDescription = "";
    public static String channelPicUrl = "";
    public static long lastStreamTime = 0;
    public static long lastChannelTime = 0;
    /**
     * Becomes the channel id of every subscriber row stored from a subscriber-list reply. The
     * reply's own contents are not consulted for the channel, so this field needs to name the
     * channel that was asked for when the reply arrives.
     */
    public static String activityKey = "";
    /**
     * Becomes the channel id of every rating comment stored from a rating-comments reply, even
     * though that reply carries its own channel id, which is only logged.
     */
    public static String activityName = "";
    
    /** Posts the pending group activity texts stored under the given key as chat messages, then drops the entry. */
    public void sendGroupActivity(String key ){ 
     // Any exception, for example a failed cast of the stored object or a null text, is printed
     // and ends the method before the removal below, so that entry stays pending and a later call
     // with the same key tries it again.
     try {
         
		// The stored object must be a GroupUpdateNotification; the three texts read from it each
		// become at most one chat row.
		GroupUpdateNotification notif = (GroupUpdateNotification)AppConstants.pendingGroupNotifications.get(key);
        String gName = notif.getGroupName();
        String lName = notif.getLocalName();
        String texttoDisplay = notif.getDisplayText();

        // Each of the three texts that is not empty becomes its own chat row with a fresh random
        // id, the key as both chat partner and group id, and the same fixed status and type
        // numbers. The setting is read again for each text; with it off nothing is posted, but the
        // entry is still removed. Example: group name and display text set, local name empty,
        // setting on: two rows are saved.
        if(!(gName).equals("") && (LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat") == 1))
        LiveDataStore.saveChatMessage(java.util.UUID.randomUUID().toString(), gName, AppConstants.clock.now(), 6,0,1, key, key, 9,"", "", "","",0L,false,"","","", false);
        if(!(lName).equals("") && (LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat") == 1))
        LiveDataStore.saveChatMessage(java.util.UUID.randomUUID().toString(), lName, AppConstants.clock.now(), 6,0,1, key, key, 9,"", "", "","",0L,false,"","","", false);
        if(!(texttoDisplay).equals("") && (LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat") == 1))
        LiveDataStore.saveChatMessage(java.util.UUID.randomUUID().toString(), texttoDisplay, AppConstants.clock.now(), 6,0,1, key, key, 9,"", "", "","",0L,false,"","","", false);

        // Removal comes after the saves, so an exception in any save leaves the entry in place,
        // and a later call posts again, including texts that were already saved.
        AppConstants.pendingGroupNotifications.remove(key);

    } catch (Exception e) {

        e.printStackTrace();
    }

    }

	/**
	 * Logs create-conference messages of protoType 4 and changes no state: the ack's conference
	 * id, the request's title, or whether the result is a 200 or 202 success. Returns true for
	 * null and for every message type, listed or not, and false only when reading the message
	 * throws. onMessageReceived does not check the return value.
	 */
	public boolean logConferenceResponse(IAmLiveResponse conferenceResponse) {
		
		if(conferenceResponse == null)
			return true;

		try {
			AppConstants.logger.info("Got response:"+conferenceResponse.getConferenceProtoMessageType());
			// Holds the line logged at the end; any message type other than 1, 2 and 3 logs this
			// default text.
			String test = "Nothing";
			// 3: create-conference ack, 1: create-conference request, 2: create-conference result
			if(conferenceResponse.getConferenceProtoMessageType().getNumber() == 3){
				conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceAckReq();
				test = "Conf ack ConferenceId:"+conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceAckReq().getSConferenceId();
			
			}
			else if(conferenceResponse.getConferenceProtoMessageType().getNumber() == 1){
				// A create-conference request logs its title and returns early, so the final log
				// line is skipped for it.
				AppConstants.logger.info("Conf Title:"+conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceReq().getSTitle());
				conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceReq();
				return true;
			}else if((conferenceResponse.getConferenceProtoMessageType().getNumber() == 2)){
				AppConstants.logger.info("Conf createConferenceRes Return code:"+conferenceResponse.getConferenceProtoResponseMessage().getStcreateConferenceRes().getEReturnCode());
				IamliveConferenceExtensionMessage.createConferenceRes createResMsg = conferenceResponse.getConferenceProtoResponseMessage().getStcreateConferenceRes();
				// Success means the code's number equals that of E_200_OK or E_202_OK, the same
				// rule isSuccess applies by enum identity; every other code is logged as failure.
				if(!((createResMsg.getEReturnCode().getNumber() == IamliveCommonMessage.retCodes.E_200_OK.getNumber()) || (createResMsg.getEReturnCode().getNumber() == IamliveCommonMessage.retCodes.E_202_OK.getNumber())))
					test = "Conf createConferenceRes failure";
				else
					test = "Conf createConferenceRes success";
            }
			AppConstants.logger.info(test);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	
		return true;
	}
    /**
     * Handles one received frame of length bytes from content. The protoType handler runs first
     * and ResponseSink.dispatch second, so the rows and local events of the handler already exist
     * when the sink sees the message. Returns false when decoding or dispatch throws out of this
     * try. The handlers catch their own exceptions and their results are not checked, so a handler
     * failure still ends with true.
     */
    public boolean onMessageReceived(byte[] content, int length)
    {
        try
        {
            // A frame that does not parse throws here, and the method returns false without
            // calling any handler or the sink.
            IAmLiveResponse decodedMessage = decoder.parseResponse(content, length);
            // The whole decoded message is logged only with debugLogging on; its text includes the
            // message contents, such as chat text and numbers.
            if(AppConstants.debugLogging)
            AppConstants.logger.info("RAW message Received:"+decodedMessage.getResponseMessage().toString());
            
            // Routing: 0 goes to handleChannelResponse, 3 to handleResponse, 4 to
            // logConferenceResponse, and every other value, unknown ones included, to
            // handleDefaultResponse. Each branch then creates its own ResponseSink and dispatches
            // the same message.
            if(decodedMessage.getprotoType() == 0)
			{
				handleChannelResponse(decodedMessage);
				ResponseSink rs = new ResponseSink();
	    		rs.dispatch(decodedMessage);
			}
			else if (decodedMessage.getprotoType() == 3)
			{
				handleResponse(decodedMessage);
				ResponseSink rs = new ResponseSink();
	    		rs.dispatch(decodedMessage);
			}
			else if (decodedMessage.getprotoType() == 4)
			{
				logConferenceResponse(decodedMessage);
				ResponseSink rs = new ResponseSink();
	    		rs.dispatch(decodedMessage);
			}
			else
			{
				handleDefaultResponse(decodedMessage);
				ResponseSink rs = new ResponseSink();
	    		rs.dispatch(decodedMessage);
	    	}
        }
        catch(Exception e)
        {
            // The exception is dropped without logging, so a decode or dispatch failure shows only
            // as this false return.
            return false;
        }
        return true;
        
    }


    /** A reply counts as success when its code is E_200_OK or E_202_OK. */
    private static boolean isSuccess(IamliveCommonMessage.retCodes ret) {
        return ret == IamliveCommonMessage.retCodes.E_200_OK || ret == IamliveCommonMessage.retCodes.E_202_OK;
    }

    /** The CSConstants result code the app reads for a server code (E_200_OK is 1, E_422 is 12). */
    private static int resultCode(IamliveCommonMessage.retCodes ret) {
        // A null code makes this switch throw NullPointerException, which the calling handler's
        // try catches.
        switch (ret) {
            case E_200_OK: return CSConstants.E_200_OK;
            case E_202_OK: return CSConstants.E_202_OK;
            case E_401_UNAUTHORIZED: return CSConstants.E_401_UNAUTHORIZED;
            case E_403_FORBIDDEN: return CSConstants.E_403_FORBIDDEN;
            case E_409_NOTALLOWED: return CSConstants.E_409_NOTALLOWED;
            case E_422_UNPROCESSABLE_ENTITY: return CSConstants.E_422_UNPROCESSABLE_ENTITY;
            // Every code not listed maps to the internal-error constant, so listeners cannot tell
            // those codes apart from one another.
            default: return CSConstants.E_500_INTERNALERR;
        }
    }

    /**
     * In-process delivery: only receivers registered with LocalBroadcastManager in this app get
     * the intent; manifest receivers and other apps do not. CACommonService.context needs to be
     * set before any message is handled.
     */
    private static void broadcast(Intent intent) {
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    /** Local broadcast of a result event: RESULT "success"/"failure" and RESULTCODE. */
    private static Intent result(String action, IamliveCommonMessage.retCodes ret) {
        // Callers add their own extras to the returned intent before broadcasting it; the action
        // string is used exactly as given.
        Intent intent = new Intent(action);
        // Example: E_202_OK gives RESULT success with RESULTCODE CSConstants.E_202_OK, while
        // E_403_FORBIDDEN gives failure with CSConstants.E_403_FORBIDDEN.
        intent.putExtra("RESULT", isSuccess(ret) ? "success" : "failure");
        intent.putExtra("RESULTCODE", resultCode(ret));
        return intent;
    }

    /**
     * Sends the event to the receiver class the app registered for it (CSClient.
     * registerExplicitEventReceivers). Without a registered class nothing is sent.
     */
    private static void sendExplicit(String event, Intent extras) {
        try {
            // The class name stored for this event. An empty or missing name means no receiver was
            // registered, and the event is dropped after one log line.
            String receiver = LiveDataStore.getEventClass(event);
            if (receiver == null || receiver.equals("")) {
                AppState.logger.info("no receiver registered for " + event);
                return;
            }
            // new Intent(extras) copies the caller's extras and flags; the component is then set
            // to the registered class so only that receiver gets it, and the action is replaced
            // with the event name. A class name that does not load makes Class.forName throw; the
            // catch below logs it and nothing is sent.
            Intent intent = new Intent(extras).setClass(CACommonService.context, Class.forName(receiver)).setAction(event);
            // Sent through the context rather than LocalBroadcastManager, so it reaches the app's
            // declared receiver and not the in-process local listeners.
            CACommonService.context.sendBroadcast(intent);
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }

    /** Location JSON {lat, lon, address} into the location_* extras the call screens read. */
    private static void putLocation(Intent intent, String location) {
        // The defaults keep all three extras present when the location is missing or malformed, so
        // readers can always fetch location_lat, location_lng and location_address.
        double lat = 0, lng = 0;
        String address = "";
        try {
            if (location != null && !location.equals("")) {
                JSONObject json = new JSONObject(location);
                // Fields are read one after another, so a failure leaves the earlier ones set.
                // Example: {"lat":"12.5","lon":"x","address":"A"} gives lat 12.5, lng 0 and an
                // empty address, because parsing lon throws before address is read.
                lat = Double.valueOf(json.getString("lat"));
                lng = Double.valueOf(json.getString("lon"));
                address = json.getString("address");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        intent.putExtra("location_lat", lat);
        intent.putExtra("location_lng", lng);
        intent.putExtra("location_address", address);
    }

    /**
     * An app-to-app or PSTN call for this user: its offer is stored for CSCall.answer*, then the
     * registered CSCallReceiver is told to ring, once per call id.
     */
    private void ringIncomingCall(IamLiveProto.callReq call, String callType, String kind) {
        // The offer is kept even when a push already rang for this call, unless the call ended.
        Cursor ended = LiveDataStore.getRowsWhereEqualsG("uniqueid1", call.getSCallId() + "1");
        // A row whose uniqueid1 is the call id plus "1" is the ended marker written by
        // endRemoteCall. Example: for call id abc the marker is abc1; when that row exists, a late
        // start does not replace the CallEnded value stored for the call.
        if (ended.getCount() <= 0)
            LiveDataStore.saveCallSdp(call.getSCallId(), call.getSSdp());
        ended.close();
        // A row whose uniqueid1 is the bare call id means this call already rang; that row is
        // written just below, before any event goes out.
        Cursor seen = LiveDataStore.getRowsWhereEqualsG("uniqueid1", call.getSCallId());
        boolean isNew = seen.getCount() <= 0;
        seen.close();
        // A repeated start for the same call id stops here after refreshing the stored offer, so
        // the receiver is told to ring once per call id.
        if (!isNew)
            return;
        // The marker is inserted before the receiver is told, so even if sendExplicit fails the
        // next start for this id counts as seen. kind is stored with it as the caller passes it,
        // avcalls or incomingpstncalls.
        LiveDataStore.insertAppFeatureNotification(kind, call.getSCallId(), "", "", 0);
        // Context text and location are kept per call id in shared AppState maps, available after
        // this intent is gone; nothing in this class removes those entries.
        AppState.callerContextMessages.put(call.getSCallId(), call.getSCallContext());
        AppState.callerLocations.put(call.getSCallId(), call.getSLocation());

        // callType is video, audio or pstn as the caller passes it; srcnumber is the caller from
        // the message headers and sDstMobNu the called number.
        Intent intent = new Intent();
        intent.putExtra("callType", callType);
        intent.putExtra("callactive", 1);
        intent.putExtra("callid", call.getSCallId());
        intent.putExtra("sDstMobNu", call.getSDstMobNu());
        intent.putExtra("srcnumber", call.getStHdrs().getSMobNu());
        intent.putExtra("callstarttime", call.getUTime());
        intent.putExtra("callcontext", call.getSCallContext());
        // Adds location_lat, location_lng and location_address, with zeros and an empty address
        // when the call has no usable location.
        putLocation(intent, call.getSLocation());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sendExplicit(CSExplicitEvents.CSCallReceiver, intent);
    }

    /**
     * The other side ended a call: a call still ringing here is marked ended for CSCall.answer*,
     * CSCALL_CALLENDED goes out, and a call that never got a call-log row is logged as missed.
     */
    private void endRemoteCall(IamLiveProto.callReq call, String kind, String missedText) {
        // The ended marker is the call id plus "1", the same key ringIncomingCall checks. A second
        // end for the same call finds it and returns, so CALLENDED and the missed-call log happen
        // once per call id.
        Cursor ended = LiveDataStore.getRowsWhereEqualsG("uniqueid1", call.getSCallId() + "1");
        boolean isNew = ended.getCount() <= 0;
        ended.close();
        if (!isNew)
            return;
        // Writing the marker here also makes a later start request for this id keep the CallEnded
        // value instead of storing a new offer.
        LiveDataStore.insertAppFeatureNotification(kind, call.getSCallId() + "1", "", "", 0);
        // Replaces any stored offer for the call with the literal CallEnded.
        LiveDataStore.saveCallSdp(call.getSCallId(), "CallEnded");

        String caller = call.getStHdrs().getSMobNu();
        // The local CALLENDED event goes out before the call log is checked, so listeners hear of
        // the end whether or not the call is then logged as missed.
        Intent ended2 = new Intent(CSEvents.CSCALL_CALLENDED);
        ended2.putExtra("dstmumber", AppState.myNumber);
        ended2.putExtra("srcnumber", caller);
        ended2.putExtra("callid", call.getSCallId());
        ended2.putExtra("endStatus", call.getIEndStatus());
        ended2.putExtra("endReason", call.getSEndReason());
        broadcast(ended2);

        // An existing call-log row for this call id means no missed entry is added. Only a call
        // with no row and a non-null missedText becomes missed; outgoing PSTN ends pass null and
        // are never logged here.
        Cursor logged = LiveDataStore.queryCallLogsByField("calllog_callid", call.getSCallId());
        if (logged.getCount() <= 0 && missedText != null) {
            String name = LiveDataStore.getContactName2(caller);
            // Uses the local contact name for the caller, or Unknown when there is none;
            // missedText goes into the call-type slot, the local clock gives the time, and "0" and
            // "" are passed as given.
            LiveDataStore.insertCallLog(name.equals("") ? "Unknown" : name, caller, missedText, AppState.clock.now(), "0", "", call.getSCallId());
            // Listeners reload the call log only when a row was added; CSCallMissed then follows
            // with the call id, the caller and missedText as callType.
            broadcast(new Intent(CSEvents.CSCALL_CALLLOGUPDATED));
            Intent missed = new Intent();
            missed.putExtra("callid", call.getSCallId());
            missed.putExtra("srcnumber", caller);
            missed.putExtra("callType", missedText);
            sendExplicit(CSExplicitEvents.CSCallMissed, missed);
        }
        logged.close();
    }

    /** Stores a group as the server holds it: the group row and its member rows. */
    private void saveGroup(IamLiveProto.groupInfo group) {
        // The own role comes from the member whose number equals AppState.myNumber; if several
        // match the last wins, and if the user is not listed the role stays empty and GroupAdmin
        // is stored empty.
        String myRole = "";
        for (IamLiveProto.groupMember member : group.getSMembersList()) {
            if (member.getSMobNu().equals(AppState.myNumber))
                myRole = member.getSRole();
        }
        // Existence is decided by any conversation row with this group_id; a match is updated
        // field by field, otherwise a new group is inserted with the server's creation time.
        Cursor cursor = LiveDataStore.queryConversationsByField("group_id", group.getSGroupID());
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        // The update path also sets group_is_active to 1, so a group marked inactive after an exit
        // becomes active again whenever the server sends it.
        if (exists) {
            LiveDataStore.updateGroupField(group.getSGroupID(), "group_name", group.getSGroupName());
            LiveDataStore.updateGroupField(group.getSGroupID(), "group_dec", group.getSGroupDesc());
            LiveDataStore.updateGroupField(group.getSGroupID(), "group_profile_pic", group.getSGroupPicId());
            LiveDataStore.updateGroupField(group.getSGroupID(), "group_type", String.valueOf(group.getIGroupType()));
            LiveDataStore.updateGroupField(group.getSGroupID(), "GroupAdmin", myRole);
            LiveDataStore.updateGroupField(group.getSGroupID(), "group_is_active", "1");
        } else {
            LiveDataStore.insertGroup(group.getSGroupID(), group.getSGroupName(), group.getSGroupDesc(), group.getUCreationTime(),
                    group.getSGroupPicId(), myRole, group.getIGroupType());
        }
        // Member rows are replaced wholesale: every old row goes and each listed member is
        // inserted, so the stored members equal the server list. An exception between the delete
        // and the last insert leaves a partial list until the group is saved again.
        LiveDataStore.deleteGroupContacts(group.getSGroupID());
        for (IamLiveProto.groupMember member : group.getSMembersList()) {
            // A saved contact name wins over the name the server sends; the server name is used
            // only when the local lookup returns empty.
            String name = LiveDataStore.getContactName2(member.getSMobNu());
            LiveDataStore.insertGroupContact(group.getSGroupID(), member.getSMobNu(), member.getSRole(), name.equals("") ? member.getSName() : name);
        }
        // The group picture is queued only when the server names one.
        if (!group.getSGroupPicId().equals(""))
            cache.enqueue(group.getSGroupPicId());
    }

    /**
     * A status is a group of type 2 ("status_" + the poster's id) whose description is the
     * status; it is kept as a chat of chattype 2 in that group.
     */
    private static void saveStatus(IamLiveProto.groupInfo group, boolean mine) {
        // The group id serves both as chat id and as the group of the row, and the description is
        // the text. Own status: sent status, sender flag 1 and own number. Someone else's:
        // received status, flag 0 and the group admin's number.
        LiveDataStore.saveChatMessage(group.getSGroupID(), group.getSGroupDesc(), group.getUCreationTime(),
                mine ? CSConstants.MESSAGE_SENT : CSConstants.MESSAGE_RECEIVED, mine ? 1 : 0, 1,
                mine ? AppState.myNumber : group.getSGroupAdmin(), group.getSGroupID(), IamLiveProto.chatType.E_TEXTPLAIN.ordinal(),
                "", "", "", "", 0L, false, "", "", "", false);
        // chattype is written in a second update keyed by the same group id used as chat id, after
        // saveChatMessage has created or kept the row.
        LiveDataStore.updateChatInt(group.getSGroupID(), "chattype", 2);
    }

    /**
     * Adds the group id from the reply to the RESULT and RESULTCODE intent, for every group reply
     * whether it succeeded or failed.
     */
    private static Intent groupResult(String action, IamLiveProto.groupRes res) {
        Intent intent = result(action, res.getRet());
        intent.putExtra("groupid", res.getSGroupID());
        return intent;
    }

    /**
     * protoType 0: the replies to this client's requests and the requests the server forwards
     * from other users (chat, SMS, calls, groups, profiles). Each stores what the message
     * carries and sends the events the app and the client layer listen for. Returns false only
     * when a branch throws.
     */
    public boolean handleChannelResponse(IAmLiveResponse response) {
        try {
            // A null message, or a type the decoder left null, is ignored and counts as handled.
            if (response == null)
                return true;
            IamLiveProto.msgType type = response.getProtoMessageType();
            IamLiveProto.msg m = response.getProtoResponseMessage();
            AppState.logger.info("Got response:" + type);
            if (type == null)
                return true;
            // Assigned by each branch before use; some branches also build intents of their own
            // next to it.
            Intent intent;
            switch (type) {
                // ---------------------------------------------------------------- account
                case E_LOGIN_RES: {
                    // Login reply: on success the account flags, the URL table and the own profile
                    // are stored before the login event goes out.
                    IamLiveProto.loginRes res = m.getStLoginRes();
                    intent = result(CSEvents.CSCLIENT_LOGIN_RESPONSE, res.getRet());
                    // The signed-up and login settings and the connection flags are all set before
                    // anything is broadcast, so login listeners see a connected state.
                    if (isSuccess(res.getRet())) {
                        LiveDataStore.updateSetting("setings_isalreadysignedup", "1");
                        LiveDataStore.updateSetting("setings_loginstatus", "1");
                        AppState.isSignedUp = true;
                        AppState.disconnected = false;
                        AppState.wasLoggedIn = true;
                        AppState.connectionLost = false;
                        AppState.reconnectInProgress = false;
                        // The URL table comes with every login; the app reads it on this event.
                        for (IamLiveProto.urlInfo url : res.getSUrlsList()) {
                            LiveDataStore.saveUrl(url.getSUrlName(), url.getSUrl());
                        }
                        // The own profile is saved only when the reply carries one with a user id;
                        // otherwise the stored profile stays as it was.
                        if (res.hasStProfile() && !res.getStProfile().getSUserId().equals("")) {
                            IamliveCommonMessage.sProfile p = res.getStProfile();
                            LiveDataStore.saveSelfProfile(p.getSUserId(), p.getSUserName(), p.getSPresenceStatusMsg(), p.getSProfilePicId());
                            if (!p.getSProfilePicId().equals(""))
                                cache.enqueue(p.getSProfilePicId());
                        }
                        // Sent after the URLs and profile are stored, so login listeners can read
                        // them.
                        broadcast(intent);
                        // A user who asked for PSTN calls is registered for them on every login.
                        if (LiveDataStore.getIntColumn2("setings_enable_pstn_calls") == 1) {
                            // Arguments are the stored phone number, login secret, two empty
                            // strings, brand pin and a fresh ConnectClient.randomId(); the reply
                            // returns as E_REGISTER_SIP_USER_RES below.
                            new ChatRequestSender().registerSipUser(LiveDataStore.readFirstRowField("setings_phoneNumber"),
                                    LiveDataStore.readFirstRowField("setings_randomid"), "", "",
                                    LiveDataStore.readFirstRowField("setings_brandpin"), ConnectClient.randomId());
                        }
                    } else {
                        // A failed login clears only the login status; isSignedUp and the
                        // connection flags keep their previous values.
                        LiveDataStore.updateSetting("setings_loginstatus", "0");
                        broadcast(intent);
                    }
                    break;
                }
                // Sign-up reply: nothing is stored; the result alone is relayed.
                case E_SIGNUP_RES: {
                    IamLiveProto.signupRes res = m.getStSignupRes();
                    intent = result(CSEvents.CSCLIENT_SIGNUP_RESPONSE, res.getRet());
                    // The mapped result code is put twice, as RESULTCODE by result() and again
                    // under retcode.
                    intent.putExtra("retcode", resultCode(res.getRet()));
                    broadcast(intent);
                    break;
                }
                // Activation reply: success marks the account signed up and then logs in with the
                // stored credentials.
                case E_ACTIVATION_RES: {
                    IamLiveProto.resultRes res = m.getStActivationRes();
                    // Only a successful activation marks the account signed up; the response event
                    // below goes out for every outcome.
                    if (isSuccess(res.getRet())) {
                        LiveDataStore.updateSetting("setings_isalreadysignedup", "1");
                        AppState.isSignedUp = true;
                    }
                    // The event goes out before the login request, so listeners learn of the
                    // activation before any login reply can arrive.
                    broadcast(result(CSEvents.CSCLIENT_ACTIVATION_RESPONSE, res.getRet()));
                    // Activated: the account logs in with what sign-up saved.
                    if (isSuccess(res.getRet()))
                        ChatRequestSender.loginWithPushToken(LiveDataStore.readFirstRowField("setings_randomid"),
                                LiveDataStore.readFirstRowField("setings_phoneNumber"), LiveDataStore.readFirstRowField("setings_brandpin"));
                    break;
                }
                // Resend-activation reply: only the result is relayed.
                case E_RESEND_ACTIVATION_CODE_RES:
                    broadcast(result(CSEvents.CSCLIENT_RESEND_ACTIVATION_CODE_RESPONSE, m.getStReSendActivationCodeRes().getRet()));
                    break;
                case E_UPDATE_PASSWORD_RES: {
                    IamLiveProto.resultRes res = m.getStUpdatePasswordRes();
                    // The stored login secret follows the new password, so later logins send it.
                    if (isSuccess(res.getRet()) && !AppState.password.equals(""))
                        LiveDataStore.updateSetting("setings_randomid", AppState.password);
                    // The response goes out for every outcome; the stored secret changes only on
                    // success with a non-empty AppState.password.
                    broadcast(result(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE, res.getRet()));
                    break;
                }
                // PSTN registration reply: only the result is relayed, nothing is stored.
                case E_REGISTER_SIP_USER_RES:
                    broadcast(result(CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE, m.getStRegisterSipUserRes().getRet()));
                    break;
                case E_USER_JOINED_REQ: {
                    // uniqueid1 holds the joined number here, the same column that holds call ids
                    // and ended markers; a row for the number means this join was already
                    // reported.
                    String number = m.getStUserJoinedReq().getSJoinedUserMobNu();
                    Cursor seen = LiveDataStore.getRowsWhereEqualsG("uniqueid1", number);
                    // First report only: a marker row, isAppContact set to 1, and CSUserJoined
                    // with the number and local contact name. A repeated join for the same number
                    // does nothing.
                    if (seen.getCount() <= 0) {
                        LiveDataStore.insertAppFeatureNotification("userjoined", number, "", "", 0);
                        LiveDataStore.updateContactIntField(number, "isAppContact", 1);
                        intent = new Intent();
                        intent.putExtra("number", number);
                        intent.putExtra("name", LiveDataStore.getContactName2(number));
                        sendExplicit(CSExplicitEvents.CSUserJoined, intent);
                    }
                    seen.close();
                    break;
                }
                // Only the explicit event is sent, with no extras and no change to local state.
                case E_LOGIN_ELSE_WHERE_NOTIFICATION_REQ:
                    sendExplicit(CSExplicitEvents.CSLoginElseWhereNotification, new Intent());
                    break;

                // ---------------------------------------------------------------- chat
                case E_SEND_CHAT_RES:
                // Reply to the user's own one-to-one or group chat message; the row status follows
                // the result code.
                case E_SEND_GROUP_CHAT_RES: {
                    // Both reply types carry the original request; the group flag below decides
                    // how a new row is filed.
                    IamLiveProto.sendChatRes res = type == IamLiveProto.msgType.E_SEND_CHAT_RES ? m.getStSendChatRes() : m.getStSendGroupChatRes();
                    IamLiveProto.sendChatReq chat = res.getStSendChatReq();
                    boolean group = type == IamLiveProto.msgType.E_SEND_GROUP_CHAT_RES;
                    // Success marks the row sent, every other code marks it as failed to send.
                    int status = isSuccess(res.getRet()) ? CSConstants.MESSAGE_SENT : CSConstants.MESSAGE_SENT_FAILED;
                    // A stored row only has its status changed; its text, time and other fields
                    // stay as first saved.
                    boolean exists = LiveDataStore.isChatStored(chat.getSChatID());
                    if (exists) {
                        LiveDataStore.updateChatStatus(chat.getSChatID(), status);
                    } else if (chat.getSEditChatID().equals("") && chat.getEChatType() != IamLiveProto.chatType.E_ANNOUNCEMENTS) {
                        // an announcement's readable text is stored under its own chat id when it is sent
                        LiveDataStore.saveChatMessage(chat.getSChatID(), chat.getSMessage(), chat.getUSendTime(), status, 1, group ? 1 : 0,
                                chat.getSDstMobNu(), group ? chat.getSDstMobNu() : "", chat.getEChatType().ordinal(), "", chat.getSThumbPath(),
                                "", "", 0L, false, chat.getSReplyChatID(), "", "", false);
                    }
                    // CHATUPDATED carries the server result and chat id for every reply, including
                    // edits and announcements that store nothing here.
                    intent = result(CSEvents.CSCHAT_CHATUPDATED, res.getRet());
                    intent.putExtra("chatid", chat.getSChatID());
                    intent.putExtra("destinationnumber", chat.getSDstMobNu());
                    broadcast(intent);
                    break;
                }
                // Chat message from another user, one-to-one or group.
                case E_SEND_CHAT_REQ:
                case E_SEND_GROUP_CHAT_REQ: {
                    // For a group message sDstMobNu is the group id and the sender comes from the
                    // headers; a one-to-one message stores an empty group id.
                    boolean group = type == IamLiveProto.msgType.E_SEND_GROUP_CHAT_REQ;
                    IamLiveProto.sendChatReq chat = group ? m.getStSendGroupChatReq() : m.getStSendChatReq();
                    String sender = chat.getStHdrs().getSMobNu();
                    // Three outcomes: a stored chat with an edit id records the edit; an unknown
                    // chat id is saved as new, even when it carries an edit id; a stored chat
                    // without an edit id is a repeat and stores nothing.
                    boolean exists = LiveDataStore.isChatStored(chat.getSChatID());
                    if (exists && !chat.getSEditChatID().equals("")) {
                        // an edit of a message already here
                        LiveDataStore.updateChatInt(chat.getSChatID(), "chat_isedit", 1);
                        LiveDataStore.insertChatEditHistory(chat.getSChatID(), chat.getSMessage());
                    } else if (!exists) {
                        // a file message names its thumbnail key, content type and file name as sendChatWithOptions sends them
                        LiveDataStore.saveChatMessage(chat.getSChatID(), chat.getSMessage(), chat.getUSendTime(), CSConstants.MESSAGE_RECEIVED, 0, group ? 1 : 0,
                                sender, group ? chat.getSDstMobNu() : "", chat.getEChatType().ordinal(), "", chat.getSMediaPath(),
                                chat.getSThumbPath(), chat.getSAppID(), 0L, false, chat.getSReplyChatID(), "", "", false);
                        // A file transfer is started for every newly saved chat, with its type
                        // ordinal and media path, whatever the chat type.
                        new FileTransferUtils().receiveFile(chat.getSChatID(), chat.getEChatType().ordinal(), chat.getSMediaPath());
                    }
                    // The explicit CSChatReceiver event and the local CHATUPDATED below go out for
                    // every message, repeats and edits included, so listeners may see the same
                    // chat id more than once.
                    intent = new Intent();
                    intent.putExtra("chatid", chat.getSChatID());
                    intent.putExtra("destinationnumber", sender);
                    intent.putExtra("destinationname", LiveDataStore.getContactName2(sender));
                    intent.putExtra("groupid", group ? chat.getSDstMobNu() : "");
                    intent.putExtra("message", chat.getSMessage());
                    sendExplicit(CSExplicitEvents.CSChatReceiver, intent);
                    // Always reports success, since this is a message received rather than the
                    // result of a request.
                    Intent updated = new Intent(CSEvents.CSCHAT_CHATUPDATED);
                    updated.putExtra("RESULT", "success");
                    updated.putExtra("chatid", chat.getSChatID());
                    updated.putExtra("destinationnumber", sender);
                    broadcast(updated);
                    break;
                }
                // Delivery and read receipts from other users for one-to-one and group chats.
                case E_CHAT_DELIVERY_REQ:
                case E_CHAT_READ_REQ:
                case E_GROUP_CHAT_DELIVERY_REQ:
                case E_GROUP_CHAT_READ_REQ: {
                    // All four receipt types share chatStatusReq, so one path handles one-to-one
                    // and group receipts.
                    IamLiveProto.chatStatusReq req = type == IamLiveProto.msgType.E_CHAT_DELIVERY_REQ ? m.getStChatDeliveryReq()
                            : type == IamLiveProto.msgType.E_CHAT_READ_REQ ? m.getStChatReadReq()
                            : type == IamLiveProto.msgType.E_GROUP_CHAT_DELIVERY_REQ ? m.getStGroupChatDeliveryReq() : m.getStGroupChatReadReq();
                    boolean read = type == IamLiveProto.msgType.E_CHAT_READ_REQ || type == IamLiveProto.msgType.E_GROUP_CHAT_READ_REQ;
                    // A read receipt never takes a row back to delivered.
                    int newStatus = read ? CSConstants.MESSAGE_READ : CSConstants.MESSAGE_DELIVERED;
                    // Only the first matching row is checked; a receipt for a chat id not stored
                    // here changes nothing but is still broadcast.
                    Cursor cursor = LiveDataStore.queryChatsByColumn("chat_id", req.getSChatID());
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        // The row is updated only when the stored status number is lower than the
                        // new one, so a repeated receipt of the same kind changes nothing.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("status")) < newStatus)
                            LiveDataStore.updateChatStatus(req.getSChatID(), newStatus);
                    }
                    cursor.close();
                    intent = new Intent(CSEvents.CSCHAT_CHATUPDATED);
                    intent.putExtra("RESULT", "success");
                    intent.putExtra("chatid", req.getSChatID());
                    intent.putExtra("destinationnumber", req.getStHdrs().getSMobNu());
                    broadcast(intent);
                    break;
                }
                // A chat deleted by the other side, one-to-one or group.
                case E_CHAT_DELETE_REQ:
                case E_GROUP_CHAT_DELETE_REQ: {
                    IamLiveProto.chatStatusReq req = type == IamLiveProto.msgType.E_CHAT_DELETE_REQ ? m.getStChatDeleteReq() : m.getStGroupChatDeleteReq();
                    // Removes every row with this chat id; the two false flags are passed as
                    // given. CHATDELETED reports success even when no row matched.
                    LiveDataStore.deleteChatsByFilter("chat_id", req.getSChatID(), false, false);
                    intent = new Intent(CSEvents.CSCHAT_CHATDELETED);
                    intent.putExtra("RESULT", "success");
                    intent.putExtra("chatid", req.getSChatID());
                    intent.putExtra("destinationnumber", req.getStHdrs().getSMobNu());
                    broadcast(intent);
                    break;
                }
                // Typing state is relayed to local listeners and nothing is stored.
                case E_IS_TYPING_REQ: {
                    IamLiveProto.isTypingReq req = m.getStIsTypingReq();
                    intent = new Intent(CSEvents.CSCHAT_ISTYPING);
                    intent.putExtra("destinationnumber", req.getStHdrs().getSMobNu());
                    intent.putExtra("groupid", req.getSGroupID());
                    intent.putExtra("istyping", req.getBIsTyping());
                    broadcast(intent);
                    break;
                }
                case E_SET_USER_CONFIG_RES:
                    // Only the result is relayed; no setting is stored from this reply.
                    broadcast(result(CSEvents.CSCHAT_USER_CHAT_PRIVACY, m.getStSetUserConfigRes().getRet()));
                    break;

                // ---------------------------------------------------------------- groups
                case E_CREATE_GROUP_RES:
                // Replies to the user's own group requests; each stores the returned groups on
                // success and then reports.
                case E_EDIT_GROUP_RES:
                case E_PULL_MY_GROUP_LIST_RES:
                case E_PULL_MY_GROUP_DETAILS_RES:
                case E_ADD_CONTACTS_TO_GROUP_RES:
                case E_DELETE_CONTACTS_TO_GROUP_RES:
                case E_ADD_ADMINS_TO_GROUP_RES:
                case E_DEL_ADMINS_TO_GROUP_RES:
                case E_SET_GROUP_PERMISSIONS_RES: {
                    // Each reply type maps to its own response event, except that a permissions
                    // reply is reported under the same event as an edit.
                    IamLiveProto.groupRes res;
                    String action;
                    if (type == IamLiveProto.msgType.E_CREATE_GROUP_RES) { res = m.getStCreateGroupRes(); action = CSEvents.CSGROUPS_CREATEGROUP_RESPONSE; }
                    else if (type == IamLiveProto.msgType.E_EDIT_GROUP_RES) { res = m.getStEditGroupRes(); action = CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE; }
                    else if (type == IamLiveProto.msgType.E_PULL_MY_GROUP_LIST_RES) { res = m.getStPullMyGroupListRes(); action = CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE; }
                    else if (type == IamLiveProto.msgType.E_PULL_MY_GROUP_DETAILS_RES) { res = m.getStPullMyGroupDetailsRes(); action = CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE; }
                    else if (type == IamLiveProto.msgType.E_ADD_CONTACTS_TO_GROUP_RES) { res = m.getStAddContactsToGroupRes(); action = CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE; }
                    else if (type == IamLiveProto.msgType.E_DELETE_CONTACTS_TO_GROUP_RES) { res = m.getStDeleteContactsToGroupRes(); action = CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE; }
                    else if (type == IamLiveProto.msgType.E_ADD_ADMINS_TO_GROUP_RES) { res = m.getStAddAdminsToGroupRes(); action = CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE; }
                    else if (type == IamLiveProto.msgType.E_DEL_ADMINS_TO_GROUP_RES) { res = m.getStDelAdminsToGroupRes(); action = CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE; }
                    else { res = m.getStSetGroupPermissionsRes(); action = CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE; }
                    // On success every group in the reply is stored; on failure nothing is stored
                    // but the response event still goes out with the failure code.
                    if (isSuccess(res.getRet())) {
                        for (IamLiveProto.groupInfo group : res.getSGroupsList()) {
                            saveGroup(group);
                            // Only a newly created group of type 2 is also saved as the user's own
                            // status; later edits of such a group update the group row only.
                            if (group.getIGroupType() == 2 && type == IamLiveProto.msgType.E_CREATE_GROUP_RES)
                                saveStatus(group, true);
                        }
                        // After an edit, the pending group notification stored under the group id
                        // is posted into the chat.
                        if (type == IamLiveProto.msgType.E_EDIT_GROUP_RES)
                            sendGroupActivity(res.getSGroupID());
                        // Listeners get the contacts-and-groups update before the specific
                        // response event.
                        broadcast(new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED));
                    }
                    broadcast(groupResult(action, res));
                    break;
                }
                // Reply to deleting or leaving a group.
                case E_DELETE_GROUP_RES:
                case E_EXIT_FROM_GROUP_RES: {
                    boolean deleted = type == IamLiveProto.msgType.E_DELETE_GROUP_RES;
                    IamLiveProto.groupRes res = deleted ? m.getStDeleteGroupRes() : m.getStExitFromGroupRes();
                    if (isSuccess(res.getRet())) {
                        // Deleting removes the group locally; exiting keeps the group row and
                        // marks it inactive with "0".
                        if (deleted)
                            LiveDataStore.deleteGroup(res.getSGroupID());
                        else
                            LiveDataStore.updateGroupField(res.getSGroupID(), "group_is_active", "0");
                        broadcast(new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED));
                    }
                    broadcast(groupResult(deleted ? CSEvents.CSGROUPS_DELETEGROUP_RESPONSE : CSEvents.CSGROUPS_EXITGROUP_RESPONSE, res));
                    break;
                }
                // Reply to blocking or unblocking a group.
                case E_BLOCK_GROUP_RES:
                case E_UNBLOCK_GROUP_RES: {
                    boolean block = type == IamLiveProto.msgType.E_BLOCK_GROUP_RES;
                    IamLiveProto.groupRes res = block ? m.getStBlockGroupRes() : m.getStUnBlockGroupRes();
                    // The block flag is stored as the string "1" or "0", only on success; the
                    // response goes out for every outcome with the group id.
                    if (isSuccess(res.getRet()))
                        LiveDataStore.updateGroupField(res.getSGroupID(), "group_is_blocked", block ? "1" : "0");
                    broadcast(groupResult(block ? CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE : CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE, res));
                    break;
                }
                // Group change pushed by the server because of another member's action.
                case E_GROUP_NOTIFICATION_REQ: {
                    IamLiveProto.groupNotificationReq req = m.getStGroupNotificationReq();
                    // Two event codes remove or deactivate the group; every other code, unknown
                    // ones included, counts as changed group info and is saved from stGroupInfo.
                    int event = req.getIGroupEvent();
                    String action;
                    if (event == CSConstants.E_GROUP_DELETED_TO_GROUP_RQT) {
                        LiveDataStore.deleteGroup(req.getSGroupID());
                        action = CSEvents.CSGROUPS_GROUPDELETEDTOGROUP;
                    } else if (event == CSConstants.E_DELETED_FROM_GROUP_RQT) {
                        LiveDataStore.updateGroupField(req.getSGroupID(), "group_is_active", "0");
                        action = CSEvents.CSGROUPS_DELETEDFROMGROUP;
                    } else {
                        saveGroup(req.getStGroupInfo());
                        // Someone else's status is saved only when the group is of type 2 and the
                        // event is a creation; later updates of that status group store the group
                        // row only.
                        if (req.getStGroupInfo().getIGroupType() == 2 && event == CSConstants.E_GROUP_CREATED_RQT)
                            saveStatus(req.getStGroupInfo(), false);
                        action = CSEvents.CSGROUPS_GROUPINFO_UPDATED;
                    }
                    // The same extras go with every action: group id, raw event code, and the
                    // affected numbers copied into an ArrayList so they travel as a string-list
                    // extra.
                    intent = new Intent(action);
                    intent.putExtra("groupid", req.getSGroupID());
                    intent.putExtra("groupevent", event);
                    intent.putStringArrayListExtra("numbers", new ArrayList<String>(req.getSNumbersList()));
                    broadcast(intent);
                    broadcast(new Intent(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED));
                    // The copy keeps the action and extras of the local intent and adds group name
                    // and sender; sendExplicit then replaces the action with
                    // CSGroupNotificationReceiver.
                    Intent note = new Intent(intent);
                    note.putExtra("groupname", req.getStGroupInfo().getSGroupName());
                    note.putExtra("sender", req.getStHdrs().getSMobNu());
                    sendExplicit(CSExplicitEvents.CSGroupNotificationReceiver, note);
                    break;
                }

                // ---------------------------------------------------------------- contacts, presence, profiles
                case E_ADD_NUMBER_RES:
                    // Add-contact reply: only the result is relayed.
                    broadcast(result(CSEvents.CSCLIENT_ADDCONTACT_RESPONSE, m.getStAddNumberRes().getRet()));
                    break;
                // Delete-contact reply: only the result is relayed.
                case E_DELETE_NUM_RES:
                    broadcast(result(CSEvents.CSCLIENT_DELETECONTACT_RESPONSE, m.getStDeleteNumRes().getRet()));
                    break;
                case E_IS_APP_CONTACT_RES: {
                    IamLiveProto.numbersRes res = m.getStIsAppContactRes();
                    // Each number reported as an app user is flagged on its contact, and a profile
                    // request goes out; the replies arrive later as E_GET_PROFILE_RES and fill in
                    // name and picture.
                    if (isSuccess(res.getRet())) {
                        ChatRequestSender sender = new ChatRequestSender();
                        for (String number : res.getSNumbersList()) {
                            LiveDataStore.updateContactIntField(number, "isAppContact", 1);
                            // the app shows app contacts with their profile name and picture
                            sender.getProfile(number, false);
                        }
                    }
                    // Broadcast after the flags are written, before any of the requested profiles
                    // can arrive.
                    broadcast(result(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE, res.getRet()));
                    break;
                }
                // Presence reply for a list of numbers; nothing is stored.
                case E_GET_PRESENCE_RES: {
                    IamLiveProto.getPresenceRes res = m.getStGetPresenceRes();
                    intent = result(CSEvents.CSCHAT_GETPRESENCE_RESPONSE, res.getRet());
                    // Three parallel lists aligned by index. Example: one entry online with last
                    // seen 0 gives numbers with its number, presence ["online"] and lastseen
                    // ["0"]; the lists are filled from whatever the reply holds, also on failure.
                    ArrayList<String> numbers = new ArrayList<String>();
                    ArrayList<String> presence = new ArrayList<String>();
                    ArrayList<String> lastSeen = new ArrayList<String>();
                    for (IamLiveProto.presenceInfo info : res.getSPresenceList()) {
                        numbers.add(info.getSMobNu());
                        presence.add(info.getBOnline() ? "online" : "offline");
                        lastSeen.add(String.valueOf(info.getULastSeen()));
                    }
                    intent.putStringArrayListExtra("numbers", numbers);
                    intent.putStringArrayListExtra("presence", presence);
                    intent.putStringArrayListExtra("lastseen", lastSeen);
                    broadcast(intent);
                    break;
                }
                // A profile fetched by the user or pushed because another user changed theirs;
                // both update the same contact columns.
                case E_GET_PROFILE_RES:
                case E_PROFILE_CHANGED_REQ: {
                    boolean changed = type == IamLiveProto.msgType.E_PROFILE_CHANGED_REQ;
                    IamLiveProto.profileReq res = changed ? m.getStProfileChangedReq() : m.getStGetProfileRes();
                    // A pushed change is stored without looking at a result code; a fetched
                    // profile is stored only when the fetch succeeded. The event below goes out
                    // either way.
                    if (changed || isSuccess(res.getRet())) {
                        IamliveCommonMessage.sProfile p = res.getStProfile();
                        // A contact row is created first when none exists for the number, with the
                        // transaction id and empty fields, so the four updates below have a row to
                        // change.
                        Cursor cursor = LiveDataStore.queryTableByColumn("allsmobilenumber", res.getSMobNu());
                        if (cursor.getCount() <= 0)
                            LiveDataStore.saveAllProfile(String.valueOf(res.getUTrxnID()), res.getSMobNu(), "", "", "", "");
                        cursor.close();
                        LiveDataStore.updateContactField(res.getSMobNu(), "allsUserName", p.getSUserName());
                        LiveDataStore.updateContactField(res.getSMobNu(), "allsPresenceStatusMsg", p.getSPresenceStatusMsg());
                        LiveDataStore.updateContactField(res.getSMobNu(), "allsProfilePicId", p.getSProfilePicId());
                        LiveDataStore.updateContactField(res.getSMobNu(), "allsUserId", p.getSUserId());
                        // When the profile is the user's own, the self profile is saved as well.
                        if (res.getSMobNu().equals(AppState.myNumber))
                            LiveDataStore.saveSelfProfile(p.getSUserId(), p.getSUserName(), p.getSPresenceStatusMsg(), p.getSProfilePicId());
                        if (!p.getSProfilePicId().equals(""))
                            cache.enqueue(p.getSProfilePicId());
                    }
                    if (changed) {
                        intent = new Intent(CSEvents.CSCLIENT_USERPROFILECHANGED);
                        intent.putExtra("number", res.getSMobNu());
                    } else {
                        // A fetch for the own number answers under the self-profile event, any
                        // other number under the general one.
                        intent = result(res.getSMobNu().equals(AppState.myNumber) ? CSEvents.CSCLIENT_GETSELFPROFILE_RESPONSE : CSEvents.CSCLIENT_GETPROFILE_RESPONSE, res.getRet());
                        intent.putExtra("number", res.getSMobNu());
                    }
                    broadcast(intent);
                    break;
                }
                // Reply to the user's own profile change.
                case E_SET_PROFILE_RES: {
                    IamLiveProto.profileReq res = m.getStSetProfileRes();
                    if (isSuccess(res.getRet())) {
                        // what setProfile sent, kept in channelName/channelDescription/channelPicUrl
                        String userId = res.getStProfile().getSUserId().equals("") ? AppState.myNumber : res.getStProfile().getSUserId();
                        LiveDataStore.saveSelfProfile(userId, channelName, channelDescription, channelPicUrl);
                    }
                    broadcast(result(CSEvents.CSCLIENT_SETPROFILE_RESPONSE, res.getRet()));
                    break;
                }
                // Reply to blocking or unblocking a number.
                case E_BLOCK_NUM_RES:
                case E_UNBLOCK_NUM_RES: {
                    boolean block = type == IamLiveProto.msgType.E_BLOCK_NUM_RES;
                    IamLiveProto.profileReq res = block ? m.getStBlockNumRes() : m.getStUnblockNumRes();
                    // The transaction id, as a string, keys the number the request was sent for;
                    // remove() reads and clears that entry, so each reply is matched once.
                    String trxn = String.valueOf(res.getUTrxnID());
                    String number = block ? AppState.pendingBlockNumbers.remove(trxn) : AppState.pendingUnblockNumbers.remove(trxn);
                    // With no pending entry, the number the server put in the reply is used.
                    if (number == null)
                        number = res.getSMobNu();
                    // The block flag changes only on success, but the number extra is sent for
                    // every outcome.
                    if (isSuccess(res.getRet()))
                        LiveDataStore.setNumberBlocked(number, block);
                    intent = result(block ? CSEvents.CSCLIENT_BLOCK_USER_RESPONSE : CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE, res.getRet());
                    intent.putExtra("number", number);
                    broadcast(intent);
                    break;
                }

                // ---------------------------------------------------------------- SMS
                case E_SEND_SMS_RES: {
                    // Reply to the user's own SMS.
                    IamLiveProto.sendsmsRes res = m.getStSendsmsRes();
                    IamLiveProto.sendsmsReq sms = res.getStSendsmsReq();
                    // Success means sent, every other code sent-failed.
                    int status = isSuccess(res.getRet()) ? CSConstants.SMS_SENT : CSConstants.SMS_SENT_FAILED;
                    Cursor cursor = LiveDataStore.querySmsByField("sms_id", sms.getSSmsId());
                    boolean exists = cursor.getCount() > 0;
                    cursor.close();
                    // A known SMS id only changes status. An unknown id is inserted as an outgoing
                    // row, with 1 in the flag slot when an old SMS id is present and 0 otherwise.
                    if (exists)
                        LiveDataStore.updateSmsStatus(sms.getSSmsId(), "sms_status", status);
                    else
                        LiveDataStore.insertSms(sms.getSSmsId(), sms.getSMessage(), sms.getSDstMobNu(), sms.getUllSentTime(), status, 1,
                                sms.getSOldSmsId().equals("") ? 0 : 1, sms.getSOldSmsId(), sms.getSFromNumber(), sms.getSDisplayName(),
                                0, 0, 0, 0, sms.getSMessageId());
                    // The local SMS update carries the server result, SMS id and destination for
                    // every reply.
                    intent = result(CSEvents.CSSMS_SMSUPDATED, res.getRet());
                    intent.putExtra("smsid", sms.getSSmsId());
                    intent.putExtra("destinationnumber", sms.getSDstMobNu());
                    broadcast(intent);
                    break;
                }
                // SMS from another user.
                case E_SEND_SMS_REQ: {
                    IamLiveProto.sendsmsReq sms = m.getStSendsmsReq();
                    String sender = sms.getStHdrs().getSMobNu();
                    String name = LiveDataStore.getContactName2(sender);
                    Cursor cursor = LiveDataStore.querySmsByField("sms_id", sms.getSSmsId());
                    boolean exists = cursor.getCount() > 0;
                    cursor.close();
                    // A repeated SMS id is dropped entirely, with no row and no CSSmsReceiver
                    // event, unlike chats, which are announced again.
                    if (!exists) {
                        // Stored as received with the sender from the headers, the local contact
                        // name, and the local clock time in the slot where the outgoing path
                        // passes 0.
                        LiveDataStore.insertSms(sms.getSSmsId(), sms.getSMessage(), sender, sms.getUllSentTime(), CSConstants.SMS_RECEIVED, 0,
                                sms.getSOldSmsId().equals("") ? 0 : 1, sms.getSOldSmsId(), sms.getSFromNumber(), name,
                                AppState.clock.now(), 0, 0, 0, sms.getSMessageId());
                        intent = new Intent();
                        intent.putExtra("smsid", sms.getSSmsId());
                        intent.putExtra("destinationnumber", sender);
                        intent.putExtra("destinationname", name);
                        sendExplicit(CSExplicitEvents.CSSmsReceiver, intent);
                    }
                    break;
                }
                // Delivery or read status for an SMS the user sent.
                case E_SEND_SMS_STATUS_REQ: {
                    IamLiveProto.sendsmsStatusReq req = m.getStSendsmsStatusReq();
                    // Only the read status type counts as read; every other status type is treated
                    // as delivered.
                    boolean read = req.getEStatusType() == IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ;
                    int newStatus = read ? CSConstants.SMS_READ : CSConstants.SMS_DELIVERED;
                    Cursor cursor = LiveDataStore.querySmsByField("sms_id", req.getSSmsId());
                    if (cursor.getCount() > 0) {
                        cursor.moveToNext();
                        // The status only moves up, compared as numbers against the stored
                        // sms_status; a status for an unknown SMS id changes nothing but is still
                        // broadcast.
                        if (cursor.getInt(cursor.getColumnIndexOrThrow("sms_status")) < newStatus)
                            LiveDataStore.updateSmsStatus(req.getSSmsId(), "sms_status", newStatus);
                    }
                    cursor.close();
                    intent = new Intent(CSEvents.CSSMS_SMSUPDATED);
                    intent.putExtra("RESULT", "success");
                    intent.putExtra("smsid", req.getSSmsId());
                    intent.putExtra("destinationnumber", req.getStHdrs().getSMobNu());
                    broadcast(intent);
                    break;
                }

                // ---------------------------------------------------------------- app-to-app calls
                case E_DIRECT_AUDIO_VIDEO_CALL_START_REQ: {
                    // Incoming app-to-app call from another user.
                    IamLiveProto.callReq call = m.getStDirectAudioVideoCallStartReq();
                    // Video calls ring as video and every other call type as audio; the marker
                    // rows are filed under avcalls.
                    ringIncomingCall(call, call.getECallType() == IamliveCommonClientServerMessage.callType.E_VIDEOCALL ? "video" : "audio", "avcalls");
                    break;
                }
                // Reply to the user's own outgoing app-to-app call.
                case E_DIRECT_AUDIO_VIDEO_CALL_START_RES: {
                    IamLiveProto.callRes res = m.getStDirectAudioVideoCallStartRes();
                    // The action name itself carries the outcome, and retcode is the raw server
                    // enum number rather than a CSConstants code.
                    intent = new Intent(isSuccess(res.getRet()) ? "directAudioVideoCallStartRessuccess" : "directAudioVideoCallStartResfailure");
                    intent.putExtra("callid", res.getSCallId());
                    intent.putExtra("retcode", res.getRet().getNumber());
                    broadcast(intent);
                    break;
                }
                // The other side answered an app-to-app call.
                case E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_REQ: {
                    IamLiveProto.callReq call = m.getStDirectAudioVideoCallAnswerReq();
                    // Relays the remote answer SDP with context and location; nothing is stored.
                    intent = new Intent("directAudioVideoCallAnswerReq");
                    intent.putExtra("callid", call.getSCallId());
                    intent.putExtra("dstnumber", call.getSDstMobNu());
                    intent.putExtra("sdp", call.getSSdp());
                    intent.putExtra("callcontext", call.getSCallContext());
                    putLocation(intent, call.getSLocation());
                    broadcast(intent);
                    break;
                }
                // Reply to the user's own answer; only the outcome and call id are relayed.
                case E_DIRECT_AUDIO_VIDEO_CALL_ANSWER_RES: {
                    IamLiveProto.callRes res = m.getStDirectAudioVideoCallAnswerRes();
                    intent = new Intent(isSuccess(res.getRet()) ? "directAudioVideoCallAnswerRessuccess" : "directAudioVideoCallAnswerResfailure");
                    intent.putExtra("callid", res.getSCallId());
                    broadcast(intent);
                    break;
                }
                // The other side ended an app-to-app call.
                case E_DIRECT_AUDIO_VIDEO_CALL_END_REQ: {
                    IamLiveProto.callReq call = m.getStDirectAudioVideoCallEndReq();
                    // This raw end event goes out on every end request, before endRemoteCall,
                    // which sends its own events only the first time for a call id.
                    intent = new Intent("directAudioVideoCallEndReq");
                    intent.putExtra("dstmumber", AppState.myNumber);
                    intent.putExtra("srcnumber", call.getStHdrs().getSMobNu());
                    intent.putExtra("callid", call.getSCallId());
                    intent.putExtra("endStatus", call.getIEndStatus());
                    intent.putExtra("endReason", call.getSEndReason());
                    broadcast(intent);
                    // A video call missing from the call log is logged with the missed-video text,
                    // any other call type with the missed-audio text.
                    endRemoteCall(call, "avcalls", call.getECallType() == IamliveCommonClientServerMessage.callType.E_VIDEOCALL ? "MISSED VIDEO CALL" : "MISSED AUDIO CALL");
                    break;
                }
                // The called side is ringing; the call id and ringing party from the headers are
                // relayed.
                case E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_REQ: {
                    IamLiveProto.callReq call = m.getStDirectAudioVideoCall180RingingReq();
                    intent = new Intent(CSEvents.CSCALL_RINGING);
                    intent.putExtra("callid", call.getSCallId());
                    intent.putExtra("srcnumber", call.getStHdrs().getSMobNu());
                    broadcast(intent);
                    break;
                }
                // Reply to the user's own ringing notice; only the result and call id are relayed.
                case E_DIRECT_AUDIO_VIDEO_CALL_180_RINGING_RES: {
                    IamLiveProto.callRes res = m.getStDirectAudioVideoCall180RingingRes();
                    intent = result(CSEvents.CSCALL_AUDIOVIDEOCALLRINGING_RESPONSE, res.getRet());
                    intent.putExtra("callid", res.getSCallId());
                    broadcast(intent);
                    break;
                }
                // Hold or unhold on an app-to-app call.
                case E_DIRECT_AV_CALL_HOLD_UNHOLD_REQ:
                case E_DIRECT_AV_CALL_HOLD_UNHOLD_ACK_REQ: {
                    boolean request = type == IamLiveProto.msgType.E_DIRECT_AV_CALL_HOLD_UNHOLD_REQ;
                    IamLiveProto.callReq call = request ? m.getStDirectAVCallHoldUnHoldReq() : m.getStDirectAVCallHoldUnHoldAckReq();
                    // A request from the other side and the acknowledgement of the user's own
                    // request go to different actions; hold carries the flag from the message in
                    // both.
                    intent = new Intent(request ? CallIntents.HOLD_REQUEST : CallIntents.HOLD_STATUS);
                    intent.putExtra("callid", call.getSCallId());
                    intent.putExtra("hold", call.getBFlag());
                    broadcast(intent);
                    break;
                }
                // The other side muted or unmuted audio or video.
                case E_DIRECT_AV_CALL_MEDIA_ON_OFF_REQ: {
                    IamLiveProto.callReq call = m.getStDirectAVCallMediaOnOffReq();
                    intent = new Intent(CSEvents.CSCALL_MUTE_OR_UNMUTE);
                    intent.putExtra("RESULT", "success");
                    intent.putExtra("destnumber", call.getStHdrs().getSMobNu());
                    intent.putExtra("isremotemute", true);
                    intent.putExtra("callid", call.getSCallId());
                    // the senders (DirectCallManager.setMute, VideoCall.setVideoMuted) send the mute state
                    intent.putExtra("mute", call.getBFlag());
                    // mediatype is the ordinal of the media enum, so receivers depend on that
                    // enum's declaration order.
                    intent.putExtra("mediatype", call.getEMediaType().ordinal());
                    broadcast(intent);
                    break;
                }
                // ICE candidates for an app-to-app call.
                case E_SEND_ICE_CANDIDATES_IN_DIRECT_AV_CALL_REQ: {
                    IamLiveProto.callReq call = m.getStSendIceCandidatesInDirectAVCallReq();
                    // Candidates are appended to the shared AppState list tagged with the call id,
                    // and the broadcast only tells listeners to look there; nothing here removes
                    // entries.
                    for (String candidate : call.getSIceMessagesList()) {
                        AppState.inCallIceCandidates.add(new IceCandidateRecord(call.getSCallId(), candidate));
                    }
                    intent = new Intent("sendIceCandidatesInDirectAVCallReqsuccess");
                    intent.putExtra("callid", call.getSCallId());
                    broadcast(intent);
                    break;
                }

                // ---------------------------------------------------------------- PSTN calls
                case E_CALL_START_RES: {
                    // Reply to the user's own outgoing PSTN call.
                    IamLiveProto.callRes res = m.getStCallStartRes();
                    // Success uses a plain action string, failure the CallIntents constant;
                    // retcode is the raw server number.
                    intent = new Intent(isSuccess(res.getRet()) ? "callStartRessuccess" : CallIntents.callOutgoingFailed);
                    intent.putExtra("callid", res.getSCallId());
                    intent.putExtra("retcode", res.getRet().getNumber());
                    broadcast(intent);
                    break;
                }
                // Answer or early SDP for the user's outgoing PSTN call.
                case E_CALL_ANSWER_REQ:
                case E_CALL_SESSION_IN_PROGRESS_SDP_REQ: {
                    boolean answer = type == IamLiveProto.msgType.E_CALL_ANSWER_REQ;
                    IamLiveProto.callReq call = answer ? m.getStCallAnswerReq() : m.getStCallSessionInProgressSdpReq();
                    intent = new Intent(answer ? "callAnswerReqsuccess" : "callSessionInProgressSdpReqsuccess");
                    // These relays use the capitalised keys CallId, DstMobNu and Sdp, unlike the
                    // lower-case keys of the app-to-app relays.
                    intent.putExtra("CallId", call.getSCallId());
                    intent.putExtra("DstMobNu", call.getSDstMobNu());
                    intent.putExtra("Sdp", call.getSSdp());
                    broadcast(intent);
                    break;
                }
                // ICE candidates for the user's outgoing PSTN call.
                case E_SEND_ICE_CANDIDATES_IN_CALL_REQ: {
                    IamLiveProto.callReq call = m.getStSendIceCandidatesInCallReq();
                    intent = new Intent("sendIceCandidatesInCallReqsuccess");
                    intent.putExtra("callid", call.getSCallId());
                    intent.putExtra("sDstNumber", call.getSDstMobNu());
                    // Here the candidates travel inside the intent, while incoming PSTN and
                    // app-to-app candidates go into AppState.inCallIceCandidates.
                    intent.putStringArrayListExtra("IceCandidates", new ArrayList<String>(call.getSIceCandidatesList()));
                    broadcast(intent);
                    break;
                }
                // The server ended a PSTN call, outgoing or incoming.
                case E_CALL_END_REQ:
                case E_INCOMING_CALL_END_REQ: {
                    boolean outgoing = type == IamLiveProto.msgType.E_CALL_END_REQ;
                    IamLiveProto.callReq call = outgoing ? m.getStCallEndReq() : m.getStIncomingCallEndReq();
                    intent = new Intent(CallIntents.remoteCallEnded);
                    // The call id is put under both CallId and callid, so readers of either key
                    // find it.
                    intent.putExtra("CallId", call.getSCallId());
                    intent.putExtra("callid", call.getSCallId());
                    intent.putExtra("endStatus", call.getIEndStatus());
                    intent.putExtra("endReason", call.getSEndReason());
                    broadcast(intent);
                    // An outgoing end passes null and is never logged as missed; an incoming one
                    // is logged missed when no call-log row exists for it.
                    endRemoteCall(call, outgoing ? "outgoingpstncalls" : "incomingpstncalls", outgoing ? null : "MISSED PSTN CALL");
                    break;
                }
                // Reply to the user's own end request; only the call id is relayed.
                case E_CALL_END_RES: {
                    IamLiveProto.callRes res = m.getStCallEndRes();
                    intent = new Intent(CallIntents.callEndResponse);
                    intent.putExtra("callid", res.getSCallId());
                    broadcast(intent);
                    break;
                }
                // Reply to the user's own hold request.
                case E_CALL_HOLD_UNHOLD_RES: {
                    IamLiveProto.callRes res = m.getStCallHoldUnHoldRes();
                    intent = result(CSEvents.CSCALL_HOLD_UNHOLD_RESPONSE, res.getRet());
                    intent.putExtra("callid", res.getSCallId());
                    // isremotehold is false because this reports the user's own request.
                    intent.putExtra("isremotehold", false);
                    broadcast(intent);
                    break;
                }
                // Reply to sending DTMF tones; only the result and call id are relayed.
                case E_SEND_DTMF_TONE_IN_CALL_RES: {
                    IamLiveProto.callRes res = m.getStSendDtmfToneInCallRes();
                    intent = result(CSEvents.CSCALL_SEND_DTMF_TONE_RESPONSE, res.getRet());
                    intent.putExtra("callid", res.getSCallId());
                    broadcast(intent);
                    break;
                }
                case E_INCOMING_CALL_START_REQ:
                    // An incoming PSTN call rings through the same path as app-to-app calls, filed
                    // under incomingpstncalls.
                    ringIncomingCall(m.getStIncomingCallStartReq(), "pstn", "incomingpstncalls");
                    break;
                // Reply to answering an incoming PSTN call.
                case E_INCOMING_CALL_ANSWER_RES: {
                    IamLiveProto.callRes res = m.getStIncomingCallAnswerRes();
                    intent = new Intent(isSuccess(res.getRet()) ? CallIntents.incomingCallStarted : CallIntents.incomingCallAnswerFailed);
                    intent.putExtra("callid", res.getSCallId());
                    // retcode is a String here and in the incoming end reply but an int in the
                    // start replies, so each receiver has to read the matching type.
                    intent.putExtra("retcode", String.valueOf(res.getRet().getNumber()));
                    broadcast(intent);
                    break;
                }
                // ICE candidates for an incoming PSTN call.
                case E_SEND_ICE_CANDIDATES_IN_INCOMING_CALL_REQ: {
                    IamLiveProto.callReq call = m.getStSendIceCandidatesInIncomingCallReq();
                    // Stored in the shared list like app-to-app candidates; the broadcast carries
                    // only the call id.
                    for (String candidate : call.getSIceCandidatesList()) {
                        AppState.inCallIceCandidates.add(new IceCandidateRecord(call.getSCallId(), candidate));
                    }
                    intent = new Intent(CallIntents.iceCandidatesReceived);
                    intent.putExtra("callid", call.getSCallId());
                    broadcast(intent);
                    break;
                }
                // Reply to ending an incoming PSTN call; outcome, call id and raw code as a
                // String.
                case E_INCOMING_CALL_END_RES: {
                    IamLiveProto.callRes res = m.getStIncomingCallEndRes();
                    intent = new Intent(isSuccess(res.getRet()) ? CallIntents.callEndSuccess : CallIntents.callEndFailed);
                    intent.putExtra("callid", res.getSCallId());
                    intent.putExtra("retcode", String.valueOf(res.getRet().getNumber()));
                    broadcast(intent);
                    break;
                }
                default:
                    // acknowledgements of receipts, typing, mute, ICE, hold and recording names
                    AppState.logger.info("No action for:" + type);
                    break;
            }
        } catch (Exception e) {
            // Events sent before the exception stay sent; only the rest of that branch is skipped.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /** Statistics the server reports (protoTypes 1, 2, 5 to 9) are logged. */
    public boolean handleDefaultResponse(IAmLiveResponse response) {
        try {
            // A message with no stats part is ignored and counts as handled.
            if (response == null || response.getStatsResponseMessage() == null)
                return true;
            AppState.logger.info("Got stats:" + response.getStatsMessageType() + " at " + response.getStatsResponseMessage().getUTime());
            // Each stat is logged as name and value; nothing is stored or broadcast.
            for (IamLivestats.stat stat : response.getStatsResponseMessage().getSStatsList()) {
                AppState.logger.info("stat " + stat.getSName() + ":" + stat.getIValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Handles streaming and channel messages by comparing the numeric message type. Replies to
     * this client's requests mostly broadcast a success or failure action, and some also store
     * rows or ask for channel info. Requests the server forwards are answered at once with an
     * encoder reply on a new SocketConnection and then relayed locally. Returns false only when a
     * branch throws; several branches return early, the rest fall through to the final true.
     */
    public boolean handleResponse(IAmLiveResponse response) {
        try {
            // A null message is ignored and counts as handled; a null type makes getNumber throw
            // below, and the method returns false.
            if (response != null) {
                AppState.logger.info("Got response:" + response.getstreamProtoMessageType());
                IamliveStreamingExtensionMessage.streamingExtensionMsgType type = response.getstreamProtoMessageType();
                // Assigned in each branch; the numeric type decides which nested message is read.
                Intent intent = null;
                if (type.getNumber() == 96) {
                    IamliveStreamingExtensionMessage.getStreamInfoRes stur = response.getstreamProtoResponseMessage().getStGetStreamInfoRes();
                    AppState.logger.info("Return code:" + stur.getRet());
                    // Stream-info reply. Success stores a stream-info row only the first time this
                    // stream id is seen; later replies for the same id only broadcast.
                    if (stur.getRet() == IamliveCommonMessage.retCodes.E_200_OK || stur.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("getStreamInfoRessuccess");
                        intent.putExtra("streamid",stur.getSStreamInfo().getSStreamID());
                        intent.putExtra("description", stur.getSStreamInfo().getSDescription());
                        intent.putExtra("creatorusername", stur.getSStreamOwnerProfile().getSUserName());
                        intent.putExtra("streamviewerscount", stur.getSStreamInfo().getSViewersCount());
                        intent.putExtra("profilepic", stur.getSStreamOwnerProfile().getSProfilePicId());

                        // Existence is checked by stream id; an existing row is never updated from
                        // this reply.
                        Cursor cur = LiveDataStore.queryStreamInfo("streminfo_Streamid", stur.getSStreamInfo().getSStreamID());
                        if (cur.getCount() <= 0) {
                            String creator = stur.getSStreamOwnerProfile().getSUserName();
                            String description = stur.getSStreamInfo().getSDescription();
                            // An empty owner name or description is stored as Not Available, while
                            // the broadcast built above already carries the original empty values.
                            if (creator.equals("")) {
                                creator = "Not Available";
                            }
                            if (description.equals("")) {
                                description = "Not Available";
                            }
                            // The two empty strings fill the remaining slots of insertStreamInfo
                            // as given.
                            LiveDataStore.insertStreamInfo(stur.getSStreamInfo().getSStreamID(), "", creator, description,"");
                            AppState.logger.info("getSStreamID" + stur.getSStreamInfo().getSStreamID());
                            AppState.logger.info("streamcreator:" + creator);
                            AppState.logger.info("streamdescription:" + description);

                        }
                        cur.close();
                        // Sent after the row is stored, so listeners can read it.
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        // The failure event carries no stream id.
                        intent = new Intent("getStreamInfoResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 7) {
                    // Another user started a stream: the viewer pictures, status, origin and
                    // creator are worked out, the stream row stored, the server answered, and the
                    // registered stream receiver told.
                    IamliveStreamingExtensionMessage.userStartedStreamReq ussr = response.getstreamProtoResponseMessage().getStUserStartedStreamReq();

                    List<String> UserList = new ArrayList<String>();
                    List<String> ViewingUsersList = new ArrayList<String>();
                    List<String> SentUsersList = new ArrayList<String>();
                    List<String> ViewedUsersList = new ArrayList<String>();

                    // Only picture ids are collected, in the order viewing, sent, viewed; the same
                    // picture in two lists is counted twice.
                    for (IamliveCommonMessage.sProfile user : ussr.getSViewingUserProfilesList()) {
                        ViewingUsersList.add(user.getSProfilePicId());
                    }
                    for (IamliveCommonMessage.sProfile user : ussr.getSSentUserProfilesList()) {
                        SentUsersList.add(user.getSProfilePicId());
                    }
                    for (IamliveCommonMessage.sProfile user : ussr.getSViewedUserProfilesList()) {
                        ViewedUsersList.add(user.getSProfilePicId());
                    }

                    // The three list sizes are logged before merging, so the log shows how the
                    // total below was made up.
                    AppState.logger.info("ViewingUsers size:" + ussr.getSViewingUserProfilesList().size());
                    AppState.logger.info("SentUsers size:" + ussr.getSSentUserProfilesList().size());
                    AppState.logger.info("ViewedUsers size:" + ussr.getSViewedUserProfilesList().size());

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

                    // viewercount is the total of all three lists. Example: two viewing and one
                    // sent profile give 3, with Number1 and Number2 the viewing pictures and
                    // Number3 the sent one.
                    String viewercount = String.valueOf(UserList.size());
                    AppState.logger.info("viewercount in receiver:" + viewercount);

                    String Number1 = "";
                    String Number2 = "";
                    String Number3 = "";

                    // Up to the first three pictures fill Number1 to Number3; missing ones stay
                    // empty and are skipped when queuing.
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

                    // An empty description is replaced by a fixed default title before it is
                    // stored and sent.
                    String description = ussr.getDescription();
                    if (description.equals("")) {
                        description = "AirYou stream";
                    }
                    String streamstatus = "";
                    // The active flag becomes online or offline for the row, and 1 or 0 for the
                    // channel column and the liveornot extra.
                    boolean isStreamingActive = ussr.getStreamActive();
                    if (isStreamingActive) {
                        streamstatus = "online";
                    } else {
                        streamstatus = "offline";
                    }
                    boolean isLiveStream = streamstatus.equals("online");

                    // A creator group id wins over a creator channel id; with neither the type
                    // stays CALAudio and the creator is looked up as a contact.
                    String orginType = "CALAudio";
                    if (!ussr.getSCreatorGroupId().equals("")) {
                        orginType = "Group";
                    } else {
                        if (!ussr.getSCreatorChannelId().equals("")) {
                            orginType = "Channel";
                        }
                    }

                    // Created here and used only after the stream row is stored.
                    SocketConnection conn = new SocketConnection();

                    String creator = "";
                    String livestreamid = "";
                    String imageid = "";
                    // For a contact stream the picture comes from the stored profile and the name
                    // from the contacts table, falling back to the raw number; livestreamid stays
                    // empty.
                    if (orginType.equals("CALAudio")) {
                        String number = ussr.getSStreamCreator();
                        imageid = LiveDataStore.getProfilePicId(number);
                        Cursor cur = LiveDataStore.queryContactsByColumn("contact_number", number);
                        if (cur.getCount() > 0) {
                            cur.moveToNext();
                            creator = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
                        }
                        cur.close();
                        if (creator.equals("")) {
                            creator = number;
                        }
                    } else {
                        // For a group stream, name and picture come from the conversation row,
                        // with the group id as fallback name.
                        if (orginType.equals("Group")) {
                            livestreamid = ussr.getSCreatorGroupId();
                            Cursor cursor = LiveDataStore.queryConversationsByField("group_id", livestreamid);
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
                            // For a channel stream, name and picture come from the channel row,
                            // and the channel row also gets LiveChannel 1 or 0 and this stream id.
                            if (orginType.equals("Channel")) {
                                livestreamid = ussr.getSCreatorChannelId();

                                Cursor cursor = LiveDataStore.queryChannel(livestreamid);
                                if (cursor.getCount() > 0) {
                                    cursor.moveToNext();
                                    creator = cursor.getString(cursor.getColumnIndexOrThrow("ChannelName"));
                                    imageid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                                }
                                cursor.close();

                                String channelstreamid = ussr.getStreamID();
                                LiveDataStore.updateChannelColumn(livestreamid, "LiveChannel", String.valueOf(isLiveStream ? 1 : 0));
                                LiveDataStore.updateChannelColumn(livestreamid, "channelstreamid", channelstreamid);

                                // The channel id is the fallback name when no channel row names
                                // it.
                                if (creator.equals("")) {
                                    creator = livestreamid;
                                }
                            }
                        }
                    }

                    // The creator, group or channel picture and up to three viewer pictures are
                    // queued for download.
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


                    // Positional insert: stream id, picture, viewer count, three viewer pictures,
                    // description, online or offline, creator, start time, an empty string and the
                    // origin type.
                    LiveDataStore.insertStream(ussr.getStreamID(), imageid, viewercount, Number1, Number2, Number3, description, streamstatus, creator, String.valueOf(ussr.getSStartTime()),"",orginType);
                    // The server is answered only after the row is stored; an exception before
                    // this line leaves the request unanswered.
                    conn.sendRequest(encoder.senduserStartedStreamRes(AppState.myNumber, ussr.getStreamID(), ""));


                    AppState.logger.info("getStreamID befor getstreaminfo:" + ussr.getStreamID());

                    // Built directly with Class.forName, so a missing receiver registration throws
                    // here, after the row and reply, and the method returns false through the
                    // outer catch.
                    Intent skypeintent = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);
                    skypeintent.putExtra("streamid", ussr.getStreamID());
                    skypeintent.putExtra("description", description);
                    skypeintent.putExtra("orgintype", orginType);
                    skypeintent.putExtra("creator", creator);
                    skypeintent.putExtra("streamstartedorshared", "started");
                    skypeintent.putExtra("liveornot", isLiveStream ? 1 : 0);
                    CACommonService.context.sendBroadcast(skypeintent);

                    // Returns early; the rest of the chain is skipped.
                    return true;
                } else if (type.getNumber() == 2) {
                    // Reply to the user's own stream start.
                    IamliveStreamingExtensionMessage.userStreamStartRes sr = response.getstreamProtoResponseMessage().getStUserStreamStartRes();
                    AppState.logger.info("Return code:" + sr.getRet());
                    // On success the stream is stored as online under the own number and own
                    // profile picture, with origin Contact, and a stream-info request follows; its
                    // type 96 reply adds the stream-info row.
                    if (sr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || sr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {

                        // The default title is written into the static field, so it stays for
                        // later starts until something else sets confTitle.
                        if (confTitle.equals("")) {
                            confTitle = "AirYou stream";
                        }
                        LiveDataStore.insertStream(sr.getStreamID(), LiveDataStore.getProfileValue("sProfilePicId"), roomName, confId, groupId, presenceStatus, confTitle, "online", AppState.myNumber, hostName,"","Contact");

                        SocketConnection conn = new SocketConnection();
                        // The stream-info request is sent before the success event, so its reply
                        // can arrive at any point after listeners are told.
                        conn.sendRequest(encoder.getStreamInfoReq(sr.getStreamID()));

                        AppState.logger.info("getStreamID when stream created:" + sr.getStreamID());
                        intent = new Intent("userStreamStartsuccess");
                        intent.putExtra("StreamID", sr.getStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        // A failed start marks the stream's viewer rows offline with the local
                        // stop time, and the failure event names the stream.
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_stoptime", String.valueOf(AppState.clock.now()));
                        intent = new Intent("userStreamStartfailure");
                        intent.putExtra("StreamID", sr.getStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 4) {
                    // Reply to the user's own stream stop.
                    IamliveStreamingExtensionMessage.userStreamStopRes sr = response.getstreamProtoResponseMessage().getStUserStreamStopRes();
                    AppState.logger.info("Return code:" + sr.getRet());
                    if (sr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || sr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + sr.getStreamID());
                        // Success sets LiveChannel to 0 in the stream table; failure only marks
                        // viewer rows offline and sends no event.
                        LiveDataStore.updateStreamColumn(sr.getStreamID(), "LiveChannel", String.valueOf(0));
                        intent = new Intent("userStreamStopsuccess");
                        intent.putExtra("StreamID", sr.getStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        AppState.logger.info("getStreamID to stop:" + sr.getStreamID());
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersColumn(sr.getStreamID(), "streamviewers_stoptime", String.valueOf(AppState.clock.now()));
                    }
                } else if (type.getNumber() == 9) {
                    // Answer SDP for a stream the user asked to view.
                    IamliveStreamingExtensionMessage.streamAnswerSdpToUserReq sr = response.getstreamProtoResponseMessage().getStStreamAnswerSdpToUserReq();
                    // This request carries a status instead of a return code, checked with the
                    // same 200/202 rule; success passes the answer SDP on.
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
                    // Reply to stopping viewing: only the outcome is relayed, no row changes.
                    IamliveStreamingExtensionMessage.userStreamStopViewingRes ussvr = response.getstreamProtoResponseMessage().getStUserStreamStopViewingRes();
                    AppState.logger.info("Return code:" + ussvr.getRet());
                    if (ussvr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ussvr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("userStreamStopViewingsuccess");
                    } else {
                        intent = new Intent("userStreamStopViewingfailure");
                    }
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                } else if (type.getNumber() == 16) {
                    // Reply listing the viewers of a stream.
                    IamliveStreamingExtensionMessage.streamViewingUsersRes svur = response.getstreamProtoResponseMessage().getStStreamViewingUsersRes();
                    AppState.logger.info("Return code:" + svur.getRet());
                    if (svur.getRet() == IamliveCommonMessage.retCodes.E_200_OK || svur.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.streamViewingUsersRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("streamid", svur.getSStreamID());
                        // Example: five viewers give viewersscount 5, extras pic0 to pic2, and
                        // five viewer rows.
                        int viewerscount = svur.getSViewerProfilesCount();
                        intent.putExtra("viewersscount", viewerscount);
                        // only the pictures of the first three viewers are passed on
                        for (int i = 0; i < viewerscount; i++) {
                            intent.putExtra("pic" + i, svur.getSViewerProfiles(i).getSProfilePicId());
                            if (i == 2) {
                                break;
                            }
                        }
                        // Every viewer profile is stored, not just the first three sent as extras.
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
                    // Chat inside a stream: the server is answered first, then the text and sender
                    // profile go to local listeners; nothing is stored.
                    IamliveStreamingExtensionMessage.sendChatInStreamReq scisql = response.getstreamProtoResponseMessage().getStSendChatInStreamReq();
                    AppState.logger.info("sendChatInStreamReq here" + scisql.getStreamID());
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.sendChatInStreamRes(scisql.getStreamID()));
                    AppState.logger.info("sendChatInStreamReq here1:" + scisql.getText());
                    intent = new Intent(CallActions.updatechatinstream);
                    intent.putExtra("streamid", scisql.getStreamID());
                    intent.putExtra("userid", scisql.getStProfile().getSUserId());
                    intent.putExtra("username", scisql.getStProfile().getSUserName());
                    intent.putExtra("description", scisql.getStProfile().getSPresenceStatusMsg());
                    intent.putExtra("message", scisql.getText().toString());
                    intent.putExtra("picid", scisql.getStProfile().getSProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 22) {
                    // Reply to the user's own stream chat; only the outcome is relayed, without
                    // the stream id.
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
                    // Reply to a broadcast channel name check; only the outcome is relayed and no
                    // name is stored.
                    IamliveStreamingExtensionMessage.broadcastChannelNameAvailabilityRes bcnar = response.getstreamProtoResponseMessage().getStBroadcastChannelNameAvailabilityRes();
                    AppState.logger.info("Return code:" + bcnar.getRet());
                    if (bcnar.getRet() == IamliveCommonMessage.retCodes.E_200_OK || bcnar.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("broadcastChannelNameAvailabilityRessuccess");
                    } else {
                        intent = new Intent("broadcastChannelNameAvailabilityResfailure");
                    }
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                } else if (type.getNumber() == 26) {
                    // Reply to a user channel name check; the outcome travels in RESULT under a
                    // fixed action.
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
                    // Stream ICE candidates: the server is answered, then the candidates travel in
                    // the intent under IceCandidates.
                    AppState.logger.info("sendIceCandidatesInStreamReqsuccess is receieved");
                    IamliveStreamingExtensionMessage.sendIceCandidatesInStreamReq scisql = response.getstreamProtoResponseMessage().getStSendIceCandidatesInStreamReq();

                    // send the response to the server
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.sendIceCandidatesInStreamRes(scisql.getSStreamID()));

                    // Copied into an ArrayList so the candidates can be put as a string-list
                    // extra.
                    ArrayList<String> iceCandidates = new ArrayList<>(scisql.getSIceCandidatesList());

                    intent = new Intent("sendIceCandidatesInStreamReqsuccess");
                    intent.putExtra("StreamID", scisql.getSStreamID());
                    intent.putStringArrayListExtra("IceCandidates", iceCandidates);
                    AppState.logger.info("sendIceCandidatesInStreamReqsuccess is receieved1");

                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 92) {
                    // Reply to the user's own stream ICE candidates.
                    IamliveStreamingExtensionMessage.sendIceCandidatesInStreamRes scisqr = response.getstreamProtoResponseMessage().getStSendIceCandidatesInStreamRes();
                    AppState.logger.info("Return code:" + scisqr.getRet());
                    if (scisqr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || scisqr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + scisqr.getSStreamID());
                        intent = new Intent("sendIceCandidatesInStreamRessuccess");
                        intent.putExtra("StreamID", scisqr.getSStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        // Only success is relayed; on failure the code is logged and the method
                        // falls through to true with no event.
                        return true;
                    }
                } else if (type.getNumber() == 23) {
                    // A stream shared with this user. It is handled like a started stream, except
                    // that origin comes from the shared group or channel, the picture from the
                    // creator profile, and the reply goes out before the lookups.
                    IamliveStreamingExtensionMessage.userSharedStreamReq ussr = response.getstreamProtoResponseMessage().getStUserSharedStreamReq();

                    List<String> UserList = new ArrayList<String>();
                    List<String> ViewingUsersList = new ArrayList<String>();
                    List<String> SentUsersList = new ArrayList<String>();
                    List<String> ViewedUsersList = new ArrayList<String>();

                    // Pictures are gathered and counted exactly as for a started stream, so
                    // viewercount and Number1 to Number3 follow the same example.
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

                    // An empty description gets the same fixed default title as a started stream.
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

                    // A shared group id wins over a shared channel id; with neither the type stays
                    // CALAudio.
                    String orginType = "CALAudio";
                    if (!ussr.getSSharedGroupId().equals("")) {
                        orginType = "Group";
                    } else {
                        if (!ussr.getSSharedChannelId().equals("")) {
                            orginType = "Channel";
                        }
                    }

                    // The creator's picture and the viewer pictures are queued here, before the
                    // origin lookups, so a channel picture read below is not queued by this
                    // branch.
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
                    // The reply is sent before any row is stored, with the literal location as its
                    // second value.
                    conn.sendRequest(encoder.userSharedStreamRes(ussr.getStreamID(), "location"));

                    String creator = "";
                    String creatorpic = imageid;
                    // For a contact share the creator is the contact name of the sharing user;
                    // with no contact row or no sharing user it stays empty, unlike the
                    // started-stream path, which falls back to the number.
                    if (orginType.equals("CALAudio")) {
                        String sharedUser = ussr.getSSharedUser();
                        if (!sharedUser.equals("")) {
                            Cursor cur = LiveDataStore.queryContactsByColumn("contact_number", sharedUser);
                            if (cur.getCount() > 0) {
                                cur.moveToNext();
                                creator = cur.getString(cur.getColumnIndexOrThrow("contact_name"));
                            }
                            cur.close();
                        }
                    } else {
                        if (orginType.equals("Group")) {
                            // The group id is the fallback; a stored group name replaces it.
                            creator = ussr.getSSharedGroupId();
                            String groupname = "";
                            Cursor cursor = LiveDataStore.queryConversationsByField("group_id", creator);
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
                                    // The channel picture replaces the creator's picture for the
                                    // stored row.
                                    creatorpic = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                                }
                                cursor.close();

                                String channelstreamid = ussr.getStreamID();
                                // As for a started stream, the channel row records whether it is
                                // live and this stream id.
                                LiveDataStore.updateChannelColumn(creator, "LiveChannel", String.valueOf(isLiveStream ? 1 : 0));
                                LiveDataStore.updateChannelColumn(creator, "channelstreamid", channelstreamid);
                                if (!channelname.equals("")) {
                                    creator = channelname;
                                }
                            }
                        }
                    }

                    // Same positional layout as the started-stream insert, with the share's
                    // picture and creator.
                    LiveDataStore.insertStream(ussr.getStreamID(), creatorpic, viewercount, Number1, Number2, Number3, description, streamstatus, creator, String.valueOf(ussr.getSStartTime()),"",orginType);
                    // Same direct Class.forName lookup as for a started stream, with
                    // streamstartedorshared set to shared.
                    Intent skypeintent = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSStreamReceiver))).setAction(CSExplicitEvents.CSStreamReceiver);
                    skypeintent.putExtra("streamid", ussr.getStreamID());
                    skypeintent.putExtra("description", description);
                    skypeintent.putExtra("orgintype", orginType);
                    skypeintent.putExtra("creator", creator);
                    skypeintent.putExtra("streamstartedorshared", "shared");
                    skypeintent.putExtra("liveornot", isLiveStream ? 1 : 0);
                    CACommonService.context.sendBroadcast(skypeintent);

                    return true;
                } else if (type.getNumber() == 97) {
                    // Viewer-count notification: answered at once, then the current count and the
                    // viewer's profile are relayed.
                    IamliveStreamingExtensionMessage.sendStreamViewersCountNotificationReq vcrreq = response.getstreamProtoResponseMessage().getStSendStreamViewersCountNotificationReq();
                    AppState.logger.info("sendStreamViewersCountNotificationReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.sendStreamViewersCountNotificationRes(vcrreq.getSStreamID()));
                    // The total count is only logged; the event carries the current count.
                    AppState.logger.info("getSTotalViewersCount:" + vcrreq.getSTotalViewersCount());
                    intent = new Intent(CallActions.updateviewercount);
                    intent.putExtra("streamid", vcrreq.getSStreamID());
                    intent.putExtra("viewercount", vcrreq.getSCurrentViewersCount());
                    intent.putExtra("userid", vcrreq.getSViewerProfile().getSUserId());
                    intent.putExtra("username", vcrreq.getSViewerProfile().getSUserName());
                    intent.putExtra("description", vcrreq.getSViewerProfile().getSPresenceStatusMsg());
                    intent.putExtra("picid", vcrreq.getSViewerProfile().getSProfilePicId());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 18) {
                    // Reply to adding users to a stream.
                    IamliveStreamingExtensionMessage.addUsersToStreamRes surs = response.getstreamProtoResponseMessage().getStAddusersToStreamRes();
                    AppState.logger.info("Return code:" + surs.getRet());
                    if (surs.getRet() == IamliveCommonMessage.retCodes.E_200_OK || surs.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + surs.getStreamID());
                        intent = new Intent("addUsersToStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        // Only the outcome is relayed, without the stream id.
                        return true;
                    } else {
                        intent = new Intent("addUsersToStreamResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 86) {
                    // Reply listing channels by type.
                    IamliveStreamingExtensionMessage.getChannelListByTypeRes ClsReq = response.getstreamProtoResponseMessage().getStGetChannelListByTypeRes();
                    AppState.logger.info("Return code:" + ClsReq.getRet());
                    if (ClsReq.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ClsReq.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getSTotalNumberOfPages:" + ClsReq.getSTotalNumberOfEntries());
                        // Nothing is stored here; the entries are only logged.
                        int numberofchannels = ClsReq.getSChannelsInfoCount();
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
                    // Reply to the user's own channel creation.
                    IamliveStreamingExtensionMessage.createUserChannelRes ccr = response.getstreamProtoResponseMessage().getStCreateUserChannelRes();
                    AppState.logger.info("Return code:" + ccr.getRet());
                    // Success relays the new channel id, then asks for its info; the type 56 reply
                    // creates or updates the channel row.
                    if (ccr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ccr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.createUserChannelRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("channelid", ccr.getSChannelID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        SocketConnection conn = new SocketConnection();
                        conn.sendRequest(encoder.getChannelInfoReq(ccr.getSChannelID()));
                        return true;
                    } else {
                        intent = new Intent(CallActions.createUserChannelRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 56) {
                    // Full channel info: upsert of the channel row, the user's role, the admin
                    // rows and picture bookkeeping, then a success event with stream id and viewer
                    // count.
                    IamliveStreamingExtensionMessage.getChannelInfoRes ccr = response.getstreamProtoResponseMessage().getStGetChannelInfoRes();
                    AppState.logger.info("Return code:" + ccr.getRet());
                    if (ccr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ccr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        // Stored as 1 or 0 in LiveChannel.
                        int isLiveChannel = ccr.getSChannelInfo().getSIsLiveChannel() ? 1 : 0;

                        String imageid = "";
                        Cursor cursor = LiveDataStore.queryChannel(ccr.getSChannelInfo().getSChannelID());
                        AppState.logger.info("channel count in getchannel:" + cursor.getCount());
                        // An existing row keeps its id; imageid holds its old picture for the
                        // bookkeeping below, read before the values are overwritten.
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            imageid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                            ContentValues values = new ContentValues();
                            values.put("ChannelName", ccr.getSChannelInfo().getSChannelName());
                            values.put("ChannelDescription", ccr.getSChannelInfo().getSChannelDescription());
                            values.put("ChannelPicURL", ccr.getSChannelInfo().getSChannelpic());
                            values.put("LiveChannel", isLiveChannel);
                            values.put("subscribercount", ccr.getSChannelInfo().getSSubscribersCount());
                            values.put("Location", "");
                            // Category and type are stored as the enums' numbers.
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
                            // A new row is inserted as public with the server's location and time,
                            // where the update path writes an empty Location.
                            LiveDataStore.insertChannel("public", ccr.getSChannelInfo().getSChannelID(), ccr.getSChannelInfo().getSChannelName(), ccr.getSChannelInfo().getSChannelDescription(), ccr.getSChannelInfo().getSChannelpic(), isLiveChannel, ccr.getSChannelInfo().getSSubscribersCount(), ccr.getSChannelInfo().getSLocation(), ccr.getSChannelInfo().getSChannelCategory().getNumber(), ccr.getSChannelInfo().getSChannelType().getNumber(), ccr.getSChannelInfo().getSOverAllRating(), ccr.getSChannelInfo().getSNumberOfLikes(), ConnectClient.getServerTime(),"");
                        }
                        cursor.close();

                        String creatorid = ccr.getSChannelInfo().getSChannelOwnerProfile().getSUserId();
                        String mynumber = LiveDataStore.getProfileValue("sUserId");

                        // The owner becomes Admin and an admin listed by user id becomes SubAdmin;
                        // anyone else keeps whatever usertype the row had.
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

                        List<IamliveCommonMessage.sProfile> adminprofiles = ccr.getSChannelInfo().getSChannelAdminProfilesList();
                        for (IamliveCommonMessage.sProfile profile : adminprofiles) {
                            // Admin rows are upserted per channel and user id; rows for admins no
                            // longer listed are not removed here.
                            Cursor cursor1 = LiveDataStore.queryChannelAdmin(ccr.getSChannelInfo().getSChannelID(), profile.getSUserId());
                            if (cursor1.getCount() > 0) {
                                LiveDataStore.updateChannelAdmin(ccr.getSChannelInfo().getSChannelID(), ccr.getSChannelInfo().getSChannelName(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                            } else {
                                LiveDataStore.insertChannelAdmin(ccr.getSChannelInfo().getSChannelID(), ccr.getSChannelInfo().getSChannelName(), profile.getSUserId(), profile.getSUserName(), profile.getSPresenceStatusMsg(), profile.getSProfilePicId());
                            }
                            cursor1.close();
                        }

                        String newimageid = ccr.getSChannelInfo().getSChannelpic();
                        // Picture bookkeeping against the old id: an empty new picture deletes
                        // image info keyed by the old id; a changed picture renames the old key to
                        // the new one when there was an old one. Example: old p1, new p2 renames
                        // p1 to p2; old empty, new p2 renames nothing.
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

                        // A non-empty channel picture is queued even if it did not change.
                        if (!newimageid.equals("")) {
                            cache.enqueue(ccr.getSChannelInfo().getSChannelpic());
                        }

                        // The remaining lines only log the channel, owner and admins; nothing
                        // below them is stored.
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

                        // viewercount is a long extra, so receivers need to read it as a long.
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
                    // A friend shared a channel: answered with true first, then the channel row is
                    // upserted from the shared info like a channel-info reply.
                    IamliveStreamingExtensionMessage.friendSharedChannelInfoReq fscir = response.getstreamProtoResponseMessage().getStFriendSharedChannelInfoReq();

                    new ConnectClient();

                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.friendSharedChannelInfoRes(true, fscir.getSChannelInfo().getSChannelID()));

                    int isLiveChannel = fscir.getSChannelInfo().getSIsLiveChannel() ? 1 : 0;

                    // Unlike type 56, the old picture is not read, so no image info is renamed or
                    // deleted.
                    Cursor cursor = LiveDataStore.queryChannel(fscir.getSChannelInfo().getSChannelID());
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

                    // Admin rows are upserted only when the user is not the owner, and the channel
                    // picture is queued once per listed admin, so an owner's share queues nothing.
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
                        // The owner becomes Admin, and no admin rows are written.
                        LiveDataStore.updateChannelColumn(fscir.getSChannelInfo().getSChannelID(), "usertype", "Admin");
                    }

                    // The event carries only the channel id; listeners read the rest from the
                    // stored row.
                    intent = new Intent(CallActions.friendSharedChannelInfoReq);
                    intent.putExtra("channelid", fscir.getSChannelInfo().getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 12) {
                    // Reply to starting to view a stream.
                    IamliveStreamingExtensionMessage.userStreamStartViewingRes usr = response.getstreamProtoResponseMessage().getStUserStreamStartViewingRes();
                    AppState.logger.info("Return code:" + usr.getRet());
                    // Success relays the stream id; failure marks the viewer rows offline with the
                    // local stop time before reporting.
                    if (usr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || usr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("userStreamStartViewingRessuccess");
                        intent.putExtra("streamid", usr.getSStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                        return true;
                    } else {
                        LiveDataStore.updateStreamViewersColumn(usr.getSStreamID(), "streamviewers_streamstatus", "offline");
                        LiveDataStore.updateStreamViewersColumn(usr.getSStreamID(), "streamviewers_stoptime", String.valueOf(AppState.clock.now()));
                        intent = new Intent("userStreamStartViewingResfailure");
                        intent.putExtra("streamid", usr.getSStreamID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 13) {
                    // Offer SDP for joining a stream.
                    IamliveStreamingExtensionMessage.joinStreamOfferSdpToUserReq sr = response.getstreamProtoResponseMessage().getStJoinStreamOfferSdpToUserReq();
                    // Success relays the offer with the own number under joinRoomAnswerSdpReq;
                    // failure under its failure action with the stream id only.
                    if (sr.getSStatus() == IamliveCommonMessage.retCodes.E_200_OK || sr.getSStatus() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent("joinRoomAnswerSdpReq");
                        intent.putExtra("streamid", sr.getSStreamID());
                        intent.putExtra("sdp", sr.getSOfferSdp());
                        intent.putExtra("number", AppState.myNumber);
                    } else {
                        intent = new Intent("joinRoomAnswerSdpReqfailure");
                        intent.putExtra("streamid", sr.getSStreamID());
                    }
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 79) {
                    // Only answered; the status is logged and no event is sent.
                    IamliveStreamingExtensionMessage.streamStartViewingStatusReq ssv = response.getstreamProtoResponseMessage().getStStreamStartViewingStatusReq();
                    AppState.logger.info("Status:" + ssv.getSStatus());
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.streamStartViewingStatusRes(ssv.getSStreamID()));
                    return true;
                } else if (type.getNumber() == 44) {
                    // Reply to adding channel admins: only the outcome is relayed.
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
                    // The user was invited as a channel admin.
                    IamliveStreamingExtensionMessage.addAdminsToChannelReq acr = response.getstreamProtoResponseMessage().getStAddAdminsToChannelReq();
                    AppState.logger.info("addAdminsToChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    // The reply carries the channel id and the owner's number from the headers;
                    // the registered receiver is told after it, using the same direct
                    // Class.forName lookup as the stream branches.
                    conn.sendRequest(encoder.addAdminsToChannelRes(acr.getSChannelID(), acr.getStHdrs().getSMobNu()));

                    Intent adminIntent = new Intent(CACommonService.context, Class.forName(LiveDataStore.getEventClass(CSExplicitEvents.CSAddedAsAdminToChannel))).setAction(CSExplicitEvents.CSAddedAsAdminToChannel);
                    adminIntent.putExtra("channelid", acr.getSChannelID());
                    adminIntent.putExtra("adminmessage", acr.getSAddAdminMessage());
                    adminIntent.putExtra("channelownernumber", acr.getStHdrs().getSMobNu());
                    CACommonService.context.sendBroadcast(adminIntent);
                    return true;
                } else if (type.getNumber() == 94) {
                    // Reply to accepting an admin invitation: only the outcome is relayed.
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
                    // Admins added: answered, relayed, then the channel info is requested so the
                    // type 56 reply stores the new admin list.
                    IamliveStreamingExtensionMessage.adminsAddedToChannelReq aacr = response.getstreamProtoResponseMessage().getStAdminsAddedToChannelReq();
                    AppState.logger.info("adminsAddedToChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.adminsAddedToChannelRes(aacr.getSChannelID()));

                    intent = new Intent(CallActions.adminsAddedToChannelReq);
                    intent.putExtra("channelid", aacr.getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    conn.sendRequest(encoder.getChannelInfoReq(aacr.getSChannelID()));
                    return true;
                } else if (type.getNumber() == 48) {
                    // Reply to removing channel admins: only the outcome is relayed.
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
                    // Admins removed: every admin row for the channel is deleted and usertype
                    // reset to public before the refresh request, so the type 56 reply rebuilds
                    // both from the server.
                    IamliveStreamingExtensionMessage.adminsDeletedToChannelReq adcr = response.getstreamProtoResponseMessage().getStAdminsDeletedToChannelReq();
                    AppState.logger.info("adminsDeletedToChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.adminsDeletedToChannelRes(adcr.getSChannelID()));


                    LiveDataStore.deleteChannelAdmins(adcr.getSChannelID());
                    LiveDataStore.updateChannelColumn(adcr.getSChannelID(), "usertype", "public");

                    intent = new Intent(CallActions.adminsDeletedToChannelReq);
                    intent.putExtra("channelid", adcr.getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    conn.sendRequest(encoder.getChannelInfoReq(adcr.getSChannelID()));
                    return true;
                } else if (type.getNumber() == 53) {
                    // An admin left a channel.
                    IamliveStreamingExtensionMessage.adminExitedFromChannelReq aecr = response.getstreamProtoResponseMessage().getStAdminExitedFromChannelReq();
                    AppState.logger.info("adminExitedFromChannelReq..");
                    SocketConnection conn = new SocketConnection();
                    conn.sendRequest(encoder.adminExitedFromChannelRes(aecr.getSChannelID()));

                    // Every admin row for the channel is dropped, not only the leaving one; the
                    // refresh below re-adds the admins the server still lists.
                    LiveDataStore.deleteChannelAdmins(aecr.getSChannelID());

                    intent = new Intent(CallActions.adminExitedFromChannelReq);
                    intent.putExtra("channelid", aecr.getSChannelID());
                    intent.putExtra("exitnumber", aecr.getSExitNumber());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                    conn.sendRequest(encoder.getChannelInfoReq(aecr.getSChannelID()));
                    return true;
                } else if (type.getNumber() == 52) {
                    // Reply to the user's own exit as admin: only the outcome is relayed.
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
                    // Reply to deleting a channel: only the outcome is relayed, no row is removed
                    // here.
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
                    // A channel was deleted: answered first, then the channel's local data is
                    // cleared.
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
                    // Inner cleanup: an exception anywhere here is swallowed, the remaining
                    // deletes are skipped, and the channel-deleted event below still goes out.
                    try {
                        String channelid = "";
                        String imageid = "";
                        cursor = LiveDataStore.queryChannel(cdtu.getSChannelID());
                        if (cursor.getCount() > 0) {
                            cursor.moveToNext();
                            channelid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelID"));
                            imageid = cursor.getString(cursor.getColumnIndexOrThrow("ChannelPicURL"));
                            AppState.logger.info("Removing all related to channel id:" + channelid);

                            // The image info is deleted only when no contact profile row uses the
                            // same picture id.
                            Cursor cur = LiveDataStore.queryTableByColumn("allsProfilePicId", imageid);
                            if (cur.getCount() <= 0) {
                                LiveDataStore.deleteImageInfo("imageid", imageid);
                            }
                            cur.close();
                            // Then the admins, the channel row, its subscribers, rating comments
                            // and streams are deleted, all keyed by the stored ChannelID.
                            LiveDataStore.deleteChannelAdmins(channelid);

                            LiveDataStore.deleteChannelData(channelid);
                            LiveDataStore.deleteChannelSubscribers(channelid);
                            LiveDataStore.deleteChannelRatingComments(channelid);
                            LiveDataStore.deleteChannelStreams(channelid);
                        }
                        cursor.close();
                    } catch (Exception e) {
                    }

                    // Sent whether or not a channel row was found or cleared.
                    intent = new Intent(CallActions.channelDeletedToUserReq);
                    intent.putExtra("channelid", cdtu.getSChannelID());
                    LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    return true;
                } else if (type.getNumber() == 34) {
                    // Reply to updating channel info.
                    IamliveStreamingExtensionMessage.updateChannelInfoRes ucir = response.getstreamProtoResponseMessage().getStUpdateChannelInfoRes();
                    AppState.logger.info("Return code:" + ucir.getRet());
                    // Success relays the channel id and requests fresh info, so the stored row
                    // follows the update through the type 56 reply.
                    if (ucir.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ucir.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        intent = new Intent(CallActions.updateChannelInfoRes);
                        intent.putExtra("RESULT", "success");
                        intent.putExtra("channelid", ucir.getSChannelID());
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);

                        SocketConnection conn = new SocketConnection();
                        conn.sendRequest(encoder.getChannelInfoReq(ucir.getSChannelID()));
                        return true;
                    } else {
                        intent = new Intent(CallActions.updateChannelInfoRes);
                        intent.putExtra("RESULT", "failure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }
                } else if (type.getNumber() == 58) {
                    // Reply to blocking a user on a channel: only the outcome is relayed, and no
                    // row changes.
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
                    // Reply to unblocking a user on a channel: only the outcome is relayed, and no
                    // row changes.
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
                    // Reply to liking a channel: only the outcome; the stored Numberoflikes is not
                    // changed here.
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
                    // Reply to rating a channel: only the outcome; AverageRating in the channel
                    // row is not changed here.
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
                    // Rating details: the totals of ratings and comments are relayed; the overall
                    // rating and per-star counts are only logged.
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
                    // Rating comments are inserted under activityName with no existence check, one
                    // row per comment in the reply, and each commenter picture is queued.
                    IamliveStreamingExtensionMessage.getRatingCommentsofChannelRes ucir = response.getstreamProtoResponseMessage().getStGetRatingCommentsofChannelRes();
                    AppState.logger.info("Return code:" + ucir.getRet());
                    if (ucir.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ucir.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getSChannelID:" + ucir.getSChannelID());
                        AppState.logger.info("getSTotalNumberOfPages:" + ucir.getSTotalNumberOfEntries());
                        int length = ucir.getSRatingCommentsList().size();
                        AppState.logger.info("getSPageSize:" + length);
                        for (int index = 0; index < length; index++) {
                            String cUserName = ucir.getSRatingComments(index).getSUserProfile().getSUserName();
                            String cRatingComment = ucir.getSRatingComments(index).getSRatingComment();
                            long cCommentTime = ucir.getSRatingComments(index).getSCommentTime();
                            String cUserid = ucir.getSRatingComments(index).getSUserProfile().getSUserId();
                            String cuserpicid = ucir.getSRatingComments(index).getSUserProfile().getSProfilePicId();
                            // The rating is stored as the ordinal of its enum, so the string
                            // depends on that enum's order.
                            String ccommentrating = String.valueOf(ucir.getSRatingComments(index).getSRating().ordinal());

                            LiveDataStore.insertRatingComment(activityName, cUserName, cRatingComment, cCommentTime, cUserid, cuserpicid, ccommentrating);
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
                    // Only the total subscriber count is relayed; nothing is stored.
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
                    // Each subscriber is inserted under activityKey with an empty second field and
                    // the picture queued; earlier rows are not cleared here.
                    IamliveStreamingExtensionMessage.getMyChannelSubscribersRes smcsr = response.getstreamProtoResponseMessage().getStGetMyChannelSubscribersRes();
                    AppState.logger.info("Return code:" + smcsr.getRet());
                    if (smcsr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || smcsr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        List<IamliveCommonMessage.sProfile> ssubscriberslist = smcsr.getSSubscriberProfilesList();
                        AppState.logger.info("Subscriber count:" + ssubscriberslist.size());
                        for (int index = 0; index < ssubscriberslist.size(); index++) {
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
                    // Search results are upserted into the searched-channel table with its
                    // s-prefixed columns, while admin rows go to the same admin table that channel
                    // info fills.
                    IamliveStreamingExtensionMessage.searchChannelRes scr = response.getstreamProtoResponseMessage().getStSearchChannelRes();
                    AppState.logger.info("Return code:" + scr.getRet());
                    if (scr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || scr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        List<IamliveStreamingExtensionMessage.channelInfo> channelinfo = scr.getSSearchChannelInfoList();
                        for (IamliveStreamingExtensionMessage.channelInfo cinfo : channelinfo) {
                            int isLivec = cinfo.getSIsLiveChannel() ? 1 : 0;

                            String imageid = "";
                            Cursor cursor = LiveDataStore.querySearchedChannel(cinfo.getSChannelID());
                            if (cursor.getCount() > 0) {
                                cursor.moveToNext();
                                // Old picture read before the update, for the same bookkeeping as
                                // type 56.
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
                                // New search results are inserted as public with the server time.
                                LiveDataStore.insertSearchedChannel("public", cinfo.getSChannelID(), cinfo.getSChannelName(), cinfo.getSChannelDescription(), cinfo.getSChannelpic(), isLivec, cinfo.getSSubscribersCount(), cinfo.getSLocation(), cinfo.getSChannelCategory().getNumber(), cinfo.getSChannelType().getNumber(), cinfo.getSOverAllRating(), cinfo.getSNumberOfLikes(), ConnectClient.getServerTime());
                            }
                            cursor.close();

                            // Roles go to susertype with the same owner and admin rule as channel
                            // info.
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

                            // Same picture bookkeeping as type 56, against the searched row's old
                            // picture.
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
                    // Reply to sharing a channel with friends: only the outcome is relayed.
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
                    // Reply to subscribing: only the outcome is relayed; no subscription row or
                    // count changes here.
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
                    // Reply to unsubscribing: only the outcome is relayed; no row changes here.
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
                    // Reply to sharing a stream: only the outcome is relayed, without the stream
                    // id.
                    IamliveStreamingExtensionMessage.shareStreamRes ssr = response.getstreamProtoResponseMessage().getStShareStreamRes();
                    AppState.logger.info("Return code:" + ssr.getRet());
                    if (ssr.getRet() == IamliveCommonMessage.retCodes.E_200_OK || ssr.getRet() == IamliveCommonMessage.retCodes.E_202_OK) {
                        AppState.logger.info("getStreamID:" + ssr.getStreamID());
                        intent = new Intent("shareStreamRessuccess");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    } else {
                        intent = new Intent("shareStreamResfailure");
                        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
                    }

                } else if (type.getNumber() == 82) {
                    // The viewer count is relayed on success; the failure event carries no count.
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
                    // Unhandled stream types are logged with a fixed word and reported as handled.
                    AppState.logger.info("Nothing");
                }

            }
        } catch (Exception e) {
            // Rows written and events sent before the exception stay in place.
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Posts and removes every pending activity for the given channel id, matched by long equality
     * with getChannelId().
     */
    public void removeChannelActivities(long channelid){
        try {
            // Matches are collected first and removed after the scan, because removing from
            // pendingActivities inside the for-each would throw ConcurrentModificationException.
            LinkedList deleteActivities = new LinkedList();
            for (Object anActivity : pendingActivities) {
                PendingActivity pendingActivity = (PendingActivity) anActivity;
                if (channelid == pendingActivity.getChannelId()) {
                    // The setting is read per activity; when it is off the activity is removed
                    // without a chat row, so its text is dropped.
                    if (LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat") == 1) {
                        // Each activity becomes a chat row with a fresh random id, its own chat id
                        // as both partner and group, and the same fixed numbers as
                        // sendGroupActivity.
                        LiveDataStore.saveChatMessage(UUID.randomUUID().toString(), pendingActivity.getMessage(), AppState.clock.now(), 6, 0, 1, pendingActivity.getChatId(), pendingActivity.getChatId(), 9, "", "", "", "", 0L, false, "", "", "", false);
                    }
                    // Collected whether or not a row was posted, so every match leaves the queue.
                    deleteActivities.add(pendingActivity);
                }
            }
            for (Object deleteActivity : deleteActivities) {
                // remove(Object) drops the first equal entry; an object queued twice is collected
                // twice above and so removed twice.
                pendingActivities.remove((PendingActivity) deleteActivity);
            }
        }catch (Exception ex){
            // An exception ends the pass; if it happens during the scan nothing is removed, even
            // activities already posted.
            ex.printStackTrace();
        }
    }
}
