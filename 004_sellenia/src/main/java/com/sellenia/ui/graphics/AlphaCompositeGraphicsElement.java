package com.sellenia.ui.graphics;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Wrapper for a {@link GraphicsElement} that sets the specified
 * {@link AlphaComposite} during painting. Useful especially when
 * painting translucent images. 
 * 
 */
public class AlphaCompositeGraphicsElement implements GraphicsElement {

	private final GraphicsElement delegate;
	private AlphaComposite composite;
	
	/**
	 * Delegates to {@link #AlphaCompositeGraphicsElement(GraphicsElement, AlphaComposite)}
	 * with an instance of {@link AlphaComposite} with a rule of {@link AlphaComposite#SRC_OVER}
	 * and an alpha of 1.
	 */
	public AlphaCompositeGraphicsElement(GraphicsElement delegate) {
		// SRC_OVER with alpha 1 draws opaque content as-is, so painting looks unchanged until
		// setAlpha or setComposite is called.
		this(delegate, AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
	}
	
	public AlphaCompositeGraphicsElement(GraphicsElement delegate, AlphaComposite composite) {
		this.delegate = delegate;
		this.composite = composite;
	}
	
	/**
	 * Sets the alpha composite to use during painting.
	 */
	public void setComposite(AlphaComposite composite) {
		this.composite = composite;
	}

	/**
	 * Sets the alpha value for the composite to use during painting using
	 * {@link AlphaComposite#derive(float)}.
	 */
	public void setAlpha(float alphaValue) {
		// derive keeps the current rule and replaces only the alpha. AlphaComposite rejects values
		// outside 0 to 1 with IllegalArgumentException.
		AlphaComposite newComposite = composite.derive(alphaValue);
		this.composite = newComposite;
	}
	
	/**
	 * Returns the current composition being used.
	 */
	public AlphaComposite getComposite() {
		return composite;
	}
	
	public Rectangle2D addBounds(Rectangle2D rectangle) {
		return delegate.addBounds(rectangle);
	}

	/**
	 * The wrapper is not added to flattened lists, so code searching a flattened list finds the
	 * wrapped element instead.
	 */
	public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
		return delegate.flattenTo(list);
	}

	public List<GraphicsElement> flattenToList() {
		return delegate.flattenToList();
	}

	public Rectangle2D getBounds() {
		return delegate.getBounds();
	}

	/**
	 * Paints handled by delegate {@link GraphicsElement} with installed 
	 * {@link #getComposite()}.
	 */
	public void paint(Graphics2D graphics) {
		// The caller's composite is put back after painting so that elements painted later are not
		// drawn translucent.
		Composite oldComposite = graphics.getComposite();
		graphics.setComposite(composite);
			delegate.paint(graphics);
		graphics.setComposite(oldComposite);
	}
	
}
