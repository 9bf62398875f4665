/*
 * Shows the device's contacts in a searchable, alphabet-indexed list with two tabs: all contacts
 * (contactstypetoload 0) and favourites (contactstypetoload 1). The tab value and the search text
 * together pick one of four CSDataProvider queries, and refreshview swaps that cursor into a
 * single reused adapter. After each swap, updateUI counts the same query again to show or hide the
 * empty label and the delete-favourites icon. Row taps go through the static handleclick, which
 * reads the static editText, contactstypetoload and mActivity, so onAttach and onViewCreated must
 * have run first. onResume registers MainActivityReceiver for contact, profile and image events,
 * each of which triggers a refresh, and onPause unregisters it.
 */
package com.app.fanytelbusiness.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.AddContactActivity;
import com.app.fanytelbusiness.activity.ContactDetailsActivity;
import com.app.fanytelbusiness.activity.ShowAllContactsFavMultiSelectActivity;
import com.app.fanytelbusiness.activity.SmsAdvancedActivity;
import com.app.fanytelbusiness.adapter.FirstCallFavContactsRecyclerAdapter;
import com.app.fanytelbusiness.adapter.SimpleTextAdapter;
import com.app.fanytelbusiness.utils.CallMethodHelper;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;

/**
 * Hosts the contacts list, tab switching, search and the favourite-management dialogs; much of its
 * state is static, so it is shared by every instance and outlives the view.
 */
public class ContactsFragment extends Fragment {
    /**
     * Used in onResume to turn on reading of native contacts with the stored country code.
     */
    CSClient CSClientObj = new CSClient();
    /**
     * Replaced by a new instance on every onResume; onPause unregisters whichever instance is
     * current, so each register is matched by one unregister.
     */
    MainActivityReceiver MainActivityReceiverObj = new MainActivityReceiver();
    /**
     * Host activity stored by onAttach(Context); the static helpers handleclick, showoptions and
     * hideKeyboard start activities, build dialogs and reach system services through it.
     */
    static FragmentActivity mActivity;
    IndexFastScrollRecyclerView rv;
    private ImageView mSearchCancelImg;
    public static boolean isContactClick;
    /**
     * Time in SystemClock.elapsedRealtime milliseconds of the last call options dialog that
     * showoptions actually built; used to ignore repeat taps within one second.
     */
    public static long mLastClickTime;
    ImageView addfavcontacts, delete_favorite;
    /**
     * Read only in onResume: when true it is cleared and that one resume skips hiding the keyboard
     * and refreshing the list.
     */
    private static boolean isShareIntentCalled = false;
    TextView normalcontacts, appcontacts;
    /**
     * Search field, static so the static handleclick can rebuild the same query the list is
     * showing; each onViewCreated rebinds it.
     */
    public static EditText editText;
    /**
     * One adapter is kept for the life of the view; tab changes and searches swap its cursor
     * instead of creating a new adapter.
     */
    FirstCallFavContactsRecyclerAdapter appContactsAdapter;
    /**
     * Empty-state label, shown when the current query returns no rows.
     */
    TextView mytextview;
    /**
     * Selected tab: 0 means all contacts grouped by contact_name, 1 means only rows with
     * contact_isfavorite equal to 1. Being static, the last tab is restored the next time the view
     * is created.
     */
    public static int contactstypetoload = 0;
    /**
     * Confirmation dialog built by showAlert or showAlert1; its buttons dismiss it and set this
     * back to null.
     */
    public static Dialog PopupCloseDialog;
    /**
     * Underline indicators under the two tab labels; exactly one of them is visible after each tab
     * switch.
     */
    View view_tv_all_contacts, view_tv_tringy_contacts;

