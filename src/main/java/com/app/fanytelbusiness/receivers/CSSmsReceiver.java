/*
 * Handles an incoming SMS broadcast on a new worker thread. It passes the intent on to in-app
 * listeners, then reads the unread messages for the sender's number. It posts a notification
 * listing the incoming texts, but only when the received SMS is incoming and that conversation
 * isn't open in chat.
 */
package com.app.fanytelbusiness.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.fanytelbusiness.activity.HomeScreenActivity;
import com.app.fanytelbusiness.utils.GlobalVariables;
import com.app.fanytelbusiness.utils.Utils;
import com.ca.wrapper.CSDataProvider;

import java.util.ArrayList;

public class CSSmsReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context,final Intent intent) {
		// Each broadcast starts its own thread, so the cursor query and notification work run off
		// the thread that delivered the broadcast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String message= "";
				Looper.prepare();
				try
				{
					// Only fills a missing context: replacing the home screen's own context would
					// leave the receivers registered on it unable to unregister.
					if (HomeScreenActivity.context == null) HomeScreenActivity.context=context.getApplicationContext();
					// Forwards the same intent locally before the notification work, so in-app
					// listeners still get it if a later step throws.
					LocalBroadcastManager.getInstance(HomeScreenActivity.context).sendBroadcast(intent);
					String smsId= intent.getStringExtra("smsid");
					String destinationNumber = intent.getStringExtra("destinationnumber");
					String destinationName = intent.getStringExtra("destinationname");
					//Incase if there is no destinationName ,Show the Number in notification
					if(destinationName.equals(""))
					{
						destinationName = destinationNumber;
					}
					ArrayList<String> arrayListMessages = new ArrayList<>();
					Cursor cursor = CSDataProvider.getSmsCursorFilteredByNumberAndUnreadMessages(destinationNumber);
					// Starts at 1 so no notification is posted unless the row whose sms_id matches
					// smsId has sms_issender 0. For example, a matching row with 0 sets the flag
					// to 0, and the check above then stops further updates.
					int receivedSmsIsSender = 1;
					while (cursor.moveToNext()) {
						int isSender = cursor.getInt(cursor.getColumnIndexOrThrow("sms_issender"));
							if(cursor.getString(cursor.getColumnIndexOrThrow("sms_id")).equals(smsId) && receivedSmsIsSender == 1){
								// remember the sender flag of the received sms
								receivedSmsIsSender = isSender;
							}
						// Only incoming rows are collected, and message ends up holding the last
						// incoming text.
						if (isSender == 0) {
							message = cursor.getString(cursor.getColumnIndexOrThrow("sms_message"));
							GlobalVariables.LOG.info("message:" +message);
							arrayListMessages.add(message);
							GlobalVariables.LOG.info("finalmessage:" + message);
						}
					}

					cursor.close();
					// Skips the notification while the chat screen for this number is open.
					if(!destinationNumber.equals(GlobalVariables.inchatactivitydestination) && (receivedSmsIsSender == 0))
					{
						Utils.notifyUserSMS(context,destinationNumber, arrayListMessages.toArray(new String[arrayListMessages.size()]),destinationName,message);
					}

				}
				catch (Exception e)
				{
					Utils.logStacktrace(e);
				}
			}
		}).start();
	}
}
