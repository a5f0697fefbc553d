package com.sellenia.ui.tool;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.menu.JPopupMenuBuilder;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import org.apache.log4j.Logger;

/**
 * Context of a tool. Only one tool can be active at a time.
 */
public class ToolContext {

	private static final Logger LOGGER = Logger.getLogger(ToolContext.class);

	/**
	 * Starts with a NullTool so setTool can always deactivate the previous tool without a null
	 * check.
	 */
	private Tool tool = new NullTool();
	private List<UpdateListener> activeToolUpdateListenerList =  new ArrayList<UpdateListener>();
	private final PointConverter pointConverter;
	private final EventFilter filter;
	private final MouseListener mouseListener;
	private final MouseMotionListener mouseMotionListener;
	private final KeyListener keyListener;
	/**
	 * The builder to create popup menus.
	 */
	private final PopupMenuBuilder popupMenuBuilder;

	/**
	 * Set on every press. Drags and releases reach the tool only while this is true, so a tool
	 * never gets a release whose press it did not see.
	 */
	private boolean mousePressedAtValidPoint;
	/**
	 * Keeps track of the last X and Y co-ordinates where the mouse was
	 * validly positioned before sending a mouseReleased event to the tool.
	 */
	private Point lastKnownValidPoint;

	public ToolContext() {
		this(IdentityPointConverter.INSTANCE, new AcceptingEventFilter());
	}
	public ToolContext(PointConverter pointConverter, EventFilter filter) {
		this(pointConverter, filter, new JPopupMenuBuilder());
	}

	/**
	 * Only pointConverter is checked for null; filter and popupMenuBuilder are stored as given.
	 */
	public ToolContext(PointConverter pointConverter, EventFilter filter, PopupMenuBuilder popupMenuBuilder) {
		this.popupMenuBuilder = popupMenuBuilder;
		if (pointConverter == null) {
			throw new IllegalArgumentException("pointConverter null");
		}
		this.pointConverter = pointConverter;
		this.filter = filter;
		this.mouseListener = createMouseListener();
		this.mouseMotionListener = createMouseMotionListener();
		this.keyListener = createKeyListener();
	}

	/**
	 * Subscribe to mouse and key events from given <code>JComponent</code>.
	 * Event coordinates will be transformed in time with given
	 * <code>PointConverter</code> before calling the active tool.
	 * 
	 * @param eventSource
	 *            Component to subscribe for events from
	 */
	public void subscribeEventsFrom(JComponent eventSource) {
		eventSource.addMouseListener(mouseListener);
		eventSource.addMouseMotionListener(mouseMotionListener);
		eventSource.addKeyListener(keyListener);
	}

	public MouseListener getMouseListener() {
		return mouseListener;
	}


	public MouseMotionListener getMouseMotionListener() {
		return mouseMotionListener;
	}


	public KeyListener getKeyListener() {
		return keyListener;
	}

	private KeyListener createKeyListener() {
		return new KeyListener() {
			public void keyTyped(KeyEvent e) {
				tool.keyTyped(e);
			}

			public void keyPressed(KeyEvent e) {
				tool.keyPressed(e);
			}

			public void keyReleased(KeyEvent e) {
				tool.keyReleased(e);
			}
		};
	}


	private MouseMotionListener createMouseMotionListener() {
		return new MouseMotionListener() {

			public void mouseDragged(MouseEvent e) {
				com.sellenia.ui.event.MouseEvent wrapper = createWrapper(e);
				// Each accepted drag moves the fallback point that mouseReleased uses when the
				// final release is rejected.
				if (mousePressedAtValidPoint && filter.accepts(wrapper)) {
					tool.mouseDragged(wrapper);
					lastKnownValidPoint = e.getPoint();
				}
			}

			public void mouseMoved(MouseEvent e) {
				com.sellenia.ui.event.MouseEvent wrapper = createWrapper(e);
				if (filter.accepts(wrapper)) {
					tool.mouseMoved(wrapper);
				}
			}
		};
	}

	private MouseListener createMouseListener() {
		return new MouseListener() {

			public void mouseClicked(MouseEvent e) {
				com.sellenia.ui.event.MouseEvent wrapper = createWrapper(e);
				if(filter.accepts(wrapper)) {
					tool.mouseClicked(wrapper);
				}
			}

			public void mouseEntered(MouseEvent e) {
				
			}

			public void mouseExited(MouseEvent e) {
				
			}

			public void mousePressed(MouseEvent e) {
				com.sellenia.ui.event.MouseEvent wrapper = createWrapper(e);
				mousePressedAtValidPoint = filter.accepts(wrapper);
				if (mousePressedAtValidPoint) {
					tool.mousePressed(wrapper);
					//Update last known valid location
					lastKnownValidPoint = e.getPoint();
				}
			}

			public void mouseReleased(MouseEvent e) {
				com.sellenia.ui.event.MouseEvent wrapper = createWrapper(e);
				// A release after a rejected press is dropped. A rejected release with no fallback
				// point is also dropped.
				if (mousePressedAtValidPoint) {
					if (filter.accepts(wrapper)) {
						tool.mouseReleased(wrapper);
					//Send event with last known co-ordinates if available
					//This can happen when a dragging operation started from a valid point but ended
					//outside visible/allowed area
					} else if (lastKnownPointIsValid()) {
						// Example: the press is accepted at (10,10), a drag is accepted at
						// (50,40), and the release falls outside the filter. The tool then gets a
						// release at (50,40).
						tool.mouseReleased(createWrapperWithLastValidPoint(e));
					}
				}
				//Reset last known valid location, valid position must now be queried again
				//if there is a new mouse press
				lastKnownValidPoint = null;
			}
		};
	}

	public void setTool(Tool tool) {
		if (tool == null) {
			throw new IllegalArgumentException("tool null");
		}
		// The old tool is deactivated before the new one is activated, and listeners hear of it
		// only after activation. Passing the current tool again deactivates and reactivates it.
		this.tool.deactivate();
		this.tool = tool;
		this.tool.activate();
		for (UpdateListener listener : activeToolUpdateListenerList) {
			listener.stateUpdated();
		}
		getLogger().debug("Tool selected: "+tool.getName());
	}

	public Tool getTool() {
		return tool;
	}

	public void addActiveToolUpdateListener(UpdateListener listener) {
		activeToolUpdateListenerList.add(listener);
	}

	private com.sellenia.ui.event.MouseEvent createWrapper(MouseEvent e) {
		return createWrapper(e, e.getPoint());
	}
	
	/**
	 * The point is in component coordinates. The converter maps it before it is wrapped, so tools
	 * never see raw component points.
	 */
	private com.sellenia.ui.event.MouseEvent createWrapper(MouseEvent e, Point point) {
		Point2D converted = pointConverter.convert(point);
		return new com.sellenia.ui.event.MouseEvent(e,
			com.sellenia.commons.geometry.Point.create(converted), this.popupMenuBuilder);
	}
	/**
	 * Creates mouse event wrapper using last known valid point
	 */
	protected com.sellenia.ui.event.MouseEvent createWrapperWithLastValidPoint(MouseEvent e) {
		// Callers check lastKnownPointIsValid first.
		return createWrapper(e, lastKnownValidPoint);
	}


	public boolean isToolAction(Tool action) {
		// Uses the active tool's equals, so an equal but distinct instance also counts as the
		// active tool.
		return tool.equals(action);
	}

	private Logger getLogger() {
		return LOGGER;
	}
	
	private boolean lastKnownPointIsValid() {
		return lastKnownValidPoint != null;
	}
}
