/*
 * Clickable rectangle with an optional image, drawn at the rectangle's top-left corner, that fires
 * an ActionListener when pressed; without an image it paints nothing but can still be pressed.
 */
package com.sellenia.stimpy.app;

import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

public class Button {
	
	private final Rectangle2D.Double hitArea;
	private final BufferedImage image;
	private final ActionListener listener;

	public Button(final Rectangle2D.Double hitArea, final ActionListener listener) {
		this.hitArea = hitArea;
		this.listener = listener;
		image = null;
	}

	public Button(final Rectangle2D.Double hitArea, final BufferedImage image, final ActionListener listener) {
		this.hitArea = hitArea;
		this.image = image;
		this.listener = listener;
	}

	public Rectangle2D.Double getHitArea() {
		return hitArea;
	}

	public BufferedImage getImage() {
		return image;
	}

	public void paint(final Graphics2D g2) {
		if (image == null)
			return;
		
		g2.drawImage(image, (int)hitArea.getX(), (int)hitArea.getY(), null);
	}

	/**
	 * Passes a null event, so listeners must not read it; does nothing when no listener was given.
	 */
	public void press() {
		if (listener == null)
			return;

		listener.actionPerformed(null);
	}
}
