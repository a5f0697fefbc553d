/*
 * Base for shapes that build their outline as a GeneralPath from Vector2D points, with helpers
 * that narrow coordinates to float.
 */
package com.sellenia.ui.graphics.geom;

import com.sellenia.commons.math.Vector2D;

import java.awt.geom.GeneralPath;

public abstract class VectorShape {
    public abstract GeneralPath toPath();

    protected static void moveTo(GeneralPath path, Vector2D v) {
        path.moveTo((float) v.getX(), (float) v.getY());
    }

    protected static void lineTo(GeneralPath path, Vector2D v) {
        path.lineTo((float) v.getX(), (float) v.getY());
    }

}
