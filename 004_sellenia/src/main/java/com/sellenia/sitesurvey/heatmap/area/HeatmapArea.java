/*
 * Contract for one coloured region of a heatmap: drawing through a HeatmapAreaRenderer, point
 * containment, text for its level and bounds, and merging its shape into a shared union Area.
 */
package com.sellenia.sitesurvey.heatmap.area;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.heatmap.levels.Level;

import java.awt.geom.Area;

public interface HeatmapArea {
    void render(HeatmapAreaRenderer renderer);

    boolean includes(Point<Double> point);

    String getDescription();

    String getLongDescription();

    String describeLowBound();

    String describeUpBound();

    void addTo(Area union);

    Level getLevel();

    double levelLength();

    boolean hasInfiniteUpBound();

    boolean isEmpty();
}
