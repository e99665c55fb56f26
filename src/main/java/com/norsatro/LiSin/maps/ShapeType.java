package com.norsatro.LiSin.maps;

/**
 * The kinds of map shapes: a way (paths of x,y pairs) or a circle (one point with a radius).
 */
enum ShapeType {
    WAY,
    CIRCLE
}
