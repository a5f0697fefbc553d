/*
 * Fills a width-by-height area with one coloured band per level, from left to right. Each band is
 * as wide as its relative size times the width.
 */
package com.sellenia.sitesurvey.ui.levels;

import com.sellenia.sitesurvey.heatmap.levels.Levels;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

public class LevelsPainter {

    public static void paintLevels(Graphics2D g2, Levels levels, int width, int height) {
        // Nothing is drawn when there are no levels.
        if (levels.getLevelCount() < 1) {
            return;
        }

        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        Rectangle2D.Double rectangle = new Rectangle2D.Double();
        double x = 0;
        for (int i = 0; i < levels.getLevelCount(); i++) {
            g2.setPaint(levels.getLevelColor(i));
            // x accumulates the fractional widths as doubles, so the bands meet edge to edge:
            // sizes 0.2 and 0.8 at width 500 give bands from 0 to 100 and from 100 to 500.
            double binSizeInPixels = levels.getRelativeLevelSize(i) * width;
            rectangle.setFrame(x, 0, binSizeInPixels, height);
            g2.fill(rectangle);
            x += binSizeInPixels;
        }
    }

}
