/*
 * Keeps the app's local state in one SQLite database through static methods: a few private
 * wrappers (query, raw, update, delete, insert) fetch the handle from db() on every call, turn
 * bound values into strings with args, and build write rows with values and put. Several tables
 * are held to one row, or one row per key, by delete-then-insert, images by update-then-insert,
 * and the settings row is created on demand before it is updated. Conversation, call and SMS lists
 * come from latestPerGroup, which returns the newest row per key. Beyond the database, some
 * methods delete or decode files on disk and send broadcasts, and saveChatMessage reads the
 * auto-download setting, contacts and disappearing settings before it writes.
 */
package app.chat;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.state.AppState;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.calbelia.db.IAmLiveDataProvider;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.services.CACommonService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import static com.ca.Utils.CSDbFields.*;
import static com.calbelia.db.IAmLiveDataProvider.*;

/**
 * Static store of the client layer over the SQLite database of IAmLiveDataProvider: the settings
 * row, chats, contacts, groups, images, profiles, call logs, SMS and the smaller tables. Cursors
 * belong to the caller, who closes them. Column names given by callers are CSDbFields names;
 * values always go in as bound arguments.
 */
public class LiveDataStore {

    // ------------------------------------------------------------------ helpers

    static SQLiteDatabase db() {
        // Reads the provider's shared handle on each call; when it is null or closed, the handle
        // returned by IAmLiveDataProvider.open with the service context is used instead, so no
        // method here keeps a database reference between calls.
        SQLiteDatabase d = IAmLiveDataProvider.database;
        if (d == null || !d.isOpen())
            d = IAmLiveDataProvider.open(CACommonService.context);
        return d;
    }

    /**
     * Converts every bound value with String.valueOf, so numbers bind as their decimal text (a
     * long 1500 becomes "1500") and a null binds as the text "null" rather than as SQL NULL.
     */
    private static String[] args(Object... values) {
        String[] a = new String[values.length];
        for (int k = 0; k < values.length; k++)
            a[k] = String.valueOf(values[k]);
        return a;
    }

    /**
     * Selects every column. Arguments are bound only when a WHERE clause is given, so callers
     * without a filter pass no values, and any values passed with a null where are ignored.
     */
    private static Cursor query(String table, String where, String orderBy, Object... values) {
        return db().query(table, null, where, where == null ? null : args(values), null, null, orderBy);
    }

    /**
     * Binds the values in order to the ? placeholders of the SQL; with no values an empty array is
     * bound, which suits statements without placeholders.
     */
    private static Cursor raw(String sql, Object... values) {
        return db().rawQuery(sql, args(values));
    }

    /**
     * Returns the number of rows changed, which saveImage uses to decide whether to insert. A null
     * where changes every row of the table.
     */
    private static int update(String table, ContentValues cv, String where, Object... values) {
        return db().update(table, cv, where, where == null ? null : args(values));
    }

