package com.sellenia.geometry2d;

/**
 * A shape in the plane with an area and a bounding box.
 */
public interface Positional2D {

    double getArea();

    Rectangle2D getBounds2D();
}
