/*
 * Keeps a map from phone number to caller name as one Gson JSON string in the private
 * FanytelCallerPrefs preferences. Saving replaces the whole map, so callers update it by loading
 * the full map, changing it and saving it back.
 */
package com.app.fanytelbusiness.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class SharedPrefHelper {
  private static final String KEY_RECENT_CALLERS = "RecentCallersMap";
  private static final String PREF_NAME = "FanytelCallerPrefs";

  public static String getNameForNumber(Context context, String rawNumber) {
    // Lookup uses the exact raw string, so the same number in another format will not match. The
    // result is also null for null or empty input and for an unknown number.
    if (rawNumber == null || rawNumber.isEmpty()) return null;
    Map<String, String> callerMap = getRecentCallersMap(context);
    return callerMap.get(rawNumber);
  }

  public static void saveRecentCallersMap(Context context, Map<String, String> callerMap) {
    SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    String json = new Gson().toJson(callerMap);
    // apply writes to disk asynchronously, but a read straight afterwards already sees the new
    // value in memory.
    prefs.edit().putString(KEY_RECENT_CALLERS, json).apply();
  }

  /**
   * Never returns null: a null context, a missing or blank value, and JSON that fails to parse all
   * give an empty map.
   */
  public static Map<String, String> getRecentCallersMap(Context context) {
    Map<String, String> map = new HashMap<>();
    if (context == null) return map;

    try {
      SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
      String json = prefs.getString(KEY_RECENT_CALLERS, null);
      if (json == null || json.trim().isEmpty()) return map;

      Type type = new TypeToken<HashMap<String, String>>() {}.getType();
      Map<String, String> storedMap = new Gson().fromJson(json, type);

      return storedMap != null ? storedMap : map;
    } catch (Exception e) {
      return map;
    }
  }

  public static void logAllCallers(Context context) {
    Map<String, String> map = getRecentCallersMap(context);
    if (map.isEmpty()) return;

    for (Map.Entry<String, String> entry : map.entrySet()) {
      String number = entry.getKey();
      String name = entry.getValue();

    }
  }
}
