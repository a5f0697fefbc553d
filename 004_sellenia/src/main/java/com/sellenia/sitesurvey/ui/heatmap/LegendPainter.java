/*
 * Draws a heatmap legend: the coloured level bars from LevelsPainter come first, then black text
 * labels on top of them. The labels take one of two forms. Either every bin gets a label at its
 * left edge, placed by the bin's relative width, or only the two outer bounds are shown, one
 * left-aligned and one right-aligned. An open-ended bound is written as ≤ or ≥ its finite limit.
 * Font size and padding scale with the legend height, and the font, colour and hint set on the
 * Graphics2D are left in place after painting.
 */
package com.sellenia.sitesurvey.ui.heatmap;

import com.sellenia.sitesurvey.heatmap.levels.Level;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.UnitFormat;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.ui.levels.LevelsPainter;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;

/**
 * The purpose of this class is to paint LevelsPainter plus texts describing bins. Labels depend on whether we
 * describe every bin or only the end values (left-most, right-most) of the legend.
 */
public class LegendPainter {

    /**
     * The class has no fields, so this one shared instance can serve every caller.
     */
    public static final LegendPainter INSTANCE = new LegendPainter();

    /**
     * Measures the text with the current font and returns the x at which it ends textMargin pixels
     * short of availableSpaceWidth. For example, width 300, margin 4 and text 50 wide give 246.
     * Call it only after the label font is set, so the measured width matches the drawn text.
     */
    private int calculateXCoordinateForRightAlignedText(Graphics2D g2, String text, int availableSpaceWidth,
                                                        int textMargin) {
        FontMetrics fontMetrics = g2.getFontMetrics();
        Rectangle2D bounds = fontMetrics.getStringBounds(text, g2);
        return (int)(availableSpaceWidth - textMargin - bounds.getWidth());
    }

    /**
     * Centres text vertically as half the height plus half the ascent, ignoring descent. For
     * example, height 20 and ascent 12 give a baseline of 16.
     */
    private int getTextBaseline(FontMetrics fm, int height) {
        return height/2 + fm.getAscent()/2;
    }

    private void paintLabels(Graphics2D g2, Heatmap map, boolean describeBins, int width, int height) {
        // Padding is 20% and font size 60% of the legend height. For example, height 20 gives
        // padding 4 and a 12pt font.
        int padding = (int) Math.round(height*0.2d);
        // With fractional metrics off, string widths use whole-pixel advances, which matches the
        // int coordinates used for drawing.
        g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        g2.setFont(g2.getFont().deriveFont(height*0.6f));

        if (describeBins) {
            Levels levels = map.getLevels();
            UnitFormat unitFormat = levels.getUnitFormat();
            g2.setColor(Color.BLACK);
            // x accumulates as a double so truncation does not build up across bins; only the
            // drawn position is cut to int. For example, relative sizes 0.25, 0.25 and 0.5 at
            // width 200 put labels at 0, 50 and 100, each plus padding.
            double x = 0;
            for (int i = 0; i < levels.getLevelCount(); i++) {
                double levelWidth = levels.getRelativeLevelSize(i) * width;
                Level level = levels.getLevel(i);
                String label = unitFormat.describe(level);
                g2.drawString(label, (int) x + padding, getTextBaseline(g2.getFontMetrics(), height));
                x += levelWidth;
            }
        } else {
            Levels levels = map.getLevels();
            // This check is needed here because firstLevel and lastLevel index into the list. The
            // per-bin branch needs no check, since its loop simply runs zero times.
            if (levels.isEmpty())
                return;
            g2.setColor(Color.BLACK);
            g2.drawString(getLowBoundDescription(map, firstLevel(map)), padding, getTextBaseline(g2.getFontMetrics(), height));
            String upBoundDescription = getUpBoundDescription(map, lastLevel(map));
            // The upper-bound label is right-aligned, so it ends padding pixels before the
            // legend's right edge.
            int xCoordinateForUpBound = calculateXCoordinateForRightAlignedText(g2, upBoundDescription, width, padding);
            g2.drawString(upBoundDescription, xCoordinateForUpBound, getTextBaseline(g2.getFontMetrics(), height));
        }
    }


    /**
     * Requires at least one level; paintLabels checks this before calling.
     */
    private Level lastLevel(Heatmap map) {
        return map.getLevels().getLevel(map.getLevels().getLevelCount() - 1);
    }

    private Level firstLevel(Heatmap map) {
        return map.getLevels().getLevel(0);
    }

    private String getUpBoundDescription(Heatmap map, Level lastLevel) {
        // An unbounded last level is shown as "≥" followed by its low bound in the levels' unit
        // format; otherwise the heatmap's own upper-bound text is used.
        if (lastLevel.hasInfiniteUpBound())
            return String.format("\u2265 %s", map.getLevels().getUnitFormat().describe(lastLevel.lowBound()));
        else
            return map.describeUpBound();
    }

    private String getLowBoundDescription(Heatmap map, Level firstLevel) {
        // This mirrors getUpBoundDescription: an unbounded first level shows "≤" followed by its
        // upper bound.
        if (firstLevel.hasInfiniteLowBound())
            return String.format("\u2264 %s", map.getLevels().getUnitFormat().describe(firstLevel.upBound()));
        else
            return map.describeLowBound();
    }

    public void paint(Graphics2D g2, Heatmap selected, int width, int height, boolean describeBins) {
        // Bars are painted before labels so that the text stays visible over the colours.
        LevelsPainter.paintLevels(g2, selected.getLevels(), width, height);
        paintLabels(g2, selected, describeBins, width, height);
    }
}
