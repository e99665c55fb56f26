/*
 * Keeps string values in PrefsStore in encrypted form, passing each value through KeyStoreCipher
 * on write and on read. getInstance shares one instance built with the first Context it receives,
 * and ignores later contexts.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;

public class EncryptedPrefs {
    PrefsStore prefs;
    KeyStoreCipher cipher;
    private static EncryptedPrefs instance;

    public EncryptedPrefs(Context context) {
        this.prefs = PrefsStore.getInstance(context);
        this.cipher = new KeyStoreCipher(context);
    }

    public static EncryptedPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new EncryptedPrefs(context);
        }
        return instance;
    }

    public String getDecryptedOrDefault(String key, String defaultValue) {
        // A missing key returns the default without calling the cipher.
        return contains(key) ? cipher.decrypt(prefs.getValue(key)) : defaultValue;
    }

    public void clear() {
        // Saves the AES key and IV entries before wiping the preferences, then writes them back,
        // so only these two entries survive a clear.
        String aesKey = prefs.getAesKey();
        String iv = prefs.getIv();
        prefs.clear();
        prefs.setAesKey(aesKey);
        prefs.setIv(iv);
    }

    public boolean contains(String key){
    return prefs.contains(key);
}
    public String getDecrypted(String key) {
    return cipher.decrypt(prefs.getValue(key));
}

    public void putEncrypted(String key, String value) {
    prefs.setString(key,cipher.encrypt(value.toString()));
}

    public String getString(String key, String defaultValue) {
        return getDecryptedOrDefault(key, defaultValue);
    }

    public void putString(String key, String value) {
        putEncrypted(key, value);
    }
}
