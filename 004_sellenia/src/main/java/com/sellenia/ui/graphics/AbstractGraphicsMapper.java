package com.sellenia.ui.graphics;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A partial implementation of the {@link GraphicsMapper} interface. List of
 * {@link GraphicsMapperListener} instances is maintained for subclasses, 
 * as well as a helper method {@link #requestRepaint()}.
 * 
 * @see GraphicsMapper
 * 
 */
public abstract class AbstractGraphicsMapper implements GraphicsMapper {

	 /**
	  * Copy-on-write lets a listener add or remove listeners inside repaintRequested. The loop
	  * keeps iterating the snapshot it started with.
	  */
	 private List<GraphicsMapperListener> listenerList = new CopyOnWriteArrayList<GraphicsMapperListener>();
	
	/**
	 * Notifies all registered listeners that something has changed and we
	 * need repainting.
	 */
	protected void requestRepaint() {
		for (GraphicsMapperListener listener : listenerList) {
			listener.repaintRequested();
		}
	}

	/**
	 * Duplicates are kept: a listener added twice is notified twice, and each remove drops one
	 * occurrence.
	 */
	public void addGraphicsMapperListener(GraphicsMapperListener listener) {
		listenerList.add(listener);
	}
	
	public void removeGraphicsMapperListener(GraphicsMapperListener listener) {
		listenerList.remove(listener);
	}

	

	
}
