package com.sellenia.sitesurvey.heatmap.area;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.heatmap.levels.Level;

import java.awt.Color;
import java.awt.geom.Area;

/**
 * The area found where a heatmap has none: it draws nothing, contains no point, has empty
 * descriptions and a level of unknown range.
 */
public class NullHeatmapArea implements HeatmapArea {

    public static final HeatmapArea INSTANCE = new NullHeatmapArea();

    private static final Level LEVEL = Level.createUnknownRangeLevel(new Color(0, 0, 0, 0));

    private NullHeatmapArea() {
    }

    public void render(HeatmapAreaRenderer renderer) {
    }

    public boolean includes(Point<Double> point) {
        return false;
    }

    public String getDescription() {
        return ""; //$NON-NLS-1$
    }

    public String getLongDescription() {
        return ""; //$NON-NLS-1$
    }

    public String describeLowBound() {
        return ""; //$NON-NLS-1$
    }

    public String describeUpBound() {
        return ""; //$NON-NLS-1$
    }

    public void addTo(Area union) {
    }

    public Level getLevel() {
        return LEVEL;
    }

    public double levelLength() {
        return 0;
    }

    public boolean hasInfiniteUpBound() {
        return false;
    }

    public boolean isEmpty() {
        return true;
    }
}
