package com.sellenia.engine.sdk;

import java.awt.geom.Point2D;

/**
 * Object wrapping a setup model zone. Do not create.
 *
 */
public class ModelZone {

    private final int mId;
    private final String mName;
    /**
     * The constructor stores the caller's array as is, with no copy.
     */
    private final Point2D.Double[] mPolygon;

    ModelZone(final int pId,
              final String pName,
              final Point2D.Double[] pPolygon)
    {
        mId = pId;
        mName = pName;
        mPolygon = pPolygon;
    }

    /**
     * Get zone ID.
     *
     * @return zone ID
     */
    public int getId() {
        return mId;
    }

    /**
     * Get zone name.
     *
     * @return name
     */
    public String getName() {
        return mName;
    }

    /**
     * Get zone polygon corner points.
     *
     * @return array of points (2D coordinate)
     */
    public Point2D.Double[] getPolygon() {
        // Each point is cloned, so changes to the returned array or its points never reach the
        // zone's stored polygon.
        final Point2D.Double[] ret = new Point2D.Double[mPolygon.length];
        for (int i = 0; i < mPolygon.length; i++) {
            ret[i] = (Point2D.Double) mPolygon[i].clone();
        }
        return ret;
    }
}
