package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import app.cache.SocketConnection;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.R;

import host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import stubs.messaging.MessagingServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @After
    public void closeScreens() {
        Steps.closeAll();
    }

    /**
     * Sign-in opens Home registered. Then a restart: the process ends (its screens are
     * destroyed, its connection closes) while its database and preferences stay, and the user
     * starts the app from the launcher: the landing screen opens Home, which signs in again by
     * itself, from what was stored, with no sign-in screen.
     */
    @Test
    public void signedInStateOutlivesARestart() {
        ActivityController<HomeScreenActivity> home = Steps.signIn("+15550100", "alice123");
        Host.waitFor("registered", 15000, () -> Steps.registered(home.get()));

        Steps.close(home);
        new SocketConnection().stopListening();
        Host.waitFor("the connection gone", 15000, () -> !MessagingServer.isConnected("+15550100"));

        LandingScreenActivity launcher = Steps.launch(LandingScreenActivity.class, null).get();
        HomeScreenActivity again = Steps.launch(HomeScreenActivity.class, Steps.awaitStarted(launcher, HomeScreenActivity.class)).get();
        Host.waitFor("registered after the restart", 15000,
                () -> Steps.registered(again) && MessagingServer.isConnected("+15550100"));
        Intent next;
        while ((next = shadowOf(again).getNextStartedActivity()) != null) {
            assertFalse(next.toString(), next.toString().contains("LoginActivity"));
        }
    }

    /** A wrong password is refused with a message and the sign-in screen stays, for another try. */
    @Test
    public void wrongPasswordIsRefusedAndTheScreenStaysForAnotherTry() {
        Host.start();
        LandingScreenActivity landing = Steps.launch(LandingScreenActivity.class, null).get();
        landing.findViewById(R.id.ll_sigin).performClick();
        LoginActivity login = Steps.launch(LoginActivity.class, Steps.awaitStarted(landing, LoginActivity.class)).get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText("+15550101");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("not-bobs");
        login.findViewById(R.id.ll_login_submit).performClick();
        String refused = login.getString(R.string.login_wrong_username_password_message);
        Host.waitFor("the refusal", 15000, () -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        ((EditText) login.findViewById(R.id.et_login_password)).setText("bob12345");
        login.findViewById(R.id.ll_login_submit).performClick();
        Steps.awaitStarted(login, HomeScreenActivity.class);
    }
}
