/*
 * Drives the home screen's dialpad under Robolectric as a signed-in user would and reads the
 * results back as text. The type helper presses keypad buttons, and pickCountry chooses a country
 * through the zone screen. The rate shows up some time after a number is entered, so each rate
 * check polls with Host.waitFor before the minutes or the call are checked. A call is verified
 * through the Intent the home activity starts, whose sDstMobNu extra carries the number as plain
 * digits. Call permissions are granted before the call button is pressed.
 */
package com.app.fanytelbusiness.fragment;

import static com.app.fanytelbusiness.activity.CallSteps.ALICE;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.CallSteps;
import com.app.fanytelbusiness.activity.DialpadFavroitesActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.PSTNCallActivity;
import com.app.fanytelbusiness.activity.ZoneSelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class DialpadFragmentTest {

    /**
     * Keypad button ids indexed by digit, so KEYS[d] is the button for digit d; index 0 also
     * serves '+' through a long press.
     */
    private static final int[] KEYS = {R.id.screen_tab_dialer_button_0, R.id.screen_tab_dialer_button_1,
            R.id.screen_tab_dialer_button_2, R.id.screen_tab_dialer_button_3, R.id.screen_tab_dialer_button_4,
            R.id.screen_tab_dialer_button_5, R.id.screen_tab_dialer_button_6, R.id.screen_tab_dialer_button_7,
            R.id.screen_tab_dialer_button_8, R.id.screen_tab_dialer_button_9};

    /** Types on the keypad; "+" is a long press on 0. */
    private static void type(Activity home, String keys) {
        // Any character other than '+' is taken as a digit through key - '0', so '7' presses
        // KEYS[7]; only digits and '+' may be passed.
        for (char key : keys.toCharArray()) {
            if (key == '+') {
                home.findViewById(KEYS[0]).performLongClick();
            } else {
                home.findViewById(KEYS[key - '0']).performClick();
            }
        }
    }

    /** Picks a country on the zone screen that the dialpad's country button opens. */
    private static void pickCountry(HomeScreenActivity home, String zone) {
        home.findViewById(R.id.ll_dialpad_select_country).performClick();
        // The zone screen's Intent is only peeked, so it stays queued for Host.launchNext; the
        // same Intent is passed to receiveResult below so the result matches this request.
        Intent pick = Shadows.shadowOf(home).peekNextStartedActivity();
        ZoneSelectActivity zones = Host.launchNext(home, ZoneSelectActivity.class);
        ListView list = zones.findViewById(R.id.listViewZone);
        // Every row whose item equals the label is clicked; labels carry the dialling code, e.g.
        // "Belgium(+32)", while the dialpad then shows just "Belgium".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (zone.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
            }
        }
        // Hands the zone screen's result Intent back to home as a RESULT_OK result; this is how
        // the dialpad receives the choice.
        Shadows.shadowOf(home).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(zones).getResultIntent());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void typedNumberShowsItsCountryFlagRateAndMinutes() {
        // Typing '+' and a full number lets the dialpad find the country from the number itself:
        // +44 is shown as United Kingdom with the flag image and the text flag hidden.
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        type(home, "+442079460555");
        assertEquals("+44 20 7946 0555", text(home, R.id.et_dialpad_number));
        assertEquals("United Kingdom", text(home, R.id.tv_dialpad_select_country));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_diaplad_country).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_dialpad_flag).getVisibility());
        // 25.00 of balance at 0.02 a minute
        Host.waitFor("the call rate", 10000, () -> text(home, R.id.tv_call_rate).equals("$0.02"));
        // 1250 = 25.00 / 0.02; this is checked only after the rate has appeared.
        assertEquals("1250 min", text(home, R.id.tv_call_duration));

        // Only the class of the started Intent is checked; the favourites screen is not launched.
        home.findViewById(R.id.tv_dialpad_add_contact).performClick();
        assertEquals(DialpadFavroitesActivity.class.getName(),
                Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // the number shown formatted is dialled as digits
        CallSteps.grantCallPermissions();
        home.findViewById(R.id.tv_dialpad_call).performClick();
        // getNextStartedActivity removes the Intent it returns, and the favourites Intent was
        // already taken above, so this is the call's Intent.
        assertEquals("+442079460555", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("sDstMobNu"));
    }

    @Test
    public void countryPickedByHandIsDialledAndAnEmptyFieldRecallsTheLastNumber() {
        CallSteps.grantCallPermissions();
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        // A country picked by hand is prefixed to a number typed without a code: 471234567 is
        // dialled as +32471234567 below.
        pickCountry(home, "Belgium(+32)");
        assertEquals("Belgium", text(home, R.id.tv_dialpad_select_country));

        type(home, "471234567");
        Host.waitFor("the Belgian rate", 10000, () -> text(home, R.id.tv_call_rate).equals("$0.03"));
        home.findViewById(R.id.tv_dialpad_call).performClick();
        Intent call = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PSTNCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+32471234567", call.getStringExtra("sDstMobNu"));
        // a number given with 00 keeps its own country, in the rate and in the call
        ((EditText) home.findViewById(R.id.et_dialpad_number)).setText("00442079460555");
        Host.waitFor("the UK rate", 10000, () -> text(home, R.id.tv_call_rate).equals("$0.02"));
        home.findViewById(R.id.tv_dialpad_call).performClick();
        assertEquals("+442079460555", Shadows.shadowOf(home).getNextStartedActivity().getStringExtra("sDstMobNu"));
        // picking a country again does not prefix the number's own country in the rate
        ((TextView) home.findViewById(R.id.tv_call_rate)).setText("");
        pickCountry(home, "Belgium(+32)");
        Host.waitFor("the UK rate again", 10000, () -> text(home, R.id.tv_call_rate).equals("$0.02"));

        // A long press on backspace empties the field, and pressing call on an empty field refills
        // it with the last dialled number; only its digits are compared, so formatting does not
        // matter.
        home.findViewById(R.id.iv_backspace).performLongClick();
        home.findViewById(R.id.tv_dialpad_call).performClick();
        assertEquals("442079460555", text(home, R.id.et_dialpad_number).replaceAll("\\D", ""));
    }
}
