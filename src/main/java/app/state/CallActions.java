/*
 * Holds the broadcast action names for stream and channel events. The Java names ending in "Res"
 * carry values ending in "_RESPONSE", which answer a request this client sent. The names ending in
 * "Req" carry values with no suffix, which the server sends unasked. The value, not the Java name,
 * is what a registered receiver matches, so renaming a constant is harmless but changing a string
 * cuts the receivers off.
 */
package app.state;

/**
 * Local-broadcast actions of the stream and channel responses (sent by the response handler and
 * StreamCallManager). Each carries the stream or channel event name that CSEvents lists for it.
 */
public class CallActions {
    // streams
    public static final String STREAM_JOINED = "CSSTREAM_STREAMJOINSUCCESS";
    /**
     * The Java names and the values differ here: STREAM_FAILED carries the "STREAMERROR" event,
     * and STREAM_ENDED carries "STREAMTERMINATED".
     */
    public static final String STREAM_FAILED = "CSSTREAM_STREAMERROR";
    public static final String STREAM_START_RESULT = "CSSTREAM_STREAMSTART_RESPONSE";
    public static final String STREAM_ENDED = "CSSTREAM_STREAMTERMINATED";
    public static final String STREAM_STOPPED = "CSSTREAM_STREAMSTOPPED";
    /**
     * STREAM_STOPPED and STREAM_VIEWING_STOPPED are two distinct events ("STREAMSTOPPED" and
     * "EXITEDFROMSTREAM"), so a receiver that needs both must register both.
     */
    public static final String STREAM_VIEWING_STOPPED = "CSSTREAM_EXITEDFROMSTREAM";
    public static final String streamViewingUsersRes = "CSSTREAM_STREAMVIEWINGUSERS_RESPONSE";
    /**
     * updatechatinstream and updateviewercount are server notifications even though their names
     * say "update"; their values are "RECEIVEDCHATINSTREAM" and "VIEWERSCOUNTNOTIFICATION".
     */
    public static final String updatechatinstream = "CSSTREAM_RECEIVEDCHATINSTREAM";
    public static final String sendChatInStreamRes = "CSSTREAM_SENDCHATINSTREAM_RESPONSE";
    public static final String updateviewercount = "CSSTREAM_STREAMVIEWERSCOUNTNOTIFICATION";

    // channels
    public static final String createUserChannelRes = "CSCHANNELS_CREATEUSERCHANNEL_RESPONSE";
    /**
     * The channel actions follow the Res/Req rule: the six names ending in "Req" carry no
     * "_RESPONSE" suffix, and every name ending in "Res" does.
     */
    public static final String channelDeletedToUserReq = "CSCHANNELS_CHANNELDELETEDTOUSER";
    public static final String adminsDeletedToChannelReq = "CSCHANNELS_ADMINSDELETEDTOCHANNEL";
    public static final String adminsAddedToChannelReq = "CSCHANNELS_ADMINSADDEDTOCHANNEL";
    public static final String adminExitedFromChannelReq = "CSCHANNELS_ADMINEXITEDFROMCHANNEL";
    public static final String updateChannelInfoRes = "CSCHANNELS_UPDATECHANNELINFO_RESPONSE";
    public static final String addAdminsToChannelRes = "CSCHANNELS_ADDADMINSTOCHANNEL_RESPONSE";
    public static final String delAdminsToChannelRes = "CSCHANNELS_DELADMINSTOCHANNEL_RESPONSE";
    public static final String deleteChannelRes = "CSCHANNELS_DELETECHANNEL_RESPONSE";
    public static final String acceptAdminToChannelRes = "CSCHANNELS_ACCEPTADMINTOCHANNEL_RESPONSE";
    public static final String exitAdminFromChannelRes = "CSCHANNELS_EXITADMINFROMCHANNEL_RESPONSE";
    public static final String blockUserToChannelRes = "CSCHANNELS_BLOCKUSERTOCHANNEL_RESPONSE";
    public static final String unBlockUserToChannelRes = "CSCHANNELS_UNBLOCKUSERTOCHANNEL_RESPONSE";
    public static final String subscribeToChannelRes = "CSCHANNELS_SUBSCRIBETOCHANNEL_RESPONSE";
    public static final String unSubscribeToChannelRes = "CSCHANNELS_UNSUBSCRIBETOCHANNEL_RESPONSE";
    public static final String likeChannelRes = "CSCHANNELS_LIKECHANNEL_RESPONSE";
    public static final String shareChannelInfoToFriendsRes = "CSCHANNELS_SHARECHANNELINFOTOFRIENDS_RESPONSE";
    public static final String friendSharedChannelInfoReq = "CSCHANNELS_FRIENDSHAREDCHANNELINFO";
    public static final String reportChannelAsSpamRes = "CSCHANNELS_REPORTCHANNELASSPAM_RESPONSE";
    public static final String reportChannelAsIllegalRes = "CSCHANNELS_REPORTCHANNELASILLEGAL_RESPONSE";
    public static final String giveRatingToChannelRes = "CSCHANNELS_GIVERATINGTOCHANNEL_RESPONSE";
    public static final String getChannelInfoRes = "CSCHANNELS_GETCHANNELINFO_RESPONSE";
    public static final String userChannelNameAvailabilityRes = "CSCHANNELS_USERCHANNELNAMEAVAILABILITY_RESPONSE";
    public static final String searchChannelRes = "CSCHANNELS_SEARCHCHANNEL_RESPONSE";
    public static final String getMyChannelNumberofSubscribersRes = "CSCHANNELS_GETMYCHANNELNUMBEROFSUBSCRIBERS_RESPONSE";
    public static final String getRatingDetailsofChannelRes = "CSCHANNELS_GETRATINGDETAILSOFCHANNEL_RESPONSE";
    public static final String getRatingCommentsofChannelRes = "CSCHANNELS_GETRATINGCOMMENTSOFCHANNEL_RESPONSE";
    public static final String getMyChannelSubscribersRes = "CSCHANNELS_GETMYCHANNELSUBSCRIBERS_RESPONSE";
}
