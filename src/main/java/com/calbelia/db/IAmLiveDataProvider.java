/*
 * Builds the SQLite schema from code, keeps a single writable handle in a static field, and serves
 * the contacts table read-only through the ContentProvider interface. schema() assembles the
 * CREATE TABLE text: the settings table gets one column per SETTINGS_DEFAULTS entry, typed by that
 * entry's default, and each other table lists its columns through the t() and i() helpers after a
 * shared autoincrement id. Helper runs that text when the database file is first created. On a
 * version change it drops every table in TABLES and builds them again. Whether Android's provider
 * creation or other code calls open() first, open() is the one place the handle is made.
 */
package com.calbelia.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

import static com.ca.Utils.CSDbFields.*;

/**
 * The client layer's local SQLite store: the schema, the one open database that LiveDataStore and
 * ConnectClient use, and a read-only provider of the contacts table (contactsUri).
 * The database is opened when Android creates this provider, or on first use from
 * CACommonService.context (LiveDataStore.db()).
 */
public class IAmLiveDataProvider extends ContentProvider {

    public static final String DATABASE_NAME = "iamlive.db";
    /**
     * Raising this makes Helper.onUpgrade run on the next open, which drops every table and so
     * discards all stored rows; there is no column-by-column migration.
     */
    public static final int DATABASE_VERSION = 1;
    /**
     * contactsUri is built on this authority, so query answers only URIs with exactly this
     * authority and the path "contacts".
     */
    public static final String AUTHORITY = "com.app.fanytelbusiness.iamliveprovider";
    public static final Uri contactsUri = Uri.parse("content://" + AUTHORITY + "/contacts");

    /**
     * Null until open() runs, and replaced if it has been closed; code that reads the field
     * directly, instead of calling open(), can see null or a closed handle.
     */
    public static SQLiteDatabase database;

    /**
     * Each name is used both in schema() and in TABLES, and a new table needs an entry in both
     * lists. If a table is in schema() but not in TABLES, onUpgrade will not drop it, and the
     * CREATE TABLE that follows fails because the table already exists.
     */
    public static final String TABLE_SETTINGS = "iamlive_settings";
    public static final String TABLE_UISETTINGS = "iamlive_uisettings";
    public static final String TABLE_APPDETAILS = "iamlive_appdetails";
    public static final String TABLE_EXPLICITEVENTS = "iamlive_explicitevents";
    public static final String TABLE_CHATS = "iamlive_chats";
    public static final String TABLE_CHATEDITHISTORY = "iamlive_chatedithistory";
    public static final String TABLE_GROUPCHATINFO = "iamlive_groupchatinfo";
    public static final String TABLE_DISAPPEARING = "iamlive_disappearing";
    public static final String TABLE_CONTACTS = "iamlive_contacts";
    public static final String TABLE_CONTACTSANDGROUPS = "iamlive_contactsandgroups";
    public static final String TABLE_PENDINGACTIONS = "iamlive_pendingactions";
    public static final String TABLE_GROUPS = "iamlive_groups";
    public static final String TABLE_GROUPCONTACTS = "iamlive_groupcontacts";
    public static final String TABLE_IMAGES = "iamlive_images";
    public static final String TABLE_SELFPROFILE = "iamlive_selfprofile";
    public static final String TABLE_PROFILES = "iamlive_profiles";
    public static final String TABLE_CALLLOG = "iamlive_calllog";
    public static final String TABLE_CALLSTATS = "iamlive_callstats";
    public static final String TABLE_CALLSDP = "iamlive_callsdp";
    public static final String TABLE_SMS = "iamlive_sms";
    public static final String TABLE_CUSTOMNOTIFICATIONS = "iamlive_customnotifications";
    public static final String TABLE_MUTENOTIFICATIONS = "iamlive_mutenotifications";
    public static final String TABLE_BLOCKEDNUMBERS = "iamlive_blockednumbers";
    public static final String TABLE_MUTEDNUMBERS = "iamlive_mutednumbers";
    public static final String TABLE_RECORDINGRULES = "iamlive_recordingrules";
    public static final String TABLE_MEDIASETTINGS = "iamlive_mediasettings";
    public static final String TABLE_CAMERASIZES = "iamlive_camerapreviewsizes";
    public static final String TABLE_PROMOTIONAL = "iamlive_promotionalmessages";
    public static final String TABLE_APPFEATURES = "iamlive_appfeaturenotifications";
    public static final String TABLE_URLS = "iamlive_urls";
    public static final String TABLE_CHANNELS = "iamlive_channels";
    public static final String TABLE_SEARCHEDCHANNELS = "iamlive_searchedchannels";
    public static final String TABLE_CHANNELADMINS = "iamlive_channeladmins";
    public static final String TABLE_CHANNELSUBSCRIBERS = "iamlive_channelsubscribers";
    public static final String TABLE_CHANNELCOMMENTS = "iamlive_channelcomments";
    public static final String TABLE_STREAMS = "iamlive_streams";
    public static final String TABLE_STREAMVIEWERS = "iamlive_streamviewers";
    public static final String TABLE_STREAMINFO = "iamlive_streaminfo";

