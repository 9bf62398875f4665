/*
 * Static pass-through layer over LiveDataStore. Every public method forwards its arguments
 * unchanged to one LiveDataStore call, or in one case to two, and returns that call's Cursor,
 * String, Bitmap or boolean. The class holds no fields, so all state lives behind LiveDataStore
 * and calls may come in any order. Many names are overloaded and differ only in the type of the
 * last argument, so the compile-time type of that argument decides which store method runs.
 * Cursors handed back belong to the caller, which must close them after reading, as CSGroups does.
 */
package com.ca.wrapper;

import android.database.Cursor;
import android.graphics.Bitmap;

import com.calbelia.googleproto.IamLiveProto;

import app.chat.LiveDataStore;

import app.state.AppState;

/**
 * All members are static, so callers reach it through the class name, as CSGroups does with
 * getGroupsCursorByFilter and getLoginstatus.
 */
public class CSDataProvider
{
    /**
     * This is the int overload. A call such as getCallLogCursorByFilter("col", 2) binds here and
     * reaches getCallLogsByColumn, while getCallLogCursorByFilter("col", "2") binds to the String
     * overload below and reaches queryCallLogsByField, so a filter that looks the same runs a
     * different store query depending on the literal's type.
     */
    public static Cursor getCallLogCursorByFilter(String s, int i)
    {
        return LiveDataStore.getCallLogsByColumn(s, i);
    }

    /**
     * Despite its name this takes six arguments. An int last argument selects
     * queryCallLogsByFields, whereas the six-String overload further down goes to
     * queryCallLogsByThreeColumns; in both, arguments pass through in the order given.
     */
    public static Cursor getCallLogCursorByThreeFilters(String s, String s1, String s2, String s3, String s4, int i)
    {
        return LiveDataStore.queryCallLogsByFields(s, s1, s2, s3, s4, i);
    }

    public static Cursor getChatCursorByFilter(String s, int i)
    {
        return LiveDataStore.getChatsByColumn(s, i);
    }

    /**
     * This int-valued variant hands the three strings and the int in order to
     * queryChatsByTwoFields; the four-String overload with the same name reaches
     * queryChatsByTwoColumns instead.
     */
    public static Cursor getChatCursorByTwoFilters(String s, String s1, String s2, int i)
    {
        return LiveDataStore.queryChatsByTwoFields(s, s1, s2, i);
    }

    public static Cursor getContactsCursorByFilter(String s, int i)
    {
        return LiveDataStore.queryContactsByField(s, i);
    }

    /**
     * Forwards to getContactsGrouped; the three-String overload with this name reaches
     * queryContactsGroupedBy instead.
     */
    public static Cursor getContactsCursorGroupByAndFilter(String s, String s1, int i)
    {
        return LiveDataStore.getContactsGrouped(s, s1, i);
    }

    public static Cursor getSmsCursorByFilter(String s, int i)
    {
        return LiveDataStore.querySmsByIntField(s, i);
    }

    /**
     * Three overloads share this name, picked by the static type of the third argument: an int
     * goes to updateCallLogInt, a long to updateCallLogTime and a String to updateCallLogField.
     * Passing 5 selects this int version and passing 5L selects the long one, so a time value must
     * stay typed long to reach the time update.
     */
    public static void updateCallLogbyCallidAndFilter(String s, String s1, int i)
    {
        LiveDataStore.updateCallLogInt(s, s1, i);
    }

