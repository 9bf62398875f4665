/*
 * Tests drive CSStatus, where each status is a group: alice's createStatus answers with a
 * create-group event, and bob's status arrives as a group he creates with a JSON description. The
 * status rows read back through CSStatus are chat rows; the seenStatus helper stores one as a
 * received chat and then sets its chattype to 2. The test seeds old and new statuses before
 * sign-in, so the housekeeping run after start can remove the older one. It then checks that
 * deleting a status reaches bob and how the privacy settings fill the except and selected contact
 * lists.
 */
package com.ca.wrapper;

import static com.ca.wrapper.CSChatTest.ALICE;
import static com.ca.wrapper.CSChatTest.BOB;
import static com.ca.wrapper.CSChatTest.count;
import static com.ca.wrapper.CSChatTest.list;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_GROUP_NOTIFICATION_REQ;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import app.chat.LiveDataStore;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.dao.CSContact;
import com.calbelia.googleproto.IamLiveProto;

import host.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.peer.PeerDevice;

/** Statuses through CSStatus, between the app (alice) and her contact bob. */
@RunWith(RobolectricTestRunner.class)
public class CSStatusTest {

    @Test
    public void postsListsDeletesAndKeepsStatusesPrivate() throws Exception {
        // statuses seen yesterday and an hour ago; the housekeeping 7 s after the start removes the older
        Host.start();
        // Seen 25 hours ago, so older than a day; the other status is only an hour old.
        seenStatus("status_old", System.currentTimeMillis() - 25 * 3600 * 1000L);
        seenStatus("status_new", System.currentTimeMillis() - 3600 * 1000L);
        Host.signIn(ALICE, "alice123");
        List<Intent> events = Host.record(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE, CSEvents.CSGROUPS_GROUPINFO_UPDATED,
                CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        ArrayList<CSContact> contacts = new ArrayList<>();
        contacts.add(new CSContact("Bob", BOB, 0, "c-bob", false, "", 0, "mobile"));
        // Adding bob as an app contact lets him receive alice's status.
        assertTrue(new CSClient().addContacts(contacts));
        Host.waitForEvent(events, CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE, "RESULT", "success");

        CSStatus status = new CSStatus();
        assertTrue(status.createStatus("Out hiking", "Peak district", CSConstants.STATUSTYPE.TEXT, "", ""));
        String mine = Host.waitForEvent(events, CSEvents.CSGROUPS_CREATEGROUP_RESPONSE, "RESULT", "success").getStringExtra("groupid");
        IamLiveProto.groupNotificationReq seen = (IamLiveProto.groupNotificationReq) bob.waitFor(E_GROUP_NOTIFICATION_REQ, e -> e.id.equals(mine), 5000).message;
        // The group description is JSON whose messageorfilepath holds the status text.
        assertEquals("Out hiking", new JSONObject(seen.getStGroupInfo().getSGroupDesc()).getString("messageorfilepath"));
        // Bob's status group is named "status_" plus his number without the plus sign, and its
        // description uses the same JSON form.
        String his = bob.createGroup("status_15550101", "{\"messageorfilepath\":\"At the lake\",\"statustype\":0}", 2);
        Host.waitForEvent(events, CSEvents.CSGROUPS_GROUPINFO_UPDATED, "groupid", his);
        // Bob's status is stored with his number as destination_number.
        assertEquals(BOB, sender(CSStatus.getStatusChatCursorbyfilter("chat_id", his)));
        assertEquals(1, count(CSStatus.getStatusChatCursorbyfilter("chat_id", mine)));

        Host.waitFor("yesterday's status removed", 15000, () -> count(CSStatus.getStatusChatCursorbyfilter("chat_id", "status_old")) == 0);
        // With status_old gone, the three rows expected are status_new, alice's status and bob's.
        assertEquals(3, count(CSStatus.getStatusChatCursor(true)));

        // deleting her status takes it off bob's phone too
        assertTrue(status.deleteStatusMessagebyfilter("chat_id", mine, true, true));
        assertEquals(0, count(CSStatus.getStatusChatCursorbyfilter("chat_id", mine)));
        // Deleting alice's status sends bob a notice for her status group.
        assertNotNull(bob.waitFor(E_GROUP_NOTIFICATION_REQ, e -> e.id.equals(mine), 5000));

        assertTrue(status.setStatusPrivacy(CSConstants.STATUSPRIVACY.ALLAPPCONTACTSEXCEPT, new ArrayList<>(list(BOB))));
        assertEquals(CSConstants.STATUSPRIVACY.ALLAPPCONTACTSEXCEPT, status.getStatusPrivacy());
        // Bob is the only app contact and is excluded here, so the status contact list is empty.
        assertEquals(0, count(CSStatus.getStatusContactCursor()));
        assertEquals(BOB, first(CSStatus.getStatusExceptContactsCursor()));
        assertTrue(status.setStatusPrivacy(CSConstants.STATUSPRIVACY.SELECTEDAPPCONTACTS, new ArrayList<>(list(BOB))));
        assertEquals(BOB, first(CSStatus.getStatusSelectedContactCursor()));
        // Selecting bob puts him in both the selected list and the status contact list.
        assertEquals(BOB, first(CSStatus.getStatusContactCursor()));
        bob.close();
    }

    /** A status from bob as the app keeps it: a chat of chattype 2 in its status group. */
    private static void seenStatus(String id, long time) {
        LiveDataStore.saveChatMessage(id, "{}", time, CSConstants.MESSAGE_RECEIVED, 0, 1, BOB, id, 1, "", "", "", "", 0L, false, "", "", "", false);
        // The chat type is set after saving the row; a chat type of 2 is what the status cursors
        // read.
        LiveDataStore.updateChatInt(id, "chattype", 2);
    }

    /**
     * Reads destination_number from the first row, or returns null when the cursor is empty, and
     * closes the cursor.
     */
    private static String sender(Cursor c) {
        String number = c.moveToNext() ? c.getString(c.getColumnIndexOrThrow("destination_number")) : null;
        c.close();
        return number;
    }

    /**
     * Reads contact_number from the first row, or returns null when the cursor is empty, and
     * closes the cursor.
     */
    private static String first(Cursor c) {
        String number = c.moveToNext() ? c.getString(c.getColumnIndexOrThrow("contact_number")) : null;
        c.close();
        return number;
    }
}
