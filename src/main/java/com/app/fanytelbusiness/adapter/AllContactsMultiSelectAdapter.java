package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.ShowAllContactsMultiSelectActivity;
import com.app.fanytelbusiness.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSDataProvider;

import java.util.Locale;

public class AllContactsMultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Tag used to identify this adapter's log output.
     */
    String TAG = AllContactsMultiSelectAdapter.class.getSimpleName();

    Context context;

    Cursor cursor;
    CSChat CSChatObj = new CSChat();

    /**
     * Constructor of this class
     *
     * @param context this is the context of the calling activity
     * @param cursor this is the cursor that the Adapter will be attached to it.
     */
    public AllContactsMultiSelectAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;

    }

    /**
     * Highlights the first occurrence of the search text in red.
     */
    private void setSearchTextColor(TextView textview,String searchtextString,String originaltextString){
        try {
            // The check lowercases with the default locale while the positions use Locale.US.
            if (originaltextString.toLowerCase().contains(searchtextString.toLowerCase()))
            {

                // The span runs from the first match for the search text's length, e.g. "Anna
                // Smith" with "smith" gives startPos 5 and endPos 10. Only the first occurrence is
                // coloured; with no match the text is left unchanged.
                int startPos = originaltextString.toLowerCase(Locale.US).indexOf(searchtextString.toLowerCase(Locale.US));
                int endPos = startPos + searchtextString.length();


                if (startPos != -1) {
                    Spannable spannable = new SpannableString(originaltextString);

                    ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.RED);
                    spannable.setSpan(highlightSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    textview.setText(spannable, TextView.BufferType.SPANNABLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        if (cursor == null)
            return 0;
        return cursor.getCount();
    }


    @Override
    public int getItemViewType(int position) {

        // Every row uses the same type, so binding and recycling only handle case 0.
        return 0;
    }


    /**
     * This method is for getting internal class object and it will inflate the layout
     * which is used for this  RecyclerView Adapter.
     *
     * @param parent   This is the ViewGroup of the attached parent object
     * @param viewType this is the type integer view of the list object
     * @return this returns the data object which is of type RecyclerView
     */

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Both branches inflate the same row layout.
        switch (viewType) {

            case 0: {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.app_contact_row_layout1, parent, false);
                return new MyViewHolder(view);
            }

            default:
            {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_contact_row_layout1, parent, false);

                return new MyViewHolder(view);
            }
        }
    }

    // replaces the content views with a different cursor
    public void swapCursorAndNotifyDataSetChanged(Cursor newCursor) {

        try {
            Cursor oldcursor = cursor;
            // The old cursor is closed only after the field points at the new one, so a bind never
            // reads a closed cursor; callers must not use the old cursor after this call.
            if (cursor != newCursor) {

                try {
                    // if the old cursor is different from the new cursor
                    cursor = newCursor;
                    // With a null cursor getItemCount returns 0, but no notify is sent here.
                    if (newCursor != null) {
                        notifyDataSetChanged();
                    }


                } catch (Exception ex) {
                    Utils.logStacktrace(ex);
                }
                if (oldcursor != null)
                    oldcursor.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called when a view is recycled; clears the pending image load of the holder.
     *
     * @param holder   the holder object of type RecyclerView.ViewHolder
     */

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        // Only type 0 holders carry an image, so only they get the load cleared.
        switch (holder.getItemViewType()) {

            case 0: {
                MyViewHolder contactsViewHolder = (MyViewHolder) holder;
                Glide.with(context).clear(contactsViewHolder.image);

            }
            break;
        }

    }

    /**
     * This method attaches the binder between the data and the layout items.
     *
     * @param holder   the holder object of type RecyclerView.ViewHolder
     * @param position the position of the current object
     */

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        try {
            // The holder is stored on its row view so a handler that only has the view can get it
            // back.
            holder.itemView.setTag(holder);
            String contact_id = "";
            String display_name = "";
            String secontactnumbers = "";
            // One cursor serves every row, so it must be moved to this row before any column is
            // read.
            cursor.moveToPosition(position);
            switch (holder.getItemViewType()) {

                case 0: {
                    MyViewHolder viewHolder;

                    viewHolder = (MyViewHolder) holder;

                    contact_id = cursor.getString(cursor.getColumnIndexOrThrow("contact_id"));
                    display_name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                    secontactnumbers = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));

                    viewHolder.title.setText(display_name);
                    viewHolder.secondary.setText(secontactnumbers);
                    // The box is set both ways because holders are reused and would otherwise keep
                    // the previous row's check state.
                    if(ShowAllContactsMultiSelectActivity.numbers.contains(secontactnumbers)) {
                         viewHolder.checkBox.setChecked(true);
                    }
                    else {
                        viewHolder.checkBox.setChecked(false);
                    }

                    // Failures in the profile or image lookup are swallowed so the search
                    // highlight below still runs.
                    try {

                        String AllProfilePicId = "", AllPresencestatusMsg = "";
                        // Only the first matching profile row is read; with no match both values
                        // keep their initial values.
                        Cursor cursor1 = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", secontactnumbers);
                        if (cursor1.getCount() > 0) {
                            cursor1.moveToNext();

                            AllProfilePicId = cursor1.getString(cursor1.getColumnIndexOrThrow("allsProfilePicId"));
                            AllPresencestatusMsg = cursor1.getString(cursor1.getColumnIndexOrThrow("allsPresenceStatusMsg"));

                        }
                        // Closed before the image load so the cursor is released even when loading
                        // later fails.
                        cursor1.close();
                        Bitmap bitmap = CSDataProvider.getImageBitmap(AllProfilePicId);
                        RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_contact_profile_avatar);
                        Glide.with(context).load(bitmap).apply(options).apply(RequestOptions.circleCropTransform()).apply(new RequestOptions().signature(new ObjectKey(AllProfilePicId))).into(viewHolder.image);

                    } catch (Exception ignored) {

                    }


                    /**** Span colour for search ****/

                    if (!(ShowAllContactsMultiSelectActivity.editText.getText().toString().equals(""))) {

                        setSearchTextColor(viewHolder.title, ShowAllContactsMultiSelectActivity.editText.getText().toString(), display_name);
                        setSearchTextColor(viewHolder.secondary, ShowAllContactsMultiSelectActivity.editText.getText().toString(), secontactnumbers);

                    }

                }
                break;
                default:

                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    public void processClick(int type, int position, int action, View v) {
        try {

            {
                // Only action 0 (plain click) reaches the activity; a long click (action 1) does
                // nothing here.
                if (action == 0) {

                    ShowAllContactsMultiSelectActivity.handleclick(position,v);


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView  title, secondary;
        ImageView image;
        CheckBox checkBox;

        public MyViewHolder(final View itemView) {

            super(itemView);

            title = itemView.findViewById(R.id.text1);
            checkBox = itemView.findViewById(R.id.checkBox);
             image = itemView.findViewById(R.id.imageview);
            secondary = itemView.findViewById(R.id.text2);


            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * This handles the click in contacts
         *
         * @param v this is the View of the clicked object
         */

        @Override
        public void onClick(View v) {
            // The position is passed on as is, including RecyclerView.NO_POSITION while an update
            // is pending.
            int position = getAdapterPosition();

            processClick(0, position, 0, v);
        }

        /**
         * this handles the long clicks in contacts.
         *
         * @param v this is the View of the long clicked object.
         */

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            processClick(0, position, 1, v);
            // Returning true consumes the long press, so no plain click follows it.
            return true;
        }

    }


}
