/*
 * Drives a dialpad screen. Keypad buttons and a text field build a phone number, which is
 * reformatted, matched to a country to show a flag, and priced against a call-rates web service
 * once it is long enough. Rate and balance requests run in APITask on the thread pool, and their
 * JSON replies go through processResponse, which divides the stored balance by the per-minute cost
 * to show the minutes left. The countryCode field is shared by the text watcher, the country
 * picker result and the call button, which puts it in front of numbers that lack "+". A local
 * broadcast receiver is registered in onViewCreated and unregistered in onDestroy, and the typed
 * number is kept in preferences between views.
 */
package com.app.fanytelbusiness.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.DialpadFavroitesActivity;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.TopUpWebActivity;
import com.app.fanytelbusiness.activity.ZoneSelectActivity;
import com.app.fanytelbusiness.interfaces.RecentContactsListener;
import com.app.fanytelbusiness.model.CallLogsModel;
import com.app.fanytelbusiness.utils.CallMethodHelper;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.DialerUtils;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.HTTPUtils;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/*Fragment class for  Dialpad screen*/
public class DialpadFragment extends Fragment implements RecentContactsListener {
    /**
     * Request code that onActivityResult matches to take a picked number from the
     * "selected_number" extra.
     */
    private static final int REQUEST_CODE_CONTACTS_SEACRH = 1;
    private String TAG;
    private TextView mTvFlag, mTvDownArrow;
    ImageView mTvDialpadAddContact, mIvDiapladCountry;
    /**
     * size and size1 are passed, unchanged, with every keypad button to
     * DialerUtils.setDialerTextButton.
     */
    float size = 38f;
    float size1 = 45f;
    LinearLayout ll_typedDataLayout, ll_call_duration;
    private TextView mTvDialerButtonTextTextViewNum;

    private TextView mTvDialPadSelectCountry;
    /**
     * Dialing code with a leading "+", set from the country picker through getZipCodeByName or
     * restored from the "DialpadNumberCountry" preference. It is emptied whenever the number is
     * cleared, and it is put in front of numbers typed without "+".
     */
    String countryCode = "";
    /**
     * h and runnableObj drive the progress-dialog timeout; showProgressBar replaces both, and
     * dismissProgressBar removes the callback held in runnableObj.
     */
    Handler h = new Handler();
    Runnable runnableObj;
    ProgressDialog progressBar;
    /**
     * Timeout in milliseconds (10 seconds) before the progress dialog is closed with a timeout
     * toast.
     */
    int delay = 10000;
    /**
     * Compared with the transaction id extra of registration broadcasts; getLongExtra yields 0
     * when that extra is absent.
     */
    long txnId = 0;
    /**
     * Set by the call button just before the call starts; onResume reads it and resets it to
     * refresh the balance once.
     */
    boolean isReturningFromCall = false;
    /**
     * Cursor position after the last dialled number is recalled into the empty field.
     */
    static int clickPosition;
    private String userName = "";
    private String password = "";
    private TextView mTvCallRates;
    /**
     * Time of the last accepted top-up tap, read from elapsedRealtime, used to ignore taps less
     * than a second apart.
     */
    private long lastClickedTime;
    ImageView mTvDialPadCall, mIvDeleteNumber;
    EditText mEtDialpadNumber;
     PreferenceProvider mPreferenceProvider;
    Typeface textBold, textLight, textRegular;
    /**
     * The same receiver instance is kept so onDestroy can unregister exactly the object that was
     * registered.
     */
    MainActivityReceiver MainActivityReceiverObj = new MainActivityReceiver();
    private boolean isCountryCode = false;
    LinearLayout mllSelectCountry, mllCallRates;
    /**
     * Screen size in pixels, measured in onViewCreated; handleNumberSize uses larger fonts only
     * when the width is above 480 and the height above 800.
     */
    int deviceHeight, deviceWidth;
    /**
     * Last "N min" estimate, also saved under the "callDuration" preference.
     */
    String callDuration = "";
    private TextView tv_call_duration;

