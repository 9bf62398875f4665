/*
 * Shows one row per call-rate entry, with the country name, the rate prefixed by a dollar sign,
 * and how many whole minutes 10 USD buys at that rate. Row views are recycled through a Holder
 * kept in each view's tag, so view lookups run only when a row is first inflated.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.model.CallRatesModel;
import com.app.fanytelbusiness.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class CallRatesAdapter extends BaseAdapter {

    Typeface textBold, textRegular, textMedium;
    List<CallRatesModel> callRatesModelsList = new ArrayList<>();
    LayoutInflater mInflater;
    private Context context;

    /**
     * The third argument is not read; the models list is kept as given, not copied.
     */
    public CallRatesAdapter(Context context, List<CallRatesModel> models, int i) {
        this.context = context;
        textBold = Utils.getTypefaceBold(context);
        textRegular = Utils.getTypefaceRegular(context);
        textMedium = Utils.getTypefaceMedium(context);
        mInflater = LayoutInflater.from(context);
        callRatesModelsList = models;
    }

    @Override
    public int getCount() {
        return callRatesModelsList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A new row is inflated and its text views are cached in a Holder; a recycled row gets its
        // Holder back from the tag.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            holder = new Holder();
            convertView = inflater.inflate(R.layout.callrates_adapter, null);
            holder.country_name = (TextView) convertView.findViewById(R.id.country_name);
            holder.tv_minuts = (TextView) convertView.findViewById(R.id.tv_minuts);
            holder.tv_callrate_cost = (TextView) convertView.findViewById(R.id.tv_callrate_cost);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String prefix = callRatesModelsList.get(position).getPrefix();
        String callRate = callRatesModelsList.get(position).getCallRate();
        String connectionlFee = callRatesModelsList.get(position).getConnectionFee();
        String country = callRatesModelsList.get(position).getCountryName();
        holder.country_name.setText(country);

        // The rate string must parse as a number, or Double.parseDouble throws
        // NumberFormatException and the row fails to render.
        double value = Double.parseDouble(callRate);
        double avtual = 10 / value;
        // The cast drops the fraction; for a rate of "0.03", 10 / 0.03 is about 333.33, so the row
        // shows 333 minutes.
        long temp = (long) avtual;

        holder.tv_minuts.setText(temp + " Minutes per 10 USD");
        holder.tv_callrate_cost.setText("$" + callRate);
        return convertView;
    }

    /**
     * Holds the three text views of one row, so rebinding it skips findViewById.
     */
    public class Holder {
        TextView country_name, tv_minuts, tv_callrate_cost;
    }
}
