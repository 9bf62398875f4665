/*
 * Tests drive CSGroups through the whole life of a group: creating it, adding members, renaming,
 * changing admins, restricting posts, blocking, pulling lists and details, removing members and
 * deleting the group. They also open GroupChatAdvancedActivity to show and send group chat. Bob's
 * PeerDevice stands for the other member; the tests check the group notices and chat requests it
 * receives, the roles and rows the app stores, and the response broadcasts recorded before each
 * call. A second test has bob own the group, to show that alice as a plain member is refused edits
 * but may leave.
 */
package com.ca.wrapper;

import static com.ca.wrapper.CSChatTest.ALICE;
import static com.ca.wrapper.CSChatTest.BOB;
import static com.ca.wrapper.CSChatTest.count;
import static com.ca.wrapper.CSChatTest.list;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_GROUP_CHAT_READ_REQ;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_GROUP_NOTIFICATION_REQ;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_SEND_GROUP_CHAT_REQ;
import static com.calbelia.googleproto.IamLiveProto.msgType.E_SEND_GROUP_CHAT_RES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.GroupChatAdvancedActivity;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonMessage;

import host.Host;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.peer.PeerDevice;

/** Groups through CSGroups, and group chat on GroupChatAdvancedActivity. */
@RunWith(RobolectricTestRunner.class)
public class CSGroupsTest {

    @Test
    public void runsAGroupAndItsChat() throws Exception {
        Host.signIn(ALICE, "alice123");
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        List<Intent> events = Host.record(CSEvents.CSGROUPS_CREATEGROUP_RESPONSE, CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE,
                CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE, CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE, CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE,
                CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE, CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE, CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE,
                CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE, CSEvents.CSGROUPS_DELETEGROUP_RESPONSE);
        CSGroups groups = new CSGroups();

        // createGroup returns nothing; the new group id comes only from the groupid extra of the
        // success event.
        groups.createGroup("Hikers", "Sunday walks", "");
        String id = Host.waitForEvent(events, CSEvents.CSGROUPS_CREATEGROUP_RESPONSE, "RESULT", "success").getStringExtra("groupid");
        // The creator's membership row carries the role "Admin".
        assertEquals("Admin", role(id, ALICE));
        groups.addMembersToGroup(id, list(BOB));
        Host.waitForEvent(events, CSEvents.CSGROUPS_ADDMEMBERS_TOGROUP_RESPONSE, "groupid", id);
        assertEquals("Member", role(id, BOB));
        // Adding bob sends him a group notice with the user-added event code.
        assertNotNull(notice(bob, id, CSConstants.E_USER_ADDED_TO_GROUP_RQT));

        // a new name: stored, told to bob, and written into the group's chat as an activity row
        groups.updateGroupInfo("Hill walkers", "Sunday walks", "", id);
        Host.waitForEvent(events, CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE, "RESULT", "success");
        // The notice with event code 0 carries the group info, and the new name is read from it.
        assertEquals("Hill walkers", notice(bob, id, 0).getStGroupInfo().getSGroupName());
        assertEquals(1, count(CSDataProvider.getGroupsCursorByFilter("group_name", "Hill walkers")));
        // The rename also stores an activity row in the group's chat with exactly this text.
        assertEquals(1, count(CSDataProvider.getChatCursorByTwoFilters("destination_groupid", id,
                "message", "Group name updated from 'Hikers' to 'Hill walkers'")));

        groups.addAdminsToGroup(id, list(BOB));
        Host.waitForEvent(events, CSEvents.CSGROUPS_ADDADMINSTOGROUP_RESPONSE, "groupid", id);
        // Making bob an admin stores the role "SubAdmin"; removing admin rights sets it back to
        // "Member".
        assertEquals("SubAdmin", role(id, BOB));
        groups.deleteAdminFromGroup(id, BOB);
        Host.waitForEvent(events, CSEvents.CSGROUPS_DELADMINSTOGROUP_RESPONSE, "groupid", id);
        assertEquals("Member", role(id, BOB));

        // only admins may post: bob's post is refused until members may post again
        assertTrue(groups.allowGroupMemberstoPostMessages(id, false));
        // The setting is polled because the stored value changes only after the server answers.
        Host.waitFor("admins-only group", 5000, () -> !groups.getAllowGroupMemberstoPostMessages(id));
        bob.sendGroupChat(id, "may I?");
        // While only admins may post, the server answers bob's group chat with 403 Forbidden.
        assertEquals(IamliveCommonMessage.retCodes.E_403_FORBIDDEN, bob.waitFor(E_SEND_GROUP_CHAT_RES, e -> e.text.equals("may I?"), 5000).ret);
        assertTrue(groups.allowGroupMemberstoPostMessages(id, true));
        Host.waitFor("open group", 5000, () -> groups.getAllowGroupMemberstoPostMessages(id));

        // the group's chat screen shows bob's post, reads it, and sends alice's
        GroupChatAdvancedActivity screen = Robolectric.buildActivity(GroupChatAdvancedActivity.class,
                new Intent().putExtra("Sender", id)).setup().get();
        ListView messages = screen.findViewById(R.id.chat_layout);
        // The adapter count before bob's post is the baseline; each post should add exactly one
        // row.
        int before = messages.getAdapter().getCount();
        String post = bob.sendGroupChat(id, "see you at nine");
        Host.waitFor("bob's post on the screen", 10000, () -> messages.getAdapter().getCount() == before + 1);
        // With the group's screen open, the app sends a group-read request for bob's post.
        assertNotNull(bob.waitFor(E_GROUP_CHAT_READ_REQ, e -> e.id.equals(post), 5000));
        assertEquals(1, count(CSDataProvider.getChatCursorByTwoFilters("chat_id", post, "groupchatsender", BOB)));
        // Both the sender and the sender-name columns hold bob's number.
        assertEquals(1, count(CSDataProvider.getChatCursorByTwoFilters("chat_id", post, "groupchatsendername", BOB)));
        // the open group's chat is not notified, neither as the group's nor as bob's
        NotificationManager notifications = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(notifications).size());
        ((EditText) screen.findViewById(R.id.chat_edittext)).setText("bring water");
        // Clicking send posts the edit text's content to the group, and bob receives it as a group
        // chat request.
        screen.findViewById(R.id.chat_send).performClick();
        assertEquals("bring water", bob.waitFor(E_SEND_GROUP_CHAT_REQ, e -> e.text.equals("bring water"), 5000).text);
        Host.waitFor("alice's post on the screen", 10000, () -> messages.getAdapter().getCount() == before + 2);

