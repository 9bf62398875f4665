/*
 * Tests drive CSChat, the app's chat API, against a second account on a PeerDevice and check three
 * things: what that device receives, what the app stores (read through CSDataProvider cursors) and
 * which events it broadcasts (collected by Host.record). Each test signs alice in through Host,
 * signs bob in on the PeerDevice, and starts recording events before making the CSChat calls whose
 * answers it waits for. Every wait has a timeout, so a message or event that never comes fails the
 * test instead of hanging it. The static helpers at the bottom close every cursor they read, and
 * the other test classes import them.
 */
package com.ca.wrapper;

import static com.calbelia.googleproto.IamLiveProto.msgType.E_CHAT_DELETE_REQ;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_CHAT_READ_REQ;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_IS_TYPING_REQ;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_SEND_CHAT_REQ;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import app.chat.LiveDataStore;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSChatContact;
import com.ca.dao.CSLocation;
import com.calbelia.googleproto.IamLiveProto;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.peer.PeerDevice;

/** Chat through CSChat between the app (alice) and the peer device (bob). */
@RunWith(RobolectricTestRunner.class)
public class CSChatTest {
    /**
     * Phone numbers of the two accounts, shared by the other test classes through static imports.
     */
    static final String ALICE = "+15550100";
    static final String BOB = "+15550101";

    @Test
    public void chatsWithAnotherUser() throws Exception {
        Host.signIn(ALICE, "alice123");
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        // Recording starts before any CSChat call, so the broadcasts those calls cause land in
        // this list for the waits below.
        List<Intent> events = Host.record(CSEvents.CSCHAT_CHATUPDATED, CSEvents.CSCHAT_ISTYPING, CSEvents.CSCHAT_GETPRESENCE_RESPONSE);
        CSChat chat = new CSChat();

        // a text: delivered by bob's phone, then read by bob
        assertTrue(chat.sendMessage(BOB, "hello bob", false, null, "#00aa00", "hi", null, false));
        // Waits up to 5000 ms for a send-chat request on bob's device whose text matches, and
        // returns that event with its chat id, text and decoded message.
        PeerDevice.Event text = bob.waitFor(E_SEND_CHAT_REQ, e -> e.text.equals("hello bob"), 5000);
        assertEquals("hello bob", text.text);
        // The sData field carries the fifth argument given to sendMessage, so the colour string
        // passed there travels unchanged to the peer.
        assertEquals("#00aa00", ((IamLiveProto.sendChatReq) text.message).getSData());
        // The status must first reach delivered and only then read, because waitForStatus compares
        // for equality with the current status; bob's read receipt is what moves it on.
        waitForStatus(text.id, CSConstants.MESSAGE_DELIVERED);
        bob.markChatRead(ALICE, text.id);
        waitForStatus(text.id, CSConstants.MESSAGE_READ);
        Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "chatid", text.id);

