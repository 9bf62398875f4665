/*
 * Shows a cursor of contacts in a RecyclerView, one row per cursor row with the name, the number
 * and a round avatar. When binding a row, the adapter looks up a CSDataProvider profile by the
 * row's number and loads that profile's image file if one matches; otherwise it loads the photo
 * from the Android contacts provider. Clicks on the avatar or on the rest of the row go to
 * ShowAllContactsActivity.handleclick with the row position and a target code. The owner replaces
 * the data through swapCursorAndNotifyDataSetChanged, which also closes the cursor it replaces.
 */
package com.app.fanytelbusiness.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.ShowAllContactsActivity;
import com.app.fanytelbusiness.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ca.wrapper.CSDataProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class FirstCallContactsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    String TAG = FirstCallContactsRecyclerAdapter.class.getSimpleName();
    /**
     * Rows are read by the column names contact_id, contact_name and contact_number. The adapter
     * closes this cursor once a different one is swapped in, and a null cursor gives an empty
     * list.
     */
    Cursor cursor;
    Context context;

    public FirstCallContactsRecyclerAdapter(Context context, Cursor c) {
        this.context = context;
        this.cursor = c;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        if (cursor == null) {
            return 0;
        }
        return cursor.getCount();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewholder, int position) {
        try {
            recyclerViewholder.itemView.setTag(recyclerViewholder);
            // All rows share one cursor, so it is moved to this row before any column is read;
            // otherwise the values would come from whichever row was bound last.
            cursor.moveToPosition(position);
            MyViewHolder viewHolder;
            if (recyclerViewholder.getItemViewType() == 0) {
                viewHolder = (MyViewHolder) recyclerViewholder;
            }
            viewHolder = (MyViewHolder) recyclerViewholder;

            String str_contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
            String str_contact_name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
            String str_contact_number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));


            viewHolder.title.setText(str_contact_name);
            viewHolder.secondary.setText(str_contact_number);

            // A matching profile row decides the avatar source. This cursor is opened on every
            // bind and closed below, whichever branch runs.
            Cursor cursor1 = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", str_contact_number);

            if (cursor1.moveToNext()) {

                String imagefullpath = CSDataProvider.getImageFilePath(cursor1.getString(cursor1.getColumnIndexOrThrow("allsProfilePicId")));

                // The cache signature is the file's length plus its last-modified time, so a
                // replaced picture gets a new key and is reloaded, not served from Glide's cache.
                // For example, 2048 bytes and a time of 1000 give the key "3048".
                Glide.with(context).load(Uri.fromFile(new File(imagefullpath))).apply(new RequestOptions().placeholder(R.drawable.ic_contact_profile_avatar)).apply(RequestOptions.circleCropTransform()).apply(new RequestOptions()
                        .signature(new ObjectKey(String.valueOf(new File(imagefullpath).length() + new File(imagefullpath).lastModified())))).into(viewHolder.image);
            } else {

                // If contact_id is null or not a number, parseLong throws and the uri stays null.
                // Glide then gets a null model and the row shows the placeholder avatar.
                Uri contactPhotoUri = null;
                try {
                    contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            Long.parseLong(str_contact_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Glide.with(context).load(contactPhotoUri).apply(new RequestOptions().placeholder(R.drawable.ic_contact_profile_avatar)).apply(RequestOptions.circleCropTransform()).into(viewHolder.image);

            }
            cursor1.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);


        if (holder.getItemViewType() == 0) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Cancels any pending load into this ImageView, so a recycled row does not receive a
            // late image meant for the row it showed before.
            Glide.with(context).clear(viewHolder.image);
        }
    }


    /**
     * Registers itself as the click and long-click listener for both the whole row and the avatar,
     * so one onClick can tell them apart by view id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView title;
        TextView secondary;
        CircleImageView image;


        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_contacts_name);
            secondary = (TextView) itemView.findViewById(R.id.tv_contacts_number);
            image = (CircleImageView) itemView.findViewById(R.id.iv_contact_details);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            image.setOnClickListener(this);
            image.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {

            int pos = getAdapterPosition();

            // Target 0 means the avatar was tapped and 1 means the rest of the row. The position
            // comes from getAdapterPosition, which is read at click time.
            if (view.getId() == image.getId()) {
                processClick(0, pos, 0);
            } else {
                processClick(0, pos, 1);
            }

        }

        @Override
        public boolean onLongClick(View view) {
            // Returning true consumes the long click, so it does nothing and does not also fire a
            // normal click.
            return true;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_adapter, parent, false);
            return new FirstCallContactsRecyclerAdapter.MyViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contacts_adapter, parent, false);
            return new FirstCallContactsRecyclerAdapter.MyViewHolder(itemView);
        }
    }


    public void processClick(int type, int position, int target) {
        try {
            ShowAllContactsActivity.handleclick(position, target);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void swapCursorAndNotifyDataSetChanged(Cursor cursor) {
        try {
            Cursor c = this.cursor;

            // Nothing happens when the same cursor is passed again, so the live cursor is never
            // closed.
            if (this.cursor != cursor) {
                try {
                    this.cursor = cursor;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Utils.logStacktrace(e);
                }

                // The old cursor is closed only after the adapter points at the new one and has
                // been notified, so no bind reads from a closed cursor.
                if (c != null) {
                    c.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
