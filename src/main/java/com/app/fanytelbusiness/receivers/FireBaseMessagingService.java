/*
 * Receives Firebase push messages and token refreshes and hands them to the calling SDK. Pushes
 * are processed only after sign-up. The body of a notification payload is stored and shown as a
 * promotional notification. For a data-only payload, the "body" field is stored without being
 * shown. New tokens are registered with the SDK and followed by a push topic subscription.
 */
package com.app.fanytelbusiness.receivers;

import com.app.fanytelbusiness.roomDB.NotificationRepository;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.NotificationMethodHelper;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    /**
     *
     * @param remoteMessage
     * used to process received push notification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            GlobalVariables.LOG.debug("onMessageReceivedr: called and remoteMessage: " + remoteMessage.getNotification());
            //let the SDK process the push message once the user is signed up
            if (CSDataProvider.getSignUpstatus()) {
                new CSClient().processPushMessage(getApplicationContext(), remoteMessage);
                // The SDK always sees the push first. The notification payload decides whether a
                // visible promotional notification is also shown.
                if (remoteMessage.getNotification() != null) {
                    String strTitle = remoteMessage.getNotification().getTitle();
                    String strBody = remoteMessage.getNotification().getBody();
                    // A notification with no body is neither stored nor shown.
                    if (strBody != null) {
                        NotificationRepository notificationRepository
                                = new NotificationRepository(getApplicationContext());
                        notificationRepository.insertNotificationData(strBody);
                        NotificationMethodHelper.showPromotionalNotification(getApplicationContext(), strTitle, strBody);

                    }
                } else {
                    // A data-only push is stored under its "body" key but not shown to the user.
                    String strBody = (String) remoteMessage.getData().get("body");
                    NotificationRepository notificationRepository
                            = new NotificationRepository(getApplicationContext());
                    notificationRepository.insertNotificationData(strBody);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     *
     * @param token
     * called when a new token is issued; the token is passed on to the SDK
     */
    @Override
    public void onNewToken(String token) {

        // Registers the new token with the SDK before subscribing to the push topic.
        new CSClient().processInstanceID(getApplicationContext(), token);
        Utils.subscribeToPushTopic();
        super.onNewToken(token);


    }

}
