/*
 * One candidate solution of an estimator: a position with power, air and reserve values, tied to
 * the estimator that owns it. The second constructor takes the scalars and a Point built from
 * another solution, under a new owner; toString leaves reserve out.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

public class PositionSolution {
	
	Point position;
    double power;
    double air;
    double reserve;
    final AbstractPositionEstimator owner;
    
    PositionSolution(AbstractPositionEstimator estimator) {
        owner = estimator;
    }

    PositionSolution(AbstractPositionEstimator estimator, PositionSolution another) {
        this.owner  = estimator;
        // Requires another.position to be set.
        position = new Point(another.position);
        power = another.power;
        air = another.air;
        reserve = another.reserve;
    }

    @Override
    public String toString() {
        // position must be set before printing, since xyString is called on it.
        StringBuffer buf = new StringBuffer();
        buf.append("SOLUTION: pos=");
        buf.append(position.xyString());
        buf.append(" pow=" + power);
        buf.append(" air=" + air);
        return buf.toString();
    }
}
