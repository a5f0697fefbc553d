/*
 * Draws a signal-strength bar for a Power reading as adjacent colored segments, one per heatmap
 * level, from the lowest level up to the reading's level. Each segment's width is its relative
 * level size times the given width. paint wraps the drawing so the caller's color comes back
 * afterwards.
 */
package com.sellenia.stimpy.app.list;

import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.survey.physics.Power;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class SignalBarPainter {

    public static final int BAR_WIDTH = 10;
    private final Levels levels;

    public SignalBarPainter(Levels levels) {
        this.levels = levels;
    }

    public void paint(Graphics2D g2,
                      Power signal,
                      int x,
                      int y,
                      int width) {
        // doPaint sets each level's paint. Setting the old color back replaces that paint for
        // later drawing.
        Color oldColor = g2.getColor();
        doPaint(g2, signal, x, y, width);
        g2.setColor(oldColor);
    }

    private void doPaint(Graphics2D g2,
                         Power signal,
                         int x,
                         int y,
                         int width) {
        int lastLevelIndex;
        // Readings at or above the upper bound fill every level. Other readings stop at the index
        // that levelIndexForValue returns for them.
        if (signal.dBmValue() >= levels.upBound()) {
            lastLevelIndex = levels.getLevelCount() - 1;
        } else {
            lastLevelIndex = levels.levelIndexForValue(signal.dBmValue());
        }
        Rectangle2D.Double rectangle = new Rectangle2D.Double();
        double startOfBinAlongX = x;
        // The loop is inclusive of lastLevelIndex. With relative sizes of 0.25, width 100 and
        // lastLevelIndex 1, it draws segments 25 wide at x and at x+25, each 13 pixels high.
        for (int index = 0; index <= lastLevelIndex; index++) {
            g2.setPaint(levels.getLevel(index).getPaint());
            double binSize = levels.getRelativeLevelSize(index) * width;
            rectangle.setFrame(startOfBinAlongX, y, binSize, 13.0);
            g2.fill(rectangle);
            startOfBinAlongX += binSize;
        }
    }
}
