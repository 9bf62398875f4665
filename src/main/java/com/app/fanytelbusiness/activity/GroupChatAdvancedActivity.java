/*
 * Shows one group's messages and sends text to it through a single CSChat. Every reload, on
 * resume, after a send, or on a chat broadcast, runs a new query. That query sends read receipts
 * for the incoming rows and then swaps the cursor into the adapter. While the screen is resumed,
 * GlobalVariables.inchatactivitydestination holds the group id and the chat receiver is
 * registered; onPause clears the id and unregisters the receiver.
 */
package com.app.fanytelbusiness.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSDataProvider;

/**
 * Group chat: the messages of the group named by the "Sender" extra (its group id), oldest first,
 * and a box to send text to the group. Incoming messages are marked read while the screen shows.
 */
public class GroupChatAdvancedActivity extends BaseActivity {

    /**
     * Without a "Sender" extra this stays empty, so the title is empty and the queries find no
     * rows.
     */
    private String groupId = "";
    private ListView mListView;
    private EditText mMessage;
    private ChatAdapter mAdapter;
    /**
     * A single instance both sends messages and sends read receipts.
     */
    private final CSChat CSChatObj = new CSChat();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_activity_groupchat);
        TextView title = findViewById(R.id.toolbar_title);
        mListView = findViewById(R.id.chat_layout);
        mMessage = findViewById(R.id.chat_edittext);
        View send = findViewById(R.id.chat_send);

        String sender = getIntent().getStringExtra("Sender");
        groupId = sender == null ? "" : sender;
        title.setText(groupName());

        mAdapter = new ChatAdapter();
        mListView.setAdapter(mAdapter);

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mMessage.getText().toString().trim();
                if (text.isEmpty()) {
                    Toast.makeText(GroupChatAdvancedActivity.this, getString(R.string.chat_screen_enter_message), Toast.LENGTH_SHORT).show();
                    return;
                }
                // When the send fails, the typed text stays in the box so it can be sent again.
                if (CSChatObj.sendMessage(groupId, text, true, "", "", "", "", false)) {
                    mMessage.setText("");
                } else {
                    Toast.makeText(GroupChatAdvancedActivity.this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
                }
                // The list reloads after either outcome, so a sent message shows without waiting
                // for a broadcast.
                refresh();
            }
        });
    }

    /**
     * Only the first matching group row is read. When no row matches, the group id itself is the
     * title.
     */
    private String groupName() {
        String name = groupId;
        Cursor cursor = CSDataProvider.getGroupsCursorByFilter("group_id", groupId);
        if (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndexOrThrow("group_name"));
        }
        cursor.close();
        return name;
    }

    /**
     * Reloads the messages and sends a read receipt for each incoming one not yet read.
     */
    private void refresh() {
        try {
            Cursor cursor = CSDataProvider.getChatCursorByFilter("destination_groupid", groupId);
            while (cursor.moveToNext()) {
                // Only incoming rows (isSender 0) get a receipt, and rows whose status is 5 are
                // skipped. Any other incoming row gets a receipt again on every reload until its
                // status changes.
                if (cursor.getInt(cursor.getColumnIndexOrThrow("isSender")) == 0
                        && cursor.getInt(cursor.getColumnIndexOrThrow("status")) != 5) {
                    CSChatObj.sendReadReceipt(cursor.getString(cursor.getColumnIndexOrThrow("chat_id")));
                }
            }
            // This loop leaves the cursor at its end, but that does no harm because the adapter
            // moves to each row's position itself. changeCursor also closes the cursor it
            // replaces.
            mAdapter.changeCursor(cursor);
            // Scrolls to the newest message, which is the last row.
            mListView.setSelection(mAdapter.getCount() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload runs before the receiver is registered; a change that arrives between the two
        // is only picked up on the next broadcast or send.
        refresh();
        GlobalVariables.inchatactivitydestination = groupId;
        IntentFilter filter = new IntentFilter(CSEvents.CSCHAT_CHATUPDATED);
        // Either broadcast reloads the whole list, whichever conversation it concerns.
        filter.addAction(CSExplicitEvents.CSChatReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(chatReceiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        GlobalVariables.inchatactivitydestination = "";
        // Unregistering here pairs with registering in onResume, so each resume registers the
        // receiver once.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(chatReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting a null cursor closes the last cursor still held, once the screen is gone.
        mAdapter.changeCursor(null);
    }

    private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            GlobalVariables.LOG.info("GroupChatAdvancedActivity received " + intent.getAction());
            refresh();
        }
    };

    /**
     * One row per message: the sender ("Me" for own messages) and text, then the time.
     */
    private class ChatAdapter extends CursorAdapter {
        ChatAdapter() {
            super(GroupChatAdvancedActivity.this, null, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.simple_list_item_2, parent, false);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            // isSender 1 marks the user's own message, which is labelled "Me".
            boolean mine = cursor.getInt(cursor.getColumnIndexOrThrow("isSender")) == 1;
            String who = mine ? "Me" : cursor.getString(cursor.getColumnIndexOrThrow("groupchatsendername"));
            // When the sender's name is missing or empty, the sender column itself is shown.
            if (who == null || who.isEmpty()) {
                who = cursor.getString(cursor.getColumnIndexOrThrow("groupchatsender"));
            }
            String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
            // The time is in milliseconds; with the pattern "dd MMM HH:mm" a row reads like "05
            // Mar 14:30".
            long time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
            ((TextView) view.findViewById(R.id.text1)).setText(who + ": " + message);
            ((TextView) view.findViewById(R.id.text2)).setText(DateFormat.format("dd MMM HH:mm", time));
        }
    }
}
