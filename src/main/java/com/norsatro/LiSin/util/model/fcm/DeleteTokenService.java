/*
 * Blanks the stored registration id and deletes the Firebase instance id on the IntentService
 * worker thread, one queued intent at a time. The id lives in the default SharedPreferences, not
 * in the App file that PrefsStore uses.
 */
package com.norsatro.LiSin.util.model.fcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class DeleteTokenService extends IntentService {
    public static final String TAG = DeleteTokenService.class.getSimpleName();

    public DeleteTokenService() {
        super(TAG);
    }

    private String getRegistrationId() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString("registration_id", null);
    }

    private void setRegistrationId(String registrationId) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this).edit();
        edit.putString("registration_id", registrationId);
        edit.apply();
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        try {
            getRegistrationId();
            setRegistrationId("");
            getRegistrationId();
            // deleteInstanceId blocks while it contacts Firebase, which the worker thread allows;
            // an IOException is only printed, and the local id stays blank.
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
