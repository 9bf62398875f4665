/*
 * Holds the string keys used to name stored fields, grouped by name prefix into camera, chat,
 * group, notification, SMS, recording, UI setting, call log, contact, image, promotional message,
 * mute, channel, profile and stream viewer sets. The class has no methods and no instance state;
 * callers read the constants statically. Each constant is a static final String set from a
 * literal, so Java copies its value into every class that uses it, and a changed value reaches
 * those classes only when they are recompiled. Values do not follow one naming scheme, so each
 * must be copied exactly as written, never rebuilt from its constant name.
 */
package com.ca.Utils;

public class CSDbFields {

	/**
	 * The only value here that starts with an underscore, and it carries no area prefix, so every
	 * user of this constant refers to one shared key.
	 */
	public static final String KEY_ID = "_id";

	/**
	 * Camera values are run together in lower case with no separators, unlike most chat values
	 * below, which use underscores.
	 */
	public static final String KEY_CAMERA_ID = "cameraid";
	public static final String KEY_CAMERA_PREVIEWHEIGHT = "camerapreviewheight";
	public static final String KEY_CAMERA_PREVIEWWIDTH = "camerapreviewwidth";

	public static final String KEY_CHAT_CONTENT_TYPE = "content_type";
	public static final String KEY_CHAT_ID = "chat_id";
	/**
	 * Unlike its neighbours this value is mixed case, "isSender"; any exact, case-sensitive match
	 * on the key must keep the capital S.
	 */
	public static final String KEY_CHAT_IS_SENDER = "isSender";
	public static final String KEY_CHAT_MESSAGE = "message";
	public static final String KEY_CHAT_STATUS = "status";
	public static final String KEY_CHAT_TIME = "time";
	public static final String KEY_CHAT_TYPE = "chattype";
	/**
	 * Both this constant and the next hold the same value, "chatfileautosendorrecv", so either one
	 * names the same key; changing one without the other would make them name two different keys.
	 */
	public static final String KEY_CHAT_FILEAUTOSEND = "chatfileautosendorrecv";
	public static final String KEY_CHAT_FILEAUTOSENDORRECV = "chatfileautosendorrecv";
	public static final String KEY_CHAT_FILETRANSFERID = "chatfiletransferid";
	public static final String KEY_CHAT_FILE_NAME = "chatfilename";
	/**
	 * The spelling "thumbainal" is part of both values; a respelled value would be a new key that
	 * no longer matches what is stored under the old one.
	 */
	public static final String KEY_CHAT_THUMBAINALSTATUS = "thumbainalstatus";
	public static final String KEY_CHAT_THUMBAINALKEY = "thumbainalkey";
	public static final String KEY_CHAT_CAPTION_TYPE = "chatcaptiontype";
	public static final String KEY_CHAT_CAPTION = "chatcaption";
	/**
	 * Delivered and read times for one-to-one chat use these keys; the group chat versions below
	 * carry a "group_chat_" prefix and are separate keys.
	 */
	public static final String KEY_CHAT_DELIVERED_TIME = "delivered_time";
	public static final String KEY_CHAT_READ_TIME = "read_time";
	public static final String KEY_CONTACT_IS_DIRECT_CONTACT = "isdirectcontact";
	public static final String KEY_GROUP_CHAT_CHATID = "group_chat_chatid";
	/**
	 * The value ends in "destination_number" even though the constant name says login id; the name
	 * does not predict the stored key.
	 */
	public static final String KEY_GROUP_CHAT_DESTINATION_LOGINID = "group_chat_destination_number";
	public static final String KEY_GROUP_CHAT_DELIVERED_TIME = "group_chat_delivered_time";
	public static final String KEY_GROUP_CHAT_READ_TIME = "group_chat_read_time";
	public static final String KEY_CHAT_ISEDIT = "chat_isedit";
	public static final String KEY_CHAT_EDIT_HISTORY_CHATID = "chatedithistorychatid";
	public static final String KEY_CHAT_EDIT_HISTORY_CHATMESSAGE = "chatedithistorymessage";

