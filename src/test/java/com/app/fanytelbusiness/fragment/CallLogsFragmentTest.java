/*
 * Writes three call-log entries straight into the client's database, then broadcasts the call-log
 * update event so Home's log list reloads. It then checks that entries are grouped by number with
 * the newest first, and that tapping a row starts a PSTN call to that number.
 */
package com.app.fanytelbusiness.fragment;

import static com.app.fanytelbusiness.activity.CallSteps.ALICE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.CallSteps;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.PSTNCallActivity;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSDataProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class CallLogsFragmentTest {

    private static String row(ListView list, int position, int field) {
        // Builds the row view from the adapter for that position, so any row can be read without
        // laying the list out.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(field)).getText().toString();
    }

    /** The rows of the list that show that number. */
    private static List<Integer> rowsOf(ListView list, String number) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Compares the full shown number, so "+442079460601" and "+442079460602" never match
            // each other.
            if (row(list, i, R.id.tv_call_number).equals(number)) {
                rows.add(i);
            }
        }
        return rows;
    }

    @Test
    public void logsAreGroupedByNumberNewestFirstAndATapCallsBack() {
        CallSteps.grantCallPermissions();
        HomeScreenActivity home = Host.signIn(ALICE, "alice123");
        long now = System.currentTimeMillis();
        // Timestamps 3, 2 and 1 seconds ago make the outgoing call to …601 the newest entry
        // overall.
        CSDataProvider.insertcALLLOG("Unknown", "+442079460601", "INCOMING PSTN CALL", now - 3000, "10", "", "log-1", "");
        CSDataProvider.insertcALLLOG("Unknown", "+442079460602", "INCOMING AUDIO CALL", now - 2000, "20", "", "log-2", "");
        CSDataProvider.insertcALLLOG("Unknown", "+442079460601", "OUTGOING PSTN CALL", now - 1000, "30", "", "log-3", "");
        // The rows were inserted directly, so the list only reloads when this event is broadcast.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(CSEvents.CSCALL_CALLLOGUPDATED));

        ListView list = home.findViewById(R.id.lv_calllogs);
        Host.waitFor("the call logs", 5000, () -> !rowsOf(list, "+442079460602").isEmpty());
        List<Integer> newest = rowsOf(list, "+442079460601");
        // The two entries for …601 must collapse into one row, which shows the newer outgoing
        // call.
        assertEquals(1, newest.size());
        assertTrue(newest.get(0) < rowsOf(list, "+442079460602").get(0));
        assertEquals("OUTGOING PSTN CALL", row(list, newest.get(0), R.id.tv_call_type));

        // Clicking with a null view works because the test then reads only the started intent.
        list.performItemClick(null, newest.get(0), 0);
        Intent call = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(PSTNCallActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("+442079460601", call.getStringExtra("sDstMobNu"));
    }
}
