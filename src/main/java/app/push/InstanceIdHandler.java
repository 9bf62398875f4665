package app.push;

import android.content.Context;

import com.calbelia.services.CACommonService;

import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.state.AppState;

/**
 * Takes a new push (FCM) token: stores it as setings_fcmid and, for a signed-up account, logs in
 * again so the server gets the token with the login request.
 */
public class InstanceIdHandler {

    public void onTokenRefresh(Context context, String token) {
        try {
            if (CACommonService.context == null && context != null)
                CACommonService.context = context.getApplicationContext();
            AppState.logger.info("push token refreshed");
            LiveDataStore.updateSetting("setings_fcmid", token == null ? "" : token);

            String randomId = LiveDataStore.readFirstRowField("setings_randomid");
            String phoneNumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
            String brandPin = LiveDataStore.readFirstRowField("setings_brandpin");
            if (LiveDataStore.readFirstRowField("setings_isalreadysignedup").equals("1")
                    && !randomId.equals("") && !phoneNumber.equals("")) {
                ChatRequestSender.loginWithPushToken(randomId, phoneNumber, brandPin);
            }
        } catch (Exception e) {
            ConnectClient.logException(e);
        }
    }
}
