/*
 * Point that also carries a payload, an owning tree node and an index. The one-point constructor
 * uses the source point itself as the payload, while the coordinate constructor leaves the payload
 * null.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

public class TaggedPoint extends Point {
    Object payload;
    EdgeTreeNode owner = null;
    int index = 0;

    TaggedPoint(double x, double y) {
        super(x, y);
        this.payload = null;
    }

    TaggedPoint(Point src1) {
        super(src1);
        this.payload = src1;
    }

    TaggedPoint(Point src1, Object payload) {
        super(src1);
        this.payload = payload;
    }

    Object getPayload() {
        return payload;
    }
}
