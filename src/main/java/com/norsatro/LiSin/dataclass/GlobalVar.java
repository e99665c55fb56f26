/*
 * Application startup hook: registers Crashlytics through Fabric, then initializes Realm before
 * any Realm use; launchCount starts at zero.
 */
package com.norsatro.LiSin.dataclass;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;

public class GlobalVar extends Application {
    public int launchCount=0;
    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Realm.init(this);
    }
}
