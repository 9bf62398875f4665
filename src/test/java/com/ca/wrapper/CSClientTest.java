/*
 * Tests drive CSClient through contacts, profile, blocking, password, server details, mute
 * settings and file logging, and drive CSCustomApis through its URL table and promotional
 * messages. Most tests sign alice in through Host and use a PeerDevice for bob to watch what the
 * server relays or refuses. One test first creates its own account in the RestServer data and
 * later points the client at the MessagingServer port. Results are checked through broadcasts
 * recorded before each call and through CSDataProvider and CSCustomApis cursors. The ALICE, BOB
 * and count helpers come from CSChatTest.
 */
package com.ca.wrapper;

import static com.ca.wrapper.CSChatTest.ALICE;
import static com.ca.wrapper.CSChatTest.BOB;
import static com.ca.wrapper.CSChatTest.count;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_PROFILE_CHANGED_REQ;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_SEND_CHAT_RES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import app.state.AppState;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.custom.CSCustomApis;
import com.ca.dao.CSContact;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonMessage.retCodes;
import com.calbelia.services.CACommonService;

import host.Host;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.messaging.MessagingServer;
import stubs.peer.PeerDevice;
import stubs.rest.RestServer;

/** Profile, contacts and account settings through CSClient; CSCustomApis' promotional messages and URL table. */
@RunWith(RobolectricTestRunner.class)
public class CSClientTest {

