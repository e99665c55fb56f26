package com.norsatro.LiSin.util.model;

import java.lang.reflect.Field;

/** Test helper: drops the app's static singletons, as a new process of the app starts without them. */
public final class AppProcess {
    public static void restart() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[] {PrefsStore.class, EncryptedPrefs.class, AesCipher.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