    /**
     * A null where removes every row; the return value is the number deleted.
     */
    private static int delete(String table, String where, Object... values) {
        return db().delete(table, where, where == null ? null : args(values));
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, without throwing
     * in that case.
     */
    private static long insert(String table, ContentValues cv) {
        return db().insert(table, null, cv);
    }

    /** ContentValues from column/value pairs. */
    private static ContentValues values(Object... pairs) {
        ContentValues cv = new ContentValues();
        // Reads two entries per step; the k + 1 bound drops a trailing key that has no value, e.g.
        // values("a", 1, "b") yields only a=1. Keys must be Strings or the cast throws
        // ClassCastException.
        for (int k = 0; k + 1 < pairs.length; k += 2)
            put(cv, (String) pairs[k], pairs[k + 1]);
        return cv;
    }

    private static void put(ContentValues cv, String key, Object v) {
        // A null is stored as an empty string, not SQL NULL, so readers through first or
        // readFirstRowField see "" for it. A Boolean becomes 1 or 0, which is why flag columns are
        // tested with =1 and =0; any other type, such as an enum or a Short, is stored as its
        // String.valueOf text.
        if (v == null) cv.put(key, "");
        else if (v instanceof Integer) cv.put(key, (Integer) v);
        else if (v instanceof Long) cv.put(key, (Long) v);
        else if (v instanceof Boolean) cv.put(key, ((Boolean) v) ? 1 : 0);
        else if (v instanceof Double) cv.put(key, (Double) v);
        else if (v instanceof Float) cv.put(key, (Float) v);
        else if (v instanceof byte[]) cv.put(key, (byte[]) v);
        else cv.put(key, String.valueOf(v));
    }

    /**
     * Wraps the text for a contains-match: "ab" becomes "%ab%", and null becomes "%%", which
     * matches any non-null value. Percent and underscore in the text are not escaped, so they act
     * as LIKE wildcards; SQLite's LIKE also ignores ASCII case by default.
     */
    private static String like(String s) {
        return "%" + (s == null ? "" : s) + "%";
    }

    /** First row's column as a string, "" when there is no row; closes the cursor. */
    private static String first(Cursor c, String column) {
        // The finally closes the cursor even when getColumnIndexOrThrow throws
        // IllegalArgumentException for a column the cursor lacks; callers hand their cursor over
        // and must not use it afterwards.
        try {
            if (c.moveToFirst()) {
                String v = c.getString(c.getColumnIndexOrThrow(column));
                return v == null ? "" : v;
            }
            return "";
        } finally {
            c.close();
        }
    }

    /**
     * Counts with queryNumEntries, a COUNT(*) query, instead of fetching rows; any count above
     * zero is true, duplicates included.
     */
    private static boolean exists(String table, String where, Object... values) {
        return DatabaseUtils.queryNumEntries(db(), table, where, args(values)) > 0;
    }

    /** The newest row of each group (SQLite takes the bare columns from the MAX row). */
    private static Cursor latestPerGroup(String table, String groupBy, String timeColumn, String where, String extraOrder, Object... values) {
        // Builds SELECT *, MAX(time) ... GROUP BY key ORDER BY [extraOrder,] latest_time DESC.
        // Example: conversation A with rows at times 100 and 300 and B with one row at 200 give
        // A's 300 row, then B's 200 row; with extraOrder pinned DESC and only B pinned, B comes
        // first. The WHERE filters rows before grouping, so the row returned is the newest
        // matching row, not the newest row of the key; groupBy may hold several comma-separated
        // columns.
        return raw("SELECT *, MAX(" + timeColumn + ") AS latest_time FROM " + table
                + (where == null ? "" : " WHERE " + where) + " GROUP BY " + groupBy
                + " ORDER BY " + (extraOrder == null ? "" : extraOrder + ", ") + "latest_time DESC", values);
    }

    /**
     * LocalBroadcastManager delivers only inside this process, to receivers registered with it,
     * and its sendBroadcast queues the intent rather than calling receivers at once.
     */
    private static void sendLocal(Intent intent) {
        LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
    }

    /** Message types that carry a file: image, video, document, audio. */
    private static final String MEDIA_TYPES = "(" + IamLiveProto.chatType.E_IMAGE.ordinal() + "," + IamLiveProto.chatType.E_VIDEO.ordinal()
            + "," + IamLiveProto.chatType.E_DOCUMENT.ordinal() + "," + IamLiveProto.chatType.E_AUDIO.ordinal() + ")";
    /** Received and not yet read (received, delivery acked, delivery ack failed). */
    private static final String UNREAD = KEY_CHAT_IS_SENDER + "=0 AND " + KEY_CHAT_STATUS + " IN (" + CSConstants.MESSAGE_RECEIVED
            + "," + CSConstants.MESSAGE_DELIVERED_ACK + "," + CSConstants.MESSAGE_DELIVERED_ACK_FAILED + ")";
    /**
     * The SMS counterpart of UNREAD; like it, the status constants are pasted into the SQL as
     * literals rather than bound.
     */
    private static final String SMS_UNREAD = KEY_SMS_IS_SENDER + "=0 AND " + KEY_SMS_STATUS + " IN (" + CSConstants.SMS_RECEIVED
            + "," + CSConstants.SMS_DELIVERED_ACK + "," + CSConstants.SMS_DELIVERED_ACK_FAILED + ")";
    /**
     * NOT_STATUS and IS_STATUS split the chats table on this value: the conversation lists, the
     * unread queries and most chat searches add NOT_STATUS, the status queries add IS_STATUS.
     */
    private static final int STATUS_CHAT = 2;
    private static final String NOT_STATUS = KEY_CHAT_TYPE + "!=" + STATUS_CHAT;
    private static final String IS_STATUS = KEY_CHAT_TYPE + "=" + STATUS_CHAT;

    // ------------------------------------------------------------------ settings row

    private static void ensureSettingsRow() {
        // Inserts one row of column defaults only when the table is empty, because the settings
        // updates use a null where and would change nothing on an empty table; with one or more
        // rows nothing is added.
        if (DatabaseUtils.queryNumEntries(db(), TABLE_SETTINGS) == 0)
            db().execSQL("INSERT INTO " + TABLE_SETTINGS + " DEFAULT VALUES");
    }

    /** A settings value as text; the key's default when no settings row exists yet. */
    public static String readFirstRowField(String key) {
        // Reads only the lowest-KEY_ID row (ordered by KEY_ID, limit "1"). A key that is not a
        // column of the table makes the query throw.
        Cursor c = db().query(TABLE_SETTINGS, new String[]{key}, null, null, null, null, KEY_ID, "1");
        try {
            if (c.moveToFirst()) {
                String v = c.getString(0);
                return v == null ? "" : v;
            }
        } finally {
            c.close();
        }
        // The default applies only when the table has no row; once a row exists, a NULL or empty
        // value there comes back as "", not as the default.
        Object d = SETTINGS_DEFAULTS.get(key);
        return d == null ? "" : String.valueOf(d);
    }

    /** A settings value as a number; 0 when it is not one. */
    public static int getIntColumn2(String key) {
        try {
            // Trims before parsing, so " 5 " gives 5; "", "5.0", other text and values beyond int
            // range all make parseInt throw NumberFormatException and give 0.
            return Integer.parseInt(readFirstRowField(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void updateSetting(String key, String value) {
        ensureSettingsRow();
        // Writes the value as text into every settings row, the null where matching all of them.
        update(TABLE_SETTINGS, values(key, value), null);
    }

    public static void updateSettingsColumn(String key, int value) {
        // Same path as updateSetting, but the value is stored as an integer instead of text.
        ensureSettingsRow();
        update(TABLE_SETTINGS, values(key, value), null);
    }

    public static Cursor queryAllSettings() {
        return query(TABLE_SETTINGS, null, KEY_ID);
    }

    /**
     * Seeds the settings row (first start). An empty string keeps that key's default, so the
     * seed only writes values it actually carries.
     */
    public static void saveAccountSettings(int ftServer, String server, String serverPort, int statusPrivacy, String phoneNumber,
                                           String randomId, String brandPin, String region, String fcmId, String audioCodec,
                                           String videoCodec, String ptime, String payloadType, String contactsRead,
                                           int readReceipts, String signedUp, String foregroundStatus, String pstnCalls,
                                           String validateNumbers, String loginStatus, String profileInSdcard) {
        Object[] pairs = {"setings_ft_server", ftServer, "setings_server", server, "setings_serverport", serverPort,
                "setings_statusprivacy", statusPrivacy, "setings_phoneNumber", phoneNumber, "setings_randomid", randomId,
                "setings_brandpin", brandPin, "setings_region", region, "setings_fcmid", fcmId,
                "setings_preferred_audio_codec", audioCodec, "setings_preferred_video_codec", videoCodec, "setings_ptime", ptime,
                "setings_payloadtype", payloadType, "setings_contactsread", contactsRead,
                "setings_chatprivacy_readrecipts", readReceipts, "setings_isalreadysignedup", signedUp,
                "setings_appforgroundstatus", foregroundStatus, "setings_enable_pstn_calls", pstnCalls,
                "setings_shouldvalidatenumber", validateNumbers, "setings_loginstatus", loginStatus,
                "setings_profile_save_in_sdcard", profileInSdcard};
        ContentValues cv = new ContentValues();
        for (int k = 0; k < pairs.length; k += 2) {
            // Integer arguments are boxed and never equal "", so ftServer, statusPrivacy and
            // readReceipts are always written, 0 included; that also keeps cv from being empty,
            // which SQLiteDatabase.update would reject with IllegalArgumentException.
            if (pairs[k + 1] == null || "".equals(pairs[k + 1]))
                continue;
            put(cv, (String) pairs[k], pairs[k + 1]);
        }
        // Skipped keys keep the value the row already holds, so seeding over an existing row
        // overwrites only the non-empty values carried here.
        ensureSettingsRow();
        update(TABLE_SETTINGS, cv, null);
    }

    /**
     * With the table empty, readFirstRowField falls back to SETTINGS_DEFAULTS until the next
     * settings update recreates a row through ensureSettingsRow.
     */
    public static void deleteAllSettings() {
        delete(TABLE_SETTINGS, null);
    }

    public static void updateAppDetails(String appName, String appVersion, String appId, String appKey) {
        // Delete then insert keeps a single app-details row; the two steps run outside a
        // transaction.
        delete(TABLE_APPDETAILS, null);
        insert(TABLE_APPDETAILS, values("appdetails_appname", appName, "appdetails_appversion", appVersion,
                "appdetails_appid", appId, "appdetails_appkey", appKey));
    }

    /** The app's receiver class registered for an explicit event, "" when none is. */
    public static String getEventClass(String eventName) {
        // Takes the receiver from the first row by KEY_ID; saveEvent keeps one row per event name,
        // so that is the latest registration.
        return first(query(TABLE_EXPLICITEVENTS, KEY_EVENT_NAME + "=?", KEY_ID, eventName), KEY_EVENT_RECEIVER);
    }

    public static void saveEvent(String eventName, String receiverClassName) {
        // Removing earlier rows for the name before inserting keeps exactly one receiver per
        // event.
        delete(TABLE_EXPLICITEVENTS, KEY_EVENT_NAME + "=?", eventName);
        insert(TABLE_EXPLICITEVENTS, values(KEY_EVENT_NAME, eventName, KEY_EVENT_RECEIVER, receiverClassName));
    }

    public static void setChatFtAutoDownload(int value) {
        updateSettingsColumn(KEY_CHAT_FT_AUTODOWNLOAD, value);
    }

    /**
     * 0 when the setting is empty or not a number; saveChatMessage writes this into the
     * file-transfer flag of each received message.
     */
    public static int getAutoDownloadSetting() {
        return getIntColumn2(KEY_CHAT_FT_AUTODOWNLOAD);
    }

    public static void saveFtDownloadPrefNetwork(CSConstants.CHATFTDOWNLOADPREFNW preferredNW) {
        updateSetting(KEY_CHAT_FT_DOWNLOAD_PREF_NW, preferredNW.name());
    }

    public static CSConstants.CHATFTDOWNLOADPREFNW getChatFtDownloadPref() {
        try {
            // The stored value is the enum's name(); an empty or unknown name makes valueOf throw
            // IllegalArgumentException and gives ALL. readFirstRowField never returns null, so
            // valueOf never meets null here.
            return CSConstants.CHATFTDOWNLOADPREFNW.valueOf(readFirstRowField(KEY_CHAT_FT_DOWNLOAD_PREF_NW));
        } catch (IllegalArgumentException e) {
            return CSConstants.CHATFTDOWNLOADPREFNW.ALL;
        }
    }

    // UI notification settings (one row of nine flags)

    public static void clearSettings() {
        // Removes the notification-flag rows; saveMuteSettings only inserts, so clearing first
        // keeps a single row.
        delete(TABLE_UISETTINGS, null);
    }

    public static void saveMuteSettings(int chat, int group, int call, int stream, int channel, int other, int all, int profile, int promotional) {
        // Inserts without removing older rows while getIntColumn reads the lowest-KEY_ID row, so
        // unless clearSettings runs first the older flags keep being read.
        insert(TABLE_UISETTINGS, values("uisetings_mutechatnotifications", chat, "uisetings_mutegroupnotifications", group,
                "uisetings_mutecallnotifications", call, "uisetings_mutestreamnotifications", stream,
                "uisetings_mutechannelnotifications", channel, "uisetings_muteothernotifications", other,
                "uisetings_muteallnotifications", all, "uisetings_muteprofilenotifications", profile,
                "uisetings_mutepromotionalnotifications", promotional));
    }

    public static int getIntColumn(String column) {
        // Reads from the first UI-settings row. An empty value gives 0; unlike getIntColumn2, text
        // that is not a number is not caught, and parseInt throws NumberFormatException.
        String v = first(query(TABLE_UISETTINGS, null, KEY_ID), column);
        return v.equals("") ? 0 : Integer.parseInt(v);
    }

    // Media settings (the device's detected codecs and capture size, one row)

    public static String readFirstRowStringAlt(String column) {
        // The column from the first media-settings row, "" when the table is empty or the value is
        // NULL.
        return first(query(TABLE_MEDIASETTINGS, null, KEY_ID), column);
    }

    public static Cursor getPreferredCodecs() {
        return query(TABLE_MEDIASETTINGS, null, KEY_ID);
    }

    public static void updatePreferredCodecs(String audioCodec, String videoCodec, String width, String length) {
        // Delete then insert keeps one media-settings row; width and length are stored as the
        // given text.
        delete(TABLE_MEDIASETTINGS, null);
        insert(TABLE_MEDIASETTINGS, values(KEY_MEDIASETTINGS_PREFAUDIOCODEC, audioCodec, KEY_MEDIASETTINGS_PREFVIDEOCODEC, videoCodec,
                KEY_MEDIASETTINGS_PREFVIDEOWIDTH, width, KEY_MEDIASETTINGS_PREFVIDEOLENGTH, length));
    }

    // Camera preview sizes

    public static Cursor getCameraPreviewSizes() {
        return query(TABLE_CAMERASIZES, null, KEY_ID);
    }

    public static void insertCameraPreviewSize(String cameraId, int width, int height) {
        // Appends a row without looking for an existing one; findCameraPreviewSize returns the
        // rows stored for an exact camera, width and height triple.
        insert(TABLE_CAMERASIZES, values(KEY_CAMERA_ID, cameraId, KEY_CAMERA_PREVIEWWIDTH, width, KEY_CAMERA_PREVIEWHEIGHT, height));
    }

    /**
     * The int value binds as its decimal text through args.
     */
    public static Cursor getCameraPreviewSizesByColumn(String column, int value) {
        return query(TABLE_CAMERASIZES, column + "=?", KEY_ID, value);
    }

    public static Cursor getCameraPreviewSizesForCamera(String cameraId) {
        return query(TABLE_CAMERASIZES, KEY_CAMERA_ID + "=?", KEY_ID, cameraId);
    }

    public static Cursor findCameraPreviewSize(String cameraId, int width, int height) {
        return query(TABLE_CAMERASIZES, KEY_CAMERA_ID + "=? AND " + KEY_CAMERA_PREVIEWWIDTH + "=? AND " + KEY_CAMERA_PREVIEWHEIGHT + "=?",
                KEY_ID, cameraId, width, height);
    }

    /** Empties every table (CSClient.reset). */
    public static boolean resetAllTables() {
        SQLiteDatabase d = db();
        // All deletes run in one transaction: if any throws, endTransaction rolls every table back
        // and the exception propagates, so true is returned only after every table in TABLES was
        // emptied.
        d.beginTransaction();
        try {
            for (String table : TABLES)
                d.delete(table, null, null);
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
        return true;
    }

    // ------------------------------------------------------------------ chats

    /**
     * Stores one chat row. The conversation key (chatgroupingidentifier) is the group id for
     * group messages and the number otherwise. A received file follows the auto-download
     * setting; a conversation with disappearing messages on gives the row its disappear time.
     */
    public static void saveChatMessage(String chatId, String message, long time, int status, int isSender, int isGroupMessage,
                                       String destinationNumber, String destinationGroupId, int messageType, String destinationName,
                                       String thumbnailKey, String contentType, String fileName, long fileSize, boolean isMultiDevice,
                                       String replyChatId, String caption, String captionContentType, boolean isForward) {
        // Conversation key: a group message with group id g1 from number n is keyed g1, a
        // one-to-one message with n is keyed n. The conversation lists, the archive and pin flags
        // and the disappearing lookup below use this key.
        String grouping = isGroupMessage == 1 ? destinationGroupId : destinationNumber;
        // Booleans (multi-device, forward) become 1/0 and null strings become "" through put. Sent
        // messages get 1 in the file-transfer flag; received ones take getAutoDownloadSetting(),
        // which is 0 when that setting is empty.
        ContentValues cv = values(KEY_CHAT_ID, chatId, KEY_CHAT_MESSAGE, message, KEY_CHAT_TIME, time, KEY_CHAT_STATUS, status,
                KEY_CHAT_IS_SENDER, isSender, KEY_CHAT_IS_GROUP_MESSAGE, isGroupMessage, KEY_CHAT_DESTINATION_LOGINID, destinationNumber,
                KEY_CHAT_DESTINATION_GROUPID, destinationGroupId, KEY_CHAT_MSG_TYPE, messageType, KEY_CHAT_DESTINATION_NAME, destinationName,
                KEY_CHAT_THUMBAINALKEY, thumbnailKey, KEY_CHAT_CONTENT_TYPE, contentType, KEY_CHAT_FILE_NAME, fileName,
                KEY_CHAT_FILE_SIZE, fileSize, KEY_CHAT_ISMULTIDEVICE_MESSAGE, isMultiDevice, KEY_CHAT_REPLIED_CHATID, replyChatId,
                KEY_CHAT_CAPTION, caption, KEY_CHAT_CAPTION_TYPE, captionContentType, KEY_CHAT_ISFORWARD, isForward,
                KEY_CHAT_GROUPING_IDENTIFIER, grouping,
                KEY_CHAT_FILEAUTOSENDORRECV, isSender == 1 ? 1 : getAutoDownloadSetting());
        // Sender columns are filled only for a group message whose status is exactly
        // MESSAGE_RECEIVED; for such a row destinationNumber is what goes into the sender column.
        if (isGroupMessage == 1 && status == CSConstants.MESSAGE_RECEIVED) {
            // a received group message keeps its sender: the contact's name, else the number
            String name = getContactName2(destinationNumber);
            put(cv, KEY_CHAT_GROUP_MESSAGE_SENDER, destinationNumber);
            put(cv, KEY_CHAT_GROUP_MESSAGE_SENDER_NAME, name.isEmpty() ? destinationNumber : name);
        }
        // Looks the disappearing setting up by the conversation key, the same value
        // setDisappearing stores under KEY_CHAT_DISAPPEARING_IDS; the finally closes the cursor on
        // both branches.
        Cursor d = query(TABLE_DISAPPEARING, KEY_CHAT_DISAPPEARING_IDS + "=?", KEY_ID, grouping);
        try {
            if (d.moveToFirst()) {
                int duration = d.getInt(d.getColumnIndexOrThrow(KEY_CHAT_DISAPPEARING_DURATION));
                // Only the duration ordinal is read: SEVEN_DAYS gives 604,800,000 ms, ONE_DAY
                // 86,400,000 ms, any other ordinal 0. Example: time 1,000,000 with ONE_DAY gives a
                // disappear time of 87,400,000, which deleteExpiredChats removes once the clock
                // reaches it.
                long period = duration == CSConstants.CSCHAT_DISAPPEAR_TIME.SEVEN_DAYS.ordinal() ? 7L * 24 * 60 * 60 * 1000
                        : duration == CSConstants.CSCHAT_DISAPPEAR_TIME.ONE_DAY.ordinal() ? 24L * 60 * 60 * 1000 : 0;
                // With period 0 the two disappear columns are not written and keep their column
                // defaults.
                if (period > 0) {
                    put(cv, KEY_CHAT_DISAPPEAR_TIME, time + period);
                    put(cv, KEY_CHAT_DISAPPEARING_SET_TIME, time);
                }
            }
        } finally {
            d.close();
        }
        // The insert comes after all lookups; the new row id is not returned.
        insert(TABLE_CHATS, cv);
    }

    public static Cursor queryChatsByColumn(String column, String value) {
        // Oldest first (KEY_CHAT_TIME ascending), as in the other chat lookups by column; the
        // column name is pasted into the SQL as given.
        return query(TABLE_CHATS, column + "=?", KEY_CHAT_TIME, value);
    }

    public static Cursor getChatsByColumn(String column, int value) {
        // Same query as queryChatsByColumn, with the int bound as its decimal text.
        return query(TABLE_CHATS, column + "=?", KEY_CHAT_TIME, value);
    }

    public static Cursor queryChatsByTwoFields(String column, String value, String column2, int value2) {
        return query(TABLE_CHATS, column + "=? AND " + column2 + "=?", KEY_CHAT_TIME, value, value2);
    }

    public static Cursor queryChatsByTwoColumns(String column, String value, String column2, String value2) {
        return query(TABLE_CHATS, column + "=? AND " + column2 + "=?", KEY_CHAT_TIME, value, value2);
    }

    public static Cursor queryAllChats() {
        // Every chat row, statuses included, oldest first.
        return query(TABLE_CHATS, null, KEY_CHAT_TIME);
    }

    public static void updateChatInt(String chatId, String column, int value) {
        // Changes every row carrying this chat id.
        update(TABLE_CHATS, values(column, value), KEY_CHAT_ID + "=?", chatId);
    }

    public static void updateChatString(String chatId, String column, String value) {
        update(TABLE_CHATS, values(column, value), KEY_CHAT_ID + "=?", chatId);
    }

    public static void updateChatStatus(String chatId, int status) {
        updateChatInt(chatId, KEY_CHAT_STATUS, status);
    }

    /** Sets an int column on every chat row where column = value. */
    public static void updateChatGroupingField(String column, String value, String setColumn, int setValue) {
        update(TABLE_CHATS, values(setColumn, setValue), column + "=?", value);
    }

    public static void setChatArchived(String destination, boolean archived) {
        // Sets the flag on every stored message of the conversation; the conversation lists test
        // it per row before grouping.
        update(TABLE_CHATS, values(KEY_CHAT_IS_ARCHIVED, archived), KEY_CHAT_GROUPING_IDENTIFIER + "=?", destination);
    }

    public static void setChatPinned(String destination, boolean pinned) {
        // Pinned is likewise stored on every message of the conversation; getActiveConversations
        // orders on the value carried by each conversation's newest row.
        update(TABLE_CHATS, values(KEY_CHAT_IS_PINNED, pinned), KEY_CHAT_GROUPING_IDENTIFIER + "=?", destination);
    }

    public static void updateChatsByIntFilter(String column, int value, String setColumn, int setValue) {
        update(TABLE_CHATS, values(setColumn, setValue), column + "=?", value);
    }

    public static void updateChatsByFilter(String column, String value, String setColumn, int setValue) {
        update(TABLE_CHATS, values(setColumn, setValue), column + "=?", value);
    }

    public static void updateMediaChatsByFilter(String column, String value, String setColumn, int setValue) {
        // Touches only rows whose message type is in MEDIA_TYPES, e.g. the images of a
        // conversation but not its text messages.
        update(TABLE_CHATS, values(setColumn, setValue), column + "=? AND " + KEY_CHAT_MSG_TYPE + " IN " + MEDIA_TYPES, value);
    }

    public static void updateChatsColumn(String column, String value, String setColumn, String setValue) {
        update(TABLE_CHATS, values(setColumn, setValue), column + "=?", value);
    }

    public static void updateAllChatsField(String column, int value) {
        // A null where changes every chat row.
        update(TABLE_CHATS, values(column, value), null);
    }

    /** Rows where column = value and timeColumn is before the given time (e.g. statuses older than a day). */
    public static Cursor getStatusChats(String column, int value, String timeColumn, long before) {
        return query(TABLE_CHATS, column + "=? AND " + timeColumn + "<?", KEY_CHAT_TIME, value, before);
    }

    public static void updateStatusChats(String column, int value, String timeColumn, long before, String setColumn, int setValue) {
        // Uses the same filter as getStatusChats, comparing timeColumn with the before bound by <.
        update(TABLE_CHATS, values(setColumn, setValue), column + "=? AND " + timeColumn + "<?", value, before);
    }

    public static Cursor getMediaChatsByFilter(String column, String value) {
        return query(TABLE_CHATS, column + "=? AND " + KEY_CHAT_MSG_TYPE + " IN " + MEDIA_TYPES, KEY_CHAT_TIME, value);
    }

    /**
     * Deletes the chat rows matching where; with deleteFiles their downloaded files go too.
     * The group flag matters only to the caller, which sends the server notices first.
     */
    private static boolean deleteChats(String where, boolean deleteFiles, Object... values) {
        // Paths are read with the same where and values before the delete, because once the rows
        // are gone their paths can no longer be found.
        if (deleteFiles) {
            Cursor c = query(TABLE_CHATS, where, KEY_ID, values);
            try {
                while (c.moveToNext()) {
                    String path = c.getString(c.getColumnIndexOrThrow(KEY_CHAT_DOWNLOAD_FILE_PATH));
                    // Empty or NULL paths are skipped; File.delete returning false, e.g. for a
                    // file already gone, only leaves out the log line.
                    if (path != null && !path.equals("") && new File(path).delete())
                        AppState.logger.info("deleted chat file:" + path);
                }
            } finally {
                c.close();
            }
        }
        int count = delete(TABLE_CHATS, where, values);
        AppState.logger.info("chats deleted:" + count);
        // The result is true whether or not any row matched; the deleted count only goes to the
        // log.
        return true;
    }

    public static boolean deleteChatsByIntFilter(String column, int value, boolean deleteGroup, boolean deleteFiles) {
        return deleteChats(column + "=?", deleteFiles, value);
    }

    public static boolean deleteChatsByFilter(String column, String value, boolean deleteGroup, boolean deleteFiles) {
        return deleteChats(column + "=?", deleteFiles, value);
    }

    public static boolean deleteStatusChats(String column, int value, String timeColumn, long before, boolean deleteGroup, boolean deleteFiles) {
        return deleteChats(column + "=? AND " + timeColumn + "<?", deleteFiles, value, before);
    }

    /**
     * Starred rows stay unless isStarred, only file messages go with targetOnlyForMedia, and rows
     * not yet sent stay unless deleteFromPending.
     */
    public static boolean deleteChatsWithOptions(String column, String value, boolean deleteGroup, boolean deleteFiles, boolean isStarred,
                                                 boolean targetOnlyForMedia, boolean deleteFromPending) {
        // Example: isStarred false, targetOnlyForMedia true, deleteFromPending false give column=?
        // AND stared=0 AND msgtype IN (media) AND status!=MESSAGE_NOT_SENT, so only unstarred,
        // already sent or received media rows with that value go.
        String where = column + "=?";
        if (!isStarred)
            where += " AND " + KEY_CHAT_IS_STARED + "=0";
        if (targetOnlyForMedia)
            where += " AND " + KEY_CHAT_MSG_TYPE + " IN " + MEDIA_TYPES;
        if (!deleteFromPending)
            where += " AND " + KEY_CHAT_STATUS + "!=" + CSConstants.MESSAGE_NOT_SENT;
        return deleteChats(where, deleteFiles, value);
    }

    /** Deletes the messages whose disappear time has passed. */
    public static void deleteExpiredChats() {
        // The >0 test leaves out rows whose disappear time is 0; rows at or before the current
        // clock value go. Only chat rows are deleted here: downloaded files and edit-history rows
        // are left in place.
        delete(TABLE_CHATS, KEY_CHAT_DISAPPEAR_TIME + ">0 AND " + KEY_CHAT_DISAPPEAR_TIME + "<=?", AppState.clock.now());
    }

    // Disappearing-message settings per conversation

    public static void setDisappearing(String destination, boolean on, long deadline, int durationOrdinal) {
        // Deleting first keeps one row per conversation; turning it off leaves no row, so
        // saveChatMessage then writes no disappear time. The deadline is stored, but
        // saveChatMessage reads only the duration.
        delete(TABLE_DISAPPEARING, KEY_CHAT_DISAPPEARING_IDS + "=?", destination);
        if (on)
            insert(TABLE_DISAPPEARING, values(KEY_CHAT_DISAPPEARING_IDS, destination, KEY_CHAT_DISAPPEARING_TIME, deadline,
                    KEY_CHAT_DISAPPEARING_DURATION, durationOrdinal));
    }

    /**
     * Looks rows up in the disappearing-settings table, oldest first.
     */
    public static Cursor queryByValue(String column, String value) {
        return query(TABLE_DISAPPEARING, column + "=?", KEY_ID, value);
    }

    // Edit history

    public static void insertChatEditHistory(String chatId, String message) {
        // Appends one history row per edit; queryByField returns them in insertion (KEY_ID) order.
        insert(TABLE_CHATEDITHISTORY, values(KEY_CHAT_EDIT_HISTORY_CHATID, chatId, KEY_CHAT_EDIT_HISTORY_CHATMESSAGE, message));
    }

    public static Cursor queryByField(String column, String value) {
        return query(TABLE_CHATEDITHISTORY, column + "=?", KEY_ID, value);
    }

    public static void updateChatIntField2(String chatId, String column, int value) {
        // Updates every history row of the chat id.
        update(TABLE_CHATEDITHISTORY, values(column, value), KEY_CHAT_EDIT_HISTORY_CHATID + "=?", chatId);
    }

    public static void deleteEditHistory(String column, String value) {
        delete(TABLE_CHATEDITHISTORY, column + "=?", value);
    }

    public static void deleteEditHistoryByInt(String column, int value) {
        delete(TABLE_CHATEDITHISTORY, column + "=?", value);
    }

    public static void deleteMediaEditHistory(String column, String value) {
        // The subquery finds the media chat ids in the chats table, so this must run before those
        // chat rows are deleted, or it matches nothing.
        delete(TABLE_CHATEDITHISTORY, column + "=? AND " + KEY_CHAT_EDIT_HISTORY_CHATID + " IN (SELECT " + KEY_CHAT_ID + " FROM "
                + TABLE_CHATS + " WHERE " + KEY_CHAT_MSG_TYPE + " IN " + MEDIA_TYPES + ")", value);
    }

    // Conversations (newest message of each conversation)

    public static Cursor getActiveConversations() {
        // Pinned conversations first, then newest message first; status rows and archived rows are
        // filtered out before grouping.
        return latestPerGroup(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER, KEY_CHAT_TIME,
                NOT_STATUS + " AND " + KEY_CHAT_IS_ARCHIVED + "=0", KEY_CHAT_IS_PINNED + " DESC");
    }

    public static Cursor getArchivedConversations() {
        // Archived conversations are ordered only by their newest message; the pin flag plays no
        // part here.
        return latestPerGroup(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER, KEY_CHAT_TIME,
                NOT_STATUS + " AND " + KEY_CHAT_IS_ARCHIVED + "=1", null);
    }

    /** Conversations that have unread messages. */
    public static Cursor queryRecentConversations() {
        // Grouping runs over unread rows only, so each result row is the newest unread message of
        // its conversation, not its newest message.
        return latestPerGroup(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER, KEY_CHAT_TIME, NOT_STATUS + " AND " + UNREAD, null);
    }

    /** Unread messages of one conversation. */
    public static Cursor queryActiveChatsByGroupingId(String destination) {
        // Oldest first, in arrival order.
        return query(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER + "=? AND " + NOT_STATUS + " AND " + UNREAD, KEY_CHAT_TIME, destination);
    }

    /** All unread messages. */
    public static Cursor queryUnexpiredChats() {
        return query(TABLE_CHATS, NOT_STATUS + " AND " + UNREAD, KEY_CHAT_TIME);
    }

    /** Read locally, read receipt not yet acknowledged. */
    public static Cursor queryPendingReceivedChats() {
        // Status literals are pasted into the SQL; no arguments are bound.
        return query(TABLE_CHATS, KEY_CHAT_IS_SENDER + "=0 AND " + KEY_CHAT_STATUS + " IN (" + CSConstants.MESSAGE_READ + ","
                + CSConstants.MESSAGE_READ_ACK_FAILED + ")", KEY_CHAT_TIME);
    }

    /** Sent photo/video messages whose thumbnail has the given state. */
    public static Cursor queryThumbnailMessagesByTypes(int thumbnailStatus, int type1, int type2) {
        // The two types bind as text into IN (?,?) and are compared with the stored message type.
        return query(TABLE_CHATS, KEY_CHAT_IS_SENDER + "=1 AND " + KEY_CHAT_THUMBAINALSTATUS + "=? AND " + KEY_CHAT_MSG_TYPE + " IN (?,?)",
                KEY_CHAT_TIME, thumbnailStatus, type1, type2);
    }

    /**
     * IFNULL(path,'')='' treats NULL and "" alike as not yet downloaded; the row must also be
     * received and carry 1 in the file-transfer flag.
     */
    private static final String PENDING_DOWNLOAD = KEY_CHAT_IS_SENDER + "=0 AND " + KEY_CHAT_FILEAUTOSENDORRECV + "=1 AND IFNULL("
            + KEY_CHAT_DOWNLOAD_FILE_PATH + ",'')='' AND " + KEY_CHAT_MSG_TYPE + " IN (?,?,?,?)";
    /**
     * Needs a row sent from this side, still MESSAGE_NOT_SENT and flagged 1; like PENDING_DOWNLOAD
     * it ends with four ? for the message types.
     */
    private static final String PENDING_UPLOAD = KEY_CHAT_IS_SENDER + "=1 AND " + KEY_CHAT_FILEAUTOSENDORRECV + "=1 AND "
            + KEY_CHAT_STATUS + "=" + CSConstants.MESSAGE_NOT_SENT + " AND " + KEY_CHAT_MSG_TYPE + " IN (?,?,?,?)";

    /** Received files of the four types not downloaded yet and not cancelled. */
    public static Cursor getAutoTransferMessages(int t1, int t2, int t3, int t4) {
        return query(TABLE_CHATS, PENDING_DOWNLOAD, KEY_CHAT_TIME, t1, t2, t3, t4);
    }

    /** Files of the four types to send that are not sent yet and not cancelled. */
    public static Cursor getAutoSendFiles(int t1, int t2, int t3, int t4) {
        return query(TABLE_CHATS, PENDING_UPLOAD, KEY_CHAT_TIME, t1, t2, t3, t4);
    }

    public static Cursor queryPendingFileTransfers(int t1, int t2, int t3, int t4) {
        // Each half has four placeholders, so the types are bound twice in order: t1..t4 for the
        // download half, then t1..t4 for the upload half.
        return query(TABLE_CHATS, "(" + PENDING_DOWNLOAD + ") OR (" + PENDING_UPLOAD + ")", KEY_CHAT_TIME, t1, t2, t3, t4, t1, t2, t3, t4);
    }

    // Chat search

    public static Cursor searchChats(String text) {
        // Contains-match on the message text, newest first, status rows excluded.
        return query(TABLE_CHATS, NOT_STATUS + " AND " + KEY_CHAT_MESSAGE + " LIKE ?", KEY_CHAT_TIME + " DESC", like(text));
    }

    public static Cursor searchChats(String text, int messageType) {
        // The parentheses keep the OR together; without them the status and type tests would bind
        // only to the message match.
        return query(TABLE_CHATS, NOT_STATUS + " AND (" + KEY_CHAT_DESTINATION_NAME + " LIKE ? OR " + KEY_CHAT_MESSAGE + " LIKE ?) AND "
                + KEY_CHAT_MSG_TYPE + "=?", KEY_CHAT_TIME + " DESC", like(text), like(text), messageType);
    }

    /** Messages of one conversation containing the text, of one type. */
    public static Cursor searchChatsByType(String destination, String text, int messageType) {
        // Unlike the other chat searches, status rows are not excluded and results come oldest
        // first.
        return query(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER + "=? AND " + KEY_CHAT_MESSAGE + " LIKE ? AND " + KEY_CHAT_MSG_TYPE + "=?",
                KEY_CHAT_TIME, destination, like(text), messageType);
    }

    public static Cursor searchChatNames(String text) {
        // Matches the name or the conversation key (number or group id) before grouping, so each
        // result is the newest matching message of its conversation.
        return latestPerGroup(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER, KEY_CHAT_TIME,
                NOT_STATUS + " AND (" + KEY_CHAT_DESTINATION_NAME + " LIKE ? OR " + KEY_CHAT_GROUPING_IDENTIFIER + " LIKE ?)", null,
                like(text), like(text));
    }

    public static Cursor searchChatNamesAndMessages(String text) {
        // Also matches message text; the returned row is the newest matching row, so its message
        // may not be the conversation's latest.
        return latestPerGroup(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER, KEY_CHAT_TIME,
                NOT_STATUS + " AND (" + KEY_CHAT_DESTINATION_NAME + " LIKE ? OR " + KEY_CHAT_GROUPING_IDENTIFIER + " LIKE ? OR "
                        + KEY_CHAT_MESSAGE + " LIKE ?)", null, like(text), like(text), like(text));
    }

    public static Cursor searchConversations(String text) {
        return latestPerGroup(TABLE_CHATS, KEY_CHAT_GROUPING_IDENTIFIER, KEY_CHAT_TIME, NOT_STATUS + " AND " + KEY_CHAT_MESSAGE + " LIKE ?",
                null, like(text));
    }

    // Statuses (chat rows of chattype 2)

    /** The newest status of each sender; all senders, or the ten most recent. */
    public static Cursor getConversationList(boolean all) {
        // Groups status rows by conversation key, one row per sender; with all false the list
        // stops after the 10 most recent senders.
        return raw("SELECT *, MAX(" + KEY_CHAT_TIME + ") AS latest_time FROM " + TABLE_CHATS + " WHERE " + IS_STATUS + " GROUP BY "
                + KEY_CHAT_GROUPING_IDENTIFIER + " ORDER BY latest_time DESC" + (all ? "" : " LIMIT 10"));
    }

    public static Cursor queryRecentStatuses(String column, String value) {
        // All statuses with the given column value, newest first.
        return query(TABLE_CHATS, IS_STATUS + " AND " + column + "=?", KEY_CHAT_TIME + " DESC", value);
    }

    public static Cursor queryStatusesFiltered(String column, String value) {
        // Only unread statuses, using the same status set as UNREAD.
        return query(TABLE_CHATS, IS_STATUS + " AND " + UNREAD + " AND " + column + "=?", KEY_CHAT_TIME + " DESC", value);
    }

    // Group chat delivery info

    public static Cursor getGroupChats() {
        return query(TABLE_GROUPCHATINFO, null, KEY_ID);
    }

    public static Cursor queryGroupChatsOrdered(String column, String value) {
        return query(TABLE_GROUPCHATINFO, column + "=?", KEY_ID, value);
    }

    public static Cursor getGroupChatsExcluding(String column, String value, String column2, int value2) {
        // Rows where column equals value and column2 differs from value2; value2 binds as its
        // decimal text.
        return query(TABLE_GROUPCHATINFO, column + "=? AND " + column2 + "!=?", KEY_ID, value, value2);
    }

    // ------------------------------------------------------------------ contacts

    public static void insertContact(ContentValues values) {
        // The caller builds the ContentValues, so nulls in it are stored as SQL NULL, unlike
        // values(), which turns them into "".
        insert(TABLE_CONTACTS, values);
    }

    public static void insertContacts(ArrayList<ContentValues> contacts) {
        SQLiteDatabase d = db();
        // One transaction for the batch: a thrown exception rolls every row back, while a rejected
        // row for which insert returns -1 does not, so the other rows still commit.
        d.beginTransaction();
        try {
            for (ContentValues cv : contacts)
                d.insert(TABLE_CONTACTS, null, cv);
            d.setTransactionSuccessful();
        } finally {
            d.endTransaction();
        }
    }

    /** Removes the number from the contacts and from the contacts-and-groups list. */
    public static void deleteContact(String number) {
        // The number is removed in both places: the contacts table by number and the
        // contacts-and-groups list, where insertContactGroup puts the number in the description
        // column.
        delete(TABLE_CONTACTS, KEY_CONTACT_NUMBER + "=?", number);
        delete(TABLE_CONTACTSANDGROUPS, KEY_CONTACTORGROUP_DESC + "=?", number);
    }

    public static Cursor queryContactByNumber(String number) {
        return query(TABLE_CONTACTS, KEY_CONTACT_NUMBER + "=?", KEY_ID, number);
    }

    public static Cursor queryContactById(String contactId) {
        return query(TABLE_CONTACTS, KEY_CONTACT_ID + "=?", KEY_ID, contactId);
    }

    public static Cursor queryContactsByColumn(String column, String value) {
        // Sorted by name, ignoring ASCII case.
        return query(TABLE_CONTACTS, column + "=?", KEY_CONTACT_NAME + " COLLATE NOCASE", value);
    }

    public static Cursor queryContactsByField(String column, int value) {
        return query(TABLE_CONTACTS, column + "=?", KEY_CONTACT_NAME + " COLLATE NOCASE", value);
    }

    /** The name stored for the number, "" when it is not a contact. */
    public static String getContactName2(String number) {
        // saveChatMessage uses this to name the sender of a received group message.
        return first(queryContactByNumber(number), KEY_CONTACT_NAME);
    }

    public static boolean isChatStored(String chatId) {
        // True for one or more rows with this chat id.
        return exists(TABLE_CHATS, KEY_CHAT_ID + "=?", chatId);
    }

    public static boolean isContactCached(String number) {
        return exists(TABLE_CONTACTS, KEY_CONTACT_NUMBER + "=?", number);
    }

    private static String contactOrder(boolean byName) {
        // With byName false the sort is on contact_customsortorder as text, compared character by
        // character, so "10" sorts before "9" unless keys have equal width.
        return (byName ? KEY_CONTACT_NAME : "contact_customsortorder") + " COLLATE NOCASE";
    }

    /** All contacts, by name (true) or by the custom sort order (false). */
    public static Cursor queryContactsSorted(boolean byName) {
        return query(TABLE_CONTACTS, null, contactOrder(byName));
    }

    public static Cursor queryAppContacts(boolean byName) {
        return query(TABLE_CONTACTS, KEY_CONTACT_IS_APP_CONTACT + "=1", contactOrder(byName));
    }

    public static Cursor queryAppContactsByColumn(String column, int value) {
        return query(TABLE_CONTACTS, KEY_CONTACT_IS_APP_CONTACT + "=1 AND " + column + "=?", contactOrder(true), value);
    }

    public static Cursor getFavoriteContacts() {
        // Favourites in custom order; updateCustomSortOrder sets each one's key.
        return query(TABLE_CONTACTS, KEY_CONTACT_IS_FAVOURITE + "=1", contactOrder(false));
    }

    /** One row per value of groupBy, ordered by it (e.g. contacts by name for the indexed list). */
    public static Cursor groupContactsBy(String groupBy) {
        // groupBy is pasted into the SQL unbound. SELECT * with GROUP BY and no aggregate returns
        // one row per distinct value, and which row of a group SQLite returns is not defined.
        return raw("SELECT * FROM " + TABLE_CONTACTS + " GROUP BY " + groupBy + " ORDER BY " + groupBy + " COLLATE NOCASE");
    }

    public static Cursor getContactsGrouped(String groupBy, String column, int value) {
        // Same grouping, limited to rows where column = value.
        return raw("SELECT * FROM " + TABLE_CONTACTS + " WHERE " + column + "=? GROUP BY " + groupBy + " ORDER BY " + groupBy
                + " COLLATE NOCASE", value);
    }

    public static Cursor queryContactsGroupedBy(String groupBy, String column, String value) {
        return raw("SELECT * FROM " + TABLE_CONTACTS + " WHERE " + column + "=? GROUP BY " + groupBy + " ORDER BY " + groupBy
                + " COLLATE NOCASE", value);
    }

    /**
     * Name or number contains-match; the parentheses keep the OR together when other tests are
     * ANDed in front.
     */
    private static final String CONTACT_MATCH = "(" + KEY_CONTACT_NAME + " LIKE ? OR " + KEY_CONTACT_NUMBER + " LIKE ?)";

    public static Cursor searchContacts(String text, String groupBy) {
        return raw("SELECT * FROM " + TABLE_CONTACTS + " WHERE " + CONTACT_MATCH + " GROUP BY " + groupBy + " ORDER BY " + groupBy
                + " COLLATE NOCASE", like(text), like(text));
    }

    public static Cursor searchContacts(String text, boolean byName) {
        return query(TABLE_CONTACTS, CONTACT_MATCH, contactOrder(byName), like(text), like(text));
    }

    public static Cursor searchAppContacts(String text) {
        return query(TABLE_CONTACTS, KEY_CONTACT_IS_APP_CONTACT + "=1 AND " + CONTACT_MATCH, contactOrder(true), like(text), like(text));
    }

    public static Cursor searchFavoriteContacts(String text) {
        return query(TABLE_CONTACTS, KEY_CONTACT_IS_FAVOURITE + "=1 AND " + CONTACT_MATCH, contactOrder(false), like(text), like(text));
    }

    public static Cursor searchFavoriteContacts(String text, String groupBy) {
        return raw("SELECT * FROM " + TABLE_CONTACTS + " WHERE " + KEY_CONTACT_IS_FAVOURITE + "=1 AND " + CONTACT_MATCH + " GROUP BY "
                + groupBy + " ORDER BY " + groupBy + " COLLATE NOCASE", like(text), like(text));
    }

    public static void updateContactIntField(String number, String column, int value) {
        update(TABLE_CONTACTS, values(column, value), KEY_CONTACT_NUMBER + "=?", number);
    }

    public static void updateAppContactFlag(String column, int value) {
        // Sets the column on every app contact.
        update(TABLE_CONTACTS, values(column, value), KEY_CONTACT_IS_APP_CONTACT + "=1");
    }

    /** On app contacts where column = value, sets setColumn to setValue. */
    public static void updateAppContactField(String column, int value, String setColumn, int setValue) {
        update(TABLE_CONTACTS, values(setColumn, setValue), KEY_CONTACT_IS_APP_CONTACT + "=1 AND " + column + "=?", value);
    }

    /** Moves a favourite in the custom order: its sort key becomes the given one. */
    public static void updateCustomSortOrder(String number, String sortOrder) {
        // Stores the sort key as text, together with the current clock time in
        // contact_customsortorderupdatetime.
        update(TABLE_CONTACTS, values("contact_customsortorder", sortOrder, "contact_customsortorderupdatetime", AppState.clock.now()),
                KEY_CONTACT_NUMBER + "=?", number);
    }

    public static void insertPendingAction(String number, int action) {
        // Appends a row on each call, so the same number and action can be stored more than once.
        insert(TABLE_PENDINGACTIONS, values(KEY_PENDINGACTION_NUMBER, number, KEY_PENDINGACTION_TYPE, action));
    }

    // Contacts-and-groups list

    public static void insertContactGroup(String id, String name, String number, String picId, String kind) {
        // kind goes into the contact-or-group column and number into the description column, which
        // deleteContact and searchContactGroups match on.
        insert(TABLE_CONTACTSANDGROUPS, values(KEY_CONTACTORGROUP_ID, id, KEY_CONTACTORGROUP_NAME, name, KEY_CONTACTORGROUP_DESC, number,
                KEY_CONTACTORGROUP_PICID, picId, KEY_CONTACTORGROUP_IS_CONTACTORGROUP, kind));
    }

    public static void updateContactGroupPinned(String column, String value, int pinned) {
        update(TABLE_CONTACTSANDGROUPS, values(KEY_CONTACTORGROUP_IS_PINNED, pinned), column + "=?", value);
    }

    public static void updateContactGroupFavorite(String column, String value, int favorite) {
        update(TABLE_CONTACTSANDGROUPS, values(KEY_CONTACTORGROUP_IS_FAVOURITE, favorite), column + "=?", value);
    }

    private static String contactGroupOrder(boolean byName) {
        // Pinned rows (1) come before unpinned (0) in both orders; then name ignoring case, or the
        // newest chat time first.
        return KEY_CONTACTORGROUP_IS_PINNED + " DESC, " + (byName ? KEY_CONTACTORGROUP_NAME + " COLLATE NOCASE" : KEY_CONTACTORGROUP_CHAT_TIME + " DESC");
    }

    /** The list, pinned first, then by name (true) or by last chat (false). */
    public static Cursor getContactGroups(boolean byName) {
        return query(TABLE_CONTACTSANDGROUPS, null, contactGroupOrder(byName));
    }

    public static Cursor queryContactGroups() {
        // Most frequently chatted first; pinning plays no part here.
        return query(TABLE_CONTACTSANDGROUPS, null, KEY_CONTACTORGROUP_CHAT_FREQUENCY + " DESC");
    }

    public static Cursor searchContactGroups(String text, boolean byName) {
        // Matches the name or the description, which holds the number for contacts.
        return query(TABLE_CONTACTSANDGROUPS, KEY_CONTACTORGROUP_NAME + " LIKE ? OR " + KEY_CONTACTORGROUP_DESC + " LIKE ?",
                contactGroupOrder(byName), like(text), like(text));
    }

    // ------------------------------------------------------------------ groups

    public static void insertGroup(String groupId, String name, String description, long creationTime, String picId, String adminRole,
                                   int groupType) {
        insert(TABLE_GROUPS, values(KEY_GROUP_ID, groupId, KEY_GROUP_NAME, name, KEY_GROUP_DESC, description, KEY_GROUP_CREATION_TIME,
                creationTime, KEY_GROUP_PROFILE_PIC, picId, KEY_GROUP_ADMIN, adminRole, KEY_GROUP_TYPE, groupType));
    }

    public static Cursor queryConversationsByField(String column, String value) {
        return query(TABLE_GROUPS, column + "=?", KEY_ID, value);
    }

    public static Cursor getAllGroups() {
        // All groups by name, ignoring ASCII case.
        return query(TABLE_GROUPS, null, KEY_GROUP_NAME + " COLLATE NOCASE");
    }

    public static Cursor searchGroups(String text) {
        return query(TABLE_GROUPS, KEY_GROUP_NAME + " LIKE ?", KEY_GROUP_NAME + " COLLATE NOCASE", like(text));
    }

    /** Groups the number is a member of. */
    public static Cursor getGroupsForContact(String number) {
        // The subquery collects the ids of the groups in which the number appears as a member.
        return query(TABLE_GROUPS, KEY_GROUP_ID + " IN (SELECT " + KEY_GROUPCONTACTS_GROUP_ID + " FROM " + TABLE_GROUPCONTACTS + " WHERE "
                + KEY_GROUPCONTACTS_CONTACT + "=?)", KEY_GROUP_NAME + " COLLATE NOCASE", number);
    }

    public static void updateGroupField(String groupId, String column, String value) {
        update(TABLE_GROUPS, values(column, value), KEY_GROUP_ID + "=?", groupId);
    }

    public static void deleteGroup(String groupId) {
        delete(TABLE_GROUPS, KEY_GROUP_ID + "=?", groupId);
    }

    /** Status groups ("status_..." groups) created before the given time, with their members. */
    public static void deleteStaleGroups(long before) {
        // In SQL this reads LIKE 'status\_%' ESCAPE '\', so the underscore is literal:
        // "status_abc" created at 500 with before 1000 matches, while "statusabc" does not.
        String where = KEY_GROUP_NAME + " LIKE 'status\\_%' ESCAPE '\\' AND " + KEY_GROUP_CREATION_TIME + "<?";
        // Members go first because their subquery finds the groups through the groups table;
        // deleting the groups first would leave their members behind.
        delete(TABLE_GROUPCONTACTS, KEY_GROUPCONTACTS_GROUP_ID + " IN (SELECT " + KEY_GROUP_ID + " FROM " + TABLE_GROUPS + " WHERE " + where + ")", before);
        delete(TABLE_GROUPS, where, before);
    }

    // Group members

    /** Members where column = value; with excludeSelf the own number is left out. */
    public static Cursor queryGroupContactsByKey(String column, String value, boolean excludeSelf) {
        // The own number comes from setings_phoneNumber; when that reads "", only a member stored
        // with an empty number is left out.
        if (excludeSelf)
            return query(TABLE_GROUPCONTACTS, column + "=? AND " + KEY_GROUPCONTACTS_CONTACT + "!=?", KEY_ID, value,
                    readFirstRowField("setings_phoneNumber"));
        return query(TABLE_GROUPCONTACTS, column + "=?", KEY_ID, value);
    }

    public static Cursor queryGroupContactsSearch(String column, String value, String text, boolean excludeSelf) {
        // The parentheses keep the name/number OR inside the column test.
        String where = column + "=? AND (" + KEY_GROUP_CONTACT_NAME + " LIKE ? OR " + KEY_GROUPCONTACTS_CONTACT + " LIKE ?)";
        if (excludeSelf)
            return query(TABLE_GROUPCONTACTS, where + " AND " + KEY_GROUPCONTACTS_CONTACT + "!=?", KEY_ID, value, like(text), like(text),
                    readFirstRowField("setings_phoneNumber"));
        return query(TABLE_GROUPCONTACTS, where, KEY_ID, value, like(text), like(text));
    }

    public static Cursor queryGroupContact(String groupId, String number) {
        return query(TABLE_GROUPCONTACTS, KEY_GROUPCONTACTS_GROUP_ID + "=? AND " + KEY_GROUPCONTACTS_CONTACT + "=?", KEY_ID, groupId, number);
    }

    public static void deleteGroupContacts(String groupId) {
        delete(TABLE_GROUPCONTACTS, KEY_GROUPCONTACTS_GROUP_ID + "=?", groupId);
    }

    public static void insertGroupContact(String groupId, String number, String role, String name) {
        // The name is written to both the name and the cached-name columns.
        insert(TABLE_GROUPCONTACTS, values(KEY_GROUPCONTACTS_GROUP_ID, groupId, KEY_GROUPCONTACTS_CONTACT, number, KEY_GROUPCONTACTS_ROLE, role,
                KEY_GROUP_CONTACT_NAME, name, KEY_GROUP_CONTACT_CACHED_NAME, name));
    }

    // ------------------------------------------------------------------ images

    /** Stores or replaces the image row of imageId. */
    public static void saveImage(String imageId, byte[] data, boolean savedInSdcard, String filePath, String thumbnailPath) {
        // Every save also resets the pending-download flag to 0 and stores savedInSdcard as 1/0.
        ContentValues cv = values(KEY_IMAGEID, imageId, KEY_IMAGEDATA, data, KEY_IMAGESAVEDINSDCARD, savedInSdcard,
                KEY_IMAGEFILEPATH, filePath, KEY_IMAGEFILETHUMBNAILPATH, thumbnailPath, KEY_IMAGEPENDINGDOWNLOAD, 0);
        // Update first; only when no row has this id is a new row inserted, which keeps one row
        // per id as long as images are saved through here.
        if (update(TABLE_IMAGES, cv, KEY_IMAGEID + "=?", imageId) == 0)
            insert(TABLE_IMAGES, cv);
    }

    public static void updateImageColumn(String imageId, String column, String value) {
        update(TABLE_IMAGES, values(column, value), KEY_IMAGEID + "=?", imageId);
    }

    public static void updateImageBlob(String imageId, String column, byte[] value) {
        // A byte[] goes in as a BLOB through put.
        update(TABLE_IMAGES, values(column, value), KEY_IMAGEID + "=?", imageId);
    }

    /** Renames an image row: column (the id column) goes from oldId to newId. */
    public static void updateImageInfo(String oldId, String column, String newId) {
        update(TABLE_IMAGES, values(column, newId), KEY_IMAGEID + "=?", oldId);
    }

    public static Cursor queryRowsByField(String column, String value) {
        // Rows where column = value, oldest first.
        return query(TABLE_IMAGES, column + "=?", KEY_ID, value);
    }

    public static void deleteImageInfo(String column, String value) {
        delete(TABLE_IMAGES, column + "=?", value);
    }

    public static String getImageFilePath(String imageId) {
        // The file path of the image, "" when the id is unknown or the path is empty.
        return first(queryRowsByField(KEY_IMAGEID, imageId), KEY_IMAGEFILEPATH);
    }

    public static String getImageThumbnailPath(String imageId) {
        return first(queryRowsByField(KEY_IMAGEID, imageId), KEY_IMAGEFILETHUMBNAILPATH);
    }

    /** The image from its file when there is one, else from the stored bytes; null when neither. */
    public static Bitmap getImageBitmap(String imageId) {
        Cursor c = queryRowsByField(KEY_IMAGEID, imageId);
        try {
            if (!c.moveToFirst())
                return null;
            String path = c.getString(c.getColumnIndexOrThrow(KEY_IMAGEFILEPATH));
            // A stored path is used only when the file still exists; otherwise the stored bytes
            // are tried.
            if (path != null && !path.equals("") && new File(path).exists())
                return BitmapFactory.decodeFile(path);
            byte[] data = c.getBlob(c.getColumnIndexOrThrow(KEY_IMAGEDATA));
            // NULL or empty bytes give null without a decode attempt.
            if (data != null && data.length > 0)
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            return null;
        } finally {
            c.close();
        }
    }

    /** The picture at path scaled down to fit width x height (aspect kept); null when unreadable. */
    public static Bitmap loadThumbnail(String path, int width, int height) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size into bounds, without allocating pixels.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // Doubles the sample while halving once more still leaves both sides at or above the
        // target. Example: 4000x3000 for 500x500 gives 2 (2000x1500), then 4 (1000x750); 8 would
        // make the height 375 < 500, so the sample stays 4.
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height)
            sample *= 2;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // decodeFile returns null for a missing or undecodable file.
        if (bitmap == null)
            return null;
        // Scales to fit inside the box: for the 1000x750 decode above, min(0.5, 0.667) = 0.5 gives
        // 500x375. A scale of 1 or more returns the bitmap as decoded, so images are never
        // enlarged, and Math.max keeps each side at least 1 pixel.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    // ------------------------------------------------------------------ profiles

    /** The own profile: one row, replaced on each save. */
    public static void saveSelfProfile(String userId, String userName, String statusMsg, String picId) {
        // Delete then insert keeps a single self-profile row.
        delete(TABLE_SELFPROFILE, null);
        insert(TABLE_SELFPROFILE, values(KEY_SELF_PROFILE_USERID, userId, KEY_SELF_PROFILE_USERNAME, userName,
                KEY_SELF_PROFILE_DESCRIPTION, statusMsg, KEY_SELF_PROFILE_PROFILEPICID, picId));
    }

    public static Cursor getMyProfile() {
        return query(TABLE_SELFPROFILE, null, KEY_ID);
    }

    public static String getProfileValue(String column) {
        // A column of the own profile, "" when none is saved.
        return first(getMyProfile(), column);
    }

    public static Cursor queryTableByColumn(String column, String value) {
        return query(TABLE_PROFILES, column + "=?", KEY_ID, value);
    }

    public static void saveAllProfile(String txnId, String number, String userName, String picId, String statusMsg, String userId) {
        // Appends without removing an earlier row for the number; lookups such as getProfilePicId
        // read the lowest-KEY_ID row, so the oldest row for a number wins.
        insert(TABLE_PROFILES, values(KEY_PROFILE_TRXNID, txnId, KEY_PROFILE_MOBILENUMBER, number, KEY_PROFILE_USERNAME, userName,
                KEY_PROFILE_PROFILEPICID, picId, KEY_PROFILE_DESCRIPTION, statusMsg, KEY_PROFILE_USERID, userId));
    }

    public static void updateContactField(String number, String column, String value) {
        // Writes to the profiles table, on every row of that number.
        update(TABLE_PROFILES, values(column, value), KEY_PROFILE_MOBILENUMBER + "=?", number);
    }

    /** The profile picture id of a number, "" when unknown. */
    public static String getProfilePicId(String number) {
        return first(queryTableByColumn(KEY_PROFILE_MOBILENUMBER, number), KEY_PROFILE_PROFILEPICID);
    }

    // ------------------------------------------------------------------ call logs

    public static void insertCallLog(String name, String number, String direction, long time, String duration, String cost, String callId) {
        // The day key is formatted in the device's default time zone with US digits, e.g. time 0
        // in a UTC zone gives "1970-01-01"; getGroupedCallLogs groups by number and this key.
        insert(TABLE_CALLLOG, values(KEY_CALLLOG_NAME, name, KEY_CALLLOG_NUMBER, number, KEY_CALLLOG_DIR, direction, KEY_CALLLOG_TIME, time,
                KEY_CALLLOG_DURATION, duration, KEY_CALLLOG_COST, cost, KEY_CALLLOG_CALLID, callId,
                KEY_CALLLOG_GROUPING_IDENTIFIER_DATE, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time))));
    }

    /** Updates the call log row that started at the given time. */
    public static void updateCallLog(long time, String column, String value) {
        // Matches the exact start time in ms, bound as text; every row with that time is changed.
        update(TABLE_CALLLOG, values(column, value), KEY_CALLLOG_TIME + "=?", time);
    }

    public static void updateCallLogField(String callId, String column, String value) {
        update(TABLE_CALLLOG, values(column, value), KEY_CALLLOG_CALLID + "=?", callId);
    }

    public static void updateCallLogInt(String callId, String column, int value) {
        update(TABLE_CALLLOG, values(column, value), KEY_CALLLOG_CALLID + "=?", callId);
    }

    public static void updateCallLogTime(String callId, String column, long value) {
        update(TABLE_CALLLOG, values(column, value), KEY_CALLLOG_CALLID + "=?", callId);
    }

    public static void updateCallLogsByNumber(String number, String column, String value) {
        update(TABLE_CALLLOG, values(column, value), KEY_CALLLOG_NUMBER + "=?", number);
    }

    /** Where column = value, sets setColumn to setValue. */
    public static void updateWhereEquals(String column, String value, String setColumn, String setValue) {
        // Operates on the call-log table, every row where column = value.
        update(TABLE_CALLLOG, values(setColumn, setValue), column + "=?", value);
    }

    /**
     * Newest call first for the plain call-log queries below.
     */
    private static final String NEWEST = KEY_CALLLOG_TIME + " DESC";

    public static Cursor getCallLogs() {
        return query(TABLE_CALLLOG, null, NEWEST);
    }

    public static Cursor queryCallLogsByField(String column, String value) {
        return query(TABLE_CALLLOG, column + "=?", NEWEST, value);
    }

    public static Cursor getCallLogsByColumn(String column, int value) {
        return query(TABLE_CALLLOG, column + "=?", NEWEST, value);
    }

    public static Cursor getCallLogs(String column, String value, String column2, String value2) {
        return query(TABLE_CALLLOG, column + "=? AND " + column2 + "=?", NEWEST, value, value2);
    }

    /** Rows matching either of the two filters. */
    public static Cursor searchCallLogs(String column, String value, String column2, String value2) {
        // OR, not AND: a row matching either filter is returned.
        return query(TABLE_CALLLOG, column + "=? OR " + column2 + "=?", NEWEST, value, value2);
    }

    public static Cursor queryCallLogsByFields(String column, String value, String column2, String value2, String column3, int value3) {
        return query(TABLE_CALLLOG, column + "=? AND " + column2 + "=? AND " + column3 + "=?", NEWEST, value, value2, value3);
    }

    public static Cursor queryCallLogsByThreeColumns(String column, String value, String column2, String value2, String column3, String value3) {
        return query(TABLE_CALLLOG, column + "=? AND " + column2 + "=? AND " + column3 + "=?", NEWEST, value, value2, value3);
    }

    /** Outgoing PSTN calls to a number (their cost). */
    public static Cursor getOutgoingPstnCalls(String number) {
        return query(TABLE_CALLLOG, KEY_CALLLOG_NUMBER + "=? AND " + KEY_CALLLOG_DIR + "=?", NEWEST, number, "OUTGOING PSTN CALL");
    }

    /** The newest call of each number, newest first. */
    public static Cursor queryRecentCallLogs() {
        // One row per number, holding its newest call, newest first.
        return latestPerGroup(TABLE_CALLLOG, KEY_CALLLOG_NUMBER, KEY_CALLLOG_TIME, null, null);
    }

    public static Cursor getGroupedCallLogs() {
        // One row per number and day, so a number called on three days yields three rows.
        return latestPerGroup(TABLE_CALLLOG, KEY_CALLLOG_NUMBER + ", " + KEY_CALLLOG_GROUPING_IDENTIFIER_DATE, KEY_CALLLOG_TIME, null, null);
    }

    public static Cursor queryCallLogGroups() {
        // One row per number and direction.
        return latestPerGroup(TABLE_CALLLOG, KEY_CALLLOG_NUMBER + ", " + KEY_CALLLOG_DIR, KEY_CALLLOG_TIME, null, null);
    }

    /** Like queryRecentCallLogs, limited to numbers whose column contains the text. */
    public static Cursor getCallLogs(String column, String text) {
        // column is pasted into the SQL; the filter applies before grouping, so each row is the
        // newest matching call of its number.
        return latestPerGroup(TABLE_CALLLOG, KEY_CALLLOG_NUMBER, KEY_CALLLOG_TIME, column + " LIKE ?", null, like(text));
    }

    public static Cursor searchCallLogs(String text) {
        return query(TABLE_CALLLOG, KEY_CALLLOG_NAME + " LIKE ? OR " + KEY_CALLLOG_NUMBER + " LIKE ?", NEWEST, like(text), like(text));
    }

    public static void clearCallLogs() {
        // Removes every call-log row.
        delete(TABLE_CALLLOG, null);
    }

    public static void deleteCallLogsByField(String column, String value) {
        delete(TABLE_CALLLOG, column + "=?", value);
    }

    public static void deleteCallLogById(int rowId) {
        // rowId binds as text and matches the KEY_ID column.
        delete(TABLE_CALLLOG, KEY_ID + "=?", rowId);
    }

    public static Cursor getRecordingPreferences(String column, String value) {
        return query(TABLE_RECORDINGRULES, column + "=?", KEY_ID, value);
    }

    // Call statistics and incoming-call data

    public static void saveStatsEntry(String callId, long time, String type, int value) {
        // Appends one row per sample; time and value are stored as numbers, type as text.
        insert(TABLE_CALLSTATS, values(KEY_STATS_CALLID, callId, KEY_STATS_TIME, time, KEY_STATS_TYPE, type, KEY_STATS_VALUE, value));
    }

    public static void markStatsCallFailed(String callId) {
        // Flags every stats row of the call.
        update(TABLE_CALLSTATS, values(KEY_STATS_FAILED, 1), KEY_STATS_CALLID + "=?", callId);
    }

    public static void saveCallSdp(String callId, String sdp) {
        // Delete then insert keeps one SDP row per call id.
        delete(TABLE_CALLSDP, KEY_CALLSDP_CALLID + "=?", callId);
        insert(TABLE_CALLSDP, values(KEY_CALLSDP_CALLID, callId, KEY_CALLSDP_SDP, sdp));
    }

    /** The remote SDP stored for an incoming call: "" while none has arrived, "CallEnded" once it ended. */
    public static String getSdpForCall(String callId) {
        return first(query(TABLE_CALLSDP, KEY_CALLSDP_CALLID + "=?", KEY_ID, callId), KEY_CALLSDP_SDP);
    }

    /** True when no push/app-feature row carries this id yet. */
    public static boolean isUniqueIdNew(String id) {
        // Checks only the first unique id; the second and third are stored but not compared.
        return !exists(TABLE_APPFEATURES, KEY_APPFEATURE_UNIQUEID1 + "=?", id);
    }

    public static void insertAppFeatureNotification(String type, String uniqueId1, String uniqueId2, String uniqueId3, int status) {
        // This insert checks nothing; only a prior isUniqueIdNew call tells whether uniqueId1 is
        // already stored.
        insert(TABLE_APPFEATURES, values(KEY_APPFEATURE_TYPE, type, KEY_APPFEATURE_UNIQUEID1, uniqueId1, KEY_APPFEATURE_UNIQUEID2, uniqueId2,
                KEY_APPFEATURE_UNIQUEID3, uniqueId3, KEY_APPFEATURE_STATUS, status));
    }

    public static Cursor getRowsWhereEqualsG(String column, String value) {
        return query(TABLE_APPFEATURES, column + "=?", KEY_ID, value);
    }

    // ------------------------------------------------------------------ SMS

    public static void insertSms(String smsId, String message, String number, long time, int status, int isSender, int isReply,
                                 String replyId, String didNumber, String name, long deliveredTime, long readTime, int retryCount,
                                 int isMultiDevice, String messageId) {
        // Each call adds a row; times and counts are stored as numbers, null strings as "".
        insert(TABLE_SMS, values(KEY_SMS_ID, smsId, KEY_SMS_MESSAGE, message, KEY_SMS_DESTINATION_NUMBER, number, KEY_SMS_SMS_TIME, time,
                KEY_SMS_STATUS, status, KEY_SMS_IS_SENDER, isSender, KEY_SMS_IS_REPLY, isReply, KEY_SMS_REPLY_ID, replyId,
                KEY_SMS_DID_NUMBER, didNumber, KEY_SMS_DESTINATION_NAME, name, KEY_SMS_DELIVERED_TIME, deliveredTime,
                KEY_SMS_READ_TIME, readTime, KEY_SMS_RETRY_COUNT, retryCount, KEY_SMS_ISMULTIDEVICE_MESSAGE, isMultiDevice,
                KEY_SMS_MESSAGEID, messageId));
    }

    public static void updateSmsStatus(String smsId, String column, int value) {
        // Updates every SMS row with this id.
        update(TABLE_SMS, values(column, value), KEY_SMS_ID + "=?", smsId);
    }

    /** Deletes the SMS rows where column = value and tells the screens (CSSMS_SMSDELETED). */
    public static boolean deleteSmsAndNotify(String column, String value) {
        int count = delete(TABLE_SMS, column + "=?", value);
        // The broadcast goes out whether or not a row was deleted; its extra is keyed by the
        // column name, so receivers read the value under that column.
        Intent intent = new Intent(CSEvents.CSSMS_SMSDELETED);
        intent.putExtra(column, value);
        sendLocal(intent);
        // True only when at least one row was deleted.
        return count > 0;
    }

    /**
     * Oldest first; the searches reverse it with DESC where they need newest first.
     */
    private static final String SMS_ORDER = KEY_SMS_SMS_TIME;

    public static Cursor querySmsByField(String column, String value) {
        return query(TABLE_SMS, column + "=?", SMS_ORDER, value);
    }

    public static Cursor querySmsByIntField(String column, int value) {
        return query(TABLE_SMS, column + "=?", SMS_ORDER, value);
    }

    public static Cursor querySmsByTwoColumns(String column, String value, String column2, String value2) {
        return query(TABLE_SMS, column + "=? AND " + column2 + "=?", SMS_ORDER, value, value2);
    }

    public static Cursor queryAllSmsOrdered() {
        return query(TABLE_SMS, null, SMS_ORDER);
    }

    /** Unread SMS from one number. */
    public static Cursor querySmsByDestinationNumber(String number) {
        // Unread SMS from the number, oldest first.
        return query(TABLE_SMS, KEY_SMS_DESTINATION_NUMBER + "=? AND " + SMS_UNREAD, SMS_ORDER, number);
    }

    public static Cursor queryUnreadSms() {
        return query(TABLE_SMS, SMS_UNREAD, SMS_ORDER);
    }

    /** The newest SMS of each number, newest first. */
    public static Cursor queryLatestSmsPerDestination() {
        // Newest SMS of each number, newest first, with no filter.
        return latestPerGroup(TABLE_SMS, KEY_SMS_DESTINATION_NUMBER, KEY_SMS_SMS_TIME, null, null);
    }

    public static Cursor searchSms(String text) {
        // Contains-match on the text, newest first.
        return query(TABLE_SMS, KEY_SMS_MESSAGE + " LIKE ?", SMS_ORDER + " DESC", like(text));
    }

    /** Conversations whose number, name or any message contains the text. */
    public static Cursor searchSmsGroupedByNumber(String text) {
        // No parentheses are needed around the three ORs because nothing else is ANDed in;
        // filtering runs before grouping, so the row returned for a number may be an older
        // matching SMS.
        return latestPerGroup(TABLE_SMS, KEY_SMS_DESTINATION_NUMBER, KEY_SMS_SMS_TIME, KEY_SMS_DESTINATION_NUMBER + " LIKE ? OR "
                + KEY_SMS_DESTINATION_NAME + " LIKE ? OR " + KEY_SMS_MESSAGE + " LIKE ?", null, like(text), like(text), like(text));
    }

    public static Cursor searchSmsByDestination(String text) {
        return latestPerGroup(TABLE_SMS, KEY_SMS_DESTINATION_NUMBER, KEY_SMS_SMS_TIME, KEY_SMS_DESTINATION_NUMBER + " LIKE ? OR "
                + KEY_SMS_DESTINATION_NAME + " LIKE ?", null, like(text), like(text));
    }

    public static Cursor searchSmsMessagesGroupedByNumber(String text) {
        return latestPerGroup(TABLE_SMS, KEY_SMS_DESTINATION_NUMBER, KEY_SMS_SMS_TIME, KEY_SMS_MESSAGE + " LIKE ?", null, like(text));
    }

    public static Cursor searchSmsByNumberAndText(String number, String text) {
        // Contains-match within one number's SMS, oldest first.
        return query(TABLE_SMS, KEY_SMS_DESTINATION_NUMBER + "=? AND " + KEY_SMS_MESSAGE + " LIKE ?", SMS_ORDER, number, like(text));
    }

    // ------------------------------------------------------------------ notification settings

    public static void saveCustomNotification(String remoteId, String type, String tone, String vibrate, String light) {
        // Appends a row on each call, so the same remote id and type can be stored more than once.
        insert(TABLE_CUSTOMNOTIFICATIONS, values(KEY_CUSTOM_NOTIFICATION_REMOTEID, remoteId, KEY_CUSTOM_NOTIFICATION_TYPE, type,
                KEY_CUSTOM_NOTIFICATION_TONE, tone, KEY_CUSTOM_NOTIFICATION_VIBRATE, vibrate, KEY_CUSTOM_NOTIFICATION_LIGHT, light));
    }

    public static Cursor queryCustomNotifications() {
        return query(TABLE_CUSTOMNOTIFICATIONS, null, KEY_ID);
    }

    public static Cursor queryWhereColumnEquals(String column, String value) {
        return query(TABLE_CUSTOMNOTIFICATIONS, column + "=?", KEY_ID, value);
    }

    public static Cursor queryByTwoFields(String column, String value, String column2, String value2) {
        return query(TABLE_CUSTOMNOTIFICATIONS, column + "=? AND " + column2 + "=?", KEY_ID, value, value2);
    }

    public static void deleteByColumnValue(String column, String value) {
        delete(TABLE_CUSTOMNOTIFICATIONS, column + "=?", value);
    }

    public static void updateRowField(String column, String value, String setColumn, String setValue) {
        // Sets setColumn on every row where column = value.
        update(TABLE_CUSTOMNOTIFICATIONS, values(setColumn, setValue), column + "=?", value);
    }

    public static void updateWhereTwoColumns(String column, String value, String column2, String value2, String setColumn, String setValue) {
        update(TABLE_CUSTOMNOTIFICATIONS, values(setColumn, setValue), column + "=? AND " + column2 + "=?", value, value2);
    }

    /** Stores the mute choice for a number or group (one row each). */
    public static void saveMuteSetting(String number, String groupId, CSConstants.CSCLIENT_MUTE_ACTION muteFor, boolean mute, long muteTime,
                                       boolean muteSound) {
        // A null group id is matched as "" here, and values() also stores a null group id as "",
        // so a second save for the same number without a group replaces the first. muteFor is kept
        // by its name(), a null one as "".
        delete(TABLE_MUTENOTIFICATIONS, KEY_MUTE_NOTIFICATIONS_REMOTEID + "=? AND " + KEY_MUTE_NOTIFICATIONS_GROUPID + "=?", number,
                groupId == null ? "" : groupId);
        insert(TABLE_MUTENOTIFICATIONS, values(KEY_MUTE_NOTIFICATIONS_REMOTEID, number, KEY_MUTE_NOTIFICATIONS_GROUPID, groupId,
                KEY_MUTE_NOTIFICATIONS_MUTEFOR, muteFor == null ? "" : muteFor.name(), KEY_MUTE_NOTIFICATIONS_MUTE, mute,
                KEY_MUTE_NOTIFICATIONS_MUTETIME, muteTime, KEY_MUTE_NOTIFICATIONS_MUTE_SOUND, muteSound));
    }

    public static Cursor queryRowsByIntColumn(String column, int value) {
        return query(TABLE_MUTENOTIFICATIONS, column + "=?", KEY_ID, value);
    }

    public static Cursor queryByTwoColumns(String column, String value, String column2, int value2) {
        // value2 binds as text, e.g. the 1 that saveMuteSetting stores for a true mute flag.
        return query(TABLE_MUTENOTIFICATIONS, column + "=? AND " + column2 + "=?", KEY_ID, value, value2);
    }

    // Muted and blocked numbers

    public static void setNumberMuted(String number, boolean muted) {
        // Deleting first keeps at most one row per number; unmuting just leaves none.
        delete(TABLE_MUTEDNUMBERS, KEY_MUTED_NUMBERS + "=?", number);
        if (muted)
            insert(TABLE_MUTEDNUMBERS, values(KEY_MUTED_NUMBERS, number));
    }

    public static Cursor queryAllRows() {
        return query(TABLE_MUTEDNUMBERS, null, KEY_ID);
    }

    public static Cursor getChatRowsWhereEquals(String column, String value) {
        return query(TABLE_MUTEDNUMBERS, column + "=?", KEY_ID, value);
    }

    public static void setNumberBlocked(String number, boolean blocked) {
        // Same pattern as setNumberMuted, on the blocked-numbers table.
        delete(TABLE_BLOCKEDNUMBERS, KEY_BLOCKED_NUMBERS + "=?", number);
        if (blocked)
            insert(TABLE_BLOCKEDNUMBERS, values(KEY_BLOCKED_NUMBERS, number));
    }

    public static Cursor getAllLiveRecords() {
        return query(TABLE_BLOCKEDNUMBERS, null, KEY_ID);
    }

    public static Cursor getRowsWhereEqualsN(String column, String value) {
        return query(TABLE_BLOCKEDNUMBERS, column + "=?", KEY_ID, value);
    }

    // ------------------------------------------------------------------ promotional messages, URLs

    /**
     * Stores a promotional message and sends it to the app's receiver registered for
     * CSExplicitEvents.CSPromotionalMessage, with the stored values as extras (column names).
     */
    public static void saveAndBroadcastPromotionalMessage(String id, String api, String type, String message, String userNotified) {
        // The row is stored before the broadcast, so the message is kept even when no receiver is
        // registered.
        insert(TABLE_PROMOTIONAL, values(KEY_PROMOTIONAL_MESSAGEID, id, KEY_PROMOTIONAL_MESSAGEAPI, api, KEY_PROMOTIONAL_MESSAGETYPE, type,
                KEY_PROMOTIONAL_MESSAGEMESSAGE, message, KEY_PROMOTIONAL_MESSAGEUSERNOTIFIED, userNotified));
        try {
            // getEventClass gives "" when no receiver is registered, and Class.forName("") then
            // throws ClassNotFoundException, handled below. The intent names the receiver class
            // and goes through the context's sendBroadcast, not the local manager.
            Intent intent = new Intent(CACommonService.context, Class.forName(getEventClass(CSExplicitEvents.CSPromotionalMessage)))
                    .setAction(CSExplicitEvents.CSPromotionalMessage);
            // Extras are keyed by the same column names used for the stored row.
            intent.putExtra(KEY_PROMOTIONAL_MESSAGEID, id);
            intent.putExtra(KEY_PROMOTIONAL_MESSAGEAPI, api);
            intent.putExtra(KEY_PROMOTIONAL_MESSAGETYPE, type);
            intent.putExtra(KEY_PROMOTIONAL_MESSAGEMESSAGE, message);
            intent.putExtra(KEY_PROMOTIONAL_MESSAGEUSERNOTIFIED, userNotified);
            CACommonService.context.sendBroadcast(intent);
        } catch (ClassNotFoundException e) {
            AppState.logger.info("no promotional message receiver registered");
        }
    }

    public static Cursor queryAllOrderedById() {
        return query(TABLE_PROMOTIONAL, null, KEY_ID);
    }

    public static Cursor queryByColumnOrderedById(String column, String value) {
        return query(TABLE_PROMOTIONAL, column + "=?", KEY_ID, value);
    }

    public static void updateById(String rowId, String column, String value) {
        update(TABLE_PROMOTIONAL, values(column, value), KEY_ID + "=?", rowId);
    }

    public static void deleteByField(String column, String value) {
        delete(TABLE_PROMOTIONAL, column + "=?", value);
    }

    public static void clearStoredItems() {
        delete(TABLE_PROMOTIONAL, null);
    }

    /** Deletes the message at the given position of the id-ordered list. */
    public static void deleteCachedItemAt(int position) {
        Cursor c = queryAllOrderedById();
        try {
            // position counts from 0 in KEY_ID order, so 2 deletes the third oldest message; an
            // out-of-range position leaves moveToPosition false and deletes nothing.
            if (c.moveToPosition(position))
                delete(TABLE_PROMOTIONAL, KEY_ID + "=?", c.getLong(c.getColumnIndexOrThrow(KEY_ID)));
        } finally {
            c.close();
        }
    }

    /** One URL per name (the server's URL table). */
    public static void saveUrl(String name, String url) {
        // Delete then insert keeps one URL per name.
        delete(TABLE_URLS, KEY_URL_NAME + "=?", name);
        insert(TABLE_URLS, values(KEY_URL_NAME, name, KEY_URL_URL, url));
    }

    public static Cursor getAllUrlBrandPins() {
        return query(TABLE_URLS, null, KEY_ID);
    }

    // ------------------------------------------------------------------ channels and streams

    public static Cursor queryChannel(String channelId) {
        return query(TABLE_CHANNELS, "ChannelID=?", KEY_ID, channelId);
    }

    public static void updateChannel(String channelId, ContentValues values) {
        // values is used as the caller built it, so its nulls stay NULL rather than becoming "".
        update(TABLE_CHANNELS, values, "ChannelID=?", channelId);
    }

    public static void updateChannelColumn(String channelId, String column, String value) {
        update(TABLE_CHANNELS, values(column, value), "ChannelID=?", channelId);
    }

    public static void insertChannel(String userType, String channelId, String name, String description, String picUrl, int live,
                                     long subscribers, String location, int category, int type, double rating, long likes, long time,
                                     String streamId) {
        // rating goes in as a REAL, subscribers, likes and time as integers, live, category and
        // type as ints, the rest as text.
        insert(TABLE_CHANNELS, values("usertype", userType, "ChannelID", channelId, "ChannelName", name, "ChannelDescription", description,
                "ChannelPicURL", picUrl, "LiveChannel", live, "subscribercount", subscribers, "Location", location, "ChannelCategory",
                category, "ChannelType", type, "AverageRating", rating, "Numberoflikes", likes, "Time", time, "channelstreamid", streamId));
    }

    public static void deleteChannelData(String channelId) {
        delete(TABLE_CHANNELS, "ChannelID=?", channelId);
    }

    public static Cursor querySearchedChannel(String channelId) {
        return query(TABLE_SEARCHEDCHANNELS, "sChannelID=?", KEY_ID, channelId);
    }

    public static Cursor getAllChannelRows() {
        return query(TABLE_SEARCHEDCHANNELS, null, KEY_ID);
    }

    public static void updateSearchedChannel(String channelId, ContentValues values) {
        // As with updateChannel, the caller's ContentValues are written unchanged.
        update(TABLE_SEARCHEDCHANNELS, values, "sChannelID=?", channelId);
    }

    public static void updateSearchedChannelColumn(String channelId, String column, String value) {
        update(TABLE_SEARCHEDCHANNELS, values(column, value), "sChannelID=?", channelId);
    }

    public static void insertSearchedChannel(String userType, String channelId, String name, String description, String picUrl, int live,
                                             long subscribers, String location, int category, int type, double rating, long likes, long time) {
        // Same layout as insertChannel, with s-prefixed columns and no stream id.
        insert(TABLE_SEARCHEDCHANNELS, values("susertype", userType, "sChannelID", channelId, "sChannelName", name, "sChannelDescription",
                description, "sChannelPicURL", picUrl, "sLiveChannel", live, "ssubscribercount", subscribers, "sLocation", location,
                "sChannelCategory", category, "sChannelType", type, "sAverageRating", rating, "sNumberoflikes", likes, "sTime", time));
    }

    public static Cursor queryChannelAdmin(String channelId, String userId) {
        // Looks an admin up by user id within the channel.
        return query(TABLE_CHANNELADMINS, "adminsChannelID=? AND adminsuserid=?", KEY_ID, channelId, userId);
    }

    public static void updateChannelAdmin(String channelId, String channelName, String userName, String statusMsg, String picId) {
        // Matches by channel id and user name, not user id; the user name itself is not rewritten.
        update(TABLE_CHANNELADMINS, values("adminsChannelName", channelName, "adminsPresenceStatusMsg", statusMsg, "adminsProfilePicId", picId),
                "adminsChannelID=? AND adminsUserName=?", channelId, userName);
    }

    public static void insertChannelAdmin(String channelId, String channelName, String userId, String userName, String statusMsg, String picId) {
        insert(TABLE_CHANNELADMINS, values("adminsChannelID", channelId, "adminsChannelName", channelName, "adminsuserid", userId,
                "adminsUserName", userName, "adminsPresenceStatusMsg", statusMsg, "adminsProfilePicId", picId));
    }

    public static void deleteChannelAdmins(String channelId) {
        // Removes every admin row of the channel.
        delete(TABLE_CHANNELADMINS, "adminsChannelID=?", channelId);
    }

    public static Cursor querySubscriber(String channelId) {
        return query(TABLE_CHANNELSUBSCRIBERS, "subscriberChannelID=?", KEY_ID, channelId);
    }

    public static void insertChannelSubscriber(String channelId, String channelName, String userId, String userName, String statusMsg, String picId) {
        insert(TABLE_CHANNELSUBSCRIBERS, values("subscriberChannelID", channelId, "subscriberChannelName", channelName, "subscriberuserid",
                userId, "subscriberUserName", userName, "subscriberPresenceStatusMsg", statusMsg, "subscriberProfilePicId", picId));
    }

    public static void deleteChannelSubscribers(String channelId) {
        delete(TABLE_CHANNELSUBSCRIBERS, "subscriberChannelID=?", channelId);
    }

    public static Cursor queryCommentsByChannel(String channelId) {
        // Newest comment first by cCommentTime.
        return query(TABLE_CHANNELCOMMENTS, "cChannelID=?", "cCommentTime DESC", channelId);
    }

    public static void insertRatingComment(String channelId, String userName, String comment, long time, String userId, String picId, String rating) {
        // The rating is stored as text, the time as an integer.
        insert(TABLE_CHANNELCOMMENTS, values("cChannelID", channelId, "cUserName", userName, "cRatingComment", comment, "cCommentTime", time,
                "cUserid", userId, "cuserpicid", picId, "ccommentrating", rating));
    }

    public static void deleteChannelRatingComments(String channelId) {
        delete(TABLE_CHANNELCOMMENTS, "cChannelID=?", channelId);
    }

    public static void insertStream(String streamId, String imageId, String viewerCount, String number1, String number2, String number3,
                                    String description, String status, String creator, String startTime, String stopTime, String originType) {
        // Every value is stored as text, the start and stop times included.
        insert(TABLE_STREAMS, values("stream_id", streamId, "stream_imageid", imageId, "stream_viewercount", viewerCount, "stream_number1",
                number1, "stream_number2", number2, "stream_number3", number3, "stream_description", description, "stream_status", status,
                "stream_creator", creator, "stream_starttime", startTime, "stream_stoptime", stopTime, "stream_origintype", originType));
    }

    public static void updateStreamColumn(String streamId, String column, String value) {
        update(TABLE_STREAMS, values(column, value), "stream_id=?", streamId);
    }

    /** Streams started by a channel (the channel is their creator). */
    public static void deleteChannelStreams(String channelId) {
        delete(TABLE_STREAMS, "stream_creator=?", channelId);
    }

    public static Cursor queryStreamInfo(String column, String value) {
        return query(TABLE_STREAMINFO, column + "=?", KEY_ID, value);
    }

    public static void insertStreamInfo(String streamId, String name, String creator, String description, String picId) {
        insert(TABLE_STREAMINFO, values("streminfo_Streamid", streamId, "streminfo_name", name, "streminfo_creator", creator,
                "streminfo_description", description, "streminfo_picid", picId));
    }

    public static void insertStreamViewer(String streamId, String userId, String userName, String statusMsg, String picId) {
        // Each new viewer row starts with stream status "online".
        insert(TABLE_STREAMVIEWERS, values("streamviewers_streamid", streamId, "streamviewersuserid", userId, "streamviewersUserName", userName,
                "streamviewersPresenceStatusMsg", statusMsg, "streamviewersProfilePicId", picId, "streamviewers_streamstatus", "online"));
    }

    public static void updateStreamViewersColumn(String streamId, String column, String value) {
        // Changes the column for every viewer row of the stream.
        update(TABLE_STREAMVIEWERS, values(column, value), "streamviewers_streamid=?", streamId);
    }

    public static Cursor getStreamViewers(String streamId) {
        return query(TABLE_STREAMVIEWERS, "streamviewers_streamid=?", KEY_ID, streamId);
    }

    public static void deleteStreamViewers(String streamId) {
        // Removes every viewer row of the stream.
        delete(TABLE_STREAMVIEWERS, "streamviewers_streamid=?", streamId);
    }
}
