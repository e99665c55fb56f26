package com.norsatro.LiSin.maps;

import android.graphics.Paint;

/**
 * A shape and the paint it is drawn with.
 */
class DrawItem {
    final Shape shape;
    final Paint paint;

    DrawItem(Shape shape, Paint paint) {
        this.shape = shape;
        this.paint = paint;
    }
}
