/*
 * Checks the message list tab of the home screen from end to end. Messages arrive from a second
 * signed-in device and from the messaging server's gateway. The RecyclerView is then checked for
 * grouping by sender number, newest-first order, search filtering, single delete and delete-all.
 * The tab's view is found by scanning the home activity's fragments for FirstCallSms, and row
 * views come from ContactsFragmentTest.row.
 */
package com.app.fanytelbusiness.fragment;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.HomeScreenActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import stubs.messaging.MessagingServer;
import stubs.peer.PeerDevice;

@RunWith(RobolectricTestRunner.class)
public class FirstCallSmsTest {

    /**
     * Reads the message text shown in one row of the list.
     */
    private static String message(RecyclerView list, int position) {
        return ((TextView) ContactsFragmentTest.row(list, position).findViewById(R.id.tv_chat_message)).getText().toString();
    }

    private static void newest(RecyclerView list, String text) {
        // Polls for up to 10 s until row 0, the newest conversation, shows this text; the
        // item-count check keeps message() from reading a row of an empty list.
        Host.waitFor("\"" + text + "\" on top", 10000, () -> list.getAdapter().getItemCount() > 0 && message(list, 0).equals(text));
    }

    @Test
    public void conversationsAreGroupedByNumberSearchedAndDeleted() throws Exception {
        HomeScreenActivity home = Host.signIn("+15550100", "alice123");
        View tab = null;
        // The last FirstCallSms fragment found wins; if there is none, tab stays null.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof FirstCallSms) {
                tab = f.getView();
            }
        }
        RecyclerView list = tab.findViewById(R.id.chat_layout);
        try (PeerDevice bob = PeerDevice.signIn("+15550101", "bob12345")) {
            bob.sendSms("+15550100", "grouped one");
            newest(list, "grouped one");
            int conversations = list.getAdapter().getItemCount();
            bob.sendSms("+15550100", "grouped two");
            newest(list, "grouped two");
            // A second SMS from the same number updates its existing conversation, so the count is
            // unchanged.
            assertEquals(conversations, list.getAdapter().getItemCount());
        }
        // A number without an account, sent through the gateway, starts a new conversation on top
        // and pushes Bob's down to row 1.
        MessagingServer.gatewaySendSms("+15550188", "+15550100", "from a landline");
        newest(list, "from a landline");
        assertEquals("grouped two", message(list, 1));

        EditText search = tab.findViewById(R.id.editText);
        // Search matches message text, leaving one conversation.
        search.setText("grouped one");
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("grouped one", message(list, 0));
        search.setText("");

        // A long press on the newest row, the landline conversation, asks for deletion; idling the
        // main looper runs the pending work before row 0 is read, which is then Bob's
        // conversation.
        ContactsFragmentTest.row(list, 0).performLongClick();
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("grouped two", message(list, 0));

        // Delete-all confirms through a custom dialog whose OK button is btn_alert_ok; afterwards
        // the list is empty and the empty-state text is visible.
        tab.findViewById(R.id.removeallcallog).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.textview).getVisibility());
    }
}
