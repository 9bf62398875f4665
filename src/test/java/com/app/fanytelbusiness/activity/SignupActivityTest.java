/*
 * Drives sign-up from the landing screen in Robolectric, one screen at a time, through country
 * choice, code refusal and acceptance, until Home shows the number registered. Each screen is
 * built through Steps so the After hook can tear it down. The zone screen's result is handed back
 * to sign-up by hand. The code typed last is read from the messaging stub under the full number
 * the test expects the app to register, "+15550194": the picked "+1" followed by the typed digits
 * without the space.
 */
package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.R;
import com.ca.wrapper.CSDataProvider;

import host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import stubs.messaging.MessagingServer;

@RunWith(RobolectricTestRunner.class)
public class SignupActivityTest {

    /**
     * Runs after each test, passed or failed, so every screen built through Steps is taken through
     * to destroyed before the next test starts.
     */
    @After
    public void closeScreens() {
        Steps.closeAll();
    }

    /**
     * Landing → sign-up with a number and a country picked on the zone screen; the server
     * sends a code; an empty and a wrong code are refused with a message, the server's code
     * opens Home with the number registered.
     */
    @Test
    public void signUpWithTheServersCodeOpensHomeRegistered() {
        Host.start();
        LandingScreenActivity landing = Steps.launch(LandingScreenActivity.class, null).get();
        landing.findViewById(R.id.ll_signup).performClick();
        // awaitStarted returns the intent the landing screen really started, so sign-up is built
        // with whatever extras the landing screen put in it.
        SignupActivity signup = Steps.launch(SignupActivity.class, Steps.awaitStarted(landing, SignupActivity.class)).get();

        signup.findViewById(R.id.ll_select_country).performClick();
        // The same intent object is passed to receiveResult below, which matches the result to
        // this request.
        Intent pick = shadowOf(signup).getNextStartedActivity();
        ZoneSelectActivity zones = Steps.launch(ZoneSelectActivity.class, pick).get();
        ListView list = zones.findViewById(R.id.listViewZone);
        // Only an exact label match is clicked; if no row reads "United States(+1)", nothing is
        // picked and the "+1" assertion fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("United States(+1)".equals(list.getAdapter().getItem(i))) {
                shadowOf(list).performItemClick(i);
            }
        }
        // Screens built separately by Robolectric are not linked, so the zone screen's result code
        // and intent are delivered to sign-up here.
        shadowOf(signup).receiveResult(pick, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        assertEquals("+1", ((TextView) signup.findViewById(R.id.tv_signup_mobile)).getText().toString());

        // a number that no account of stubs/data and no other test uses
        ((EditText) signup.findViewById(R.id.et_signup_mobile_number)).setText("555 0194");
        signup.findViewById(R.id.tv_signup_button).performClick();
        // Polls for up to 15000 ms until the activation layout is visible; the code is only read
        // from the stub after that.
        Host.waitFor("the activation step", 15000,
                () -> signup.findViewById(R.id.parent_layout_activation).getVisibility() == View.VISIBLE);
        String code = MessagingServer.activationCode("+15550194");

        // With the code field still empty, the refusal toast is expected at once, so this step has
        // no wait.
        signup.findViewById(R.id.ll_password_done).performClick();
        assertEquals(signup.getString(R.string.password_activity_enter_valid_number), ShadowToast.getTextOfLatestToast());
        ((EditText) signup.findViewById(R.id.et_one_time_password)).setText(code.equals("111111") ? "222222" : "111111");
        signup.findViewById(R.id.ll_password_done).performClick();
        // The wrong-code refusal comes back later than the click, so the test polls the latest
        // toast.
        Host.waitFor("the refusal", 15000,
                () -> signup.getString(R.string.password_activity_wrong_code).equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) signup.findViewById(R.id.et_one_time_password)).setText(code);
        signup.findViewById(R.id.ll_password_done).performClick();
        HomeScreenActivity home = Steps.launch(HomeScreenActivity.class, Steps.awaitStarted(signup, HomeScreenActivity.class)).get();
        Host.waitFor("registered", 15000, () -> Steps.registered(home));
        assertEquals("+15550194", CSDataProvider.getLoginID());
    }
}
