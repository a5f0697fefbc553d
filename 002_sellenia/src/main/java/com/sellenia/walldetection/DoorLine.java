package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;

/**
 * Line given by its angle and its offset from the rectangle center, clipped to the rectangle's extent.
 */
public class DoorLine {
    private final double angleDegrees;
    private final double offset;
    private final double width;
    private double weight;
    private Edge2D edge;

    /**
     * Constructs the line with given angle and offset and its edge across a rectangle of the given size.
     */
    public DoorLine(double angleDegrees, double offset, double width, double weight, double rectangleWidth, double rectangleHeight) {
        // The line satisfies (x - cx)*cos + (y - cy)*sin = offset, so the angle is that of the
        // line's normal. Example: angle 90 and offset 10 in a 100 x 50 rectangle give the
        // horizontal line y = 35 from x = 0 to 100.
        this.angleDegrees = angleDegrees;
        this.offset = offset;
        this.width = width;
        this.weight = weight;
        double rectangleCenterX = rectangleWidth / 2.0;
        double rectangleCenterY = rectangleHeight / 2.0;
        double beginX;
        double beginY;
        double endX;
        double endY;

        final double sin = Math.sin(Math.toRadians(this.angleDegrees));
        final double cos = Math.cos(Math.toRadians(this.angleDegrees));
        // horizontal line
        if (!((this.angleDegrees < 45) || ((this.angleDegrees > 135) && (this.angleDegrees < 225)) || (this.angleDegrees > 315))) {
            // |sin| is at least about 0.7 here, so solving for y is safe. Only x is bounded; y may
            // fall outside the rectangle.
            beginX = 0;
            beginY = rectangleCenterY + (offset - (beginX - rectangleCenterX) * cos) / sin;
            endX = rectangleWidth;
            endY = rectangleCenterY + (offset - (endX - rectangleCenterX) * cos) / sin;
        } else { // vertical line, swap x <-> y
            // |cos| is at least about 0.7 here. Angles outside 0 to 360 also end up in this
            // branch.
            beginY = 0;
            beginX = rectangleCenterX + (offset - (beginY - rectangleCenterY) * sin) / cos;
            endY = rectangleHeight;
            endX = rectangleCenterX + (offset - (endY - rectangleCenterY) * sin) / cos;
        }
        edge = new Edge2D(new Point2D(beginX, beginY), new Point2D(endX, endY));
    }

    public Edge2D getEdge() {
        return edge;
    }

    public double getWidth() {
        return width;
    }
}
