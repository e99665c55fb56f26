/*
 * Abstract base whose subclasses report their kind through a ShapeType.
 */
package com.norsatro.LiSin.maps;

abstract class Shape {

    abstract ShapeType getType();


}