    // Columns that CSDbFields does not name (or names privately).
    public static final String KEY_NATIVE_CONTACTS_AUTO_READ = "native_contacts_auto_read";
    /**
     * These strings are the stored column names. Renaming one makes reads and writes against an
     * existing database fail, because onCreate only runs for a new file and the old column keeps
     * its old name until a version bump rebuilds the tables.
     */
    public static final String KEY_CHAT_FT_AUTODOWNLOAD = "setings_chat_ft_autodownload";
    public static final String KEY_CHAT_FT_DOWNLOAD_PREF_NW = "setings_chat_ft_download_pref_nw";
    /**
     * A row in the explicit-events table pairs an event name, such as one from CSExplicitEvents,
     * with its receiver, both as text.
     */
    public static final String KEY_EVENT_NAME = "explicitevent_name";
    public static final String KEY_EVENT_RECEIVER = "explicitevent_receiver";
    /**
     * A pending action is a number kept as TEXT with an INTEGER type code.
     */
    public static final String KEY_PENDINGACTION_NUMBER = "pendingaction_number";
    public static final String KEY_PENDINGACTION_TYPE = "pendingaction_type";
    /**
     * App-feature rows carry up to three text ids with an INTEGER status; the type and the ids are
     * TEXT.
     */
    public static final String KEY_APPFEATURE_TYPE = "featuretype";
    public static final String KEY_APPFEATURE_UNIQUEID1 = "uniqueid1";
    public static final String KEY_APPFEATURE_UNIQUEID2 = "uniqueid2";
    public static final String KEY_APPFEATURE_UNIQUEID3 = "uniqueid3";
    public static final String KEY_APPFEATURE_STATUS = "featurestatus";
    public static final String KEY_URL_NAME = "urlname";
    public static final String KEY_URL_URL = "urlurl";
    /**
     * One SDP text per call id. Nothing here makes the call id unique, so repeated inserts for the
     * same call add rows.
     */
    public static final String KEY_CALLSDP_CALLID = "callsdp_callid";
    public static final String KEY_CALLSDP_SDP = "callsdp_sdp";
    /**
     * Call statistics rows: the time, value and failed flag are INTEGER columns, while the call id
     * and stat type are TEXT.
     */
    public static final String KEY_STATS_CALLID = "callstats_callid";
    public static final String KEY_STATS_TIME = "callstats_time";
    public static final String KEY_STATS_TYPE = "callstats_type";
    public static final String KEY_STATS_VALUE = "callstats_value";
    public static final String KEY_STATS_FAILED = "callstats_failed";
    /**
     * This key is added as a column of the call-log table, not of a separate table.
     */
    public static final String KEY_RECORDING_KEY_FOR_SERVER = "recording_key_for_server";

