package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.Utils;

import host.Host;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @After
    public void closeScreens() {
        Steps.closeAll();
    }

    /**
     * Every activity of the manifest opens, signed in, with the extras its callers give it,
     * and closes again: none misses a resource, a view or an extra.
     */
    @Test
    public void everyScreenOpensAndCloses() throws Exception {
        HomeScreenActivity home = Steps.signIn("+15550100", "alice123").get();
        Host.waitFor("the account's numbers from REST", 15000, () -> !Utils.didNumbers.isEmpty());
        DIDNumbers number = Utils.didNumbers.get(0);

        StringBuilder failures = new StringBuilder();
        for (ActivityInfo screen : home.getPackageManager().getPackageInfo(home.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Class<? extends Activity> type = Class.forName(screen.name).asSubclass(Activity.class);
            Intent intent = new Intent(home, type)
                    .putExtra("Sender", "")                          // NewSMSActivity, as the SMS tab opens it
                    .putExtra("DIDData", number)                     // PurchaseDIDNumberActivity, from the numbers for sale
                    .setAction(type == InComingCallHandlingActivity.class ? "EndCall" : null); // the notification's action
            if (type == PurchasedDIDNumbersDetailsScreen.class) {
                intent.putExtra("purchasednumber", number);          // from the list of the account's numbers
            } else {
                intent.putExtra("purchasednumber", number.getNumber()); // SuccessfulNumberPurchaseActivity, after a purchase
            }
            try {
                ActivityController<? extends Activity> opened = Steps.launch(type, intent);
                ShadowLooper.idleMainLooper();
                Steps.close(opened);
            } catch (Throwable t) {
                failures.append(screen.name).append(": ").append(t).append('\n');
            }
        }
        assertEquals("", failures.toString());
    }
}
