/*
 * Gives single elements default bounds merging and flattening: bounds grow a caller's rectangle,
 * and flattening contributes only this element.
 */
package com.sellenia.ui.graphics;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractGraphicsElement implements GraphicsElement {

	public Rectangle2D addBounds(Rectangle2D rectangle) {
		// Mutates the passed rectangle and returns that same object.
		rectangle.add(getBounds());
		return rectangle;
	}

	public List<GraphicsElement> flattenToList() {
		return flattenTo(new ArrayList<GraphicsElement>());
	}

	public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
		list.add(this);
		return list;
	}
	
	
}
