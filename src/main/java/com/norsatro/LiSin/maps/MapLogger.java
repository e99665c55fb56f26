/*
 * Writes a message to the Android debug log under the tag maps.
 */
package com.norsatro.LiSin.maps;

import android.util.Log;

class MapLogger {
    static void log(String message) {
        Log.d("maps", message);
    }
}
