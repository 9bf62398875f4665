/*
 * Shows a list of DID numbers as rows, each with its formatted number, a country flag and a DND
 * status that a tap on the icon flips. onBindViewHolder draws each row from its DIDNumbers item.
 * The icon's listener updates both the view and the item at once, then sends the new state with
 * the login ID, a password digest and the number through the Retrofit activateDIDNumber call. The
 * row list, the context and the fields active and number are shared by every row; active and
 * number are set just before each request reads them. A failed request restores the item and
 * redraws the list.
 */
package com.app.fanytelbusiness.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.databinding.AdaperDonotdisturbBinding;
import com.app.fanytelbusiness.databinding.ItemDidnumbersBinding;
import com.app.fanytelbusiness.did.interfaces.DIDInterface;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Binds rows of a DIDNumbers list. onCreateViewHolder inflates only the adaper_donotdisturb
 * layout, so each holder it makes is a PurshasedNumberViewHoler.
 */
public class DoNotDisturbAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<DIDNumbers> numbersList = new ArrayList<>();
    private DIDInterface didInterface =null;
    private boolean isForPuchase;
    Context context;
    boolean selected = false;
    /**
     * Value last sent to the server: 1 when a tap turns a row to Active, 0 when it turns it to
     * DeActiveted. It is shared by all rows and overwritten on every tap.
     */
    int active = 1;
    /**
     * Number of the last tapped row, read by the request built in that same tap.
     */
    String number = "";


    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list appear after a
     * notify call; didInterface stays null here.
     */
    public DoNotDisturbAdapter(Context mContext, List<DIDNumbers> ratePlanList, boolean isForPuchase) {
        this.context = mContext;
        this.numbersList = ratePlanList;
        this.isForPuchase = isForPuchase;
    }


    /**
     * Same as above, and also keeps the DIDInterface that DIDNumberViewHoler rows call with the
     * clicked item.
     */
    public DoNotDisturbAdapter(Context mContext, List<DIDNumbers> ratePlanList, boolean isForPuchase, DIDInterface didInterface) {
        this.context = mContext;
        this.numbersList = ratePlanList;
        this.isForPuchase = isForPuchase;
        this.didInterface = didInterface;
    }

    /**
     * Swaps in a new list reference and redraws every row, since any position may now hold a
     * different item.
     */
    public void filterList(List<DIDNumbers> filteredNames) {
        this.numbersList = filteredNames;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return numbersList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Each holder type binds its own layout; the DIDNumberViewHoler branch only binds the item
        // and forwards row clicks.
        if (holder instanceof DIDNumberViewHoler) {
            DIDNumberViewHoler didNumberViewHoler = (DIDNumberViewHoler) holder;
            didNumberViewHoler.binding.setDidNumbers(numbersList.get(position));
            didNumberViewHoler.binding.parent.setOnClickListener(view -> didInterface.itemSelected(numbersList.get(position)));
        } else if (holder instanceof PurshasedNumberViewHoler) {
            PurshasedNumberViewHoler purshasedNumberViewHoler = (PurshasedNumberViewHoler) holder;
            purshasedNumberViewHoler.binding.setDidNumbers(numbersList.get(position));

            // BE and GB numbers get a leading plus if it is missing, so 441234567890 becomes
            // +441234567890 before international formatting; other countries use the plain phone
            // format.
            if (numbersList.get(position).getCountry().equalsIgnoreCase("BE") || numbersList.get(position).getCountry().equalsIgnoreCase("GB")) {
                String number = numbersList.get(position).getNumber();
                if(!number.startsWith("+")){
                    number = "+" + numbersList.get(position).getNumber();
                }
                purshasedNumberViewHoler.binding.numberTv.setText(HomeScreenActivity.gtInternationFormatNumber(number));
            } else {
                purshasedNumberViewHoler.binding.numberTv.setText(HomeScreenActivity.formatPhoneNumber(numbersList.get(position).getNumber()));
            }
            // Only active equal to 1 shows Active with the DND-off icon; 0 or any other value
            // shows DeActiveted with the DND-on icon.
            if(numbersList.get(position).getActive()==1){
                purshasedNumberViewHoler.binding.tvStausActive.setText("Active");
                purshasedNumberViewHoler.binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_off);
                purshasedNumberViewHoler.binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_bg));
            }
            else{
                purshasedNumberViewHoler.binding.tvStausActive.setText("DeActiveted");
                purshasedNumberViewHoler.binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_on);
                purshasedNumberViewHoler.binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_red));
            }

            // Builds the flag drawable's name from a string resource plus the country code;
            // Canada uses its own resource, as elsewhere. getIdentifier returns 0 when no
            // drawable has that name.
            int flagIcon = context.getResources().getIdentifier(context.getString(R.string.dialpad_flow_message) + (numbersList.get(position).getCountry().equalsIgnoreCase("Ca") ? "1587" : numbersList.get(position).getCountrycode()), context.getString(R.string.dialpad_drawable_message), context.getPackageName());
            purshasedNumberViewHoler.binding.flagePurchasedNumber.setImageResource(flagIcon);

            purshasedNumberViewHoler.binding.dndSelectIv.setOnClickListener(view -> {
                // Each tap flips this row's own state: a row with DND on (active 0) sends 1,
                // any other sends 0, and the row keeps the new value for its next tap.
                if (numbersList.get(position).getActive() != 1) {
                    selected = false;
                    active = 1;
                    // The label and icon change right away, before the server replies. A reply
                    // only produces a toast; a network failure puts the row back.
                    purshasedNumberViewHoler.binding.tvStausActive.setText("Active");
                    purshasedNumberViewHoler.binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_off);
                    purshasedNumberViewHoler.binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_bg));
                    number = numbersList.get(position).getNumber();
                } else {
                    selected = true;
                    active = 0;
                    purshasedNumberViewHoler.binding.tvStausActive.setText("DeActiveted");
                    purshasedNumberViewHoler.binding.dndSelectIv.setImageResource(R.drawable.ic_dnd_on);
                    purshasedNumberViewHoler.binding.tvStausActive.setTextColor(context.getResources().getColor(R.color.color_red));
                    number = numbersList.get(position).getNumber();
                }
                // The item and its old value are kept before the model changes, so onFailure can
                // undo this exact tap. sentActive freezes the shared active field, which a later
                // tap on any row may overwrite before the callback runs.
                final DIDNumbers item = numbersList.get(position);
                final int previousActive = item.getActive();
                final int sentActive = active;
                item.setActive(active);
                String sha1 = "";
                try {
                    // Digest of the login ID joined with the password, as returned by
                    // Utils.generateSHA256; if that throws, an empty string is sent instead.
                    sha1 = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
                } catch (Exception e) {
                    e.printStackTrace();
                    sha1 = "";
                }
                // A new client and service are built on each tap, and enqueue runs the call
                // without blocking the tap handler.
                Retrofit restClient = ApiClient.getRestClient();
                ApiInterface api = restClient.create(ApiInterface.class);
                Call<JsonObject> call = api.activateDIDNumber(CSDataProvider.getLoginID(), sha1, number, active);
                call.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only HTTP 200 counts: a 201 passes isSuccessful but still shows Fail. In
                        // either case the item keeps the new value.
                        if (response != null && response.isSuccessful() && response.code() == 200) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<DIDNumbers>>() {
                            }.getType();
                            JsonObject jsonObjectMain = ((JsonObject) response.body());
                            // Reads the message string from the body's data object.
                            String strDataMain = jsonObjectMain.get("data").getAsJsonObject().get("message").getAsString();
                            Toast.makeText(context, "Success", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        // Reverts only if no later tap changed the item. For example, a row at 0
                        // is tapped and sends 1; the failure finds 1 and restores 0. If a second
                        // tap had already set 0, nothing changes. notifyDataSetChanged rebinds so
                        // the label and icon follow the model again.
                        if (item.getActive() == sentActive) {
                            item.setActive(previousActive);
                            notifyDataSetChanged();
                        }
                        Toast.makeText(context, "Fail", Toast.LENGTH_SHORT).show();
                    }
                });
            });
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates the DND row layout whatever the viewType.
        AdaperDonotdisturbBinding purshasedNumberBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.adaper_donotdisturb, parent, false);
        return new PurshasedNumberViewHoler(purshasedNumberBinding);
    }

    /**
     * Holder for the ItemDidnumbersBinding layout; when created, it applies the typeface from
     * Utils.getTypeface to the binding's next view.
     */
    private class DIDNumberViewHoler extends RecyclerView.ViewHolder {
        private ItemDidnumbersBinding binding;
        private TextView next;
        private Typeface webTypeFace;

        public DIDNumberViewHoler(ItemDidnumbersBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            this.webTypeFace = Utils.getTypeface(context);
            binding.next.setTypeface(webTypeFace);
        }
    }

    /**
     * Holder for a DND row; it only keeps the binding, whose views onBindViewHolder fills on every
     * bind.
     */
    private class PurshasedNumberViewHoler extends RecyclerView.ViewHolder {
        private AdaperDonotdisturbBinding binding;


        public PurshasedNumberViewHoler(AdaperDonotdisturbBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

}
