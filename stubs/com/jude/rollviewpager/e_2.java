// Stand-in for the banner-pager library's util class (com.jude.rollviewpager, not served).
package com.jude.rollviewpager;

import android.content.Context;

public class e_2 {
    /** dp to pixels. */
    public static int a(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
