/*
 * Each test fills the device address book through host.AddressBook, grants or withholds
 * permissions on the Robolectric application, and signs in. It then reads the contacts list inside
 * ContactsFragment, found among Home's fragments. Rows are read by laying the RecyclerView out at
 * 480×800 and taking its view holders. shows() is polled for an exact list of names because the
 * app's contact database carries entries from earlier tests. One test first registers a peer
 * account on the messaging stub, so the server can mark that contact as an app user.
 */
package com.app.fanytelbusiness.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.AddContactActivity;
import com.app.fanytelbusiness.activity.ContactDetailsActivity;
import com.app.fanytelbusiness.activity.DialpadFavroitesActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.PSTNCallActivity;
import com.app.fanytelbusiness.activity.ShowAllContactsFavMultiSelectActivity;
import com.app.fanytelbusiness.activity.SmsAdvancedActivity;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSDataProvider;

import host.AddressBook;
import host.Host;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import stubs.messaging.Calls;
import stubs.messaging.MessagingServer;
import stubs.peer.PeerDevice;

@RunWith(RobolectricTestRunner.class)
public class ContactsFragmentTest {

    private static void grant(String... permissions) {
        // Grants the permissions on the Robolectric application, so any runtime permission check
        // by the app sees them as held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    private static <T extends Fragment> T fragment(HomeScreenActivity home, Class<T> type) {
        // Returns the first attached fragment of that type; if there is none, the test fails with
        // an AssertionError naming it.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The row at that position, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        // After this layout, only positions that fit within 800 px have a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.text1)).getText().toString();
    }

