package com.norsatro.LiSin.maps;

/**
 * One or more paths, each a flat array of x,y pairs in tile coordinates.
 */
class WayShape extends Shape {
    final float[][] points;

    WayShape(float[][] points) {
        this.points = points;
    }

    @Override
    ShapeType getType() {
        return ShapeType.WAY;
    }
}
