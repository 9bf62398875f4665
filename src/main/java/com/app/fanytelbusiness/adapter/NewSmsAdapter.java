/*
 * Binds one conversation's messages from a shared Cursor into a RecyclerView, picking the sent or
 * received row layout from the sms_issender column. A bind moves the cursor, then fills the text
 * and time. It can highlight every occurrence of the search term, sets the status picture where
 * the row has one, and tints rows whose position is in selectedItems. Long presses and taps change
 * that selection and report the whole list to NewSMSActivity.handlelongclick.
 * swapCursorAndNotifyDataSetChanged and clearselecteditems redraw all rows.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.NewSMSActivity;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The messages of one SMS conversation, sent ones and received ones in their own row layouts;
 * a sent one shows its status (sent, delivered, read, or failed).
 * A long press starts selection (copy, delete, forward in NewSMSActivity); while rows are
 * selected a tap toggles a row. In search mode the search term is highlighted.
 */
public class NewSmsAdapter extends RecyclerView.Adapter<NewSmsAdapter.SmsHolder> {
    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    private final Context context;
    private Cursor cursor;
    private final String destination;
    /**
     * Set together with searchTerm in swapCursorAndNotifyDataSetChanged. Highlighting needs both a
     * true flag and a non-empty term.
     */
    private boolean highlight;
    private String searchTerm = "";
    /**
     * Holds adapter positions, not message ids. A cursor swap keeps them, so only
     * clearselecteditems empties the selection.
     */
    private final ArrayList<Integer> selectedItems = new ArrayList<>();

    public NewSmsAdapter(Context context, Cursor cursor, String destination) {
        this.context = context;
        this.cursor = cursor;
        this.destination = destination;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // This also moves the shared cursor. A value of 1 picks the sent layout; any other value
        // picks the received one.
        cursor.moveToPosition(position);
        return cursor.getInt(cursor.getColumnIndexOrThrow("sms_issender")) == 1 ? TYPE_SENT : TYPE_RECEIVED;
    }

    @NonNull
    @Override
    public SmsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.sms_item1, parent, false);
            // The two layouts use different ids for text and time, so the holder is told which ids
            // to look up.
            return new SmsHolder(view, R.id.chat_send_text, R.id.chat_send_time);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.sms_item3, parent, false);
        return new SmsHolder(view, R.id.chat_receive_text, R.id.chat_receive_time);
    }

    @Override
    public void onBindViewHolder(@NonNull SmsHolder holder, int position) {
        try {
            cursor.moveToPosition(position);
            String message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
            long time = cursor.getLong(cursor.getColumnIndexOrThrow("sms_time"));
            if (highlight && searchTerm != null && !searchTerm.equals("")) {
                SpannableString spannable = new SpannableString(message);
                String lower = message.toLowerCase();
                String term = searchTerm.toLowerCase();
                // Lower-casing both strings makes the match ignore case. Each search resumes after
                // the previous match, so matches never overlap. For example, "Hello hello" with
                // term "HEL" gets spans 0-3 and 6-9, and the search from 9 returns -1.
                int start = lower.indexOf(term);
                while (start >= 0) {
                    spannable.setSpan(new BackgroundColorSpan(Color.YELLOW), start, start + term.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    start = lower.indexOf(term, start + term.length());
                }
                holder.message.setText(spannable);
            } else {
                holder.message.setText(message);
            }
            holder.time.setText(new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault()).format(new Date(time)));
            // status is null when the inflated layout has no view with that id; such rows get no
            // status picture.
            if (holder.status != null) {
                // A result of 0 clears any picture left over on a recycled row.
                holder.status.setImageResource(statusImage(cursor.getInt(cursor.getColumnIndexOrThrow("sms_status"))));
            }
            // The background is set on every bind; otherwise a recycled row would keep another
            // row's selected tint.
            holder.itemView.setBackgroundColor(selectedItems.contains(position)
                    ? ContextCompat.getColor(context, R.color.chat_item_selected_color) : Color.TRANSPARENT);
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }

    /** The picture for a sent SMS's status; 0 (none) while it is not sent yet. */
    static int statusImage(int status) {
        switch (status) {
            case CSConstants.SMS_SENT:
                return R.drawable.ic_sent_tick;
            case CSConstants.SMS_DELIVERED_ACK:
            case CSConstants.SMS_DELIVERED:
                return R.drawable.ic_delivered_tick;
            case CSConstants.SMS_READ:
            case CSConstants.SMS_READ_ACK:
                return R.drawable.ic_read_tick;
            case CSConstants.SMS_SENT_FAILED:
                return R.drawable.ic_cancel;
            default:
                return 0;
        }
    }

    /**
     * The old cursor is left to the caller.
     */
    public void swapCursorAndNotifyDataSetChanged(Cursor cur, boolean highlight, String searchTerm) {
        this.cursor = cur;
        this.highlight = highlight;
        this.searchTerm = searchTerm;
        notifyDataSetChanged();
    }

    public void clearselecteditems() {
        selectedItems.clear();
        notifyDataSetChanged();
    }

    private void toggleSelection(int position) {
        if (selectedItems.contains(position)) {
            // Integer.valueOf makes remove work by value; remove(int) would remove by index
            // instead.
            selectedItems.remove(Integer.valueOf(position));
        } else {
            selectedItems.add(position);
        }
        notifyItemChanged(position);
        // The activity gets this adapter's own list, not a copy, so later toggles change the same
        // object it was handed.
        NewSMSActivity.handlelongclick(selectedItems);
    }

    class SmsHolder extends RecyclerView.ViewHolder {
        TextView message;
        TextView time;
        ImageView status;

        SmsHolder(@NonNull View itemView, int messageId, int timeId) {
            super(itemView);
            message = itemView.findViewById(messageId);
            time = itemView.findViewById(timeId);
            status = itemView.findViewById(R.id.sender_message_status_img);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    toggleSelection(getAdapterPosition());
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap only toggles once the selection is non-empty, so the first row can
                    // only be selected by a long press.
                    if (!selectedItems.isEmpty()) {
                        toggleSelection(getAdapterPosition());
                    }
                }
            });
        }
    }
}
