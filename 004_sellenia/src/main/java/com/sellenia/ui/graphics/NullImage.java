/*
 * Null-object Image with empty bounds: every query answers with an empty rectangle or false,
 * drawing and clearing do nothing, and derived images are new NullImage instances.
 */
package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.transform.Transform;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Zero size image which consumes no resources, but
 * however does nort do anything.
 */
public class NullImage implements Image {
    
    /**
     * The bounds are empty, so no rectangle is reported as contained.
     */
    public boolean contains(Rectangle rect) {
        return false;
    }

    /**
     * The requested bounds are ignored, so images derived from a null image stay null images.
     */
    public Image create(Rectangle bounds) {
        return new NullImage();
    }

    public void draw(Image imageBuffer, GraphicsElement element, AffineTransform transform, int xOffset, int yOffset) {
        // nop
    }

    public Rectangle getBounds() {
        return new Rectangle(0, 0, 0, 0);
    }

    /**
     * No pixel buffer exists; callers that need a BufferedImage must handle null.
     */
    public BufferedImage getBufferedImage() {
        return null;
    }

    public Image getSubImage(Rectangle rect) {
        return new NullImage();
    }

    public Rectangle2D getTransformedBounds(Transform transform) {
        return new Rectangle(0, 0, 0, 0);
    }

    public Rectangle getTransformedBounds(AffineTransform transform) {
        return new Rectangle(0, 0, 0, 0);
    }

    public void clearBackGround(Color background) {
        // nop
    }

}
