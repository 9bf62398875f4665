/*
 * Each test signs in, waits until Home's static status reads registered, then opens a screen from
 * Home's More list and drives it by clicks and text. A screen started for a result is built with
 * Host.launchNext. Its request intent is peeked first, so it can be handed back to the caller
 * through receiveResult together with the result code. Rows of a RecyclerView are only created
 * after a hand-made measure and layout, so every row lookup lays the list out first. Changes saved
 * on the server are checked by building a fresh screen and reading what it loads.
 */
package com.app.fanytelbusiness.did.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.DoNotDisturbActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.MoreActivity;
import com.app.fanytelbusiness.activity.PurchasedDIDNumbersDetailsScreen;
import com.app.fanytelbusiness.activity.SuccessfulNumberPurchaseActivity;
import com.app.fanytelbusiness.activity.TransferNumberActivity;
import com.app.fanytelbusiness.activity.ZoneSelectActivityForDIDNumber;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.PreferenceProvider;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Phone numbers (DID) from the app's start: browse by country and city, buy, caller ID, the
 * success screen's DND, my numbers, the details screen and the do-not-disturb list, against the
 * REST replacement. +15550160 owns 442079460200 (caller ID on the server, profile "Office"),
 * 441614960200, 13105550200 and 3225550200; each test changes numbers no other test reads.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneNumbersTest {
    private static final String DANA = "+15550160";

    @Test
    public void buyANumberByCountryAndCityThenListAndDeleteAnother() {
        // The local signIn also waits for registration, so the More list's server calls are made
        // by a registered client.
        HomeScreenActivity home = signIn(DANA, "dana1234");
        DIDNumbersLISTActivity list = openMore(home, home.getString(R.string.more_activity_list_global_numbers), DIDNumbersLISTActivity.class);
        // pickCountry waits until the default country's numbers are listed, then answers the
        // country picker that the list opened for a result.
        pickCountry(list, "United States");
        Spinner cities = list.findViewById(R.id.cityNameTv);
        RecyclerView offered = list.findViewById(R.id.didRV);
        // The list is ready for the next step when the city spinner has three entries with "New
        // York" at position 1 and three numbers are offered.
        Host.waitFor("US numbers", 10000, () -> cities.getCount() == 3 && "New York".equals(cities.getItemAtPosition(1)) && count(offered) == 3);
        // Choosing position 1 narrows the offered numbers to New York's, which the next wait
        // expects to be two.
        cities.setSelection(1);
        Host.waitFor("New York numbers", 10000, () -> count(offered) == 2);
        // lay() makes the first row exist as a child; clicking its "parent" view starts the
        // purchase screen for a result.
        lay(offered).getChildAt(0).findViewById(R.id.parent).performClick();
        // peek reads the request without removing it from the queue; the intent is kept to hand
        // back to the list together with RESULT_OK.
        Intent buying = Shadows.shadowOf(list).peekNextStartedActivityForResult().intent;
        String number = ((DIDNumbers) buying.getParcelableExtra("DIDData")).getNumber();
        assertEquals("New York", ((DIDNumbers) buying.getParcelableExtra("DIDData")).getCity());

        PurchaseDIDNumberActivity buy = Host.launchNext(list, PurchaseDIDNumberActivity.class);
        // After the yearly plan is chosen, the total is expected to read "$ 29.99".
        buy.findViewById(R.id.ll_yearly).performClick();
        assertEquals("$ 29.99", text(buy, R.id.tv_totalamount));
        buy.findViewById(R.id.purchaseButton).performClick();
        // The purchase is done when the screen finishes itself. The bought number must then be
        // stored as the in-call caller ID preference.
        Host.waitFor("purchase", 10000, buy::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(buy).getResultCode());
        assertEquals(number, new PreferenceProvider(buy).getPrefString("IN_CALL_CALLER_ID"));
        // Delivering RESULT_OK to the list is expected to finish the list screen as well.
        Shadows.shadowOf(list).receiveResult(buying, Activity.RESULT_OK, null);
        assertTrue(list.isFinishing());

        SuccessfulNumberPurchaseActivity done = Host.launchNext(buy, SuccessfulNumberPurchaseActivity.class);
        // The success screen is ready once its subscription text starts with "Yearly".
        Host.waitFor("the bought number", 10000, () -> text(done, R.id.tv_subscription).startsWith("Yearly"));
        // The DND toggle on the success screen is confirmed by a "Success" toast.
        done.findViewById(R.id.dnd_select_iv).performClick();
        Host.waitFor("DND on", 10000, () -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        done.findViewById(R.id.success_purchase_ok).performClick();

        DNDNumbersActivity mine = Host.launchNext(done, DNDNumbersActivity.class);
        RecyclerView rows = mine.findViewById(R.id.numbersRv);
        // row() lays the list out again on each poll, so rows that arrive late from the server are
        // found.
        Host.waitFor("my numbers", 10000, () -> row(rows, number) != null && row(rows, "441614960200") != null);
        assertEquals(View.VISIBLE, row(rows, number).findViewById(R.id.imageViewIcon).getVisibility());
        // A long press on a different number opens a confirmation dialog; its OK button deletes
        // that number.
        row(rows, "441614960200").performLongClick();
        shown(R.id.btn_alert_ok).findViewById(R.id.btn_alert_ok).performClick();
        Host.waitFor("deleted", 10000, () -> row(rows, "441614960200") == null);
        // Deleting another number leaves the caller ID preference on the number just bought.
        assertEquals(number, new PreferenceProvider(mine).getPrefString("IN_CALL_CALLER_ID"));
    }

    @Test
    public void detailsRenameToggleDndAndExtend() {
        HomeScreenActivity home = signIn(DANA, "dana1234");
        DNDNumbersActivity mine = openMore(home, home.getString(R.string.more_activity_list_phone_numbers), DNDNumbersActivity.class);
        PurchasedDIDNumbersDetailsScreen details = openDetails(mine, "442079460200");
        // The server's profile name "Office" is expected to show upper-cased.
        assertEquals("OFFICE", text(details, R.id.etName));
        assertEquals("Monthly Subscription", text(details, R.id.tv_subscription));

        // The edit icon makes the name editable; IME_ACTION_DONE submits the new name, and a toast
        // confirms it.
        details.findViewById(R.id.imgEdit).performClick();
        EditText name = details.findViewById(R.id.etName);
        name.setText("Front Desk");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Host.waitFor("renamed", 10000, () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The DND icon's source drawable is recorded so the reloaded screen can be checked for the
        // opposite state.
        int dndBefore = icon(details, R.id.dnd_select_iv);
        details.findViewById(R.id.dnd_select_iv).performClick();
        Host.waitFor("DND toggled", 10000, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Do not disturb is"));
        // Extending asks for confirmation; the details screen finishes once the server has taken
        // the extension.
        details.findViewById(R.id.extend_subscription).performClick();
        shown(R.id.btn_alert_ok).findViewById(R.id.btn_alert_ok).performClick();
        Host.waitFor("extended", 10000, details::isFinishing);

        // A fresh list built without an intent reloads from the server, so the rename, the DND
        // toggle and the one-year extension must all have been saved there.
        DNDNumbersActivity reloaded = Robolectric.buildActivity(DNDNumbersActivity.class).setup().get();
        PurchasedDIDNumbersDetailsScreen again = openDetails(reloaded, "442079460200");
        assertEquals("FRONT DESK", text(again, R.id.etName));
        assertEquals("1-Year Subscription", text(again, R.id.tv_subscription));
        // If DND was on before the toggle, the reloaded icon must be off, and the other way round.
        assertEquals(dndBefore == R.drawable.ic_dnd_on ? R.drawable.ic_dnd_off : R.drawable.ic_dnd_on, icon(again, R.id.dnd_select_iv));
    }

    @Test
    public void detailsTransferWithItsFeeAndCancel() {
        HomeScreenActivity home = signIn(DANA, "dana1234");
        DNDNumbersActivity mine = openMore(home, home.getString(R.string.more_activity_list_phone_numbers), DNDNumbersActivity.class);
        PurchasedDIDNumbersDetailsScreen details = openDetails(mine, "13105550200");
        details.findViewById(R.id.transfer_number_btn).performClick();
        // Kept to return RESULT_OK to the details screen once the transfer is confirmed.
        Intent transferring = Shadows.shadowOf(details).peekNextStartedActivityForResult().intent;
        TransferNumberActivity transfer = Host.launchNext(details, TransferNumberActivity.class);
        // The fee arrives asynchronously and must read exactly "Transfer fee: $2.00" before a
        // number is typed.
        Host.waitFor("fee", 10000, () -> text(transfer, R.id.tv_transferfee).equals("Transfer fee: $2.00"));
        ((EditText) transfer.findViewById(R.id.edt_transfer_number)).setText("15559999");
        transfer.findViewById(R.id.btn_transferNumber).performClick();
        // The refusal is expected to name the typed digits as "+15559999", an account the server
        // does not know.
        Host.waitFor("refused", 10000, () -> "Account +15559999 not found".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) transfer.findViewById(R.id.edt_transfer_number)).setText("15550161");
        transfer.findViewById(R.id.btn_transferNumber).performClick();
        // The second number belongs to a known account, and the confirmation dialog's button6
        // sends the transfer. RESULT_OK is set before any wait.
        shown(R.id.button6).findViewById(R.id.button6).performClick();
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(transfer).getResultCode());
        Shadows.shadowOf(details).receiveResult(transferring, Activity.RESULT_OK, null);
        assertTrue(details.isFinishing());

        // The same list screen is reused to cancel a different number, so the two changes do not
        // overlap.
        PurchasedDIDNumbersDetailsScreen cancelling = openDetails(mine, "3225550200");
        cancelling.findViewById(R.id.cancel).performClick();
        shown(R.id.btn_alert_ok).findViewById(R.id.btn_alert_ok).performClick();
        Host.waitFor("cancelled", 10000, cancelling::isFinishing);

        RecyclerView rows = Robolectric.buildActivity(DNDNumbersActivity.class).setup().get().findViewById(R.id.numbersRv);
        // Waiting for a number still owned shows that the reload is done before the two absences
        // are asserted.
        Host.waitFor("reloaded", 10000, () -> row(rows, "442079460200") != null);
        assertNull(row(rows, "13105550200"));
        assertNull(row(rows, "3225550200"));
    }

    @Test
    public void doNotDisturbListTogglesEachNumber() {
        HomeScreenActivity home = signIn(DANA, "dana1234");
        DoNotDisturbActivity dnd = openMore(home, "Do Not Disturb", DoNotDisturbActivity.class);
        RecyclerView rows = dnd.findViewById(R.id.numbersRv);
        Host.waitFor("numbers", 10000, () -> count(rows) > 0);
        // lay() must run before getChildCount(), or the rows would not exist yet.
        lay(rows);
        int toasts = ShadowToast.shownToastCount();
        // Sized by the laid-out children, so only rows that fit in the 4000 px layout are toggled
        // and checked.
        String[] before = new String[rows.getChildCount()];
        for (int i = 0; i < before.length; i++) {
            before[i] = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_staus_active)).getText().toString();
            rows.getChildAt(i).findViewById(R.id.dnd_select_iv).performClick();
        }
        // Each click raises one toast, so the toggles are all done when the count has grown by the
        // number of rows.
        Host.waitFor("each toggled", 10000, () -> ShadowToast.shownToastCount() == toasts + before.length);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        RecyclerView reloaded = Robolectric.buildActivity(DoNotDisturbActivity.class).setup().get().findViewById(R.id.numbersRv);
        Host.waitFor("reloaded", 10000, () -> count(reloaded) == before.length);
        lay(reloaded);
        for (int i = 0; i < before.length; i++) {
            String now = ((TextView) reloaded.getChildAt(i).findViewById(R.id.tv_staus_active)).getText().toString();
            // Each status must flip: a row that read "Active" must now read "DeActiveted", and any
            // other value must now read "Active".
            assertEquals(before[i].equals("Active") ? "DeActiveted" : "Active", now);
        }
    }

    @Test
    public void aPurchaseBeyondTheBalanceIsRefused() {
        HomeScreenActivity home = signIn("+15550101", "bob12345");
        DIDNumbersLISTActivity list = openMore(home, home.getString(R.string.more_activity_list_global_numbers), DIDNumbersLISTActivity.class);
        RecyclerView offered = list.findViewById(R.id.didRV);
        // Without a country pick, the list shows the default country's numbers.
        Host.waitFor("United Kingdom numbers", 10000, () -> count(offered) > 0);
        lay(offered).getChildAt(0).findViewById(R.id.parent).performClick();
        PurchaseDIDNumberActivity buy = Host.launchNext(list, PurchaseDIDNumberActivity.class);
        buy.findViewById(R.id.purchaseButton).performClick();
        // The refusal text is read from editText2 in the dialog shown after the purchase click.
        String refusal = ((TextView) shown(R.id.editText2).findViewById(R.id.editText2)).getText().toString();
        assertTrue(refusal, refusal.startsWith("Insufficient balance"));
        // The refused purchase keeps the screen open and leaves the caller ID preference empty.
        assertFalse(buy.isFinishing());
        assertEquals("", new PreferenceProvider(buy).getPrefString("IN_CALL_CALLER_ID"));
    }

    @Test
    public void noNumbersShowTheEmptyState() {
        HomeScreenActivity home = signIn("+15550101", "bob12345");
        DNDNumbersActivity mine = openMore(home, home.getString(R.string.more_activity_list_phone_numbers), DNDNumbersActivity.class);
        Host.waitFor("no numbers", 10000, () -> mine.findViewById(R.id.noDataFoundTv).getVisibility() == View.VISIBLE);
        // With no numbers, the list's adapter is never set.
        assertNull(((RecyclerView) mine.findViewById(R.id.numbersRv)).getAdapter());

        mine.findViewById(R.id.addNumberLayout).performClick();
        DIDNumbersLISTActivity list = Host.launchNext(mine, DIDNumbersLISTActivity.class);
        pickCountry(list, "France");
        // Picking France, which has no numbers for sale, raises "No Numbers Found". The
        // empty-state text is then shown and the list hidden.
        Host.waitFor("none for sale", 10000, () -> "No Numbers Found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, list.findViewById(R.id.noDataFoundTv).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.didRV).getVisibility());
        // the number picker holds none of the first country's numbers
        assertEquals(0, ((Spinner) list.findViewById(R.id.numberTv)).getCount());
    }

    private static HomeScreenActivity signIn(String number, String password) {
        HomeScreenActivity home = Host.signIn(number, password);
        // HomeScreenActivity.status is a static field, compared case-insensitively with the app's
        // "registered" string.
        Host.waitFor("registered", 15000, () -> HomeScreenActivity.status.equalsIgnoreCase(home.getString(R.string.registered)));
        return home;
    }

    /** Home's "more" button, then the row with the given title. */
    private static <T extends Activity> T openMore(HomeScreenActivity home, String title, Class<T> screen) {
        home.findViewById(R.id.ll_more).performClick();
        MoreActivity more = Host.launchNext(home, MoreActivity.class);
        ListView rows = more.findViewById(R.id.more_list);
        // Clicks every row whose item equals the title; the clicked row starts the screen that
        // launchNext then builds.
        for (int i = 0; i < rows.getCount(); i++) {
            if (title.equals(rows.getItemAtPosition(i))) {
                Shadows.shadowOf(rows).performItemClick(i);
            }
        }
        return Host.launchNext(more, screen);
    }

    /**
     * The country picker that the number list opens first, answered with the named country once
     * the default country's numbers are shown.
     */
    private static void pickCountry(DIDNumbersLISTActivity list, String country) {
        // The picker request is made when the list first loads, so its intent is only taken after
        // the default numbers are shown.
        Host.waitFor("United Kingdom numbers", 10000, () -> count(list.findViewById(R.id.didRV)) > 0);
        // get, unlike peek, removes the request from the queue; the intent itself is still needed
        // to match the result.
        Intent asked = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        ZoneSelectActivityForDIDNumber zones = Robolectric.buildActivity(ZoneSelectActivityForDIDNumber.class, asked).setup().get();
        ListView rows = zones.findViewById(R.id.listViewZone);
        for (int i = 0; i < rows.getCount(); i++) {
            // Rows read like "United States(+1)"; matching the name plus "(" keeps a country from
            // matching a longer name that begins with the same words.
            if (String.valueOf(rows.getItemAtPosition(i)).startsWith(country + "(")) {
                Shadows.shadowOf(rows).performItemClick(i);
            }
        }
        Shadows.shadowOf(list).receiveResult(asked, Shadows.shadowOf(zones).getResultCode(), Shadows.shadowOf(zones).getResultIntent());
    }

    private static PurchasedDIDNumbersDetailsScreen openDetails(DNDNumbersActivity mine, String number) {
        RecyclerView rows = mine.findViewById(R.id.numbersRv);
        Host.waitFor("number " + number, 10000, () -> row(rows, number) != null);
        row(rows, number).performClick();
        return Host.launchNext(mine, PurchasedDIDNumbersDetailsScreen.class);
    }

    private static int count(RecyclerView rows) {
        // Before the server answers, no adapter is set, which counts as zero rows.
        return rows.getAdapter() == null ? 0 : rows.getAdapter().getItemCount();
    }

    /** The row (its clickable "parent") whose shown number has the given digits, or null. */
    private static View row(RecyclerView rows, String number) {
        lay(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.numberTv);
            // Non-digits are removed before comparing, so a shown "+1 310-555-0200" matches
            // 13105550200.
            if (shown.getText().toString().replaceAll("[^0-9]", "").equals(number)) {
                return rows.getChildAt(i).findViewById(R.id.parent);
            }
        }
        return null;
    }

    private static RecyclerView lay(RecyclerView rows) {
        // The list is measured and laid out by hand at exactly 1000×4000 px. Only the rows that
        // fit in that height become children.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        return rows;
    }

    /** The latest dialog, once it shows the given view. */
    private static Dialog shown(int viewId) {
        // Waits until the latest dialog is showing and holds the view, so an older dialog without
        // that view does not count.
        Host.waitFor("dialog", 10000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(viewId) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static int icon(Activity screen, int id) {
        // Returns the resource id the shown drawable was created from, which can be compared
        // against R.drawable ids.
        return Shadows.shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
