/*
 * Pairs a clip rectangle with an affine transform and uses them to cut the matching region out of
 * a source image. The transform maps image space to clip space, so clip inverts it to find which
 * image pixels fall inside the clip rectangle. Both values are required at construction and are
 * compared by value in equals.
 */
package com.sellenia.ui.graphics;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import java.awt.image.RasterFormatException;

/**
 * An image clip. Declares an image with a clip bounds and a transformation.
 * The image (positioned to the upper-left-most corner) has it's bounds applied
 * (clipped) and is transformed before it is written to the real content clip.
 */
public class ImageClip {

    /** The clip bounds.  */
    private final Rectangle clipBounds;

    /** The transformation applied on the image before writing. */
    private final AffineTransform transform;

    /**
     * Constructor for a clip.
     */
    public ImageClip(Rectangle clipBounds, AffineTransform transform) {
        // Both fields are final and later used without null checks by clip, equals and toString,
        // so null is rejected here.
        if (clipBounds == null) {
            throw new IllegalArgumentException("clipBounds == null");
        }
        if (transform == null) {
            throw new IllegalArgumentException("transform == null");
        }
        this.clipBounds = clipBounds;
        this.transform = transform;
    }

    public int getWidth() {
        return clipBounds.width;
    }

    public int getHeight() {
        return clipBounds.height;
    }

    public Rectangle getClipBounds() {
        return clipBounds;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    /**
     * Maps the clip rectangle back through the inverse transform, takes its integer bounding box
     * and intersects it with the image extent. For example, a scale of 2, clip bounds (0,0,100,50)
     * and a 40x40 image give (0,0,50,25), then (0,0,40,25). A non-invertible transform, such as a
     * zero scale, is rethrown unchecked.
     */
    public BufferedImage clip(BufferedImage bufferedImage) {
        AffineTransform inverse;
        try {
            inverse = getTransform().createInverse();
        } catch (NoninvertibleTransformException e) {
            throw new RuntimeException(e);
        }
        Shape shape = inverse.createTransformedShape(clipBounds);
        Rectangle bounds = shape.getBounds();
        Rectangle imageBounds = new Rectangle(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight());
        Rectangle intersection = imageBounds.intersection(bounds);
        // A region that does not overlap the image makes getSubimage fail, and that case is
        // treated as empty and returns null.
        try {
            return bufferedImage.getSubimage(intersection.x, intersection.y, intersection.width, intersection.height);
        } catch (RasterFormatException e) {
            // empty:
            return null;
        }
    }

    /**
     * A constant hash keeps the contract with equals, which compares bounds and transform, and
     * puts every instance in the same hash bucket.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj == null) return false;
        // The exact class is compared, so a subclass instance never equals a plain ImageClip.
        if (!obj.getClass().equals(getClass())) return false;
        ImageClip that = (ImageClip) obj;
        return that.clipBounds.equals(this.clipBounds) && that.transform.equals(this.transform);
    }

    @Override
    public String toString() {
        return "ImageClip<bounds: " + clipBounds + ", transform: " + transform + ">";
    }

    /**
     * Negative origins are clamped to zero, so a clip at (-10, 5) starts at (0, 5).
     */
    public Point getStartingPoint() {
        int x = Math.max(0, clipBounds.x);
        int y = Math.max(0, clipBounds.y);
        return new Point(x, y);
    }
}
