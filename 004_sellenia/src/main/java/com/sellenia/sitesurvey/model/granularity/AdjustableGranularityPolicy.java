/*
 * Works out how finely open spaces and rail segments are split into parts, and how wide rails are,
 * depending on the type of map they lie on. Each size starts from an adjustable base value and is
 * multiplied by a linear factor for the map type and by a global granularity factor. Areas use the
 * square of both factors, so they grow in step with lengths. Each setter calls stateUpdated so
 * listeners see the change, and no setter checks its input for zero or negative values.
 */
package com.sellenia.sitesurvey.model.granularity;

import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.model.settings.Settings;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapType;

public class AdjustableGranularityPolicy extends UpdateSupport implements GranularityPolicy {

    /**
     * The three rail widths replace the width from the settings for their map types. Only maps of
     * other types use the settings width.
     */
    private static final double RAIL_WIDTH_IN_MINES = 10.0;

    private static final double RAIL_WIDTH_OUTDOORS = 5.0;

    private static final double RAIL_WIDTH_INDOORS = 2.4;

    /**
     * Linear factors for mine and outdoor maps. Every other map type uses 1.0, which leaves sizes
     * unchanged.
     */
    private static final double LINEAR_COARSENING_FACTOR_FOR_MINES = 10.0;

    private static final double LINEAR_COARSENING_FACTOR_FOR_OUTDOORS = 5.0;

    private double partArea = 2.0;

    /**
     * Base area for parts of open spaces that cover a whole map, kept apart from partArea so each
     * can be set on its own.
     */
    private double defaultOpeanSpacePartArea = 2.0;

    private double partLength = 1.0;

    /**
     * Global multiplier from setGranularityFactor. It applies to lengths once and to areas
     * squared.
     */
    private double factor = 1.0;

    public AdjustableGranularityPolicy() {
    }

    @Override
    public double getOpenSpacePartArea(OpenSpace openSpace) {
        // On an outdoor map with partArea 2.0 and factor 1.0, the result is 2.0 * 5 * 5 = 50.0.
        return coarsenArea(partArea, mapType(openSpace));
    }

    @Override
    public double getRailPartLength(RailSegment segment) {
        // On a mine map with partLength 1.0 and factor 2.0, the result is 1.0 * 10 * 2 = 20.0.
        return coarsenLength(partLength, mapType(segment));
    }

    public void setPartArea(double partArea) {
        this.partArea = partArea;
        super.stateUpdated();
    }

    @Override
    public double getMapCoveringOpenSpacePartArea(Map map) {
        return coarsenArea(defaultOpeanSpacePartArea, mapType(map));
    }

    public void setMapCoveringOpenSpacePartArea(double area) {
        defaultOpeanSpacePartArea = area;
        super.stateUpdated();
    }

    @Override
    public double getRailWidth(RailSegment segment, Settings settings) {
        // The settings width is read on every call, but railWidth returns it only for map types
        // without a fixed width.
        return railWidth(settings.getRailWidth().toMetres(), mapType(segment));
    }

    private double railWidth(double defaultWidth, MapType mapType) {
        if (mapType == MapType.OUTDOOR) {
            return RAIL_WIDTH_OUTDOORS;

        } else if (mapType == MapType.MINE) {
            return RAIL_WIDTH_IN_MINES;

        } else if (mapType == MapType.INDOOR) {
            return RAIL_WIDTH_INDOORS;
        }

        return defaultWidth;
    }
    
    @Override
    public void setGranularityFactor(double factor) {
        this.factor = factor;
        super.stateUpdated();
    }

    private double coarsenLength(double length, MapType mapType) {
        return length * mapTypeFactor(mapType) * factor;
    }
    
    private double coarsenArea(double area, MapType mapType) {
        // Both factors are squared so that an area part keeps its proportion to a length part. For
        // example, an outdoor area of 2.0 with factor 2.0 gives 2.0 * 25 * 4 = 200.0.
        return area * mapTypeFactor(mapType) * mapTypeFactor(mapType) * factor * factor;
    }

    private MapType mapType(Map map) {
        return map.getType();
    }

    private MapType mapType(OpenSpace openSpace) {
        return openSpace.getMap().getType();
    }

    private MapType mapType(RailSegment segment) {
        // The segment's map is taken from the position of its first endpoint, P1. P2 is not
        // consulted.
        return segment.getP1().getPosition().getMap().getType();
    }

    private double mapTypeFactor(MapType mapType) {
        if (mapType == MapType.OUTDOOR) {
            return LINEAR_COARSENING_FACTOR_FOR_OUTDOORS;

        } else if (mapType == MapType.MINE) {
            return LINEAR_COARSENING_FACTOR_FOR_MINES;

        } else {
            return 1.0;
        }
    }
}
