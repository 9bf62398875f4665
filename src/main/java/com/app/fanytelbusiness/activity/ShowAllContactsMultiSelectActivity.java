/*
 * Shows a searchable, multi-select list of contacts and returns the chosen phone numbers to the
 * calling activity as its result. onCreate fills the list from a contacts cursor grouped by
 * contact_name, and each edit to the search box calls refreshview, which swaps in either a search
 * cursor or the full cursor. The static handleclick toggles a row's checkbox and adds or removes
 * that row's number in the shared static numbers list. It resolves the row against a cursor built
 * from the same search text. It needs the static activity, editText and toolbar references, so
 * onCreate must have run first. Submitting returns numbers, plus a chatid or smsid chosen by
 * uiaction, with RESULT_OK. Going back clears the selection and returns RESULT_CANCELED.
 */
package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.AllContactsMultiSelectAdapter;
import com.app.fanytelbusiness.utils.ChatConstants;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

import java.util.ArrayList;

public class ShowAllContactsMultiSelectActivity extends BaseActivity{
    private Button submitContacts;
    public static Activity activity;
    /**
     * Static, so a selection outlives any one instance; onCreate and onBackPressed clear it, and
     * handleclick never adds the same number twice.
     */
    public static ArrayList<String> numbers = new ArrayList<String>();
    public static EditText editText;
    RecyclerView rv;
    private static Toolbar toolbar;
    private AllContactsMultiSelectAdapter addContactsAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allcontactsmultiselect);
        // handleclick is static and reaches this screen only through activity, editText and
        // toolbar, which are set here.
        activity = this;
        submitContacts = findViewById(R.id.button_addContacts);
        editText = findViewById(R.id.editText);
        rv = findViewById(R.id.chat_layout);
        toolbar = findViewById(R.id.toolbar);
        editText.setText("");
        toolbar.setTitle("Example App");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setSubtitle("Select Contacts");
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        // Clears numbers left over from an earlier use of the screen, so the count starts at zero.
        numbers.clear();
        // A missing uiaction reads as 0; when no constant matches, the button keeps the text from
        // the layout.
        if(getIntent().getIntExtra("uiaction",0)== ChatConstants.UIACTION_FORWARDCHATMESSAGE||getIntent().getIntExtra("uiaction",0)== Constants.UIACTION_FORWARDSMSMESSAGE){
            submitContacts.setText("Forward");
        }else if(getIntent().getIntExtra("uiaction",0)== Constants.UIACTION_ADDCONTACTSTOGROUP){
            submitContacts.setText("Done");
        }
        addContactsAdapter = new AllContactsMultiSelectAdapter(this,
                CSDataProvider.getContactsCursorGroupBy("contact_name"));
        setAdapter(addContactsAdapter);
        submitContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, a toast is shown and no result is sent.
                if(numbers.size()<=0){
                    Toast.makeText(getApplicationContext(), "Select at least one contact", Toast.LENGTH_SHORT).show();
                }else {
                    sendAddContactsRequest();
                }
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }

            // Every keystroke runs a fresh query through refreshview, so the list always matches
            // the current search text.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                GlobalVariables.LOG.info("Yes on touch up:" + editText.getText().toString());
                ShowAllContactsMultiSelectActivity.this.refreshview();
            }
        });
    }

    private void hideKeyboard(){
        try {
            View view = this.getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }catch (Exception e){
        }
    }

    private void setAdapter(AllContactsMultiSelectAdapter addContactsAdapter) {
        try {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(HomeScreenActivity.context);
            RecyclerView.ItemDecoration itemDecoration = new
                    DividerItemDecoration(HomeScreenActivity.context, DividerItemDecoration.VERTICAL);
            // setAdapter is called once, from onCreate; a second call would add another divider
            // decoration.
            rv.addItemDecoration(itemDecoration);
            rv.setNestedScrollingEnabled(false);
            rv.setLayoutManager(mLayoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(addContactsAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void handleclick(int position, View view) {
        try {
            // The position is resolved against a fresh cursor built from the current search text,
            // with the same grouped queries that refreshview gives the adapter.
            String temp = editText.getText().toString();
            Cursor contactsCursor;
            // An empty search text picks the full grouped list; this is the same choice
            // refreshview makes, so a position here points at the row the user sees.
            if (temp.equals("")) {
                contactsCursor = CSDataProvider.getContactsCursorGroupBy("contact_name");
            } else {
                contactsCursor = CSDataProvider.getSearchContactsCursorGroupBy(temp, "contact_name");
            }
            if (contactsCursor != null) {
                // An empty cursor toggles nothing, but the subtitle below is still updated.
                if (contactsCursor.getCount() > 0) {
                    CheckBox checkBox = view.findViewById(R.id.checkBox);
                    // performClick flips the checkbox first, so the branch below reads the new
                    // state: an unchecked row that is tapped becomes checked and its number is
                    // added.
                    checkBox.performClick();
                    if (checkBox.isChecked()) {
                        contactsCursor.moveToPosition(position);
                        String number = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("contact_number"));
                        // If two rows share a number, it is stored once; unchecking either one
                        // removes it.
                        if (!numbers.contains(number)) {
                            GlobalVariables.LOG.info("Add number:" + number);
                            numbers.add(number);
                        }
                    } else if(!checkBox.isChecked()){
                        contactsCursor.moveToPosition(position);
                        String number = contactsCursor.getString(contactsCursor.getColumnIndexOrThrow("contact_number"));
                        GlobalVariables.LOG.info("Remove number:" + number);
                        numbers.remove(number);
                    }
                    // The cursor is closed only on this path, where it held at least one row.
                    contactsCursor.close();
                }
            }
            // For example, three stored numbers give the subtitle "3 Contacts Selected".
            toolbar.setSubtitle(String.valueOf(numbers.size())+" Contacts Selected");
            // Closes the soft keyboard after a tap, so the search field no longer covers the list.
            View view2 = activity.getCurrentFocus();
            if (view2 != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(HomeScreenActivity.context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view2.getWindowToken(), 0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The selection is discarded, so a cancelled screen leaves no numbers behind for the next
        // use.
        numbers.clear();
        setResult(Activity.RESULT_CANCELED,
                new Intent());
        finish();
    }

    public void sendAddContactsRequest(){
        if(numbers.size()>0) {
            // Disabling the button stops a second tap from sending the result again before finish
            // runs.
            submitContacts.setEnabled(false);
            Intent intent = new Intent();
            // The ArrayList goes in as a Serializable extra under "contactnumbers".
            intent.putExtra("contactnumbers",numbers);
            // Only one id goes back: chatid for a forwarded chat message, smsid for a forwarded
            // SMS, and neither for other actions.
            if(getIntent().getIntExtra("uiaction",0)== ChatConstants.UIACTION_FORWARDCHATMESSAGE) {
                intent.putExtra("chatid", getIntent().getStringExtra("chatid"));
            }else if(getIntent().getIntExtra("uiaction",0)== Constants.UIACTION_FORWARDSMSMESSAGE){
                intent.putExtra("smsid", getIntent().getStringExtra("smsid"));
            }
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else {
            Toast.makeText(getApplicationContext(),"Error",Toast.LENGTH_SHORT).show();
        }
    }

    public void refreshview(){
        try{
            // A non-empty search text runs the search query; otherwise the full grouped list is
            // restored.
            if(!editText.getText().toString().equals("")){
                addContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider
                        .getSearchContactsCursorGroupBy(editText.getText().toString(),"contact_name"));
            } else {
                addContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider
                        .getContactsCursorGroupBy("contact_name"));
            }
        }catch (Exception e){
            // A failed query is logged, and the adapter keeps its current cursor.
            Utils.logStacktrace(e);
        }
    }
}
