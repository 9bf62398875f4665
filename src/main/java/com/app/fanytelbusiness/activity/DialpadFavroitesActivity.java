/*
 * Shows the contacts marked favorite (contact_isfavorite = 1, grouped by contact_name) in a
 * RecyclerView through AdapterDilpadFav, with a search box that filters them. onCreate binds the
 * views, builds the adapter on a first favorites cursor and wires the listeners. onResume queries
 * again and swaps the new cursor in, so favorites added in ShowAllContactsFavMultiSelectActivity
 * appear on return. Each text change calls refreshview, which swaps in either a search cursor or
 * the full favorites cursor and toggles the "No Favorite Contacts" message. The static activity
 * field and rawnumbers list are shared with code outside this instance; both lists are cleared on
 * create and on back.
 */
package com.app.fanytelbusiness.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.adapter.AdapterDilpadFav;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

import java.util.ArrayList;

public class DialpadFavroitesActivity extends  BaseActivity {
    RecyclerView rv;
    AdapterDilpadFav adapterDilpadFav;
    private ImageView new_add_favroite;
    private TextView mytextview;
    /**
     * Set to the current instance in onCreate; setAdapter builds its layout manager from it, so
     * setAdapter must run after that assignment.
     */
    public  static Activity activity;
    Toolbar toolbar;
    Typeface webTypeFace;
    ArrayList<String> labels = new ArrayList<>();
    ArrayList<String> contactnames = new ArrayList<>();
    /**
     * Static, so its contents outlive a single instance; onCreate and onBackPressed both clear it.
     */
    public static ArrayList<String> rawnumbers= new ArrayList<>();
    /**
     * Static field reassigned by every onCreate, so it refers to the most recently created
     * screen's search box.
     */
    private static EditText editText;
    private ImageView mSearchCancelImg;

