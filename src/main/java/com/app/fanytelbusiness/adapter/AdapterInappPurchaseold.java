/*
 * Lists price strings, one per row, each shown in tv_amount of the adaper_inapp_purchase layout.
 * The constructor keeps the list by reference, so the row count and texts follow whatever it holds
 * when the list is laid out.
 */
package com.app.fanytelbusiness.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;

import java.util.List;

class AdapterInappPurchaseold extends RecyclerView.Adapter<AdapterInappPurchaseold.ViewHolder> {
    List<String> priceList;

    @Override
    public int getItemCount() {
        // The list must be non-null, since its size is the row count.
        return priceList.size();
    }

    public AdapterInappPurchaseold(List<String> priceList) {
        this.priceList = priceList;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.tv_amount.setText(priceList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adaper_inapp_purchase, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Caches the amount TextView, so binding does not look it up again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_amount;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tv_amount = itemView.findViewById(R.id.tv_amount);
        }
    }
}
