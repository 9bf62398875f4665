package com.ca.wrapper;

import android.database.Cursor;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;

import com.ca.Utils.CSConstants;

import app.chat.LiveDataStore;

import java.io.File;
import java.util.ArrayList;

import app.state.AppState;

import org.json.JSONObject;

/**
 * Every getter in this class returns a cursor that the caller owns and must close.
 */
public class CSStatus {

    /**
     * Get latest status chats
     *
     * @param istotalorbylimit whether to return all status chats or a limited list
     *
     * @return status cursor
     */
    public static Cursor getStatusChatCursor(boolean istotalorbylimit) {
        return LiveDataStore.getConversationList(istotalorbylimit);
    }

    /**
     * Get latest status chats filtered by a column value
     *
     * @param columnname status table column name
     *
     * @param value column value
     *
     * @return status cursor
     */
    public static Cursor getStatusChatCursorbyfilter(String columnname, String value) {

        return LiveDataStore.queryRecentStatuses(columnname, value);
    }

    public static Cursor getStatusChatCursorforlocalunreadmessagesbyfilter(String columnname,
                                                                           String value) {

        return LiveDataStore.queryStatusesFiltered(columnname, value);
    }

    /**
     * Get message info status cursor
     *
     * @return message info cursor
     */
    public static Cursor getStatusChatMessageInfoCursorByTwoFilter(String messageKey,
                                                                   String groupType, String dontShowStatusTxt,
                                                                   int notifybyContactJid) {

        return LiveDataStore.getGroupChatsExcluding(messageKey, groupType, dontShowStatusTxt, notifybyContactJid);
    }

    /**
     * Get status contacts cursor
     *
     * @return contacts cursor
     */
    public static Cursor getStatusContactCursor() {

        return LiveDataStore.queryAppContactsByColumn("contact_isstatus_contact", 1);
    }

    /**
     * Get except contacts cursor from contacts
     *
     * @return contacts cursor
     */
    public static Cursor getStatusExceptContactsCursor() {

        return LiveDataStore.queryAppContactsByColumn("contact_previous_status_except_list", 1);
    }

    /**
     * Get selected list cursor from contacts
     *
     * @return contacts cursor
     */
    public static Cursor getStatusSelectedContactCursor() {

        return LiveDataStore.queryAppContactsByColumn("contact_previous_status_selected_list", 1);
    }

