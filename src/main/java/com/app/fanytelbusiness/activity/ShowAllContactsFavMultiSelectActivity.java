package com.app.fanytelbusiness.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.AllContactsFavMultiSelectAdapter;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSClient;
import com.ca.wrapper.CSDataProvider;

/**
 * Manage favourites: all contacts with a checkbox that shows whether each is a favourite. A tap
 * toggles the checkbox and marks or unmarks the contact as favourite at once; Done closes the
 * screen, and the favourites lists re-read the contacts when they show again.
 */
public class ShowAllContactsFavMultiSelectActivity extends BaseActivity {

    public static EditText editText;
    private AllContactsFavMultiSelectAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_multiple_contacts);
        editText = findViewById(R.id.editText);
        RecyclerView rv = findViewById(R.id.chat_layout);
        Button done = findViewById(R.id.button_done);
        adapter = new AllContactsFavMultiSelectAdapter(this, contactsCursor());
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
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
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
     * A tap on the row at position: its checkbox flips, and the contact becomes a favourite when
     * checked, or stops being one when unchecked.
     */
    public static void handleclick(int position, View view) {
        try {
            Cursor cursor = contactsCursor();
            if (cursor.moveToPosition(position)) {
                String number = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
                CheckBox checkBox = view.findViewById(R.id.checkBox);
                checkBox.setChecked(!checkBox.isChecked());
                GlobalVariables.LOG.info("Favourite " + number + ": " + checkBox.isChecked());
                new CSClient().setContactasFavourite(number, checkBox.isChecked());
            }
            cursor.close();
        } catch (Exception e) {
            Utils.logStacktrace(e);
        }
    }
}
