/*
 * Shows a cursor of contacts in a RecyclerView and acts as a SectionIndexer that maps first
 * letters of names to row positions for fast scrolling. Each row shows the name, the number, an
 * avatar and an info icon. ContactsFragment.contactstypetoload decides whether the number, avatar
 * and info icon are visible, and when ContactsFragment.editText holds text, the matching part of
 * the name and number is shown in red. The avatar comes from a CSDataProvider profile matched by
 * number, or else from the Android contacts provider. Short taps go to
 * ContactsFragment.handleclick with a target code; long taps are consumed but take no further
 * action.
 */
package com.app.fanytelbusiness.adapter;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.fragment.ContactsFragment;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.ca.wrapper.CSDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FirstCallFavContactsRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer {

    String TAG = FirstCallFavContactsRecyclerAdapter.class.getSimpleName();
    Cursor cursor;
    /**
     * Always set to the same object as cursor, both in the constructor and in the swap.
     * getSections moves this shared cursor, which is why onBindViewHolder positions it again
     * before reading.
     */
    Cursor sectionscursor;

    Context context;
    /**
     * Holds the first row index of each section, in the same order as the array returned by
     * getSections. Only getSections fills it.
     */
    private ArrayList<Integer> mSectionPositions;

    public FirstCallFavContactsRecyclerAdapter(Context context, Cursor c) {
        this.context = context;
        this.cursor = c;
        sectionscursor = c;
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
    public int getPositionForSection(int i) {

        GlobalVariables.LOG.info("SectionIndexer: getPositionForSection sectionIndex:" + i);
        // The value is read from the list built by getSections, so getSections must have run
        // first, and the index must be less than the number of sections it returned.
        return mSectionPositions.get(i);
    }

    @Override
    public int getSectionForPosition(int i) {

        GlobalVariables.LOG.info("SectionIndexer: getSectionForPosition position:" + i);

        return 0;
    }

    @Override
    public Object[] getSections() {

        GlobalVariables.LOG.info("SectionIndexer: getSections");

        // Walks every row in cursor order and takes the upper-cased first character of
        // contact_name. The first row with a new letter records that row's index. For example, the
        // names "anna", "Ben" and "bob" give the sections A and B at positions 0 and 1. Because
        // only new letters are added, the sections follow the cursor's sort order.
        List<String> sections = new ArrayList<String>(36);
        mSectionPositions = new ArrayList<Integer>(36);
        // start before the first row so that the loop visits every row
        sectionscursor.moveToPosition(-1);
        int i = 0;
        while (sectionscursor.moveToNext()) {
            String section = String.valueOf(sectionscursor.getString(sectionscursor.getColumnIndexOrThrow("contact_name")).charAt(0)).toUpperCase();
            if (!sections.contains(section)) {
                sections.add(section);
                mSectionPositions.add(i);
            }
            i++;
        }
        return sections.toArray(new String[0]);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewholder, int position) {
        try {
            recyclerViewholder.itemView.setTag(recyclerViewholder);
            // The cursor is shared with getSections and with other rows, so it is moved to this
            // row before any column is read.
            cursor.moveToPosition(position);
            MyViewHolder viewHolder;
            if (recyclerViewholder.getItemViewType() == 0) {
                viewHolder = (MyViewHolder) recyclerViewholder;
            }
            viewHolder = (MyViewHolder) recyclerViewholder;

            // Both branches set all three visibilities. A recycled row therefore always matches
            // the current mode and never keeps the state of the row it showed before.
            if (ContactsFragment.contactstypetoload == 0) {
                ((MyViewHolder) recyclerViewholder).info.setVisibility(View.GONE);
                ((MyViewHolder) recyclerViewholder).image.setVisibility(View.GONE);
                ((MyViewHolder) recyclerViewholder).secondary.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) recyclerViewholder).info.setVisibility(View.VISIBLE);
                ((MyViewHolder) recyclerViewholder).image.setVisibility(View.VISIBLE);
                ((MyViewHolder) recyclerViewholder).secondary.setVisibility(View.VISIBLE);
            }


            String str_contact_id = cursor.getString(cursor.getColumnIndex("contact_id"));
            String str_contact_name = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
            String str_contact_number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));


            // Plain text is set first, so spans left over from an earlier highlight are replaced.
            // The highlight below is then applied only when search text is present.
            viewHolder.title.setText(str_contact_name);
            viewHolder.secondary.setText(str_contact_number);

            // A profile whose allsmobilenumber equals the row's number picks the profile picture.
            // Otherwise the contact's photo uri is used.
            Cursor cursor1 = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", str_contact_number);

            if (cursor1.moveToNext()) {

                String imagefullpath = CSDataProvider.getImageFilePath(cursor1.getString(cursor1.getColumnIndexOrThrow("allsProfilePicId")));

                // The cache signature is the file's length plus its last-modified time, so a
                // changed picture gets a new key and bypasses Glide's cached copy.
                Glide.with(context).load(Uri.fromFile(new File(imagefullpath))).apply(new RequestOptions().placeholder(R.drawable.defaultcontact)).apply(RequestOptions.circleCropTransform()).apply(new RequestOptions()
                        .signature(new ObjectKey(String.valueOf(new File(imagefullpath).length() + new File(imagefullpath).lastModified())))).into(viewHolder.image);
            } else {

                // If contact_id is null or not numeric, the uri stays null, Glide gets a null
                // model, and the defaultcontact placeholder is shown.
                Uri contactPhotoUri = null;
                try {
                    contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
                            Long.parseLong(str_contact_id));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Glide.with(context).load(contactPhotoUri).apply(new RequestOptions().placeholder(R.drawable.defaultcontact)).apply(RequestOptions.circleCropTransform()).into(viewHolder.image);

            }
            // Closed on every bind, whether or not a profile matched.
            cursor1.close();


            if (!ContactsFragment.editText.getText().toString().equals("")) {
                setSearchTextColor(viewHolder.title, ContactsFragment.editText.getText().toString(), str_contact_name);
                setSearchTextColor(viewHolder.secondary, ContactsFragment.editText.getText().toString(), str_contact_number);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);

        if (holder.getItemViewType() == 0) {
            MyViewHolder viewHolder = (MyViewHolder) holder;
            // Cancels this ImageView's pending Glide request, so a late image from the previous
            // row cannot land in the reused row.
            Glide.with(context).clear(viewHolder.image);
        }
    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        TextView title;
        TextView secondary;
        ImageView image;
        ImageView info;


        /**
         * One listener serves the row, the avatar and the info icon; onClick tells them apart by
         * view id. The info icon has no long-click listener.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text1);
            secondary = (TextView) itemView.findViewById(R.id.text2);
            image = (ImageView) itemView.findViewById(R.id.imageView6);
            info = itemView.findViewById(R.id.info);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            image.setOnClickListener(this);
            image.setOnLongClickListener(this);
            info.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

            // Target 0 is the avatar, 2 is the info icon and 1 is the rest of the row.
            int pos = getAdapterPosition();

            if (view.getId() == image.getId()) {
                processClick(0, pos, 0);
            } else if (view.getId() == info.getId()) {
                processClick(0, pos, 2);
            } else {
                processClick(0, pos, 1);
            }

        }

        @Override
        public boolean onLongClick(View view) {
            // Long clicks are sent with type 1, which processClick ignores. Returning true
            // consumes the event, so no short click follows.
            int pos = getAdapterPosition();

            if (view.getId() == image.getId()) {
                processClick(1, pos, 0);
            } else {
                processClick(1, pos, 1);
            }
            return true;
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (viewType == 0) {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_row_layout3_new, parent, false);
            return new MyViewHolder(itemView);
        } else {
            itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.contact_row_layout3_new, parent, false);
            return new MyViewHolder(itemView);
        }
    }


    public void processClick(int type, int position, int target) {
        // Type 0 is a short click and is forwarded to the fragment. Type 1 is a long click and
        // falls through with no action.
        switch (type) {
            case 0:
                try {
                    ContactsFragment.handleclick(position, target);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 1:

                break;
        }

    }


    public void swapCursorAndNotifyDataSetChanged(Cursor cursor) {
        try {
            Cursor c = this.cursor;
            Cursor c1 = this.sectionscursor;

            // Both fields are replaced together, so the rows and the section index read the same
            // data. Passing the current cursor again does nothing and closes nothing.
            if (this.cursor != cursor) {
                try {
                    this.cursor = cursor;
                    this.sectionscursor = cursor;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Utils.logStacktrace(e);
                }

                // Old cursors are closed only after the adapter has switched to the new cursor and
                // been notified, so no bind reads from a closed cursor.
                if (c != null) {
                    c.close();

                }
                if (c1 != null) {
                    c1.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSearchTextColor(TextView textView, String key, String fullText) {

        try {

            // The containment test lowercases with the default locale, but indexOf uses Locale.US.
            // The two can disagree for some locales, so the -1 check below still guards the span.
            if (fullText.toLowerCase().contains(key.toLowerCase())) {
                final int keywordStartIndex = fullText.toLowerCase(Locale.US).indexOf(key.toLowerCase(Locale.US));
                // The end is the start plus the key length. For example, the key "ri" in "Maria"
                // starts at 2 and ends at 4, which colours "ri".
                final int keywordEndIndex = keywordStartIndex + key.length();

                if (keywordStartIndex != -1) {
                    // A new Spannable is built from fullText, replacing the text set during
                    // binding. Only the first match gets the red span.
                    Spannable objectToPlaceOn = Spannable.Factory.getInstance().newSpannable(fullText);
                    objectToPlaceOn.setSpan(new ForegroundColorSpan(Color.RED), keywordStartIndex, keywordEndIndex, 0x21);
                    textView.setText(objectToPlaceOn, TextView.BufferType.SPANNABLE);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