    /** True once the list shows exactly these names (the app's database outlives a test in this JVM). */
    private static boolean shows(RecyclerView list, String... names) {
        // A count mismatch returns false before any row is laid out or read.
        if (list.getAdapter().getItemCount() != names.length) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            if (!names[i].equals(title(list, i))) {
                return false;
            }
        }
        return true;
    }

    private static boolean isAppContact(String number) {
        Cursor c = CSDataProvider.getContactCursorByNumber(number);
        // An empty cursor gives false, and so does any isAppContact value other than 1; the cursor
        // is closed either way.
        boolean yes = c.moveToNext() && c.getInt(c.getColumnIndexOrThrow("isAppContact")) == 1;
        c.close();
        return yes;
    }

    private static RecyclerView contactsList(HomeScreenActivity home) {
        return fragment(home, ContactsFragment.class).getView().findViewById(R.id.chat_layout);
    }

    @Test
    public void theAddressBookIsListedGroupedSearchedAndOpened() throws Exception {
        // a user of the server that only this test knows
        try (PeerDevice fern = new PeerDevice("+15550140", "fern1234")) {
            // The peer signs up and activates with the stub's code, and is closed by
            // try-with-resources before the app starts.
            fern.connect();
            fern.signUp();
            fern.activate(MessagingServer.activationCode("+15550140"));
        }
        AddressBook.install().add("Fern Peer", "+1 555 0140").add("Carol Gateway", "+15550177");
        grant(Manifest.permission.READ_CONTACTS);
        HomeScreenActivity home = Host.signIn("+15550100", "alice123");
        View contacts = fragment(home, ContactsFragment.class).getView();
        RecyclerView list = contactsList(home);
        Host.waitFor("the address book in the All tab", 10000, () -> shows(list, "Carol Gateway", "Fern Peer"));
        // Sections are the first letters of the sorted names: "C" for Carol Gateway and "F" for
        // Fern Peer.
        assertArrayEquals(new Object[] {"C", "F"}, ((SectionIndexer) list.getAdapter()).getSections());
        // The server marks only the registered number, and it does so asynchronously; the
        // gateway-only number stays unmarked.
        Host.waitFor("the user among them marked by the server", 10000, () -> isAppContact("+15550140"));
        assertFalse(isAppContact("+15550177"));

        ((EditText) contacts.findViewById(R.id.editText)).setText("gate");
        // Asserted without a wait, so "gate" must filter the list at once and match "Gateway"
        // whatever its case.
        assertTrue(shows(list, "Carol Gateway"));
        row(list, 0).performClick();
        ContactDetailsActivity carol = Host.launchNext(home, ContactDetailsActivity.class);
        assertEquals("+15550177", ((TextView) carol.findViewById(R.id.contacts_dtails_phonenumber_tv)).getText().toString());
        // A contact the server does not know has no audio-call button; the app user at row 1,
        // after the search is cleared, does.
        assertEquals(View.GONE, carol.findViewById(R.id.profile_audio_call_img).getVisibility());

        ((EditText) contacts.findViewById(R.id.editText)).setText("");
        row(list, 1).performClick();
        ContactDetailsActivity fern = Host.launchNext(home, ContactDetailsActivity.class);
        assertEquals(View.VISIBLE, fern.findViewById(R.id.profile_audio_call_img).getVisibility());
        fern.findViewById(R.id.profile_chat_img).performClick();
        Intent sms = Shadows.shadowOf(fern).getNextStartedActivity();
        assertEquals(SmsAdvancedActivity.class.getName(), sms.getComponent().getClassName());
        // The chat button opens SMS with the contact's number as the "Sender" extra.
        assertEquals("+15550140", sms.getStringExtra("Sender"));
    }

    @Test
    public void favouritesAreAddedOfferCallOrSmsAndAreRemoved() {
        AddressBook.install().add("Dora Fav", "+15550181").add("Eve Other", "+15550182");
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.RECORD_AUDIO);
        HomeScreenActivity home = Host.signIn("+15550100", "alice123");
        View contacts = fragment(home, ContactsFragment.class).getView();
        RecyclerView list = contactsList(home);
        Host.waitFor("the address book listed", 10000, () -> shows(list, "Dora Fav", "Eve Other"));

        contacts.findViewById(R.id.addfavcontacts).performClick();
        // Item 2 of the add dialog opens the multi-select screen, where row 0 is chosen and Done
        // closes it.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ShowAllContactsFavMultiSelectActivity manage = Host.launchNext(home, ShowAllContactsFavMultiSelectActivity.class);
        row(manage.findViewById(R.id.chat_layout), 0).performClick();
        manage.findViewById(R.id.button_done).performClick();
        assertTrue(manage.isFinishing());

        // text2 switches the list to favourites, which must then show only the chosen contact.
        contacts.findViewById(R.id.text2).performClick();
        assertTrue(shows(list, "Dora Fav"));

        home.findViewById(R.id.tv_dialpad_add_contact).performClick();
        DialpadFavroitesActivity dialpadFavourites = Host.launchNext(home, DialpadFavroitesActivity.class);
        RecyclerView favourites = dialpadFavourites.findViewById(R.id.favroits_list_layout);
        // Dialpad favourites list the one favourite, and their add button opens the same
        // multi-select screen.
        assertEquals(1, favourites.getAdapter().getItemCount());
        dialpadFavourites.findViewById(R.id.new_add_favroite).performClick();
        assertEquals(ShowAllContactsFavMultiSelectActivity.class.getName(),
                Shadows.shadowOf(dialpadFavourites).getNextStartedActivity().getComponent().getClassName());

        // a favourite's row offers an SMS or a call (taps closer than a second apart are dropped)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // After the clock has moved on by a second, a tap on the favourite opens the options
        // dialog. Its chat_layout starts SMS, and its pstn_call_layout starts a PSTN call.
        row(list, 0).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.chat_layout).performClick();
        Intent sms = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(SmsAdvancedActivity.class.getName(), sms.getComponent().getClassName());
        assertEquals("+15550181", sms.getStringExtra("Sender"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        row(list, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pstn_call_layout).performClick();
        Intent call = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PSTNCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+15550181", call.getStringExtra("sDstMobNu"));
        // Ends the stub's gateway side of the call, using the call id the intent carries.
        Calls.gatewayHangUp(call.getStringExtra("callid"));

        // After the confirmed delete, the favourites list is empty, the empty-state text shows and
        // the delete icon is hidden.
        contacts.findViewById(R.id.iv_delete_favorite).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.textview).getVisibility());
        assertEquals(View.GONE, contacts.findViewById(R.id.iv_delete_favorite).getVisibility());
        contacts.findViewById(R.id.text1).performClick(); // the tab choice is static: leave All chosen
    }

    @Test
    public void aContactAddedToTheDeviceIsListed() {
        AddressBook book = AddressBook.install().add("Fred First", "+15550183");
        grant(Manifest.permission.READ_CONTACTS);
        HomeScreenActivity home = Host.signIn("+15550100", "alice123");
        RecyclerView list = contactsList(home);
        Host.waitFor("the address book listed", 10000, () -> shows(list, "Fred First"));

        fragment(home, ContactsFragment.class).getView().findViewById(R.id.addfavcontacts).performClick();
        // Item 1 of the same dialog opens the add-contact screen.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AddContactActivity add = Host.launchNext(home, AddContactActivity.class);
        EditText name = add.findViewById(R.id.editText1);
        EditText number = add.findViewById(R.id.editText2);
        number.setText("+1 555 0184");
        add.findViewById(R.id.button_done).performClick();
        // A number with no name is refused with the invalid-number toast.
        assertEquals(add.getString(R.string.call_logs_invalid_number), ShadowToast.getTextOfLatestToast());

        name.setText("Gina Added");
        add.findViewById(R.id.button_done).performClick();
        // Without WRITE_CONTACTS the screen stays open and asks for it, and the address book still
        // holds only its first contact.
        assertFalse(add.isFinishing());
        assertEquals(Manifest.permission.WRITE_CONTACTS, Shadows.shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, book.query(android.provider.ContactsContract.Contacts.CONTENT_URI, null, null, null, null).getCount());

        grant(Manifest.permission.WRITE_CONTACTS);
        // Once the permission is held, the same click saves the contact and finishes the screen.
        // Back on Home, the list reloads with both names.
        add.findViewById(R.id.button_done).performClick();
        assertTrue(add.isFinishing());
        Host.backTo(home);
        Host.waitFor("the new contact listed", 10000, () -> shows(list, "Fred First", "Gina Added"));
    }

    @Test
    public void withoutTheContactsPermissionNothingIsRead() {
        AddressBook.install().add("Hank Hidden", "+15550185");
        HomeScreenActivity home = Host.signIn("+15550100", "alice123");
        // Recording starts before Home is shown again, so the permission-needed broadcast sent on
        // return is not missed.
        List<Intent> asked = Host.record(CSEvents.CSCLIENT_PERMISSION_NEEDED);
        Host.backTo(home);
        // The event must carry "READ_CONTACTS" in its "neededpermission" extra, and the
        // address-book number is never imported.
        Host.waitForEvent(asked, CSEvents.CSCLIENT_PERMISSION_NEEDED, "neededpermission", "READ_CONTACTS");
        assertEquals(0, CSDataProvider.getContactCursorByNumber("+15550185").getCount());
    }
}
