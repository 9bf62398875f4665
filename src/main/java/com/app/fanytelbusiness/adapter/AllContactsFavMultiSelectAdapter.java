/*
 * Binds rows of a contacts cursor into a favorites selection list. Each row shows the name, a
 * checkbox checked from contact_isfavorite, and an avatar. The avatar is set twice: first through
 * Glide from the CSDataProvider profile bitmap, then by ImageDownloaderTask, which tries the
 * profile bitmap, then the phone contact photo, then the default avatar. When the search field of
 * ShowAllContactsFavMultiSelectActivity is non-empty, the matching part of the name is painted
 * red. Row taps go to that activity's handleclick.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.app.fanytelbusiness.activity.ShowAllContactsFavMultiSelectActivity;
import com.app.fanytelbusiness.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSDataProvider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class AllContactsFavMultiSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    String TAG = AllContactsFavMultiSelectAdapter.class.getSimpleName();
    Context context;
    Cursor cursor;
    CSChat CSChatObj = new CSChat();
    public AllContactsFavMultiSelectAdapter(Context context, Cursor cursor) {
        this.context = context;
        this.cursor = cursor;
    }

    /**
     * Paints the first case-insensitive match red. For example, searching "an" in "Joanna" gives
     * start 2 and end 4, which colors "an". With no match, the text stays as it was.
     */
    private void setSearchTextColor(TextView view, String searchString, String actualString) {
        try {
            if (actualString.toLowerCase().contains(searchString.toLowerCase())) {
                int startPos = actualString.toLowerCase(Locale.US).indexOf(searchString.toLowerCase(Locale.US));
                int endPos = startPos + searchString.length();

                if (startPos != -1) {
                    Spannable spannable = new SpannableString(actualString);
                    spannable.setSpan(new ForegroundColorSpan(Color.RED), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // This replaces the plain name that onBindViewHolder set just before.
                    view.setText(spannable, TextView.BufferType.SPANNABLE);
                } else
                    return;

            } else return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public int getItemCount() {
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

            if (viewHolder.getItemViewType() == 0) {
                holder = (MyViewHolder) viewHolder;
            } else {
                holder = (MyViewHolder) viewHolder;
            }

            contactId = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("contact_id"));
            contactName = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("contact_name"));
            contactNumber = cursor
                    .getString(cursor
                            .getColumnIndexOrThrow("contact_number"));
            // Only 1 checks the box and any other value clears it. Both states are set because
            // holders are reused and would otherwise keep a previous row's check.
            int isFavorite = cursor
                    .getInt(cursor
                            .getColumnIndexOrThrow("contact_isfavorite"));

            holder.title.setText(contactName);

            if (isFavorite == 1) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // These stay empty when no profile or contact row matches, and the background task
            // then receives the empty strings.
            String profileId = "";
            String statusMsg = "";
            String finalContactId = "";
            try {
                // The first lookup finds the app profile for this number and yields its picture
                // id.
                Cursor curs = CSDataProvider
                        .getProfileCursorByFilter(
                                "allsmobilenumber",
                                contactNumber);
                if (curs.getCount() > 0) {
                    curs.moveToNext();
                    profileId = curs
                            .getString(curs
                                    .getColumnIndexOrThrow("allsProfilePicId"));
                    statusMsg = curs
                            .getString(curs
                                    .getColumnIndexOrThrow("allsPresenceStatusMsg"));

                }

                curs.close();
                // The second lookup finds the contact by number. Its id is the task's fallback for
                // loading the phone contact photo.
                curs = CSDataProvider
                        .getContactCursorByNumber(contactNumber);
                if (curs.getCount() > 0) {
                    curs.moveToNext();
                    finalContactId = curs
                            .getString(curs
                                    .getColumnIndexOrThrow("contact_id"));
                }

                try {
                    curs.close();
                    Bitmap mIcon_val;
                    mIcon_val = CSDataProvider
                            .getImageBitmap(profileId);

                    // The profile id serves as the Glide signature, so the cache entry is tied to
                    // this picture id. The empty catch below means a failed load still lets the
                    // background task start.
                    Glide.with(context).load(mIcon_val).apply(new RequestOptions().placeholder(R.drawable.defaultcontact)).apply(RequestOptions.circleCropTransform()).apply(new RequestOptions().signature(new ObjectKey(profileId))).into(holder.image);

                } catch (Exception e) {

                }
            } catch (Exception e) {
                // An empty id makes the task's contact-photo parse fail, which ends in the default
                // avatar.
                finalContactId = "";
            }

            // A reused holder may still have a task running for its previous row. A cancelled
            // AsyncTask calls onCancelled instead of onPostExecute, so the old bitmap is never
            // applied.
            if (holder.imageTask != null) {
                holder.imageTask.cancel(false);
            }
            holder.imageTask = new ImageDownloaderTask(
                    holder.image);
            // The parameters are the source "app", the profile picture id and the contact id, in
            // the order doInBackground reads them.
            holder.imageTask.execute("app", profileId, finalContactId);

            // The search text is read straight from the activity's static field. With an empty
            // field, the plain name set above stays.
            if (!ShowAllContactsFavMultiSelectActivity.editText.getText().toString().equalsIgnoreCase("")) {

                setSearchTextColor(holder.title, ShowAllContactsFavMultiSelectActivity.editText.getText().toString(), contactName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the views of app_contact_row_layout2 plus the running avatar task, so a later bind or
     * recycle can cancel it.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        TextView title;
        TextView secondary;
        CircleImageView image;
        CheckBox checkBox;
        ImageDownloaderTask imageTask;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.text1);
            checkBox = itemView.findViewById(R.id.checkBox);
            image = itemView.findViewById(R.id.imageview);
            secondary = itemView.findViewById(R.id.text2);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int p = getAdapterPosition();
            // A short tap passes multiSelectEnabled 0, the only value that processClick acts on.
            // The long press below passes 1, so it is consumed without calling the activity.
            processClick(0, p, 0, v);
        }

        @Override
        public boolean onLongClick(View v) {
            int p = getAdapterPosition();
            processClick(1, p, 1, v);
            return true;
        }
    }

    /**
     * Clears the Glide request and cancels and drops the avatar task, so the next bind of this
     * holder starts with no pending image.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.onViewRecycled(viewHolder);
        switch (viewHolder.getItemViewType()) {
            case 0:
                MyViewHolder holder = (MyViewHolder) viewHolder;
                Glide.with(context).clear(holder.image);
                if (holder.imageTask != null) {
                    holder.imageTask.cancel(false);
                    holder.imageTask = null;
                }

        }

    }

    /**
     * Only calls ShowAllContactsFavMultiSelectActivity.handleclick when multiSelectEnabled is 0,
     * and prints any exception it throws.
     */
    public void processClick(int clickType, int position, int multiSelectEnabled, View v) {

        if (multiSelectEnabled == 0) {
            try {
                ShowAllContactsFavMultiSelectActivity.handleclick(position, v);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The adapter takes ownership of cursors. The old one is closed on swap, so the caller must
     * not use it afterwards. Swapping to null still closes the old cursor and refreshes the list.
     */
    public void swapCursorAndNotifyDataSetChanged(Cursor cur) {

        try {
            if (cursor != cur) {
                // The new cursor is stored and announced before the old one is closed, so no bind
                // reads from a closed cursor. A failure in notifyDataSetChanged is logged, and the
                // old cursor is still closed.
                Cursor oldCursor = cursor;
                try {
                    cursor = cur;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Utils.logStacktrace(e);
                }
                if (oldCursor != null) {
                    oldCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        switch (i) {
            case 0: {
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.app_contact_row_layout2, viewGroup, false);
                return new MyViewHolder(view);
            }
            default: {
                view = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.app_contact_row_layout2, viewGroup, false);
                return new MyViewHolder(view);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Loads an avatar off the main thread and posts it to an ImageView held through a
     * WeakReference. A discarded row view can therefore be garbage-collected while the task runs.
     */
    class ImageDownloaderTask extends AsyncTask<String, Void, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;

        public ImageDownloaderTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap newbitmap = null;
            try {

                // For the source "app", params[1] is a profile picture id. For any other source,
                // params[1] is parsed as a phone contact id.
                if (params[0].equals("app")) {

                    newbitmap = CSDataProvider
                            .getImageBitmap(params[1]);

                } else {
                    long contactID = Long.parseLong(params[1]);
                    try {
                        newbitmap = Utils.loadContactPhoto(context, contactID);
                    } catch (Exception e) {
                        newbitmap = null;
                    }
                }
                // When the profile has no bitmap, the contact id in params[2] is tried next.
                if (params[0].equals("app") && newbitmap == null) {
                    long contactID = Long.parseLong(params[2]);
                    try {
                        newbitmap = Utils.loadContactPhoto(context, contactID);
                    } catch (Exception e) {
                        newbitmap = null;
                    }
                }
                // The result is never null: a null bitmap, or any exception such as a non-numeric
                // id, gives the default avatar instead.
                if (newbitmap == null) {
                    return BitmapFactory.decodeResource(
                            context.getResources(), R.drawable.ic_contact_profile_avatar);
                }
            } catch (Exception e) {
                newbitmap = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.ic_contact_profile_avatar);

            }
            return newbitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // A cancelled result is dropped. It is also skipped when the ImageView has already
            // been collected.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewReference != null) {
                ImageView imageView = imageViewReference.get();
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }


}
