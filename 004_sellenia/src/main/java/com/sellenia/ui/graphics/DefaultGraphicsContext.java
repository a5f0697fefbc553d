/*
 * Adapts a Graphics2D to the graphics-context operations: it builds a clip from the current clip
 * bounds and a view transform, draws images with an optional nearest-neighbour transform, and
 * paints elements with antialiasing.
 */
package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.transform.Transform;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;

/**
 * <p>
 * Default implementation of {@link GraphicsContext} drawing to a {@link Graphics2D}.
 * </p>
 * 
 */
public class DefaultGraphicsContext implements GraphicsContext {

	private final Graphics2D graphics;

	public DefaultGraphicsContext(Graphics2D graphics) {
		this.graphics = graphics;
	}

	/**
	 * {@inheritDoc}
	 */
	public Clip createClip(Transform transform) {
		// getClipBounds returns null when no clip is set, which yields a clip meaning no clip.
		return new Clip(graphics.getClipBounds(), transform.toAffineTransform());
	}

	/**
	 * {@inheritDoc}
	 */
	public void draw(Image img, int x, int y) {
		// Images that expose no buffered image are skipped rather than drawn.
		if(img.getBufferedImage() == null) {
			//Silently ignore. 
			return;
		}
		graphics.drawImage(img.getBufferedImage(), null, x, y);
	}

	public void draw(Image img, int x, int y, AffineTransform transform) {
        if(img.getBufferedImage() == null) {
            //Silently ignore. 
            return;
        }
        graphics.drawImage(img.getBufferedImage(), new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR), x, y);
	}
	
    public void draw(GraphicsElement graphicsElement, int x, int y) {
        // Hints are copied first and restored after painting so antialiasing stays local to this
        // element.
        RenderingHints to = (RenderingHints) graphics.getRenderingHints().clone(); 
        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphicsElement.paint(graphics);
        graphics.setRenderingHints(to);
    }
}
