package com.sellenia.ui.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * A paintable item with bounds. Decorators in this package forward these calls to a delegate, so
 * the delegate decides bounds and flattening.
 */
public interface GraphicsElement {

    void paint(Graphics2D graphics);

    Rectangle2D getBounds();

    Rectangle2D addBounds(Rectangle2D bounds);

    /**
     * Flattens the content of this element to the given list.
     * If this graphics element is not a composite, returns a list with this
     * element.
     * @param list the list on to which flattened content is added.
     * @return altered list.
     */
    List<GraphicsElement> flattenTo(List<GraphicsElement> list);
    
    /**
     * @return a new list with all flattened contents of this graphics element.
     * If this graphics element is not a composite, returns a list with this
     * element.
     */
    List<GraphicsElement> flattenToList();

}
