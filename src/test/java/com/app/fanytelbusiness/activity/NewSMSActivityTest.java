/*
 * Tests SMS from the signed-in account's SMS tab: choosing the sending DID and a contact,
 * delivered and read ticks, and sending through the gateway to a number with no account. It also
 * covers refusing sends without a number or text, a received SMS notification that opens its
 * conversation and marks it read, and copy, forward and delete on selected messages. A PeerDevice
 * plays the other account, and smsTo asserts that its waitFor found the message. The row helpers
 * lay each RecyclerView out at 480 by 800 before reading a row, and synced waits until the
 * installed address book has reached the SDK's contacts.
 */
package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.fragment.FirstCallSms;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.calbelia.googleproto.IamLiveProto;
import com.calbelia.googleproto.IamliveCommonClientServerMessage;

import host.AddressBook;
import host.Host;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.messaging.MessagingServer;
import stubs.peer.PeerDevice;

@RunWith(RobolectricTestRunner.class)
public class NewSMSActivityTest {

    /**
     * Runs both before and after each test.
     */
    @Before
    @After
    public void noConversationOpen() {
        // the app's statics outlive a test in this JVM: no conversation is open when an app starts
        GlobalVariables.inchatactivitydestination = "";
    }

    private static HomeScreenActivity signIn(String... permissions) {
        // Permissions are granted to the application before sign-in; every test signs in the same
        // account.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        return Host.signIn("+15550100", "alice123");
    }

    /**
     * Each number must be found in the SDK's contacts, and grouping by contact name must give
     * exactly as many rows as numbers; two numbers, for example, need two grouped rows.
     */
    private static void synced(String... numbers) {
        Host.waitFor("the address book synced", 10000, () -> {
            for (String number : numbers) {
                if (CSDataProvider.getContactCursorByNumber(number).getCount() == 0) {
                    return false;
                }
            }
            return CSDataProvider.getContactsCursorGroupBy("contact_name").getCount() == numbers.length;
        });
    }

