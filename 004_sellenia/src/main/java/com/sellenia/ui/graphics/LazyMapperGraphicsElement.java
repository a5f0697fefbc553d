package com.sellenia.ui.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A mapper graphics element wraps a given graphics
 * element and may generate new content if necessary.
 * The graphics delegate is marked dirty when the mapper
 * requests a repaint and is updated when accessed next time.
 */
public class LazyMapperGraphicsElement extends AbstractGraphicsElementDecorator {

    private final GraphicsMapper mapper;
    /**
     * Starts false, so the delegate from construction is used as is until the mapper requests a
     * repaint.
     */
    private boolean dirty;

    
    
    /**
     * Creates a graphics element which generates it's graphics
     * as necessary.
     * 
     * @param mapper the mapper
     * @param updater the updater notified when a repaint has been requested.
     * @return lazy generator graphics element
     */
    public static GraphicsElement create(final GraphicsMapper mapper, final GraphicsUpdater updater) {
        // Keeps the element returned by getGraphics now. The delegate is never replaced here, so
        // updateGraphics must refresh that same element.
        final LazyMapperGraphicsElement element = new LazyMapperGraphicsElement(mapper.getGraphics(), mapper);
        mapper.addGraphicsMapperListener(new GraphicsMapperListener() {
            public void repaintRequested() {
                // Marked dirty before notifying, so a repaint triggered by the updater regenerates
                // the graphics first.
                element.markDirty();
                updater.notifyGraphicsUpdated();
            }
        });
        return element;
    }
    
    public LazyMapperGraphicsElement(GraphicsElement delegate, GraphicsMapper mapper) {
        super(delegate);
        this.mapper = mapper;
    }

    /**
     * mark this graphics element as dirty.
     * Next access to the graphics will trigger
     * the creation of new content via the mapper.
     */
    public void markDirty() {
        dirty = true;
    }

    @Override
    public Rectangle2D addBounds(Rectangle2D bounds) {
        generateIfDirty();
        return super.addBounds(bounds);
    }

    
    @Override
    public Rectangle2D getBounds() {
        generateIfDirty();
        return super.getBounds();
    }
    
    @Override
    public void paint(Graphics2D graphics) {
        generateIfDirty();
        super.paint(graphics);
    }

    private void generateIfDirty() {
        if (!dirty) {
            return;
        }
        mapper.updateGraphics();
        // Cleared only after the update. If updateGraphics throws, the element stays dirty and
        // retries on the next access.
        dirty = false;
    }

    @Override
    public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
        generateIfDirty();
        return super.flattenTo(list);
    }
}
