/*
 * Represents one heatmap level as one or more java.awt Area shapes that share a single Level and
 * UnitFormat. The geometry methods (includes, addTo, isEmpty) and render loop over the held areas.
 * The text methods pass the level, or its low bound, to the unit format. A renderer receives each
 * area paired with the level's paint, so every shape of one heatmap area is drawn in the same
 * paint.
 */
package com.sellenia.sitesurvey.heatmap.area;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;

import java.awt.Paint;
import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DefaultHeatmapArea implements HeatmapArea {

    private final List<Area> awtAreas;
    private final UnitFormat unitFormat;
    private final Level level;

    /**
     * Used when only a paint is known: the level has an unknown range and the unit format is
     * DefaultUnitFormat.NONE.
     */
    public DefaultHeatmapArea(Area area, Paint paint) {
        this(area, DefaultUnitFormat.NONE, Level.createUnknownRangeLevel(paint));
    }

    public DefaultHeatmapArea(Area area, UnitFormat unitFormat, Level level) {
        this(Arrays.asList(area), unitFormat, level);
    }

    public DefaultHeatmapArea(List<Area> areas, UnitFormat unitFormat, Level level) {
        // Copies the list so later changes to the caller's list don't alter this area; the Area
        // objects themselves are shared, not copied.
        this.awtAreas = new ArrayList<>(areas);
        this.unitFormat = unitFormat;
        this.level = level;
    }

    @Override
    public void render(HeatmapAreaRenderer renderer) {
        for (Area area : awtAreas) {
            renderer.render(area, this.level.getPaint());
        }
    }

    @Override
    public boolean includes(Point<Double> point) {
        for (Area area : awtAreas) {
            // A point is included as soon as any one of the shapes contains it, so overlapping
            // shapes need no special handling.
            if (area.contains(point.getX(), point.getY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return unitFormat.describe(level);
    }

    @Override
    public String getLongDescription() {
        return unitFormat.describeVerbosely(level);
    }

    @Override
    public String describeLowBound() {
        return unitFormat.describe(level.lowBound());
    }

    @Override
    public String describeUpBound() {
        return unitFormat.describeUpperBound(level);
    }

    @Override
    public void addTo(Area union) {
        // Mutates the given union in place; nothing is returned, so callers build one Area across
        // many heatmap areas by passing the same object to each.
        for (Area area : awtAreas) {
            union.add(area);
        }
    }

    @Override
    public Level getLevel() {
        return level;
    }

    public UnitFormat getUnitFormat() {
        return unitFormat;
    }

    @Override
    public double levelLength() {
        return level.length();
    }

    @Override
    public boolean hasInfiniteUpBound() {
        return level.hasInfiniteUpBound();
    }

    @Override
    public boolean isEmpty() {
        for (Area area : awtAreas) {
            // Also returns true when the list holds no areas at all, since the loop then never
            // runs.
            if (!area.getBounds2D().isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
