/*
 * Checks the credit screens against the REST server used in tests. The first test opens
 * BuyCreditsActivity from the balance and taps its three rows: two open browser pages, and one
 * opens InAppPurchaseActivity, where a Play purchase comes back unpaid. It then checks the amount
 * dialog of BinanceUSDTActivity. The second test stores an unverified purchase before sign-in and
 * checks that sign-in replays it for verification and clears the store without changing the REST
 * balance. Both sign in through signIn(), which waits for registered status.
 */
package com.app.fanytelbusiness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.InAppPurchaseData;
import com.app.fanytelbusiness.utils.Utils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import host.Host;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import stubs.rest.RestServer;

/**
 * Buying credit from the app's start: the three ways on BuyCreditsActivity (Play top-up, whose
 * billing stand-in answers unpaid; card and crypto pages in the browser), the USDT deposit amount,
 * and the replay of top-ups left unverified, which REST verifygoogleplay answers.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyCreditTest {

    @Test
    public void buyCreditRowsAnUnpaidPlayTopUpAndTheUsdtAmount() {
        HomeScreenActivity home = signIn();
        home.findViewById(R.id.tv_common_balance).performClick();
        BuyCreditsActivity buy = Host.launchNext(home, BuyCreditsActivity.class);
        ListView ways = buy.findViewById(R.id.lv_buy_credit);
        // Three ways to buy: rows 1 and 2 open browser intents, and row 0 opens the in-app screen.
        assertEquals(3, ways.getCount());
        // taps within a second of the last one are dropped
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(ways).performItemClick(1);
        // The account query parameter is the signed-in number URL-encoded, with + as %2B.
        assertEquals(Uri.parse("https://pay.vendor.example/buy-credits/?account=%2B15550100"), Shadows.shadowOf(buy).getNextStartedActivity().getData());
        // 1100 ms clears the one-second window since the previous tap, so the next tap is
        // accepted.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(ways).performItemClick(2);
        Intent crypto = Shadows.shadowOf(buy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, crypto.getAction());
        assertEquals(Uri.parse("https://bpay.vendor.example/buy-credits/?account=%2B15550100"), crypto.getData());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        Shadows.shadowOf(ways).performItemClick(0);

        InAppPurchaseActivity play = Host.launchNext(buy, InAppPurchaseActivity.class);
        RecyclerView amounts = play.findViewById(R.id.lv_amounts);
        // Products load asynchronously, and five must be present before the list is touched.
        Host.waitFor("Play products", 10000, () -> amounts.getAdapter() != null && amounts.getAdapter().getItemCount() == 5);
        // A RecyclerView creates child views only after measure and layout, so an exact pass is
        // forced before getChildAt.
        amounts.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        amounts.layout(0, 0, 1000, 2000);
        assertEquals("$5 Credits", ((TextView) amounts.getChildAt(1).findViewById(R.id.tvAmountValue)).getText().toString());
        // Picks the second product; the purchase comes back unpaid and only a failure toast
        // appears.
        amounts.getChildAt(1).performClick();
        Host.waitFor("unpaid", 10000, () -> "Recharge failed please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(play.isFinishing());
        // An unpaid purchase leaves nothing stored for later verification.
        assertTrue(Utils.getInAppPurchaseData(play).isEmpty());

        home.findViewById(R.id.ll_more).performClick();
        MoreActivity more = Host.launchNext(home, MoreActivity.class);
        // Row 2 of the More list opens BinanceUSDTActivity.
        Shadows.shadowOf((ListView) more.findViewById(R.id.more_list)).performItemClick(2);
        BinanceUSDTActivity usdt = Host.launchNext(more, BinanceUSDTActivity.class);
        usdt.findViewById(R.id.ll_amount10).performClick();
        usdt.findViewById(R.id.ll_depositeamount).performClick();
        Dialog amount = ShadowDialog.getLatestDialog();
        // OK with an empty field only shows a toast; the dialog stays open for the retry below.
        amount.findViewById(R.id.btn_callrates_alert_ok).performClick();
        assertEquals("Please enter a amount", ShadowToast.getTextOfLatestToast());
        ((EditText) amount.findViewById(R.id.et_callrates_number)).setText("20");
        // With an amount entered, OK copies it to the deposit text and dismisses the dialog.
        amount.findViewById(R.id.btn_callrates_alert_ok).performClick();
        assertEquals("20", ((TextView) usdt.findViewById(R.id.tv_depositAmount)).getText().toString());
        assertFalse(amount.isShowing());
    }

    @Test
    public void aTopUpLeftUnverifiedIsReplayedAndClearedWhenAnswered() {
        // Stored before sign-in as a purchase whose verification has not been answered.
        InAppPurchaseData kept = new InAppPurchaseData();
        kept.setSku("rech.05");
        kept.setToken("token-left-unverified");
        kept.setAmount(5);
        kept.setUsername("+15550100");
        ArrayList<InAppPurchaseData> waiting = new ArrayList<>();
        waiting.add(kept);
        Utils.setInAppPurchaseData(RuntimeEnvironment.getApplication(), waiting);

        // Balance is read from the REST server's data before sign-in so it can be compared after
        // the replay.
        Double before = balance();
        signIn();
        // Sign-in replays the stored purchase, and the store empties once verification answers,
        // here with a refusal.
        Host.waitFor("the answered top-up cleared", 15000, () -> Utils.getInAppPurchaseData(RuntimeEnvironment.getApplication()).isEmpty());
        // verifygoogleplay refused the unpaid token (402): nothing was credited
        assertEquals(before, balance());
    }

    private static Double balance() {
        // An IOException from reading the data fails the test as an AssertionError, so callers
        // need no throws clause.
        try {
            return RestServer.data().balanceOf("+15550100");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static HomeScreenActivity signIn() {
        HomeScreenActivity home = Host.signIn("+15550100", "alice123");
        // HomeScreenActivity.status is static; the wait ends when it equals the registered string,
        // ignoring case.
        Host.waitFor("registered", 15000, () -> HomeScreenActivity.status.equalsIgnoreCase(home.getString(R.string.registered)));
        return home;
    }
}
