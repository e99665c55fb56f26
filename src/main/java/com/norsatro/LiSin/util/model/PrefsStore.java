/*
 * Wraps the SharedPreferences file named App in one process-wide instance created with the first
 * Context passed. String writes each use a fresh editor and apply, while clear, addCount and
 * resetCount reuse the editor made at construction and commit synchronously. Missing strings read
 * as empty and missing ints read as 0.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
    private static PrefsStore instance;
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private PrefsStore(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("App", 0);
        this.prefs = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    private void putString2(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Absent keys give an empty string, not null, so callers need contains to tell a missing entry
     * from a stored empty one.
     */
    private String getOrEmpty(String key)  {
        return prefs.getString(key, "");
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    // Stores the current "NotifyCount" value plus the given amount under the given key
    public void addCount(String key,int notifyCount) {
        // Example: with NotifyCount at 3, addCount("NotifyCount", 1) stores 4.
        int current = getInt("NotifyCount");
        editor.putInt(key, current + notifyCount);
        editor.commit();
    }

    public void setString(String key, String value) {
        putString2(key, value);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public String getAesKey() {
        return getOrEmpty("PREF_KEY_AES");
    }
    public String getString(String key) {
        return prefs.getString(key,"");
    }
    public int getInt(String key) {
        return prefs.getInt(key,0);
    }

    public String getIv() {
        return getOrEmpty("PREF_KEY_IV");
    }

    public String getValue(String key) {
        return getOrEmpty(key);
    }

    public void setAesKey(String value) {
        putString2("PREF_KEY_AES", value);
    }

    public void setIv(String value) {
        putString2("PREF_KEY_IV", value);
    }

    public void resetCount(String key){
        editor.putInt(key, 0);
        editor.commit();
    }
}
