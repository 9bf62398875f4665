/*
 * Checks app start-up end to end. The Application is an App with an NWMonitor registered for
 * connectivity changes, the launcher intent names LandingScreenActivity, and tapping the agreement
 * opens TermsConditionsActivity with the terms text loaded. An expired disappearing chat is
 * written before the screens run and checked last, so the housekeeping timer can remove it while
 * the rest of the test goes on.
 */
package com.app.fanytelbusiness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import app.chat.LiveDataStore;

import com.app.fanytelbusiness.activity.TermsConditionsActivity;
import com.ca.Utils.CSConstants;
import com.ca.app.App;
import com.calbelia.receivers.NWMonitor;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LandingScreenActivityTest {

    /**
     * App.onCreate ran whole (the network receiver is registered, and its housekeeping
     * timer deletes a chat whose disappearing time has passed), the launcher opens the landing
     * screen, and the agreement text opens the terms.
     */
    @Test
    public void appStartsAtTheLandingScreenWhoseAgreementOpensTheTerms() {
        Host.start();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        boolean monitored = false;
        // Scans every registered receiver; |= keeps the flag true once any one matches.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            monitored |= w.broadcastReceiver instanceof NWMonitor && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue("NWMonitor registered", monitored);
        // A one-day disappearing chat sent two days ago has expired.
        LiveDataStore.setDisappearing("+15550100", true, 0, CSConstants.CSCHAT_DISAPPEAR_TIME.ONE_DAY.ordinal());
        // The sent time is now minus 2 × 86400000 ms, two days back, which is past the one-day
        // disappearing time set above.
        LiveDataStore.saveChatMessage("start-expired", "old", System.currentTimeMillis() - 2 * 86400000L, 1, 1, 0,
                "+15550100", "", 0, "", "", "", "", 0, false, "", "", "", false);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LandingScreenActivity.class.getName(), launch.getComponent().getClassName());
        LandingScreenActivity landing = Robolectric.buildActivity(LandingScreenActivity.class, launch).setup().get();
        landing.findViewById(R.id.agreement).performClick();
        TermsConditionsActivity terms = Host.launchNext(landing, TermsConditionsActivity.class);
        WebView text = terms.findViewById(R.id.terms_web_view);
        // The terms string resource is loaded into the WebView as data with a base URL, not
        // fetched as a page.
        assertEquals(terms.getString(R.string.terms_and_condition), shadowOf(text).getLastLoadDataWithBaseURL().data);

        // Polls up to 15 s for the row to be deleted, closing the cursor on every poll.
        Host.waitFor("the housekeeping timer", 15000, () -> {
            Cursor c = LiveDataStore.queryChatsByColumn("chat_id", "start-expired");
            int left = c.getCount();
            c.close();
            return left == 0;
        });
    }
}
