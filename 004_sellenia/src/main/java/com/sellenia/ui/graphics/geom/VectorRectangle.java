/*
 * Turns the segment between two side midpoints into a closed four-corner path by shifting each
 * midpoint both ways along one vector: the segment's normal scaled to offset.
 */
package com.sellenia.ui.graphics.geom;

import com.sellenia.commons.math.Vector2D;

import java.awt.geom.GeneralPath;

public class VectorRectangle extends VectorShape {
    private final Vector2D side1Center;
    private final Vector2D side2Center;
    private final double offset;

    public VectorRectangle(Vector2D side1Center, Vector2D side2Center, double offset) {
        this.side1Center = side1Center;
        this.side2Center = side2Center;
        this.offset = offset;
    }

    public GeneralPath toPath() {
        return toPath(new GeneralPath());
    }

    /**
     * Appends to the given path and returns it, so several shapes can share one path; corners go
     * side1 plus, side2 plus, side2 minus, side1 minus.
     */
    public GeneralPath toPath(GeneralPath path) {
        final Vector2D v1ToV2 = Vector2D.fromTo(side1Center, side2Center);
        final Vector2D offsetVector =
            v1ToV2.calculateNormalVector().toLength(offset);

        moveTo(path, side1Center.plus(offsetVector));
        lineTo(path, side2Center.plus(offsetVector));
        lineTo(path, side2Center.minus(offsetVector));
        lineTo(path, side1Center.minus(offsetVector));

        path.closePath();
        return path;
    }
}
