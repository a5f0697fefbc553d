/*
 * Pairs a device-space clip rectangle, null meaning no clip, with the view transform it was taken
 * under. It uses them to cut the matching region from a source image, render a back buffer for it,
 * and paint that buffer or part of it at device coordinates. Containment and equality require
 * equal transforms, so after any pan or zoom an older clip no longer covers a new one.
 */
package com.sellenia.ui.graphics;

import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

public class Clip {

	private final Rectangle bounds;
	private final AffineTransform transform;

	/**
	 * @param bounds
	 *            the bounds of the clip. A null bounds reference means that no
	 *            clip at all is installed.
	 * @param transform
	 *            the initial transform of the related camera.
	 */
	public Clip(Rectangle bounds, AffineTransform transform) {
		this.bounds = bounds;
		this.transform = transform;
	}
	
	public Image clipImage(Image image) {
		if (bounds == null) {
			return image;
		}
		return image.getSubImage(createSourceRectangle());
	}

	public Rectangle createSourceRectangle() {
		AffineTransform inverse;
		try {
			inverse = transform.createInverse();
		} 
		catch (NoninvertibleTransformException e) {
			throw new RuntimeException(e);
		}
		// Maps the device rectangle back through the inverse transform into image pixels; a
		// scale-2 clip at 100,100 sized 50x50 gives source 50,50 sized 25x25.
		Shape shape = inverse.createTransformedShape(bounds);
		return shape.getBounds();
	}

	

    public Image createBackBuffer(Image subimage, Image oldBackBuffer,
			GraphicsElement graphicsElement) {
		Rectangle size = subimage.getTransformedBounds(transform);
		Image backbuffer;
		// A buffer already large enough for the transformed subimage is reused; otherwise a new
		// one of that size replaces it.
		if (oldBackBuffer.contains(size)) {
			backbuffer = oldBackBuffer;
		}
		else {
			backbuffer = oldBackBuffer.create(size);
		}
		// Negative clip offsets move the element so its device position lands at the buffer's
		// origin.
		backbuffer.draw(subimage, graphicsElement, transform, -getX(), -getY());
		return backbuffer;
	}

	private int getX() {
		if (bounds == null) {
			return 0;
		}	
		// Clamped at zero, so a clip starting at negative x is placed at the left edge.
		return Math.max(0, bounds.x);
	}
	private int getY() {
		if (bounds == null) {
			return 0;
		}	
		return Math.max(0, bounds.y);
	}
	
	public void paint(GraphicsContext graphics, Image bufferImage) {
		graphics.draw(bufferImage, getX(), getY());
	}
	
	public void paintTransformed(GraphicsContext graphics, Image image, GraphicsElement graphicsElement) {
	    graphics.draw(clipImage(image), getX(), getY(), transform);
	    graphics.draw(graphicsElement, 0, 0);
	}
	
	public void paint(GraphicsContext graphics, Image bufferImage, Clip absClip) {
		if (!contains(absClip)) {
			return;
		}
		// A null or identical clip redraws the whole buffer; otherwise only the overlapping part
		// is copied to the requested device position.
		if (equals(absClip) || absClip == null) {
			graphics.draw(bufferImage, getX(), getY());
		}
		else {
			Rectangle localBounds = convertToLocal(absClip);
			localBounds = localBounds.intersection(bufferImage.getBounds());
			Image subImage = bufferImage.getSubImage(localBounds);
			graphics.draw(subImage, Math.max(0, absClip.bounds.x), Math.max(0, absClip.bounds.y));
		}
	}
	
	public Rectangle convertToLocal(Clip absClip) {
		// Offsets the requested device rectangle by the clamped buffer origin, e.g. buffer at
		// 100,0 and request at 130,20 give local 30,20.
		int x = absClip.bounds.x - Math.max(0, bounds.x);
		int y = absClip.bounds.y - Math.max(0, bounds.y);
		int width = absClip.bounds.width;
		int height = absClip.bounds.height;
		return new Rectangle(x, y, width, height);
	}
	
	/**
	 * @return <code>true</code> if this clip contains the specified clip.
	 */
	public boolean contains(Clip clip) {
		if (bounds == null) {
			return false;
		}
		if (clip == null) {
			return true;
		}
		if (!transform.equals(clip.transform)) {
			return false;
		}
		return bounds.contains(clip.bounds);
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode() {
		int hashCode = 0;

		return hashCode;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!o.getClass().equals(getClass())) {
			return false;
		}
		Clip clip = (Clip) o;
		if(clip.bounds == null && bounds != null) {
			return false;
		}
		if(bounds == null && clip.bounds != null) {
			return false;
		}
		if(bounds == null && clip.bounds == null) {
			return clip.transform.equals(transform);
		}
		return clip.bounds.equals(bounds) && clip.transform.equals(transform);
	}

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return "Clip<bounds: " + bounds + ", transform: " + transform +  ">";
	}
}
