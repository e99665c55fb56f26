package com.norsatro.LiSin.util.model.fcm;

import com.norsatro.LiSin.CCallWebServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyInstanceIdService extends FirebaseInstanceIdService {
    public MyInstanceIdService() {
        CCallWebServices cCallWebServices = new CCallWebServices();
    }

    private void logVersion(final String token){
        new Thread() {
            @Override
            public void run() {
                try {
                    String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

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