	/**
	 * Stored under "chatedit_is_stared", distinct from "chat_is_stared" further down, so the two
	 * flags never share a key.
	 */
	public static final String KEY_CHAT_EDIT_IS_STARED = "chatedit_is_stared";

	public static final String KEY_CHAT_REPLIED_TYPE = "chatreplytype";
	public static final String KEY_CHAT_REPLIED_NAME = "chatreplyname";
	/**
	 * The value is just "chatreplymessage"; the longer constant name adds nothing to the key.
	 */
	public static final String KEY_CHAT_REPLIED_MESSAGEORTHUMBURL = "chatreplymessage";
	public static final String KEY_CHAT_REPLIED_CHATID = "replychatid";

	/**
	 * As with the group version above, a login id constant whose value is "destination_number".
	 */
	public static final String KEY_CHAT_DESTINATION_LOGINID = "destination_number";
	public static final String KEY_CHAT_DESTINATION_NAME = "destination_name";
	public static final String KEY_CONTACT_SIP_USERNAME = "contact_sipusername";
	public static final String KEY_CHAT_DESTINATION_GROUPID = "destination_groupid";
	public static final String KEY_MEDIASETTINGS_PREFVIDEOWIDTH = "mediasettings_prefvideowidth";
	public static final String KEY_MEDIASETTINGS_PREFVIDEOCODEC = "mediasettings_prefvideocodec";
	public static final String KEY_MEDIASETTINGS_PREFAUDIOCODEC = "mediasettings_prefaudiocodec";
	public static final String KEY_MEDIASETTINGS_PREFVIDEOLENGTH = "mediasettings_prefvideolength";
	public static final String KEY_GROUP_ID = "group_id";
	public static final String KEY_GROUP_NAME = "group_name";
	/**
	 * The stored value is "group_dec", not a spelled-out form of the constant name.
	 */
	public static final String KEY_GROUP_DESC = "group_dec";
	public static final String KEY_GROUP_CREATION_TIME = "group_creationtime";
	public static final String KEY_GROUP_PROFILE_PIC = "group_profile_pic";

	/**
	 * "cgroup_id" differs from "group_id" above by its leading c, so group membership and group
	 * records use separate keys for the group id.
	 */
	public static final String KEY_GROUPCONTACTS_GROUP_ID = "cgroup_id";
	public static final String KEY_GROUPCONTACTS_CONTACT = "groupcontact";
	/**
	 * Capitalised "GroupAdmin", while the keys around it are lower case.
	 */
	public static final String KEY_GROUP_ADMIN = "GroupAdmin";
	public static final String KEY_GROUP_TYPE = "group_type";
	public static final String KEY_GROUPCONTACTS_ROLE = "grouprole";

	public static final String KEY_GROUP_CONTACT_NAME = "groupcontactname";
	public static final String KEY_GROUP_CONTACT_CACHED_NAME = "groupcontactcachedname";
	public static final String KEY_GROUP_IS_ACTIVE = "group_is_active";
	public static final String KEY_GROUP_IS_BLOCKED = "group_is_blocked";

	public static final String KEY_CUSTOM_NOTIFICATION_REMOTEID = "custom_notification_remoteid";
	public static final String KEY_CUSTOM_NOTIFICATION_TYPE = "custom_notification_type";
	public static final String KEY_CUSTOM_NOTIFICATION_TONE = "custom_notification_tone";
	public static final String KEY_CUSTOM_NOTIFICATION_VIBRATE = "custom_notification_vibrate";
	public static final String KEY_CUSTOM_NOTIFICATION_LIGHT = "custom_notification_light";

	public static final String KEY_CHAT_GROUPING_IDENTIFIER = "chatgroupingidentifier";
	public static final String KEY_CHAT_TRANSFER_PERCENTAGE = "transfer_percentage";
	public static final String KEY_CHAT_GROUP_MESSAGE_SENDER_NAME = "groupchatsendername";
	public static final String KEY_CHAT_GROUP_MESSAGE_SENDER = "groupchatsender";

