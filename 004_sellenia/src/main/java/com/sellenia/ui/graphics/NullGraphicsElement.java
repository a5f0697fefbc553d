package com.sellenia.ui.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Paints nothing and has empty bounds; adding its bounds leaves a rectangle unchanged, and it adds
 * nothing when flattened.
 */
public class NullGraphicsElement implements GraphicsElement {

    public void paint(Graphics2D graphics) {
    }

    public Rectangle2D getBounds() {
        return new Rectangle2D.Double();
    }

    public Rectangle2D addBounds(Rectangle2D bounds) {
        return bounds;
    }

    public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
        return list;
    }

    public List<GraphicsElement> flattenToList() {
        return new java.util.ArrayList<GraphicsElement>();
    }
}
