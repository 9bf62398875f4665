/*
 * Gives the app one entry point to the SDK. Most methods either store a setting, read or update
 * rows through LiveDataStore, or forward a request through one of two objects owned by each
 * instance: a ConnectClient that initializes the SDK and updates the profile image, and a
 * ChatRequestSender that sends server requests such as activation, login, blocking and contact
 * sync. State is shared through static AppState fields (brandPin, region, disconnected, myNumber)
 * and the settings table, which is why several methods reload the brand pin from storage before
 * sending. Contact changes send a local CSCONTACTS_CONTACTSUPDATED broadcast, and contact syncs
 * and SDK initialization run on new threads. Most methods catch every exception and return false,
 * null or nothing instead of throwing.
 */
package com.ca.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.ProfileTransferQueue;
import app.cache.SocketConnection;
import app.channel.ChatRequestSender;
import app.channel.ConnectClient;
import app.chat.LiveDataStore;
import app.push.InstanceIdHandler;
import app.push.PushMessageHandler;
import app.state.AppState;
import app.state.CallMediaUtils;

import com.ca.Utils.CSConstants;
import com.ca.Utils.CSEvents;
import com.ca.Utils.CSExplicitEvents;
import com.ca.dao.CSAppDetails;
import com.ca.dao.CSContact;
import com.ca.dao.CSExplicitEventReceivers;
import com.calbelia.services.CACommonService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.io.File;
import java.util.ArrayList;

public class CSClient {
	/**
	 * Created per instance and used by initialize, deleteProfilePhoto and setProfile; contact
	 * syncs go through the separate static AppState.connectClient instead.
	 */
	private ConnectClient IAmLiveCoreObj = new ConnectClient();
	/**
	 * Sender for every request-style call in this class; each CSClient owns its own.
	 */
	private ChatRequestSender IAmLiveCoreSendObj = new ChatRequestSender();

	/**
	 * Reads the stored flag first and then checks AppState.disconnected: while disconnected it
	 * returns false and also writes "0" to the stored flag, so the flag stays "0" after a
	 * reconnect until other code sets it again.
	 */
	public static boolean getLoginstatus(){
		boolean retValue = LiveDataStore.readFirstRowField("setings_loginstatus").equals("1");
		if(AppState.disconnected == true)
		{
			LiveDataStore.updateSetting("setings_loginstatus", "0");
			return false;
		}
		return retValue;
	}

