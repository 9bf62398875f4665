package com.app.fanytelbusiness.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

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
        ActivityController<LandingScreenActivity> landing = launch(LandingScreenActivity.class, null);
        landing.get().findViewById(R.id.ll_sigin).performClick();
        ActivityController<LoginActivity> login = launch(LoginActivity.class, awaitStarted(landing.get(), LoginActivity.class));
        close(landing);
        ((EditText) login.get().findViewById(R.id.et_login_username)).setText(number);
        ((EditText) login.get().findViewById(R.id.et_login_password)).setText(password);
        login.get().findViewById(R.id.ll_login_submit).performClick();
        Intent home = awaitStarted(login.get(), HomeScreenActivity.class);
        close(login);
        return launch(HomeScreenActivity.class, home);
    }

    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** Creates, starts and resumes the screen for that intent, as Android does. */
    static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        launched.add(screen);
        return screen;
    }

    /** Takes the screen through the rest of its life, as Android does after finish() or when the app ends. */
    static void close(ActivityController<?> screen) {
        Lifecycle.State state = ((LifecycleOwner) screen.get()).getLifecycle().getCurrentState();
        if (state == Lifecycle.State.DESTROYED) {
            return;
        }
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            screen.pause();
        }
        if (state.isAtLeast(Lifecycle.State.STARTED)) {
            screen.stop();
        }
        screen.destroy();
    }

    /**
     * Closes every screen the test launched: the JVM outlives the test, and a screen left open
     * would go on receiving the client layer's broadcasts during the tests that follow.
     */
    static void closeAll() {
        for (ActivityController<?> screen : launched) {
            close(screen);
        }
        launched.clear();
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
