package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.FirstCallContactsRecyclerAdapter;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

/**
 * Contact picker for a new SMS: all contacts by name, with search. Tapping a contact opens the SMS
 * conversation with its number and closes the picker.
 */
public class ShowAllContactsActivity extends BaseActivity {

    public static Activity activity;
    public static EditText editText;
    private FirstCallContactsRecyclerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcontacts);
        activity = this;
        editText = findViewById(R.id.editText);
        RecyclerView rv = findViewById(R.id.chat_layout);
        adapter = new FirstCallContactsRecyclerAdapter(this, contactsCursor());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.swapCursorAndNotifyDataSetChanged(contactsCursor());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The rows shown for the current search text; handleclick resolves positions against the
     * same query.
     */
    private static Cursor contactsCursor() {
        String search = editText.getText().toString();
        if (search.equals("")) {
            return CSDataProvider.getContactsCursorGroupBy("contact_name");
        }
        return CSDataProvider.getSearchContactsCursorGroupBy(search, "contact_name");
    }

    /**
     * A tap on row position (target 0 the picture, 1 the rest of the row): the conversation with
     * that contact's number opens for the new SMS.
     */
    public static void handleclick(int position, int target) {
        try {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Cursor cursor = contactsCursor();
            if (cursor.moveToPosition(position)) {
                String number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
                Intent intent = new Intent(activity, NewSMSActivity.class);
                intent.putExtra("Sender", number);
                intent.putExtra("IS_GROUP", false);
                activity.startActivity(intent);
                activity.finish();
            }
            cursor.close();
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (activity == this) {
            activity = null;
        }
    }
}
