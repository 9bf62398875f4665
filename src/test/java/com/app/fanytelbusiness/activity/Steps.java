package com.app.fanytelbusiness.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.R;

import java.util.function.Predicate;

import host.Host;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The steps the start, sign-in, help and Home tests share, done as a user and Android do them. */
final class Steps {
    private Steps() {}

    /**
     * From the launcher through the landing and login screens to Home, whose controller is
     * returned; the screens that finished on the way are destroyed, as Android destroys them.
     */
    static ActivityController<HomeScreenActivity> signIn(String number, String password) {
        Host.start();
        ActivityController<LandingScreenActivity> landing = Robolectric.buildActivity(LandingScreenActivity.class).setup();
        landing.get().findViewById(R.id.ll_sigin).performClick();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                awaitStarted(landing.get(), LoginActivity.class)).setup();
        landing.pause().stop().destroy();
        ((EditText) login.get().findViewById(R.id.et_login_username)).setText(number);
        ((EditText) login.get().findViewById(R.id.et_login_password)).setText(password);
        login.get().findViewById(R.id.ll_login_submit).performClick();
        Intent home = awaitStarted(login.get(), HomeScreenActivity.class);
        login.pause().stop().destroy();
        return Robolectric.buildActivity(HomeScreenActivity.class, home).setup();
    }

    /** Home shows the green registration mark and no status text. */
    static boolean registered(HomeScreenActivity home) {
        return home.findViewById(R.id.iv_registration).getVisibility() == View.VISIBLE
                && home.findViewById(R.id.tv_home_reg_status).getVisibility() != View.VISIBLE;
    }

    static Intent awaitStarted(Activity from, Class<? extends Activity> type) {
        return awaitStarted(from, type.getSimpleName(),
                i -> i.getComponent() != null && i.getComponent().getClassName().equals(type.getName()));
    }

    /**
     * Waits for the newest started activity that matches; newer ones that do not (such as the
     * permission requests Home makes) are passed over.
     */
    static Intent awaitStarted(Activity from, String what, Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        Host.waitFor(what + " started", 15000, () -> {
            Intent next;
            while (found[0] == null && (next = shadowOf(from).getNextStartedActivity()) != null) {
                found[0] = matches.test(next) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
