/*
 * Static helper over the app's default SharedPreferences that stores every value as a string.
 * initialize must run before save, get, contains, removeKey or cleanUp, because they use the
 * preferences and editor it sets. Every write is committed synchronously.
 */
package com.solberix.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private static SharedPreferences preferences;
    private static Context context = null;
    private static Editor editor;

    public static Context getContext() {
        return context;
    }

    public static void initialize(Context context) {
        // Only the first non-null context is kept; later calls rebuild the preferences and editor
        // from that stored context.
        if (PreferenceHelper.context == null) {
            PreferenceHelper.context = context;
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(PreferenceHelper.context);
        editor = preferences.edit();
    }

    public static void save(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public static void save(String key, Integer value) {
        // A null Integer is passed to String.valueOf(Object), so the string "null" is stored.
        save(key, String.valueOf(value));
    }

    public static String get(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public static Boolean contains(String key) {
        return preferences.contains(key);
    }

    public static void removeKey(String key) {
        editor.remove(key);
        editor.commit();
    }

    /**
     * Removes a fixed list of keys one at a time, and each removal commits on its own.
     */
    public static void cleanUp() {
        removeKey("SDK_JSON_PHP_DATA");
        removeKey("SDK_CHATROOM_MEMBERS");
        removeKey("SDK_CHATROOM_LIST_HASH");
        removeKey("SDK_USER_LIST_HASH");
        removeKey("SDK_BUDDY_LIST_HASH");
        removeKey("SDK_LOGGED_IN");
        removeKey("SDK_COMETCHAT_FOLDER");
        removeKey("SDK_BASE_URL");
        removeKey("SDK_ACTIVE_BUDDY_ID");
        removeKey("SDK_ACTIVE_CHATROOM_ID");
        removeKey("SDK_BASE_DATA");
        removeKey("SDK_USERID");
        removeKey("SDK_FIRST_NAME");
        removeKey("SDK_LAST_NAME");
        removeKey("SDK_LAST_START_INDEX_PUBNUB");
    }
}
