// Stand-in for the support library's ViewCompat (com.android.support:support-compat), holding only
// what the served com.android.support:percent classes call; it hands on to the framework.
package android.support.v4.view;

import android.view.View;

public final class ViewCompat {
    private ViewCompat() {}

    public static int getLayoutDirection(View view) { return view.getLayoutDirection(); }
}