    /**
     * The settings row: every key the code reads or writes through the settings readers, with
     * its default. A key with an Integer default is an INTEGER column, the rest are TEXT.
     * The server defaults point at the messaging-server replacement on this machine.
     */
    public static final Map<String, Object> SETTINGS_DEFAULTS = new LinkedHashMap<>();
    static {
        // The port default is a string, so this column is TEXT, and readers get "9443" as text
        // rather than as a number.
        SETTINGS_DEFAULTS.put("setings_server", "localhost");
        SETTINGS_DEFAULTS.put("setings_serverport", "9443");
        SETTINGS_DEFAULTS.put("setings_phoneNumber", "");
        SETTINGS_DEFAULTS.put("setings_randomid", "");
        SETTINGS_DEFAULTS.put("setings_brandpin", "");
        SETTINGS_DEFAULTS.put("setings_region", "");
        SETTINGS_DEFAULTS.put("setings_fcmid", "");
        // These flags use the string "0" and so are TEXT columns, unlike the Integer flags further
        // down. A reader has to compare them as text, for example with "1", rather than read them
        // as integers.
        SETTINGS_DEFAULTS.put("setings_loginstatus", "0");
        SETTINGS_DEFAULTS.put("setings_isalreadysignedup", "0");
        SETTINGS_DEFAULTS.put("setings_contactsread", "0");
        SETTINGS_DEFAULTS.put("setings_appforgroundstatus", "0");
        // Codec names are stored as plain text. The audio default "opus" and the video default
        // "VP8" are filled in only when a new settings row does not set them.
        SETTINGS_DEFAULTS.put("setings_preferred_audio_codec", "opus");
        SETTINGS_DEFAULTS.put("setings_preferred_video_codec", "VP8");
        // written into "a=ptime:" lines; CSCall.setPreferredPtime refuses an empty one
        SETTINGS_DEFAULTS.put("setings_ptime", "20");
        // An empty default becomes DEFAULT '' in the column text, the same as the other empty TEXT
        // entries.
        SETTINGS_DEFAULTS.put("setings_payloadtype", "");
        // From here on most defaults are Integer, so settingsTable makes INTEGER columns with
        // these numbers as their defaults.
        SETTINGS_DEFAULTS.put("setings_ft_server", 0);
        SETTINGS_DEFAULTS.put("setings_awschangepermission", 0);
        SETTINGS_DEFAULTS.put("setings_statusprivacy", 0);
        SETTINGS_DEFAULTS.put("setings_shouldvalidatenumber", 0);
        // Default 1, unlike the other activity flags next to it, so group activity is on in a new
        // settings row.
        SETTINGS_DEFAULTS.put("setings_enable_grp_activity_in_chat", 1);
        SETTINGS_DEFAULTS.put("setings_enable_user_activity_in_chat", 0);
        SETTINGS_DEFAULTS.put("setings_enable_calllog_activity_in_chat", 0);
        SETTINGS_DEFAULTS.put("setings_enable_pstn_calls", 0);
        SETTINGS_DEFAULTS.put("setings_enable_call_stats", 0);
        SETTINGS_DEFAULTS.put("setings_videocalldrag_enable", 0);
        SETTINGS_DEFAULTS.put("setings_ice_transport_type", 0);
        SETTINGS_DEFAULTS.put("setings_muteallpushnotifications", 0);
        // Default 1: profile saving to external storage starts enabled.
        SETTINGS_DEFAULTS.put("setings_profile_save_in_sdcard", 1);
        SETTINGS_DEFAULTS.put("setings_record_all_audio_calls", 0);
        SETTINGS_DEFAULTS.put("setings_record_all_video_calls", 0);
        SETTINGS_DEFAULTS.put("setings_chatprivacy_presence", 0);
        SETTINGS_DEFAULTS.put("setings_chatprivacy_lastseen", 0);
        SETTINGS_DEFAULTS.put("setings_chatprivacy_typing", 0);
        // Read receipts default to 1, while the other privacy entries above default to 0.
        SETTINGS_DEFAULTS.put("setings_chatprivacy_readrecipts", 1);
        // The last three keys come from the constants above, so their names stay the same here and
        // wherever else those constants are used.
        SETTINGS_DEFAULTS.put(KEY_NATIVE_CONTACTS_AUTO_READ, 0);
        SETTINGS_DEFAULTS.put(KEY_CHAT_FT_AUTODOWNLOAD, 1);
        // A String default, so this column is TEXT with the default 'ALL', even though the entry
        // before it is an INTEGER flag.
        SETTINGS_DEFAULTS.put(KEY_CHAT_FT_DOWNLOAD_PREF_NW, "ALL");
    }

    /**
     * Every table, settings included, begins with this autoincrement primary key column, so a
     * row's id is never reused after a delete.
     */
    private static final String ID = KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT";

