/*
 * Adapts a ColoredLabelPainter to the graphics-element API by passing bounds and painting straight
 * to the painter.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.ui.accesspoint.list.ColoredLabelPainter;
import com.sellenia.ui.graphics.AbstractGraphicsElement;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class LabelGraphicsElement extends AbstractGraphicsElement {

    private final ColoredLabelPainter labelPainter;

    public LabelGraphicsElement(ColoredLabelPainter labelPainter) {
        this.labelPainter = labelPainter;
    }

    public Rectangle2D getBounds() {
        return labelPainter.getBounds();
    }

    public void paint(Graphics2D graphics) {
        labelPainter.paint(graphics);
    }

}
