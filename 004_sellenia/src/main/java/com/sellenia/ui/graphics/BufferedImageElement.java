/*
 * Paints a whole bitmap through a view transform and reports a bounds frame anchored at the
 * origin.
 */
package com.sellenia.ui.graphics;

import com.sellenia.commons.geometry.transform.Transform;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

public class BufferedImageElement extends AbstractGraphicsElement {

	private final BufferedImage image;
	private final Transform transform;
	
	public BufferedImageElement(BufferedImage image, Transform transform) {
		if (image == null) {
			throw new IllegalArgumentException("image: " + image);
		}
		this.image = image;
		this.transform = transform;
	}
	
	public void paint(Graphics2D graphics) {
		// Nearest-neighbour sampling keeps pixels sharp-edged when the image is scaled.
		AffineTransformOp op= new AffineTransformOp(transform.toAffineTransform(), AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		graphics.drawImage(image, op, 0, 0);
	}

	public Rectangle2D getBounds() {
		Rectangle2D bounds = new Rectangle2D.Double();
		// Size comes from the transformed far edges rather than their distance from the
		// transformed origin, so an offset in the transform enlarges the frame.
		bounds.setFrame(0, 0, transform.transformX(image.getWidth()), transform.transformY(image.getHeight()));
		return bounds;
	}
}
