package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.transform.Transform;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * An image.
 */
public interface Image {

    /**
     * Gets the buffered image of this image implementation.
     * @return the buffered image.
     */
    public abstract BufferedImage getBufferedImage();

    /**
     * Gets a sub part of this image.
     * @param rect the bounds of the sub part.
     * @return sub part of image with the given bounds.
     */
    public abstract Image getSubImage(Rectangle rect);

    /**
     * Gets the transformed bounds of this image.
     * @param transform the transform.
     * @return the transformed bounds.
     */
    public abstract Rectangle2D getTransformedBounds(Transform transform);

    /**
     * Gets the transformed bounds of this image.
     * @param transform the transform.
     * @return the transformed bounds.
     */
    public abstract Rectangle getTransformedBounds(AffineTransform transform);

    /**
     * @return the bounds of this image
     */
    public Rectangle getBounds();

    /**
     * Answer the query if the reactangle is contained in the bounds of
     * the image.
     * 
     * @param rect the rectangle
     */
    boolean contains(Rectangle rect);

    /**
     * Creates a new image with the given bounds. The content of the image is returned
     * in its raw form (means all transparent).
     * @param bounds the bounds
     * @return a new image.
     */
    Image create(Rectangle bounds);

    /**
     * Draws the image content of <code>content</code> into this image implementation. Along with
     * a graphics element to be drawn with the given transformation onto the given image content (some of
     * these parameters can be null if no transformation, or only one image contentent is needed) offset to
     * the given position.
     * @param imageBuffer the image content instance.
     * @param element the optional graphics element (can be null)
     * @param transform the optional transformation (can be null)
     * @param xOffset x-coordinate for drawing.
     * @param yOffset y-coordinate for drawing.
     */
    void draw(Image imageBuffer, GraphicsElement element, AffineTransform transform, int xOffset, int yOffset);

    /**
     * Clears the background of this image
     * @param background the background color.
     */
    void clearBackGround(Color background);
}
