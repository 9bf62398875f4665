/*
 * Loads the call log grouped by number into a ListView through a CursorAdapter, and turns row taps
 * into calls via CallMethodHelper and long presses into deletes via CSDataProvider. Every load
 * goes through refresh, which swaps in a freshly queried cursor and shows or hides the empty-list
 * text. The fragment refreshes on each resume and listens for the log-updated local broadcast only
 * between onResume and onPause, so changes made while paused are caught up on the next resume. The
 * adapter owns the current cursor from the first refresh until onDestroyView closes it.
 */
package com.app.fanytelbusiness.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.CallMethodHelper;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSDataProvider;

/**
 * The Call Logs tab: one row per number with its latest call (name, number, kind of call, time).
 * A tap calls the number back the way it was called (phone, app audio or app video); a long press
 * offers to delete that number's logs. The list reloads on CSCALL_CALLLOGUPDATED.
 */
public class CallLogsFragment extends Fragment {

    private ListView mListView;
    private TextView mNoLogs;
    /**
     * Holds the only cursor the list reads; refresh and onDestroyView replace it through
     * changeCursor, which closes the previous cursor.
     */
    private CallLogAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_logs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView = view.findViewById(R.id.lv_calllogs);
        mNoLogs = view.findViewById(R.id.tv_call_logs_nocontacts);
        // Starts with no cursor, so the list stays empty until the first refresh in onResume.
        mAdapter = new CallLogAdapter(requireContext());
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener((parent, row, position, id) -> callBack(position));
        mListView.setOnItemLongClickListener((parent, row, position, id) -> {
            confirmDelete(position);
            // Returning true consumes the long press, so no item click is delivered after it.
            return true;
        });
    }

    private void refresh() {
        mAdapter.changeCursor(CSDataProvider.getCallLogCursorGroupedByNumber());
        // The count is read after the swap; a null or empty cursor gives 0 and shows the no-logs
        // text.
        mNoLogs.setVisibility(mAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    private void callBack(int position) {
        Cursor cursor = mAdapter.getCursor();
        // No cursor (for example after onDestroyView) or a position the cursor cannot reach ends
        // here without placing a call.
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        String number = cursor.getString(cursor.getColumnIndexOrThrow("calllog_number"));
        String direction = cursor.getString(cursor.getColumnIndexOrThrow("calllog_dir"));
        GlobalVariables.LOG.info("Call back " + number + " after " + direction);
        // The direction text picks the call kind. VIDEO is tested before AUDIO, so "MISSED VIDEO
        // CALL" gives "video" and a text with only AUDIO gives "audio"; anything else, null
        // included, stays "PSTN" and dials as a phone call.
        String callType = "PSTN";
        if (direction != null && direction.contains("VIDEO")) {
            callType = "video";
        } else if (direction != null && direction.contains("AUDIO")) {
            callType = "audio";
        }
        CallMethodHelper.processAudioCall(getActivity(), number, callType);
    }

    private void confirmDelete(int position) {
        Cursor cursor = mAdapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        // The number is read now, while the cursor sits on the pressed row, because a refresh can
        // replace the cursor before the user confirms.
        final String number = cursor.getString(cursor.getColumnIndexOrThrow("calllog_number"));
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.call_logs_delete_single_history_message))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Deletes every log row with this number, not only the latest one the grouped
                    // row shows.
                    CSDataProvider.deleteCallLogByFilter("calllog_number", number);
                    // Refreshes directly so the row disappears even if no log-updated broadcast
                    // follows the delete.
                    refresh();
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refresh runs before registering, so the list is current before update broadcasts start
        // arriving.
        refresh();
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(callLogReceiver, new IntentFilter(CSEvents.CSCALL_CALLLOGUPDATED));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume; unregistering here stops refreshes from
        // reaching a paused fragment.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(callLogReceiver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the cursor together with the view; a later onViewCreated builds a new adapter.
        mAdapter.changeCursor(null);
    }

    private final BroadcastReceiver callLogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /**
     * Built with flags 0, so there is no auto-requery or content observer and new data arrives
     * only through changeCursor.
     */
    private class CallLogAdapter extends CursorAdapter {
        CallLogAdapter(Context context) {
            super(context, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return LayoutInflater.from(context).inflate(R.layout.recents_adapter, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(R.id.tv_call_logs_name)).setText(cursor.getString(cursor.getColumnIndexOrThrow("calllog_name")));
            ((TextView) view.findViewById(R.id.tv_call_number)).setText(cursor.getString(cursor.getColumnIndexOrThrow("calllog_number")));
            ((TextView) view.findViewById(R.id.tv_call_type)).setText(cursor.getString(cursor.getColumnIndexOrThrow("calllog_dir")));
            // calllog_time is read as epoch milliseconds, the unit DateFormat.format takes; it
            // prints like "05 Mar 14:07".
            long time = cursor.getLong(cursor.getColumnIndexOrThrow("calllog_time"));
            ((TextView) view.findViewById(R.id.tv_call_logs_time)).setText(DateFormat.format("dd MMM HH:mm", time));
        }
    }
}
