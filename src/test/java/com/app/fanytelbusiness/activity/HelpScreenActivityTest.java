/*
 * Drives HelpScreenActivity under Robolectric in two ways. One test reaches the help screen by
 * logging out of a signed-in Home, then signs up again through the Google button and ends
 * registered in a new Home. The other launches the help screen directly and checks the carousel
 * dots and the policy gate on the sign-in and sign-up buttons. Screens are opened through Steps
 * and closed by Steps.closeAll after each test. Host.waitFor takes a label, a time limit in
 * milliseconds and a condition for results that arrive asynchronously.
 */
package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.app.fanytelbusiness.R;
import com.ca.wrapper.CSDataProvider;
import com.google.android.material.tabs.TabLayout;

import host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.messaging.MessagingServer;

@RunWith(RobolectricTestRunner.class)
public class HelpScreenActivityTest {

    @After
    public void closeScreens() {
        // Runs after every test, passing or failing, so screens left open by one test do not carry
        // into the next.
        Steps.closeAll();
    }

    /**
     * Logout from Home's More tab wipes the account (CSClient.reset) and opens the
     * help screen; there Google sign-up, once the policy is accepted, goes through the sign-in
     * stand-ins, REST firebaselogin and the SDK login to Home, registered (on this host's phone,
     * which has no network country).
     */
    @Test
    public void logoutThenGoogleSignUpOnTheHelpScreenEndsInHome() {
        // The first account signs in here; its number is compared at the end to show that sign-up
        // produced a different login ID.
        ActivityController<HomeScreenActivity> home = Steps.signIn("+15550101", "bob12345");
        Host.waitFor("registered", 15000, () -> Steps.registered(home.get()));
        ((TabLayout) home.get().findViewById(R.id.tabs)).getTabAt(4).select();
        Host.waitFor("the More tab", 5000, () -> home.get().findViewById(R.id.more_list) != null);
        ListView more = home.get().findViewById(R.id.more_list);
        // Clicks the last row of the More list, which opens a confirmation dialog whose positive
        // button confirms the logout.
        shadowOf(more).performItemClick(more.getAdapter().getCount() - 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // awaitStarted returns the intent Home started, and launch builds the help screen from
        // that same intent; Home is then closed so only the help screen remains.
        HelpScreenActivity help = Steps.launch(HelpScreenActivity.class, Steps.awaitStarted(home.get(), HelpScreenActivity.class)).get();
        Steps.close(home);
        // An empty login ID shows that logout wiped the account.
        assertEquals("", CSDataProvider.getLoginID());

        // The first click, with the checkbox unticked, must be refused with the policy toast; the
        // click after ticking goes on to Google sign-in.
        help.findViewById(R.id.ll_google_signup).performClick();
        assertEquals("Please accept the policy", ShadowToast.getTextOfLatestToast());
        help.findViewById(R.id.checkbox).performClick();
        help.findViewById(R.id.ll_google_signup).performClick();
        // The awaited intent is matched by its Google sign-in action and is fed back unchanged as
        // the RESULT_OK data, which lets the app continue its sign-up flow.
        Intent google = Steps.awaitStarted(help, "Google sign-in",
                i -> "com.google.android.gms.auth.GOOGLE_SIGN_IN".equals(i.getAction()));
        shadowOf(help).receiveResult(google, Activity.RESULT_OK, google);
        // The app then starts Home by itself, and Home must register with a number that differs
        // from the first account and that the messaging server sees connected.
        HomeScreenActivity signedUp = Steps.launch(HomeScreenActivity.class, Steps.awaitStarted(help, HomeScreenActivity.class)).get();
        Host.waitFor("registered", 15000, () -> Steps.registered(signedUp));
        String number = CSDataProvider.getLoginID();
        assertNotEquals("+15550101", number);
        assertTrue(number, MessagingServer.isConnected(number));
    }

    /**
     * The carousel's dots follow the page; sign-in and sign-up refuse until the policy checkbox
     * is ticked, and then open their screens.
     */
    @Test
    public void carouselAndButtonsThatHonourThePolicyCheckbox() {
        // Starts the app host without signing in, so the help screen is launched with no intent.
        Host.start();
        HelpScreenActivity help = Steps.launch(HelpScreenActivity.class, null).get();
        ((ViewPager) help.findViewById(R.id.imageviewPager)).setCurrentItem(1);
        assertEquals(help.getColor(R.color.bubble_color), ((TextView) help.findViewById(R.id.btn2)).getCurrentTextColor());
        assertEquals(help.getColor(R.color.promotional_read), ((TextView) help.findViewById(R.id.btn1)).getCurrentTextColor());

        // buttons and screens are parallel arrays: index 0 pairs sign-in with LoginActivity, and
        // index 1 pairs sign-up with SignupActivity.
        int[] buttons = {R.id.ll_sigin, R.id.ll_signup};
        Class<?>[] screens = {LoginActivity.class, SignupActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Iteration 0 reuses the first help screen; iteration 1 needs a fresh one because
            // iteration 0 left the checkbox ticked.
            HelpScreenActivity screen = i == 0 ? help : Steps.launch(HelpScreenActivity.class, null).get();
            screen.findViewById(R.id.ll_morelogin_options).performClick();
            screen.findViewById(buttons[i]).performClick();
            assertEquals("Please accept the policy", ShadowToast.getTextOfLatestToast());
            // A null from getNextStartedActivity proves that nothing started while the policy was
            // unaccepted.
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.findViewById(R.id.checkbox).performClick();
            screen.findViewById(buttons[i]).performClick();
            // Once the box is ticked, the next started activity's component must name the paired
            // screen class.
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
