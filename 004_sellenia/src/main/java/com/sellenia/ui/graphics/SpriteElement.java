package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.Point;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

/**
 * A sprite paints a single image centered at its point.
 */
public class SpriteElement extends AbstractGraphicsElement {

    private final double x;
    private final double y;
    private final BufferedImage image;
    /**
     * An AffineTransformOp interpolation constant; bicubic unless given.
     */
    private final int interpolationType;
    
    /**
     * Creates a new sprite at the given <code>BufferedImage</code> with
     * the default {@link AffineTransformOp} interpolation type
     * ({@link AffineTransformOp#TYPE_BICUBIC}).
     * 
     * @param point the Sprite point.
     * @param image the image 
     */
    public SpriteElement(Point<Double> point, BufferedImage image) {
        this(point.getX(), point.getY(), image);
    }
    
    /**
     * Creates a new sprite at the given <code>BufferedImage</code> with
     * the given {@link AffineTransformOp} interpolation type.
     * 
     * @param point the Sprite point.
     * @param image the image 
     * @param interpolationType the interpolation type, should be one of {@link AffineTransformOp#TYPE_BICUBIC},
     * {@link AffineTransformOp#TYPE_BILINEAR},
     * {@link AffineTransformOp#TYPE_NEAREST_NEIGHBOR},
     */
    public SpriteElement(Point<Double> point, BufferedImage image, int interpolationType) {        
        this(point.getX(), point.getY(), image, interpolationType);
    }
    
    /**
     * Creates a new sprite at the given <code>BufferedImage</code> with
     * the default {@link AffineTransformOp} interpolation type
     * ({@link AffineTransformOp#TYPE_BICUBIC}).
     * 
     * @param x the x-position of the Sprite point.
     * @param y the y-position of the Sprite point.
     * @param image the image 
     */
    public SpriteElement(double x, double y, BufferedImage image) {
        this(x, y, image, AffineTransformOp.TYPE_BICUBIC);
    }
    
    /**
     * Creates a new sprite at the given <code>BufferedImage</code> with
     * the given {@link AffineTransformOp} interpolation type.
     * 
     * @param x the x-position of the Sprite point.
     * @param y the y-position of the Sprite point.
     * @param image the image
     * @param interpolationType the interpolation type, should be one of {@link AffineTransformOp#TYPE_BICUBIC},
     * {@link AffineTransformOp#TYPE_BILINEAR},
     * {@link AffineTransformOp#TYPE_NEAREST_NEIGHBOR},
     * 
     */
    public SpriteElement(double x, double y, BufferedImage image, int interpolationType) {
        this.x = x;
        this.y = y;
        // The image must not be null, since both bounds and paint read its size.
        this.image = image;
        this.interpolationType = interpolationType;
    }

    
    /**
     * Centers the bounds to the sprite point.
     * 
     * @see com.sellenia.ui.graphics.AbstractGraphicsElement#getBounds()
     */
    @Override
    public Rectangle2D getBounds() {
        Rectangle2D r = new Rectangle2D.Double();
        // The frame spans half the image each way from the point. For example, a 40x20 image at
        // (100,50) gives (80,40) to (120,60).
        r.setFrameFromCenter(x, y, x + image.getWidth() * .5d, y + image.getHeight() * .5d);
        return r;
    }
    
    public void paint(Graphics2D graphics) {
        // Moves the top-left corner so the image centre lands on (x,y). Fractional positions are
        // resampled with the interpolation type rather than rounded. The op is rebuilt on every
        // paint.
        AffineTransform translate = AffineTransform.getTranslateInstance(x - image.getWidth() * .5d, y - image.getHeight() * .5d);
        AffineTransformOp op = new AffineTransformOp(translate, interpolationType);
        graphics.drawImage(image, op, 0, 0);
    }

}
