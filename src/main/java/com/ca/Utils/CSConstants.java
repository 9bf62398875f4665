/*
 * Holds the integer codes, string tags and enums that the client code shares, all as static
 * members, so callers use them without creating an instance. Integer constants cover server result
 * codes, call end reasons, group events, channel types and categories, chat content kinds, and
 * message and SMS delivery states. String constants cover result keys, roles, stream origins and
 * call log labels. Enums cover choices such as codecs, OTP channels, recording, privacy, audio
 * routing and mute scope. The two public mutable collections are shared state that any caller can
 * change.
 */
package com.ca.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CSConstants {

    private static final int HEADER_SIZE = 10;
    private static long TRANSACTION_COUNTER = 1;
    private static  int CHAT_SEQ_NUMBER = 1;
    /**
     * Lowercase tags separating create from edit for group and channel images; a comparison with
     * String.equals against a differently cased value will not match.
     */
    public static final String IMAGETYPE_CREATE_GROUP = "creategroup";
    public static final String IMAGETYPE_EDIT_GROUP = "editgroup";
    public static final String IMAGETYPE_CREATE_CHANNEL = "createchannel";
    public static final String IMAGETYPE_EDIT_CHANNEL = "editchannel";
    private static final String FIREBASE_URL = "";
    private static final String FCM_SENDER_ID_VALUE = "";
    private static final String CLIENT_ID = "iamlive-Android";
    private static final String IMAGETYPE_CONTACT = "contact";
    private static final String IMAGETYPE_CHANNEL = "channel";
    private static final String IMAGETYPE_GROUP = "group";
   /**
    * The contact origin uses the string "CALAudio" rather than "Contact", so code that matches on
    * these values must use the constant.
    */
   public static final String STREAMORGINTYPE_CHANNEL = "Channel";
    public static final String STREAMORGINTYPE_GROUP = "Group";
    public static final String STREAMORGINTYPE_CONTACT = "CALAudio";
    /**
     * Level names are listed from the most verbose, ALL, to OFF, which turns logging off.
     */
    public static final String LOG_LEVEL_ALL = "ALL";
    public static final String LOG_LEVEL_TRACE = "TRACE";
    public static final String LOG_LEVEL_DEBUG = "DEBUG";
    public static final String LOG_LEVEL_INFO = "INFO";
    public static final String LOG_LEVEL_WARN = "WARN";
    public static final String LOG_LEVEL_ERROR = "ERROR";
    public static final String LOG_LEVEL_OFF = "OFF";
    /**
     * These result codes are small sequential numbers from 1 to 14, not the status numbers in
     * their names; for example E_401_UNAUTHORIZED is 3, so callers must compare against the
     * constant and not against 401.
     */
    public static final int E_200_OK = 1;
    public static final int E_202_OK = 2;
    public static final int E_401_UNAUTHORIZED = 3;
    public static final int E_409_NOTALLOWED = 4;
    public static final int E_500_INTERNALERR = 5;
    public static final int E_204_RESENDACTIVATIONCODE = 6;
    public static final int E_403_FORBIDDEN = 7;
    public static final int E_701_INACTIVE_OPCODE = 8;
    public static final int E_702_WRONG_OPCODE = 9;
    public static final int E_703_LIMIT_EXCEEDED = 10;
    public static final int E_499_USER_ALREADY_ATTACHED = 11;
    public static final int E_422_UNPROCESSABLE_ENTITY = 12;
    public static final int E_409_NOINTERNET = 13;
    public static final int E_409_INITALREADYINPROGRESS = 14;

    /**
     * RESULT and RESULTCODE are key names, and RESULT_SUCCESS and RESULT_FAILURE are the two
     * values defined here for the RESULT key.
     */
    public static final String RESULT = "RESULT";
    public static final String RESULT_SUCCESS = "success";
    public static final String RESULT_FAILURE = "failure";
    public static final String RESULTCODE = "RESULTCODE";
    /**
     * Each call end reason is kept as a string name beside a numeric code, for example UserBusy
     * with 486; UnKnown pairs with 0, and E_Error is 500 with no string partner.
     */
    public static final String NoMedia = "NoMedia";
    public static final int E_NoMedia = 415;
    public static final String UserTerminated = "UserTerminated";
    public static final int E_UserTerminated = 200;
    public static final String NoAnswer = "NoAnswer";
    public static final int E_NoAnswer = 487;
    public static final String UserBusy = "UserBusy";
    public static final int E_UserBusy = 486;
public static final String UnKnown = "UnKnown";
    public static final int E_UnKnown = 0;
    public static final int E_Error  = 500;
    /**
     * Group event codes are not contiguous, with E_DELETED_FROM_GROUP_RQT set to 600, so a switch
     * must list each constant rather than test a range.
     */
    public static final int E_USER_ADDED_TO_GROUP_RQT = 47;
    public static final int E_ADMIN_ADDED_TO_GROUP_RQT = 69;
    public static final int E_USER_DELETED_TO_GROUP_RQT = 49;
    public static final int E_ADMIN_DELETED_TO_GROUP_RQT = 73;
    public static final int E_GROUP_DELETED_TO_GROUP_RQT = 75;
    public static final int E_GROUP_CREATED_RQT = 76;
    public static final int E_DELETED_FROM_GROUP_RQT = 600;
    public static final int E_USER_EXITED_TO_GROUP_RQT = 77;
    public static final String SHARED = "shared";
    public static final String PUBLIC = "public";

    public static final String GROUP = "Group";
    public static final String MEMBER = "member";
    public static final String SUBSCRIBER = "subscriber";

    /**
     * Single channel types run from 0 for unknown to 3, and E_ALL_CHANNEL_TYPES is 17, outside
     * that range, so it never equals any one type.
     */
    public static final int E_PUBLIC_CHANNEL = 3;
    public static final int E_BROADCAST_CHANNEL = 2;
    public static final int E_USER_CHANNEL = 1;
    public static final int E_UNKNOWN_CHANNEL_TYPE = 0;
    public static final int E_ALL_CHANNEL_TYPES = 17;
    public static final String GROUPADMINSOMEONEELSE = "someoneelse";
    /**
     * Call log labels combine three call kinds (video, audio, PSTN) with the states answered
     * elsewhere, outgoing, incoming and missed; they are uppercase strings with spaces.
     */
    public static final String ANSWERED_ELSEWHERE_VIDEO_CALL = "ANSWERED ELSEWHERE VIDEO CALL";
    public static final String ANSWERED_ELSEWHERE_AUDIO_CALL = "ANSWERED ELSEWHERE AUDIO CALL";
    public static final String ANSWERED_ELSEWHERE_PSTN_CALL = "ANSWERED ELSEWHERE PSTN CALL";
    public static final String OUTGOING_VIDEO_CALL ="OUTGOING VIDEO CALL";
    public static final String OUTGOING_AUDIO_CALL ="OUTGOING AUDIO CALL";
    public static final String OUTGOING_PSTN_CALL ="OUTGOING PSTN CALL";
    public static final String INCOMING_VIDEO_CALL ="INCOMING VIDEO CALL";
    public static final String INCOMING_AUDIO_CALL ="INCOMING AUDIO CALL";
    public static final String INCOMING_PSTN_CALL ="INCOMING PSTN CALL";
    public static final String MISSED_VIDEO_CALL ="MISSED VIDEO CALL";
    public static final String MISSED_AUDIO_CALL ="MISSED AUDIO CALL";
    public static final String MISSED_PSTN_CALL ="MISSED PSTN CALL";

    public static final int E_ALL_CHANNEL_CATEGORY = 4;
    public static final int E_UNKNOWN_CHANNEL_CATEGORY = 0;
    /**
     * The named categories run from E_KIDS at 1 to E_DEVOTIONAL at 16, with 0 for an unknown
     * category.
     */
    public static final int E_ENTERTAINMENT = 2;
    public static final int E_KIDS = 1;
    public static final int E_MOVIES = 3;
    public static final int E_SPORTS = 4;
    public static final int E_MUSIC = 5;
    public static final int E_COMEDY = 6;
    public static final int E_GAMING = 7;
    public static final int E_NEWS = 8;
    public static final int E_POLITICS = 9;
    public static final int E_COOKING = 10;
    public static final int E_HEALTH = 11;
    public static final int E_SCIENCE = 12;
    public static final int E_EDUCATION = 13;
    public static final int E_TECHNOLOGY = 14;
    public static final int E_FASHION = 15;
    public static final int E_DEVOTIONAL = 16;
    public static final int E_USER_ANNOUNCEMENTS = 16;

    public static final int E_CALLLOG_ACTIVITY = 10;
    public static final int E_GROUP_ACTIVITY = 9;
    public static final int E_USER_ACTIVITY = 11;

    /**
     * Chat content types run from 0 for unknown up to E_AUDIO at 8.
     */
    public static final int E_UNKNOWN_CHAT_TYPE = 0;
    public static final int E_TEXTPLAIN = 1;
    public static final int E_TEXTHTML = 2;
    public static final int E_LOCATION = 3;
    public static final int E_IMAGE = 4;
    public static final int E_VIDEO = 5;
    public static final int E_CONTACT = 6;
    public static final int E_DOCUMENT = 7;
    public static final int E_AUDIO = 8;
    public static final int E_UNKNOWN_RETURN_CODE = 0;
    /**
     * Contact kinds are 0 for mobile, 1 for email and 2 for other.
     */
    public static final int CONTACTTYPE_MOBILE = 0;
    public static final int CONTACTTYPE_EMAIL = 1;
    public static final int CONTACTTYPE_OTHER = 2;

    public static final int MESSAGE_CANCEL = 2;

    /**
     * Message states run from 0 to 13: values 1 to 6 follow a message from sent through read
     * acknowledgement, 7 to 9 mark failures of sending, delivered acknowledgement and read
     * acknowledgement, and 10 to 13 cover pending and finished local and remote deletion.
     */
    public static final int MESSAGE_NOT_SENT = 0;
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_RECEIVED = 2;
    public static final int MESSAGE_DELIVERED_ACK = 3;
    public static final int MESSAGE_DELIVERED = 4;
    public static final int MESSAGE_READ = 5;
    public static final int MESSAGE_READ_ACK = 6;
    public static final int MESSAGE_SENT_FAILED = 7;
    public static final int MESSAGE_DELIVERED_ACK_FAILED = 8;
    public static final int MESSAGE_READ_ACK_FAILED = 9;
    public static final int MESSAGE_LOCAL_DELETE_PENDING = 10;
    public static final int MESSAGE_LOCAL_DELETED = 11;
    public static final int MESSAGE_REMOTE_DELETE_PENDING = 12;
    public static final int MESSAGE_REMOTE_DELETED = 13;

    public static final int MESSAGE_PAUSE = 0;
    public static final int MESSAGE_RESUME = 1;

    /**
     * SMS states reuse the numbers and meanings of message states 0 to 9 but have no deletion
     * states.
     */
    public static final int SMS_NOT_SENT = 0;
    public static final int SMS_SENT = 1;
    public static final int SMS_RECEIVED = 2;
    public static final int SMS_DELIVERED_ACK = 3;
    public static final int SMS_DELIVERED = 4;
    public static final int SMS_READ = 5;
    public static final int SMS_READ_ACK = 6;
    public static final int SMS_SENT_FAILED = 7;
    public static final int SMS_DELIVERED_ACK_FAILED = 8;
    public static final int SMS_READ_ACK_FAILED = 9;

    public static final String  ADMIN= "Admin";
    public static final String SUBADMIN = "SubAdmin";
    public static final String CONTACT = "Contact";



    /**
     * Chat filter codes take the values 12 to 15, with E_CHAT_ALL at 15.
     */
    public static final int E_CHAT_GIFs = 13;
    public static final int E_CHAT_LINKS = 12;
    public static final int E_CHAT_IMAGE_AND_VIDEO = 14;
    public static final int E_CHAT_ALL = 15;


    /**
     * Both collections are public, static and mutable, so all callers in the process read and
     * write the same map and list; nothing here clears them, so entries remain until some caller
     * removes them.
     */
    public static HashMap<String, String> temphashmap = new HashMap<String, String>();
    public static List<String> tempstringlist = new ArrayList<String>();


    /**
     * OTP delivery choices, with DEFAULT listed alongside the explicit SMS, email and IVR
     * channels.
     */
    public static enum CSCLIENT_OTPTYPE {

        DEFAULT,
        SMS,
        EMAIL,
        IVR
    }

    /**
     * Enum names keep their exact spelling, so opus.name() returns lowercase "opus" while every
     * other constant here is uppercase.
     */
    public static enum PreferredAudioCodec {
        opus,
        ISAC,
        G729,
        PCMU,
        PCMA,
        ILBC,
        G722
    }

    public static enum PreferredVideoCodec {
        H264,
        VP8,
        VP9
    }

    public static enum FT_SERVER_TYPE {
        AWS,
        ONPREMISE
    }

    /**
     * Network choices for file transfer downloads in chat; NONE sits beside ALL as a separate
     * choice.
     */
    public static enum CHATFTDOWNLOADPREFNW {
        WIFI,
        DATA,
        ALL,
        NONE
    }

    /**
     * Choices for which ICE transport candidates are allowed, from NONE up to ALL.
     */
    public static enum IceTransportsType {
        NONE,
        RELAY,
        NOHOST,
        ALL
    }

    public static enum CSCLIENT_ANNOUNCEMENT_TYPE {
        E_NONE,
        E_DISAPPEAR_MESSAGES,
        E_LOCAL_ANNOUNCEMENTS

    }

    /**
     * Disappearing message timers offer only off, one day and seven days.
     */
    public static enum CSCHAT_DISAPPEAR_TIME {
        OFF,
        ONE_DAY,
        SEVEN_DAYS

    }

    public static enum CSCHAT_FT_TX_STATE {
        PAUSE,
        RESUME,
        CANCEL
    }

    public static enum CALLRECORD {
        DONTRECORD,
        RECORD
    }

    /**
     * Recording moves through these states, from IDLE while nothing is being recorded to DONE or
     * CANCELED when a recording ends.
     */
    public static enum CallRecordingStatus {
        IDLE,
        RECORDING,
        PAUSED,
        RESUMED,
        CANCELED,
        DONE
    }

    /**
     * Native contact access runs from DISABLE, through READ or READANDSYNCWITHSERVER, to ALL.
     */
    public static enum NATIVECONTACTS {
        DISABLE,
        READANDSYNCWITHSERVER,
        READ,
        ALL
    }

    public static enum RECORDING_CALL_TYPE {

        AUDIO,
        VIDEO,
        AUDIO_AND_VIDEO
    }

    /**
     * A recording list is marked as either a white list or a black list.
     */
    public static enum RECORDING_WHITE_LIST_OR_BLACK_LIST {
        WHITE_LIST,
        BLACK_LIST
    }

    /**
     * The trailing comma after the last constant is legal Java and adds no extra value.
     */
    public static enum MediaEvents {
        NONE,
        LOCALRENDERERFIRSTFRAMERENDERED,
        REMOTERENDERERFIRSTFRAMERENDERED,
        LOCALRENDERERFRAMERESOLUTIONCHANGED,
        REMOTERENDERERFRAMERESOLUTIONCHANGED,

    }

    public static enum STATUSTYPE {
        TEXT,
        PHOTO,
        VIDEO,
        OTHERS
    }

    /**
     * Status visibility is either all app contacts, all of them except some, or only chosen ones.
     */
    public static enum STATUSPRIVACY {
        ALLAPPCONTACTS,
        ALLAPPCONTACTSEXCEPT,
        SELECTEDAPPCONTACTS

    }

    /**
     * Audio output routes, with NONE for the case where no device is chosen.
     */
    public static enum AudioDevice {
        SPEAKER_PHONE,
        WIRED_HEADSET,
        EARPIECE,
        BLUETOOTH,
        NONE
    }

    /**
     * The four chat privacy keys; the three option values are in the next enum.
     */
    public static enum CSCHAT_PRIVACY_CONTROL_KEYS {
        PRESENCE,
        LASTSEEN,
        TYPING,
        READRECEIPTS

    }


    public static enum CSCHAT_PRIVACY_CONTROL_OPTIONS {
        EVERYONE,
        MY_CONTACTS,
        NOBODY
    }

    public static enum MuteMediaType {

        E_UNKNOWN_MEDIA_TYPE,           // no type defined
        E_MEDIA_TYPE_VOICE,             // media type is voice only
        E_MEDIA_TYPE_VIDEO,             // media type is video only
        E_MEDIA_TYPE_VOICE_VIDEO        // media type is voice + video

    }

    /**
     * Mute scope, from none through call, chat or group alone up to all of them.
     */
    public static enum CSCLIENT_MUTE_ACTION {

        E_NONE,
        E_CALL,
        E_CHAT,
        E_GROUP,
        E_ALL

    }

}
