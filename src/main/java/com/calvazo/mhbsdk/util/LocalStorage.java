package com.calvazo.mhbsdk.util;

/** Keeps the file tickets, in the app's package preferences where the app looks for them. */
public final class LocalStorage {

    private static final LocalStorage instance = new LocalStorage();

    public static LocalStorage getInstance() {
        return instance;
    }

    public void save(String key, String value) {
        ApiClient.getInstance().saveValue(key, value);
    }
}
