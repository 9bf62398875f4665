/*
 * Binds the rows of a shared Cursor of SMS conversations into a RecyclerView. Each bind moves the
 * cursor to the row's position and reads the number, name, last message and time columns. It then
 * runs a second query for that number to show its unread count. Taps and long presses pass the
 * adapter position to static handlers in FirstCallSms, which must read the conversation at that
 * position in the same cursor order. swapCursorAndNotifyDataSetChanged replaces the cursor and
 * redraws every row.
 */
package com.app.fanytelbusiness.adapter;

import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.fragment.FirstCallSms;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SMS conversation list: one row per number with its name, last message, time and unread
 * count. A tap opens the conversation and a long press offers to delete it (FirstCallSms).
 */
public class FirstCallSmsAdapter extends RecyclerView.Adapter<FirstCallSmsAdapter.SmsRowHolder> {
    private final FragmentActivity activity;
    /**
     * The caller owns this cursor. Null is allowed and gives zero rows.
     */
    private Cursor cursor;

    public FirstCallSmsAdapter(FragmentActivity activity, Cursor cursor) {
        this.activity = activity;
        this.cursor = cursor;
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @NonNull
    @Override
    public SmsRowHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SmsRowHolder(LayoutInflater.from(activity).inflate(R.layout.firstcall_chats_row_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SmsRowHolder holder, int position) {
        try {
            // All rows share one cursor, so its position must be set on each bind before any
            // column is read.
            cursor.moveToPosition(position);
            String number = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
            String name = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_name"));
            // A null or empty name falls back to the number. For example, name "" with number
            // "12345" shows "12345".
            holder.name.setText(name == null || name.equals("") ? number : name);
            holder.message.setText(cursor.getString(cursor.getColumnIndexOrThrow("sms_message")));
            long time = cursor.getLong(cursor.getColumnIndexOrThrow("sms_time"));
            // The pattern gives the day, short month name and 24-hour time, using the device's
            // default locale and time zone.
            holder.time.setText(new SimpleDateFormat("dd MMM HH:mm", Locale.getDefault()).format(new Date(time)));

            // The query gives received messages only.
            Cursor unreadCursor = CSDataProvider.getSmsCursorFilteredByNumberAndUnreadMessages(number);
            // The cursor is closed as soon as it is counted, so no per-row query stays open.
            int unread = unreadCursor.getCount();
            unreadCursor.close();
            holder.unread.setText(String.valueOf(unread));
            // The badge is hidden at zero, so a recycled row does not keep an earlier row's count
            // visible.
            holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            // Any failure, such as a missing column from getColumnIndexOrThrow, is only logged,
            // and the row keeps whatever it last showed.
            Utils.logStacktrace(e);
        }
    }

    /**
     * The old cursor is left to the caller; a null cursor shows an empty list.
     */
    public void swapCursorAndNotifyDataSetChanged(Cursor cur) {
        cursor = cur;
        notifyDataSetChanged();
    }

    class SmsRowHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView message;
        TextView time;
        TextView unread;

        SmsRowHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_chat_name);
            message = itemView.findViewById(R.id.tv_chat_message);
            time = itemView.findViewById(R.id.chat_date_tv);
            unread = itemView.findViewById(R.id.unread_messages_tv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition gives the row's current place in the adapter, so the
                    // handler gets the position as of the tap.
                    FirstCallSms.handleclick(getAdapterPosition());
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    FirstCallSms.handlelongclick(getAdapterPosition());
                    return true;
                }
            });
        }
    }
}