    /**
     * Create a status
     *
     * @param statusContent Either Text/File path
     *
     * @param statusCaption Caption message
     * @param statusType    Status type (text, photo or video)
     * @param statusParam1  Another app param
     * @param statusParam2  Another app param
     * @return false if a photo or video file does not exist
     */
    public boolean createStatus(String statusContent, String statusCaption, CSConstants.STATUSTYPE statusType,
                                String statusParam1, String statusParam2) {
        try {

            // Only photo and video statuses name a file, so only they are checked. Text content is
            // sent as given. Comparing ordinals gives the same result as comparing the constants.
            if (statusType.ordinal() == CSConstants.STATUSTYPE.PHOTO.ordinal() || statusType.ordinal() == CSConstants.STATUSTYPE.VIDEO.ordinal()) {
                File statusfile = new File(statusContent);
                if (!statusfile.exists()) {
                    AppState.logger.info("Status invalid file path:" + statusContent);

                    return false;
                }

            }

            JSONObject statusJson = new JSONObject();
            statusJson.put("messageorfilepath", statusContent);
            statusJson.put("caption", statusCaption);
            // The type is sent as its ordinal, so reordering STATUSTYPE changes the value sent for
            // existing types.
            statusJson.put("statustype", statusType.ordinal());
            statusJson.put("appparam1", statusParam1);
            statusJson.put("appparam2", statusParam2);


            // A null account throws here and ends in the catch below without sending.
            String groupType = "status_" + AppState.account.getUserId();

            int transferFlag = 2;

            new ChatRequestSender().createGroup(groupType, statusJson.toString(), "", transferFlag);

        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        // An exception above is printed and the method returns false. False also comes from a
        // missing photo or video file.
        return true;
    }

    /**
     * Delete status messages matching the given column value
     *
     * @param columnname Status table column name
     * @param value      Column value
     * @param isTocancelDownload True to cancel a running download
     * @param isTodeleteLocalFile True to delete the local file
     * @return true on success
     */
    public boolean deleteStatusMessagebyfilter(String columnname, String value, boolean isTocancelDownload,
                                               boolean isTodeleteLocalFile) {
        try {

            // Any exception from the delete returns false rather than propagating.
            return new ConnectClient().deleteChatsByFilter(columnname, value, isTocancelDownload, isTodeleteLocalFile);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Get status privacy
     *
     * @return stored 0 - all contacts
     * 1 - contacts except
     * 2 - contacts selected
     */
    public CSConstants.STATUSPRIVACY getStatusPrivacy() {
        try {
            // The setting is read up to three times. Values 0, 1 and 2 match the ordinals that
            // setStatusPrivacy writes, so that enum order must hold. Any other value, or a failed
            // read, falls back to ALLAPPCONTACTS.
            if (LiveDataStore.getIntColumn2("setings_statusprivacy") == 0) {

                return CSConstants.STATUSPRIVACY.ALLAPPCONTACTS;
            } else if (LiveDataStore.getIntColumn2("setings_statusprivacy") == 1) {

                return CSConstants.STATUSPRIVACY.ALLAPPCONTACTSEXCEPT;
            } else if (LiveDataStore.getIntColumn2("setings_statusprivacy") == 2) {

                return CSConstants.STATUSPRIVACY.SELECTEDAPPCONTACTS;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return CSConstants.STATUSPRIVACY.ALLAPPCONTACTS;
    }

    /**
     * Set status privacy
     *
     * @param statusPrivacy -  CSConstants.STATUSPRIVACY
     *
     * @param allContacts   -  List of contacts in string format
     * @return true on success
     */
    public boolean setStatusPrivacy(CSConstants.STATUSPRIVACY statusPrivacy, ArrayList<String> allContacts) {
        try {
            // A null privacy throws on the switch and returns false. The settings column is
            // written before the contact rows, so a failure part way leaves the new setting with
            // partly updated contacts.
            switch (statusPrivacy) {
                case ALLAPPCONTACTS:
                    // allContacts is ignored here, and the previous except and selected flags are
                    // left as they were.
                    LiveDataStore.updateSettingsColumn("setings_statusprivacy", CSConstants.STATUSPRIVACY.ALLAPPCONTACTS.ordinal());

                    LiveDataStore.updateAppContactFlag("contact_isstatus_contact", 1);
                    break;
                case ALLAPPCONTACTSEXCEPT:
                    LiveDataStore.updateSettingsColumn("setings_statusprivacy", CSConstants.STATUSPRIVACY.ALLAPPCONTACTSEXCEPT.ordinal());

                    // all contacts see the status, then the given ones are excluded
                    LiveDataStore.updateAppContactFlag("contact_isstatus_contact", 1);
                    // The bulk updates run before the loop so the per-contact values it writes are
                    // the ones that remain. A null list throws in the loop after the bulk updates
                    // have run. An empty list leaves every contact seeing the status.
                    LiveDataStore.updateAppContactField("contact_previous_status_except_list", 1, "contact_previous_status_except_list", 0);

                    for (String participantJid : allContacts) {
                        LiveDataStore.updateContactIntField(participantJid, "contact_isstatus_contact", 0);
                        LiveDataStore.updateContactIntField(participantJid, "contact_previous_status_except_list", 1);
                    }
                    break;
                case SELECTEDAPPCONTACTS:
                    LiveDataStore.updateSettingsColumn("setings_statusprivacy", CSConstants.STATUSPRIVACY.SELECTEDAPPCONTACTS.ordinal());

                    // no contact sees the status, then the given ones are included
                    LiveDataStore.updateAppContactFlag("contact_isstatus_contact", 0);
                    // An empty list leaves no contact seeing the status.
                    LiveDataStore.updateAppContactField("contact_previous_status_selected_list", 1, "contact_previous_status_selected_list", 0);

                    for (String participantJid : allContacts) {
                        LiveDataStore.updateContactIntField(participantJid, "contact_isstatus_contact", 1);
                        LiveDataStore.updateContactIntField(participantJid, "contact_previous_status_selected_list", 1);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }

        return true;
    }
}
