package com.sellenia.ui.graphics;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Default implementation of {@link GraphicsModel}.
 * </p>
 * 
 * 
 */
public class DefaultGraphicsModel implements GraphicsModel, GraphicsUpdater {

	private GraphicsElement element;
	private List<GraphicsModelListener> listenerList = new ArrayList<GraphicsModelListener>();
	private GraphicsElement boundsDelegate;

	/**
	 * Sets element for this model. This element will be also used for
	 * determining size of this model (unless the boundsDelegate is changed).
	 */
	public void setElement(GraphicsElement element) {
		// Resets the bounds delegate, so setBoundsDelegate has to be called after this to take
		// effect. An element must be set before painting or sizing.
		this.element = element;
		boundsDelegate = element;
	}

	public void paint(Graphics2D graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            // Painting may spill 30 pixels past the model bounds on each side. For example, a size
            // of 800x600 gives a clip of (-30,-30,860,660).
            int margin = 30;
            Dimension dimension = getSize();
            int x = -margin;
            int y = -margin;
            int width = dimension.width+2*margin;
            int height = dimension.height+2*margin;
            
            g.clipRect(x, y, width, height);

            element.paint(g);
        } finally {
            g.dispose(); 
        }
	}

	public Dimension getSize() {
		// The outer getBounds rounds the double bounds outward to whole pixels.
		return boundsDelegate.getBounds().getBounds().getSize();
	}
	
	public Rectangle2D getBounds() {
		return boundsDelegate.getBounds();
	}

	/**
	 * {@inheritDoc}
	 */
	public void notifyGraphicsUpdated() {
        // Plain list: listeners must not add or remove listeners while being notified, or
        // iteration fails.
        for (GraphicsModelListener listener : listenerList) {
			listener.graphicsUpdated();
		}
	}

	public void notifyBoundsUpdated() {
        for (GraphicsModelListener listener : listenerList) {
            listener.boundsUpdated();
        }
    }

	public void addListener(GraphicsModelListener listener) {
		listenerList.add(listener);
	}
	public void removeListener(GraphicsModelListener listener) {
		listenerList.remove(listener);
	}

	/**
	 * Sets instance which should be used while calculating bounds for this instance.
	 * By default the {@link GraphicsElement} instance passed into {@link #setElement(GraphicsElement)}
	 * is used for both painting and bounds. 
	 */
	public void setBoundsDelegate(GraphicsElement boundsDelegate) {
		this.boundsDelegate = boundsDelegate;
	}
	
}