	public static final String KEY_CHAT_IS_PINNED = "chat_is_pinned";

	public static final String KEY_CHAT_IS_MUTED_NUMBER_OR_GROUP = "chat_is_muted_number_or_group";

	public static final String KEY_CHAT_IS_STARED = "chat_is_stared";

	public static final String KEY_BLOCKED_NUMBERS = "blocked_numbers";

	public static final String KEY_MUTED_NUMBERS = "muted_numbers";

	public static final String KEY_CHAT_IS_ARCHIVED = "chat_is_archived";

	public static final String KEY_CHAT_ISFORWARD = "chatisforward";

	/**
	 * These three "chat_disappearing_" keys are separate from "chat_disappear_time" and
	 * "chat_disappearing_set_time" declared near the end; similar names, five distinct values.
	 */
	public static final String KEY_CHAT_DISAPPEARING_IDS = "chat_disappearing_ids";
	public static final String KEY_CHAT_DISAPPEARING_TIME = "chat_disappearing_time";
	public static final String KEY_CHAT_DISAPPEARING_DURATION = "chat_disappearing_duration";

	/**
	 * Every SMS value starts with "sms_", so they cannot clash with the unprefixed chat keys such
	 * as "message", "status" or "time".
	 */
	public static final String KEY_SMS_IS_SENDER = "sms_issender";
	public static final String KEY_SMS_ID = "sms_id";
	public static final String KEY_SMS_DESTINATION_NAME = "sms_destination_name";
	public static final String KEY_SMS_MESSAGEID = "sms_messageid";
	public static final String KEY_SMS_SMS_TIME = "sms_time";
	public static final String KEY_SMS_READ_TIME = "sms_read_time";
	public static final String KEY_SMS_DELIVERED_TIME = "sms_delivered_time";
	public static final String KEY_SMS_MESSAGE = "sms_message";
	public static final String KEY_SMS_STATUS = "sms_status";
	/**
	 * "sms_retry_count" is separate from the chat key "retry_count" and the call log key
	 * "callog_retrycount".
	 */
	public static final String KEY_SMS_RETRY_COUNT = "sms_retry_count";
	public static final String KEY_SMS_DESTINATION_NUMBER = "sms_destination_number";
	public static final String KEY_SMS_DID_NUMBER = "sms_did_number";
	public static final String KEY_SMS_ISMULTIDEVICE_MESSAGE = "sms_ismultidevicemessage";
	public static final String KEY_SMS_REPLY_ID = "sms_reply_id";
	public static final String KEY_SMS_IS_REPLY = "sms_isreply";

	public static final String KEY_RECORDING_AUDIO_VIDEO_OR_BOTH = "recording_audio_video_or_both";
	public static final String KEY_RECORDING_WHITELIST_OR_BLACKLIST = "recording_white_or_black";
	public static final String KEY_RECORDING_NUMBER = "recording_number";

	/**
	 * These settings keys are private, so they can be referenced only from inside this class; the
	 * misspelt "uisetings" prefix is part of each value.
	 */
	private static final String KEY_UISETINGS_MUTECHATNOTIFICATIONS = "uisetings_mutechatnotifications";
	private static final String KEY_UISETINGS_MUTEGROUPNOTIFICATIONS = "uisetings_mutegroupnotifications";
	private static final String KEY_UISETINGS_MUTECALLNOTIFICATIONS = "uisetings_mutecallnotifications";
	private static final String KEY_UISETINGS_MUTESTREAMNOTIFICATIONS = "uisetings_mutestreamnotifications";
	private static final String KEY_UISETINGS_MUTECHANNELNOTIFICATIONS = "uisetings_mutechannelnotifications";
	private static final String KEY_UISETINGS_MUTEOTHERNOTIFICATIONS = "uisetings_muteothernotifications";
	private static final String KEY_UISETINGS_MUTEALLNOTIFICATIONS = "uisetings_muteallnotifications";
	private static final String KEY_UISETINGS_MUTEPROFILENOTIFICATIONS = "uisetings_muteprofilenotifications";
	private static final String KEY_UISETINGS_MUTEPROMOTIONALNOTIFICATIONS = "uisetings_mutepromotionalnotifications";

