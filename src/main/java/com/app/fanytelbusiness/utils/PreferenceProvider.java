/*
 * Wraps the app's private MyPrefs SharedPreferences with typed getters and setters, and stores the
 * list of DID numbers as Gson JSON. Each setter opens a new editor in the shared edit field. The
 * simple setters commit synchronously, while the phone-number methods apply asynchronously. The
 * country lookups read that JSON list back and scan it for an exact number match.
 */
package com.app.fanytelbusiness.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.app.fanytelbusiness.did.models.DIDNumbers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PreferenceProvider {
	SharedPreferences Pref;
	SharedPreferences.Editor edit;
	/**
	 * These static flags exist only in memory for the process. They are not written to the
	 * preferences and are false again after a restart.
	 */
	public static boolean isdndactive;
	public static boolean getcitis;
	public static boolean isPurchase;
	public static boolean isPurchaseDND;
	public static boolean isPurchasednumberDeleted,isPurchasednumberDeletedHome;
	public static boolean isNumberTransfered;

	/**
	 * Public key names meant to be passed as the key argument to the generic getters and setters.
	 */
	public static final String IN_CALL_MY_DID_NUMBER_ = "inCallMyDIDNumber";
	public static final String IN_CALL_CALLER_ID = "IN_CALL_CALLER_ID";
	public static final String IN_CALL_NUMBER = "inCallNumber";
	public static final String IS_CALL_RUNNING = "CallRunning";
	public static final String IS_PASSWORD_UPDATED="isPassWordUpdated";
	public static final String USER_REGISTRED_COUNTRY_CODE="userRegistredCountry";
	public static final String RUNNING_CALL_TYPE = "callType";
	public static final String SAVED_AUDIO_MODE = "savedAudioMode";
	public static final String DONT_SHOW_DEFAULT_APP_SETTINGS = "dont_show_defauilt_app_settings";
	public static final String NEED_TO_SHOW_CALL_END_REASON = "needToShowCallEndReason";
	public static final String IS_FILE_SHARE_AVAILABLE = "is_file_share_available";
	public static final String LAST_DIAL_NUMBER = "lastDialNumber";
	public static final String DONT_SHOW_LOCK_SCREEN_NOTIFICATION_MIUI="dont_show_lock_screen_notification_miui";
	/**
	 * Private key, used only by the phone-number methods below.
	 */
	private static final String KEY_PHONE_NUMBERS = "PhoneNumbers";
	public static final String IS_RETURNING_FROM_CALL = "isReturningFromCall";
	private Gson gson;


	public void clearPhoneNumbers() {
		edit = Pref.edit();
		edit.remove(KEY_PHONE_NUMBERS);
		edit.apply();
	}

	@SuppressLint("CommitPrefEdits")
	public PreferenceProvider(Context context) {
		Pref = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		this.gson = new Gson();

	}
	/**
	 * A linear scan in which the first entry whose number equals the argument exactly wins. It
	 * returns 0 both when the list was never saved and when no entry matches, so the two cases
	 * cannot be told apart.
	 */
	public int getCountryCodeForPhoneNumber(String phoneNumber) {
		List<DIDNumbers> phoneNumberList = getPhoneNumbers();
		if (phoneNumberList != null) {
			for (DIDNumbers didNumber : phoneNumberList) {
				if (didNumber.getNumber().equals(phoneNumber)) {
					return didNumber.getCountrycode(); // Return the country code
				}
			}
		}
		return 0; // Return 0 if phone number is not found
	}

	/**
	 * The same scan as getCountryCodeForPhoneNumber, but it returns null instead of 0 when nothing
	 * matches.
	 */
	public String getCountryForPhoneNumber(String phoneNumber) {
		List<DIDNumbers> phoneNumberList = getPhoneNumbers();
		if (phoneNumberList != null) {
			for (DIDNumbers didNumber : phoneNumberList) {
				if (didNumber.getNumber().equals(phoneNumber)) {
					return didNumber.getCountry(); // Return the country
				}
			}
		}
		return null; // Return null if phone number is not found
	}

	public void savePhoneNumber(List<DIDNumbers> phoneNumberList) {
		// The whole list is serialized and replaces the previous one.
		String jsonString = gson.toJson(phoneNumberList);
		edit = Pref.edit();
		edit.putString(KEY_PHONE_NUMBERS, jsonString);
		edit.apply();
	}

	public List<DIDNumbers> getPhoneNumbers() {
		String jsonString = Pref.getString(KEY_PHONE_NUMBERS, null);
		// Returns null, not an empty list, when nothing has been saved, so callers must check for
		// null.
		if (jsonString == null) {
			return null;
		}
		// TypeToken keeps the generic element type so Gson builds DIDNumbers objects rather than
		// maps.
		Type type = new TypeToken<List<DIDNumbers>>() {}.getType();
		return gson.fromJson(jsonString, type);
	}
	public void setPreffloat(String key, float values) {
		edit = Pref.edit();
		edit.putFloat(key, values);
		// commit blocks until the value is written, unlike the apply used by the phone-number
		// methods.
		edit.commit();
	}

	public float getPrefFloat(String key) {
		return Pref.getFloat(key, 0);
	}

	public void setPrefint(String key, int values) {
		edit = Pref.edit();
		edit.putInt(key, values);
		edit.commit();
	}

	public int getPrefInt(String key, int defValue) {
		return  Pref.getInt(key, defValue);
	}

	public boolean getPrefBoolean(String key) {
		return Pref.getBoolean(key, false);
	}

	public void setPrefboolean(String key, boolean values) {
		edit = Pref.edit();
		edit.putBoolean(key, values);
		edit.commit();
	}

	public void setPrefString(String key, String values) {
		edit = Pref.edit();
		edit.putString(key, values);
		edit.commit();
	}

	public String getPrefString(String key) {
		// Returns an empty string, not null, when the key is absent.
		return Pref.getString(key, "");
	}

	/**
	 * This overload defaults to 0; use the two-argument form when 0 is a meaningful value.
	 */
	public int getPrefInt(String key) {
		return Pref.getInt(key, 0);
	}

}
