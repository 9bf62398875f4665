package app.channel;

import app.cache.ProfileTransferQueue;
import core.AppConstants;
import group.GroupUpdateNotification;
import app.reflect.ResponseSink;
import app.chat.LiveDataStore;
import com.calbelia.googleproto.Decoder;
import com.calbelia.googleproto.Encoder;
import com.calbelia.googleproto.IAmLiveResponse;
import com.calbelia.googleproto.IamliveCommonMessage;
import com.calbelia.googleproto.IamliveConferenceExtensionMessage;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.UUID;

public class ChannelResponseHandler
{
    static byte[] readBuffer = new byte[8192];
    static LinkedList pendingQueue = new LinkedList();
    ProfileTransferQueue cache = new ProfileTransferQueue();
    Decoder decoder = new Decoder();
    Encoder encoder = new Encoder();
    int counter = 0;
    private ArrayList pendingEntries = new ArrayList();
    private ArrayList pendingIds = new ArrayList();
   
    /**
     * These fields are static, so every handler instance shares them.
     */
    public static LinkedList pendingActivities = new LinkedList();
    
    public static String confTitle = "";
    public static String confId = "";
    public static String groupId = "";
    public static String presenceStatus = "";
    public static String roomName = "";
    public static String hostName  = "";
    public static String channelName  = "";
    public static String channelDescription = "";
    public static String channelPicUrl = "";
    public static long lastStreamTime = 0;
    public static long lastChannelTime = 0;
    public static String activityKey = "";
    public static String activityName = "";
    
    /** Posts the pending group activity texts stored under the given key as chat messages, then drops the entry. */
    public void sendGroupActivity(String key ){ 
     try {
         
		// Any exception before the removal is caught and printed, and the entry then stays queued
		// for a later call.
		GroupUpdateNotification notif = (GroupUpdateNotification)AppConstants.pendingGroupNotifications.get(key);
        String gName = notif.getGroupName();
        String lName = notif.getLocalName();
        String texttoDisplay = notif.getDisplayText();

        // Each non-empty text is saved as its own chat message with a fresh random id; the setting
        // is re-read for each of the three.
        if(!(gName).equals("") && (LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat") == 1))
        LiveDataStore.saveChatMessage(java.util.UUID.randomUUID().toString(), gName, AppConstants.currentUser.getId(), 6,0,1, key, key, 9,"", "", "","",0L,false,"","","", false);
        if(!(lName).equals("") && (LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat") == 1))
        LiveDataStore.saveChatMessage(java.util.UUID.randomUUID().toString(), lName, AppConstants.currentUser.getId(), 6,0,1, key, key, 9,"", "", "","",0L,false,"","","", false);
        if(!(texttoDisplay).equals("") && (LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat") == 1))
        LiveDataStore.saveChatMessage(java.util.UUID.randomUUID().toString(), texttoDisplay, AppConstants.currentUser.getId(), 6,0,1, key, key, 9,"", "", "","",0L,false,"","","", false);

        // Reached only after all three texts were handled, so a failed save keeps the entry.
        AppConstants.pendingGroupNotifications.remove(key);

    } catch (Exception e) {

        e.printStackTrace();
    }

    }

	/**
	 * Returns true for a null response and for every message type. It returns false only when
	 * reading the response throws.
	 */
	public boolean logConferenceResponse(IAmLiveResponse conferenceResponse) {
		
		if(conferenceResponse == null)
			return true;

		try {
			AppConstants.logger.info("Got response:"+conferenceResponse.getConferenceProtoMessageType());
			// Stays "Nothing" for types other than 2 and 3.
			String test = "Nothing";
			// 3: create-conference ack, 1: create-conference request, 2: create-conference result
			if(conferenceResponse.getConferenceProtoMessageType().getNumber() == 3){
				conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceAckReq();
				test = "Conf ack ConferenceId:"+conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceAckReq().getSConferenceId();
			
			}
			else if(conferenceResponse.getConferenceProtoMessageType().getNumber() == 1){
				AppConstants.logger.info("Conf Title:"+conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceReq().getSTitle());
				conferenceResponse.getConferenceProtoResponseMessage().getStCreateConferenceReq();
				// Type 1 returns early, so the summary line below is not logged for it.
				return true;
			}else if((conferenceResponse.getConferenceProtoMessageType().getNumber() == 2)){
				AppConstants.logger.info("Conf createConferenceRes Return code:"+conferenceResponse.getConferenceProtoResponseMessage().getStcreateConferenceRes().getEReturnCode());
				IamliveConferenceExtensionMessage.createConferenceRes createResMsg = conferenceResponse.getConferenceProtoResponseMessage().getStcreateConferenceRes();
				// Both 200 and 202 count as success. Any other code is logged as a failure, but
				// the method still returns true.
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
     * Returns false only when decoding or a handler throws. The exception is dropped without
     * logging.
     */
    public boolean onMessageReceived(byte[] content, int length)
    {
        try
        {
            IAmLiveResponse decodedMessage = decoder.parseResponse(content, length);
            // The full raw message text is logged only when debug logging is on.
            if(AppConstants.debugLogging)
            AppConstants.logger.info("RAW message Received:"+decodedMessage.getResponseMessage().toString());
            
            if(decodedMessage.getprotoType() == 0)
			{
				// The dispatch below runs only if this handler returns normally; a throw skips it.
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
				// Every protoType other than 0, 3 and 4 ends up here.
				handleDefaultResponse(decodedMessage);
				ResponseSink rs = new ResponseSink();
	    		rs.dispatch(decodedMessage);
	    	}
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
        
    }

}
