package host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Play services' part of Firebase Cloud Messaging, which a phone has and the host here has not:
 * it hands the app this device's push token and takes topic subscriptions. Push messages
 * themselves are delivered to FireBaseMessagingService by the tests, as Play services would.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    public static final String TOKEN = "host-push-token";

    @Implementation
    protected static FirebaseMessaging getInstance() {
        return Shadow.newInstanceOf(FirebaseMessaging.class);
    }

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }

    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
