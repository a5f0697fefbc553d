/*
 * Builds a closed outline of an arrow from base to tip as a GeneralPath. The shaft has constant
 * width, and the last `width` units before the tip narrow to a point. For example, base (0,0), tip
 * (10,0) and width 2 give corners (0,±1), (8,±1) and the tip (10,0). The offsets are computed once
 * in the constructor.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.math.Vector2D;
import com.sellenia.ui.graphics.geom.VectorShape;

import java.awt.geom.GeneralPath;

/**
 * An arrow from base to tip.
 */
public class VectorArrow extends VectorShape {

    private final Vector2D base;
    private final Vector2D tip;
    /**
     * Perpendicular to the shaft with length half the width, so adding and subtracting it gives
     * the two long edges.
     */
    private Vector2D normalOffset;
    private Vector2D fromBaseToTip;
    private final double width;

    public VectorArrow(Vector2D base, Vector2D tip, double width) {
        this.base = base;
        this.tip = tip;
        this.width = width;
        this.fromBaseToTip = Vector2D.fromTo(base, tip);
        this.normalOffset = fromBaseToTip.calculateNormalVector().toLength(width / 2.0);
    }

    public GeneralPath toPath() {
        GeneralPath path = new GeneralPath();
        
        moveTo(path, base.plus(normalOffset));
        // Point on the shaft exactly `width` short of the tip, where the pointed head begins. It
        // is the shaft length minus the width, scaled along the base-to-tip direction.
        Vector2D headBase = base.plus(fromBaseToTip.toLength(fromBaseToTip.getLength() - width));
        lineTo(path, headBase.plus(normalOffset));
        lineTo(path, tip);
        lineTo(path, headBase.minus(normalOffset));
        lineTo(path, base.minus(normalOffset));
        
        // Closes back to base plus offset, completing the five-corner outline.
        path.closePath();

        return path;
    }

}