	/**
	 * Call log values use two prefixes: "calllog_" for call id, number, direction, duration, time,
	 * costs, name, missed-call flag and grouping date, but "callog_" for locations, context
	 * messages, conference id, transfer percentage, retry count, network type, DID number and
	 * native type.
	 */
	public static final String KEY_CALLLOG_CALLID = "calllog_callid";
	public static final String KEY_CALLLOG_NUMBER = "calllog_number";
	public static final String KEY_CALLLOG_DIR = "calllog_dir";
	public static final String KEY_CALLLOG_CALLER_LOCATION = "callog_caller_location";
	public static final String KEY_CALLLOG_CALLE_LOCATION = "callog_calle_location";
	public static final String KEY_CALLLOG_CALLER_CONTEXT_MESSAGE = "callog_caller_context_message";
	public static final String KEY_CALLLOG_CALLE_CONTEXT_MESSAGE = "callog_calle_context_message";
	public static final String KEY_CALLLOG_DURATION = "calllog_duration";
	public static final String KEY_CALLLOG_TIME = "calllog_time";
	public static final String KEY_CALLLOG_COST = "calllog_cost";
	public static final String KEY_CALLLOG_NEW_COST = "calllog_new_cost";
	public static final String KEY_CALLLOG_NAME = "calllog_name";
	public static final String KEY_CALLLOG_CONF_CALLID = "callog_conf_callid";
	public static final String KEY_CALLLOG_TRANSFER_PERCENTAGE = "callog_transfer_percentage";
	public static final String KEY_CALLLOG_RETRY_COUNT = "callog_retrycount";
	public static final String KEY_CALLLOG_NW_TYPE = "callog_nw_type";
	public static final String KEY_CALLLOG_FROM_DID_NUMBER = "callog_from_did_number";
	/**
	 * "callog_contactnativetype" differs from the contact key "contactnativetype" only by its
	 * prefix, so the call log copy is stored apart from the contact one.
	 */
	public static final String KEY_CALLLOG_CONTACT_NATIVE_TYPE = "callog_contactnativetype";
	public static final String KEY_CALLLOG_MISSEDCALL_NOTIFIED = "calllog_missedcall_notified";
	public static final String KEY_CALLLOG_GROUPING_IDENTIFIER_DATE = "calllog_grouping_identifier_date";
	/**
	 * The five recording keys from here on carry no call log prefix at all; their values start
	 * with "is_" or "recording".
	 */
	public static final String KEY_CALLLOG_IS_CALL_RECORDED = "is_call_recorded";
	public static final String KEY_CALLLOG_RECORDING_FILEPATH = "recording_filepath";
	public static final String KEY_CALLLOG_IS_RECORDING_UPLOAD_TO_SERVER_PENDING = "is_rec_upload_pending";
	public static final String KEY_CALLLOG_RECORDING_UPLOAD_RETRY_COUNT = "recording_upload_retry_count";
	public static final String KEY_CALLLOG_RECORDING_FILETRANSFERID = "recordingfiletransferid";

	/**
	 * Mixed case "isAppContact", unlike the "contact_" keys that follow.
	 */
	public static final String KEY_CONTACT_IS_APP_CONTACT = "isAppContact";
	public static final String KEY_CONTACT_ID = "contact_id";
	public static final String KEY_CONTACT_NUMBER = "contact_number";
	public static final String KEY_CONTACT_NAME = "contact_name";
	public static final String KEY_CONTACT_IS_FAVOURITE = "contact_isfavorite";
	public static final String KEY_CONTACT_IS_PINNED = "contact_ispinned";
	public static final String KEY_CONTACT_TYPE = "contacttype";
	public static final String KEY_CONTACT_NATIVE_TYPE = "contactnativetype";
	/**
	 * "rawnumber" carries no "contact_" prefix even though it sits among the contact keys.
	 */
	public static final String KEY_CONTACT_RAW_NUMBER = "rawnumber";
	public static final String KEY_CONTACT_PREVIOUS_STATUS_SELECTED_LIST = "contact_previous_status_selected_list";
	public static final String KEY_CONTACT_PREVIOUS_STATUS_EXCEPT_LIST = "contact_previous_status_except_list";
	public static final String KEY_CONTACT_IS_STATUS_CONTACT = "contact_isstatus_contact";