    /**
     * Columns come out in the order the entries were put in, because SETTINGS_DEFAULTS is a
     * LinkedHashMap.
     */
    private static String settingsTable() {
        StringBuilder sb = new StringBuilder("CREATE TABLE " + TABLE_SETTINGS + " (" + ID);
        for (Map.Entry<String, Object> e : SETTINGS_DEFAULTS.entrySet()) {
            // Example: "setings_ft_server" with 0 appends ", setings_ft_server INTEGER DEFAULT 0",
            // and "setings_ptime" with "20" appends ", setings_ptime TEXT DEFAULT '20'". The
            // default text is pasted between the quotes as it is.
            if (e.getValue() instanceof Integer)
                sb.append(", ").append(e.getKey()).append(" INTEGER DEFAULT ").append(e.getValue());
            else
                sb.append(", ").append(e.getKey()).append(" TEXT DEFAULT '").append(e.getValue()).append("'");
        }
        // The closing parenthesis ends the column list opened after the table name.
        return sb.append(")").toString();
    }

    /** CREATE TABLE text for a table whose columns are "name TYPE" pairs. */
    private static String table(String name, String... columns) {
        // Each column string is appended after the id column, separated by a comma. For example,
        // table(TABLE_URLS, t(KEY_URL_NAME), t(KEY_URL_URL)) gives "CREATE TABLE iamlive_urls ("
        // followed by the id definition, ", urlname TEXT DEFAULT ''", ", urlurl TEXT DEFAULT ''"
        // and ")".
        StringBuilder sb = new StringBuilder("CREATE TABLE " + name + " (" + ID);
        for (String c : columns)
            sb.append(", ").append(c);
        return sb.append(")").toString();
    }

    /**
     * A TEXT column whose default is the empty string, so an insert that leaves it out stores ''
     * rather than NULL.
     */
    private static String t(String column) {
        return column + " TEXT DEFAULT ''";
    }

    /**
     * An INTEGER column defaulting to 0, so an insert that leaves the flag out stores 0 rather
     * than NULL.
     */
    private static String i(String column) {
        return column + " INTEGER DEFAULT 0";
    }

