/*
 * Point whose equals is object identity, so equal coordinates still make distinct map keys.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

class IdentityPoint2D extends Point2D {
    public IdentityPoint2D(Point2D point) {
        super(point);
    }

    @Override
    public boolean equals(Object other) {
        return this == other;
    }
}