	public static final String KEY_CONTACTORGROUP_IS_CONTACTORGROUP = "iscontactorgroup";
	public static final String KEY_CONTACTORGROUP_NAME = "contactorgroup_name";
	public static final String KEY_CONTACTORGROUP_CHAT_TIME = "contactorgroup_chattime";
	public static final String KEY_CONTACTORGROUP_CHAT_FREQUENCY = "contactorgroup_chatfrequency";
	/**
	 * "congroupid" is the one key in this block that does not start with "contactorgroup_" or
	 * "iscontactorgroup".
	 */
	public static final String KEY_CONTACTORGROUP_ID = "congroupid";
	public static final String KEY_CONTACTORGROUP_IS_FAVOURITE = "contactorgroup_isfavorite";
	public static final String KEY_CONTACTORGROUP_IS_PINNED = "contactorgroup_ispinned";
	public static final String KEY_CONTACTORGROUP_GROUP_TYPE = "contactorgroup_group_type";
	public static final String KEY_CONTACTORGROUP_CREATION_TIME = "contactorgroup_group_creationtime";
	public static final String KEY_CONTACTORGROUP_PICID = "contactorgroup_picid";
	public static final String KEY_CONTACTORGROUP_DESC = "contactorgroup_desc";

	/**
	 * Image values are run together with no separators or area prefix.
	 */
	public static final String KEY_IMAGEFILETHUMBNAILPATH = "imagefilethumbnailpath";
	public static final String KEY_IMAGEFILEPATH = "imagefilepath";
	public static final String KEY_IMAGEPENDINGDOWNLOAD = "imagependingdownload";
	public static final String KEY_IMAGESAVEDINSDCARD = "imagesavedinsdcard";
	public static final String KEY_IMAGEID = "imageid";
	public static final String KEY_IMAGEDATA = "imagedata";

	public static final String KEY_PROMOTIONAL_MESSAGEMESSAGE = "promotionalmessagemessage";
	public static final String KEY_PROMOTIONAL_MESSAGEUSERNOTIFIED = "promotionalmessageusernotified";
	public static final String KEY_PROMOTIONAL_MESSAGEREAD = "promotionalmessageread";
	public static final String KEY_PROMOTIONAL_MESSAGEID = "promotionalmessageid";
	public static final String KEY_PROMOTIONAL_MESSAGETYPE = "promotionalmessagetype";
	public static final String KEY_PROMOTIONAL_MESSAGEAPI = "promotionalmessageapi";

	public static final String KEY_CHAT_HAD_NAME_MENTION = "had_name_mention";

	public static final String KEY_CHAT_CAPTION_HAD_NAME_MENTION = "caption_had_name_mention";

	/**
	 * The value is "name_mention_message"; the caption version below adds a "caption_" prefix.
	 */
	public static final String KEY_CHAT_NAME_MENTION_ORGINAL_MESSAGE = "name_mention_message";

	public static final String KEY_CHAT_CAPTION_NAME_MENTION_ORGINAL_MESSAGE = "caption_name_mention_message";

	/**
	 * Mute keys come in a "mute_notifications_" set for a remote id or a group id, separate from
	 * "muted_numbers" and "chat_is_muted_number_or_group" above.
	 */
	public static final String KEY_MUTE_NOTIFICATIONS_REMOTEID = "mute_notifications_remoteid";

	public static final String KEY_MUTE_NOTIFICATIONS_GROUPID = "mute_notifications_groupid";

	public static final String KEY_MUTE_NOTIFICATIONS_MUTE = "mute_notifications_mute";

	public static final String KEY_MUTE_NOTIFICATIONS_MUTEFOR = "mute_notifications_mutefor";

