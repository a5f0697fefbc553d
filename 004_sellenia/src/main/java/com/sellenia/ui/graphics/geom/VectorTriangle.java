/*
 * Builds a closed triangle path from a tip point, a base midpoint and a base width, and can make a
 * gradient that runs from tip to base. The two base corners are the base point moved both ways
 * along the normal of the base-to-tip direction, scaled to half the width.
 */
package com.sellenia.ui.graphics.geom;

import com.sellenia.commons.math.Vector2D;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

public class VectorTriangle extends VectorShape {
    private final Vector2D tip;
    private final Vector2D base;
    private final double width;

    public VectorTriangle(Vector2D tip, Vector2D base, double width) {
        this.tip = tip;
        this.base = base;
        this.width = width;
    }

    private Vector2D offset() {
        return Vector2D.fromTo(base, tip)
            .calculateNormalVector()
            .toLength(width * 0.5);
    }

    public GeneralPath toPath() {
        GeneralPath path = new GeneralPath();
        moveTo(path, tip);
        final Vector2D offset = offset();
        lineTo(path, base.plus(offset));
        lineTo(path, base.minus(offset));
        path.closePath();
        return path;
    }

    public static VectorTriangle createFromCenter(Vector2D center,
        Vector2D towards, double length, double width) {

        // Tip and base are placed at center plus and minus v, so center is always their midpoint
        // and their distance is twice v's length, which is length.
        final Vector2D v =
            Vector2D.fromTo(center, towards).toLength(length / 2.0);

        Vector2D tip = center.plus(v);
        Vector2D base = center.minus(v);

        return new VectorTriangle(tip, base, width);
    }

    /*
     * Gradient from tip to base of triangle
     */
    public GradientPaint createGradientFromTipToBase(Color color1, Color color2) {
        // color1 is placed at the tip and color2 at the base.
        final Point2D p1 = new Point2D.Double(tip.getX(), tip.getY());
        final Point2D p2 = new Point2D.Double(base.getX(), base.getY());
        return new GradientPaint(p1, color1, p2, color2);
    }
}