    /**
     * Builds a new array on each call, and the statements run in array order, settings first. A
     * few columns are written out by hand instead of using t() or i(): the chat auto
     * send-or-receive flag and the group active flag default to 1, the two channel ratings are
     * REAL, and the image data is a BLOB.
     */
    static String[] schema() {
        return new String[]{
                settingsTable(),
                table(TABLE_UISETTINGS, i("uisetings_mutechatnotifications"), i("uisetings_mutegroupnotifications"),
                        i("uisetings_mutecallnotifications"), i("uisetings_mutestreamnotifications"),
                        i("uisetings_mutechannelnotifications"), i("uisetings_muteothernotifications"),
                        i("uisetings_muteallnotifications"), i("uisetings_muteprofilenotifications"),
                        i("uisetings_mutepromotionalnotifications")),
                table(TABLE_APPDETAILS, t("appdetails_appname"), t("appdetails_appversion"), t("appdetails_appid"), t("appdetails_appkey")),
                table(TABLE_EXPLICITEVENTS, t(KEY_EVENT_NAME), t(KEY_EVENT_RECEIVER)),
                table(TABLE_CHATS, t(KEY_CHAT_ID), t(KEY_CHAT_MESSAGE), i(KEY_CHAT_TIME), i(KEY_CHAT_STATUS), i(KEY_CHAT_IS_SENDER),
                        i(KEY_CHAT_TYPE), t(KEY_CHAT_CONTENT_TYPE), i(KEY_CHAT_MSG_TYPE), i(KEY_CHAT_IS_GROUP_MESSAGE),
                        t(KEY_CHAT_DESTINATION_LOGINID), t(KEY_CHAT_DESTINATION_NAME), t(KEY_CHAT_DESTINATION_GROUPID),
                        t(KEY_CHAT_REPLIED_CHATID), KEY_CHAT_FILEAUTOSENDORRECV + " INTEGER DEFAULT 1", t(KEY_CHAT_FILETRANSFERID),
                        t(KEY_CHAT_FILE_NAME), i(KEY_CHAT_THUMBAINALSTATUS), t(KEY_CHAT_THUMBAINALKEY), t(KEY_CHAT_THUMB_FILE_PATH),
                        t(KEY_CHAT_CAPTION_TYPE), t(KEY_CHAT_CAPTION), i(KEY_CHAT_DELIVERED_TIME), i(KEY_CHAT_READ_TIME),
                        i(KEY_CHAT_ISEDIT), t(KEY_CHAT_REPLIED_TYPE), t(KEY_CHAT_REPLIED_NAME), t(KEY_CHAT_REPLIED_MESSAGEORTHUMBURL),
                        t(KEY_CHAT_GROUP_MESSAGE_SENDER_NAME), t(KEY_CHAT_GROUP_MESSAGE_SENDER), t(KEY_CHAT_GROUPING_IDENTIFIER),
                        i(KEY_CHAT_TRANSFER_PERCENTAGE), i(KEY_CHAT_IS_PINNED), i(KEY_CHAT_IS_MUTED_NUMBER_OR_GROUP),
                        i(KEY_CHAT_IS_STARED), i(KEY_CHAT_IS_ARCHIVED), i(KEY_CHAT_ISFORWARD), i(KEY_CHAT_DISAPPEAR_TIME),
                        i(KEY_CHAT_DISAPPEARING_SET_TIME), i(KEY_CHAT_HAD_NAME_MENTION), i(KEY_CHAT_CAPTION_HAD_NAME_MENTION),
                        t(KEY_CHAT_NAME_MENTION_ORGINAL_MESSAGE), t(KEY_CHAT_CAPTION_NAME_MENTION_ORGINAL_MESSAGE),
                        i(KEY_CHAT_ISMULTIDEVICE_MESSAGE), t(KEY_CHAT_UPLOAD_FILE_PATH), t(KEY_CHAT_DOWNLOAD_FILE_PATH),
                        i(KEY_CHAT_FILE_SIZE), i(KEY_CHAT_RETRY_COUNT)),
                table(TABLE_CHATEDITHISTORY, t(KEY_CHAT_EDIT_HISTORY_CHATID), t(KEY_CHAT_EDIT_HISTORY_CHATMESSAGE), i(KEY_CHAT_EDIT_IS_STARED)),
                table(TABLE_GROUPCHATINFO, t(KEY_GROUP_CHAT_CHATID), t(KEY_GROUP_CHAT_DESTINATION_LOGINID),
                        i(KEY_GROUP_CHAT_DELIVERED_TIME), i(KEY_GROUP_CHAT_READ_TIME)),
                table(TABLE_DISAPPEARING, t(KEY_CHAT_DISAPPEARING_IDS), i(KEY_CHAT_DISAPPEARING_TIME), i(KEY_CHAT_DISAPPEARING_DURATION)),
                table(TABLE_CONTACTS, t(KEY_CONTACT_ID), t(KEY_CONTACT_NAME), t(KEY_CONTACT_NUMBER), i(KEY_CONTACT_IS_APP_CONTACT),
                        t(KEY_CONTACT_RAW_NUMBER), i(KEY_CONTACT_IS_DIRECT_CONTACT), i(KEY_CONTACT_TYPE), t(KEY_CONTACT_NATIVE_TYPE),
                        t(KEY_CONTACT_SIP_USERNAME), i(KEY_CONTACT_IS_FAVOURITE), i(KEY_CONTACT_IS_PINNED),
                        i(KEY_CONTACT_IS_STATUS_CONTACT), i(KEY_CONTACT_PREVIOUS_STATUS_SELECTED_LIST),
                        i(KEY_CONTACT_PREVIOUS_STATUS_EXCEPT_LIST), t("contact_customsortorder"), i("contact_customsortorderupdatetime"),
                        t("contactsusername"), t("contactstatus"), t("contactspicid"), t("contactsuserid"),
                        t("contactsimagefilepath"), t("contactsthumbpath"), i("isacinquired")),
                table(TABLE_CONTACTSANDGROUPS, t(KEY_CONTACTORGROUP_IS_CONTACTORGROUP), t(KEY_CONTACTORGROUP_NAME),
                        i(KEY_CONTACTORGROUP_CHAT_TIME), i(KEY_CONTACTORGROUP_CHAT_FREQUENCY), t(KEY_CONTACTORGROUP_ID),
                        i(KEY_CONTACTORGROUP_IS_FAVOURITE), i(KEY_CONTACTORGROUP_IS_PINNED), i(KEY_CONTACTORGROUP_GROUP_TYPE),
                        i(KEY_CONTACTORGROUP_CREATION_TIME), t(KEY_CONTACTORGROUP_PICID), t(KEY_CONTACTORGROUP_DESC)),
                table(TABLE_PENDINGACTIONS, t(KEY_PENDINGACTION_NUMBER), i(KEY_PENDINGACTION_TYPE)),
                table(TABLE_GROUPS, t(KEY_GROUP_ID), t(KEY_GROUP_NAME), t(KEY_GROUP_DESC), i(KEY_GROUP_CREATION_TIME),
                        t(KEY_GROUP_PROFILE_PIC), t(KEY_GROUP_ADMIN), i(KEY_GROUP_TYPE), KEY_GROUP_IS_ACTIVE + " INTEGER DEFAULT 1",
                        i(KEY_GROUP_IS_BLOCKED)),
                table(TABLE_GROUPCONTACTS, t(KEY_GROUPCONTACTS_GROUP_ID), t(KEY_GROUPCONTACTS_CONTACT), t(KEY_GROUPCONTACTS_ROLE),
                        t(KEY_GROUP_CONTACT_NAME), t(KEY_GROUP_CONTACT_CACHED_NAME)),
                table(TABLE_IMAGES, t(KEY_IMAGEID), KEY_IMAGEDATA + " BLOB", t(KEY_IMAGEFILEPATH), t(KEY_IMAGEFILETHUMBNAILPATH),
                        i(KEY_IMAGEPENDINGDOWNLOAD), i(KEY_IMAGESAVEDINSDCARD)),
                table(TABLE_SELFPROFILE, t(KEY_SELF_PROFILE_USERID), t(KEY_SELF_PROFILE_USERNAME), t(KEY_SELF_PROFILE_PROFILEPICID),
                        t(KEY_SELF_PROFILE_DESCRIPTION)),
                table(TABLE_PROFILES, t(KEY_PROFILE_USERNAME), t(KEY_PROFILE_PROFILEPICID), t(KEY_PROFILE_DESCRIPTION),
                        t(KEY_PROFILE_USERID), t(KEY_PROFILE_MOBILENUMBER), t(KEY_PROFILE_TRXNID)),
                table(TABLE_CALLLOG, t(KEY_CALLLOG_CALLID), t(KEY_CALLLOG_NUMBER), t(KEY_CALLLOG_DIR), t(KEY_CALLLOG_NAME),
                        i(KEY_CALLLOG_TIME), t(KEY_CALLLOG_DURATION), t(KEY_CALLLOG_COST), t(KEY_CALLLOG_NEW_COST),
                        t(KEY_CALLLOG_CALLER_LOCATION), t(KEY_CALLLOG_CALLE_LOCATION), t(KEY_CALLLOG_CALLER_CONTEXT_MESSAGE),
                        t(KEY_CALLLOG_CALLE_CONTEXT_MESSAGE), t(KEY_CALLLOG_CONF_CALLID), i(KEY_CALLLOG_TRANSFER_PERCENTAGE),
                        i(KEY_CALLLOG_RETRY_COUNT), t(KEY_CALLLOG_NW_TYPE), t(KEY_CALLLOG_FROM_DID_NUMBER),
                        t(KEY_CALLLOG_CONTACT_NATIVE_TYPE), i(KEY_CALLLOG_MISSEDCALL_NOTIFIED), t(KEY_CALLLOG_GROUPING_IDENTIFIER_DATE),
                        i(KEY_CALLLOG_IS_CALL_RECORDED), t(KEY_CALLLOG_RECORDING_FILEPATH),
                        i(KEY_CALLLOG_IS_RECORDING_UPLOAD_TO_SERVER_PENDING), i(KEY_CALLLOG_RECORDING_UPLOAD_RETRY_COUNT),
                        t(KEY_CALLLOG_RECORDING_FILETRANSFERID), t(KEY_RECORDING_KEY_FOR_SERVER)),
                table(TABLE_CALLSTATS, t(KEY_STATS_CALLID), i(KEY_STATS_TIME), t(KEY_STATS_TYPE), i(KEY_STATS_VALUE), i(KEY_STATS_FAILED)),
                table(TABLE_CALLSDP, t(KEY_CALLSDP_CALLID), t(KEY_CALLSDP_SDP)),
                table(TABLE_SMS, t(KEY_SMS_ID), i(KEY_SMS_IS_SENDER), t(KEY_SMS_DESTINATION_NAME), t(KEY_SMS_MESSAGEID),
                        i(KEY_SMS_SMS_TIME), i(KEY_SMS_READ_TIME), i(KEY_SMS_DELIVERED_TIME), t(KEY_SMS_MESSAGE), i(KEY_SMS_STATUS),
                        i(KEY_SMS_RETRY_COUNT), t(KEY_SMS_DESTINATION_NUMBER), t(KEY_SMS_DID_NUMBER), i(KEY_SMS_ISMULTIDEVICE_MESSAGE),
                        t(KEY_SMS_REPLY_ID), i(KEY_SMS_IS_REPLY)),
                table(TABLE_CUSTOMNOTIFICATIONS, t(KEY_CUSTOM_NOTIFICATION_REMOTEID), t(KEY_CUSTOM_NOTIFICATION_TYPE),
                        t(KEY_CUSTOM_NOTIFICATION_TONE), t(KEY_CUSTOM_NOTIFICATION_VIBRATE), t(KEY_CUSTOM_NOTIFICATION_LIGHT)),
                table(TABLE_MUTENOTIFICATIONS, t(KEY_MUTE_NOTIFICATIONS_REMOTEID), t(KEY_MUTE_NOTIFICATIONS_GROUPID),
                        i(KEY_MUTE_NOTIFICATIONS_MUTE), t(KEY_MUTE_NOTIFICATIONS_MUTEFOR), i(KEY_MUTE_NOTIFICATIONS_MUTETIME),
                        i(KEY_MUTE_NOTIFICATIONS_MUTE_SOUND)),
                table(TABLE_BLOCKEDNUMBERS, t(KEY_BLOCKED_NUMBERS)),
                table(TABLE_MUTEDNUMBERS, t(KEY_MUTED_NUMBERS)),
                table(TABLE_RECORDINGRULES, i(KEY_RECORDING_AUDIO_VIDEO_OR_BOTH), i(KEY_RECORDING_WHITELIST_OR_BLACKLIST), t(KEY_RECORDING_NUMBER)),
                table(TABLE_MEDIASETTINGS, t(KEY_MEDIASETTINGS_PREFAUDIOCODEC), t(KEY_MEDIASETTINGS_PREFVIDEOCODEC),
                        t(KEY_MEDIASETTINGS_PREFVIDEOWIDTH), t(KEY_MEDIASETTINGS_PREFVIDEOLENGTH)),
                table(TABLE_CAMERASIZES, t(KEY_CAMERA_ID), i(KEY_CAMERA_PREVIEWWIDTH), i(KEY_CAMERA_PREVIEWHEIGHT)),
                table(TABLE_PROMOTIONAL, t(KEY_PROMOTIONAL_MESSAGEID), t(KEY_PROMOTIONAL_MESSAGEAPI), t(KEY_PROMOTIONAL_MESSAGETYPE),
                        t(KEY_PROMOTIONAL_MESSAGEMESSAGE), t(KEY_PROMOTIONAL_MESSAGEUSERNOTIFIED), i(KEY_PROMOTIONAL_MESSAGEREAD)),
                table(TABLE_APPFEATURES, t(KEY_APPFEATURE_TYPE), t(KEY_APPFEATURE_UNIQUEID1), t(KEY_APPFEATURE_UNIQUEID2),
                        t(KEY_APPFEATURE_UNIQUEID3), i(KEY_APPFEATURE_STATUS)),
                table(TABLE_URLS, t(KEY_URL_NAME), t(KEY_URL_URL)),
                table(TABLE_CHANNELS, t("ChannelID"), t("ChannelName"), t("ChannelDescription"), i("ChannelType"), i("Time"),
                        i("ChannelCategory"), i("LiveChannel"), t("ChannelPicURL"), t("Location"), "AverageRating REAL DEFAULT 0",
                        i("Numberoflikes"), t("usertype"), i("subscribercount"), t("channelstreamid")),
                table(TABLE_SEARCHEDCHANNELS, t("sChannelID"), t("sChannelName"), t("sChannelDescription"), i("sChannelType"),
                        i("sTime"), i("sChannelCategory"), i("sLiveChannel"), t("sChannelPicURL"), t("sLocation"),
                        "sAverageRating REAL DEFAULT 0", i("sNumberoflikes"), t("susertype"), i("ssubscribercount")),
                table(TABLE_CHANNELADMINS, t("adminsChannelID"), t("adminsChannelName"), t("adminsPresenceStatusMsg"),
                        t("adminsProfilePicId"), t("adminsUserName"), t("adminsuserid")),
                table(TABLE_CHANNELSUBSCRIBERS, t("subscriberChannelID"), t("subscriberChannelName"), t("subscriberPresenceStatusMsg"),
                        t("subscriberProfilePicId"), t("subscriberUserName"), t("subscriberuserid")),
                table(TABLE_CHANNELCOMMENTS, t("cuserpicid"), t("cChannelID"), t("cUserName"), t("cUserid"), i("cCommentTime"),
                        t("ccommentrating"), t("cRatingComment")),
                table(TABLE_STREAMS, t("stream_id"), t("stream_imageid"), t("stream_viewercount"), t("stream_number1"),
                        t("stream_number2"), t("stream_number3"), t("stream_description"), t("stream_status"), t("stream_creator"),
                        t("stream_starttime"), t("stream_stoptime"), t("stream_origintype"), i("LiveChannel")),
                table(TABLE_STREAMVIEWERS, t("streamviewers_streamid"), t("streamviewersuserid"), t("streamviewersUserName"),
                        t("streamviewersPresenceStatusMsg"), t("streamviewersProfilePicId"), t("streamviewers_streamstatus"),
                        t("streamviewers_stoptime")),
                table(TABLE_STREAMINFO, t("streminfo_Streamid"), t("streminfo_name"), t("streminfo_creator"),
                        t("streminfo_description"), t("streminfo_picid"))
        };
    }

