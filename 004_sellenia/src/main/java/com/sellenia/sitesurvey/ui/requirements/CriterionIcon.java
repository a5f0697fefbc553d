/*
 * A square Swing icon, 15 pixels on each side, that hands its drawing to a CriteriaIconPainter
 * built for the criterion's measurement function.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.sitesurvey.model.requirements.MeasurementListFunction;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CriterionIcon implements Icon {
    
    private CriteriaIconPainter painter;
    /**
     * This initialiser runs before the constructor body, so the painter receives 15; width and
     * height both report this value.
     */
    private int side = 15;

    public CriterionIcon(MeasurementListFunction<?> function) {
        this.painter = new CriteriaIconPainter(function, side);
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // The square is painted with its top-left corner at (x, y).
        g.translate(x, y);
        painter.paint(g);
        // Translating back restores the caller's origin, so later painting with the same Graphics
        // is not shifted.
        g.translate(-x, -y);
    }

    @Override
    public int getIconWidth() {
        return side;
    }

    @Override
    public int getIconHeight() {
        return side;
    }

}
