/*
 * Turns a list of MyPackagesList entries into rows of R.layout.mypackages for an AdapterView.
 * getView inflates a row only when no recycled one is passed in, keeps its four text views in a
 * Holder stored as the row's tag, and then fills them from the package at that position. The list
 * is kept by reference, so getCount always reports its current size.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.model.MyPackagesList;

import java.util.List;

/**
 * Lists the user's active outcall packages: name, cost, expiry and minutes left.
 */
public class DisplayMyPackagesAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Stored as given, not copied, so getCount and getView read whatever the caller has put in it.
     */
    private final List<MyPackagesList> packages;
    private final int type;

    public DisplayMyPackagesAdapter(Context context, List<MyPackagesList> packages, int type) {
        this.context = context;
        this.packages = packages;
        this.type = type;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they stay tied to a package only while the list order does
        // not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A recycled row already carries its Holder as its tag, so findViewById runs once per
        // inflated row, not once per bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mypackages, parent, false);
            holder = new Holder();
            holder.name = convertView.findViewById(R.id.tv_my_package_details_package_name);
            holder.cost = convertView.findViewById(R.id.tv_my_package_details_cost);
            holder.expiry = convertView.findViewById(R.id.tv_my_package_details_expiry);
            holder.remainingMinutes = convertView.findViewById(R.id.tv_my_package_details_remaining_min);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        MyPackagesList myPackage = packages.get(position);
        holder.name.setText(myPackage.getPackageName());
        // Cost and minutes are written as display text. For example, a cost of 4.99 and 120
        // minutes show as "$4.99" and "120 min left".
        holder.cost.setText("$" + myPackage.getCost());
        holder.expiry.setText("Expires " + myPackage.getExpiry());
        holder.remainingMinutes.setText(myPackage.getRemainingMinutes() + " min left");
        return convertView;
    }

    private static class Holder {
        TextView name;
        TextView cost;
        TextView expiry;
        TextView remainingMinutes;
    }
}
