/*
 * Builds the More list from two parallel arrays, the row titles and the activity each row opens,
 * and sends a tap on row i to screens[i], where a null entry means logout behind a confirm dialog.
 * It shares its status text view through the static tv_status_online: onViewCreated and onResume
 * point the field at this fragment's view and onResume writes the current network state, while
 * onDestroyView clears the field only if it still points here. Logout clears the MyPrefs
 * preferences, resets the SDK client and starts the help screen in a fresh task.
 */
package com.app.fanytelbusiness.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.ActiveOutcallPackagesActivity;
import com.app.fanytelbusiness.activity.BinanceUSDTActivity;
import com.app.fanytelbusiness.activity.BuyCreditsActivity;
import com.app.fanytelbusiness.activity.DoNotDisturbActivity;
import com.app.fanytelbusiness.activity.HelpScreenActivity;
import com.app.fanytelbusiness.activity.NotificationsActivity;
import com.app.fanytelbusiness.activity.SubscriberPackagesActivity;
import com.app.fanytelbusiness.activity.TermsConditionsActivity;
import com.app.fanytelbusiness.did.activities.DIDNumbersLISTActivity;
import com.app.fanytelbusiness.did.activities.DNDNumbersActivity;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSClient;

/**
 * The More tab (also shown by MoreActivity): whether the app is online, and the way to the account
 * and its packages, buying credit, the USDT deposit amount, phone numbers, do-not-disturb,
 * notifications, packages, the terms, and logout.
 */
public class MoreFragment extends Fragment {

    /**
     * Home writes "Online"/"Offline" here on network and registration events while the tab exists.
     */
    public static TextView tv_status_online;
    /**
     * This instance's own status view, kept so onResume can take the static field back and
     * onDestroyView can tell whether it still owns it.
     */
    private TextView statusView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        statusView = view.findViewById(R.id.tv_status_online);
        tv_status_online = statusView;
        ListView list = view.findViewById(R.id.more_list);
        // Titles and screens must keep the same length and order; a row added to one needs an
        // entry at the same index in the other.
        final String[] titles = {
                getString(R.string.more_activity_myaccount),
                getString(R.string.more_activity_buycredit),
                getString(R.string.more_activity_list_Binance_recharge),
                getString(R.string.more_activity_list_phone_numbers),
                getString(R.string.more_activity_list_global_numbers),
                "Do Not Disturb",
                getString(R.string.more_activity_list_notifications),
                getString(R.string.more_activity_list_subscribe_package),
                getString(R.string.support_terms_conditions),
                getString(R.string.more_activity_list_logout)};
        // Only the last entry is null, and that null is what marks the logout row.
        final Class<?>[] screens = {
                ActiveOutcallPackagesActivity.class,
                BuyCreditsActivity.class,
                BinanceUSDTActivity.class,
                DNDNumbersActivity.class,
                DIDNumbersLISTActivity.class,
                DoNotDisturbActivity.class,
                NotificationsActivity.class,
                SubscriberPackagesActivity.class,
                TermsConditionsActivity.class,
                null};
        list.setAdapter(new ArrayAdapter<String>(requireContext(), R.layout.more_list_item, R.id.title, titles) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                // The base adapter fills the R.id.title text; the layout's icon is then hidden for
                // every row, recycled rows included.
                View row = super.getView(position, convertView, parent);
                row.findViewById(R.id.icon).setVisibility(View.GONE);
                return row;
            }
        });
        list.setOnItemClickListener((parent, row, position, id) -> {
            // The list position indexes screens directly, so the list must hold no header views,
            // which would shift positions by one.
            if (screens[position] != null) {
                startActivity(new Intent(getActivity(), screens[position]));
            } else {
                confirmLogout();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shown More list (the tab's or MoreActivity's) is the one Home updates.
        tv_status_online = statusView;
        // Text and colour are set once per resume; later changes come only from code that writes
        // tv_status_online.
        if (Utils.getNetwork(requireContext())) {
            tv_status_online.setText("Online");
            tv_status_online.setTextColor(getResources().getColor(R.color.color_country));
        } else {
            tv_status_online.setText("Offline");
            tv_status_online.setTextColor(getResources().getColor(R.color.color_red_new));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Another More list may have taken the field since; clearing only when it still points
        // here keeps that other list receiving updates.
        if (tv_status_online == statusView) {
            tv_status_online = null;
        }
    }

    /**
     * Logout as on Home's forced logout: the app's preferences and the SDK's data are wiped and
     * the signed-out help screen opens.
     */
    private void confirmLogout() {
        new AlertDialog.Builder(requireContext())
                .setMessage(getString(R.string.more_activity_list_logout) + "?")
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // commit writes synchronously, so the preferences are already empty before the
                    // SDK reset and the new screen starts.
                    requireContext().getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
                    new CSClient().reset();
                    Intent intent = new Intent(getActivity(), HelpScreenActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every activity of the old task, so Back
                    // cannot return to a signed-in screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                })
                .show();
    }
}
