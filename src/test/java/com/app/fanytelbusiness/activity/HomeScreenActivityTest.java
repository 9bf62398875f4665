/*
 * Exercises HomeScreenActivity after sign-in. The tests cover the balance and the URL it came
 * from, the five tabs, the app-update check, losing and regaining registration, the low-credit
 * alert after a call, the caller-ID sheet backed by REST, and tel: links and shared files. Each
 * test signs in through Steps, then waits with Host.waitFor for asynchronous results, reading
 * views through text and the REST stub's data through cli. callerIdRows must run before pick,
 * because pick clicks a child of the latest dialog's list that callerIdRows has laid out.
 */
package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.cache.SocketConnection;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import stubs.rest.RestServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    @After
    public void closeScreens() {
        // Closes every screen through Steps after each test, whether it passed or failed.
        Steps.closeAll();
    }

    /**
     * After sign-in Home shows the balance from REST at the URL the server's URL table
     * gave; its five tabs open; the app-update check ran and failed quietly (no store here); the
     * registration status follows the SDK: a lost connection shows "Not Registered" and hides
     * the balance, Home's retry a second later registers again.
     */
    @Test
    public void tabsBalanceUpdateCheckAndRegistrationStatus() {
        Constants.BALANCE_URL = null; // as in a new process, until the server's URL table comes
        HomeScreenActivity home = Steps.signIn("+15550100", "alice123").get();
        // Waits for both conditions together because the balance text arrives separately from
        // registration.
        Host.waitFor("registered with the balance", 15000,
                () -> Steps.registered(home) && "$25.00".equals(text(home, R.id.tv_common_balance)));
        // BALANCE_URL was nulled above, so this value can only have been set during sign-in.
        assertEquals("http://api.example:9294/api/balance/", Constants.BALANCE_URL);

        TabLayout tabs = home.findViewById(R.id.tabs);
        ViewPager pager = home.findViewById(R.id.viewpager);
        // Titles are indexed by tab position; after each select the main looper is idled so the
        // pager has switched pages before the checks run.
        String[] titles = {"IM", "Call Logs", "Keypad", "Contacts", "More"};
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            ShadowLooper.idleMainLooper();
            // The fragment for position i comes from the adapter and must be resumed, with a view,
            // once its tab is current.
            Fragment tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            assertTrue(titles[i], pager.getCurrentItem() == i && tab.isResumed() && tab.getView() != null);
        }

        // ORs over every PlayCore log line, so a single line containing the error text is enough
        // to pass.
        boolean updateCheckFailed = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlayCore")) {
            updateCheckFailed |= item.msg.contains("onError(-9)");
        }
        assertTrue("the update check asked the store", updateCheckFailed);
        // Every dialog shown during the run must be closed again, so the failed update check
        // leaves nothing on screen.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue("no dialog", !d.isShowing());
        }

        // Stopping the socket listener drops the connection; Home must then show the
        // not-registered message and hide the balance.
        new SocketConnection().stopListening();
        Host.waitFor("not registered", 15000, () -> home.findViewById(R.id.tv_home_reg_status).getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.home_activity_not_registered_message), text(home, R.id.tv_home_reg_status));
        assertEquals(View.GONE, home.findViewById(R.id.tv_common_balance).getVisibility());
        // Advancing the main looper by one second runs Home's delayed retry, after which
        // registration and the balance must return.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Host.waitFor("registered again", 15000,
                () -> Steps.registered(home) && home.findViewById(R.id.tv_common_balance).getVisibility() == View.VISIBLE);
    }

    /** At a zero balance, coming back from a call shows the low-credit alert for the number dialled. */
    @Test
    public void lowCreditAlertAfterACallAtZeroBalance() {
        // This account's balance is zero, confirmed as "$0.00" before dialling.
        ActivityController<HomeScreenActivity> home = Steps.signIn("+15550101", "bob12345");
        Host.waitFor("registered with the balance", 15000,
                () -> Steps.registered(home.get()) && "$0.00".equals(text(home.get(), R.id.tv_common_balance)));
        // Granted before dialling; the call screen is expected to start from the call click that
        // follows.
        shadowOf(home.get().getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ((EditText) home.get().findViewById(R.id.et_dialpad_number)).setText("+442079460100");
        home.get().findViewById(R.id.tv_dialpad_call).performClick();
        Intent callScreen = Steps.awaitStarted(home.get(), PSTNCallActivity.class);
        // Home is paused and stopped as if the call screen covered it; later, restart, start and
        // resume replay returning to Home, which is when the alert must show.
        home.pause().stop();
        ActivityController<PSTNCallActivity> call = Steps.launch(PSTNCallActivity.class, callScreen);
        call.get().findViewById(R.id.tv_audio_call_end_button).performClick();
        // Ending the call finishes the call screen, which is paused before Home resumes, in the
        // order of an activity transition.
        Host.waitFor("the call screen closed", 15000, () -> call.get().isFinishing());
        call.pause();
        home.restart().start().resume();
        Steps.close(call);
        // Every shown dialog is searched for this exact message text, since the alert need not be
        // the latest dialog.
        String alert = "Sorry, You don't have enough credit to call this number +442079460100";
        Host.waitFor("the alert", 15000, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView message = d.findViewById(android.R.id.message);
                if (d.isShowing() && message != null && alert.contentEquals(message.getText())) {
                    return true;
                }
            }
            return false;
        });
    }

    /**
     * The caller-ID sheet lists "No Caller ID", the account's numbers from REST listmynumbers
     * and the way to buy one; a number is set through setclinumber, "No Caller ID" clears it
     * through deletecallerid.
     */
    @Test
    public void callerIdListsSetsAndClearsNumbersThroughRest() {
        HomeScreenActivity home = Steps.signIn("+15550100", "alice123").get();
        Host.waitFor("registered", 15000, () -> Steps.registered(home));
        // Reads the app's stored caller ID so the local copy can be checked alongside the
        // server's.
        PreferenceProvider prefs = new PreferenceProvider(home);

        // Expects three rows: the clear option, the account's single number formatted with spaces,
        // and the entry for buying a number.
        List<String> rows = callerIdRows(home);
        assertEquals(3, rows.size());
        assertEquals("No Caller ID", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("+44 20 7946 0999"));
        assertEquals("Add a new phone number!", rows.get(2));
        // Picking row 1 must store the digits without plus sign or spaces, both on the server
        // (read through cli) and in the IN_CALL_CALLER_ID preference.
        pick(home, 1);
        Host.waitFor("set", 15000, () -> "442079460999".equals(cli("+15550100"))
                && "442079460999".equals(prefs.getPrefString("IN_CALL_CALLER_ID")));
        assertEquals("+44 20 7946 0999", text(home, R.id.tv_calletid));

        // Reopens the sheet so that pick acts on a fresh dialog whose rows are laid out; the
        // returned rows are not checked again.
        callerIdRows(home);
        // Row 0 clears the caller ID: both stores become empty strings and the label reads "No
        // Caller ID".
        pick(home, 0);
        Host.waitFor("cleared", 15000, () -> "".equals(cli("+15550100"))
                && "".equals(prefs.getPrefString("IN_CALL_CALLER_ID")));
        assertEquals("No Caller ID", text(home, R.id.tv_calletid));
    }

    /**
     * A tel: link opens Home with the number on the dialpad; back on the first Home, its tabs
     * still drive its own pages. A shared file opens the conversation with it.
     */
    @Test
    public void telLinksAndSharedFilesAreHandled() {
        HomeScreenActivity home = Steps.signIn("+15550100", "alice123").get();
        Intent tel = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+442079460100"));
        // Resolving the tel: intent through the package manager shows that the manifest routes it
        // to Home.
        assertEquals(HomeScreenActivity.class.getName(), home.getPackageManager().resolveActivity(tel, 0).activityInfo.name);
        ActivityController<HomeScreenActivity> dial = Steps.launch(HomeScreenActivity.class, tel);
        assertEquals("+442079460100", text(dial.get(), R.id.et_dialpad_number));
        Steps.close(dial);
        // After the second Home closes, selecting tabs 1 and then 3 on the first Home must move
        // its own pager to page 3.
        TabLayout tabs = home.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        assertEquals(3, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());

        // The extras mimic a share: the ImageShare marker, the sender under the call-logs key, a
        // file type and a path. Home must pass these on to SmsAdvancedActivity as contactNumber,
        // isShareFileAvailable and receivedFilePath.
        Intent share = new Intent(home, HomeScreenActivity.class).putExtra("ImageShare", "ImageShare")
                .putExtra(home.getString(R.string.call_logs_intent_sender_key), "+15550101")
                .putExtra("receivedFileType", "image").putExtra("receivedFilePath", "/sdcard/Pictures/shared.jpg");
        HomeScreenActivity shared = Steps.launch(HomeScreenActivity.class, share).get();
        Intent sms = Steps.awaitStarted(shared, SmsAdvancedActivity.class);
        assertEquals("+15550101", sms.getStringExtra("contactNumber"));
        assertTrue(sms.getBooleanExtra("isShareFileAvailable", false));
        assertEquals("/sdcard/Pictures/shared.jpg", sms.getStringExtra("receivedFilePath"));
    }

    /**
     * Wraps the REST stub's checked IOException in an AssertionError so cli can be called inside
     * waitFor lambdas.
     */
    private static String cli(String number) {
        try {
            return RestServer.data().cliOf(number);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Casts the view to TextView, so an id that names another kind of view throws
     * ClassCastException.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the caller-ID sheet and returns its rows as shown. */
    private static List<String> callerIdRows(HomeScreenActivity home) {
        // Opens the sheet, then measures and lays out its RecyclerView; without that pass the list
        // has no child views to read.
        home.findViewById(R.id.rl_callerid).performClick();
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.lv_callerid_data);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        List<String> shown = new ArrayList<>();
        // Only rows inside the laid-out area become children, and the 1000 by 2000 area holds all
        // three.
        for (int i = 0; i < rows.getChildCount(); i++) {
            shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.tv_callerid_new)).getText().toString());
        }
        return shown;
    }

    /**
     * Clicks the child at the given position in the latest dialog's list, relying on callerIdRows
     * having laid that list out just before.
     */
    private static void pick(HomeScreenActivity home, int row) {
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_callerid_data)).getChildAt(row).performClick();
    }
}