    private static int last(RecyclerView list) {
        // Position of the newest row, or -1 for an empty list, which is why callers check
        // last(...) >= 0 first.
        return list.getAdapter().getItemCount() - 1;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static View smsTab(HomeScreenActivity home) {
        // Returns the view of the FirstCallSms fragment among Home's fragments, and fails the test
        // if Home holds none.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstCallSms) {
                return f.getView();
            }
        }
        throw new AssertionError("no SMS tab");
    }

    /** The row at that position, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        // Exact specs and a layout pass create the rows; findViewHolderForAdapterPosition returns
        // null for a position that was not laid out, and reading itemView from it then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int statusImage(RecyclerView list, int position) {
        ImageView status = row(list, position).findViewById(R.id.sender_message_status_img);
        // Returns 0 without a drawable, otherwise the resource id it was loaded from, which
        // callers compare with the tick drawables.
        return status.getDrawable() == null ? 0 : Shadows.shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    private static PeerDevice.Event smsTo(PeerDevice peer, String text) {
        // Waits up to 10 seconds for a send request to the peer whose text matches exactly.
        PeerDevice.Event e = peer.waitFor(IamLiveProto.msgType.E_SEND_SMS_REQ, x -> text.equals(x.text), 10000);
        assertNotNull("the SMS reached the peer", e);
        return e;
    }

    private static boolean atGateway(String to, String did, String text) {
        // Looks through the SMS the messaging server passed to its gateway for one with the same
        // recipient, sender DID and text.
        for (MessagingServer.GatewaySms sms : MessagingServer.gatewaySms()) {
            if (sms.to.equals(to) && sms.fromDid.equals(did) && sms.text.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void anSmsToAPickedContactGoesFromTheChosenDidWithItsStatus() throws Exception {
        // The address book holds a single contact, and READ_CONTACTS lets the app sync it.
        AddressBook.install().add("Bob Peer", "+15550101");
        HomeScreenActivity home = signIn(Manifest.permission.READ_CONTACTS);
        synced("+15550101");
        try (PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345")) {
            View tab = smsTab(home);
            // The settings dialog's view is an EditText for the sending DID; confirming and then
            // idling the looper applies it before a chat opens.
            tab.findViewById(R.id.smssettings).performClick();
            AlertDialog didDialog = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) Shadows.shadowOf(didDialog).getView()).setText("+15559001");
            didDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();

            // newchat opens a blank NewSMSActivity; its add button opens the contact picker, and
            // picking row 0 opens a second NewSMSActivity filled with that contact's number and
            // name.
            tab.findViewById(R.id.newchat).performClick();
            NewSMSActivity blank = Host.launchNext(home, NewSMSActivity.class);
            blank.findViewById(R.id.iv_add_new_sms).performClick();
            ShowAllContactsActivity picker = Host.launchNext(blank, ShowAllContactsActivity.class);
            row(picker.findViewById(R.id.chat_layout), 0).performClick();
            NewSMSActivity chat = Host.launchNext(picker, NewSMSActivity.class);
            assertEquals("+15550101", ((EditText) chat.findViewById(R.id.et_phone_number)).getText().toString());
            assertEquals("Bob Peer", ((TextView) chat.findViewById(R.id.toolbar_title)).getText().toString());

            ((EditText) chat.findViewById(R.id.chat_edittext)).setText("to bob from the did");
            chat.findViewById(R.id.chat_send).performClick();
            PeerDevice.Event got = smsTo(bob, "to bob from the did");
            // The peer must see the chosen DID as the sender of the SMS.
            assertEquals("+15559001", ((IamLiveProto.sendsmsReq) got.message).getSFromNumber());
            RecyclerView messages = chat.findViewById(R.id.chat_layout);
            // the peer's phone acknowledges delivery by itself; reading it is the user's
            Host.waitFor("delivered shown", 10000, () -> last(messages) >= 0
                    && text(messages, last(messages), R.id.chat_send_text).equals("to bob from the did")
                    && statusImage(messages, last(messages)) == R.drawable.ic_delivered_tick);
            // The peer sends a read receipt for the message ID it received, which must turn the
            // row's tick into the read tick.
            bob.markSmsRead("+15550100", got.id);
            Host.waitFor("read shown", 10000, () -> statusImage(messages, last(messages)) == R.drawable.ic_read_tick);

            ((EditText) chat.findViewById(R.id.et_phone_number)).setText("+15550177");
            ((EditText) chat.findViewById(R.id.chat_edittext)).setText("to a phone that is no user");
            // Sending to a number with no account must go through the gateway from the same DID,
            // and the row must then show the sent tick.
            chat.findViewById(R.id.chat_send).performClick();
            Host.waitFor("the gateway took it", 10000, () -> atGateway("+15550177", "+15559001", "to a phone that is no user"));
            Host.waitFor("sent shown", 10000, () -> last(messages) >= 0
                    && text(messages, last(messages), R.id.chat_send_text).equals("to a phone that is no user")
                    && statusImage(messages, last(messages)) == R.drawable.ic_sent_tick);
        }
    }

    @Test
    public void anSmsWithoutNumberOrTextIsNotSent() {
        // Signs in without any extra permission.
        HomeScreenActivity home = signIn();
        smsTab(home).findViewById(R.id.newchat).performClick();
        NewSMSActivity chat = Host.launchNext(home, NewSMSActivity.class);
        ((EditText) chat.findViewById(R.id.chat_edittext)).setText("nobody to send to");
        // With text but no number the send is refused; it is refused again with a number but text
        // of spaces only, and no message row is added.
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast());
        ((EditText) chat.findViewById(R.id.et_phone_number)).setText("+15550177");
        ((EditText) chat.findViewById(R.id.chat_edittext)).setText("   ");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("Please enter text message", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) chat.findViewById(R.id.chat_layout)).getAdapter().getItemCount());
    }

    @Test
    public void anSmsFromThePeerIsNotifiedAndOpensItsConversationWhichIsMarkedRead() throws Exception {
        HomeScreenActivity home = signIn();
        try (PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345")) {
            // sendSms returns the message ID, which is matched later against the read status.
            String id = bob.sendSms("+15550100", "hello alice, read me");
            NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification is keyed by the sender's number as its tag and
            // Utils.SMS_NOTIFICATION_ID as its id.
            Host.waitFor("the SMS notified", 10000, () -> Shadows.shadowOf(notifications).getNotification("+15550101", Utils.SMS_NOTIFICATION_ID) != null);
            Notification notification = Shadows.shadowOf(notifications).getNotification("+15550101", Utils.SMS_NOTIFICATION_ID);
            assertEquals("hello alice, read me", Shadows.shadowOf(notification).getContentText().toString());

            // The content intent of the tapped notification builds a Home taken through setup, and
            // that Home must start SmsAdvancedActivity.
            Intent tapped = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
            HomeScreenActivity opened = Robolectric.buildActivity(HomeScreenActivity.class, tapped).setup().get();
            SmsAdvancedActivity chat = Host.launchNext(opened, SmsAdvancedActivity.class);
            RecyclerView messages = chat.findViewById(R.id.chat_layout);
            assertEquals("hello alice, read me", text(messages, last(messages), R.id.chat_receive_text));
            // Opening the conversation must send a read status for that message ID back to the
            // peer.
            PeerDevice.Event read = bob.waitFor(IamLiveProto.msgType.E_SEND_SMS_STATUS_REQ, e -> id.equals(e.id)
                    && ((IamLiveProto.sendsmsStatusReq) e.message).getEStatusType() == IamliveCommonClientServerMessage.smsStatusType.E_SMS_STATUS_TYPE_READ, 10000);
            assertNotNull("the read receipt reached the peer", read);
        }
    }

    @Test
    public void selectedMessagesAreCopiedForwardedAndDeleted() throws Exception {
        // The two contacts are the forward targets; neither is the peer's number, so forwarded
        // copies go through the gateway.
        AddressBook.install().add("Carl Gateway", "+15550186").add("Dina Gateway", "+15550187");
        HomeScreenActivity home = signIn(Manifest.permission.READ_CONTACTS);
        synced("+15550186", "+15550187");
        try (PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345")) {
            RecyclerView conversations = smsTab(home).findViewById(R.id.chat_layout);
            // Each message is waited for at the top of the conversation list before the next is
            // sent, so both land in one conversation, in order.
            for (String text : new String[] {"first to forward", "second to forward"}) {
                bob.sendSms("+15550100", text);
                Host.waitFor("the conversation listed", 10000, () -> conversations.getAdapter().getItemCount() > 0
                        && text(conversations, 0, R.id.tv_chat_message).equals(text));
            }
            row(conversations, 0).performClick();
            SmsAdvancedActivity chat = Host.launchNext(home, SmsAdvancedActivity.class);
            RecyclerView messages = chat.findViewById(R.id.chat_layout);
            // The two received messages are the last two rows, and first is the older of them.
            int first = last(messages) - 1;
            assertEquals("first to forward", text(messages, first, R.id.chat_receive_text));

            // A long click selects the row and shows the options bar; copy puts its text on the
            // clipboard and hides the bar again.
            row(messages, first).performLongClick();
            assertEquals(View.VISIBLE, chat.findViewById(R.id.chatoptions).getVisibility());
            chat.findViewById(R.id.chatcopy).performClick();
            ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("first to forward", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals(View.GONE, chat.findViewById(R.id.chatoptions).getVisibility());

            // A long click selects the first message, a plain click adds the next, and forward
            // starts the multi-select contact picker for a result.
            row(messages, first).performLongClick();
            row(messages, first + 1).performClick();
            chat.findViewById(R.id.chatforward).performClick();
            // peek leaves the started intent in the queue, so launchNext can still open the
            // picker; that same intent later receives the picker's result.
            Intent pick = Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent;
            ShowAllContactsMultiSelectActivity picker = Host.launchNext(chat, ShowAllContactsMultiSelectActivity.class);
            RecyclerView contacts = picker.findViewById(R.id.chat_layout);
            // Row 0 must hold the first contact's number; the picker's result intent is handed
            // back to the chat as RESULT_OK.
            assertEquals("+15550186", text(contacts, 0, R.id.text2));
            row(contacts, 0).performClick();
            row(contacts, 1).performClick();
            picker.findViewById(R.id.button_addContacts).performClick();
            Shadows.shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(picker).getResultIntent());
            // Each of the two contacts must receive both messages through the gateway with an
            // empty sender DID, four messages in all.
            for (String to : new String[] {"+15550186", "+15550187"}) {
                for (String text : new String[] {"first to forward", "second to forward"}) {
                    Host.waitFor("forwarded to " + to, 10000, () -> atGateway(to, "", text));
                }
            }

            // Deleting the selected first message with the dialog's delete button removes one row,
            // so the last position becomes first and holds the second message.
            row(messages, first).performLongClick();
            chat.findViewById(R.id.chatdelete).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
            assertEquals(first, last(messages));
            assertEquals("second to forward", text(messages, first, R.id.chat_receive_text));
        }
    }
}