    public static Cursor getCallLogCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryCallLogsByField(s, s1);
    }

    public static Cursor getCallLogCursorByThreeFilters(String s, String s1, String s2, String s3, String s4, String s5)
    {
        return LiveDataStore.queryCallLogsByThreeColumns(s, s1, s2, s3, s4, s5);
    }

    public static Cursor getChatCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryChatsByColumn(s, s1);
    }

    public static Cursor getChatCursorByTwoFilters(String s, String s1, String s2, String s3)
    {
        return LiveDataStore.queryChatsByTwoColumns(s, s1, s2, s3);
    }

    public static Cursor getContactsCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryContactsByColumn(s, s1);
    }

    public static Cursor getContactsCursorGroupByAndFilter(String s, String s1, String s2)
    {
        return LiveDataStore.queryContactsGroupedBy(s, s1, s2);
    }

    public static Cursor getSmsCursorByFilter(String s, String s1)
    {
        return LiveDataStore.querySmsByField(s, s1);
    }

    /**
     * Reached only when the third argument is typed long, for example a value held in a long
     * variable rather than an int literal.
     */
    public static void updateCallLogbyCallidAndFilter(String s, String s1, long l)
    {
        LiveDataStore.updateCallLogTime(s, s1, l);
    }

    /**
     * Makes the same store call as updateCallLogCursorBycallIdandFilter, so both names write the
     * same way; the first argument is the value the method name calls the call id.
     */
    public static void updateCallLogbyCallidAndFilter(String s, String s1, String s2)
    {
        LiveDataStore.updateCallLogField(s, s1, s2);
    }

    public static void addCustomNotificationSetting(String s, String s1, String s2, String s3, String s4)
    {
        LiveDataStore.saveCustomNotification(s, s1, s2, s3, s4);
    }

    /**
     * Takes no arguments, so every condition on what gets cleared lies inside clearCallLogs.
     */
    public static void deleteAllCallLog()
    {
        LiveDataStore.clearCallLogs();
    }

    private static void deleteAllStreamViewersOfAStream(String s)
    {
        LiveDataStore.deleteStreamViewers(s);
    }

    public static void deleteCallLogByFilter(String s, String s1)
    {
        LiveDataStore.deleteCallLogsByField(s, s1);
    }

    /**
     * The row id is typed int, so ids outside int range cannot be passed through this method.
     */
    public static void deleteCallLogByRowId(int i)
    {
        LiveDataStore.deleteCallLogById(i);
    }

    private static void deleteChannelComments(String s)
    {
        LiveDataStore.deleteChannelRatingComments(s);
    }

    private static void deleteChannelSubscribers(String s)
    {
        LiveDataStore.deleteChannelSubscribers(s);
    }

    public static void deleteCustomNotificationSettingByFilter(String s, String s1)
    {
        LiveDataStore.deleteByColumnValue(s, s1);
    }

    public static void deleteGroup(String s)
    {
        LiveDataStore.deleteGroup(s);
    }

    public static void deleteGroupContacts(String s)
    {
        LiveDataStore.deleteGroupContacts(s);
    }

    private static void deletesettings()
    {
        LiveDataStore.deleteAllSettings();
    }

    private static Cursor getAllComments(String s)
    {
        return LiveDataStore.queryCommentsByChannel(s);
    }

    private static Cursor getAllSearchChannels()
    {
        return LiveDataStore.getAllChannelRows();
    }

    private static Cursor getAllStreamViewersOfAStream(String s)
    {
        return LiveDataStore.getStreamViewers(s);
    }

    private static Cursor getAllSubscribers(String s)
    {
        return LiveDataStore.querySubscriber(s);
    }

    /**
     * The boolean passes through unchanged to queryAppContacts; getContactsCursor and
     * getContactsAndGroupsCursor take a flag the same way, and their search variants put a search
     * string before it.
     */
    public static Cursor getAppContactsCursor(boolean flag)
    {
        return LiveDataStore.queryAppContacts(flag);
    }

    public static Cursor getArchivedChatCursorGroupedByRemoteId()
    {
        return LiveDataStore.getArchivedConversations();
    }

    public static Cursor getBlockedNumbersCursor()
    {
        return LiveDataStore.getAllLiveRecords();
    }

    public static Cursor getBlockedNumbersCursorByFilter(String s, String s1)
    {
        return LiveDataStore.getRowsWhereEqualsN(s, s1);
    }

    public static Cursor getCallLogCursor()
    {
        return LiveDataStore.getCallLogs();
    }

    public static Cursor getCallLogCursorByTwoFilters(String s, String s1, String s2, String s3)
    {
        return LiveDataStore.getCallLogs(s, s1, s2, s3);
    }

    public static Cursor getCallLogCursorEitherByTwofilters(String s, String s1, String s2, String s3)
    {
        return LiveDataStore.searchCallLogs(s, s1, s2, s3);
    }

    public static Cursor getCallLogCursorForCallcostbyNumber(String s)
    {
        return LiveDataStore.getOutgoingPstnCalls(s);
    }

    public static Cursor getCallLogCursorGroupedByNumber()
    {
        return LiveDataStore.queryRecentCallLogs();
    }

    public static Cursor getCallLogCursorGroupedByNumberAndDate()
    {
        return LiveDataStore.getGroupedCallLogs();
    }

    public static Cursor getCallLogCursorGroupedByNumberAndDirection()
    {
        return LiveDataStore.queryCallLogGroups();
    }

    public static Cursor getCallLogCursorGroupedByNumberAndSearch(String s, String s1)
    {
        return LiveDataStore.getCallLogs(s, s1);
    }

    private static Cursor getChannelAdminsCursorFilteredbyChannelidAndUserid(String s, String s1)
    {
        return LiveDataStore.queryChannelAdmin(s, s1);
    }

    private static Cursor getChannelByChannelId(String s)
    {
        return LiveDataStore.queryChannel(s);
    }

    public static Cursor getChatCursor()
    {
        return LiveDataStore.queryAllChats();
    }

    public static Cursor getChatCursorFilteredByNumberAndUnreadMessages(String s)
    {
        return LiveDataStore.queryActiveChatsByGroupingId(s);
    }

    public static Cursor getChatCursorForPendingDownloads()
    {
        // The four chat kinds are passed as enum ordinal() values, which are positions in the
        // IamLiveProto.chatType declaration, not protobuf field numbers. Reordering that enum
        // would change the integers received by all three pending-transfer queries, which get the
        // same four kinds in the same order.
        return LiveDataStore.getAutoTransferMessages(IamLiveProto.chatType.E_IMAGE.ordinal(), IamLiveProto.chatType.E_VIDEO.ordinal(), IamLiveProto.chatType.E_DOCUMENT.ordinal(), IamLiveProto.chatType.E_AUDIO.ordinal());
    }

    public static Cursor getChatCursorForPendingUPnDownloads()
    {
        // Same four ordinals in the same order as the download and upload variants, sent to
        // queryPendingFileTransfers.
        return LiveDataStore.queryPendingFileTransfers(IamLiveProto.chatType.E_IMAGE.ordinal(), IamLiveProto.chatType.E_VIDEO.ordinal(), IamLiveProto.chatType.E_DOCUMENT.ordinal(), IamLiveProto.chatType.E_AUDIO.ordinal());
    }

    public static Cursor getChatCursorForPendingUploads()
    {
        return LiveDataStore.getAutoSendFiles(IamLiveProto.chatType.E_IMAGE.ordinal(), IamLiveProto.chatType.E_VIDEO.ordinal(), IamLiveProto.chatType.E_DOCUMENT.ordinal(), IamLiveProto.chatType.E_AUDIO.ordinal());
    }

    public static Cursor getChatCursorForUnreadMessages()
    {
        return LiveDataStore.queryUnexpiredChats();
    }

    public static Cursor getChatCursorGroupByNumberAndUnreadMessages()
    {
        return LiveDataStore.queryRecentConversations();
    }

    public static Cursor getChatCursorGroupedByRemoteId()
    {
        return LiveDataStore.getActiveConversations();
    }

    public static Cursor getChatEditHistoryCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryByField(s, s1);
    }

    public static Cursor getContactCursorByNumber(String s)
    {
        return LiveDataStore.queryContactByNumber(s);
    }

    public static Cursor getContactsAndGroupsCursor(boolean flag)
    {
        return LiveDataStore.getContactGroups(flag);
    }

    public static Cursor getContactsAndGroupsCursorbyFrequency()
    {
        return LiveDataStore.queryContactGroups();
    }

    public static Cursor getContactsCursor(boolean flag)
    {
        return LiveDataStore.queryContactsSorted(flag);
    }

    public static Cursor getContactsCursorGroupBy(String s)
    {
        return LiveDataStore.groupContactsBy(s);
    }

    public static Cursor getCustomNotificationSettingCursor()
    {
        return LiveDataStore.queryCustomNotifications();
    }

    public static Cursor getCustomnotificationSettingCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryWhereColumnEquals(s, s1);
    }

    public static Cursor getCustomnotificationSettingCursorByTwoFilters(String s, String s1, String s2, String s3)
    {
        return LiveDataStore.queryByTwoFields(s, s1, s2, s3);
    }

    public static Cursor getFavouriteContactsCursor()
    {
        return LiveDataStore.getFavoriteContacts();
    }

    /**
     * Reads one column from the first settings row. The key passed here, including its "setings_"
     * prefix, must match the stored column name exactly; getLoginID and getPassword follow the
     * same pattern with their own keys.
     */
    public static String getFcmID()
    {
        return LiveDataStore.readFirstRowField("setings_fcmid");
    }

    public static Cursor getGroupChatMessageInfoCursor()
    {
        return LiveDataStore.getGroupChats();
    }

    public static Cursor getGroupChatMessageInfoCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryGroupChatsOrdered(s, s1);
    }

    /**
     * The flag passes through to queryGroupContactsByKey; the search variant below takes the same
     * two keys and flag with a search string added as the third argument.
     */
    public static Cursor getGroupContactsCursorByFilter(String s, String s1, boolean flag)
    {
        return LiveDataStore.queryGroupContactsByKey(s, s1, flag);
    }

    public static Cursor getGroupContactsCursorByFilterAndSearch(String s, String s1, String s2, boolean flag)
    {
        return LiveDataStore.queryGroupContactsSearch(s, s1, s2, flag);
    }

    public static Cursor getGroupContactsCursorFilteredByGroupIdandNumber(String s, String s1)
    {
        return LiveDataStore.queryGroupContact(s, s1);
    }

    public static Cursor getGroupsCursor()
    {
        return LiveDataStore.getAllGroups();
    }

    public static Cursor getGroupsCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryConversationsByField(s, s1);
    }

    public static Cursor getGroupsCursorCommonwithUser(String s)
    {
        return LiveDataStore.getGroupsForContact(s);
    }

    /**
     * Returns the Bitmap from getImageBitmap as is. getImageFilePath and getImageThumbnailFilePath
     * below take the same single image key, which CSGroups supplies from a group's
     * group_profile_pic column.
     */
    public static Bitmap getImageBitmap(String s)
    {
        return LiveDataStore.getImageBitmap(s);
    }

    public static String getImageFilePath(String s)
    {
        return LiveDataStore.getImageFilePath(s);
    }

    public static String getImageThumbnailFilePath(String s)
    {
        return LiveDataStore.getImageThumbnailPath(s);
    }

    public static Cursor getImagesCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryRowsByField(s, s1);
    }

    public static String getLoginID()
    {
        return LiveDataStore.readFirstRowField("setings_phoneNumber");
    }

    /**
     * Returns true only when the stored status is exactly "1". While AppState.disconnected is
     * set, the stored value is ignored and false is returned. On every such call "0" is also
     * written back, so later reads see logged out even after the flag clears. Callers such as
     * CSGroups treat this as a plain read, so that write is a side effect of each check.
     */
    public static boolean getLoginstatus()
    {
        // The read and the comparison happen before the disconnected check, so a store read is
        // made on both branches even when its result is then dropped.
        String s = LiveDataStore.readFirstRowField("setings_loginstatus");
        boolean flag = s.equals("1");
        if(AppState.disconnected)
        {
            LiveDataStore.updateSetting("setings_loginstatus", "0");
            return false;
        } else
        {
            return flag;
        }
    }

    /**
     * Mute-setting lookups filter by an int value, unlike the String-valued lookup for muted users
     * and groups further down.
     */
    public static Cursor getMuteSettingsCursorbyFilter(String s, int i)
    {
        return LiveDataStore.queryRowsByIntColumn(s, i);
    }

    public static Cursor getMuteSettingsCursorbyTwoFilters(String s, String s1, String s2, int i)
    {
        return LiveDataStore.queryByTwoColumns(s, s1, s2, i);
    }

    public static Cursor getMutedUsersandGroupsCursor()
    {
        return LiveDataStore.queryAllRows();
    }

    public static Cursor getMutedUsersandGroupsCursorByFilter(String s, String s1)
    {
        return LiveDataStore.getChatRowsWhereEquals(s, s1);
    }

    public static String getPassword()
    {
        return LiveDataStore.readFirstRowField("setings_randomid");
    }

    public static Cursor getProfileCursorByFilter(String s, String s1)
    {
        return LiveDataStore.queryTableByColumn(s, s1);
    }

    public static Cursor getSearchAppContactsCursor(String s)
    {
        return LiveDataStore.searchAppContacts(s);
    }

    private static Cursor getSearchChannelByChannelId(String s)
    {
        return LiveDataStore.querySearchedChannel(s);
    }

    public static Cursor getSearchContactsAndGroupsCursor(String s, boolean flag)
    {
        return LiveDataStore.searchContactGroups(s, flag);
    }

    public static Cursor getSearchContactsCursor(String s, boolean flag)
    {
        return LiveDataStore.searchContacts(s, flag);
    }

    public static Cursor getSearchContactsCursorGroupBy(String s, String s1)
    {
        return LiveDataStore.searchContacts(s, s1);
    }

    public static Cursor getSearchFavouritesContactsCursor(String s)
    {
        return LiveDataStore.searchFavoriteContacts(s);
    }

    public static Cursor getSearchFavouritesContactsCursorGroupBy(String s, String s1)
    {
        return LiveDataStore.searchFavoriteContacts(s, s1);
    }

    public static Cursor getSearchGroupsCursor(String s)
    {
        return LiveDataStore.searchGroups(s);
    }

    public static Cursor getSearchInAllChatsCursor(String s)
    {
        return LiveDataStore.searchChats(s);
    }

    public static Cursor getSearchInAllSmssCursor(String s)
    {
        return LiveDataStore.searchSms(s);
    }

    public static Cursor getSearchInAllSmssCursorGroupedbyNumber(String s)
    {
        return LiveDataStore.searchSmsGroupedByNumber(s);
    }

    public static Cursor getSearchInCalllogNamesCursor(String s)
    {
        return LiveDataStore.searchCallLogs(s);
    }

    public static Cursor getSearchInChatMessagesCursor(String s)
    {
        return LiveDataStore.searchConversations(s);
    }

    public static Cursor getSearchInChatNamesCursor(String s)
    {
        return LiveDataStore.searchChatNames(s);
    }

    public static Cursor getSearchInChatNamesnMessagesCursor(String s)
    {
        return LiveDataStore.searchChatNamesAndMessages(s);
    }

    public static Cursor getSearchInChatNamesnMessagesCursorByMessageType(String s, int i)
    {
        return LiveDataStore.searchChats(s, i);
    }

    public static Cursor getSearchInSingleChatCursor(String s, String s1, int i)
    {
        return LiveDataStore.searchChatsByType(s, s1, i);
    }

    public static Cursor getSearchInSingleSmsCursor(String s, String s1)
    {
        return LiveDataStore.searchSmsByNumberAndText(s, s1);
    }

    public static Cursor getSearchInSmsMessagesCursorGroupedbyNumber(String s)
    {
        return LiveDataStore.searchSmsMessagesGroupedByNumber(s);
    }

    public static Cursor getSearchInSmsNamesCursorGroupedbyNumebr(String s)
    {
        return LiveDataStore.searchSmsByDestination(s);
    }

    public static Cursor getSelfProfileCursor()
    {
        return LiveDataStore.getMyProfile();
    }

    private static String getSetting(String s)
    {
        return LiveDataStore.readFirstRowField(s);
    }

    public static boolean getSignUpstatus()
    {
        // Only the exact string "1" counts as signed up; values such as "true", " 1" or "2" all
        // give false.
        String s = LiveDataStore.readFirstRowField("setings_isalreadysignedup");
        return s.equals("1");
    }

    public static Cursor getSmsCursor()
    {
        return LiveDataStore.queryAllSmsOrdered();
    }

    public static Cursor getSmsCursorByTwoFilters(String s, String s1, String s2, String s3)
    {
        return LiveDataStore.querySmsByTwoColumns(s, s1, s2, s3);
    }

    public static Cursor getSmsCursorFilteredByNumberAndUnreadMessages(String s)
    {
        return LiveDataStore.querySmsByDestinationNumber(s);
    }

    public static Cursor getSmsCursorForUnreadMessages()
    {
        return LiveDataStore.queryUnreadSms();
    }

    public static Cursor getSmsCursorGroupedByDestinationnumber()
    {
        return LiveDataStore.queryLatestSmsPerDestination();
    }

    private static boolean getUINotificationsMuteStatus()
    {
        // Compares the stored int with 1, so 0 and any other value, such as 2, read as not muted.
        return LiveDataStore.getIntColumn("uisetings_muteallnotifications") == 1;
    }

    public static void insertcALLLOG(String s, String s1, String s2, long l, String s3, String s4, String s5, String s6)
    {
        // insertCallLog gets the first seven arguments. The location s6 is not part of the insert
        // and is written by the following update, which finds the row through s5 in the slot that
        // updateCallLogbyCallidAndFilter fills with its first argument.
        LiveDataStore.insertCallLog(s, s1, s2, l, s3, s4, s5);
        // Must run after the insert, because until that row exists there is nothing for this
        // update to match by s5.
        LiveDataStore.updateCallLogField(s5, "callog_caller_location", s6);
    }

    public static boolean isAppContactCached(String s)
    {
        return LiveDataStore.isContactCached(s);
    }

    public static void moveFavouriteContactSortOrder(String s, String s1)
    {
        LiveDataStore.updateCustomSortOrder(s, s1);
    }

    private static void muteAllUINotifications(boolean flag)
    {
        // Settings are cleared first and then one set of nine identical flags is saved, so after
        // this call every mute value is 1 or every one is 0, never a mix.
        LiveDataStore.clearSettings();
        if(flag)
            LiveDataStore.saveMuteSettings(1, 1, 1, 1, 1, 1, 1, 1, 1);
        else
            LiveDataStore.saveMuteSettings(0, 0, 0, 0, 0, 0, 0, 0, 0);
    }

    /**
     * The boolean passes straight through, so muting and unmuting both go to setNumberMuted with
     * the same string.
     */
    public static void muteUserOrGroup(String s, boolean flag)
    {
        LiveDataStore.setNumberMuted(s, flag);
    }

    public static void removeImagesCursorByFilter(String s, String s1)
    {
        LiveDataStore.deleteImageInfo(s, s1);
    }

    public static void updateCallLogCursorByFilter(String s, String s1, String s2, String s3)
    {
        LiveDataStore.updateWhereEquals(s, s1, s2, s3);
    }

    public static void updateCallLogCursorBycallIdandFilter(String s, String s1, String s2)
    {
        LiveDataStore.updateCallLogField(s, s1, s2);
    }

    /**
     * Deprecated, so compiling a call to it draws a warning. It forwards only a column name and an
     * int to updateAllChatsField, with no row filter argument.
     */
    @Deprecated
    public static void updateChatMessagebyFilter(String s, int i)
    {
        LiveDataStore.updateAllChatsField(s, i);
    }

    /**
     * Arguments keep the order given; updateRowField decides which pair is the match and which is
     * the new value, and the two-filter variant below does the same with six strings.
     */
    public static void updateCustomNotificationSettingByFilter(String s, String s1, String s2, String s3)
    {
        LiveDataStore.updateRowField(s, s1, s2, s3);
    }

    public static void updateCustomNotificationSettingByTwoFilters(String s, String s1, String s2, String s3, String s4, 
            String s5)
    {
        LiveDataStore.updateWhereTwoColumns(s, s1, s2, s3, s4, s5);
    }

    public static void updateGroupByFilter(String s, String s1, String s2)
    {
        LiveDataStore.updateGroupField(s, s1, s2);
    }

    private static void updateSetting(String s, String s1)
    {
        LiveDataStore.updateSetting(s, s1);
    }
}
