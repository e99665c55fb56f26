/*
 * Looks up a free-form address with Android's Geocoder and turns the first match into a GeoPoint
 * whose latitude and longitude are stored as integer microdegrees, or returns null when nothing is
 * found.
 */
package com.norsatro.LiSin.util.model;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.norsatro.LiSin.maps.GeoPoint;

import java.io.IOException;
import java.util.List;

public class AddressLocator {
    // 根據地址字串獲取對應的GeoPoint，若失敗則返回null
    public static GeoPoint geocodeAddress(String addressString, Context mContext) {

        Geocoder geocoder = new Geocoder(mContext);
        List<Address> addresses = null;
        try {
            // Asks for at most 5 matches. An IOException is printed and leaves addresses null,
            // which the check below turns into a null result.
            addresses = geocoder.getFromLocationName(addressString, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.size() == 0) {
            return null;
        } else {
            Double Lat, Lon;
            Address loc = addresses.get(0);
            Lat = loc.getLatitude();
            Lon = loc.getLongitude();
            // Scaling by 1E6 and then calling intValue truncates toward zero, so a latitude of
            // 25.0330 becomes 25033000.
            Double lat= loc.getLatitude() * 1E6;
            Double lon=loc.getLongitude() * 1E6;

            return new GeoPoint(lat.intValue(), lon.intValue());
        }
    }
}
