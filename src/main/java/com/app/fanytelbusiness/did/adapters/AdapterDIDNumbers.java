/*
 * Binds a list of DIDNumbers into RecyclerView rows using one of two layouts, fixed by the
 * isForPuchase flag at construction: purchase rows that report a tap through
 * DIDInterface.itemSelected, or purchased-number rows. A purchased row shows the number formatted
 * by country, a status label and colour worked out from the isactive, active and suspend flags,
 * and a flag image found by resource name. Tapping a purchased row opens
 * PurchasedDIDNumbersDetailsScreen with the item as an extra, and a long press hands the item and
 * its position to DIDInterface.showDeletOption. filterList swaps in a new list and redraws every
 * row.
 */
package com.app.fanytelbusiness.did.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.PurchasedDIDNumbersDetailsScreen;
import com.app.fanytelbusiness.databinding.ItemDidnumbersBinding;
import com.app.fanytelbusiness.databinding.ItemPurchasedNumbersBinding;
import com.app.fanytelbusiness.did.interfaces.DIDInterface;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The holder type is decided only by isForPuchase, so one adapter instance never mixes the two row
 * layouts.
 */
public class AdapterDIDNumbers extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Starts empty, but both constructors replace it with the caller's list reference, so rows
     * show whatever that list holds when they are bound.
     */
    private List<DIDNumbers> numbersList = new ArrayList<>();
    /**
     * True selects the item_didnumbers layout with DIDNumberViewHoler; false selects
     * item_purchased_numbers with PurshasedNumberViewHoler.
     */
    private boolean isForPuchase;
    /**
     * Only the four-argument constructor sets this; the tap handler of purchase rows and the
     * long-press handler of purchased rows both call it.
     */
    private DIDInterface didInterface = null;

    /**
     * Leaves didInterface null; both handlers that call into DIDInterface need the four-argument
     * constructor.
     */
    public AdapterDIDNumbers(Context context, List<DIDNumbers> numbers, boolean isForPuchase) {
        this.context = context;
        this.numbersList = numbers;
        this.isForPuchase = isForPuchase;
    }

    public AdapterDIDNumbers(Context context, List<DIDNumbers> numbers, boolean isForPuchase, DIDInterface didInterface) {
        this.context = context;
        this.numbersList = numbers;
        this.isForPuchase = isForPuchase;
        this.didInterface = didInterface;
    }

    /**
     * Replaces the backing list reference instead of editing it, then notifyDataSetChanged rebinds
     * every visible row, so counts and positions come from the new list afterwards.
     */
    public void filterList(List<DIDNumbers> numbers) {
        this.numbersList = numbers;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return numbersList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder created in onCreateViewHolder picks the branch. Each purchased row first
        // hides imageViewIcon and clears the background, because a recycled view keeps the look of
        // the row it showed before and only some branches below set these again.
        if (holder instanceof DIDNumberViewHoler) {
            ((DIDNumberViewHoler) holder).binding.setDidNumbers(numbersList.get(position));
            ((DIDNumberViewHoler) holder).binding.parent.setOnClickListener(view -> {
                // The lambda keeps the bind-time position and looks the item up in numbersList
                // again when the row is tapped.
                didInterface.itemSelected(numbersList.get(position));
            });
        } else if (holder instanceof PurshasedNumberViewHoler) {
            ((PurshasedNumberViewHoler) holder).binding.setDidNumbers(numbersList.get(position));
            ((PurshasedNumberViewHoler) holder).binding.imageViewIcon.setVisibility(View.INVISIBLE);
            ((PurshasedNumberViewHoler) holder).binding.parent.setBackgroundColor(android.graphics.Color.TRANSPARENT);

            // Country codes BE, GB and AU, in any case, go through the international formatter
            // with a leading plus; every other country uses formatPhoneNumber on the raw number.
            if (numbersList.get(position).getCountry().equalsIgnoreCase("BE") || numbersList.get(position).getCountry().equalsIgnoreCase("GB")
                    || numbersList.get(position).getCountry().equalsIgnoreCase("AU")) {
                String number = numbersList.get(position).getNumber();
                // Adds the plus only when it is missing: 123456 becomes +123456, while +123456 is
                // passed on unchanged.
                if (!number.startsWith("+"))
                    number = "+" + numbersList.get(position).getNumber();
                ((PurshasedNumberViewHoler) holder).binding.numberTv.setText(HomeScreenActivity.gtInternationFormatNumber(number));
            } else
                ((PurshasedNumberViewHoler) holder).binding.numberTv.setText(HomeScreenActivity.formatPhoneNumber(numbersList.get(position).getNumber()));


            // The flags are Integers unboxed by these comparisons, so a null flag reaching them
            // throws NullPointerException. With isactive 1 and active 1 the label is Expired when
            // suspend is 1, otherwise Active; isactive 1 with active 0 behaves the same except
            // that Active also shows imageViewIcon; any other pair, such as isactive 0, is
            // Expired.
            if (numbersList.get(position).getIsactive() == 1 && numbersList.get(position).getActive() == 1) {
                if (numbersList.get(position).getSuspend() == 1) {
                    // Expired rows get a red label on a light gray background; with a profile name
                    // the label reads, for example, Expired | SALES for the profile sales.
                    if (!TextUtils.isEmpty(numbersList.get(position).getProfileName()))
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Expired | " + numbersList.get(position).getProfileName().toUpperCase());
                    else
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Expired");

                    ((PurshasedNumberViewHoler) holder).binding.parent.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                    ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_red));

                } else {
                    // Active rows keep the transparent background set above and use the color_bg
                    // text colour.
                    if (!TextUtils.isEmpty(numbersList.get(position).getProfileName()))
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Active | " + numbersList.get(position).getProfileName().toUpperCase());
                    else
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Active");
                    ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_bg));
                }


            } else if (numbersList.get(position).getIsactive() == 1 && numbersList.get(position).getActive() == 0) {
                // Same Expired look as the suspended branch above; only the order of the colour
                // calls differs.
                if (numbersList.get(position).getSuspend() == 1) {
                    if (!TextUtils.isEmpty(numbersList.get(position).getProfileName()))
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Expired | " + numbersList.get(position).getProfileName().toUpperCase());
                    else
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Expired");
                    ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_red));
                    ((PurshasedNumberViewHoler) holder).binding.parent.setBackgroundColor(context.getResources().getColor(R.color.light_gray));

                } else {
                    // Only this Active case makes imageViewIcon visible and sets a compound
                    // drawable padding on the status text.
                    if (!TextUtils.isEmpty(numbersList.get(position).getProfileName()))
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Active | " + numbersList.get(position).getProfileName().toUpperCase());
                    else
                        ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Active");
                    Drawable left = context.getResources().getDrawable(R.drawable.dnd);
                    // getDimension returns pixels as a float; the casts truncate, so the bounds
                    // are a square of the _10dp size in whole pixels.
                    left.setBounds(0, 0, (int) context.getResources().getDimension(R.dimen._10dp), (int) context.getResources().getDimension(R.dimen._10dp));
                    int cdp=(int) context.getResources().getDimension(R.dimen._5dp);
                    ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setCompoundDrawablePadding(cdp);
                    ((PurshasedNumberViewHoler) holder).binding.imageViewIcon.setVisibility(View.VISIBLE);
                    ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_bg));

                }
            } else {
                // Reached when isactive is not 1, or active is neither 0 nor 1; suspend is not
                // read here.
                if (!TextUtils.isEmpty(numbersList.get(position).getProfileName()))
                    ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Expired | " + numbersList.get(position).getProfileName().toUpperCase());
                else
                    ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setText("Expired");
                ((PurshasedNumberViewHoler) holder).binding.parent.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
                ((PurshasedNumberViewHoler) holder).binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_red));

            }

            // Flag drawables are looked up by name; Canada uses its own resource instead of the shared dialing code
            String countryCode = numbersList.get(position).getCountry();
            // getIdentifier returns 0 when no drawable has the built name, so res stays 0 for a
            // country code without a matching flag.
            int res=0;
            // The comparison ignores case, so CA, Ca and ca all take this branch; for any other
            // country the name ends in the numeric countrycode, e.g. countrycode 44 appends 44 to
            // the prefix string.
            if (countryCode.equalsIgnoreCase("Ca")) {
                res = context.getResources().
                        getIdentifier(context.getString(R.string.dialpad_flow_message) + "1587", context.getString(R.string.dialpad_drawable_message), context.getPackageName());
            }else
                res = context.getResources().
                        getIdentifier(context.getString(R.string.dialpad_flow_message) + numbersList.get(position).getCountrycode(), context.getString(R.string.dialpad_drawable_message), context.getPackageName());

                ((PurshasedNumberViewHoler) holder).binding.flagePurchasedNumber.setImageResource(res);
            ((PurshasedNumberViewHoler) holder).binding.parent.setOnLongClickListener(view -> {
                // Returning true consumes the long press, so the click listener below does not
                // also open the details screen.
                didInterface.showDeletOption(numbersList.get(position), position);
                return true;
            });
            ((PurshasedNumberViewHoler) holder).binding.parent.setOnClickListener(view -> {
                Intent intent = new Intent(context, PurchasedDIDNumbersDetailsScreen.class);
                // DIDNumbers is Parcelable, so the whole record travels in the Intent; the suspend
                // flag is also sent on its own under issuspend, and the receiving screen reads the
                // record by these key names.
                intent.putExtra("purchasednumber", numbersList.get(position));
                intent.putExtra("issuspend", numbersList.get(position).getSuspend());
                context.startActivity(intent);
            });

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; the layout comes only from isForPuchase, which is why
        // onBindViewHolder tells rows apart with instanceof.
        if (isForPuchase) {
            ItemDidnumbersBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_didnumbers, parent, false);
            return new DIDNumberViewHoler(binding);
        } else {
            ItemPurchasedNumbersBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_purchased_numbers, parent, false);
            return new PurshasedNumberViewHoler(binding);
        }
    }

    /**
     * Keeps the item_purchased_numbers binding so onBindViewHolder reaches its views directly.
     */
    private class PurshasedNumberViewHoler extends RecyclerView.ViewHolder {
        private ItemPurchasedNumbersBinding binding;

        public PurshasedNumberViewHoler(ItemPurchasedNumbersBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    private class DIDNumberViewHoler extends RecyclerView.ViewHolder {
        private ItemDidnumbersBinding binding;
        /**
         * Inner class, so this initializer can read the adapter's context; field initializers run
         * after super() and before the constructor body, so the typeface already exists when it is
         * applied to next.
         */
        private Typeface webTypeFace = Utils.getTypeface(context);
        private TextView next;

        public DIDNumberViewHoler(ItemDidnumbersBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.next.setTypeface(webTypeFace);
        }
    }
}
