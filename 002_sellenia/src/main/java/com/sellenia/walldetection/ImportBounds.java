/*
 * Holds the image bounds and an optional viewport and gives the clip rectangle for edge import:
 * their overlap when a viewport is set, otherwise the bounds themselves.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.Rectangle2D;

import java.util.Optional;

class ImportBounds {
    private Rectangle2D bounds;

    private Optional<Rectangle2D> viewport = Optional.empty();

    /**
     * Filled on the first getIntersection call; later setBounds or setViewport calls do not clear
     * it.
     */
    private Rectangle2D intersection = null;

    public void setBounds(Rectangle2D bounds) {
        this.bounds = bounds;
    }

    public void setViewport(Rectangle2D viewport) {
        this.viewport = Optional.ofNullable(viewport);
    }

    public Rectangle2D getIntersection() {
        if (intersection == null) {
            computeIntersection();
        }
        return intersection;
    }

    /**
     * Takes the larger minimum and the smaller maximum on each axis: bounds (0,0)-(1000,800) with
     * viewport (200,100)-(1200,600) give (200,100)-(1000,600).
     */
    private void computeIntersection() {
        if (viewport.isPresent()) {
            double minX = Math.max(bounds.getMinX(), viewport.get().getMinX());
            double maxX = Math.min(bounds.getMaxX(), viewport.get().getMaxX());
            double minY = Math.max(bounds.getMinY(), viewport.get().getMinY());
            double maxY = Math.min(bounds.getMaxY(), viewport.get().getMaxY());
            intersection = new Rectangle2D(new Point2D(minX, minY), new Point2D(maxX, maxY));
        } else {
            intersection = bounds;
        }
    }
}