    /*Method to fill the dialpad with a number and fetch its call rates*/
    private void fillDialPadNumber(String fillPhoneNo) {
        // The saved number is cleared first, so a restored number is used only once.
        mPreferenceProvider.setPrefString("DialpadNumber", null);
        // When onViewCreated calls this, the TextWatcher is not attached yet, so the rate request
        // below is the only one made for the restored number.
        mEtDialpadNumber.setText(fillPhoneNo);
        handleNumberSize(mEtDialpadNumber.getText().toString());
        String dialpadNumber = mEtDialpadNumber.getText().toString();
        // Only digits remain for the lookup and the URL, so "+1 234 567" becomes "1234567".
        dialpadNumber = dialpadNumber.replaceAll("[^0-9]", "");
        getcountryname(dialpadNumber);
        // The credential is the login id joined to the password and hashed with SHA-256; if
        // hashing throws, the hash stays empty and the request is still sent.
        String password=CSDataProvider.getLoginID()+CSDataProvider.getPassword();
        String hashedPassword = "";
        try {
            hashedPassword = Utils.generateSHA256(password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // "%2B" is the URL-encoded "+" placed before the login id, which userName holds without
        // its own "+".
        String url = Constants.CALL_RATES_URL + dialpadNumber + "?username=%2B" + userName + "&password="+hashedPassword;

        // Runs on the thread pool so it does not queue behind other AsyncTasks; the reply reaches
        // processResponse on the main thread.
        new APITask(url, getString(R.string.dialpad_call_rates_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /*Method to insert text at the cursor position of the dialpad number*/
    private void appendText(String number) {
        // Input is accepted only while the text has at most 24 characters.
        if (mEtDialpadNumber.getText().toString().length() <= 24) {
            int insPos = mEtDialpadNumber.getSelectionStart();
            StringBuffer initialText = new StringBuffer(mEtDialpadNumber.getText().toString());
            // The key is inserted at the cursor rather than appended, so editing in the middle of
            // the number works.
            initialText.insert(insPos, number);

            // The whole text is reformatted after every insert, and the cursor is moved to the end
            // because the formatter may add or drop characters, which makes the old cursor
            // position meaningless.
            mEtDialpadNumber.setText(HomeScreenActivity.gtInternationFormatNumber(initialText.toString()));
            mEtDialpadNumber.setSelection(mEtDialpadNumber.getText().toString().length());
        }
    }

    /*Method to find the country entry for a dialing code*/
    private String getTwoCharCountryCode(String PhoneNumber) {

        // The values in country2Phone are compared with a leading "+", so one is added to bare
        // digits before the lookup.
        if (!PhoneNumber.contains("+")) {
            PhoneNumber = "+" + PhoneNumber;

        }
        // Returns the key of a matching entry, in the map's iteration order; getcountryname shows
        // that key as the country label and searches it for country names. When nothing matches,
        // it returns an empty string.
        for (Map.Entry<String, String> entry : ZoneSelectActivity.country2Phone.entrySet()) {
            if (entry.getValue().equalsIgnoreCase(PhoneNumber)) {
                return entry.getKey();
            }
        }
        return "";
    }

    /** The number as shown is formatted: only its digits and a leading "+" are dialled, and 00/011/0011 become "+". */
    private String dialledNumber() {
        // The pattern removes every non-digit except a "+" at index 0, so "+1 (234) 567" becomes
        // "+1234567".
        String number = mEtDialpadNumber.getText().toString().replaceAll("(?!^\\+)\\D", "");
        // The longest prefix is tested first because "0011..." also starts with "00": "0011612"
        // gives "+612" here, but the "00" rule alone would give "+11612".
        if (number.startsWith("0011")) {
            number = number.replaceFirst("0011", "+");
        } else if (number.startsWith("011")) {
            number = number.replaceFirst("011", "+");
        } else if (number.startsWith("00")) {
            number = number.replaceFirst("00", "+");
        }
        return number;
    }

    /*Method to get the dialing code using the full country name*/
    public String getZipCodeByName(String countryName) {
        String ans = "";
        // Each CountryCodes entry is comma-separated: field 1 holds the dialing code and field 2
        // the country name, which is compared trimmed and ignoring case.
        String[] ISO = getResources().getStringArray(R.array.CountryCodes);
        for (int i = 0; i < ISO.length; i++) {
            String[] aISO = ISO[i].split(",");
            if (aISO[2].trim().equalsIgnoreCase(countryName.trim())) {
                ans = aISO[1];
                break;
            }
        }
        // The "+" is added even when no name matched, so an unknown name yields just "+".
        ans = "+" + ans;
        return ans;
    }

    /*Method to show the country and its flag for the dialing code of a number*/
    public void getcountryname(String number) {


        // Prefixes are tried from 4 digits down to 1, so a longer code wins over a shorter code it
        // begins with: for "12345", "+1234" is checked before "+123", "+12" and "+1".
        String phoneNumber = "", twoCharacterCountryCode = "";

        if (number != null && number.length() >= 4) {
            phoneNumber = number.substring(0, 4);
            twoCharacterCountryCode = getTwoCharCountryCode(phoneNumber);
        }
        if (twoCharacterCountryCode.equals("")) {

            if (number != null && number.length() >= 3) {

                phoneNumber = number.substring(0, 3);
                twoCharacterCountryCode = getTwoCharCountryCode(phoneNumber);
            }
        }
        if (twoCharacterCountryCode.equals("")) {
            if (number != null && number.length() >= 2) {
                phoneNumber = number.substring(0, 2);
                twoCharacterCountryCode = getTwoCharCountryCode(phoneNumber);
            }
        }
        if (twoCharacterCountryCode.equals("")) {
            if (number != null && number.length() >= 1) {
                phoneNumber = number.substring(0, 1);
                twoCharacterCountryCode = getTwoCharCountryCode(phoneNumber);
            }
        }

        // A match shows the country label and picks a flag drawable whose name is a
        // string-resource prefix followed by the matched digits.
        if (twoCharacterCountryCode != null && !(twoCharacterCountryCode.equals(""))) {
            mTvDialPadSelectCountry.setText(twoCharacterCountryCode);
            // Canada and Australia use fixed digit strings in the flag name instead of the matched
            // prefix.
            if (twoCharacterCountryCode.contains("Canada")) {
                phoneNumber = "1587";
            }
            if (twoCharacterCountryCode.contains("Australia")) {
                phoneNumber = "61";
            }
            // getIdentifier returns 0 when no drawable has that name.
            int id = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + phoneNumber, getString(R.string.dialpad_drawable_message),
                    getActivity().getPackageName());
            mIvDiapladCountry.setVisibility(View.VISIBLE);
            mTvFlag.setVisibility(View.GONE);
            mIvDiapladCountry.setImageResource(id);

        } else {
            mIvDiapladCountry.setVisibility(View.GONE);
            mTvFlag.setVisibility(View.VISIBLE);
            mTvDialPadSelectCountry.setText(getString(R.string.dialpad_select_country));
        }

    }

    /*Method to load the three most recent call log entries*/
    private ArrayList<CallLogsModel> loadContacts() {

        // The rows are grouped by number; at most the first three are read.
        Cursor callLogCursor = CSDataProvider.getCallLogCursorGroupedByNumber();
        ArrayList<CallLogsModel> recentModel = new ArrayList<>();
        if (callLogCursor.getCount() > 0) {

            Calendar cal = Calendar.getInstance();

            for (int i = 0; i < (callLogCursor.getCount() >= 3 ? 3 : callLogCursor.getCount()); i++) {
                CallLogsModel cm = new CallLogsModel();
                // A new cursor sits before its first row, so moveToNext comes before each read.
                callLogCursor.moveToNext();

                cm.setName(callLogCursor.getString(callLogCursor.getColumnIndexOrThrow("calllog_name")));
                cm.setNumber(callLogCursor.getString(callLogCursor.getColumnIndexOrThrow("calllog_number")));
                cm.setDirection(callLogCursor.getString(callLogCursor.getColumnIndexOrThrow("calllog_dir")));
                cm.setTime(callLogCursor.getString(callLogCursor.getColumnIndexOrThrow("calllog_time")));
                cm.setDuration(callLogCursor.getString(callLogCursor.getColumnIndexOrThrow("calllog_duration")));
                cal.setTimeInMillis(Long.valueOf(callLogCursor.getString(callLogCursor.getColumnIndexOrThrow("calllog_time"))));

                recentModel.add(cm);
            }

        }
        // The cursor is closed on every path, including when it is empty, and the list returned
        // may have 0 to 3 entries.
        callLogCursor.close();
        return recentModel;
    }

    /*Method to initialise the dialpad views, restore the saved number and set the listeners*/
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mTvFlag = view.findViewById(R.id.tv_dialpad_flag);
        mTvDownArrow = view.findViewById(R.id.tv_dialpad_arrow_down);
        mTvDialPadCall = view.findViewById(R.id.tv_dialpad_call);
        tv_call_duration = view.findViewById(R.id.tv_call_duration);
        ll_typedDataLayout = view.findViewById(R.id.lyt_typed_data);
        mIvDiapladCountry = view.findViewById(R.id.iv_diaplad_country);
        // Until a country is matched, the text-glyph flag is shown in place of the flag image.
        mIvDiapladCountry.setVisibility(View.GONE);
        mTvFlag.setVisibility(View.VISIBLE);

        mTvDialpadAddContact = view.findViewById(R.id.tv_dialpad_add_contact);
        userName = CSDataProvider.getLoginID();
        // The "+" is dropped because each URL adds it back as "%2B".
        userName = userName.replace("+", "");
        password = CSDataProvider.getPassword();

        mTvDialerButtonTextTextViewNum = view.findViewById(R.id.view_dialer_button_text_textView_num);

        mTvCallRates = view.findViewById(R.id.tv_call_rate);
        mTvDialPadSelectCountry = view.findViewById(R.id.tv_dialpad_select_country);
        mTvDialPadSelectCountry.setSelected(true);
        mEtDialpadNumber = view.findViewById(R.id.et_dialpad_number);
        mIvDeleteNumber = view.findViewById(R.id.iv_backspace);
        mllSelectCountry = view.findViewById(R.id.ll_dialpad_select_country);
        mllCallRates = view.findViewById(R.id.ll_call_rates);
        ll_call_duration = view.findViewById(R.id.ll_call_duration);

        // INVISIBLE keeps the layout space of the rate and duration rows, so showing them later
        // does not shift the keypad.
        mllCallRates.setVisibility(View.INVISIBLE);
        ll_call_duration.setVisibility(View.INVISIBLE);

        mPreferenceProvider = new PreferenceProvider(getActivity());
        // The filter holds the network action plus five more, each named by a string resource;
        // LocalBroadcastManager delivers only broadcasts sent inside this app.
        IntentFilter receiverFilter = new IntentFilter(getString(R.string.network_message));
        for (int action : new int[]{R.string.dialpad_nointernet_message, R.string.dialpad_register_sip_user_resuccess_message,
                R.string.dialpad_register_sip_user_res_failure_message, R.string.dialpad_call_answer_req_failure_message, R.string.http_message})
            receiverFilter.addAction(getString(action));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(MainActivityReceiverObj, receiverFilter);
        textRegular = Utils.getTypefaceRegular(getActivity());
        textLight = Utils.getTypefaceLight(getActivity());
        textBold = Utils.getTypefaceBold(getActivity());

        mTvDialPadSelectCountry.setTypeface(textLight);
        tv_call_duration.setTypeface(textRegular);
        mEtDialpadNumber.setTypeface(textRegular);

        // The icon font draws the flag and arrow glyphs that the string resources hold.
        Typeface font = Utils.getTypeface(getActivity());
        mTvFlag.setTypeface(font);
        mTvDownArrow.setTypeface(font);
        mTvFlag.setText(getString(R.string.signup_flag));
        mTvDownArrow.setText(getString(R.string.signup_arrow_down));

        String dialpadnumber = mPreferenceProvider.getPrefString("DialpadNumber");
        String dialpadnumbercountry = mPreferenceProvider.getPrefString("DialpadNumberCountry");

        // A number passed in the activity's intent takes priority over the saved number; the extra
        // stays on the intent, so it is used again each time the view is created for that intent.
        String dialFromAnyApp = getActivity().getIntent().getStringExtra("DialNumberFromAnotherApp");
        if (dialFromAnyApp != null)
            fillDialPadNumber(dialFromAnyApp);
        else if (dialpadnumber != null && !dialpadnumber.isEmpty()) {
            fillDialPadNumber(dialpadnumber);
        }
        // The saved country is restored and then cleared, so it applies to one view only.
        if (dialpadnumbercountry != null && !dialpadnumbercountry.isEmpty()) {
            countryCode = dialpadnumbercountry;
            mPreferenceProvider.setPrefString("DialpadNumberCountry", null);
        }
        mTvDialpadAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), DialpadFavroitesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Each button's tag is its number; 10 and 11 stand for "*" and "#". Only the "0" button
        // gets the long-press listener, which types "+".
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_0, "0", "+", 0,
                mOnDialerClick,size,size1, mOnDialerTextLongClick);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_1, "1", "", 1,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_2, "2", "", 2,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_3, "3", "", 3,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_4, "4", "", 4,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_5, "5", "", 5,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_6, "6", "", 6,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_7, "7", "", 7,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_8, "8", "", 8,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_9, "9", "", 9,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_star, "*", "", 10,
                mOnDialerClick,size,size1);
        DialerUtils.setDialerTextButton(getActivity(), R.id.screen_tab_dialer_button_sharp, "#", "", 11,
                mOnDialerClick,size,size1);


        // If measuring fails, the width and height stay 0 and handleNumberSize uses the
        // small-screen sizes.
        try {
            Display display = ((WindowManager) getActivity().getSystemService(
                    Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            deviceWidth = outMetrics.widthPixels;
            deviceHeight = outMetrics.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The picker is started with request code 999, which onActivityResult handles.
        mllSelectCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.setClass(getActivity(), ZoneSelectActivity.class);
                startActivityForResult(in, 999);
            }
        });
        // A long press on backspace resets the number, the country, the flag and the rate rows;
        // returning true consumes the press so the single-delete click does not also run.
        mIvDeleteNumber.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mEtDialpadNumber.setText("");
                mTvDialPadSelectCountry.setText(getString(R.string.dialpad_select_country));
                countryCode = "";
                mllCallRates.setVisibility(View.INVISIBLE);
                ll_call_duration.setVisibility(View.INVISIBLE);
                mIvDiapladCountry.setVisibility(View.GONE);
                mTvFlag.setVisibility(View.VISIBLE);
                return true;
            }
        });
        // Deletes the character before the cursor and keeps the cursor there; at position 0
        // nothing happens. The TextWatcher then runs again on the shorter text.
        mIvDeleteNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selection = mEtDialpadNumber.getSelectionStart();

                String phoneNumber = mEtDialpadNumber.getText().toString();
                if (selection > 0) {
                    StringBuffer temp = new StringBuffer(phoneNumber);
                    temp.delete(selection - 1, selection);
                    mEtDialpadNumber.setText(temp.toString());
                    mEtDialpadNumber.setSelection(selection - 1);
                }
            }
        });
        // The event is passed to the field so taps still move the cursor, and the soft keyboard is
        // then hidden so input comes only from the keypad; returning true stops default handling.
        mEtDialpadNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.onTouchEvent(motionEvent);
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                return true;

            }
        });
        mEtDialpadNumber.addTextChangedListener(new TextWatcher() {
            int beforeLen;

            public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                beforeLen = mEtDialpadNumber.length();
            }

            public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                String phoneNumber;
                // A non-empty field keeps only its digits, so any "+" typed is gone at this point.
                if (mEtDialpadNumber.getText().toString().length() > 0) {
                    phoneNumber = s.toString().replaceAll("[^0-9]", "");
                } else {
                    phoneNumber = s.toString();
                }

                // The same international-prefix rewrite as in dialledNumber; here phoneNumber
                // starts with "+" only when 00, 011 or 0011 was typed, as "0044 12" gives "+4412".
                if (phoneNumber.toString().startsWith("0011")) {
                    phoneNumber = phoneNumber.toString().replaceFirst("0011", "+");
                } else if (phoneNumber.toString().startsWith("011")) {
                    phoneNumber = phoneNumber.toString().replaceFirst("011", "+");
                } else if (phoneNumber.toString().startsWith("00")) {
                    phoneNumber = phoneNumber.toString().replaceFirst("00", "+");
                }


                if (phoneNumber.length() == 0) {
                    if (isCountryCode) {
                    }
                }
                // An empty field clears the country state and hides both rate rows.
                if (mEtDialpadNumber.getText().toString().length() == 0) {
                    mllCallRates.setVisibility(View.INVISIBLE);
                    isCountryCode = false;
                    mIvDiapladCountry.setVisibility(View.GONE);
                    mTvFlag.setVisibility(View.VISIBLE);
                    mTvDialPadSelectCountry.setText(getString(R.string.dialpad_select_country));
                    countryCode = "";
                    mllCallRates.setVisibility(View.INVISIBLE);
                    ll_call_duration.setVisibility(View.INVISIBLE);
                }


                // a number typed with "+" shows its country; one typed without "+" (or 00/011/0011) is priced with the country picked by hand
                if (s.toString().startsWith("+")) getcountryname(phoneNumber);
                // A number that starts with "+" or had an international prefix is used as it is;
                // otherwise the picked code's digits go in front. With countryCode "+44" and typed
                // "12345", actualNumber is "4412345".
                String actualNumber = (s.toString().startsWith("+") || phoneNumber.startsWith("+") ? "" : countryCode.replaceAll("\\D", "")) + phoneNumber;
                // Prices are looked up only from 6 characters on, and each later keystroke sends a
                // fresh request.
                if (actualNumber.length() >= 6) {
                    String password = CSDataProvider.getLoginID() + CSDataProvider.getPassword();
                    GlobalVariables.LOG.debug("Password actualNumber==" + actualNumber);
                    String hashedPassword = "";
                    try {
                        hashedPassword = Utils.generateSHA256(password);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String url = Constants.CALL_RATES_URL + actualNumber + "?username=%2B" + userName + "&password="+hashedPassword;

                    new APITask(url, getString(R.string.dialpad_call_rates_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Sized by the digit-only string here, while fillDialPadNumber passes the
                // formatted text.
                handleNumberSize(phoneNumber);
            }

            public void afterTextChanged(Editable s) {
            }


        });

        // The thread only posts back to the main thread, where the balance APITask is started;
        // AsyncTask.executeOnExecutor must be called on the main thread.
        new Thread(new Runnable() {
            public void run() {
                try {
                    getActivity().runOnUiThread(new Runnable() {

                        public void run() {

                            String password=CSDataProvider.getLoginID() + CSDataProvider.getPassword();
                            String hashedPassword = "";
                            try {
                                hashedPassword = Utils.generateSHA256(password);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            String url = Constants.BALANCE_URL + "%2B" + userName + "?password="+hashedPassword;

                            new APITask(url, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
        mTvDialPadCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    PreferenceProvider preferenceProvider = new PreferenceProvider(getActivity());
                    // When the GSM preference is true, the call is refused with a toast.
                    boolean GSMStatus = preferenceProvider.getPrefBoolean(getString(R.string.call_logs_pref_gsm_key));

                    if (GSMStatus) {
                        //Display GSM Error
                        Toast.makeText(getActivity(), getString(R.string.gsm_message), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // With an empty field, the first tap only recalls the last dialled number from
                    // preferences; a second tap places the call.
                    if (mEtDialpadNumber.getText().toString().equals("")) {
                        try {
                            HomeScreenActivity.lastDialedNumber = mPreferenceProvider.getPrefString("lastDialNumber");
                            if (!HomeScreenActivity.lastDialedNumber.equals("")) {
                                mEtDialpadNumber.setText(HomeScreenActivity.gtInternationFormatNumber(HomeScreenActivity.lastDialedNumber));
                                clickPosition = mEtDialpadNumber.getText().toString().length();
                                mEtDialpadNumber.setSelection(clickPosition);
                            } else {
                                Toast.makeText(getActivity(), getString(R.string.dialpad_enter_number_message), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        try {
                            // With countryCode "+44" and displayed "12 345", this yields
                            // "+4412345" before the call starts.
                            String number = dialledNumber();
                            // a country picked by hand prefixes a number that still has none
                            if (!number.startsWith("+")) number = countryCode + number;

                            // Set before the call starts, so onResume can refresh the balance when
                            // the user comes back.
                            isReturningFromCall = true;
                            CallMethodHelper.processAudioCall(getActivity(),number,"PSTN");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Add the onClick listeners to each dialer button.
     */
    private final View.OnClickListener mOnDialerClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is read back as an int: 10 becomes "*", 11 becomes "#", and any other value
            // becomes its own digit.
            int digit = Integer.parseInt(view.getTag().toString());

            // Stringify the input.
            String number;
            if (digit == 10) {
                number = "*";
            } else if (digit == 11) {
                number = "#";
            } else {
                number = Integer.toString(digit);
            }

            appendText(number);
        }
    };
    /**
     * Add the onLongClick listeners to each dialer button.
     */
    private final View.OnLongClickListener mOnDialerTextLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {


            // Only tag 0 acts on a long press; returning true for every tag consumes the long
            // press, so the normal click does not also insert a digit.
            int digit = Integer.parseInt(view.getTag().toString());


            switch (digit) {
                case 0:
                    // Plus.
                    appendText("+");
                    break;

                default:
                    break;
            }

            return true;
        }
    };

    /*Method to adjust the number text size to its length and the device size*/
    private void handleNumberSize(CharSequence s) {
        // Up to 13 characters keeps the large font (30 on big screens, 25 otherwise), 14 to 15
        // characters use 20, and 16 or more use 14.
        if (deviceWidth > 480 && deviceHeight > 800) {
            if (s.length() <= 13 && s.length() >= 0) {
                mEtDialpadNumber.setTextSize(30.0f);
            } else if (s.length() >= 14 && s.length() <= 15) {
                mEtDialpadNumber.setTextSize(20.0f);
            } else if (s.length() >= 16) {
                mEtDialpadNumber.setTextSize(14.0f);
            } else {
                mEtDialpadNumber.setTextSize(30.0f);
            }
        } else {
            if (s.length() <= 13 && s.length() >= 0) {
                mEtDialpadNumber.setTextSize(25.0f);
            } else if (s.length() >= 14 && s.length() <= 15) {
                mEtDialpadNumber.setTextSize(20.0f);
            } else if (s.length() >= 16) {
                mEtDialpadNumber.setTextSize(14.0f);
            }
        }
    }

    public class MainActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                GlobalVariables.LOG.info("Yes Something received in RecentReceiver");


                // The action is matched against the same string resources used to build the filter
                // in onViewCreated.
                if (intent.getAction().equals(getString(R.string.network_message))) {
                    updateUI(getString(R.string.network_message));
                } else if (intent.getAction().equals(getString(R.string.dialpad_nointernet_message))) {
                    updateUI(getString(R.string.dialpad_nointernet_message));
                } else if (intent.getAction().equals(getString(R.string.dialpad_register_sip_user_resuccess_message))) {
                    // Only a success whose transaction id equals txnId closes the progress dialog;
                    // other successes are just logged through the second success message.
                    long in = intent.getLongExtra(getString(R.string.dialpad_intent_txnid_message), 0);
                    if (txnId == in) {
                        updateUI(getString(R.string.dialpad_register_sip_user_resuccess_message));
                        dismissProgressBar();
                    } else {
                        updateUI(getString(R.string.dialpad_register_sip_user_resuccess1_message));
                    }
                } else if (intent.getAction().equals(getString(R.string.dialpad_register_sip_user_res_failure_message))) {
                    updateUI(getString(R.string.dialpad_register_sip_user_res_failure_message));
                    // On failure, the toast and dialog dismissal also need a matching transaction
                    // id.
                    long in = intent.getLongExtra(getString(R.string.dialpad_intent_txnid_message), 0);
                    if (txnId == in) {
                        Toast.makeText(getActivity(), getString(R.string.dialpad_failure_message), Toast.LENGTH_SHORT).show();
                        dismissProgressBar();
                    }
                } else if (intent.getAction().equals(getString(R.string.dialpad_call_answer_req_failure_message))) {
                    updateUI(getString(R.string.dialpad_call_answer_req_failure_message));
                } else if (intent.getAction().equals(getString(R.string.http_message))) {
                    // Any HTTP reply closes the progress dialog first; the api extra tells which
                    // request it answers.
                    GlobalVariables.LOG.info("httpreturn receieved");
                    dismissProgressBar();
                    String api = "";
                    String response = "";
                    String data = "";
                    api = intent.getStringExtra(getString(R.string.dialpad_intent_api_message));
                    response = intent.getStringExtra(getString(R.string.dialpad_intent_response_message));
                    data = intent.getStringExtra(getString(R.string.dialpad_intent_data_message));
                    if (api.equals(getString(R.string.dialpad_call_rates_api_message))) {
                        // A rate reply is parsed only when its response text contains "200" or
                        // "202".
                        if (response.contains("200") || response.contains("202")) {
                            String cost = "";
                            try {
                                JSONObject jsnobject = new JSONObject(data);
                                JSONObject msg = jsnobject.getJSONObject(getString(R.string.dialpad_response_message_key));
                                JSONArray jsonArray = msg.getJSONArray(getString(R.string.dialpad_response_message_value));

                                GlobalVariables.LOG.info("array length:" + jsonArray.length());

                                // Every element is read, but cost keeps the value from the last
                                // one.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject explrObject = jsonArray.getJSONObject(i);

                                    cost = explrObject.getString(getString(R.string.dialpad_response_cost_key));
                                }
                                if (cost.equals("")) {

                                    mllCallRates.setVisibility(View.INVISIBLE);
                                    ll_call_duration.setVisibility(View.INVISIBLE);
                                } else {
                                    if (mEtDialpadNumber.getText().toString().trim().length() == 0) {
                                        mllCallRates.setVisibility(View.INVISIBLE);
                                        ll_call_duration.setVisibility(View.INVISIBLE);
                                    } else {
                                        mllCallRates.setVisibility(View.VISIBLE);
                                        ll_call_duration.setVisibility(View.VISIBLE);

                                        mTvCallRates.setText("$" + cost);
                                        // Minutes are the stored balance divided by the rate, cut
                                        // to a whole number: a balance of 5.00 at 0.12 gives
                                        // 41.67, shown as "41 min".
                                        double gab = Double.parseDouble(mPreferenceProvider.getPrefString(getString(R.string.dialpad_avail_bal)));
                                        double cr = Double.parseDouble(String.valueOf(cost));
                                        long minutes = (long) (gab / cr);
                                        tv_call_duration.setText(minutes + " min");

                                        callDuration = tv_call_duration.getText().toString();
                                        mPreferenceProvider.setPrefString("callDuration", callDuration);

                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    public void updateUI(String msg) {
        try {

            // Both network messages just close the progress dialog.
            if (msg.equals(getString(R.string.network_message))) {
                GlobalVariables.LOG.info("NetworkError receieved");
                dismissProgressBar();

            } else if (msg.equals(getString(R.string.dialpad_nointernet_message))) {
                GlobalVariables.LOG.info("NetworkError receieved");
                dismissProgressBar();
            } else if (msg.equals(getString(R.string.dialpad_register_sip_user_resuccess1_message))) {
                GlobalVariables.LOG.info(getString(R.string.dialpad_register_sip_user_resuccess1_message));
            } else if (msg.equals(getString(R.string.dialpad_register_sip_user_resuccess_message))) {
                GlobalVariables.LOG.info(getString(R.string.dialpad_register_sip_user_resuccess_message));

                // The callee number is the code joined to the displayed text without spaces, with
                // every "+" then removed: "+44" and "12 345" give "4412345".
                String number = "";
                number = countryCode + mEtDialpadNumber.getText().toString().replaceAll(" ", "");
                number = number.replaceAll("\\+", "");
                GlobalVariables.destinationnumbettocall = number;
                // The last dialled number keeps any "+" but loses its spaces.
                HomeScreenActivity.lastDialedNumber = mEtDialpadNumber.getText().toString().replaceAll(" ", "");

            } else if (msg.equals(getString(R.string.dialpad_register_sip_user_res_failure_message))) {
                GlobalVariables.LOG.info(getString(R.string.dialpad_register_sip_user_res_failure_message));
            } else if (msg.equals(getString(R.string.dialpad_call_answer_req_failure_message))) {
                GlobalVariables.LOG.info(getString(R.string.dialpad_call_answer_req_failure_message));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void contactClicked(String phoneNo) {
        // Setting the text runs the TextWatcher, which repeats the country and rate lookups.
        mEtDialpadNumber.setText(phoneNo);

    }

    @Override
    public void topupClicked() {
        // elapsedRealtime is monotonic, so changing the wall clock does not break the one-second
        // tap guard.
        if (SystemClock.elapsedRealtime() - lastClickedTime < 1000) {
            return;
        }
        lastClickedTime = SystemClock.elapsedRealtime();
        Intent top_nav = new Intent(getActivity(), TopUpWebActivity.class);
        startActivity(top_nav);
    }

    /*Override method to return the selected country details and display the flag of that country*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 999 is the country picker started in onViewCreated.
        if (requestCode == 999) {
            if (data != null && data.getExtras().containsKey(getString(R.string.dialpad_intent_zone))) {
                String ccode = data.getStringExtra(getString(R.string.dialpad_intent_zone));
                // Only the text before the first "(" is kept as the name; getZipCodeByName trims
                // it before comparing.
                ccode = ccode.split("\\(")[0];
                countryCode = getZipCodeByName(ccode);
                if (ccode != null && !ccode.isEmpty()) {
                    mTvDialPadSelectCountry.setText(ccode);
                } else {
                    mTvDialPadSelectCountry.setText(getString(R.string.dialpad_country_message));
                }

                StringBuilder finalNumber = null;
                String countryCode_withoutPlus = countryCode.replaceAll("\\D", "");
                String typedNumber = dialledNumber();
                // A typed number with "+" is priced without that sign; otherwise the code's digits
                // go in front, so "+44" with typed "12345" gives "4412345".
                finalNumber = new StringBuilder(typedNumber.startsWith("+") ? typedNumber.substring(1) : countryCode_withoutPlus + typedNumber);
                if (finalNumber != null) {
                    // The same 6-character threshold as the TextWatcher decides whether to request
                    // a price.
                    if (finalNumber.length() >= 6) {
                        String actualNumber = finalNumber.toString();
                        String password=CSDataProvider.getLoginID() + CSDataProvider.getPassword();
                        String hashedPassword = "";
                        try {
                            hashedPassword = Utils.generateSHA256(password);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String url = Constants.CALL_RATES_URL + actualNumber + "?username=%2B" + userName + "&password="+hashedPassword;

                        new APITask(url, getString(R.string.dialpad_call_rates_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                // The flag name uses the picked code's digits, with the same Canada and Australia
                // overrides as getcountryname.
                String phoneNumber = countryCode;
                GlobalVariables.LOG.info("Country Code before" + phoneNumber);
                phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
                GlobalVariables.LOG.info("Country Code after" + phoneNumber);

                if (ccode.contains("Canada")) {
                    phoneNumber = "1587";
                }
                if (ccode.contains("Australia")) {
                    phoneNumber = "61";
                }
                int id = getResources().getIdentifier(getString(R.string.dialpad_flow_message) + phoneNumber, getString(R.string.dialpad_drawable_message), getActivity().getPackageName());

                mIvDiapladCountry.setVisibility(View.VISIBLE);
                mTvFlag.setVisibility(View.GONE);

                mIvDiapladCountry.setImageResource(id);
            }
        } else if (requestCode == REQUEST_CODE_CONTACTS_SEACRH) {
            // The contact result is used only on RESULT_OK with data; setting the text triggers
            // the TextWatcher lookups.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String selectedPhoneNumber = data.getStringExtra("selected_number");
                mEtDialpadNumber.setText(selectedPhoneNumber);
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dialpad, null);
    }

    /*To save the dialpad data when navigated out of dialpad screen*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onViewCreated, so broadcasts no longer reach a
        // destroyed fragment.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(MainActivityReceiverObj);
        try {
            // A non-empty number is saved for onViewCreated to restore; an empty one clears both
            // the saved number and the saved country.
            if (mEtDialpadNumber.getText().toString().length() > 0) {
                mPreferenceProvider.setPrefString("DialpadNumber", mEtDialpadNumber.getText().toString());
            } else {
                if (mEtDialpadNumber.getText().toString().length() > 0) {
                    mPreferenceProvider.setPrefString("DialpadNumber", mEtDialpadNumber.getText().toString());
                } else {
                    mPreferenceProvider.setPrefString("DialpadNumber", null);
                    mPreferenceProvider.setPrefString("DialpadNumberCountry", null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*To clear the number and refresh the balance when user is returning from the call*/
    @Override
    public void onResume() {
        super.onResume();
        try {
            GlobalVariables.LOG.info("onResume: called");

            if (mEtDialpadNumber != null) {
                // This preference flag, when set, clears the field once and is reset so later
                // resumes keep the number.
                if (mPreferenceProvider.getPrefBoolean("isReturningFromCall")) {
                    mPreferenceProvider.setPrefboolean("isReturningFromCall", false);
                    mEtDialpadNumber.setText("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // The field flag set by the call button causes one balance refresh, which updates the
            // stored balance used for minute estimates.
            if (isReturningFromCall) {
                isReturningFromCall = false;
                String url=null;

                String password=CSDataProvider.getLoginID() + CSDataProvider.getPassword();
                String hashedPassword = "";
                try {
                    hashedPassword = Utils.generateSHA256(password);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                url = Constants.BALANCE_URL + "%2B" + userName + "?password="+hashedPassword;

                GlobalVariables.LOG.info("Balance URL: " + Constants.BALANCE_URL + "%2B" + userName);
                new APITask(url, getString(R.string.dialpad_balance_api_message)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Method Displays Progress Bar  When Call is dialing*/
    public void showProgressBar() {
        try {
            // The dialog cannot be cancelled by the user; only dismissProgressBar or the timeout
            // closes it.
            progressBar = new ProgressDialog(getActivity());
            progressBar.setCancelable(false);
            progressBar.setMessage(getString(R.string.dialpad_dialing_message));
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.setProgress(0);
            progressBar.show();

            // The runnable posts itself again each time it runs, so the timeout repeats every
            // delay until dismissProgressBar removes it.
            h = new Handler();
            runnableObj = new Runnable() {
                public void run() {
                    h.postDelayed(this, delay);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressBar();
                            Toast.makeText(getActivity(), getString(R.string.bal_trans_time_out), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            };
            h.postDelayed(runnableObj, delay);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*Method Dismisses Progress Bar  When Call is dialing*/
    public void dismissProgressBar() {
        try {
            // Both checks allow a call before any dialog or handler exists.
            if (progressBar != null) {
                progressBar.dismiss();
            }
            if (h != null) {
                h.removeCallbacks(runnableObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs one GET, with the response kept as a string, and passes it with its api key to
     * processResponse.
     */
    class APITask extends AsyncTask<Void, Void, Void> {
        private String url;
        String api;
        String response = "";

        APITask(String string, String api) {
            this.url = string;
            this.api = api;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a pool thread; the response field is read only in onPostExecute, after this
            // finishes.
            response = HTTPUtils.getResponseFromURLGET(url, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // the answer can arrive after Home (and this tab) closed
            if (isAdded())
                processResponse(api, response);

        }
    }

    /*Method to set dialpad displayed values using API response*/
    private void processResponse(String key, String response) {

        // Rate reply: cost comes from the last element of the array. An empty cost or an empty
        // field hides both rows; otherwise the rate, the stored "callrates" value and the minutes
        // are updated.
        if (key.equals(getString(R.string.dialpad_call_rates_api_message))) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject msg = json.getJSONObject(getString(R.string.dialpad_response_message_key));
                JSONArray jsonArray = msg.getJSONArray(getString(R.string.dialpad_response_message_value));
                String cost = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject explrObject = jsonArray.getJSONObject(i);
                    cost = explrObject.getString(getString(R.string.dialpad_response_cost_key));
                }
                if (cost.equals("")) {
                    mllCallRates.setVisibility(View.INVISIBLE);
                    ll_call_duration.setVisibility(View.INVISIBLE);
                } else {
                    if (mEtDialpadNumber.getText().toString().trim().length() == 0) {
                        mllCallRates.setVisibility(View.INVISIBLE);
                        ll_call_duration.setVisibility(View.INVISIBLE);
                    } else {
                        mllCallRates.setVisibility(View.VISIBLE);
                        ll_call_duration.setVisibility(View.VISIBLE);
                        mTvCallRates.setText("$" + cost);
                        mPreferenceProvider.setPrefString("callrates", cost);
                        System.out.println("callrates"+cost);

                        // Uses the balance that the balance reply stored; minutes are cut to a
                        // whole number, as in the receiver.
                        double gab = Double.parseDouble(mPreferenceProvider.getPrefString(getString(R.string.dialpad_avail_bal)));
                        double cr = Double.parseDouble(String.valueOf(cost));
                        long minutes = (long) (gab / cr);
                        tv_call_duration.setText(minutes + " min");

                        callDuration = tv_call_duration.getText().toString();
                        mPreferenceProvider.setPrefString("callDuration", callDuration);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (key.equals(getString(R.string.dialpad_balance_api_message))) {
            try {
                JSONObject json = new JSONObject(response);
                JSONObject msg = json.getJSONObject(getString(R.string.dialpad_response_message_key));
                JSONArray jsonArray = msg.getJSONArray(getString(R.string.dialpad_response_message_value));

                String avail_bal = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject explrObject = jsonArray.getJSONObject(i);
                    avail_bal = explrObject.getString(getString(R.string.dialpad_balance_api_message));
                }
                if (!(avail_bal == null || avail_bal.isEmpty())) {
                    mPreferenceProvider.setPrefString(getString(R.string.dialpad_avail_bal), avail_bal);
                } else {
                    mPreferenceProvider.setPrefString(getString(R.string.dialpad_avail_bal), "0");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
