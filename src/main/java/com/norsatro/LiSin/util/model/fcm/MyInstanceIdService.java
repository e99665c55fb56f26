/*
 * Reports a refreshed Firebase token to the server on a new thread, together with the app's
 * version name. When the server answers with a code other than "0", that code is stored encrypted
 * under serverTokenId through EncryptedPrefs.
 */
package com.norsatro.LiSin.util.model.fcm;

import com.norsatro.LiSin.CCallWebServices;
import com.norsatro.LiSin.R;
import com.norsatro.LiSin.dataclass.ServiceInfo;
import com.norsatro.LiSin.util.model.EncryptedPrefs;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIdService extends FirebaseInstanceIdService {
    public MyInstanceIdService() {
        CCallWebServices cCallWebServices = new CCallWebServices();
    }

    private void logVersion(final String token){
        // The report runs on its own thread so the callback returns at once; any exception ends
        // the thread with nothing stored.
        new Thread() {
            @Override
            public void run() {
                try {
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    // The new token reaches the server as at the start; its id is kept where the start keeps it.
                    ServiceInfo info = new CCallWebServices().queryPhoneToken(getString(R.string.hospital_id), token, versionName, "", MyInstanceIdService.this);
                    // A null reply or a code of "0" leaves any previously stored id in place.
                    if (info != null && !info.code.equals("0")) {
                        EncryptedPrefs.getInstance(MyInstanceIdService.this).putEncrypted("serverTokenId", info.code);
                    }
                } catch (Exception e) {
                }
            }
        }.start();
    }
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        logVersion(token);
    }
}
