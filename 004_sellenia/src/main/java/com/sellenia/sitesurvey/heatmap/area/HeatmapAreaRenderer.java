/*
 * Receives one shape together with the paint to draw it in.
 */
package com.sellenia.sitesurvey.heatmap.area;

import java.awt.Paint;
import java.awt.geom.Area;

public interface HeatmapAreaRenderer {
    void render(Area area, Paint paint);
}
