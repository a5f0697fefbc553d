/*
 * Wraps a graphics element so it can be hidden. While hidden it paints nothing and adds nothing to
 * bounds or flattened lists, yet getBounds still reports the wrapped element's bounds. The
 * visibility flag is false until setVisible is called.
 */
package com.sellenia.ui.graphics.layers;

import com.sellenia.ui.graphics.AbstractGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.GraphicsUpdater;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public class LayerGraphicsElement extends AbstractGraphicsElement {
    private final GraphicsElement delegate;
    private final GraphicsUpdater graphicsUpdater;

    private boolean visible;

    public LayerGraphicsElement(GraphicsElement delegate, GraphicsUpdater graphicsUpdater) {
        this.delegate = delegate;
        this.graphicsUpdater = graphicsUpdater;
    }

    @Override
    public Rectangle2D getBounds() {
        return delegate.getBounds();
    }

    @Override
    public Rectangle2D addBounds(Rectangle2D bounds) {
        // The passed rectangle is returned either way; only a visible delegate may enlarge it.
        if (visible) {
            delegate.addBounds(bounds);
        }
        return bounds;
    }

    @Override
    public void paint(final Graphics2D graphics) {
        if (!visible) return;

        delegate.paint(graphics);
    }

    /**
     * setVisible does not notify on its own, so the caller triggers the redraw here.
     */
    public void notifyGraphicsUpdater() {
        graphicsUpdater.notifyGraphicsUpdated();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
        if (visible) {
            delegate.flattenTo(list);
        }
        return list;
    }

}
