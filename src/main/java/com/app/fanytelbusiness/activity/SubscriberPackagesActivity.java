/*
 * Two GET requests share one AsyncTask class: loading the package list and subscribing to a chosen
 * package. Both are addressed by accountUrl with the login ID and a SHA-256 of login ID plus
 * password. The api label passed to APITask decides in onPostExecute whether the response fills
 * the list or is read as a purchase result. The packages list holds the parsed JSON objects in the
 * same order as the displayed rows, so a tapped position picks its package directly. Without a
 * network at start no request is sent, and only the unavailable message shows.
 */
package com.app.fanytelbusiness.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.HTTPUtils;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The outgoing-call packages on sale (REST, Constants.PACKAGES_URL). Tapping one and confirming
 * subscribes to it (Constants.SUBSCRIBE_PACKAGE_URL); after a purchase the profile screen reloads
 * its packages (pref subscribe_package_buy_package_pref_my_packages).
 */
public class SubscriberPackagesActivity extends BaseActivity {

    private ListView mListView;
    private TextView mNoData;
    /**
     * Filled only by showPackages, in step with the adapter rows, so row i in the ListView is
     * package i here.
     */
    private final ArrayList<JSONObject> packages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscriber_packages);
        mListView = findViewById(R.id.packages_list);
        mNoData = findViewById(R.id.nodata);
        findViewById(R.id.ll_subscribe_package_buy_back_arrow).setOnClickListener(v -> finish());
        mListView.setOnItemClickListener((parent, row, position, id) -> confirmSubscribe(packages.get(position)));
        // The loading text stays until showPackages replaces it.
        mNoData.setText(getString(R.string.profile_loading_packages));
        if (Utils.getNetwork(this)) {
            new APITask(accountUrl(Constants.PACKAGES_URL), getString(R.string.subscribe_package_buy_package_api_get_pkgs)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            mNoData.setText(getString(R.string.network_unavail_message));
        }
    }

    /**
     * base + "%2B" + login ID digits + "?password=" + SHA-256(login ID + password), as the
     * profile screen asks for the account's own packages.
     */
    private String accountUrl(String base) {
        String password = "";
        try {
            // If hashing throws, the password parameter is sent empty.
            password = Utils.generateSHA256(CSDataProvider.getLoginID() + CSDataProvider.getPassword());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: login ID "+4412345" gives base + "%2B4412345?password=" + hash; %2B is the
        // URL-encoded "+" that is removed from the ID.
        return base + "%2B" + CSDataProvider.getLoginID().replace("+", "") + "?password=" + password;
    }

    private void confirmSubscribe(final JSONObject pkg) {
        // Cancel does nothing; only the positive button sends the subscribe request, with the
        // package's id appended as a second query parameter.
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.subscribe_package_buy_package_alert_title))
                .setMessage(pkg.optString(getString(R.string.subscribe_package_buy_package_json_array_key_pkgname)))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(getString(R.string.subscribe_package_subscribe), (dialog, which) -> {
                    String url = accountUrl(Constants.SUBSCRIBE_PACKAGE_URL) + "&packageid="
                            + pkg.optString(getString(R.string.subscribe_package_buy_package_json_array_key_id));
                    new APITask(url, getString(R.string.subscribe_package_buy_package_api_subscribe_pkg)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                })
                .show();
    }

    /**
     * The url is built on the UI thread before execute, and only the GET runs in the background;
     * several tasks can run at once on the thread pool.
     */
    class APITask extends AsyncTask<Void, Void, String> {
        private final String url;
        private final String api;

        APITask(String url, String api) {
            this.url = url;
            this.api = api;
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Any exception returns null, which both handlers turn into their failure display.
                return HTTPUtils.getResponseFromURLGET(url, false);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String response) {
            // A response arriving after the screen began finishing touches no views.
            if (isFinishing()) {
                return;
            }
            // Any label other than the list one is handled as a subscribe response.
            if (api.equals(getString(R.string.subscribe_package_buy_package_api_get_pkgs))) {
                showPackages(response);
            } else {
                subscribed(response);
            }
        }
    }

    private void showPackages(String response) {
        // The list is rebuilt from scratch; a package and its row are added in the same step, so
        // both lists keep the same length even if parsing stops partway.
        packages.clear();
        ArrayList<String> rows = new ArrayList<>();
        try {
            // A null or unreadable response throws here; the catch logs it, and the empty list
            // then shows the no-packages text.
            JSONArray array = new JSONObject(response).getJSONArray(getString(R.string.voucher_http_api_data_key));
            for (int i = 0; i < array.length(); i++) {
                JSONObject pkg = array.getJSONObject(i);
                packages.add(pkg);
                rows.add(pkg.optString(getString(R.string.subscribe_package_buy_package_json_array_key_pkgname)));
            }
        } catch (Exception e) {
            GlobalVariables.LOG.info("Packages response not read: " + response);
        }
        mNoData.setText(getString(R.string.subscribe_no_packages));
        // The no-packages text is set in every case but is visible only for an empty list.
        mNoData.setVisibility(packages.isEmpty() ? View.VISIBLE : View.GONE);
        mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_2, R.id.text1, rows) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // The second line joins cost, maximum minutes and validity: values "5", "100" and
                // "30" give "$5 | 100 min | 30 days"; a missing key becomes an empty string
                // through optString.
                JSONObject pkg = packages.get(position);
                ((TextView) row.findViewById(R.id.text2)).setText("$" + pkg.optString(getString(R.string.subscribe_package_buy_package_json_array_key_cost))
                        + " | " + pkg.optString(getString(R.string.more_activity_json_key_max_minutes)) + " min"
                        + " | " + pkg.optString(getString(R.string.more_activity_json_key_validity)) + " days");
                return row;
            }
        });
    }

    /**
     * {"data":{"message":...}} is a purchase; {"error":{"message":...}} shows the server's reason.
     */
    private void subscribed(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // A data key means success: the preference flag is set before finish, so the profile
            // screen sees it on return.
            if (json.has(getString(R.string.voucher_http_api_data_key))) {
                new PreferenceProvider(this).setPrefboolean(getString(R.string.subscribe_package_buy_package_pref_my_packages), true);
                Toast.makeText(this, json.getJSONObject(getString(R.string.voucher_http_api_data_key)).optString("message"), Toast.LENGTH_LONG).show();
                finish();
            } else {
                // A response without data is read as an error object, and the screen stays open
                // for another choice.
                Toast.makeText(this, json.getJSONObject("error").optString("message"), Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // A null or non-JSON response, or one with neither key, ends here with the general
            // network message.
            Toast.makeText(this, getString(R.string.network_message), Toast.LENGTH_SHORT).show();
        }
    }
}