    /** Every table, for a full reset. */
    public static final String[] TABLES = {TABLE_SETTINGS, TABLE_UISETTINGS, TABLE_APPDETAILS, TABLE_EXPLICITEVENTS, TABLE_CHATS,
            TABLE_CHATEDITHISTORY, TABLE_GROUPCHATINFO, TABLE_DISAPPEARING, TABLE_CONTACTS, TABLE_CONTACTSANDGROUPS,
            TABLE_PENDINGACTIONS, TABLE_GROUPS, TABLE_GROUPCONTACTS, TABLE_IMAGES, TABLE_SELFPROFILE, TABLE_PROFILES, TABLE_CALLLOG,
            TABLE_CALLSTATS, TABLE_CALLSDP, TABLE_SMS, TABLE_CUSTOMNOTIFICATIONS, TABLE_MUTENOTIFICATIONS, TABLE_BLOCKEDNUMBERS,
            TABLE_MUTEDNUMBERS, TABLE_RECORDINGRULES, TABLE_MEDIASETTINGS, TABLE_CAMERASIZES, TABLE_PROMOTIONAL, TABLE_APPFEATURES,
            TABLE_URLS, TABLE_CHANNELS, TABLE_SEARCHEDCHANNELS, TABLE_CHANNELADMINS, TABLE_CHANNELSUBSCRIBERS,
            TABLE_CHANNELCOMMENTS, TABLE_STREAMS, TABLE_STREAMVIEWERS, TABLE_STREAMINFO};

