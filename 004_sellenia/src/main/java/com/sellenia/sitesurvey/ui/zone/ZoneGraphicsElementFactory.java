/*
 * Extends the rectangle graphics factory with elements for a snap marker at a point, a shape from
 * a point iterator, and a finished zone.
 */
package com.sellenia.sitesurvey.ui.zone;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.ui.rails.RectangularGraphicsFactory;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.Iterator;

public interface ZoneGraphicsElementFactory extends RectangularGraphicsFactory {

    GraphicsElement createSnapGraphicsElement(Point<Double> point);

    GraphicsElement createIntermediateZoneGraphicsElement(Iterator<Point<Double>> iterator);

    /**
     * ZoneGraphicsMapper passes true when the zone appears in any detected ZonesOverlap for the
     * current map.
     */
    GraphicsElement createZoneGraphicsElement(Zone zone, boolean hasOverlap);

}
