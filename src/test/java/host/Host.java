package host;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.LoginActivity;
import com.app.fanytelbusiness.receivers.FireBaseMessagingService;
import com.ca.app.App;
import com.calbelia.db.IAmLiveDataProvider;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;


import okhttp3.internal.tls.OkHostnameVerifier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import app.state.AppState;
import stubs.files.FileServer;
import stubs.messaging.MessagingServer;
import stubs.rest.RestServer;
import stubs.s3.S3Server;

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

    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();
    /** The activities launched here since the app started and not stopped yet. */
    private static final List<ActivityController<?>> launched = new ArrayList<>();

    /** The app (one per test) whose client-layer session was last put back to a process start. */
    private static Object sessionOf;

    public static void start() {
        // Static fields outlive a test under Robolectric (one class loader for the run): the
        // client layer's database handle still points at the last test's file. Closed, it is
        // opened again on its next use, on this test's own (fresh) database.
        SQLiteDatabase db = IAmLiveDataProvider.database;
        if (db != null && db.isOpen() && !db.getPath().equals(RuntimeEnvironment.getApplication().getDatabasePath(IAmLiveDataProvider.DATABASE_NAME).getPath())) {
            db.close();
        }
        // Likewise the client layer's session flags: a new process has no login or start-up under
        // way and none done before (on resume the app would log the last test's account in again).
        if (sessionOf != RuntimeEnvironment.getApplication()) {
            sessionOf = RuntimeEnvironment.getApplication();
            AppState.wasLoggedIn = false;
            AppState.wasConnected = false;
            AppState.loginInProgress = false;
            AppState.initInProgress = false;
            AppState.isSignedUp = false;
        }
        RestServer.start();
        MessagingServer.start();
        S3Server.start();
        FileServer.start();
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
    }

    /**
     * Runs the main looper until the condition holds; fails after the timeout. Timeouts are those
     * of an idle machine: a CI machine running other builds gets three times as long.
     */
    public static void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 3 * timeoutMs;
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

    /** Records the app's local broadcasts of these actions from now on, in the order they come. */
    public static List<Intent> record(String... actions) {
        List<Intent> seen = new CopyOnWriteArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                seen.add(intent);
            }
        }, filter);
        return seen;
    }

    /** Waits for a recorded broadcast of that action whose extra key has that value (any, when key is null). */
    public static Intent waitForEvent(List<Intent> seen, String action, String key, Object value) {
        Intent[] found = new Intent[1];
        waitFor(action + (key == null ? "" : " with " + key + "=" + value), 15000, () -> {
            for (Intent i : seen) {
                if (i.getAction().equals(action) && (key == null || String.valueOf(value).equals(String.valueOf(i.getExtras().get(key))))) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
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
        controllers.put(controller.get(), controller);
        launched.add(controller);
        return controller.setup().get();
    }

    /** Brings an activity that launchNext launched back to the front, as Android does when a screen it opened finishes. */
    public static void backTo(Activity activity) {
        controllers.get(activity).pause().resume();
    }

    /** Play services' delivery of a push message: to the app's messaging service, created as Android creates it. */
    public static void push(RemoteMessage message) {
        Robolectric.setupService(FireBaseMessagingService.class).onMessageReceived(message);
    }

    /** Starts the app at its launcher and signs in through the landing and login screens. */
    public static HomeScreenActivity signIn(String number, String password) {
        start();
        // A new start of the app: the screens of an earlier run (an earlier test) are gone, and
        // so is the count of started screens that the app keeps in a static field.
        launched.clear();
        try {
            Field started = App.class.getDeclaredField("numofrunningactivities");
            started.setAccessible(true);
            started.setInt(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        LandingScreenActivity landing = launch(LandingScreenActivity.class, null);
        landing.findViewById(R.id.ll_sigin).performClick();
        LoginActivity login = launchNext(landing, LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_username)).setText(number);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.ll_login_submit).performClick();
        waitFor("Home after sign-in", 15000, () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        return launchNext(login, HomeScreenActivity.class);
    }

    /** The user leaves the app (the Home button): every activity launched here stops. */
    public static void toBackground() {
        for (ActivityController<?> controller : launched) {
            controller.pause().stop();
        }
        launched.clear();
    }
}
