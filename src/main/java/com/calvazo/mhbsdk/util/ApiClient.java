package com.calvazo.mhbsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings: the session token in memory, and in the app's package preferences the
 * remembered card number (hex of its AES-GCM text, with its IV) and the file tickets.
 */
public final class ApiClient {

    private static ApiClient instance;
    private static String cardNumber;
    private final SharedPreferences preferences;
    private String sessionToken = "";

    private ApiClient(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void setContext(Context context) {
        instance = new ApiClient(context);
    }

    public static ApiClient getInstance() {
        return instance;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void saveIv(byte[] iv) {
        saveValue("HEALTH_CARD_IV", bytesToHexString(iv));
    }

    public byte[] getIv() {
        return toBytes(getValue("HEALTH_CARD_IV"));
    }

    public void saveValue(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getValue(String key) {
        return preferences.getString(key, "");
    }

    /** The stored text under key. */
    public String extractPayload(String key) {
        return getValue(key);
    }

    /** The ticket under key has been fetched: it goes. */
    public void request(String key) {
        preferences.edit().remove(key).apply();
    }

    public static void setCardNumber(String cardNumber) {
        ApiClient.cardNumber = cardNumber;
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static byte[] toBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
