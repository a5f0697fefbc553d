/*
 * Extends a Point with a values array, stored as passed, and a pending list that starts empty.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

import java.util.LinkedList;

class PointWithData extends Point {

    double[] values;
    LinkedList pending;

    PointWithData(Point point, double[] values){
        super (point);
        this.values = values;
        this.pending  = new LinkedList();
    }


}
