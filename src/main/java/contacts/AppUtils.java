package contacts;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import app.channel.ConnectClient;
import app.state.AppState;

/**
 * Keeps the app's contacts in step with the phone's address book: syncContacts reads the native
 * contacts into the app (ConnectClient.syncContacts, which follows the native-contacts setting),
 * and contactObserver, registered on ContactsContract.Contacts by App, syncs again on each change.
 */
public class AppUtils {
    public ContentObserver contactObserver;

    public AppUtils(Context context) {
        contactObserver = new ContentObserver(new Handler(context.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                AppState.logger.info("native contacts changed");
                syncContacts();
            }
        };
    }

    /** Runs the native-contacts sync on its own thread. */
    public void syncContacts() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectClient client = AppState.connectClient != null ? AppState.connectClient : new ConnectClient();
                    client.syncContacts();
                } catch (Exception e) {
                    ConnectClient.logException(e);
                }
            }
        }).start();
    }
}
