/*
 * Checks the store behind the client layer: default settings and how a write and a reset change
 * them, the grouped and filtered cursors the screens read for chats, SMS and the call log, and
 * contact grouping and search. Each test first runs Host.start() through @Before. Rows are written
 * with LiveDataStore and CSDataProvider and read back through the screens' query methods. rows()
 * flattens each cursor to "key:value" strings, so grouping and order can be compared as lists.
 */
package app.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.ca.Utils.CSConstants;
import com.ca.dao.CSContact;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the client layer's store that the screens and jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataStoreTest {

    @Before
    public void ownDatabase() {
        Host.start();
    }

    @Test
    public void settingsStartAtTheirDefaultsAndKeepWhatIsWritten() {
        CSClient client = new CSClient();
        CSChat chat = new CSChat();
        assertEquals("localhost", LiveDataStore.readFirstRowField("setings_server"));
        assertEquals(9443, LiveDataStore.getIntColumn2("setings_serverport"));
        assertEquals(CSConstants.FT_SERVER_TYPE.AWS, client.getFTServerType());
        assertTrue(client.isGroupActivityinChatEnabled());
        assertEquals(1, chat.getUserChatPrivacy(CSConstants.CSCHAT_PRIVACY_CONTROL_KEYS.READRECEIPTS));
        assertEquals(CSConstants.CHATFTDOWNLOADPREFNW.ALL, chat.getPreferredNWToDownloadFilesInChat());
        assertFalse(CSDataProvider.getLoginstatus());

        // an empty value in the seed keeps the default; the values written are read back
        LiveDataStore.saveAccountSettings(1, "", "", 0, "+15551000", "", "", "", "", "", "", "", "", "", 1, "", "", "", "", "", "");
        assertEquals("localhost", LiveDataStore.readFirstRowField("setings_server"));
        assertEquals("+15551000", CSDataProvider.getLoginID());
        assertEquals(CSConstants.FT_SERVER_TYPE.ONPREMISE, client.getFTServerType());
        assertTrue(client.enableGroupActivityinChat(false));
        assertFalse(client.isGroupActivityinChatEnabled());
        assertTrue(chat.setPreferredNWToDownloadFilesInChat(CSConstants.CHATFTDOWNLOADPREFNW.WIFI));
        assertEquals(CSConstants.CHATFTDOWNLOADPREFNW.WIFI, chat.getPreferredNWToDownloadFilesInChat());

        // a reset (logout) goes back to the defaults
        assertTrue(client.reset());
        // The login id comes back as an empty string, and the group-activity flag set false above
        // reads true again.
        assertEquals("", CSDataProvider.getLoginID());
        assertTrue(client.isGroupActivityinChatEnabled());
    }

    @Test
    public void chatSmsAndCallLogRowsAreReadBackByTheScreensQueries() {
        // Times start a minute in the past and step by whole seconds, so the order of rows depends
        // only on these offsets.
        long t = System.currentTimeMillis() - 60000;
        chat("c1", "+15551001", "see you", t, CSConstants.MESSAGE_READ, 1);
        chat("c2", "+15551002", "hello?", t + 1000, CSConstants.MESSAGE_RECEIVED, 0);
        chat("c3", "+15551001", "on my way", t + 2000, CSConstants.MESSAGE_RECEIVED, 0);
        // Grouping by remote number keeps the newest message per number (c3 over c1) and orders
        // groups newest first: c3 at t+2000 before c2 at t+1000.
        assertEquals(List.of("+15551001:on my way", "+15551002:hello?"),
                rows(CSDataProvider.getChatCursorGroupedByRemoteId(), "chatgroupingidentifier", "message"));
        // Only received unread rows count; c1 is read and was sent by this user, so only c3 comes
        // back.
        assertEquals(List.of("+15551001:on my way"),
                rows(CSDataProvider.getChatCursorFilteredByNumberAndUnreadMessages("+15551001"), "destination_number", "message"));

        LiveDataStore.insertSms("s1", "running late", "+15551001", t, CSConstants.SMS_SENT, 1, 0, "", "", "Bob", 0, 0, 0, 0, "");
        LiveDataStore.insertSms("s2", "no problem", "+15551001", t + 3000, CSConstants.SMS_RECEIVED, 0, 0, "", "", "Bob", 0, 0, 0, 0, "");
        LiveDataStore.insertSms("s3", "call me", "+15551002", t + 1000, CSConstants.SMS_RECEIVED, 0, 0, "", "", "Carol", 0, 0, 0, 0, "");
        // The same newest-per-number rule for SMS: s2 at t+3000 wins over s1, and its group comes
        // before s3's at t+1000.
        assertEquals(List.of("+15551001:no problem", "+15551002:call me"),
                rows(CSDataProvider.getSmsCursorGroupedByDestinationnumber(), "sms_destination_number", "sms_message"));
        assertEquals(List.of("+15551001:no problem"),
                rows(CSDataProvider.getSmsCursorFilteredByNumberAndUnreadMessages("+15551001"), "sms_destination_number", "sms_message"));
        // The two received SMS, s2 and s3, count as unread; s1 was sent.
        assertEquals(2, rows(CSDataProvider.getSmsCursorForUnreadMessages(), "sms_id", "sms_id").size());
        // Search matches message text, so "late" finds only s1.
        assertEquals(List.of("+15551001:running late"),
                rows(CSDataProvider.getSearchInAllSmssCursorGroupedbyNumber("late"), "sms_destination_number", "sms_message"));

        CSDataProvider.insertcALLLOG("Bob", "+15551001", "OUTGOING", t, "30", "0.10", "call-1", "");
        CSDataProvider.insertcALLLOG("Carol", "+15551002", "MISSED AUDIO CALL", t + 1000, "0", "", "call-2", "");
        CSDataProvider.insertcALLLOG("Bob", "+15551001", "INCOMING", t + 2000, "12", "", "call-3", "");
        // The call log groups the same way: call-3 is the latest row for its number, and its group
        // sorts before call-2's.
        assertEquals(List.of("+15551001:INCOMING", "+15551002:MISSED AUDIO CALL"),
                rows(CSDataProvider.getCallLogCursorGroupedByNumber(), "calllog_number", "calllog_dir"));
    }

    @Test
    public void contactsAreGroupedByNameAndSearched() {
        CSClient client = new CSClient();
        ArrayList<CSContact> contacts = new ArrayList<>();
        contacts.add(new CSContact("Bob", "+15551001", 0, "1", false, "", 0, "mobile"));
        contacts.add(new CSContact("Bob", "+15551011", 0, "1", false, "", 0, "work"));
        contacts.add(new CSContact("alice", "+15551003", 0, "2", false, "", 0, "mobile"));
        contacts.add(new CSContact("Carol", "+15551002", 0, "3", true, "", 0, "home"));
        assertTrue(client.addContacts(contacts));
        // Adding the same list twice must not duplicate rows: four contacts, not eight.
        assertTrue(client.addContacts(contacts));
        assertEquals(4, rows(CSDataProvider.getContactsCursor(true), "contact_number", "contact_name").size());

        // Grouping by name folds Bob's two numbers into one entry and sorts without regard to
        // case, which is why lower-case "alice" comes first.
        assertEquals(List.of("alice", "Bob", "Carol"), names(CSDataProvider.getContactsCursorGroupBy("contact_name")));
        assertEquals(List.of("Carol"), names(CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1)));
        // Search matches a substring of a number (1011 is part of Bob's work number) and a name
        // without regard to case ("car" finds Carol).
        assertEquals(List.of("Bob"), names(CSDataProvider.getSearchContactsCursorGroupBy("1011", "contact_name")));
        assertEquals(List.of("Carol"), names(CSDataProvider.getSearchContactsCursorGroupBy("car", "contact_name")));
        // Favourite search finds nothing until Bob's first number is marked favourite below.
        assertEquals(List.of(), names(CSDataProvider.getSearchFavouritesContactsCursorGroupBy("bo", "contact_name")));
        assertTrue(client.setContactasFavourite("+15551001", true));
        assertEquals(List.of("Bob"), names(CSDataProvider.getSearchFavouritesContactsCursorGroupBy("bo", "contact_name")));
    }

    /**
     * Saves a chat row in which only the id, text, time, status, sender flag and remote number
     * vary; every other argument is fixed.
     */
    private static void chat(String id, String number, String text, long time, int status, int isSender) {
        LiveDataStore.saveChatMessage(id, text, time, status, isSender, 0, number, "", 1, "", "", "", "", 0L, false, "", "", "", false);
    }

    /** "key:value" of each row, in the cursor's order. */
    private static List<String> rows(Cursor c, String key, String value) {
        List<String> list = new ArrayList<>();
        while (c.moveToNext()) {
            // When key and value name the same column only that value is listed, which names()
            // relies on.
            list.add(key.equals(value) ? c.getString(c.getColumnIndexOrThrow(key))
                    : c.getString(c.getColumnIndexOrThrow(key)) + ":" + c.getString(c.getColumnIndexOrThrow(value)));
        }
        // The cursor is closed here, so callers must not use it afterwards.
        c.close();
        return list;
    }

    private static List<String> names(Cursor c) {
        return rows(c, "contact_name", "contact_name");
    }
}
