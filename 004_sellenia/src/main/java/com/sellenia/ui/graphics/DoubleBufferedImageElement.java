package com.sellenia.ui.graphics;

import com.sellenia.commons.image.ImageUtil;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A lazy wrapper for an image content.
 * <p>
 * On the first paint with a non-empty delegate, the composite graphics are
 * painted into an image buffer of the size of the clip. Every later paint
 * draws that buffer, and the composite graphics are not painted again.
 */
public class DoubleBufferedImageElement implements GraphicsElement {
    /**
     * Used only to report the clip and buffer size when the buffer is first created.
     */
    private static final Logger LOGGER = Logger.getLogger(DoubleBufferedImageElement.class);

    private final CompositeGraphicsElement graphicsDelegate;

    private BufferedImage buffer;

    public DoubleBufferedImageElement(CompositeGraphicsElement graphicsDelegate) {
        this.graphicsDelegate = graphicsDelegate;
        this.buffer = null;
    }

    @Override
    public Rectangle2D addBounds(Rectangle2D bounds) {
        return graphicsDelegate.addBounds(bounds);
    }

    @Override
    public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
        return graphicsDelegate.flattenTo(list);
    }
    
    @Override
    public List<GraphicsElement> flattenToList() {
        return graphicsDelegate.flattenToList();
    }

    @Override
    public Rectangle2D getBounds() {
        return graphicsDelegate.getBounds();
    }

    @Override
    public void paint(Graphics2D graphics) {
        Rectangle2D delegateBounds = graphicsDelegate.getBounds();
        // Once a buffer exists it is drawn unchanged, so later changes to the delegate are never
        // shown.
        if (buffer != null) {
            graphics.drawImage(buffer, 0, 0, null);
        } else if (delegateBounds.getWidth() == 0.0 || delegateBounds.getHeight() == 0.0) {
            // nothing to paint for an empty delegate
            return; // NOP
        } else {
            Rectangle clipBounds = graphics.getClipBounds();

            LOGGER.debug("creating new buffer, clip: " + clipBounds);
            
            // The buffer is the size of the clip and is always drawn at 0,0. For example, a
            // 200x100 clip gives a 200x100 buffer. It is translucent, so areas the delegate leaves
            // unpainted stay transparent.
            BufferedImage newBuffer = ImageUtil.getDefaultConfiguration().createCompatibleImage((int) clipBounds.getWidth(), (int) clipBounds.getHeight(), Transparency.TRANSLUCENT);
            
            LOGGER.debug("buffer size: " + newBuffer.getWidth() + "," + newBuffer.getHeight());
            
            Graphics2D bufferGraphics = newBuffer.createGraphics();
            graphicsDelegate.paint(bufferGraphics);
            // Disposed before the buffer is stored and drawn, so the buffer's graphics resources
            // are released on every creation.
            bufferGraphics.dispose();

            if (buffer != null) {
                buffer.flush();
                buffer = null;
            }
            buffer = newBuffer;
            graphics.drawImage(buffer, 0, 0, null);
        }
    }

}