    /**
     * Configures the fast-scroll list with a vertical layout manager, the default item animator
     * and the index bar colours, then attaches the given adapter. Any exception is printed and the
     * list is left as it was.
     */
    private void setAdapter(FirstCallFavContactsRecyclerAdapter adapter) {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
            rv.setNestedScrollingEnabled(false);
            rv.setLayoutManager(layoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setIndexBarColor(R.color.white);
            rv.setIndexBarStrokeVisibility(false);
            rv.setIndexBarTextColor(R.color.colorPrimary);
            rv.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 954 is logged; the codes 9199 and 9190 used by the option dialogs in
        // this class reach only the super call.
        if(requestCode== 954) {
            GlobalVariables.LOG.info("onActivityResult called here");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host in the static mActivity, which the static helpers need before any row
        // tap or dialog can work.
        if (context instanceof Activity) {
            mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Sets the host window's background colour; any failure here is ignored and creation
            // continues.
            getActivity().getWindow().setBackgroundDrawableResource(R.color.background);
        } catch (Exception e) {

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every view, loads the tab stored in contactstypetoload, then wires the tab, add,
        // delete, search-cancel and text-change listeners. All of it runs inside one try whose
        // catch is empty.
        super.onViewCreated(view, savedInstanceState);
        GlobalVariables.LOG.info("onViewCreated:");
        addfavcontacts = (ImageView) view.findViewById(R.id.addfavcontacts);
        editText = (EditText) view.findViewById(R.id.editText);
        mytextview = (TextView) view.findViewById(R.id.textview);
        normalcontacts = (TextView) view.findViewById(R.id.text1);
        appcontacts = (TextView) view.findViewById(R.id.text2);
        mSearchCancelImg = (ImageView) view.findViewById(R.id.contacts_search_cancel_img);
        delete_favorite = (ImageView) view.findViewById(R.id.iv_delete_favorite);
        view_tv_tringy_contacts = (View) view.findViewById(R.id.view_tv_tringy_contacts);
        view_tv_all_contacts = (View) view.findViewById(R.id.view_tv_all_contacts);
        rv = (IndexFastScrollRecyclerView) view.findViewById(R.id.chat_layout);
        Cursor cur = null;

        // Hidden by default; only the favourites branch below shows the delete icon again.
        delete_favorite.setVisibility(View.GONE);

        try {
            mActivity.getContentResolver();
            // Restores the last tab: 0 loads all contacts grouped by contact_name, otherwise only
            // favourites. The selected tab's label is drawn white and the other uses
            // contacts_select_color.
            if (contactstypetoload == 0) {
                cur = CSDataProvider.getContactsCursorGroupBy("contact_name");
                appContactsAdapter = new FirstCallFavContactsRecyclerAdapter(mActivity, cur);
                setAdapter(appContactsAdapter);
                view_tv_tringy_contacts.setVisibility(View.GONE);
                view_tv_all_contacts.setVisibility(View.VISIBLE);
                delete_favorite.setVisibility(View.GONE);
                normalcontacts.setTextColor(getResources().getColor(R.color.white));
                appcontacts.setTextColor(getResources().getColor(R.color.contacts_select_color));
            } else {
                cur = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
                appContactsAdapter = new FirstCallFavContactsRecyclerAdapter(mActivity, cur);
                setAdapter(appContactsAdapter);
                view_tv_all_contacts.setVisibility(View.GONE);
                view_tv_tringy_contacts.setVisibility(View.VISIBLE);
                delete_favorite.setVisibility(View.VISIBLE);
                normalcontacts.setTextColor(getResources().getColor(R.color.contacts_select_color));
                appcontacts.setTextColor(getResources().getColor(R.color.white));
            }

            // Switching to all contacts: with an empty search the full cursor is swapped in
            // directly; with search text the same text is set again, which fires the TextWatcher
            // and makes refreshview run the search query for the new tab. For example, with "an"
            // typed, setText("an") reloads matching contacts instead of favourites.
            normalcontacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        contactstypetoload = 0;
                        view_tv_all_contacts.setVisibility(View.VISIBLE);
                        view_tv_tringy_contacts.setVisibility(View.GONE);
                        delete_favorite.setVisibility(View.GONE);
                        if (editText.getText().toString().equals("")) {
                            appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getContactsCursorGroupBy("contact_name"));
                        } else {
                            editText.setText(editText.getText().toString());
                        }
                        normalcontacts.setTextColor(getResources().getColor(R.color.white));
                        appcontacts.setTextColor(getResources().getColor(R.color.contacts_select_color));
                        // Counts the unfiltered all-contacts query whatever the search text is, so
                        // the label shows only when there are no contacts at all; this cursor is
                        // closed at once because only its count is needed.
                        Cursor countCursor = CSDataProvider.getContactsCursorGroupBy("contact_name");
                        int count = countCursor.getCount();
                        countCursor.close();
                        if (count == 0) {
                            mytextview.setVisibility(View.VISIBLE);
                            mytextview.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            mytextview.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {

                    }
                }
            });
            // Mirror of the all-contacts handler for the favourites tab, which also shows the
            // delete icon and sets the empty label's text.
            appcontacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        contactstypetoload = 1;
                        view_tv_tringy_contacts.setVisibility(View.VISIBLE);
                        view_tv_all_contacts.setVisibility(View.GONE);
                        delete_favorite.setVisibility(View.VISIBLE);
                        if (editText.getText().toString().equals("")) {
                            appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1));
                        } else {
                            editText.setText(editText.getText().toString());
                        }
                        normalcontacts.setTextColor(getResources().getColor(R.color.contacts_select_color));
                        appcontacts.setTextColor(getResources().getColor(R.color.white));
                        // As in the other tab, the count ignores the search text and reflects how
                        // many favourites exist in total.
                        Cursor countCursor = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
                        int count = countCursor.getCount();
                        countCursor.close();
                        if (count == 0) {
                            mytextview.setVisibility(View.VISIBLE);
                            // updateUI compares the label to this exact text to decide whether to
                            // keep the delete icon hidden.
                            mytextview.setText("No Favorite Contacts");
                            // With zero favourites there is nothing to delete, so the icon is
                            // hidden; with one or more it is shown.
                            delete_favorite.setVisibility(View.GONE);
                            mytextview.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            mytextview.setVisibility(View.GONE);
                            delete_favorite.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {

                    }
                }
            });

            addfavcontacts.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the options list for adding a contact or managing favourites.
                    showaddoptions();
                }
            });

            delete_favorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The confirmation only opens when at least one favourite exists; with none,
                    // the tap does nothing beyond closing this cursor.
                    Cursor cursor = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
                    if (cursor.getCount() > 0)
                        showAlert(getString(R.string.call_logs_all_message));
                    cursor.close();
                }
            });
            mSearchCancelImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires the TextWatcher, which hides this cancel icon and
                    // reloads the unfiltered list for the current tab.
                    if (editText != null && editText.getText().toString().length() > 0) {
                        editText.setText("");
                    }
                }
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change to the field, including the setText calls made by the tab
                    // handlers and hideKeyBoard, passes through here.
                    GlobalVariables.LOG.info("Yes on touch up:" + editText.getText().toString());
                    // The cancel icon is visible only while there is search text.
                    if (s.length() > 0) {
                        mSearchCancelImg.setVisibility(View.VISIBLE);
                    } else {
                        mSearchCancelImg.setVisibility(View.GONE);
                    }
                    // Re-runs the query for the current tab with the new text on each change.
                    refreshview();

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds the same query the adapter shows (tab plus search text) so that pos maps to the row
     * the user tapped. Any change to the adapter's queries must be mirrored here. The details
     * screen opens in all-contacts mode, or in favourites mode only when second is 0 or 2.
     * Otherwise (a favourite's row) the call-or-SMS options open.
     */
    public static void handleclick(int pos, int second) {
        try {
            // Defaults stay empty strings when no profile row exists for the number, so the
            // details screen always receives non-null extras.
            String contactname = "";
            String contactnumber = "";
            String contactuserstatus = "";
            String profilepicid = "";
            Cursor cursor = null;
            // Despite its name this holds the search text, which decides between the search and
            // plain queries exactly as refreshview does.
            String selectedNumber = editText.getText().toString();
            if (selectedNumber.equals("")) {
                if (contactstypetoload == 0) {
                    cursor = CSDataProvider.getContactsCursorGroupBy("contact_name");
                } else {
                    cursor = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
                }
            } else {
                if (contactstypetoload == 0) {
                    cursor = CSDataProvider.getSearchContactsCursorGroupBy(selectedNumber, "contact_name");
                } else {
                    cursor = CSDataProvider.getSearchFavouritesContactsCursorGroupBy(selectedNumber, "contact_name");
                }
            }
            // If pos is outside the cursor, moveToPosition returns false, the cursor is closed and
            // nothing opens.
            if (!cursor.moveToPosition(pos)) {
                cursor.close();
                return;
            }
            // Read first because both the details screen and the call options need the number.
            contactnumber = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
            if (contactstypetoload == 0 || second == 0 || second == 2) {
                // getColumnIndex is used here rather than getColumnIndexOrThrow, so a missing
                // contact_id column gives -1 and the getString call that follows fails into the
                // catch.
                String contactId = cursor.getString(cursor.getColumnIndex("contact_id"));
                contactname = cursor.getString(cursor.getColumnIndexOrThrow("contact_name"));
                // Looks up the profile row whose allsmobilenumber equals the tapped number to get
                // its status message and picture id; only the first matching row is read.
                Cursor cursor1 = CSDataProvider.getProfileCursorByFilter("allsmobilenumber", contactnumber);
                if (cursor1.moveToNext()) {
                    contactuserstatus = cursor1.getString(cursor1.getColumnIndexOrThrow("allsPresenceStatusMsg"));
                    profilepicid = cursor1.getString(cursor1.getColumnIndexOrThrow("allsProfilePicId"));
                }
                cursor1.close();
                Intent intent = new Intent(mActivity, ContactDetailsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("contactName", contactname);
                intent.putExtra("number", contactnumber);
                intent.putExtra("description", contactuserstatus);
                intent.putExtra("picid", profilepicid);
                // The contact id extra uses a key taken from a string resource, so the details
                // screen must read it with that same resource.
                intent.putExtra(mActivity.getString(R.string.chat_screen_intent_contact_id), contactId);
                mActivity.startActivity(intent);
            } else {
                // Opens the chat-or-PSTN call dialog, which is debounced separately by
                // showoptions.
                showoptions(contactnumber);
            }
            cursor.close();
            // Hides the keyboard without clearing the search, unlike hideKeyBoard, so the list
            // stays filtered when the user comes back.
            hideKeyboard();
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }

    /**
     * Hides the soft keyboard using the search field's window token, drops the field's focus and
     * empties it. Emptying the field fires the TextWatcher, so the list reloads without a filter.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
        editText.clearFocus();
        editText.setText("");
    }

    /**
     * Static variant used by handleclick: hides the keyboard for whatever view currently has focus
     * in mActivity and does nothing when no view has focus. It leaves the search text untouched,
     * and any exception is ignored.
     */
    private static void hideKeyboard() {
        try {
            View view = mActivity.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }


    /**
     * Shows the chat or PSTN call dialog for one number. Calls within 1000 ms of the last dialog
     * are dropped: with mLastClickTime 5000, a call at 5600 returns at once, while one at 6100
     * builds the dialog and sets mLastClickTime to 6100.
     */
    public static void showoptions(String number) {
        try {
            final String currentNumber = number;
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            // Updated only when a dialog is actually built, so dropped taps do not extend the
            // one-second window.
            mLastClickTime = SystemClock.elapsedRealtime();
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.call_options_dialog);
            // A transparent window background lets the dialog layout's own shape show without the
            // default frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            // Clears the blur-behind flag and centres the window; the next call makes the dialog
            // span the full screen width with height fitting its content.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout callOptionsLayoutParent = (LinearLayout) dialog.findViewById(R.id.call_options_layout);
            LinearLayout chatOptionLayout = (LinearLayout) dialog.findViewById(R.id.chat_layout);
            LinearLayout pstnOptionLayout = (LinearLayout) dialog.findViewById(R.id.pstn_call_layout);
            final TextView cancelText = (TextView) dialog.findViewById(R.id.dialog_cancel_tv);

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Dismisses the dialog, then opens the SMS screen for this number as a one-to-one
            // conversation, with IS_GROUP set to false.
            chatOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    Intent intent = new Intent(mActivity, SmsAdvancedActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("Sender", currentNumber);
                    intent.putExtra("IS_GROUP", false);
                    mActivity.startActivity(intent);

                }
            });
            // Dismisses the dialog, then hands the number to CallMethodHelper to place an audio
            // call of type "PSTN".
            pstnOptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    CallMethodHelper.processAudioCall(mActivity, currentNumber, "PSTN");

                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings the list in line with the tab and the search text. The adapter is created on first
     * use if needed; then one of four cursors is swapped in: tab 0 with no text gives all
     * contacts, tab 0 with "jo" gives the contact search, tab 1 with no text gives favourites, and
     * tab 1 with "jo" gives the favourites search.
     */
    public void refreshview() {
        try {
            if (appContactsAdapter == null) {
                if (contactstypetoload == 0) {
                    appContactsAdapter = new FirstCallFavContactsRecyclerAdapter(mActivity, CSDataProvider.getContactsCursorGroupBy("contact_name"));
                    setAdapter(appContactsAdapter);
                    normalcontacts.setTextColor(getResources().getColor(R.color.white));
                    appcontacts.setTextColor(getResources().getColor(R.color.contacts_select_color));
                } else {
                    appContactsAdapter = new FirstCallFavContactsRecyclerAdapter(mActivity, CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1));
                    setAdapter(appContactsAdapter);
                    normalcontacts.setTextColor(getResources().getColor(R.color.contacts_select_color));
                    appcontacts.setTextColor(getResources().getColor(R.color.white));
                }
            }

            if (!editText.getText().toString().equals("")) {
                if (contactstypetoload == 0) {
                    appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getSearchContactsCursorGroupBy(editText.getText().toString(), "contact_name"));
                } else {
                    appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getSearchFavouritesContactsCursorGroupBy(editText.getText().toString(), "contact_name"));
                }
            } else {
                if (contactstypetoload == 0) {
                    appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getContactsCursorGroupBy("contact_name"));
                } else {
                    appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1));
                }
            }
            // Recounts the same query to show or hide the empty label and the delete icon.
            updateUI("updatenologtext");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume; an exception, such as for a receiver that
            // is not registered, is ignored.
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(MainActivityReceiverObj);
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A new receiver instance is registered on each resume, and each of the six events
            // gets its own filter on the same receiver.
            MainActivityReceiverObj = new MainActivityReceiver();
            IntentFilter filter = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
            IntentFilter filter1 = new IntentFilter(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
            IntentFilter filter2 = new IntentFilter(CSEvents.CSCLIENT_IMAGESDBUPDATED);
            IntentFilter filter3 = new IntentFilter(CSEvents.CSCONTACTS_CONTACTSUPDATED);
            IntentFilter filter4 = new IntentFilter(CSEvents.CSCLIENT_USERPROFILECHANGED);
            IntentFilter filter5 = new IntentFilter(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(MainActivityReceiverObj, filter);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(MainActivityReceiverObj, filter1);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(MainActivityReceiverObj, filter2);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(MainActivityReceiverObj, filter3);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(MainActivityReceiverObj, filter4);
            LocalBroadcastManager.getInstance(mActivity).registerReceiver(MainActivityReceiverObj, filter5);
            // Consumes the flag for a single resume; otherwise the search is cleared and the list
            // reloaded, so returning to the screen starts unfiltered.
            if (isShareIntentCalled) {
                isShareIntentCalled = false;
            } else {
                hideKeyBoard();
                refreshview();
            }
            Cursor cursor = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
            cursor.close();
            PreferenceProvider pref = new PreferenceProvider(mActivity);
            String userCountryCode = pref.getPrefString("userRegistredCountry");
            // When no country is stored, native contacts are not enabled on this resume.
            if (userCountryCode != null) {
                // Removes the "+" so "+44" parses as 44. An empty value falls back to 91; a
                // non-numeric one throws NumberFormatException, which the catch below only
                // prints, skipping the native-contacts calls.
                userCountryCode = userCountryCode.replace("+", "");
                if (!userCountryCode.isEmpty()) {
                    CSClientObj.enableNativeContacts(CSConstants.NATIVECONTACTS.READ, Integer.parseInt(userCountryCode));
                } else {
                    CSClientObj.enableNativeContacts(CSConstants.NATIVECONTACTS.READ, Integer.parseInt("91"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs outside the try above, so on the favourites tab the delete icon matches the
        // favourite count even when the earlier steps failed.
        if (contactstypetoload == 1) {
            Cursor cursor = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
            if (cursor.getCount() > 0) {
                delete_favorite.setVisibility(View.VISIBLE);
            } else {
                delete_favorite.setVisibility(View.GONE);
            }
            cursor.close();
        }
    }

    /**
     * Shows a confirmation dialog that cannot be cancelled with the back button. The message text
     * is set only when alertMessage equals call_logs_all_message, ignoring case; any other value
     * leaves the layout's default message. OK clears every favourite, and Cancel only closes the
     * dialog.
     */
    public void showAlert(String alertMessage) {

        try {
            PopupCloseDialog = new Dialog(getActivity());
            PopupCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            PopupCloseDialog.setContentView(R.layout.alertdialog_close);
            PopupCloseDialog.setCancelable(false);
            PopupCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            final String message = alertMessage;
            TextView tv_alert_title, tv_alert_message;
            tv_alert_title = (TextView) PopupCloseDialog.findViewById(R.id.tv_alert_title);
            tv_alert_message = (TextView) PopupCloseDialog.findViewById(R.id.tv_alert_message);
            tv_alert_title.setText(getString(R.string.call_logs_confirmation_message));

            // Matching against the string resource ties the message and the OK action to the value
            // passed in by the delete icon's listener.
            if (message != null) {
                if (message.equalsIgnoreCase(getString(R.string.call_logs_all_message))) {
                    tv_alert_message.setText(getString(R.string.call_logs_delete_all_fav_contacts));
                }
            }

            Typeface proximanovaBold = Utils.getTypefaceBold(getActivity());
            Typeface proximanovaregular = Utils.getTypefaceRegular(getActivity());
            tv_alert_title.setTypeface(proximanovaBold);
            tv_alert_message.setTypeface(proximanovaregular);
            Button btn_alert_ok = (Button) PopupCloseDialog.findViewById(R.id.btn_alert_ok);
            Button btn_alert_cancel = (Button) PopupCloseDialog.findViewById(R.id.btn_alert_cancel);
            btn_alert_ok.setTypeface(proximanovaregular);
            btn_alert_cancel.setTypeface(proximanovaregular);
            // Walks every favourite and calls setContactasFavourite with false on its number,
            // refreshing the list after each one; with three favourites that makes three calls and
            // three refreshes. Afterwards it hides the delete icon and clears PopupCloseDialog.
            btn_alert_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (message != null) {
                        if (message.equalsIgnoreCase(getString(R.string.call_logs_all_message))) {
                            Cursor cursor = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
                            System.out.println("cursor.getCount()" + cursor.getCount());
                            while (cursor.moveToNext()) {
                                String contactnumber = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
                                CSClient CSClientObj = new CSClient();
                                CSClientObj.setContactasFavourite(contactnumber, false);
                                refreshview();

                            }

                            cursor.close();


                        }
                    }
                    delete_favorite.setVisibility(View.GONE);
                    PopupCloseDialog.dismiss();
                    PopupCloseDialog = null;

                }
            });


            // Closes the dialog without changing any favourite and clears the static reference.
            btn_alert_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupCloseDialog.dismiss();
                    PopupCloseDialog = null;

                }

            });
            if (PopupCloseDialog != null) {
                PopupCloseDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same confirmation dialog as showAlert, except that after OK it leaves the delete icon's
     * visibility unchanged.
     */
    public void showAlert1(String alertMessage) {
        try {
            PopupCloseDialog = new Dialog(getActivity());
            PopupCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            PopupCloseDialog.setContentView(R.layout.alertdialog_close);
            PopupCloseDialog.setCancelable(false);
            PopupCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            final String message = alertMessage;
            TextView tv_alert_title, tv_alert_message;
            tv_alert_title = (TextView) PopupCloseDialog.findViewById(R.id.tv_alert_title);
            tv_alert_message = (TextView) PopupCloseDialog.findViewById(R.id.tv_alert_message);
            tv_alert_title.setText(getString(R.string.call_logs_confirmation_message));

            if (message != null) {
                if (message.equalsIgnoreCase(getString(R.string.call_logs_all_message))) {
                    tv_alert_message.setText(getString(R.string.call_logs_delete_all_fav_contacts));
                }
            }

            Typeface proximanovaBold = Utils.getTypefaceBold(getActivity());
            Typeface proximanovaregular = Utils.getTypefaceRegular(getActivity());
            tv_alert_title.setTypeface(proximanovaBold);
            tv_alert_message.setTypeface(proximanovaregular);

            Button btn_alert_ok = (Button) PopupCloseDialog.findViewById(R.id.btn_alert_ok);
            Button btn_alert_cancel = (Button) PopupCloseDialog.findViewById(R.id.btn_alert_cancel);
            btn_alert_ok.setTypeface(proximanovaregular);
            btn_alert_cancel.setTypeface(proximanovaregular);
            // Removes every favourite one number at a time and refreshes the list after each
            // change, as showAlert does.
            btn_alert_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (message != null) {
                        if (message.equalsIgnoreCase(getString(R.string.call_logs_all_message))) {
                            Cursor cursor = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
                            System.out.println("cursor.getCount()" + cursor.getCount());
                            while (cursor.moveToNext()) {
                                String contactnumber = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
                                CSClient CSClientObj = new CSClient();
                                CSClientObj.setContactasFavourite(contactnumber, false);
                                refreshview();

                            }

                            cursor.close();


                        }
                    }
                    PopupCloseDialog.dismiss();
                    PopupCloseDialog = null;

                }
            });


            // Closes the dialog without changing any favourite and clears the static reference.
            btn_alert_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupCloseDialog.dismiss();
                    PopupCloseDialog = null;
                }

            });
            if (PopupCloseDialog != null) {
                PopupCloseDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists three actions and picks one by comparing the tapped label text, so the labels added
     * and the strings compared must stay identical. It returns true once the dialog is shown and
     * false if building it threw.
     */
    public boolean showaddoptions() {
        try {
            final ArrayList<String> grpoptions = new ArrayList<>();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            grpoptions.clear();
            builder.setTitle("Options");
            grpoptions.add("Add To Native Contacts");
            grpoptions.add("Add To Device Contacts");
            grpoptions.add("Manage Favourites");
            ListAdapter adapter = new SimpleTextAdapter(mActivity, grpoptions);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int selected) {
                    final String finalaction = grpoptions.get(selected);
                    GlobalVariables.LOG.info("finalaction:" + finalaction);
                    if (finalaction.equals("Add To Native Contacts")) {
                        GlobalVariables.LOG.info("Add To Contacts");
                        // Opens the system insert-contact screen through the fragment with request
                        // code 9199; the result reaches onActivityResult, which only logs code
                        // 954.
                        Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 9199);
                    } else if (finalaction.equals("Add To Device Contacts")) {
                        // Opens this app's own add-contact screen.
                        Intent intent = new Intent(mActivity, AddContactActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(intent);
                    } else if (finalaction.equals("Manage Favourites")) {
                        // Opens the multi-select screen used to choose favourites.
                        Intent showAll = new Intent(mActivity, ShowAllContactsFavMultiSelectActivity.class);
                        showAll.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mActivity.startActivity(showAll);
                    }
                }
            });
            builder.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Lists a single action that opens the system contacts list through the fragment with request
     * code 9190; it returns true once the dialog is shown and false on an exception.
     */
    public boolean showdeleteoptions() {
        try {
            final ArrayList<String> grpoptions = new ArrayList<>();
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(true);
            grpoptions.clear();
            builder.setTitle("Options");
            grpoptions.add("Delete Native Contacts");
            ListAdapter adapter = new SimpleTextAdapter(mActivity, grpoptions);
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int selected) {
                    final String finalaction = grpoptions.get(selected);
                    GlobalVariables.LOG.info("finalaction:" + finalaction);
                    if (finalaction.equals("Delete Native Contacts")) {
                        GlobalVariables.LOG.info("Delete Native Contacts");
                        Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
                        startActivityForResult(intent, 9190);
                    } else if (finalaction.equals("Delete Device Contacts")) {

                    }
                }
            });
            builder.show();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Dispatches on the action string. A network error does nothing; "updatenologtext" recounts
     * the current query; the contact, image, profile and contacts-and-groups events reload the
     * list and then recount. Any exception is ignored.
     */
    public void updateUI(final String action) {
        try {
            if (action.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
            } else if (action.equals("updatenologtext")) {
                GlobalVariables.LOG.info("updatenologtext");
                // Rebuilds the same query that refreshview chose, so the count matches what the
                // list shows.
                Cursor cursorfinal = null;
                if (!editText.getText().toString().equals("")) {
                    if (contactstypetoload == 0) {
                        cursorfinal = CSDataProvider.getSearchContactsCursorGroupBy(editText.getText().toString(), "contact_name");
                    } else {
                        cursorfinal = CSDataProvider.getSearchFavouritesContactsCursorGroupBy(editText.getText().toString(), "contact_name");
                    }
                } else {
                    if (contactstypetoload == 0) {
                        cursorfinal = CSDataProvider.getContactsCursorGroupBy("contact_name");
                    } else {
                        cursorfinal = CSDataProvider.getContactsCursorGroupByAndFilter("contact_name", "contact_isfavorite", 1);
                    }
                }

                // An empty result shows the label; otherwise it becomes INVISIBLE and keeps its
                // layout space, whereas the tab handlers use GONE.
                if (cursorfinal.getCount() <= 0) {
                    mytextview.setVisibility(View.VISIBLE);

                    // The delete icon stays hidden on the all-contacts tab, and on the favourites tab
                    // when the empty label reads exactly "No Favorite Contacts", the text that tab
                    // sets. A change to that text must be made in both places.
                    if (contactstypetoload == 0 || mytextview.getText().toString().equalsIgnoreCase("No Favorite Contacts")) {
                        delete_favorite.setVisibility(View.GONE);
                    } else {
                        delete_favorite.setVisibility(View.VISIBLE);
                    }

                    mytextview.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mytextview.setVisibility(View.INVISIBLE);
                }
                cursorfinal.close();

            } else if (action.equals(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE) || action.equals(CSEvents.CSCONTACTS_CONTACTSUPDATED) || action.equals(CSEvents.CSCLIENT_IMAGESDBUPDATED) || action.equals(CSEvents.CSCLIENT_USERPROFILECHANGED) || action.equals(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED)) {
                GlobalVariables.LOG.info("isAppContactRessuccess or imagesdbupdated or contactsupdated");
                refreshview();
                // Runs a second recount after the one refreshview already made.
                updateUI("updatenologtext");
            }

        } catch (Exception e) {
        }
    }

    /**
     * Only calls super; mActivity is stored by the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Passes each received action on to updateUI under the same action name. The app-contact
     * response is passed on only when its RESULT extra equals "success"; a missing extra makes
     * equals throw on null, which the empty catch ignores.
     */
    public class MainActivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GlobalVariables.LOG.info("Yes Something receieved in RecentReceiver in contacts:" + intent.getAction().toString());

                if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR))
                    updateUI(CSEvents.CSCLIENT_NETWORKERROR);
                else if (intent.getAction().equals(CSEvents.CSCLIENT_IMAGESDBUPDATED))
                    updateUI(CSEvents.CSCLIENT_IMAGESDBUPDATED);
                else if (intent.getAction().equals(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE)) {
                    // Failed or non-success app-contact responses leave the list unchanged.
                    if (intent.getStringExtra("RESULT").equals("success")) {
                        updateUI(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
                    }
                } else if (intent.getAction().equals(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED)) {
                    updateUI(CSEvents.CSCONTACTSANDGROUPS_CANDGUPDATED);
                } else if (intent.getAction().equals(CSEvents.CSCONTACTS_CONTACTSUPDATED)) {
                    updateUI(CSEvents.CSCONTACTS_CONTACTSUPDATED);
                } else if (intent.getAction().equals(CSEvents.CSCLIENT_USERPROFILECHANGED)) {
                    updateUI(CSEvents.CSCLIENT_USERPROFILECHANGED);
                }

            } catch (Exception e) {
            }

        }

    }
}