    /**
     * Creates tables only through the SQLiteOpenHelper callbacks, which run inside
     * getWritableDatabase when the file is new or its stored version differs from
     * DATABASE_VERSION.
     */
    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            // A null cursor factory gives the standard SQLite cursors.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs once, when the database file does not exist yet. A change to schema() therefore
            // reaches existing installs only through onUpgrade.
            for (String sql : schema())
                db.execSQL(sql);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Uses IF EXISTS, so tables that are absent are skipped rather than stopping the
            // upgrade partway.
            for (String table : TABLES)
                db.execSQL("DROP TABLE IF EXISTS " + table);
            // Rebuilds all tables empty, with the current column lists and defaults.
            onCreate(db);
        }
    }

    /** Opens the database once (from the given context's application) and keeps it in database. */
    public static synchronized SQLiteDatabase open(Context context) {
        // Synchronized, so two first callers cannot both build a Helper. A handle that was closed
        // is replaced by a newly opened one. The application context is used so that the static
        // field does not hold on to a short-lived context such as an activity.
        if (database == null || !database.isOpen())
            database = new Helper(context.getApplicationContext()).getWritableDatabase();
        return database;
    }

    @Override
    public boolean onCreate() {
        // Opens the database as soon as Android creates the provider, so the static handle exists
        // before any query. Returning true reports that the provider loaded.
        open(getContext());
        return true;
    }

    /** Only contactsUri is served: the app's contacts table. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any other URI, even with the same authority, gets null instead of an exception.
        if (!contactsUri.equals(uri))
            return null;
        // No GROUP BY or HAVING is passed. A null projection returns all columns, and
        // selectionArgs are bound into the ? placeholders of selection.
        return open(getContext()).query(TABLE_CONTACTS, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes through the provider are ignored: insert returns null, and delete and update
        // below return 0 rows changed, so the table changes only through the database handle.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