	public static final String KEY_MUTE_NOTIFICATIONS_MUTETIME = "mute_notifications_mutetime";

	public static final String KEY_MUTE_NOTIFICATIONS_MUTE_SOUND = "mute_notifications_mute_sound";

	public static final String KEY_CHAT_ISMULTIDEVICE_MESSAGE = "ismultidevicemessage";

	/**
	 * Upload and download paths are kept under separate keys, "upload_file_path" and
	 * "download_file_path".
	 */
	public static final String KEY_CHAT_UPLOAD_FILE_PATH = "upload_file_path";

	public static final String KEY_CHAT_DOWNLOAD_FILE_PATH = "download_file_path";
	public static final String KEY_CHAT_FILE_SIZE = "file_size";

	public static final String KEY_CHAT_DISAPPEAR_TIME = "chat_disappear_time";
	public static final String KEY_CHAT_DISAPPEARING_SET_TIME = "chat_disappearing_set_time";
	public static final String KEY_CHAT_MSG_TYPE = "message_type";

	/**
	 * Channel keys are private and capitalised; "Time" differs from the chat key "time" only by
	 * case, so any case-insensitive store would treat the two as the same name.
	 */
	private static final String KEY_CHANNELID = "ChannelID";
	private static final String KEY_CHANNELNAME = "ChannelName";
	private static final String KEY_CHANNELDESCRIPTION = "ChannelDescription";
	private static final String KEY_CHANNELTYPE = "ChannelType";
	private static final String KEY_CHANNELTIME = "Time";
	private static final String KEY_CHANNELCATEGORY = "ChannelCategory";
	private static final String KEY_CHANNELLIVE = "LiveChannel";
	private static final String KEY_CHANNELPICURL = "ChannelPicURL";
	private static final String KEY_CHANNELLOCATION = "Location";
	private static final String KEY_CHANNELAVERAGERATING = "AverageRating";
	private static final String KEY_CHANNELNUMBEROFLIKES = "Numberoflikes";

	/**
	 * Profile values share the prefix "alls" followed by mixed-case words.
	 */
	public static final String KEY_PROFILE_USERNAME = "allsUserName";
	public static final String KEY_PROFILE_PROFILEPICID = "allsProfilePicId";
	public static final String KEY_PROFILE_DESCRIPTION = "allsPresenceStatusMsg";
	public static final String KEY_PROFILE_USERID = "allsUserId";
	public static final String KEY_PROFILE_MOBILENUMBER = "allsmobilenumber";
	public static final String KEY_PROFILE_TRXNID = "allstrxnid";

	/**
	 * Comment keys start with "c", but "cuserpicid" and "ccommentrating" are all lower case while
	 * the rest are camel case.
	 */
	private static final String KEY_CHANNELCOMMENTS_USERPICID = "cuserpicid";
	private static final String KEY_CHANNELCOMMENTS_CHANNELID = "cChannelID";
	private static final String KEY_CHANNELCOMMENTS_USERNAME = "cUserName";
	private static final String KEY_CHANNELCOMMENTS_USERID = "cUserid";
	private static final String KEY_CHANNELCOMMENTS_COMMENTTIME = "cCommentTime";
	private static final String KEY_CHANNELCOMMENTS_COMMENTRATING = "ccommentrating";
	private static final String KEY_CHANNELCOMMENTS_RATINGCOMMENT = "cRatingComment";

	/**
	 * Server channel values mirror the channel keys above with an "s" prefix, including "sTime"
	 * and "sLocation".
	 */
	private static final String KEY_SERVER_CHANNEL_CHANNELID = "sChannelID";
	private static final String KEY_SERVER_CHANNEL_CHANNELNAME = "sChannelName";
	private static final String KEY_SERVER_CHANNEL_CHANNELDESCRIPTION = "sChannelDescription";
	private static final String KEY_SERVER_CHANNEL_CHANNELTYPE = "sChannelType";
	private static final String KEY_SERVER_CHANNEL_CHANNELTIME = "sTime";
	private static final String KEY_SERVER_CHANNEL_CHANNELCATEGORY = "sChannelCategory";
	private static final String KEY_SERVER_CHANNEL_CHANNELLIVECHANNEL = "sLiveChannel";
	private static final String KEY_SERVER_CHANNEL_CHANNELPICURL = "sChannelPicURL";
	private static final String KEY_SERVER_CHANNEL_CHANNELLOCATION = "sLocation";
	private static final String KEY_SERVER_CHANNEL_CHANNELAVERAGERATING = "sAverageRating";
	private static final String KEY_SERVER_CHANNEL_CHANNELNUMBEROFLIKES = "sNumberoflikes";

