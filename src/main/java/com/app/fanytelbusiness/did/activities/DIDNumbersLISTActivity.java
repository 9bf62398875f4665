/*
 * Lets the user pick a country and city, fetches the DID numbers offered for them from the REST
 * API, and hands the chosen number to a purchase screen. onCreate opens the zone picker at once
 * but also defaults to United Kingdom and loads its cities. getCities fills the city spinner, and
 * a city selection calls getNumbers, which fills both the number spinner and the RecyclerView from
 * one parsed list. The fields countryCode, cityName, didNumbersList and selectdidposition carry
 * state between these steps. A successful purchase result is passed back to this activity's caller
 * before it finishes.
 */
package com.app.fanytelbusiness.did.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.Retrofit.ApiClient;
import com.app.fanytelbusiness.Retrofit.ApiInterface;
import com.app.fanytelbusiness.activity.BaseActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.ZoneSelectActivityForDIDNumber;
import com.app.fanytelbusiness.databinding.ActivityDidnumbersListBinding;
import com.app.fanytelbusiness.did.adapters.AdapterDIDNumbers;
import com.app.fanytelbusiness.did.interfaces.DIDInterface;
import com.app.fanytelbusiness.did.models.CityModel;
import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements DIDInterface so that AdapterDIDNumbers can report taps on list rows back to this
 * activity through itemSelected.
 */
public class DIDNumbersLISTActivity extends BaseActivity implements DIDInterface {


    private ActivityDidnumbersListBinding binding;

    /**
     * The two request codes let onActivityResult tell a zone-picker result apart from a purchase
     * result.
     */
    private final int COUNTRY_CODE_INTENT = 10;
    private final int PURCHASE_INTENT = 12;
    private AdapterDIDNumbers adapterDIDNumbers;


    /**
     * Holds the list parsed from the latest getNumbers response and is replaced on each fetch. The
     * number spinner position, the get-numbers button and SearchFilter all index or scan this same
     * list.
     */
    private List<DIDNumbers> didNumbersList = new ArrayList<DIDNumbers>();

    private ProgressDialog progressDialog;
    /**
     * Uppercased first column of the matching CountryCodes entry. It is null only before any
     * lookup. An unmatched country name leaves it as an empty string, which the button's null
     * check does not catch.
     */
    private String countryCode = null;
    /**
     * Set from the city spinner label. getNumbers turns "All" into null before the request, so the
     * request carries no city value.
     */
    private String cityName = null;
    private List<CityModel> cityList = new ArrayList<>();
    String callerIDname = null;





