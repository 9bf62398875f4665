/*
 * Binds each row of a contacts cursor (columns contact_id, contact_name and contact_number) to a
 * list row that shows the name, the number and a round avatar. For each row the number is looked
 * up in the CSDataProvider profiles. On a match the avatar comes from the local image file of that
 * profile. Otherwise it comes from the phone contact built from contact_id. Tapping a row opens
 * ContactDetailsActivity with that row's values. The cursor is the shared state, and
 * swapCursorAndNotifyDataSetChanged replaces it.
 */
package com.app.fanytelbusiness.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.ContactDetailsActivity;
import com.app.fanytelbusiness.activity.ShowAllContactsActivity;
import com.app.fanytelbusiness.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ca.wrapper.CSDataProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class AdapterDilpadFav extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = AdapterDilpadFav.class.getSimpleName();

    Context context;
    /**
     * Source of all rows, or null for an empty list. onBindViewHolder moves it to each bound
     * position, so its current row changes on every bind.
     */
    Cursor cursor;

    public AdapterDilpadFav(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }


    @Override
    public int getItemCount() {
        // A null cursor gives zero rows, so the adapter can be built before data arrives.
        if (null == this.cursor) {
            return 0;
        } else {
            return this.cursor.getCount();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        String contactId = "";
        String contactName = "";
        String contactNumber = "";
        try {
            viewHolder.itemView.setTag(viewHolder);
            // Every column read below comes from the row at this position.
            cursor.moveToPosition(i);
            MyViewHolder holder = null;
            // getItemViewType only returns 0, and both branches cast to MyViewHolder.
            if (viewHolder.getItemViewType() == 0) {
                holder = (MyViewHolder) viewHolder;
            } else {
                holder = (MyViewHolder) viewHolder;
            }
            // Unlike the name and number reads, this uses getColumnIndex, which gives -1 instead
            // of throwing when the column is absent.
            contactId = cursor.getString(cursor
                    .getColumnIndex("contact_id"));
            contactName = cursor.getString(cursor
                    .getColumnIndexOrThrow("contact_name"));
            contactNumber = cursor.getString(cursor
                    .getColumnIndexOrThrow("contact_number"));
            holder.title.setText(contactName);
            holder.secondary.setText(contactNumber);
            // A matching profile row means the number belongs to an app user with a stored picture
            // id.
            Cursor profileCursor = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", contactNumber);
            if (profileCursor.moveToNext()) {
                String picId = profileCursor.getString(profileCursor.getColumnIndexOrThrow("allsProfilePicId"));
                profileCursor.close();
                // for app users the profile picture id replaces the contact id
                contactId = picId;
                String filePath = CSDataProvider.getImageFilePath(picId);
                // The signature is the sum of the file size and the modification time, e.g. a
                // 2048-byte file stamped 1000 gives key "3048". Rewriting the file changes the
                // key, so Glide reloads it instead of serving its cached copy.
                Glide.with(context).load(Uri.fromFile(new File(filePath))).apply(new RequestOptions().placeholder(R.drawable.ic_contact_profile_avatar)).apply(RequestOptions.circleCropTransform()).apply(new RequestOptions().signature(new ObjectKey(String.valueOf(new File(filePath).length() + new File(filePath).lastModified())))).into(holder.image);
            } else {
                profileCursor.close();
                Uri uri = null;
                try {
                    // If contact_id is not numeric, the parse throws and uri stays null, which is
                    // then passed to Glide as is.
                    uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Glide.with(context).load(uri).apply(new RequestOptions().placeholder(R.drawable.ic_contact_profile_avatar)).apply(RequestOptions.circleCropTransform()).into(holder.image);
            }


            // These are copied into final locals so the anonymous listener can capture them.
            // contactId may already hold the profile picture id here.
            String finalContactName = contactName;
            String finalContactNumber = contactNumber;
            String finalContactId1 = contactId;
            // This replaces the row listener that MyViewHolder set in its constructor. Taps on the
            // avatar still go to MyViewHolder.onClick, because the image keeps its own listener.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ContactDetailsActivity.class);
                    intent.putExtra("contactName", finalContactName);
                    intent.putExtra("number", finalContactNumber);
                    intent.putExtra(context.getString(R.string.chat_screen_intent_contact_id), finalContactId1);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the views of the contacts_adapter layout and registers itself for clicks and long
     * clicks on both the row and the avatar. Returning true consumes long clicks.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title;
        TextView secondary;
        CircleImageView image;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_contacts_name);
            secondary = itemView.findViewById(R.id.tv_contacts_number);
            image = (CircleImageView) itemView.findViewById(R.id.iv_contact_details);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            image.setOnClickListener(this);
            image.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int p = getAdapterPosition();
        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Clears the avatar's Glide request when a row is recycled, so a load still pending for an old
     * position does not land in the reused view.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        switch (viewHolder.getItemViewType()) {
            case 0:
                MyViewHolder holder = (MyViewHolder) viewHolder;
                Glide.with(context).clear(holder.image);

        }

    }

    /**
     * Forwards the position and the multi-select flag to ShowAllContactsActivity.handleclick.
     * Exceptions from that call are printed, not rethrown.
     */
    public void processClick(int clickType, int position, int multiSelectEnabled) {
        try {
            ShowAllContactsActivity.handleclick(position, multiSelectEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Passing the cursor already held does nothing. Passing null stores it without calling
     * notifyDataSetChanged. The previous cursor is not closed here, so the caller keeps
     * responsibility for it.
     */
    public void swapCursorAndNotifyDataSetChanged(Cursor cur) {

        try {
            if (cursor != cur) {
                cursor = cur;
                if (cursor != null) {
                    notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            try {
                Utils.logStacktrace(e);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case 0: {
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.contacts_adapter, viewGroup, false);
                return new MyViewHolder(view);
            }
            default: {
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.contacts_adapter, viewGroup, false);
                return new MyViewHolder(view);
            }
        }
    }

    /**
     * A single type 0 is what onViewRecycled relies on to cast the holder and clear its avatar.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

}
