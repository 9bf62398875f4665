package com.app.fanytelbusiness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.ca.wrapper.CSDataProvider;
import com.calbelia.googleproto.IamLiveProto;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import host.Host;
import stubs.peer.PeerDevice;

/**
 * Steps the call tests share: the permissions a user grants, the call screen the app opens, what
 * the other phone receives and the call-log row the call leaves.
 */
public final class CallSteps {
    public static final String ALICE = "+15550100";
    public static final String BOB = "+15550101";

    private CallSteps() {
    }

    /** The permissions the call code checks, granted as the user would. */
    public static void grantCallPermissions() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** The other phone, signed in as Bob. */
    public static PeerDevice bob() throws Exception {
        PeerDevice bob = PeerDevice.signIn(BOB, "bob12345");
        bob.print = false;
        return bob;
    }

    /** The next call screen of that type the app opens (other screens started meanwhile are passed over). */
    public static <T extends Activity> T callScreen(Class<T> type) {
        Intent[] found = new Intent[1];
        Host.waitFor(type.getSimpleName(), 15000, () -> {
            Intent next;
            while (found[0] == null && (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return Host.launch(type, found[0]);
    }

    /**
     * Waits (running the app meanwhile) for the peer to receive a message of that type about that
     * call (null: any call; the server may hold messages for the peer from other tests).
     */
    public static PeerDevice.Event peerGets(PeerDevice peer, IamLiveProto.msgType type, String callId) {
        PeerDevice.Event[] event = new PeerDevice.Event[1];
        Host.waitFor("peer " + type, 15000,
                () -> (event[0] = peer.waitFor(type, e -> callId == null || callId.equals(e.id), 0)) != null);
        return event[0];
    }

    /** The call-log direction written for a call id, or null. */
    public static String loggedAs(String callId) {
        Cursor cursor = CSDataProvider.getCallLogCursorByFilter("calllog_callid", callId);
        String direction = cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow("calllog_dir")) : null;
        cursor.close();
        return direction;
    }
}
