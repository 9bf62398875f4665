/*
 * Drives the promotional inbox from end to end under Robolectric. First it pushes an offer carried
 * in data fields and then a plain notification message, and both must show as system
 * notifications. Replaying the second one's tap leads through Home to the inbox, where both
 * messages are listed. Deleting one row through its long-click confirmation must leave the other.
 * Last, the inbox is opened with a text in its intent and recreated, and one deletion must remove
 * that text completely. Every wait on the list polls through row, which reads the live
 * RecyclerView.
 */
package com.app.fanytelbusiness.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class NotificationsActivityTest {

    /** The row of the inbox list showing this text, or null. */
    private static TextView row(RecyclerView list, String text) {
        // Runs the main looper forward by 100 ms before reading the children, so posted adapter
        // updates and layout passes have been applied. Without this, a row just added or deleted
        // could still show its old state when a wait polls.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        // getChildCount covers only the rows currently laid out, so a text whose row is not
        // attached counts as absent here.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.comment_title);
            // The match is on the exact full text, so the unique suffixes added by the test keep
            // older stored rows from matching.
            if (text.equals(title.getText().toString())) {
                return title;
            }
        }
        return null;
    }

    @Test
    public void pushedMessagesAreListedOpenedAndDeletedAfterConfirmation() {
        Host.signIn("+15550100", "alice123");
        Application app = RuntimeEnvironment.getApplication();
        // Random UUID suffixes make each text unique, so rows left by other runs in the same app
        // data can never satisfy a lookup.
        String offer = "data bundle offer " + UUID.randomUUID();
        String body = "half-price calls " + UUID.randomUUID();
        // A data-only message: its type and text travel as addData fields, and the offer text is
        // what its inbox row later shows.
        Host.push(new RemoteMessage.Builder("app@fcm.googleapis.com").setMessageId(UUID.randomUUID().toString())
                .addData("text", "253").addData("promotionaltype", "Offers").addData("promotionalmessage", offer).build());
        // the offer is handled on the client layer's own thread; its notification comes before the next push's
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The offer's notification is found by its title, which equals the promotional type sent
        // in the data.
        Host.waitFor("the offer's notification", 10000, () -> Shadows.shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "Offers".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))));
        // This message is built from raw FCM keys instead of the builder so that it carries a
        // notification payload. RemoteMessage reads gcm.n.title and gcm.n.body as that
        // notification's title and body.
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "Weekend");
        message.putString("gcm.n.body", body);
        Host.push(new RemoteMessage(message));

        // the notification's tap opens Home, which opens the inbox
        Notification[] shown = new Notification[1];
        // A one-element array lets the lambda keep the match, because the locals it captures must
        // be effectively final. If several notifications are titled Weekend, the last one scanned
        // wins.
        Host.waitFor("the notification", 10000, () -> {
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications()) {
                if ("Weekend".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    shown[0] = n;
                }
            }
            return shown[0] != null;
        });
        // getSavedIntent returns the Intent that the PendingIntent wraps, so the tap is replayed
        // by starting Home with that Intent directly.
        Intent tap = Shadows.shadowOf(shown[0].contentIntent).getSavedIntent();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class, tap).setup().get();
        Intent[] opened = new Intent[1];
        Host.waitFor("the inbox opened", 10000, () -> {
            // Each call removes one started Intent from the queue, so every poll consumes one
            // start. Starts of other screens are passed over until the inbox appears.
            Intent next = Shadows.shadowOf(home).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(NotificationsActivity.class.getName())) {
                opened[0] = next;
            }
            return opened[0] != null;
        });
        // The inbox is built from the exact Intent Home started, so it sees whatever extras Home
        // put on it.
        NotificationsActivity inbox = Robolectric.buildActivity(NotificationsActivity.class, opened[0]).setup().get();
        RecyclerView list = inbox.findViewById(R.id.rv_promotional);
        Host.waitFor("both messages listed", 10000, () -> row(list, offer) != null && row(list, body) != null);

        // The long-click opens the confirmation dialog, and its OK button confirms the deletion.
        row(list, body).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        Host.waitFor("the message deleted", 10000, () -> row(list, body) == null);
        // Checked after the deletion, so a delete that removed more than the pressed row fails
        // here.
        Host.waitFor("the other kept", 10000, () -> row(list, offer) != null);

        // a text that opens the inbox is stored once, also when turning the phone recreates the screen
        String carried = "carried offer " + UUID.randomUUID();
        // recreate() destroys and rebuilds the activity with the same Intent, as a rotation does,
        // so the body extra is handled twice.
        NotificationsActivity turned = Robolectric.buildActivity(NotificationsActivity.class,
                new Intent(app, NotificationsActivity.class).putExtra("body", carried)).setup().recreate().get();
        RecyclerView rows = turned.findViewById(R.id.rv_promotional);
        Host.waitFor("the text listed", 10000, () -> row(rows, carried) != null);
        row(rows, carried).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_ok).performClick();
        // Only one row was deleted, so any second stored copy would leave a row with this text and
        // keep this wait from passing.
        Host.waitFor("no copy left", 10000, () -> row(rows, carried) == null);
    }
}
