/*
 * Feeds Firebase data messages into the app through Host.push and checks what each one leads to.
 * The results checked are rows in the client layer's chat, SMS, call log and promotional stores,
 * notifications, started call screens and broadcast counts. Each push carries a numeric "text"
 * code together with the keys that message needs, and incoming-call pushes share one field set
 * built by call(). The push handler runs on its own threads, so push() blocks until none of them
 * is still inside it, and each visible result is then polled for with Host.waitFor. Most tests
 * sign in first; the last one checks that without a sign-up nothing is stored or notified.
 */
package com.app.fanytelbusiness.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.app.fanytelbusiness.LandingScreenActivity;
import com.app.fanytelbusiness.activity.HelpScreenActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.PSTNCallActivity;
import com.app.fanytelbusiness.activity.PlayAudioCallActivity;
import com.app.fanytelbusiness.activity.PlayVideoCallActivity;
import com.app.fanytelbusiness.utils.CallMethodHelper;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.custom.CSCustomApis;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import app.push.PushMessageHandler;
import host.Host;

/** Push messages, delivered as Play services delivers them, to their visible result. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
    /**
     * Sender of incoming pushes, an account other than the signed-in +15550100.
     */
    private static final String BOB = "+15550101";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Random ids make lookups by chat, SMS or call id match only the records of the current test.
     */
    private static String id() {
        return UUID.randomUUID().toString();
    }

    /** Delivers a data message (key, value pairs) and waits until the app has handled it. */
    private static void push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com").setMessageId(id());
        // Arguments alternate key and value; an odd count would throw on data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        // The wait below passes once no thread named "Thread-…" is running inside
        // PushMessageHandler; a live thread with an empty stack also counts as busy.
        Host.push(message.build());
        // the handler works on its own thread ("Thread-n"); its broadcasts reach the main looper
        Host.waitFor("the push handled", 15000, () -> Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().getName().startsWith("Thread-"))
                .noneMatch(e -> e.getValue().length == 0 || Arrays.stream(e.getValue())
                        .anyMatch(f -> f.getClassName().startsWith(PushMessageHandler.class.getName()))));
    }

    /**
     * Incoming call from BOB to +15550100 with scallactive "1"; in the tests below call types 1, 2
     * and 3 open the audio, video and PSTN screens, and a start time far in the past makes the
     * call stale.
     */
    private static String[] call(String text, String callId, int callType, long startTime) {
        return new String[]{"text", text, "scallid", callId, "scallactive", "1", "sstarttime", String.valueOf(startTime),
                "stcalltype", String.valueOf(callType), "sdstmobnu", "+15550100", "smobnu", BOB};
    }

    private Notification notification(String title) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        // Polls for up to 10 s for a notification whose title extra equals the text; the
        // one-element array carries the match out of the lambda.
        Host.waitFor("notification " + title, 10000, () -> {
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
                if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    found[0] = n;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Reads the count and closes the cursor, so no assertion leaves one open.
     */
    private static int rows(Cursor cursor) {
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Takes started Intents from the queue until one for this screen appears; Intents for other
     * screens met on the way are removed and lost.
     */
    private Intent startedActivity(Class<?> screen) {
        Intent[] started = new Intent[1];
        Host.waitFor(screen.getSimpleName() + " started", 10000, () -> {
            Intent next = Shadows.shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }

    private int broadcastsTo(String event) {
        // Counts every broadcast with this action sent so far in the test, so a duplicate shows as
        // a count above one.
        return (int) Shadows.shadowOf(app).getBroadcastIntents().stream().filter(i -> event.equals(i.getAction())).count();
    }

    @Test
    public void chatPushesAreStoredAndNotifiedOnce() {
        Host.signIn("+15550100", "alice123");
        String chatId = id();
        String groupChatId = id();
        // Each chat and group message is pushed twice with the same ids; the checks below expect
        // one row per id and two chat broadcasts, one per message.
        for (int twice = 0; twice < 2; twice++) {
            push("text", "9", "smobnu", BOB, "uchatid", chatId, "data", "lunch at noon?", "usendtime", "1000", "ufilesize", "0");
            push("text", "55", "smobnu", BOB, "sgroupid", "team-1", "uchatid", groupChatId, "data", "meeting moved",
                    "usendtime", "1000", "ufilesize", "0");
        }

        assertEquals(1, rows(CSDataProvider.getChatCursorByFilter("chat_id", chatId)));
        assertEquals(1, rows(CSDataProvider.getChatCursorByFilter("chat_id", groupChatId)));
        assertEquals(2, broadcastsTo(CSExplicitEvents.CSChatReceiver));
        // The one-to-one chat is notified under the sender's number, with the message at the start
        // of its text.
        Notification chat = notification(BOB);
        assertTrue(chat.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("lunch at noon?"));
        // the group message's notification opens the group
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two active notifications are expected, the chat and the group; the group one is tagged
        // with the group id, and its content Intent opens the chat as a group.
        Host.waitFor("group notification", 10000, () -> Shadows.shadowOf(manager).getActiveNotifications().length == 2);
        Intent open = Arrays.stream(Shadows.shadowOf(manager).getActiveNotifications()).filter(n -> "team-1".equals(n.getTag()))
                .map(n -> Shadows.shadowOf(n.getNotification().contentIntent).getSavedIntent()).findFirst().get();
        assertTrue(open.getBooleanExtra("IS_GROUP", false));
        assertEquals("team-1", open.getStringExtra("Sender"));
    }

    @Test
    public void smsPushIsStoredAndNotified() {
        Host.signIn("+15550100", "alice123");
        String smsId = id();
        push("text", "365", "smobnu", BOB, "ssmsid", smsId, "smessage", "your code is 4711", "ullsendtime", "1000",
                "sdstmobNu", "+15550100", "sfromnumber", BOB);

        assertEquals(1, rows(CSDataProvider.getSmsCursorByFilter("sms_id", smsId)));
        // The SMS notification's text is exactly the message body.
        assertEquals("your code is 4711", notification(BOB).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void audioCallPushRingsAndItsEndClosesTheScreenAsMissed() {
        Host.signIn("+15550100", "alice123");
        String callId = id();
        push(call("195", callId, 1, System.currentTimeMillis()));
        // An audio call with a current start time rings: its screen is started with the caller in
        // srcnumber and is then built from that Intent so its finishing can be observed.
        Intent ring = startedActivity(PlayAudioCallActivity.class);
        assertEquals(BOB, ring.getStringExtra("srcnumber"));
        PlayAudioCallActivity screen = Robolectric.buildActivity(PlayAudioCallActivity.class, ring).setup().get();

        // A second push with the same call id ends the call, which closes the screen, posts a
        // missed-call notification and leaves one call log row.
        push("text", "199", "scallid", callId, "smobnu", BOB, "uendstatus", "487", "sendreason", "cancelled", "stcalltype", "1");
        Host.waitFor("call screen closed", 10000, screen::isFinishing);
        notification("MISSED AUDIO CALL");
        assertEquals(1, rows(CSDataProvider.getCallLogCursorByFilter("calllog_callid", callId)));
    }

    @Test
    public void videoAndPstnCallPushesOpenTheirScreensAndTheEndedPstnCallIsLoggedAsMissed() {
        Host.signIn("+15550100", "alice123");
        push(call("195", id(), 2, System.currentTimeMillis()));
        startedActivity(PlayVideoCallActivity.class);

        String callId = id();
        push(call("241", callId, 3, System.currentTimeMillis()));
        PSTNCallActivity screen = Robolectric.buildActivity(PSTNCallActivity.class, startedActivity(PSTNCallActivity.class)).setup().get();
        // The PSTN end push names call type 3 and is notified as a missed PSTN call.
        push("text", "249", "scallid", callId, "smobnu", BOB, "sendstatus", "487", "sendreason", "cancelled", "stcalltype", "3");
        Host.waitFor("call screen closed", 10000, screen::isFinishing);
        notification("MISSED PSTN CALL");
    }

    @Test
    public void staleCallPushIsLoggedAsMissedWithoutRinging() {
        Host.signIn("+15550100", "alice123");
        String callId = id();
        // A start time 200 s in the past makes the call missed: it is logged and notified, and no
        // call broadcast goes out, so nothing rings.
        push(call("195", callId, 2, System.currentTimeMillis() - 200_000));

        notification("MISSED VIDEO CALL");
        assertEquals(1, rows(CSDataProvider.getCallLogCursorByFilter("calllog_callid", callId)));
        assertEquals(0, broadcastsTo(CSExplicitEvents.CSCallReceiver));
    }

    @Test
    public void endedOutgoingPstnCallPushClosesItsScreen() {
        HomeScreenActivity home = Host.signIn("+15550100", "alice123");
        // RECORD_AUDIO is granted before the call is placed; the call id is then read from the
        // Intent of the PSTN screen that processAudioCall opened.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CallMethodHelper.processAudioCall(home, "+15557654321", "PSTN");
        PSTNCallActivity screen = Host.launchNext(home, PSTNCallActivity.class);
        String callId = screen.getIntent().getStringExtra("callid");
        assertNotEquals("", callId);

        // The end push for the outgoing call names the id the screen holds; the screen finishing
        // is the only check.
        push("text", "205", "scallid", callId, "sdstmobnu", "+15557654321", "smobnu", "+15550100",
                "ssendstatus", "486", "ssendreason", "busy");
        Host.waitFor("call screen closed", 10000, screen::isFinishing);
    }

    @Test
    public void userJoinedPushIsToldOnce() {
        Host.signIn("+15550100", "alice123");
        // The number changes from run to run, so the first of the two pushes counts as a new user.
        String number = "+1555" + (System.nanoTime() % 1000000);
        push("text", "5", "sjoinedusermobnu", number);
        push("text", "5", "sjoinedusermobnu", number);

        assertTrue(notification(number).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("joined"));
        // The second identical push sends no second broadcast.
        assertEquals(1, broadcastsTo(CSExplicitEvents.CSUserJoined));
    }

    @Test
    public void duplicateCallPushRingsOnce() {
        Host.signIn("+15550100", "alice123");
        String[] ring = call("195", id(), 1, System.currentTimeMillis());
        push(ring);
        startedActivity(PlayAudioCallActivity.class);
        // The same fields pushed again, call id included, must not ring a second time.
        push(ring);

        assertEquals(1, broadcastsTo(CSExplicitEvents.CSCallReceiver));
    }

    @Test
    public void loginElsewherePushSignsThisDeviceOutAndItCanSignInAgain() throws InterruptedException {
        Host.signIn("+15550100", "alice123");
        // Records login responses from here on, to show that none follows the forced sign-out.
        List<Intent> logins = Host.record(CSEvents.CSCLIENT_LOGIN_RESPONSE);
        push("text", "311");
        startedActivity(HelpScreenActivity.class);
        // no login follows by itself: the phone stays signed out
        Thread.sleep(2000);
        // After the pause the main looper is idled, so any pending login broadcast would be
        // recorded before the count is read.
        ShadowLooper.idleMainLooper();
        assertEquals(0, logins.size());
        assertFalse(CSDataProvider.getSignUpstatus());

        // Signing in again shows the account is still usable after the forced sign-out.
        Host.signIn("+15550100", "alice123");
        assertEquals("+15550100", CSDataProvider.getLoginID());
    }

    @Test
    public void promotionalPushIsStoredAndNotified() {
        Host.signIn("+15550100", "alice123");
        String text = "calls to Spain at 1c " + id();
        // The random suffix makes the text unique, so the lookup by message finds only this row;
        // promotionaltype is expected as the notification title.
        push("text", "253", "promotionaltype", "Offers", "promotionalmessage", text);

        assertEquals(1, rows(CSCustomApis.getPromotionalMessageByFilter("promotionalmessagemessage", text)));
        assertEquals(text, notification("Offers").extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void pushTokenGoesToTheClientLayer() {
        Host.signIn("+15550100", "alice123");
        // The service is created directly and given a new token, which must become the client
        // layer's stored FCM id.
        Robolectric.setupService(FireBaseMessagingService.class).onNewToken("renewed-token");

        assertEquals("renewed-token", CSDataProvider.getFcmID());
    }

    @Test
    public void pushesBeforeSignUpAreDropped() {
        Host.start();
        // a device where no one has signed up (or signed out): the client layer's store is empty
        new CSClient().reset();
        Robolectric.buildActivity(LandingScreenActivity.class).setup();
        String chatId = id();
        push("text", "9", "smobnu", BOB, "uchatid", chatId, "data", "too early", "usendtime", "1000", "ufilesize", "0");
        // A notification message built from gcm.n.* keys is pushed as well as the data message;
        // neither may store a chat row or post a notification.
        Bundle notification = new Bundle();
        notification.putString("gcm.n.e", "1");
        notification.putString("gcm.n.title", "Offer");
        notification.putString("gcm.n.body", "half-price calls");
        Host.push(new RemoteMessage(notification));

        assertEquals(0, rows(CSDataProvider.getChatCursorByFilter("chat_id", chatId)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, Shadows.shadowOf(manager).getAllNotifications().size());
    }
}
