package host;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.LoginActivity;
import com.app.fanytelbusiness.receivers.FireBaseMessagingService;
import com.calbelia.db.IAmLiveDataProvider;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import stubs.messaging.MessagingServer;
import stubs.rest.RestServer;

/**
 * The host's part, done for the app as a phone does it: the replacements of the servers the app
 * talks to (stubs/) are started, and HTTPS host names are checked against the certificate as
 * Android's default verifier checks them (the JVM's default verifier refuses every host). The
 * push token that Play services would give comes from {@link ShadowFirebaseMessaging}; the trust
 * store, the hosts file and the WebRTC stand-in library are given to the JVM by the build.
 * The helpers below drive the app as a user does, from its launcher screen.
 */
public final class Host {
    private Host() {}

    /** The activities launched here, as Android keeps them until they stop. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    public static void start() {
        RestServer.start();
        MessagingServer.start();
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next activity that this one started, launched as Android would, or null. */
    public static <T extends Activity> T launchNext(Activity from, Class<T> type) {
        Intent next = Shadows.shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        return launch(type, next);
    }

    /** Launches an activity for an intent (null: its launcher intent), as Android would. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** Play services' delivery of a push message: to the app's messaging service, created as Android creates it. */
    public static void push(RemoteMessage message) {
        Robolectric.setupService(FireBaseMessagingService.class).onMessageReceived(message);
    }

    /** Starts the app at its launcher and signs in through the landing and login screens. */
    public static HomeScreenActivity signIn(String number, String password) {
        start();
        newProcess();
        LandingScreenActivity landing = launch(LandingScreenActivity.class, null);
        landing.findViewById(R.id.ll_sigin).performClick();
        LoginActivity login = launchNext(landing, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_username)).setText(number);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.ll_login_submit).performClick();
        waitFor("Home after sign-in", 15000, () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return launchNext(login, HomeScreenActivity.class);
    }

    /**
     * The app starts as a new process. Robolectric keeps the app's static state from the tests
     * before in this JVM: the screens launched there end (with them their receivers, which would
     * answer this test's broadcasts), and the client layer's database handle, still open on that
     * test's files, is let go, so that the login stored there does not sign this test in again.
     */
    private static void newProcess() {
        for (ActivityController<?> controller : launched) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ended) {
                // already ended by the test
            }
        }
        launched.clear();
        if (IAmLiveDataProvider.database != null) {
            IAmLiveDataProvider.database.close();
        }
    }
}
