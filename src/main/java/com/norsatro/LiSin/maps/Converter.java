/*
 * Interface turning integer coordinates into a GeoPoint, and a GeoPoint, point and byte into a
 * Point.
 */
package com.norsatro.LiSin.maps;

import android.graphics.Point;

public interface Converter {

    GeoPoint tileAt(int x, int y);

    Point offsetPoint(GeoPoint geoPoint, Point point, byte z);

}
