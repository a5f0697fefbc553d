/*
 * Keeps one composite element holding a marker per selected handle of the handle system. start
 * switches it on, requests a repaint and subscribes, so each handle system update requests another
 * repaint; stop unsubscribes and repaints while off. updateGraphics rebuilds the markers from the
 * factory, and only while active.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

public class DefaultHandleGraphicsMapper extends AbstractGraphicsMapper implements HandleGraphicsMapper {

	/**
	 * getGraphics returns this same instance for the mapper's whole life; only its children
	 * change.
	 */
	private final CompositeGraphicsElement root = new CompositeGraphicsElement();
	private final HandleGraphicsFactory graphicsFactory;
	private boolean active;
	private final HandleSystem handleSystem;
	private UpdateListener handleSystemListener;

	public DefaultHandleGraphicsMapper(HandleSystem handleSystem, HandleGraphicsFactory graphicsFactory) {
		this.graphicsFactory = graphicsFactory;
		this.handleSystem = handleSystem;
		this.handleSystemListener = new UpdateListener() {
			public void stateUpdated() {
				requestRepaint();
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	public void start() {
		this.active = true;
		requestRepaint();
		this.handleSystem.addUpdateListener(this.handleSystemListener);
	}

	/**
	 * {@inheritDoc}
	 */
	public void stop() {
		this.handleSystem.removeUpdateListener(this.handleSystemListener);
		this.active = false;
		requestRepaint();
	}

	private void resetHandleGraphics() {
		root.removeAll();
		// Clearing happens before the active check, so once stopped the next update leaves no
		// markers.
		if (!active) return;
		for (final Handle handle : Elements.of(this.handleSystem.selectedHandles())) {
			this.root.add(graphicsFactory.create(handle));
		}
	}

	/**
	 * @return whether the mapper is active
	 */
	public boolean isActive() {
		return this.active;
	}

	/**
	 * {@inheritDoc}
	 */
	public GraphicsElement getGraphics() {
		return this.root;
	}

	/**
	 * This method rebuilds the graphics for every selected handle.
	 */
	public void updateGraphics() {
		resetHandleGraphics();
	}

}