    /**
     * Index into didNumbersList chosen in the number spinner. Spinner rows are built in list
     * order, so row i is list entry i. It keeps its old value across refetches.
     */
    int selectdidposition = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The zone picker opens straight away. Its result, handled in onActivityResult, replaces
        // the United Kingdom default set below.
        Intent intent=new Intent(this,ZoneSelectActivityForDIDNumber.class);
        startActivityForResult(intent,COUNTRY_CODE_INTENT);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_didnumbers_list);

        setupProgressDialog();



        // Placeholder entries shown until the real cities and numbers arrive. The fields declared
        // further down are initialised before onCreate runs, so they are non-null here.
        citysDefault.add(0,"Select any City");

        ArrayAdapter<String> aadp = new ArrayAdapter<String>(DIDNumbersLISTActivity.this,
                R.layout.city_spinner, citysDefault);
        binding.cityNameTv.setAdapter(aadp);


        number.add(0,"Select any Number");

        ArrayAdapter<String> aadp1 = new ArrayAdapter<String>(DIDNumbersLISTActivity.this,
                R.layout.city_spinner, number);
        binding.numberTv.setAdapter(aadp1);

        setUp();


        // Default country: the code comes from column 0 of CountryCodes and the flag suffix from
        // column 1, both matched on the name.
        countryCode = getZipCodeByName("United Kingdom");


        String flag = getZipCodeByName1("United Kingdom");
        binding.countryCodeTv.setText("United Kingdom");

        setNotes();
        // The flag drawable is found by name, prefix string plus flag value. getIdentifier returns
        // 0 when no drawable matches.
        int FlagID1 = getResources().getIdentifier(getString(R.string.dialpad_flow_message)+flag,
                getString(R.string.dialpad_drawable_message), getPackageName());
        binding.flage.setImageResource(FlagID1);

        // getCities fills the city spinner. Its selection listener then calls getNumbers, so
        // numbers load without a separate call here.
        getCities();

    }

    /**
     * One dialog instance is shared by both network calls. It is not cancelable, so the user waits
     * for each response.
     */
    private void setupProgressDialog() {
        progressDialog = new ProgressDialog(DIDNumbersLISTActivity.this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);
    }

    /**
     * Shows the dialog only while the activity is still alive, so a late call does not show it on
     * a finishing window.
     */
    private void showProgressDialog() {
        if (!isFinishing() && !isDestroyed()) {
            if (!progressDialog.isShowing()) progressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        if (!isFinishing() && !isDestroyed()) {
            if (progressDialog.isShowing()) progressDialog.dismiss();
        }
    }

    private void setUp() {

        binding.didRV.setLayoutManager(new LinearLayoutManager(this));

        binding.flage.setVisibility(View.VISIBLE);

        binding.backImg.setOnClickListener(view -> finish());

        binding.cancel.setOnClickListener(view -> finish());

        // Buys the number at selectdidposition, the row picked in the number spinner, rather than
        // a row in the list.
        binding.getNumebrs.setOnClickListener(v -> {
            if (countryCode == null) {
                Toast.makeText(getApplicationContext(), "Please select Country", Toast.LENGTH_SHORT).show();
                return;
            }
            int Lenght = didNumbersList.size();
            int FlagID1 = getResources().getIdentifier(getString(R.string.dialpad_flow_message)+countryCode,
                    getString(R.string.dialpad_drawable_message), getPackageName());

                    // An empty list means no fetch has succeeded yet or the last one found
                    // nothing.
                    if (!didNumbersList.isEmpty()) {
                        Intent intent = new Intent(DIDNumbersLISTActivity.this, PurchaseDIDNumberActivity.class);
                        intent.putExtra("DIDData", didNumbersList.get(selectdidposition));
                        startActivityForResult(intent, PURCHASE_INTENT);

                    }

                    else {
                        Toast.makeText(getApplicationContext(), "No Number Found", Toast.LENGTH_SHORT).show();
                    }
        });


        binding.countryCodeLayout.setOnClickListener(v -> {
            startActivityForResult(new Intent(DIDNumbersLISTActivity.this, ZoneSelectActivityForDIDNumber.class),
                    COUNTRY_CODE_INTENT);
        });
        // Every edit toggles the clear button and re-runs SearchFilter on the full didNumbersList.
        binding.searchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                binding.searchCancel.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                SearchFilter(s.toString());
            }
        });
    }

    /**
     * Called by the adapter when a row is tapped. It starts the same purchase flow as the button,
     * using the tapped item.
     */
    @Override
    public void itemSelected(DIDNumbers didNumbers) {
        Intent intent = new Intent(DIDNumbersLISTActivity.this, PurchaseDIDNumberActivity.class);
        intent.putExtra("DIDData", didNumbers);
        startActivityForResult(intent, PURCHASE_INTENT);
    }

    @Override
    public void showDeletOption(DIDNumbers didNumbers, int position) {
        //nothing
    }

    /**
     * Fetches numbers for the current countryCode and cityName and rebuilds the spinner, list and
     * empty-state views from the reply.
     */
    private void getNumbers() {
        progressDialog.setCancelable(false);

        String token = null;
        try {
            // The token is the SHA-256 of login ID plus password. If hashing throws, an empty
            // token is still sent.
            token = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
            token = "";
        }

        showProgressDialog();

        List<String> callerIDNew = new ArrayList<String>();
        callerIDNew.clear();

        // Overwrites the cityName field itself, so after this point "All" is stored as null. That
        // null also selects the larger spinner cap below.
        if (cityName != null) {
            if (cityName.equals("All")) {
                cityName = null;
            }
        }

        ApiInterface apiInterface = ApiClient.getRestClient().create(ApiInterface.class);
        Call<JsonObject> call = apiInterface.getDIDNumebrsList(CSDataProvider.getLoginID(), token, countryCode,
                cityName);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();

                binding.noDataFoundTv.setVisibility(View.VISIBLE);
                binding.didRV.setVisibility(View.GONE);
                binding.searchLayout.setVisibility(View.GONE);


            }

            @Override
            public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<DIDNumbers>>() {
                    }.getType();
                    // The numbers are read from data.message of the JSON body. A missing or null
                    // member gives a null list, which the else branch further down handles.
                    didNumbersList = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);


                    // Empties the number spinner first, so numbers from an earlier country or city
                    // never stay visible.
                    binding.numberTv.setAdapter(new ArrayAdapter<String>(DIDNumbersLISTActivity.this, R.layout.city_spinner, new ArrayList<String>()));
                    if (didNumbersList != null) {
                        if (didNumbersList.isEmpty()) {

                            didNumbersList.clear();

                            Toast.makeText(getApplicationContext(), "No Numbers Found", Toast.LENGTH_SHORT).show();


                            binding.noDataFoundTv.setVisibility(View.VISIBLE);
                            binding.didRV.setVisibility(View.GONE);
                            binding.searchLayout.setVisibility(View.GONE);
                        } else {
                            for (DIDNumbers didNumbers : didNumbersList) {


                                // This local countryCode shadows the field and holds the country
                                // of each returned number.
                                String countryCode = didNumbers.getCountry();
                                String number = didNumbers.getNumber();

                                // these countries are shown in international format with a leading "+"
                                if (countryCode.equalsIgnoreCase("BE") || countryCode.equalsIgnoreCase("GB") || countryCode.equalsIgnoreCase("AU")) {
                                    // For example "441234567890" becomes "+441234567890" before
                                    // international formatting. A number that already starts with
                                    // "+" is left as it is.
                                    String number_ForAdd = number;
                                    if (!number.startsWith("+")) {
                                        number_ForAdd = "+" + didNumbers.getNumber();
                                    }
                                    callerIDNew.add(HomeScreenActivity.gtInternationFormatNumber(number_ForAdd));
                                } else
                                    callerIDNew.add(HomeScreenActivity.formatPhoneNumber(didNumbers.getNumber()));
                            }
                            List<String> citysDefault = new ArrayList<>();


                            // The spinner is capped at 10 entries without a city and 5 with one.
                            // For example, 23 numbers for a chosen city give 5 spinner entries,
                            // while the RecyclerView still shows all 23.
                            int count = cityName == null ? Math.min(callerIDNew.size(), 10) : Math.min(callerIDNew.size(), 5);

                            for (int i = 0; i < count; i++) {
                                citysDefault.add(callerIDNew.get(i));
                            }




                            ArrayAdapter<String> aadp = new ArrayAdapter<String>(DIDNumbersLISTActivity.this,
                                    R.layout.city_spinner, citysDefault);
                            binding.numberTv.setAdapter(aadp);
                            // The list shows every number found; a tap buys it (itemSelected).
                            binding.didRV.setAdapter(adapterDIDNumbers = new AdapterDIDNumbers(DIDNumbersLISTActivity.this, didNumbersList, true, DIDNumbersLISTActivity.this));
                            binding.noDataFoundTv.setVisibility(View.GONE);
                            binding.didRV.setVisibility(View.VISIBLE);
                            binding.searchLayout.setVisibility(View.VISIBLE);

                            // Records the spinner position for the get-numbers button. The rows
                            // came from didNumbersList in order, so the position matches the list
                            // index.
                            binding.numberTv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    parent.getItemAtPosition(position);
                                    didNumbersList.get(position);
                                    selectdidposition = position;
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });


                        }
                    } else {
                        // A null parse result is replaced by an empty list, so SearchFilter and
                        // the button work on an empty list.
                        didNumbersList = new ArrayList<>();

                        Toast.makeText(getApplicationContext(), "No Numbers Found", Toast.LENGTH_SHORT).show();


                        binding.noDataFoundTv.setVisibility(View.VISIBLE);
                        binding.didRV.setVisibility(View.GONE);
                        binding.searchLayout.setVisibility(View.GONE);
                    }

                } else {
                    // Error path: callerIDNew is still empty here, so count is 0 and the number
                    // spinner gets an empty adapter.
                    didNumbersList.clear();


                    List<String> citysDefault = new ArrayList<>();


                    int count = cityName == null ? Math.min(callerIDNew.size(), 10) : Math.min(callerIDNew.size(), 5);

                    for (int i = 0; i < count; i++) {
                        citysDefault.add(callerIDNew.get(i));
                    }




                    ArrayAdapter<String> aadp = new ArrayAdapter<String>(DIDNumbersLISTActivity.this,
                            R.layout.city_spinner, citysDefault);
                    binding.numberTv.setAdapter(aadp);

                    String eM;
                    try {
                        // Shows the server's error.message from the error body JSON. Any failure
                        // to read or parse it falls back to the generic text.
                        eM = new JSONObject(response.errorBody().string()).getJSONObject("error").getString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                        eM = "Oops! Some thing went wrong";
                    }
                    binding.noDataFoundTv.setVisibility(View.VISIBLE);
                    binding.didRV.setVisibility(View.GONE);
                    binding.noDataFoundTv.setText(eM);
                    binding.searchLayout.setVisibility(View.GONE);


                }

            }
        });

    }

    /**
     * Placeholder items for the city spinner, used only in onCreate before addCities replaces its
     * adapter.
     */
    List<String>citysDefault =  new ArrayList<>();


    /**
     * Placeholder items for the number spinner, used only in onCreate before getNumbers replaces
     * its adapter.
     */
    List<String>number =  new ArrayList<>();


    /**
     * Loads cities for countryCode into cityList. Every outcome ends in addCities with at least an
     * "All" entry, so the user can always fetch numbers.
     */
    private void getCities() {
        cityList.clear();
        String token = null;
        try {
            token = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
            token = "";
        }

        showProgressDialog();

        ApiInterface apiInterface = ApiClient.getRestClient().create(ApiInterface.class);
        // Login ID and token are trimmed here, though getNumbers sends them untrimmed.
        Call<JsonObject> call = apiInterface.getCities(CSDataProvider.getLoginID().trim(), token.trim(), countryCode);

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                dismissProgressDialog();

                // On a network failure the city list becomes just "All", so numbers can still be
                // fetched without a city.
                cityList.add(new CityModel("All"));
                addCities();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                dismissProgressDialog();



                if (response != null) {
                    if (response.isSuccessful()) {
                        if (response.code() == 200) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<CityModel>>() {
                            }.getType();
                            // Cities are read from data.message. On success "All" is put at index
                            // 0 so it is the spinner's first, default entry.
                            cityList = gson.fromJson(response.body().get("data").getAsJsonObject().get("message"), type);
                            if (cityList != null && cityList.size() > 0) {
                                cityList.add(0, new CityModel("All"));
                                addCities();
                            } else {
                                if (cityList == null) {
                                    cityList = new ArrayList<>();
                                }
                                cityList.add(new CityModel("All"));
                                addCities();
                            }

                        } else {
                            cityList.add(new CityModel("All"));
                            addCities();
                        }
                    } else {
                        cityList.add(new CityModel("All"));
                        addCities();
                    }
                } else {
                    cityList.add(new CityModel("All"));
                    addCities();
                }
            }
        });

    }

    /**
     * Turns cityList into spinner labels. Replacing the adapter normally makes the spinner report
     * its first entry, "All", which starts a fetch with no city filter.
     */
    private void addCities() {

        List<String> lables = new ArrayList<String>();

        for (CityModel team : cityList) {
            lables.add(team.getCity());
            String das = lables.toString();
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                R.layout.city_spinner, lables);
        binding.cityNameTv.setAdapter(spinnerAdapter);

        binding.cityNameTv.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection, including the initial one after a new adapter, stores the label
                // and fetches numbers again.
                DIDNumbersLISTActivity.this.cityName = parent.getItemAtPosition(position).toString();
                getNumbers();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Case-insensitive substring match on number, country or city. An empty caption matches every
     * entry, since contains("") is true. Only the adapter's view is filtered; didNumbersList stays
     * whole.
     */
    private void SearchFilter(String caption) {
        List<DIDNumbers> filteredList = new ArrayList<>();

        for (DIDNumbers didNumbers : didNumbersList) {
            if (didNumbers.getNumber().toLowerCase().contains(caption.toLowerCase()) ||
                    didNumbers.getCountry().toLowerCase().contains(caption.toLowerCase()) ||
                    didNumbers.getCity().toLowerCase().contains(caption.toLowerCase())) {

                filteredList.add(didNumbers);
            }
        }

        // The adapter is null until the first successful getNumbers, so typing before then only
        // toggles the empty-state views.
        if (adapterDIDNumbers != null) adapterDIDNumbers.filterList(filteredList);

        if (filteredList.size() > 0) {
            binding.noDataFoundTv.setVisibility(View.GONE);
            binding.didRV.setVisibility(View.VISIBLE);
        } else {
            binding.didRV.setVisibility(View.GONE);
            binding.noDataFoundTv.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public void onBackPressed() {

        // Back closes the screen when the get-number layout is showing; otherwise it switches from
        // the list layout back to that layout.
        if (binding.getNumberLayout.getVisibility() == View.VISIBLE){
            finish();
        }else {
            binding.getNumberLayout.setVisibility(View.VISIBLE);
            binding.listlayout.setVisibility(View.GONE);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result carrying the zone extra changes the country. A cancelled picker leaves the
        // current country in place.
        if (requestCode == COUNTRY_CODE_INTENT) {
            if (data != null) {
                if (data.hasExtra(getString(R.string.zone_intent_zone))) {

                    // Takes the text before the first "(": "Name (x)" gives "Name ". The trailing
                    // space is trimmed inside the lookups and in setNotes.
                    String countryName = data.getStringExtra(getString(R.string.zone_intent_zone)).split("\\(")[0];
                    System.out.println("countryName=="+countryName);
                    countryCode = getZipCodeByName(countryName);
                    String flag = "";
                    // Canada uses a fixed flag value instead of the CountryCodes lookup.
                    if (countryName.equalsIgnoreCase("Canada")) {
                        flag = "1587";

                    } else {
                        flag = getZipCodeByName1(countryName);
                    }


                    binding.countryCodeTv.setText(countryName.isEmpty()?"":countryName);
                    setNotes();
                    int FlagID = getResources().getIdentifier(getString(R.string.dialpad_flow_message)+flag,
                            getString(R.string.dialpad_drawable_message), getPackageName());
                    binding.flage.setImageResource(FlagID);
                    PreferenceProvider preferenceProvider = new PreferenceProvider(this);

                    // Reloads cities for the new country. The resulting city selection then calls
                    // getNumbers again.
                    getCities();
                }
            }
        }else if (requestCode == PURCHASE_INTENT) {
            // A successful purchase is passed on to this activity's caller with RESULT_OK. Any
            // other result leaves the list open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }
    }

    /**
     * The note views are shown only when the displayed country is exactly "United States" after
     * trimming.
     */
    private void setNotes() {
        if (binding.countryCodeTv.getText().toString().trim().equals("United States")){
            binding.tvNote.setVisibility(View.VISIBLE);
            binding.tvNoteDis.setVisibility(View.VISIBLE);
        }else {
            binding.tvNote.setVisibility(View.GONE);
            binding.tvNoteDis.setVisibility(View.GONE);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before destruction so it is not left attached to the destroyed
        // window.
        if (progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Each CountryCodes entry is split on commas, and column 2 is matched case-insensitively after
     * trimming both sides. For "a,b,Name" the result is "A". It returns "" when no entry matches.
     */
    public String getZipCodeByName(String countryName) {
        String[] isoCodes = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < isoCodes.length; i++) {
            String g[] = isoCodes[i].split(",");

            if (g[2].trim().equalsIgnoreCase(countryName.trim())) {
                return g[0].toUpperCase();
            }
        }
        return "";
    }


    /**
     * Same match as getZipCodeByName, but returns column 1 unchanged. Callers use it as the flag
     * drawable suffix.
     */
    public String getZipCodeByName1(String countryName) {
        String[] isoCodes = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < isoCodes.length; i++) {
            String g[] = isoCodes[i].split(",");

            if (g[2].trim().equalsIgnoreCase(countryName.trim())) {
                return g[1];
            }
        }
        return "";
    }





}
