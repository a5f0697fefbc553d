/*
 * Paints a solid square of a given side. Its colour is looked up from the measurement function's
 * fail reason in NetworkIssuesHeatmapType.FAIL_REASON_COLORS.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;
import com.sellenia.sitesurvey.model.requirements.MeasurementListFunction;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;

public class CriteriaIconPainter {
    
    private Paint paint;
    private final int side;
    
    public CriteriaIconPainter(MeasurementListFunction<?> function, int side) {
        this.side = side;
        paint = NetworkIssuesHeatmapType.FAIL_REASON_COLORS.get(function.getFailReason());
    }
    
    public void paint(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setPaint(paint);
        // Painting starts at the graphics origin, so the caller must translate to place the
        // square.
        g.fillRect(0, 0, side, side);
    }


}
