/*
 * Checks three things about stored settings. EncryptedPrefs keeps values in PrefsStore in a form
 * other than the plain text, and they read back after AppProcess.restart drops the singletons and
 * after clear(). AesCipher.getInstance follows a change of token. setUp installs the key store
 * provider and restarts, so no cipher or prefs object carries over between tests.
 */
package com.norsatro.LiSin.util.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import device.AndroidKeyStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptedPrefsTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        AndroidKeyStoreProvider.install();
        AppProcess.restart();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void settingSavedEncryptedIsReadBackAfterRestartAndAfterClear() throws Exception {
        EncryptedPrefs.getInstance(context).putString("regAutoSave", "Y");
        // The raw value in PrefsStore differs from "Y", so putString stores it encrypted.
        assertNotEquals("Y", PrefsStore.getInstance(context).getString("regAutoSave"));
        AppProcess.restart();
        // The rebuilt singletons must still decrypt what the dropped ones wrote.
        assertEquals("Y", EncryptedPrefs.getInstance(context).getDecryptedOrDefault("regAutoSave", "N"));

        EncryptedPrefs.getInstance(context).clear();
        // After clear the key is absent, so the default "N" comes back.
        assertEquals("N", EncryptedPrefs.getInstance(context).getString("regAutoSave", "N"));
        EncryptedPrefs.getInstance(context).putEncrypted("ServicToken", "token");
        AppProcess.restart();
        // Values written with putEncrypted likewise survive a restart.
        assertEquals("token", EncryptedPrefs.getInstance(context).getDecrypted("ServicToken"));
    }

    @Test
    public void aesCipherTakesTheNewTokenAfterATokenChange() throws Exception {
        String firstToken = "1234567890abcdef";
        String newToken = "fedcba0987654321";
        String sent = AesCipher.getInstance(firstToken).encrypt("reply");
        assertEquals("reply", AesCipher.getInstance(firstToken).decrypt(sent));

        String sentWithNewToken = AesCipher.getInstance(newToken).encrypt("reply");
        // getInstance with a new token must not keep the first token's cipher. The output differs,
        // and a separately built cipher for the new token decrypts it.
        assertNotEquals(sent, sentWithNewToken);
        assertEquals("reply", new AesCipher(newToken).decrypt(sentWithNewToken));
    }
}
