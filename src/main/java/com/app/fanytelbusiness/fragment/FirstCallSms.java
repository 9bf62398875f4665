/*
 * Shows the device's SMS conversations, one row per destination number, with a search box that
 * filters them, and lets the user open, delete or start conversations. onAttach keeps the host
 * activity in a static field, onViewCreated binds views and listeners, onResume loads the list and
 * registers the broadcast receiver, and onPause unregisters it. The search box text decides every
 * query: when it is empty, the grouped list of all conversations is read, and otherwise the
 * grouped search results are read. The adapter, views and activity are held in static fields so
 * that the static methods, which take a row index, can open or delete a conversation and then
 * refresh the same list.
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
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.fanytelbusiness.R;
import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.activity.NewSMSActivity;
import com.app.fanytelbusiness.activity.SmsAdvancedActivity;
import com.app.fanytelbusiness.adapter.FirstCallSmsAdapter;
import com.app.fanytelbusiness.utils.Constants;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.PreferenceProvider;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.wrapper.CSChat;
import com.ca.wrapper.CSDataProvider;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FirstCallSms extends Fragment {
	private String TAG = "FirstCallSms";
	private ImageView mSearchCancelImg;
	/**
	 * Replaced with a new adapter on each onResume. The static refreshView swaps its cursor
	 * whenever the search text or the data changes.
	 */
	static FirstCallSmsAdapter appContactsAdapter;
	/**
	 * A new instance is created in every onResume, so onPause always unregisters the one that was
	 * registered last.
	 */
	MainActivityReceiver MainActivityReceiverObj = new MainActivityReceiver();

	/**
	 * Assigned in onAttach. The static methods use it to start activities and to build dialogs.
	 */
	static FragmentActivity mActivity;

	static TextView mytextview;
	static ImageView newchat, removeallcallog;
	FloatingActionButton smssettings;
	RecyclerView rv;

	/**
	 * Set by showAlert and set back to null by both of its buttons after dismissing.
	 */
	public static Dialog PopupCloseDialog;

	public static int contactstypetoload;
	/**
	 * Search box. An empty string selects the full conversation list, and any other text selects
	 * the search query.
	 */
	public static EditText editText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_sms, container, false);
		return rootView;
	}
	
	/**
	 * Opens the conversation at the given row index. It repeats the query choice made by
	 * refreshView, so the index refers to a row of the same result the list was built from.
	 */
	public static void handleclick(int index) {
		try {
			String phoneNumber = ""; Cursor cursor = null;
			String 	queryString = editText.getText().toString();
			if(queryString.equals("")){
				cursor =CSDataProvider.getSmsCursorGroupedByDestinationnumber();
			}else{
				cursor =CSDataProvider.getSearchInAllSmssCursorGroupedbyNumber(queryString);
			}
			// An index past the end leaves the cursor off a row, so getString throws, the outer
			// catch prints the error, and no activity is started.
			cursor.moveToPosition(index);

			phoneNumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
			
			// A row with an empty destination number opens nothing, but the cursor is still closed
			// and the keyboard is still hidden.
			if(!phoneNumber.equals("")){
				Intent i = new Intent(mActivity, SmsAdvancedActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("Sender",phoneNumber);
				i.putExtra("IS_GROUP",false);
				mActivity.startActivity(i);
			}

			cursor.close();

			// hide keyboard
			try {
				View view = mActivity.getCurrentFocus();
				if (view != null) {
					InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				} else {
					GlobalVariables.LOG.info("but view is null hideKeyboard");
				}
			} catch (Exception e) {
				Utils.logStacktrace(e);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Offers to delete a whole conversation, but only when the search box is empty; during a
	 * search a long press does nothing. If the name column is empty, the number is shown instead,
	 * so the number 12345 with no name gives "Delete all sms with 12345?".
	 */
	public static void handlelongclick(int index) {
		try {
			String queryString = editText.getText().toString();
			if(queryString.equals("")){

				Cursor cursor =CSDataProvider.getSmsCursorGroupedByDestinationnumber();
				cursor.moveToPosition(index);

				String destinationnumber = "";
				String destinationname = "";
				destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
				destinationname = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_name"));
				cursor.close();
				if(destinationname.equals("")){
					destinationname = destinationnumber;
				}
				showoptions(destinationnumber,destinationname);

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true once the dialog has been shown and false if building it throws. Delete removes
	 * every message whose destination number matches, then reloads the list and the home screen
	 * badge; Cancel only closes the dialog.
	 */
	public static boolean showoptions(final String destinationnumber, String displayname) {
		try {

			 AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			 
			 builder.setMessage("Delete all sms with "+displayname+"?");
			 builder.setCancelable(true);
			 builder.setPositiveButton( "Delete",
			 new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) {
				 new CSChat().deleteSMSMessagebyfilter("sms_destination_number", destinationnumber);
				 refreshView();
				 HomeScreenActivity.updateSmsBadgeCount();
			 } });
			 builder.setNegativeButton("Cancel",
			 new DialogInterface.OnClickListener() {
			 public void onClick(DialogInterface dialog, int id) { }  });
			 builder.show();
			
		} catch (Exception e) {
			Utils.logStacktrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Translates each broadcast action into an updateUI call. A network error is passed on, but
	 * updateUI does nothing for it. Any exception, for example a missing RESULT extra on the
	 * contact response, is swallowed.
	 */
	public class MainActivityReceiver extends BroadcastReceiver {
		public MainActivityReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				GlobalVariables.LOG.info("Yes Something receieved in RecentReceiver "+intent.getAction());
				if (intent.getAction().equals(CSEvents.CSCLIENT_NETWORKERROR)) {
					updateUI(CSEvents.CSCLIENT_NETWORKERROR);
				}else if (intent.getAction().equals(CSEvents.CSCLIENT_IMAGESDBUPDATED)) {
					updateUI(CSEvents.CSCLIENT_IMAGESDBUPDATED);
				}else if (intent.getAction().equals(CSEvents.CSCLIENT_USERPROFILECHANGED)) {
					updateUI(CSEvents.CSCLIENT_USERPROFILECHANGED);
				} else if (intent.getAction().equals(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE)) {
					// A contact response refreshes the list only when its RESULT extra is exactly
					// "success".
					if (intent.getStringExtra("RESULT").equals("success")) {
						updateUI(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
					}
				} else if (intent.getAction().equals(CSEvents.CSCONTACTS_CONTACTSUPDATED)) {
					updateUI(CSEvents.CSCONTACTS_CONTACTSUPDATED);
				} else if (intent.getAction().equals(CSEvents.CSSMS_SMSUPDATED) || intent.getAction().equals(CSExplicitEvents.CSSmsReceiver)) {
					updateUI(CSEvents.CSSMS_SMSUPDATED);
					HomeScreenActivity.updateSmsBadgeCount();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// The same receiver is registered with both LocalBroadcastManager and the activity in
			// onResume, so it is removed from both. Any exception here, such as it not being
			// registered, is swallowed.
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).unregisterReceiver(MainActivityReceiverObj);
			mActivity.unregisterReceiver(MainActivityReceiverObj);
		} catch (Exception e) {
		}

	}

	/**
	 * Sets the delete-all icon from the current count, registers the receiver, rebuilds the
	 * adapter and finally clears the search box. Clearing the box fires the TextWatcher, which
	 * calls refreshView, so any search text that was present before a resume ends up replaced by
	 * the full list.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Runs outside the try below, so the delete-all icon is set before any receiver or adapter
		// work is done.
		Cursor smsCursor = CSDataProvider.getSmsCursorGroupedByDestinationnumber();
		if(smsCursor.getCount() > 0) {
			removeallcallog.setVisibility(View.VISIBLE);
		}else{
			removeallcallog.setVisibility(View.GONE);
		}
		smsCursor.close();

		
		try {
			MainActivityReceiverObj = new MainActivityReceiver();
			IntentFilter networkerror = new IntentFilter(CSEvents.CSCLIENT_NETWORKERROR);
			IntentFilter isappcontact = new IntentFilter(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE);
			IntentFilter actionimagesdbupdatedfilter = new IntentFilter(CSEvents.CSCLIENT_IMAGESDBUPDATED);
			IntentFilter actioncontactsupdatedfilter = new IntentFilter(CSEvents.CSCONTACTS_CONTACTSUPDATED);
			IntentFilter actionsmsupdatedfilter = new IntentFilter(CSEvents.CSSMS_SMSUPDATED);
			IntentFilter actionsmsreceived = new IntentFilter(CSExplicitEvents.CSSmsReceiver);
			IntentFilter CSCLIENT_USERPROFILECHANGED = new IntentFilter(CSEvents.CSCLIENT_USERPROFILECHANGED);
			
			// Seven filters are registered on one receiver, one for each action that the
			// receiver's onReceive compares against.
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).registerReceiver(MainActivityReceiverObj, networkerror);
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).registerReceiver(MainActivityReceiverObj, isappcontact);
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).registerReceiver(MainActivityReceiverObj, actionimagesdbupdatedfilter);
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).registerReceiver(MainActivityReceiverObj, actioncontactsupdatedfilter);
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).registerReceiver(MainActivityReceiverObj, actionsmsupdatedfilter);
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).registerReceiver(MainActivityReceiverObj, actionsmsreceived);
			LocalBroadcastManager.getInstance(HomeScreenActivity.context).registerReceiver(MainActivityReceiverObj, CSCLIENT_USERPROFILECHANGED);
			
				// On Android 14 and later, for apps targeting that level, a receiver registered
				// from code must state whether it is exported. RECEIVER_EXPORTED lets this action
				// be delivered from outside the app.
				if (android.os.Build.VERSION.SDK_INT >= 34 && requireContext().getApplicationInfo().targetSdkVersion >= 34) {
					mActivity.registerReceiver(MainActivityReceiverObj, actionsmsreceived, Context.RECEIVER_EXPORTED);
				} else {
					// The SMS-received action is also registered with the activity, so it arrives
					// both as a local broadcast and as a context broadcast.
					mActivity.registerReceiver(MainActivityReceiverObj, actionsmsreceived);
				}
			
			if(!editText.getText().toString().equals("")){
				Cursor cursor = CSDataProvider.getSearchInAllSmssCursorGroupedbyNumber(editText.getText().toString());
				appContactsAdapter = new FirstCallSmsAdapter(mActivity, cursor);
				setAdapter(appContactsAdapter);
			}else{

				Cursor cursor = CSDataProvider.getSmsCursorGroupedByDestinationnumber();
				appContactsAdapter = new FirstCallSmsAdapter(mActivity, cursor);
				setAdapter(appContactsAdapter);
			}
			updateUI("updatenologtext");
			hideKeyBoard();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Hides the keyboard, drops focus and empties the search box. The setText call triggers
	 * onTextChanged, which reloads the list.
	 */
	private void hideKeyBoard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
		editText.clearFocus();
		editText.setText("");
	}

	/**
	 * Gives the adapter a fresh cursor for the current search text, then runs the same query a
	 * second time only to count rows. Zero rows shows the empty message and hides the delete-all
	 * icon. If no adapter has been built yet, the swap throws and the exception is only logged.
	 */
	public static void refreshView(){

		try {

			if(!editText.getText().toString().equals("")){
				// This cursor is handed to the adapter and is not closed here, unlike the counting
				// cursor below.
				appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getSearchInAllSmssCursorGroupedbyNumber(editText.getText().toString()));
			}else{
				appContactsAdapter.swapCursorAndNotifyDataSetChanged(CSDataProvider.getSmsCursorGroupedByDestinationnumber());
			}

			Cursor cursor;
			if(!editText.getText().toString().equals("")){
				cursor = CSDataProvider.getSearchInAllSmssCursorGroupedbyNumber(editText.getText().toString());
			}else{
				cursor = CSDataProvider.getSmsCursorGroupedByDestinationnumber();
			}

			if(cursor.getCount() <= 0) {
				mytextview.setVisibility(TextView.VISIBLE);
				removeallcallog.setVisibility(View.GONE);
			}else{
				// INVISIBLE rather than GONE, so the empty message keeps its space in the layout.
				mytextview.setVisibility(TextView.INVISIBLE);
				removeallcallog.setVisibility(View.VISIBLE);
			}
			cursor.close();

		} catch (Exception e) {
			Utils.logStacktrace(e);
		}
		
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof Activity) {
			// Assigns the static field through this, so the last fragment to attach sets the
			// activity used by all the static methods.
			this.mActivity = (FragmentActivity) context;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		GlobalVariables.LOG.info("onViewCreated:"); 

		editText = (EditText)view.findViewById(R.id.editText);
		mytextview = (TextView)view.findViewById(R.id.textview);
		newchat = (ImageView)view.findViewById(R.id.newchat);
		smssettings = (FloatingActionButton) view.findViewById(R.id.smssettings);
		mSearchCancelImg = (ImageView) view.findViewById(R.id.chat_search_cancel_img);
		rv = (RecyclerView)view.findViewById(R.id.chat_layout);

		removeallcallog = (ImageView)view.findViewById(R.id.removeallcallog);

		try {

			// Opens the new-SMS screen with an empty sender, as a one-to-one chat, through the
			// home screen's context.
			newchat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(HomeScreenActivity.context, NewSMSActivity.class);
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("Sender", "");
					i.putExtra("IS_GROUP", false);
					i.putExtra("uiaction", Constants.UIACTION_NEWSMS);
					HomeScreenActivity.context.startActivity(i);
				}
			});
			removeallcallog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Counts again on each tap, so the confirmation only appears when at least one
					// conversation exists.
					Cursor cursor =CSDataProvider.getSmsCursorGroupedByDestinationnumber();
					if(cursor.getCount() > 0) {
						showAlert(getString(R.string.call_logs_all_message));
					}
					cursor.close();
				}
			});
			smssettings.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					takeinput();
				}
			});

			// Clearing the text runs onTextChanged, which hides this icon and reloads the full
			// list.
			mSearchCancelImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View activityResumeCreate) {

					if (editText != null && editText.getText().toString().length() > 0) {
						editText.setText("");
					}

				}
			});

			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					GlobalVariables.LOG.info("Yes on touch up:" + editText.getText().toString());
					if (s.length() > 0) {
						mSearchCancelImg.setVisibility(View.VISIBLE);
					} else {
						mSearchCancelImg.setVisibility(View.GONE);
					}

					refreshView();

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
				}

			});

		} catch (Exception e) {
		}

	}
	/**
	 * Sets up the RecyclerView with the given adapter
	 * */
	private void setAdapter(FirstCallSmsAdapter appContactsAdapter)
	{
		try
		{
			LinearLayoutManager linearLayoutManager = new LinearLayoutManager(HomeScreenActivity.context);
			DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(HomeScreenActivity.context,
					DividerItemDecoration.VERTICAL);
			dividerItemDecoration.setDrawable(ContextCompat.getDrawable(HomeScreenActivity.context, R.drawable.custom_divider));
			// Added only if there are no decorations yet, so repeated resumes do not stack several
			// dividers.
			if (rv.getItemDecorationCount() == 0) {
				rv.addItemDecoration(dividerItemDecoration);
			}
			// Turns off nested scrolling, so the list does not pass its scroll events to an
			// enclosing scrolling parent.
			rv.setNestedScrollingEnabled(false);
			rv.setLayoutManager(linearLayoutManager);
			rv.setItemAnimator(new DefaultItemAnimator());
			rv.setAdapter(appContactsAdapter);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		

	}

	/**
	 * Takes one of three paths. A network error does nothing. "updatenologtext" only sets the
	 * empty message and the delete-all icon from the current query's count. Contact, profile,
	 * image and SMS events reload the list and then run that count step again. Any other action is
	 * ignored, and all exceptions are swallowed.
	 */
	public void updateUI(String action) {
		try {

			if (action.equals(CSEvents.CSCLIENT_NETWORKERROR)) {
				// network errors need no UI update here
			}else if (action.equals("updatenologtext")) {

				GlobalVariables.LOG.info("updatenologtext");

				Cursor cursor;
				// Uses the same query choice as refreshView, so the count matches the rows shown.
				if(!editText.getText().toString().equals("")){
					cursor = CSDataProvider.getSearchInAllSmssCursorGroupedbyNumber(editText.getText().toString());
				}else{
					cursor = CSDataProvider.getSmsCursorGroupedByDestinationnumber();
				}

				if(cursor.getCount() <= 0) {
					mytextview.setVisibility(TextView.VISIBLE);
					removeallcallog.setVisibility(View.GONE);
				}else{
					mytextview.setVisibility(TextView.INVISIBLE);
					removeallcallog.setVisibility(View.VISIBLE);
				}
				cursor.close();

			}else if (action.equals(CSEvents.CSCONTACTS_ISAPPCONTACT_RESPONSE) || action.equals(CSEvents.CSCONTACTS_CONTACTSUPDATED) ||
					action.equals(CSEvents.CSSMS_SMSUPDATED) || action.equals(CSEvents.CSCLIENT_USERPROFILECHANGED)
					|| action.equals(CSEvents.CSCLIENT_IMAGESDBUPDATED) || action.equals(CSEvents.CSSMS_SMSDELETED)) {
				GlobalVariables.LOG.info("isAppContactRessuccess or imagesdbupdated or contactsupdated");
				refreshView();
				updateUI("updatenologtext");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Shows a custom confirmation that the user cannot cancel by touching outside it. Only the
	 * delete-all message gets the delete-all text and action; for any other message, OK just
	 * closes the dialog.
	 */
	public void showAlert(String message) {
		try {
			PopupCloseDialog = new Dialog(getActivity());
			PopupCloseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			PopupCloseDialog.setContentView(R.layout.alertdialog_close);
			PopupCloseDialog.setCancelable(false);
			// A colour value of 0 is fully transparent, so only the dialog layout's own background
			// is drawn.
			PopupCloseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			TextView tv_title =  PopupCloseDialog.findViewById(R.id.tv_alert_title);
			TextView tv_message =  PopupCloseDialog.findViewById(R.id.tv_alert_message);
			tv_title.setText(getString(R.string.call_logs_confirmation_message));
			if(message!=null && message.equalsIgnoreCase(getString(R.string.call_logs_all_message))){
				tv_message.setText(getString(R.string.call_logs_delete_all_message));
			}
			Typeface title = Utils.getTypefaceBold(getActivity());
			Typeface medium = Utils.getTypefaceRegular(getActivity());
			tv_title.setTypeface(title);
			tv_message.setTypeface(medium);
			final Button ok_Button = (Button)PopupCloseDialog.findViewById(R.id.btn_alert_ok);
			final Button cancil_Button = (Button)PopupCloseDialog.findViewById(R.id.btn_alert_cancel);
			ok_Button.setTypeface(medium);
			cancil_Button.setTypeface(medium);
			ok_Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deletes conversation by conversation and reloads after each one. With three
					// destination numbers, this makes three delete calls, three list refreshes and
					// three badge updates before the cursor is closed.
					if(message!=null && message.equalsIgnoreCase(getString(R.string.call_logs_all_message))){
						Cursor cursor =CSDataProvider.getSmsCursorGroupedByDestinationnumber();
						System.out.println("cursor.getCount()"+cursor.getCount());
						while(cursor.moveToNext()){
							String  destinationnumber = cursor.getString(cursor.getColumnIndexOrThrow("sms_destination_number"));
							new CSChat().deleteSMSMessagebyfilter("sms_destination_number", destinationnumber);
							refreshView();
							HomeScreenActivity.updateSmsBadgeCount();
						}
						cursor.close();
					}
					PopupCloseDialog.dismiss();
					// Cleared so that the static field does not keep a reference to a dismissed
					// dialog.
					PopupCloseDialog = null;
				}
			});

			cancil_Button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					PopupCloseDialog.dismiss();
					PopupCloseDialog = null;
				}
			});

			if(PopupCloseDialog!=null)
				PopupCloseDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	/**
	 * Asks for a DID number, filled in with the value stored under "didnumber". OK saves the text
	 * exactly as entered, empty included. There is no cancel button, so closing the dialog any
	 * other way keeps the stored value.
	 */
	public void takeinput(){
		try{
			final PreferenceProvider emp = new PreferenceProvider(mActivity);
			String recsnum = emp.getPrefString("didnumber");
			AlertDialog.Builder alert = new AlertDialog.Builder(mActivity);

			alert.setTitle("DID Number");
			alert.setMessage("Please enter DID Number");

			// Set an EditText view to get user input
			final EditText input = new EditText(mActivity);
			// FILL_PARENT is the older name for MATCH_PARENT, so the input box fills the dialog's
			// width.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			input.setLayoutParams(lp);
			alert.setView(input);
			input.setText(recsnum);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String value = input.getText().toString();
					emp.setPrefString("didnumber", value);
				}
			});
			alert.show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
