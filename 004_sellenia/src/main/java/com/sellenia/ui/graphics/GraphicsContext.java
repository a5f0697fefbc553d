package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.transform.Transform;

import java.awt.geom.AffineTransform;

/**
 * Rendering context for drawing images to clips and charts.
 */
public interface GraphicsContext {

    /**
     * Writes the given image into position x,y in this clip.
     * @param image the image
     * @param x the absolute x coordinate (clip's bounds applied)
     * @param y the absolute y coordinate (clip's bounds applied)
     */
    void draw(Image image, int x, int y);

    /**
     * Writes the image into the given coordinates, transforming it to fit the
     * image clip.
     * @param image the image
     * @param x the x coordinate of the image (clip's bounds applied).
     * @param y the y coordinate of the image (clip's bounds applied).
     * @param transform the transform applied on the image.
     */
    void draw(Image image, int x, int y, AffineTransform transform);

    /**
     * Draws the element into this clip at position x,y.
     * @param element the element to draw
     * @param x the absolute x coordinate (clip's bounds applied)
     * @param y the absolute y coordinate (clip's bounds applied)
     */
    void draw(GraphicsElement element, int x, int y);

    /**
     * Creates a new graphics context that has the given transformation 
     * concatenated to this transformations.
     * <p>
     * Scales and translations have to be taken into account by the rendering
     * mechanism (e.g. smoothing, line-width and texture scaling).
     * 
     * @param transform adds an affine transformation on top of the real 
     *     rendering.
     * @return transformed graphics content 
     */
    Clip createClip(Transform transform);
}
