package com.sellenia.ui.graphics;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Allows grouping of multiple {@link GraphicsElement} instances, possibly
 * nested. Painting the graphics element executes in order all the elements rendering
 * to the specified graphics.
 * 
 */
public class CompositeGraphicsElement extends AbstractGraphicsElement  {

	private List<GraphicsElement> components = new ArrayList<GraphicsElement>();
	
	/**
	 * Adds a new graphics element to the group. Note: the order of the added 
	 * elements specifies the rendering order.
	 */
	public void add(GraphicsElement graphicsElement) {
		// Only this overload rejects null; add at an index does not.
		if(graphicsElement == null) {
			throw new NullPointerException("you gave me null!");
		}
		components.add(graphicsElement);
	}
	
	/**
	 * Adds a new graphics element to the group at the specified index.
	 */
    public void add(int index, GraphicsElement graphicsElement) {
        components.add(index, graphicsElement);
    }
    
	/**
	 * Removed specified element from group.
	 */
	public void remove(GraphicsElement graphicsElement) {
		components.remove(graphicsElement);
	}
	
	/**
	 * Removes the element at the specified index from group.
	 */
	public void remove(int index) {
		components.remove(index);
	}
	
	/**
	 * Returns the element count.
	 */
	public int getElementCount() {
		return components.size();
	}
	
	/**
	 * Returns the element at the specified index.
	 */
	public GraphicsElement getElementAt(int index) {
		return components.get(index);
	}
	
	/**
	 * Renders the group in element order.
	 */
	public void paint(Graphics2D graphics) {
		for(GraphicsElement element : components) {
			element.paint(graphics);
		}
	}
	
	/**
	 * Returns the bounds encompassing all inserted elements when rendered.
	 */
	public Rectangle2D getBounds() {
		Iterator<GraphicsElement> iterator = components.iterator();
		// The union is seeded with the first child's bounds, because adding to an empty rectangle
		// would still pull in its origin at 0,0. An empty group returns a zero-size rectangle at
		// the origin.
		if (iterator.hasNext()) {
			GraphicsElement comp = iterator.next();
			return doAddBounds(iterator, comp.getBounds());
		}
		return new Rectangle2D.Double();
	}
	
	private Rectangle2D doAddBounds(Iterator<GraphicsElement> iterator, Rectangle2D bounds) {
		while (iterator.hasNext()) {
			bounds = iterator.next().addBounds(bounds); 
		}
		return bounds;
	}
	
	/**
	 * Adds bounds of all inserted elements to specified rectangle.
	 */
	public Rectangle2D addBounds(Rectangle2D rectangle) {
		// Unlike getBounds, this keeps the caller's rectangle as the seed, and returns it
		// unchanged when the group is empty.
		return doAddBounds(components.iterator(), rectangle);
	}
	
	public void removeAll() {
		components.clear();
	}

    public boolean contains(GraphicsElement element) {
        return components.contains(element);
    }
    
    /**
     * True only when the given elements appear in exactly that relative order among the flattened
     * leaves, each once. For example, with leaves [a,x,b,c], asking for (a,c) is true and (c,a) is
     * false. A leaf that occurs twice makes the lists differ. A linked list keeps retainAll's
     * removals cheap.
     */
    public boolean containsInOrder(GraphicsElement ... elements) {
        List<GraphicsElement> allElements = flattenTo(new LinkedList<GraphicsElement>());
        List<GraphicsElement> expected = Arrays.asList(elements);
        allElements.retainAll(expected);
        return allElements.equals(expected);
    }
    
    /**
     * The group itself is never added; nested groups are expanded recursively into their leaves.
     */
    public List<GraphicsElement> flattenTo(List<GraphicsElement> list) {
        Iterator<GraphicsElement> it = components.iterator();
        while (it.hasNext()) {
            it.next().flattenTo(list);
        }
        return list;
    }
    
    
}
