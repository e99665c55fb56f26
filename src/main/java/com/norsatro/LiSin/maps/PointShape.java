package com.norsatro.LiSin.maps;

/**
 * A point in tile coordinates, drawn as a circle of the radius.
 */
class PointShape extends Shape {
    final float x;
    final float y;
    final float radius;

    PointShape(float x, float y, float radius) {
        this.x = x;
        this.y = y;
        this.radius = radius;
    }

    @Override
    ShapeType getType() {
        return ShapeType.CIRCLE;
    }
}