	/**
	 * Admin and subscriber sets run parallel; in each the user id key, "adminsuserid" and
	 * "subscriberuserid", is lower case unlike its siblings.
	 */
	private static final String KEY_ADMINSCHANNELID = "adminsChannelID";
	private static final String KEY_ADMINSCHANNELNAME = "adminsChannelName";
	private static final String KEY_ADMINSDESCRIPTION = "adminsPresenceStatusMsg";
	private static final String KEY_ADMINSPROFILEPICID = "adminsProfilePicId";
	private static final String KEY_ADMINSUSERNAME = "adminsUserName";
	private static final String KEY_ADMINSUSERID = "adminsuserid";

	private static final String KEY_SUBSCRIBERCHANNELID = "subscriberChannelID";
	private static final String KEY_SUBSCRIBERCHANNELNAME = "subscriberChannelName";
	private static final String KEY_SUBSCRIBERDESCRIPTION = "subscriberPresenceStatusMsg";
	private static final String KEY_SUBSCRIBERPROFILEPICID = "subscriberProfilePicId";
	private static final String KEY_SUBSCRIBERUSERNAME = "subscriberUserName";
	private static final String KEY_SUBSCRIBERUSERID = "subscriberuserid";

	private static final String KEY_CHANNELUSERTYPE = "usertype";
	private static final String KEY_CHANNELSUBSCRIBERCOUNT = "subscribercount";

	/**
	 * Self profile values also start with "s", like the server channel keys, yet none of them
	 * equals a server channel value.
	 */
	public static final String KEY_SELF_PROFILE_USERID = "sUserId";
	public static final String KEY_SELF_PROFILE_USERNAME = "sUserName";
	public static final String KEY_SELF_PROFILE_PROFILEPICID = "sProfilePicId";
	public static final String KEY_SELF_PROFILE_DESCRIPTION = "sPresenceStatusMsg";

	/**
	 * "susertype" and "ssubscribercount" are the "s" prefixed forms of "usertype" and
	 * "subscribercount" declared above.
	 */
	private static final String KEY_SERVER_CHANNEL_USERTYPE = "susertype";
	private static final String KEY_SERVER_CHANNEL_CHANNELSUBSCRIBERCOUNT = "ssubscribercount";

	private static final String KEY_STREAMVIEWERS_STREAMID = "streamviewers_streamid";
	private static final String KEY_STREAMVIEWERSDESCRIPTION = "streamviewersPresenceStatusMsg";
	private static final String KEY_STREAMVIEWERSPROFILEPICID = "streamviewersProfilePicId";
	private static final String KEY_STREAMVIEWERSUSERNAME = "streamviewersUserName";
	private static final String KEY_STREAMVIEWERSUSERID = "streamviewersuserid";
	/**
	 * "channelstreamid" is separate from "streamviewers_streamid", so the viewer list and the
	 * channel record each have their own stream id key.
	 */
	private static final String KEY_CHANNELSTREAMID = "channelstreamid";

	public static final String KEY_CHAT_THUMB_FILE_PATH = "thumbfilepath";

	/**
	 * Mixed case "isGroupMessage", unlike the lower case chat keys.
	 */
	public static final String KEY_CHAT_IS_GROUP_MESSAGE = "isGroupMessage";

	/**
	 * Plain "retry_count" with no area prefix; the SMS and call log retry keys are distinct
	 * values.
	 */
	public static final String KEY_CHAT_RETRY_COUNT = "retry_count";

}
