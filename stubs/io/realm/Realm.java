// Stand-in for Realm's database entry (io.realm, whose AAR holds only native Android libraries that
// can't run on the JVM). An in-memory working replacement written from the app's own calls.
package io.realm;

import android.content.Context;

public class Realm {
    static Context applicationContext;

    public static void init(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
