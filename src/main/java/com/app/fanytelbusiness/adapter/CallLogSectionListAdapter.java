/*
 * Wraps another list adapter and inserts an uppercase one-letter header row wherever the first
 * letter of the parallel contactsArray changes. updateSessionCache builds two maps from combined
 * list positions: one to header titles and one to positions in the linked adapter. Every
 * position-based method asks isSection first, then either serves the header or forwards the
 * translated position to the linked adapter. A private observer on the linked adapter rebuilds the
 * maps whenever its data changes or is invalidated, so positions stay aligned with the wrapped
 * data.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CallLogSectionListAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Registered on the linked adapter in the constructor, so any change there rebuilds the
     * section and item maps before the list asks for rows again.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            updateSessionCache();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();
            updateSessionCache();
        }
    };

    /**
     * Must report no more rows than contactsArray has entries, since both are read by the same
     * index i.
     */
    private final ListAdapter linkedAdapter;
    protected final LayoutInflater inflater;
    /**
     * Combined list position to header title; insertion order follows list order.
     */
    private final Map<Integer, String> sectionPositions = new LinkedHashMap<Integer, String>();
    /**
     * Combined list position to the matching position in the linked adapter.
     */
    private final Map<Integer, Integer> itemPositions = new LinkedHashMap<Integer, Integer>();
    /**
     * Records the title last bound to each header view; a recycled view's entry is replaced each
     * time it is rebound.
     */
    private final Map<View, String> currentViewSections = new HashMap<View, String>();
    ArrayList<String> contactsArray;
    private String TAG="CallLogs";

    private int viewTypeCount;

    Context mContext;
    public CallLogSectionListAdapter(Context context,LayoutInflater inflater, ListAdapter linkedAdapter, ArrayList<String> contactsArray ) {
        this.linkedAdapter = linkedAdapter;
        this.inflater = inflater;
        this.contactsArray=contactsArray;
        // Registration comes before the first cache build so that later changes also rebuild the
        // maps.
        linkedAdapter.registerDataSetObserver(dataSetObserver);
        updateSessionCache();
        this.mContext=context;
    }

    private View createNewSectionView() {
        return inflater.inflate(R.layout.section_view, null);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return linkedAdapter.areAllItemsEnabled();
    }

    @Override
    public synchronized int getCount() {
        // Headers plus wrapped rows; for example 3 contacts under 2 letters give 5.
        return sectionPositions.size() + itemPositions.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        if (isSection(position)) {
            return sectionPositions.get(position);
        }
        final int linkedPosition = getLinkedPosition(position);
        return linkedAdapter.getItem(linkedPosition);
    }

    private Integer getLinkedPosition(final int position) {
        return itemPositions.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (isSection(position)) {
            // Headers have no id in the linked adapter, so the title's hash serves as their id.
            return sectionPositions.get(position).hashCode();
        }
        return linkedAdapter.getItemId(getLinkedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        if (isSection(position)) {
            // updateSessionCache sets viewTypeCount to the linked adapter's type count plus one,
            // so headers always take the extra, highest type index and never share recycled views
            // with item rows.
            return viewTypeCount - 1;
        }
        return linkedAdapter.getItemViewType(getLinkedPosition(position));
    }

    private View getSectionView(View convertView, String title, int position) {
        if (convertView == null) {
            convertView = createNewSectionView();
        }
        setSectionText(title, convertView, position);
        replaceSectionViewsInMaps(title, convertView);
        return convertView;
    }

    private boolean isTheSame(String first, String second) {
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSection(position)) {
            String sectionName=sectionPositions.get(position);
            // A non-null convertView here is a recycled header, because header rows have their own
            // view type.
            return getSectionView(convertView, sectionPositions.get(position), position);
        }
        final int linkedPosition = getLinkedPosition(position);
        return linkedAdapter.getView(linkedPosition, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public boolean hasStableIds() {
        return linkedAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return linkedAdapter.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        if (isSection(position)) {
            return true;
        }
        final int linkedPosition = getLinkedPosition(position);
        return linkedAdapter.isEnabled(linkedPosition);
    }

    public synchronized boolean isSection(int position) {
        return sectionPositions.containsKey(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
        linkedAdapter.registerDataSetObserver(dataSetObserver);
    }

    private synchronized void replaceSectionViewsInMaps(String title, View convertView) {
        if (currentViewSections.containsKey(convertView)) {
            currentViewSections.remove(convertView);
        }
        currentViewSections.put(convertView, title);
    }

    private void setSectionText(String title, View convertView, int pos){

        LinearLayout ll_location_item = (LinearLayout) convertView.findViewById(R.id.ll_zone_item);
        TextView listTextView = (TextView) convertView.findViewById(R.id.listTextView);
        listTextView.setTypeface(Utils.getTypefaceRegular(mContext));
        listTextView.setEnabled(false);
        GlobalVariables.LOG.info(TAG,"Country Code=zone=Country Code=="+title);
        listTextView.setText(title);

        ll_location_item.setOnClickListener(null);

        // The zone layout inside a header is hidden when the header sits at combined list position
        // 0 or 3, and shown at every other position.
        if (pos == 0 || pos == 3)
            ll_location_item.setVisibility(View.GONE);
        else
            ll_location_item.setVisibility(View.VISIBLE);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
        linkedAdapter.unregisterDataSetObserver(dataSetObserver);
    }

    // Rebuilds the position maps, inserting a header row before each new first letter.
    private synchronized void updateSessionCache() {
        // Both maps are cleared first, so no stale positions outlive a shrink or reorder of the
        // data.
        sectionPositions.clear();
        itemPositions.clear();
        viewTypeCount = linkedAdapter.getViewTypeCount() + 1;
        int linkedAdapterCount = linkedAdapter.getCount();
        int sections = 0;
        String prevSection = null;
        for (int i = 0; i < linkedAdapterCount; i++) {
            // Each contact string must be non-empty, since substring(0, 1) throws on an empty
            // string.
            String title = contactsArray.get(i).toString().substring(0, 1).toUpperCase(Locale.ENGLISH);
            // prevSection starts as null and a title is never null, so the first item always opens
            // a section.
            if (!isTheSame(prevSection, title)) {
                // Each header shifts later rows down by one: for ["adam", "alice", "bob"], "A"
                // goes to 0, items sit at 1 and 2, "B" goes to 3, and "bob" sits at 4.
                sectionPositions.put(i + (sections++), title);
                prevSection = title;
            }
            itemPositions.put(i + sections, i);
        }
    }
}