    @Test
    public void keepsProfileContactsAndBlocks() throws Exception {
        Host.signIn(ALICE, "alice123");
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        List<Intent> events = Host.record(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE, CSEvents.CSCLIENT_DELETECONTACT_RESPONSE,
                CSEvents.CSCLIENT_SETPROFILE_RESPONSE, CSEvents.CSCLIENT_GETPROFILE_RESPONSE, CSEvents.CSCLIENT_BLOCK_USER_RESPONSE,
                CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE, CSEvents.CSCHAT_CHATUPDATED);
        CSClient client = new CSClient();

        // bob is an app user, carol is not
        ArrayList<CSContact> contacts = new ArrayList<>();
        contacts.add(new CSContact("Bob", BOB, 0, "c-bob", false, "", 0, "mobile"));
        contacts.add(new CSContact("Carol", "+15550102", 0, "c-carol", false, "", 0, "home"));
        // addContacts triggers an is-app-contact lookup whose response marks each contact that is
        // an app user.
        assertTrue(client.addContacts(contacts));
        Host.waitForEvent(events, CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE, "RESULT", "success");
        assertEquals(1, count(CSDataProvider.getContactsCursorByFilter("isAppContact", "1")));
        // Only bob is flagged, so the first and only row of the isAppContact=1 cursor is his.
        assertEquals(BOB, field(CSDataProvider.getContactsCursorByFilter("isAppContact", "1"), "contact_number"));
        // Contacts are deleted by the identifier given as the fourth CSContact argument, not by
        // number.
        assertTrue(client.deleteContact("c-carol"));
        Host.waitForEvent(events, CSEvents.CSCLIENT_DELETECONTACT_RESPONSE, "RESULT", "success");
        assertEquals(0, count(CSDataProvider.getContactCursorByNumber("+15550102")));

        // her profile is kept here and told to bob, her contact; bob's is fetched
        client.setProfile("Alice A.", "Out walking", "");
        Host.waitForEvent(events, CSEvents.CSCLIENT_SETPROFILE_RESPONSE, "RESULT", "success");
        assertEquals("Out walking", field(CSDataProvider.getSelfProfileCursor(), "sPresenceStatusMsg"));
        // Bob is sent a profile-changed request carrying alice's number.
        assertNotNull(bob.waitFor(E_PROFILE_CHANGED_REQ, e -> ((IamLiveProto.profileReq) e.message).getSMobNu().equals(ALICE), 5000));
        assertTrue(client.getProfile(BOB));
        Host.waitForEvent(events, CSEvents.CSCLIENT_GETPROFILE_RESPONSE, "number", BOB);
        // The stored name is the one the profile fetch returned for bob, not the "Bob" given when
        // adding him as a contact.
        assertEquals("Bob Example", field(CSDataProvider.getProfileCursorByFilter("allsmobilenumber", BOB), "allsUserName"));

        // a blocked user's chat is refused by the server and never arrives
        assertTrue(client.blockUser(BOB));
        Host.waitForEvent(events, CSEvents.CSCLIENT_BLOCK_USER_RESPONSE, "number", BOB);
        assertEquals(BOB, field(CSDataProvider.getBlockedNumbersCursor(), "blocked_numbers"));
        String refused = bob.sendChat(ALICE, "let me in");
        // While alice blocks bob, the server answers his send with 403 Forbidden.
        assertEquals(retCodes.E_403_FORBIDDEN, bob.waitFor(E_SEND_CHAT_RES, e -> e.id.equals(refused), 5000).ret);
        assertTrue(client.unBlockUser(BOB));
        Host.waitForEvent(events, CSEvents.CSCLIENT_UNBLOCK_USER_RESPONSE, "number", BOB);
        assertEquals(0, count(CSDataProvider.getBlockedNumbersCursor()));
        String let = bob.sendChat(ALICE, "thanks");
        // Waiting for the chat sent after unblocking shows that chats flow again; the refused chat
        // is still absent afterwards.
        Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "chatid", let);
        assertEquals(0, count(CSDataProvider.getChatCursorByFilter("chat_id", refused)));
        bob.close();
    }

    @Test
    public void changesPasswordServerAndSettings() throws Exception {
        String number = "+15550170";
        // The account must exist in the REST data before signIn can use it.
        RestServer.data().putAccount(number, "first123");
        List<Intent> events = Host.record(CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE, CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE,
                CSEvents.CSCLIENT_LOGIN_RESPONSE);
        Host.signIn(number, "first123");
        CSClient client = new CSClient();

        // a wrong old password is refused here; the right one changes it for the next login
        assertFalse(client.updatePassword("wrong", "second12"));
        Host.waitForEvent(events, CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE, "RESULT", "success");
        // The list is cleared so the next wait cannot be satisfied by the event from the refused
        // attempt.
        events.clear();
        assertTrue(client.updatePassword("first123", "second12"));
        Host.waitForEvent(events, CSEvents.CSCLIENT_UPDATEPASSWORD_RESPONSE, "RESULT", "success");
        assertEquals("second12", CSDataProvider.getPassword());
        // A fresh connection that logs in with the old password is refused with 401, which shows
        // the change reached the server.
        PeerDevice other = new PeerDevice(number, "first123");
        other.connect();
        assertEquals(retCodes.E_401_UNAUTHORIZED, other.login());
        other.close();

        assertTrue(client.registerForPSTNCalls());
        Host.waitForEvent(events, CSEvents.CSCLIENT_PSTN_REGISTRATION_RESPONSE, "RESULT", "success");

        // the same server named anew: the client reconnects and signs in with the new password
        assertTrue(client.updateServerDetails("localhost", MessagingServer.port()));
        Host.waitForEvent(events, CSEvents.CSCLIENT_LOGIN_RESPONSE, "RESULT", "success");
        assertTrue(CSDataProvider.getLoginstatus());

        // The country code is joined to the digits of the local number with its punctuation
        // stripped: "+1" and "(650) 253-0000" give "+16502530000".
        assertEquals("+16502530000", client.getInternationalFormatNumber("+1", "(650) 253-0000"));
        assertTrue(client.setMuteSettings(BOB, "", CSConstants.CSCLIENT_MUTE_ACTION.E_CHAT, true, 0L, false));
        // Muting chats for bob stores a row whose mute column is 1.
        assertEquals(1, count(CSDataProvider.getMuteSettingsCursorbyTwoFilters("mute_notifications_remoteid", BOB, "mute_notifications_mute", 1)));
        assertTrue(client.setMuteAllNotifications(true));
        assertTrue(client.getMuteAllNotifications());

        assertTrue(client.startFileLogging("client.log", "logs", false));
        AppState.logger.info("written to the file log");
        assertTrue(client.stopFileLogging());
        // The log file is looked for directly under the app's external files directory, using the
        // first argument given to startFileLogging as its name.
        File log = new File(CACommonService.context.getExternalFilesDir(null), "client.log");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("written to the file log"));
    }

    @Test
    public void keepsPromotionalMessagesAndTheUrlTable() throws Exception {
        Host.signIn(ALICE, "alice123");
        Cursor urls = CSCustomApis.getallurls();
        boolean balance = false;
        while (urls.moveToNext()) {
            // The flag turns true once any row names url_balance and its URL starts with the
            // expected API prefix.
            balance |= urls.getString(urls.getColumnIndexOrThrow("urlname")).equals("url_balance")
                    && urls.getString(urls.getColumnIndexOrThrow("urlurl")).startsWith("http://api.example:9294/api/");
        }
        urls.close();
        assertTrue(balance);

        CSCustomApis apis = new CSCustomApis();
        apis.insertpromotionalnotification("p1", "Half price calls", "", "", "");
        apis.insertpromotionalnotification("p2", "Free minutes", "", "", "");
        Cursor first = CSCustomApis.getPromotionalMessageByFilter("promotionalmessageid", "p1");
        first.moveToNext();
        // The row id is needed because updating a promotional message goes by row id, not by
        // message id.
        String rowId = first.getString(first.getColumnIndexOrThrow("_id"));
        first.close();
        CSCustomApis.updatePromotionalMessageByFilterByRowId(rowId, "promotionalmessageread", "1");
        assertEquals(1, count(CSCustomApis.getPromotionalMessageByFilter("promotionalmessageread", "1")));
        // Position 0 is p1, the first message inserted, as the assertion below confirms.
        CSCustomApis.deletePromotionalMessageByPosition(0);
        assertEquals(0, count(CSCustomApis.getPromotionalMessageByFilter("promotionalmessageid", "p1")));
        CSCustomApis.deletePromotionalMessagebyfilter("promotionalmessageid", "p2");
        // With both messages deleted, the full promotional cursor is empty.
        assertEquals(0, count(apis.getPromotionalMessageCursor()));
    }

    /**
     * Returns the column of the first row, or null when the cursor is empty, and closes the cursor
     * either way.
     */
    private static String field(Cursor c, String column) {
        String value = c.moveToNext() ? c.getString(c.getColumnIndexOrThrow(column)) : null;
        c.close();
        return value;
    }
}
