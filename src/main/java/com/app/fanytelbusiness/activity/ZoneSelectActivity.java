package com.app.fanytelbusiness.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.CallLogSectionListAdapter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

/**
 * Country picker. Lists the countries of R.array.CountryCodes ("iso,dialcode,name") by name under
 * A-Z headers, with a search box, and answers the tapped row as "Name(+dialcode)" under the extra
 * named by resultKey().
 */
public class ZoneSelectActivity extends BaseActivity {

    /**
     * Country name to its dialling code with "+", e.g. "United Kingdom" to "+44". Filled once from
     * libphonenumber, so it can be read before this screen has ever opened. For a code that several
     * countries share, the code's main country comes first.
     */
    public static Map<String, String> country2Phone = new LinkedHashMap<>();
    /**
     * Country name to its two-letter ISO code, e.g. "United Kingdom" to "GB".
     */
    public static Map<String, String> country2Phone2 = new LinkedHashMap<>();

    static {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        for (int code : new TreeSet<>(phoneUtil.getSupportedCallingCodes())) {
            String region = phoneUtil.getRegionCodeForCountryCode(code);
            // Non-geographic codes answer "001".
            if (phoneUtil.getSupportedRegions().contains(region)) {
                addCountry(region, code);
            }
        }
        for (String region : new TreeSet<>(phoneUtil.getSupportedRegions())) {
            addCountry(region, phoneUtil.getCountryCodeForRegion(region));
        }
    }

    private static void addCountry(String region, int code) {
        String name = new Locale("", region).getDisplayCountry(Locale.ENGLISH);
        if (!country2Phone.containsKey(name)) {
            country2Phone.put(name, "+" + code);
            country2Phone2.put(name, region);
        }
    }

    private ListView mListView;
    private EditText mSearch;
    private TextView mNoCountry;
    /**
     * Rows as shown, "Name(+dialcode)", sorted by name.
     */
    private final ArrayList<String> zones = new ArrayList<>();

    protected int layoutId() {
        return R.layout.zone_select;
    }

    protected int rowLayoutId() {
        return R.layout.zone_adapter;
    }

    protected String resultKey() {
        return getString(R.string.dialpad_intent_zone);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId());
        mListView = findViewById(R.id.listViewZone);
        mSearch = findViewById(R.id.search_country);
        mNoCountry = findViewById(R.id.tv_no_country);

        for (String entry : getResources().getStringArray(R.array.CountryCodes)) {
            String[] fields = entry.split(",");
            zones.add(fields[2].trim() + "(+" + fields[1].trim() + ")");
        }
        String[] sorted = zones.toArray(new String[0]);
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);
        zones.clear();
        zones.addAll(Arrays.asList(sorted));
        showZones("");

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showZones(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CallLogSectionListAdapter adapter = (CallLogSectionListAdapter) parent.getAdapter();
                if (adapter.isSection(position)) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra(resultKey(), (String) adapter.getItem(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Shows the rows whose name contains the search text (any case), or all rows for an empty
     * text.
     */
    private void showZones(String search) {
        ArrayList<String> shown = new ArrayList<>();
        for (String zone : zones) {
            if (zone.toLowerCase(Locale.ENGLISH).contains(search.toLowerCase(Locale.ENGLISH))) {
                shown.add(zone);
            }
        }
        mNoCountry.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
        ArrayAdapter<String> rows = new ArrayAdapter<>(this, rowLayoutId(), R.id.tv_zone_adapter, shown);
        mListView.setAdapter(new CallLogSectionListAdapter(this, getLayoutInflater(), rows, shown));
    }
}