        // a contact card and a location each way
        assertTrue(chat.sendContact(BOB, new CSChatContact("Carol", list("+15550102"), list("mobile")), false, null, null, null, false));
        // Contact cards and locations are told apart on bob's side by chat type, not by text.
        PeerDevice.Event card = chatOfType(bob, IamLiveProto.chatType.E_CONTACT);
        assertTrue(chat.sendLocation(BOB, new CSLocation(51.5, -0.125, "Trafalgar Square"), false, null, null, null, false));
        PeerDevice.Event place = chatOfType(bob, IamLiveProto.chatType.E_LOCATION);
        // Bob sends back the same wire text he received, so the app must parse its own encoding of
        // the card and the place when they arrive.
        String cardId = bob.sendChat(ALICE, card.text, IamLiveProto.chatType.E_CONTACT);
        String placeId = bob.sendChat(ALICE, place.text, IamLiveProto.chatType.E_LOCATION);
        // Only the later send is waited for before both ids are looked up.
        Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "chatid", placeId);
        CSChatContact got = chat.getContactFromChatID(cardId);
        assertEquals("Carol", got.getName());
        assertEquals(list("+15550102"), got.getNumbers());
        CSLocation where = chat.getLocationFromChatID(placeId);
        // A delta of 0 makes this an exact comparison, so the latitude must survive the round trip
        // unchanged.
        assertEquals(51.5, where.getLat(), 0);
        assertEquals("Trafalgar Square", where.getAddress());

        // alice reads bob's card: bob is told it was delivered and read
        assertTrue(chat.sendReadReceipt(cardId));
        // Reading bob's card sends a chat-read request for that id to bob and sets the local row
        // to the read status.
        assertNotNull(bob.waitFor(E_CHAT_READ_REQ, e -> e.id.equals(cardId), 5000));
        waitForStatus(cardId, CSConstants.MESSAGE_READ);

        // typing, both ways, and presence
        chat.sendIsTyping(BOB, false, true);
        // The typing request bob receives carries the typing flag set.
        assertTrue(((IamLiveProto.isTypingReq) bob.waitFor(E_IS_TYPING_REQ, 5000).message).getBIsTyping());
        bob.sendTyping(ALICE, true);
        // The default of false makes a missing istyping extra fail the assertion, just as a false
        // value would.
        assertTrue(Host.waitForEvent(events, CSEvents.CSCHAT_ISTYPING, "destinationnumber", BOB).getBooleanExtra("istyping", false));
        assertTrue(chat.getPresence(list(BOB)));
        // The presence list holds one entry for the one number asked about.
        Intent presence = Host.waitForEvent(events, CSEvents.CSCHAT_GETPRESENCE_RESPONSE, "RESULT", "success");
        assertEquals(list("online"), presence.getStringArrayListExtra("presence"));
        bob.close();
    }

    @Test
    public void archivesPinsStarsAndDeletesAConversation() throws Exception {
        Host.signIn(ALICE, "alice123");
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        List<Intent> events = Host.record(CSEvents.CSCHAT_CHATUPDATED);
        // Two chats from bob; the test waits for the event of the second before going on.
        String kept = bob.sendChat(ALICE, "keep this");
        String dropped = bob.sendChat(ALICE, "drop this");
        Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "chatid", dropped);
        CSChat chat = new CSChat();
        // a chat to a number that is no user fails, and opens the newest conversation
        assertTrue(chat.sendMessage("+15550999", "anyone there?", false, null, null, null, null, false));
        Intent failed = Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "destinationnumber", "+15550999");
        assertEquals("failure", failed.getStringExtra("RESULT"));
        // The conversation list puts the newest conversation first, so the failed chat to the
        // unknown number sits at index 0.
        assertEquals("+15550999", conversations(CSDataProvider.getChatCursorGroupedByRemoteId()).get(0));

        assertTrue(chat.setChatasArchived(BOB, true));
        // Archiving moves bob's conversation from the main list to the archived list.
        assertTrue(conversations(CSDataProvider.getArchivedChatCursorGroupedByRemoteId()).contains(BOB));
        assertTrue(!conversations(CSDataProvider.getChatCursorGroupedByRemoteId()).contains(BOB));
        assertTrue(chat.setChatasArchived(BOB, false));
        assertTrue(chat.setChatasPinned(BOB, true));
        // Pinning lifts bob above the newer conversation with the unknown number.
        assertEquals(BOB, conversations(CSDataProvider.getChatCursorGroupedByRemoteId()).get(0));

        // deleting the conversation for both keeps the starred message here
        assertTrue(chat.starMessage(kept, true));
        // Deleting by grouping identifier removes bob's unstarred message here and sends bob a
        // delete request for it; the starred one stays, as the counts below check.
        assertTrue(chat.deleteChatMessagebyfilter("chatgroupingidentifier", BOB, true, false, false, false));
        assertNotNull(bob.waitFor(E_CHAT_DELETE_REQ, e -> e.id.equals(dropped), 5000));
        assertEquals(0, count(CSDataProvider.getChatCursorByFilter("chat_id", dropped)));
        assertEquals(1, count(CSDataProvider.getChatCursorByFilter("chat_id", kept)));
        bob.close();
    }

    @Test
    public void disappearingMessagesGoWhenDue() throws Exception {
        // before the housekeeping 7 s after the start: a chat with disappearing messages on, and
        // bob's message in it from yesterday, due now
        Host.start();
        LiveDataStore.setDisappearing(BOB, true, 0, CSConstants.CSCHAT_DISAPPEAR_TIME.ONE_DAY.ordinal());
        // 25 hours ago is 1 hour past the one-day limit, so this received row is already due when
        // housekeeping runs.
        LiveDataStore.saveChatMessage("from-yesterday", "hi", System.currentTimeMillis() - 25 * 3600 * 1000L, CSConstants.MESSAGE_RECEIVED,
                0, 0, BOB, "", 1, "", "", "", "", 0L, false, "", "", "", false);
        Host.signIn(ALICE, "alice123");
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        List<Intent> events = Host.record(CSEvents.CSCHAT_CHATUPDATED);
        CSChat chat = new CSChat();
        assertTrue(chat.setDisappearSettingsOnChat(BOB, CSConstants.CSCHAT_DISAPPEAR_TIME.ONE_DAY));
        // Turning disappearing messages on sends bob an announcements-type chat.
        assertNotNull(chatOfType(bob, IamLiveProto.chatType.E_ANNOUNCEMENTS));
        // the send's answer adds no second (raw) row beside the readable one
        Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "destinationnumber", BOB);
        assertEquals(1, count(CSDataProvider.getChatCursorByTwoFilters("destination_number", BOB, "message_type", "16")));

        // today's message is kept for a day; the one that is due goes
        String fresh = bob.sendChat(ALICE, "from today");
        Host.waitForEvent(events, CSEvents.CSCHAT_CHATUPDATED, "chatid", fresh);
        Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", fresh);
        c.moveToNext();
        // For a one-day setting the disappear time is the message time plus 86,400,000 ms: a
        // message at time T is due at T + 24 × 3600 × 1000.
        assertEquals(c.getLong(c.getColumnIndexOrThrow("time")) + 24 * 3600 * 1000L, c.getLong(c.getColumnIndexOrThrow("chat_disappear_time")));
        c.close();
        // The 15-second poll leaves room for the housekeeping run 7 seconds after start.
        Host.waitFor("due message removed", 15000, () -> count(CSDataProvider.getChatCursorByFilter("chat_id", "from-yesterday")) == 0);
        assertEquals(1, count(CSDataProvider.getChatCursorByFilter("chat_id", fresh)));
        bob.close();
    }

    /** The next chat of that type that bob's phone got (null when none came). */
    static PeerDevice.Event chatOfType(PeerDevice bob, IamLiveProto.chatType type) {
        // Casts every send-chat message to sendChatReq and matches on its chat type; the wait
        // gives up after 5000 ms.
        return bob.waitFor(E_SEND_CHAT_REQ, e -> ((IamLiveProto.sendChatReq) e.message).getEChatType() == type, 5000);
    }

    /**
     * Returns a mutable ArrayList; equality with the lists returned by the app is element by
     * element, in order.
     */
    static List<String> list(String... items) {
        List<String> l = new ArrayList<>();
        for (String s : items) {
            l.add(s);
        }
        return l;
    }

    /**
     * Closes the cursor after counting, so each call needs a freshly queried cursor.
     */
    static int count(Cursor c) {
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The conversation keys of a conversation-list cursor, in its order. */
    static List<String> conversations(Cursor c) {
        List<String> keys = new ArrayList<>();
        while (c.moveToNext()) {
            // Each row of a conversation-list cursor is keyed by chatgroupingidentifier, which is
            // the phone number for one-to-one chats in these tests.
            keys.add(c.getString(c.getColumnIndexOrThrow("chatgroupingidentifier")));
        }
        c.close();
        return keys;
    }

    static void waitForStatus(String chatId, int status) {
        // Queries again on every poll, for up to 10 seconds; when no row exists yet, the check is
        // false.
        Host.waitFor("chat " + chatId + " in status " + status, 10000, () -> {
            Cursor c = CSDataProvider.getChatCursorByFilter("chat_id", chatId);
            boolean ok = c.moveToNext() && c.getInt(c.getColumnIndexOrThrow("status")) == status;
            c.close();
            return ok;
        });
    }
}