    /** Hides the virtual keyboard if a view currently has focus. */
    private void hideKeyboard() {
        try {
            View view = getCurrentFocus();

            if (view != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Attaches a vertical LinearLayoutManager with nested scrolling off. Any exception is printed
     * and swallowed, so the list can stay empty without the screen failing.
     */
    private void setAdapter(AdapterDilpadFav mAdapter) {
        try {
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
            rv.setNestedScrollingEnabled(false);
            rv.setLayoutManager(mLayoutManager);
            rv.setItemAnimator(new DefaultItemAnimator());
            rv.setAdapter(mAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reached from the hardware back key and from the toolbar navigation icon. Clears the shared
     * number and label lists, then reports RESULT_CANCELED with an empty Intent to any caller
     * waiting for a result.
     */
    public void onBackPressed() {

        super.onBackPressed();
        rawnumbers.clear();
        labels.clear();
        setResult(Activity.RESULT_CANCELED,
                new Intent());
        finish();

    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialpad_favroits_activity);
        activity=this;
        rv       =  (RecyclerView) findViewById(R.id.favroits_list_layout);
        editText = (EditText) findViewById(R.id.editText);
        toolbar=(Toolbar) findViewById(R.id.toolbar);
        new_add_favroite=(ImageView) findViewById(R.id.new_add_favroite);
        mytextview=(TextView) findViewById(R.id.textview);
        mSearchCancelImg=(ImageView)findViewById(R.id.chat_search_cancel_img);
        editText.setText("");
        toolbar.setTitle("Demo Dialer");
        setSupportActionBar(toolbar);
        webTypeFace = Utils.getTypeface(getApplicationContext());
        // This cursor is used only to log the favorite count and is closed at once. The adapter
        // gets its own cursor from the same query below.
        Cursor favCountCursor = CSDataProvider.getContactsCursorGroupByAndFilter(
                "contact_name",
                "contact_isfavorite",
                1);
        System.out.println("------------"+favCountCursor.getCount());
        favCountCursor.close();
        // The adapter starts on this cursor, and onResume swaps in a fresh one right after
        // onCreate.
        adapterDilpadFav = new AdapterDilpadFav(activity,
                CSDataProvider.getContactsCursorGroupByAndFilter(
                        "contact_name",
                        "contact_isfavorite",
                        1));
        setAdapter(adapterDilpadFav);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        new_add_favroite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DialpadFavroitesActivity.this, ShowAllContactsFavMultiSelectActivity.class);
                // Started with startActivity, not for a result. The list picks up new favorites
                // through the re-query in onResume when this screen comes back.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DialpadFavroitesActivity.this.startActivity(intent);
            }
        });
        rawnumbers.clear();
        labels.clear();
        contactnames.clear();
        mSearchCancelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onTextChanged, which hides this icon and reloads the
                // full favorites list.
                if ( editText != null && editText.getText().toString().length() > 0)
                    editText.setText("");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                GlobalVariables.LOG.info("Yes on touch up:" + editText.getText().toString());



                // The cancel icon is shown only while the search box holds text.
                if ( charSequence.length() > 0)
                    mSearchCancelImg.setVisibility(View.VISIBLE);
                else
                    mSearchCancelImg.setVisibility(View.GONE);
                refreshview();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    protected void onDestroy() {
        super.onDestroy();
    }
    public void onPause() {
        super.onPause();
    }
    public void onResume(){

        super.onResume();
        Cursor favCursor = CSDataProvider.getContactsCursorGroupByAndFilter(
                "contact_name",
                "contact_isfavorite",
                1);
        // With no favorites, the message replaces the list. With at least one favorite, the list
        // is shown and the message is hidden.
        if(favCursor.getCount()>0){
            mytextview.setVisibility(View.GONE);
            rv.setVisibility(View.VISIBLE);
        }
        else{
            mytextview.setVisibility(View.VISIBLE);
            rv.setVisibility(View.GONE);
            mytextview.setText("No Favorite Contacts");
            mytextview.setTextColor(getResources().getColor(R.color.black));
        }
        // The adapter receives the cursor after visibility is set, whichever branch ran.
        adapterDilpadFav.swapCursorAndNotifyDataSetChanged(favCursor);
    }

    /**
     * Non-empty text loads the favorites that match the search, and shows the empty message when
     * nothing matches. Empty text restores the full favorite list, showing the empty message only
     * when there are no favorites.
     */
    public void refreshview(){
        try {
            // Non-empty text is passed unchanged as the search term. Deleting back to "" takes the
            // else branch and restores the full list.
            if (!editText.getText().toString().equals("")) {
                Cursor searchCursor = CSDataProvider.getSearchFavouritesContactsCursorGroupBy(editText.getText().toString(), "contact_name");
                adapterDilpadFav.swapCursorAndNotifyDataSetChanged(searchCursor);
                // Only the message is toggled here; the RecyclerView's visibility is left as it
                // was.
                if (searchCursor.getCount() <= 0) {
                    mytextview.setVisibility(View.VISIBLE);
                    mytextview.setText("No Favorite Contacts");
                    mytextview.setTextColor(getResources().getColor(R.color.black));
                } else {
                    mytextview.setVisibility(View.GONE);
                }

            } else {
                Cursor favCursor = CSDataProvider.getContactsCursorGroupByAndFilter(
                        "contact_name",
                        "contact_isfavorite",
                        1);
                adapterDilpadFav.swapCursorAndNotifyDataSetChanged(favCursor);
                if (favCursor.getCount() > 0) {
                    mytextview.setVisibility(View.GONE);
                    rv.setVisibility(View.VISIBLE);
                } else {
                    mytextview.setVisibility(View.VISIBLE);
                    mytextview.setText("No Favorite Contacts");
                    mytextview.setTextColor(getResources().getColor(R.color.black));
                }
            }
        }catch (Exception e){
            // A failed query is logged, and the adapter keeps whatever cursor it last had.
            Utils.logStacktrace(e);
        }
    }
}
