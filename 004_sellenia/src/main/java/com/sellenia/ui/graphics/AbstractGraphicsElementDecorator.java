/*
 * Wraps another graphics element and forwards bounds, painting and flattening to it, so subclasses
 * override only what they change; flattening yields the delegate's elements, never the wrapper
 * itself.
 */
package com.sellenia.ui.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

public abstract class AbstractGraphicsElementDecorator extends AbstractGraphicsElement {

	protected GraphicsElement delegate;
	
	protected AbstractGraphicsElementDecorator(GraphicsElement delegate) {
		this.delegate = delegate;
	}
	
	public Rectangle2D getBounds() {
		return delegate.getBounds();
	}

	public void paint(Graphics2D graphics) {
		delegate.paint(graphics);
	}

	public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
		return delegate.flattenTo(list);
	}
}