	/**
	 * The network counts as up exactly when AppState.disconnected is false.
	 */
	private boolean getNetworkstatus(){
		try {
			return !AppState.disconnected;
		}catch (Exception ex)
		{
		}
		return false;
	}
	/**
	 * Returns a hard-coded string rather than one read from storage.
	 */
	public static String getVersion(){
		return "1.4.3.4";
	}
	/**
	 * Reloads the brand pin from settings into AppState.brandPin before sending, so the activation
	 * carries the currently stored pin; any exception gives false.
	 */
	public boolean activate(String countrycode, String otp){
		try {
			AppState.brandPin = LiveDataStore.readFirstRowField("setings_brandpin");
			return IAmLiveCoreSendObj.sendActivation(countrycode, otp, AppState.brandPin);
		}catch (Exception ex)
		{

		}
		return false;
	}
	/**
	 * Inserts each contact whose number is not already stored and is not the user's own number. If
	 * logged in, it then sends only the newly inserted numbers to the server. Returns false when
	 * an exception escapes; contacts inserted before that point stay in storage.
	 */
	public boolean addContacts(ArrayList<CSContact> contacts){
		try {
			String myNumber = LiveDataStore.readFirstRowField("setings_phoneNumber");
			Cursor cursor;
			ContentValues initialValues;
			ArrayList<String> contactsarray = new ArrayList<String>();
			int contactType = 2;
			// Login state is read once, so it decides isacinquired and whether anything is sent
			// for the whole call.
			boolean flag = getLoginstatus();
			int setings_statusprivacy = LiveDataStore.getIntColumn2("setings_statusprivacy");
			for (CSContact contact : contacts) {
				String mobile           = contact.getContact();
				String name             = contact.getName();
				contactType				= contact.getContactType();
				String nativeContactType= contact.getLabel();
				int showContactvar      = contact.getIsAppContact();
				String contactID        = contact.getUniqueIdentifier();
				String sipusername      = contact.getSipusername();
				boolean isfavorite      = contact.getIsfavourite();

				int isfavoriteint      = isfavorite ? 1 : 0;
				// The duplicate check is by number: a number already present is skipped entirely,
				// so its stored name and flags are not updated.
				cursor = LiveDataStore.queryContactByNumber(mobile);
				if (cursor.getCount() <= 0 && !myNumber.equals(mobile)) {
					initialValues = new ContentValues();
					initialValues.put("contact_id", contactID);
					initialValues.put("contact_name", name);
					initialValues.put("contact_number", mobile);
					initialValues.put("isAppContact", showContactvar);
					initialValues.put("rawnumber", mobile);
					initialValues.put("isdirectcontact", 1);
					initialValues.put("contacttype", contactType);
					initialValues.put("contactsusername", "");
					initialValues.put("contactstatus", "");
					initialValues.put("contactspicid", "");
					initialValues.put("contactsuserid", "");
					initialValues.put("contactsimagefilepath", "");
					initialValues.put("contactsthumbpath", "");
					initialValues.put("contact_isfavorite", isfavoriteint);
					initialValues.put("contact_sipusername", sipusername);
					initialValues.put("contact_ispinned", 0);
					initialValues.put("contact_customsortorder", name);
					initialValues.put("contact_customsortorderupdatetime", 0);
					initialValues.put("contactnativetype", nativeContactType);
					// A status-privacy setting of 0 or 1 marks the new contact as a status
					// contact; any higher value gives 0.
					initialValues.put("contact_isstatus_contact", (setings_statusprivacy <= 1) ? 1 : 0);
					initialValues.put("contact_previous_status_selected_list", 0);
					initialValues.put("contact_previous_status_except_list", 0);
					// Holds 1 exactly when the number will be sent to the server below, because
					// both depend on the same flag.
					if (flag) {
						initialValues.put("isacinquired", 1);
					} else {
						initialValues.put("isacinquired", 0);
					}
					// Only newly inserted numbers are queued for the server.
					contactsarray.add(mobile);
					LiveDataStore.insertContact(initialValues);
					// Only contacts flagged as app contacts also get a row in the contact/group
					// list.
					if(showContactvar == 1 ) {
						LiveDataStore.insertContactGroup(contactID, name, mobile, "", "Contact");
					}
					// The broadcast goes out once for each inserted contact, not once per call.
					Intent intent =  new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
					LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
				}
				// Closed on both paths, whether or not the contact was inserted.
				cursor.close();
			}
			if (flag) {
				ArrayList<String> contactsListForAddNumber = new ArrayList<String>();
				int counter = 0;
				for (String num : contactsarray) {
					contactsListForAddNumber.add(num);
					counter++;
					if (counter == 100) {
						//Numbers are sent in batches of at most 100 per request
						IAmLiveCoreSendObj.sendAddNumber(contactsListForAddNumber, contactType);
						IAmLiveCoreSendObj.checkAppContacts(contactsListForAddNumber);
						// Cleared after both calls so the next batch starts empty.
						contactsListForAddNumber.clear();
						counter = 0;
					}
				}
				// Sends what is left after the full batches, for example the last 50 of 250
				// numbers; skipped when the count was zero or an exact multiple of 100.
				if (contactsListForAddNumber.size() > 0) {
					IAmLiveCoreSendObj.sendAddNumber(contactsListForAddNumber, contactType);
					IAmLiveCoreSendObj.checkAppContacts(contactsListForAddNumber);
					contactsListForAddNumber.clear();
				}
				contactsarray.clear();
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	public boolean blockUser(String userphoneNumber){
		try {
			return IAmLiveCoreSendObj.blockNumber(userphoneNumber);
		}catch (Exception ex)
		{
		}
		return false;
	}
	/**
	 * Looks up the number by contact id and deletes the stored contact by that number. It then
	 * sends a delete to the server, or, when logged out, records pending action 1 for that number.
	 * Returns false only when no row matches the id.
	 */
	public boolean deleteContact(String contactID){
		try {
			String mobile = "";
			Cursor cursor = LiveDataStore.queryContactById(contactID);
			if (cursor.getCount() <= 0) {
				cursor.close();
				return false;
			}
			// Only the first matching row is used.
			cursor.moveToNext();
			mobile = cursor.getString(cursor.getColumnIndexOrThrow("contact_number"));
			LiveDataStore.deleteContact(mobile);
			if (getLoginstatus())
				IAmLiveCoreSendObj.deleteNumber(mobile);
			else
				LiveDataStore.insertPendingAction(mobile, 1);
			Intent intent =  new Intent(CSEvents.CSCONTACTS_CONTACTSUPDATED);
			LocalBroadcastManager.getInstance(CACommonService.context).sendBroadcast(intent);
			cursor.close();
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return true;
	}
	/**
	 * Takes the user name, status and picture id from the first self-profile row, clears the
	 * stored image paths and image bytes for that picture id, then sends a profile update with an
	 * empty image path, the fixed first name "contact" and an update flag of true.
	 */
	public void deleteProfilePhoto(){
		try {
		Cursor thisContact = CSDataProvider.getSelfProfileCursor();
		String mobilenumber = "";
		String userstatus = "";
		String accountcode = "";
		String userid = "";
		String status = "";
		String contactFirstName = "contact";
		if (thisContact.getCount() > 0) {
			// The loop breaks after the first row, so only that row is read.
			while (thisContact.moveToNext()) {
				mobilenumber = thisContact.getString(thisContact.getColumnIndexOrThrow("sUserName"));
				userstatus = thisContact.getString(thisContact.getColumnIndexOrThrow("sPresenceStatusMsg"));
				accountcode = thisContact.getString(thisContact.getColumnIndexOrThrow("sProfilePicId"));
				userid = thisContact.getString(thisContact.getColumnIndexOrThrow("sUserId"));
				break;
			}
		}
		thisContact.close();
		// Same clearing sequence that setProfile runs when it is given an empty file path.
		ProfileTransferQueue.log(accountcode);
		LiveDataStore.updateImageColumn(accountcode, "imagefilepath", "");
		LiveDataStore.updateImageColumn(accountcode, "imagefilethumbnailpath", "");
		LiveDataStore.updateImageBlob(accountcode, "imagedata", new byte[0]);
		IAmLiveCoreObj.updateProfileImage(mobilenumber, userstatus, "", contactFirstName, status, 0, true);
	}catch (Exception ex)
	{
		ex.printStackTrace();
	}
	}
	/**
	 * Stores 1 or 0; isGroupActivityinChatEnabled treats only 1 as enabled.
	 */
	public boolean enableGroupActivityinChat(boolean isEnabled){
		try {
			if (isEnabled) {
				LiveDataStore.updateSettingsColumn("setings_enable_grp_activity_in_chat", 1);
			} else {
				LiveDataStore.updateSettingsColumn("setings_enable_grp_activity_in_chat", 0);
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Maps the mode to native_contacts_auto_read: DISABLE stores 0, READANDSYNCWITHSERVER stores 1
	 * and READ stores 2. For every mode except DISABLE it also stores the region derived from the
	 * calling code i, resets setings_contactsread to "0" and may start a background sync.
	 */
	public boolean enableNativeContacts(CSConstants.NATIVECONTACTS nativecontacts,int i){
		try {
			Cursor cur = LiveDataStore.queryAllSettings();
			// When no settings row exists and the mode is READ, a default settings row is saved
			// first; other modes go straight to the column updates.
			if ((cur.getCount() <= 0) && (nativecontacts == CSConstants.NATIVECONTACTS.READ)) {
				LiveDataStore.saveAccountSettings(0, "", "", 0, "", "", "", "", "", "", "", "", "", "", 1, "", "", "", "", "0", "");
		}
			cur.close();
			if (nativecontacts == CSConstants.NATIVECONTACTS.DISABLE) {
				LiveDataStore.updateSettingsColumn("native_contacts_auto_read", 0);
			} else {
				if (nativecontacts == CSConstants.NATIVECONTACTS.READANDSYNCWITHSERVER) {
					LiveDataStore.updateSettingsColumn("native_contacts_auto_read", 1);
				} else if (nativecontacts == CSConstants.NATIVECONTACTS.READ) {
					LiveDataStore.updateSettingsColumn("native_contacts_auto_read", 2);
				}
				// The region comes from the country calling code through libphonenumber, for
				// example 44 gives "GB" and 1 gives "US".
				AppState.region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(i);
				LiveDataStore.updateSetting("setings_region", AppState.region);
				LiveDataStore.updateSetting("setings_contactsread", "0");
				// READ mode syncs even when logged out, while the other modes sync only when
				// logged in. The sync runs on a new thread, so this method returns true before it
				// finishes.
				if (getLoginstatus() || nativecontacts == CSConstants.NATIVECONTACTS.READ) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							AppState.connectClient.syncContacts();
						}
					}).start();
				}
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Stores 1 or 0; isNativeContactsValidationEnabled treats only 1 as enabled.
	 */
	public boolean enableNativeContactsValidation(boolean isvalidationEnabled){
		try {
			if (isvalidationEnabled) {
				LiveDataStore.updateSettingsColumn("setings_shouldvalidatenumber", 1);
			} else {
				LiveDataStore.updateSettingsColumn("setings_shouldvalidatenumber", 0);
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Unlike the other setters, this one returns true inside the try; an exception falls through
	 * to false.
	 */
	public boolean enablePublicReadOfProfileandChatFiles(boolean isenabled){
		try {
			if (isenabled) {
				LiveDataStore.updateSettingsColumn("setings_awschangepermission", 1);
			} else {
				LiveDataStore.updateSettingsColumn("setings_awschangepermission", 0);
			}
			return true;
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Stores 1 or 0; isUserActivityinChatEnabled treats only 1 as enabled.
	 */
	public boolean enableUserActivityinChat(boolean isEnabled){
		try {
			if (isEnabled) {
				LiveDataStore.updateSettingsColumn("setings_enable_user_activity_in_chat", 1);
			} else {
				LiveDataStore.updateSettingsColumn("setings_enable_user_activity_in_chat", 0);
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Stores 1 or 0; iscallLogActivityinChatEnabled treats only 1 as enabled.
	 */
	public boolean enablecallLogActivityinChat(boolean isEnabled){
		try {
			if (isEnabled) {
				LiveDataStore.updateSettingsColumn("setings_enable_calllog_activity_in_chat", 1);
			} else {
				LiveDataStore.updateSettingsColumn("setings_enable_calllog_activity_in_chat", 0);
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Only a stored 1 means ONPREMISE; 0 or any other value maps to AWS, which matches how
	 * setFTServerType writes the column.
	 */
	public CSConstants.FT_SERVER_TYPE getFTServerType(){
		int ftsServervAlue = LiveDataStore.getIntColumn2("setings_ft_server");
		if(ftsServervAlue == 1)
		{
			return CSConstants.FT_SERVER_TYPE.ONPREMISE;
		}
		return CSConstants.FT_SERVER_TYPE.AWS;
	}
	/**
	 * Formats the number through CallMediaUtils, then removes every character except digits and
	 * '+', so "+1 (650) 555-0100" becomes "+16505550100". Returns null when formatting gives null
	 * or throws.
	 */
	public String getInternationalFormatNumber(String countrycode,String userphonenumber){
		try {
			String internationalnumber = CallMediaUtils.formatNumberWithCountryCode(userphonenumber, countrycode);
			if (internationalnumber != null) {
				return internationalnumber.replaceAll("[^0-9+]", "");
			}
		}catch (Exception ex)
		{

		}
		return null;
	}
	/**
	 * True only for a stored 1, and setMuteAllNotifications writes that column only while logged
	 * in.
	 */
	public boolean getMuteAllNotifications(){
		try {
			int ftsServervAlue = LiveDataStore.getIntColumn2("setings_muteallpushnotifications");
			if (ftsServervAlue == 1) {
				return true;
			}
		}catch (Exception ex)
		{

		}
		return false;
	}
	/**
	 * Passes false as the second argument; getSelfProfile passes true together with
	 * AppState.myNumber.
	 */
	public boolean getProfile(String userid){
		try {
			return IAmLiveCoreSendObj.getProfile(userid,false);
		}catch (Exception ex)
		{
			ConnectClient.logException(ex);
		}
		return false;
	}

	/**
	 * Only a stored 1 gives true; 0, any other value or an exception all give false.
	 */
	public boolean getPublicReadOfProfileandChatFilesStatus(){
		try {
			int value = LiveDataStore.getIntColumn2("setings_awschangepermission");
			if (value == 1) {
				return true;
			}
			if (value == 0) {
				return false;
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * Creates the named file in the app's external files directory and runs "logcat -d -f", which
	 * dumps the current log buffer into that file and exits. Runtime.exec returns once the process
	 * has started, so the file may still be filling when this returns true.
	 */
	public boolean getRecentLogcat(String fileName){
		try{
		System.out.println("startLogCatCapture:" + fileName);
			File destination = new File(CACommonService.context.getExternalFilesDir(null), fileName);
			destination.createNewFile();
		String file = destination.getAbsolutePath();
		Runtime.getRuntime().exec(new String[] {"logcat", "-d", "-f", file});
		System.out.println("startLogCatCapture done");
		return true;
	}
	catch (Exception e){
		e.printStackTrace();
	}
		return false;
	}
	/**
	 * Builds the receivers object from the event class stored under each of the eight explicit
	 * events, the values registerExplicitEventReceivers saves; returns null on any exception.
	 */
	public CSExplicitEventReceivers getRegisteredExplicitEventReceivers(){
		try {
			return new CSExplicitEventReceivers(LiveDataStore.getEventClass(CSExplicitEvents.CSUserJoined),
					LiveDataStore.getEventClass(CSExplicitEvents.CSCallReceiver),
					LiveDataStore.getEventClass(CSExplicitEvents.CSChatReceiver),
					LiveDataStore.getEventClass(CSExplicitEvents.CSGroupNotificationReceiver),
					LiveDataStore.getEventClass(CSExplicitEvents.CSCallMissed),
					LiveDataStore.getEventClass(CSExplicitEvents.CSPromotionalMessage),
					LiveDataStore.getEventClass(CSExplicitEvents.CSLoginElseWhereNotification),
					LiveDataStore.getEventClass(CSExplicitEvents.CSSmsReceiver));

		}catch (Exception ex)
		{
			ConnectClient.logException(ex);
		}
		return null;
	}
	public boolean getSelfProfile(){
		try {
			return IAmLiveCoreSendObj.getProfile(AppState.myNumber,true);
		}catch (Exception ex)
		{
			ConnectClient.logException(ex);
		}
		return false;
	}
	/**
	 * Reads the shared AppState clock, not the system time directly.
	 */
	public long getTime(){
		return AppState.clock.now();
	}
	/**
	 * Starts initialization on a new thread and returns at once. That thread prepares a Looper
	 * before initSdk runs, and it reads AppState.brandPin at run time, so it uses whatever value
	 * earlier code loaded.
	 */
	public void initialize(final String server,final int port,final CSAppDetails csAppDetails){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				IAmLiveCoreObj.initSdk(server,  port, AppState.brandPin,csAppDetails);
			}
		}).start();
	}
	/**
	 * True only when the stored flag is 1.
	 */
	public boolean isGroupActivityinChatEnabled(){
		try {
			int value = LiveDataStore.getIntColumn2("setings_enable_grp_activity_in_chat");
			if (value == 1) {
				return true;
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	public boolean isNativeContactsValidationEnabled(){
		try {
			int value = LiveDataStore.getIntColumn2("setings_shouldvalidatenumber");
			if (value == 1) {
				return true;
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	public boolean isUserActivityinChatEnabled(){
		try {
			int value = LiveDataStore.getIntColumn2("setings_enable_user_activity_in_chat");
			if (value == 1) {
				return true;
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	public boolean iscallLogActivityinChatEnabled(){
		try {
			int value = LiveDataStore.getIntColumn2("setings_enable_calllog_activity_in_chat");
			if (value == 1) {
				return true;
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return false;
	}
	/**
	 * True only for mode 1, which is stored by READANDSYNCWITHSERVER or syncNativeContacts; READ's
	 * 2 and DISABLE's 0 both give false. There is no try here, so a storage exception reaches the
	 * caller.
	 */
	public boolean isnativeContactsCanbeRead(){
		if (LiveDataStore.getIntColumn2("native_contacts_auto_read") == 1) {
			return true;
		}
		return false;
	}
	/**
	 * Reloads the brand pin as activate and signUp do; note that the sender takes the password
	 * before the username.
	 */
	public boolean login(String username, String password){
		try {
			AppState.brandPin = LiveDataStore.readFirstRowField("setings_brandpin");
			return IAmLiveCoreSendObj.saveLoginSettings(password, username, AppState.brandPin);
		}catch (Exception ex)
		{
		}
		return false;
	}
	/**
	 * Creates a new handler for each call and passes the token on with the given context.
	 */
	public void processInstanceID(Context context,String ID){
		InstanceIdHandler idHandler = new InstanceIdHandler();
		idHandler.onTokenRefresh(context, ID);
	}
	public void processPushMessage(Context context, RemoteMessage remoteMessage){
		//Hands the received push message over to the push handler
		PushMessageHandler pushMessageHandler = new PushMessageHandler();
		pushMessageHandler.onMessageReceived(context,remoteMessage);
	}
	/**
	 * Forwards the voice-call choice to the sender; an exception gives false.
	 */
	public boolean reSendActivationCode(boolean isVoiceCall){
		try {
			return IAmLiveCoreSendObj.resendActivationCode(isVoiceCall);
		}catch (Exception ex)
		{

		}
		return false;
	}
	/**
	 * A null argument returns false without touching storage; otherwise each of the eight
	 * receivers is saved under its own event key.
	 */
	public boolean registerExplicitEventReceivers(CSExplicitEventReceivers cSExplicitEventReceivers){
		if(cSExplicitEventReceivers == null)
		{
			return false;
		}
		try {
			LiveDataStore.saveEvent(CSExplicitEvents.CSCallMissed, cSExplicitEventReceivers.getCSCallMissedReceiver());
			LiveDataStore.saveEvent(CSExplicitEvents.CSCallReceiver, cSExplicitEventReceivers.getCSCallReceiverReceiver());
			LiveDataStore.saveEvent(CSExplicitEvents.CSChatReceiver, cSExplicitEventReceivers.getCSChatReceiverReceiver());
			LiveDataStore.saveEvent(CSExplicitEvents.CSGroupNotificationReceiver, cSExplicitEventReceivers.getCSGroupNotificationReceiverReceiver());
			LiveDataStore.saveEvent(CSExplicitEvents.CSUserJoined, cSExplicitEventReceivers.getCSUserJoinedReceiver());
			LiveDataStore.saveEvent(CSExplicitEvents.CSPromotionalMessage, cSExplicitEventReceivers.getCSPromotionalMessage());
			LiveDataStore.saveEvent(CSExplicitEvents.CSLoginElseWhereNotification, cSExplicitEventReceivers.getCSLoginElseWhereNotification());
			LiveDataStore.saveEvent(CSExplicitEvents.CSSmsReceiver, cSExplicitEventReceivers.getCSSmsReceiver());
			AppState.logger.info("getCSSmsReceiver:"+cSExplicitEventReceivers.getCSSmsReceiver());
		}
		catch (Exception ex)
		{
			ConnectClient.logException(ex);
		}
		return true;
	}
	/**
	 * Turns the PSTN setting on even when logged out, but registers the SIP user only when logged
	 * in, using the stored phone number as the credential id, the stored random id as the password
	 * and a new id from ConnectClient.randomId(). Logged out, it returns false.
	 */
	public boolean registerForPSTNCalls(){
		String brandPin;
		try {
			LiveDataStore.updateSettingsColumn("setings_enable_pstn_calls", 1);
			if (CSDataProvider.getLoginstatus()) {
				long uniqueID = ConnectClient.randomId();
				String credId = LiveDataStore.readFirstRowField("setings_phoneNumber");
				String password = LiveDataStore.readFirstRowField("setings_randomid");
				brandPin = LiveDataStore.readFirstRowField("setings_brandpin");
				AppState.brandPin = brandPin;
				return IAmLiveCoreSendObj.registerSipUser(credId, password, "", "", brandPin, uniqueID);
			}
		}
		catch (Exception ex)
		{
			ConnectClient.logException(ex);
		}
		return false;
	}
	/**
	 * Delegates to resetAllTables with no exception handling.
	 */
	public boolean reset(){
		return LiveDataStore.resetAllTables();
	}
	/**
	 * Sets the pinned flag on the contact row and on contact/group rows whose contactorgroup_desc
	 * or congroupid equals id, so one id value can match either column.
	 */
	public boolean setContactOrGroupasPinned(String id,boolean isPinnned ){
		try {
			if(isPinnned) {
				LiveDataStore.updateContactIntField(id,"contact_ispinned", 1);
				LiveDataStore.updateContactGroupPinned("contactorgroup_desc",id, 1);
				LiveDataStore.updateContactGroupPinned("congroupid",id, 1);
			}
			else {
				LiveDataStore.updateContactIntField(id,"contact_ispinned", 0);
				LiveDataStore.updateContactGroupPinned("contactorgroup_desc",id, 0);
				LiveDataStore.updateContactGroupPinned("congroupid",id, 0);
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Unlike pinning, the favourite flag on contact/group rows is matched only through
	 * contactorgroup_desc.
	 */
	public boolean setContactasFavourite(String number,boolean isFavouite ){
		try {
			if(isFavouite)
			{
				LiveDataStore.updateContactIntField(number,"contact_isfavorite", 1);
				LiveDataStore.updateContactGroupFavorite("contactorgroup_desc",number, 1);

			}
			else {
				LiveDataStore.updateContactIntField(number,"contact_isfavorite", 0);
				LiveDataStore.updateContactGroupFavorite("contactorgroup_desc",number, 0);
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * ONPREMISE stores 1 and every other non-null type stores 0; null returns false without
	 * writing.
	 */
	public boolean setFTServerType(CSConstants.FT_SERVER_TYPE ftServerType){
		int type = 0;
		if (ftServerType == null)
		{
			return false;
		}
		try {
			if(ftServerType == CSConstants.FT_SERVER_TYPE.ONPREMISE)
			{
				type = 1;
			}
			LiveDataStore.updateSettingsColumn("setings_ft_server", type);
			AppState.logger.info("set ftstype:" + type);
			return true;
		}catch (Exception ex)
		{
			ConnectClient.logException(ex);
		}
		return false;
	}
	/**
	 * Acts only while logged in: it stores 1 or 0, then sends an E_ALL mute request that repeats
	 * the same value as its last argument. Logged out, nothing changes and the method returns
	 * false.
	 */
	public boolean setMuteAllNotifications(boolean mute){
		try {
			if (CSDataProvider.getLoginstatus()) {
				LiveDataStore.updateSettingsColumn("setings_muteallpushnotifications", mute ? 1 : 0);
				return IAmLiveCoreSendObj.setMuteOptions("", "", CSConstants.CSCLIENT_MUTE_ACTION.E_ALL, mute, 0L, false, mute ? 1: 0);
			}
		}catch (Exception ex)
		{

		}
		return false;
	}
	/**
	 * Logged out, it returns false without sending; the last argument is fixed at 0, unlike in
	 * setMuteAllNotifications.
	 */
	public boolean setMuteSettings(String muteTo, String groupId, CSConstants.CSCLIENT_MUTE_ACTION action, boolean enable, long date, boolean disablemutechat){
		try {
			if (CSDataProvider.getLoginstatus()) {
				return IAmLiveCoreSendObj.setMuteOptions(muteTo,groupId, action, enable, date,disablemutechat,0);
			}
		}catch (Exception ex)
		{

		}
		return false;
	}
	/**
	 * Null arguments become empty strings. An empty file path clears the stored image for the self
	 * profile's picture id. A path equal to the stored image path counts as unchanged, so the
	 * update goes out with an empty path and update set to false.
	 */
	public void setProfile(String username, String userstatus, String localfilepath){
		boolean update = true;
		if(username == null)
			username = "";
		if (userstatus == null)
			userstatus = "";
		if(localfilepath == null)
			localfilepath= "";
		try {
			Cursor thisContact = CSDataProvider.getSelfProfileCursor();
			String accountcode = "";
			if (thisContact.getCount() > 0) {
				while (thisContact.moveToNext()) {
					accountcode = thisContact.getString(thisContact.getColumnIndexOrThrow("sProfilePicId"));
					break;
				}
			}
			thisContact.close();
			if(localfilepath.equals("")) {
				//Image file has to be deleted
				ProfileTransferQueue.log(accountcode);
				LiveDataStore.updateImageColumn(accountcode, "imagefilepath", "");
				LiveDataStore.updateImageColumn(accountcode, "imagefilethumbnailpath", "");
				LiveDataStore.updateImageBlob(accountcode, "imagedata", new byte[0]);
			}
			else{
				String filepath = LiveDataStore.getImageFilePath(accountcode);
				if(localfilepath.equals(filepath)){
					//No change in image path.
					update = false;
					localfilepath = "";
				}
			}
		}catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Kept in a separate try so the profile update is still sent when the first block throws,
		// using the values as they stood at that point.
		try {
			IAmLiveCoreObj.updateProfileImage(username, userstatus, localfilepath, "contact", "", 0, update);
		}catch (Exception ex)
		{
		}
	}
	/**
	 * Clears AppState.signUpInProgress, reloads the brand pin, and sends with encryption off only
	 * when the pin equals "99999".
	 */
	public boolean signUp(String countrycode, String number, CSConstants.CSCLIENT_OTPTYPE sMS, String callerid){
		try {
			AppState.signUpInProgress = false;
			AppState.brandPin = LiveDataStore.readFirstRowField("setings_brandpin");
			boolean encrypt = AppState.brandPin.equals("99999") ? false : true;
			return IAmLiveCoreSendObj.signup(number, countrycode, AppState.brandPin, encrypt, sMS,callerid);
		}catch (Exception ex)
		{
		}
		return false;
	}
	/**
	 * Starts custom file logging.
	 * @param fileprefix prefix of the log file name
	 * @param folder folder under which the log files are stored
	 * @param useLargeBufferSizeAndBigDelay whether to use a larger buffer with a longer write delay
	 * @return true if logging started
	 */
	public boolean startFileLogging(String fileprefix,String folder,boolean useLargeBufferSizeAndBigDelay){
		return ConnectClient.startFileLogging(fileprefix,folder, useLargeBufferSizeAndBigDelay);
	}

	/**
	 * Starts writing logcat output to a file.
	 * @param fileName - Name of the file.
	 * @param useLargeBufferSizeAndBigDelay - whether to use a larger buffer with a longer write delay
	 * @return true on successful start, false no.
	 */
	public boolean startwritingLogcatToFile(String fileName, boolean useLargeBufferSizeAndBigDelay){
		return ConnectClient.startLogcat(fileName,useLargeBufferSizeAndBigDelay);
	}
	/**
	 * Stops the file logging.
	 * @return true on successful stop
	 */
	public boolean stopFileLogging(){
		return ConnectClient.stopFileLogging();
	}

	/**
	 * Counterpart of startwritingLogcatToFile; it returns whatever ConnectClient.destroyLogcat
	 * reports.
	 */
	public boolean stopwritingLogcatToFile(){
		return ConnectClient.destroyLogcat();
	}
	/**
	 * Stores the region, mode 1 and a contacts-read flag of "0" whether or not the user is logged
	 * in, then starts a sync thread only when logged in. Returns true exactly when that thread was
	 * started.
	 */
	public boolean syncNativeContacts(int countryCode){
		try {
			AppState.region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(countryCode);
			LiveDataStore.updateSetting("setings_region", AppState.region);
			LiveDataStore.updateSettingsColumn("native_contacts_auto_read", 1);
			LiveDataStore.updateSetting("setings_contactsread", "0");
			if (getLoginstatus()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						AppState.connectClient.syncContacts();
					}}).start();
				return true;
			}
		}
		catch (Exception ex)
		{

		}
		return false;
	}
	/**
	 * Forwards to the sender; an exception gives false.
	 */
	public boolean unBlockUser(String mobileNumber){
		try {
			return IAmLiveCoreSendObj.unblockNumber(mobileNumber);
		}catch (Exception ex)
		{
		}
		return false;
	}
	/**
	 * There is no try here, so any exception reaches the caller; otherwise it always returns true,
	 * and the two other fields are stored as empty strings.
	 */
	public boolean updateAppDetails(CSAppDetails cSAppDetails){
		LiveDataStore.updateAppDetails(cSAppDetails.getAppName(), "", cSAppDetails.getAppID(), "");
		return true;
	}
	/**
	 * A null new password returns false without calling the sender; the old password is passed
	 * through as given.
	 */
	public boolean updatePassword(String oldPasswd, String newPasswd){
		try {
			if (newPasswd != null) {
				return IAmLiveCoreSendObj.updatePassword(oldPasswd, newPasswd);
			}
		}catch (Exception ex)
		{
		}
		return false;
	}
	/**
	 * A null or empty address resets both the address and the port to the defaults, and a port of
	 * 0 on its own falls back to the default port; for example ("", 5060) stores the default
	 * server and default port. Once saved, the client is marked disconnected, listening stops and
	 * a reconnect begins.
	 */
	public boolean updateServerDetails(String ipaddres, int port){
		try {
			AppState.logger.info("update Server");
			if (ipaddres == null || ipaddres.equals("")) {
				ipaddres = AppState.defaultServer;
				port = AppState.defaultPort;
			}
			if (port == 0) {
				port = AppState.defaultPort;
			}
			LiveDataStore.updateSetting("setings_server", ipaddres);
			LiveDataStore.updateSetting("setings_serverport", String.valueOf(port));
			// Set before listening stops, so getLoginstatus and getNetworkstatus report offline
			// while the reconnect runs; getLoginstatus also writes "0" to the stored login flag
			// during that time.
			AppState.disconnected = true;
			new SocketConnection().stopListening();
			ConnectClient.reconnectOnStart();
			AppState.logger.info("Server updated");
			return true;
		}
		catch(Exception e){
		}
		return false;
	}
}