        groups.blockGroup(id);
        Host.waitForEvent(events, CSEvents.CSGROUPS_BLOCKGROUP_RESPONSE, "groupid", id);
        // Blocking sets the group's blocked flag to 1.
        assertEquals(1, count(CSDataProvider.getGroupsCursorByFilter("group_is_blocked", "1")));
        groups.unBlockGroup(id);
        Host.waitForEvent(events, CSEvents.CSGROUPS_UNBLOCKGROUP_RESPONSE, "groupid", id);

        assertTrue(groups.pullMyGroupsList());
        Host.waitForEvent(events, CSEvents.CSGROUPS_PULLMYGROUPLIST_RESPONSE, "RESULT", "success");
        groups.pullGroupDetails(id);
        Host.waitForEvent(events, CSEvents.CSGROUPS_PULLGROUPDETAILS_RESPONSE, "groupid", id);

        groups.deleteMemberFromGroup(id, BOB);
        Host.waitForEvent(events, CSEvents.CSGROUPS_DELETEUSERFROMGROUP_RESPONSE, "groupid", id);
        assertNotNull(notice(bob, id, CSConstants.E_DELETED_FROM_GROUP_RQT));
        // After removal, bob has no membership row in the group.
        assertEquals(0, count(CSDataProvider.getGroupContactsCursorFilteredByGroupIdandNumber(id, BOB)));
        groups.deleteGroup(id);
        Host.waitForEvent(events, CSEvents.CSGROUPS_DELETEGROUP_RESPONSE, "groupid", id);
        // Deleting the group removes its row.
        assertEquals(0, count(CSDataProvider.getGroupsCursorByFilter("group_id", id)));
        bob.close();
    }

    @Test
    public void aMemberWhoIsNoAdminCannotEditButMayLeave() throws Exception {
        Host.signIn(ALICE, "alice123");
        List<Intent> events = Host.record(CSEvents.CSGROUPS_GROUPINFO_UPDATED, CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE,
                CSEvents.CSGROUPS_EXITGROUP_RESPONSE);
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        // Bob creates the group with alice as a member; the app learns of it through the
        // group-info-updated event.
        String id = bob.createGroup("Bob's band", "", 0, ALICE);
        Host.waitForEvent(events, CSEvents.CSGROUPS_GROUPINFO_UPDATED, "groupid", id);
        assertEquals("Member", role(id, ALICE));
        CSGroups groups = new CSGroups();

        groups.updateGroupInfo("Alice's band", "", "", id);
        Intent refused = Host.waitForEvent(events, CSEvents.CSGROUPS_UPDATEGROUPINFO_RESPONSE, "groupid", id);
        // The refusal comes back as a failure result, and the stored name stays as bob set it.
        assertEquals("failure", refused.getStringExtra("RESULT"));
        assertEquals(1, count(CSDataProvider.getGroupsCursorByFilter("group_name", "Bob's band")));
        // A plain member cannot restrict posting, so the call returns false.
        assertFalse(groups.allowGroupMemberstoPostMessages(id, false));

        groups.exitFromGroup(id);
        assertEquals("success", Host.waitForEvent(events, CSEvents.CSGROUPS_EXITGROUP_RESPONSE, "groupid", id).getStringExtra("RESULT"));
        // Leaving keeps the group's row but marks it inactive with 0, and bob gets an exit notice.
        assertEquals(1, count(CSDataProvider.getGroupsCursorByFilter("group_is_active", "0")));
        assertNotNull(notice(bob, id, CSConstants.E_USER_EXITED_TO_GROUP_RQT));
        bob.close();
    }

    /**
     * Returns null when the number has no membership row in the group.
     */
    private static String role(String groupId, String number) {
        Cursor c = CSDataProvider.getGroupContactsCursorFilteredByGroupIdandNumber(groupId, number);
        String role = c.moveToNext() ? c.getString(c.getColumnIndexOrThrow("grouprole")) : null;
        c.close();
        return role;
    }

    /** The notice of that event in that group that bob's phone got. */
    private static IamLiveProto.groupNotificationReq notice(PeerDevice bob, String groupId, int event) {
        PeerDevice.Event e = bob.waitFor(E_GROUP_NOTIFICATION_REQ,
                n -> n.id.equals(groupId) && ((IamLiveProto.groupNotificationReq) n.message).getIGroupEvent() == event, 5000);
        return e == null ? null : (IamLiveProto.groupNotificationReq) e.message;
    }
}
