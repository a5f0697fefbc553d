/*
 * Adapts tool mouse callbacks to the point-pair state machine: each event's converted point is
 * copied into a pointpair Point and handed to the machine, which drives the actions. Activation
 * and deactivation pass through to both the base tool and the actions. The name, icon and HTML
 * description are fixed at construction.
 */
package com.sellenia.ui.tool.pointpair;

import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.ui.event.MouseEvent;
import com.sellenia.ui.tool.BaseTool;
import com.sellenia.ui.tool.GenericActions;

import javax.swing.Icon;

/**
 * Tool implementation that delegates mouse events to a {@link PointPairStateMachine}
 * and returns the value of name parameter from {@link #getName()}.
 */
public class PointPairTool extends BaseTool {

	private final String name;
	private MouseEventHandler eventHandler;
	private final GenericActions actions;
	private final Icon icon;
	private final String htmlDescription;

	/**
	 * Uses the missing-icon placeholder and the name as the description.
	 */
	public PointPairTool(String name, PointPairActions actions) {
		this(name, IconManager.MISSING_ICON, actions);
	}

	public PointPairTool(String name, Icon icon, PointPairActions actions) {
		this(name, icon, actions, name);
	}

	public PointPairTool(String name, Icon icon, PointPairActions actions, String htmlDescription) {
		this.name = name;
		this.icon = icon;
		this.actions = actions;
		this.htmlDescription = htmlDescription;
		// There is one machine per tool, starting in the waiting-first-point state; it is not
		// reset on activate or deactivate, so an unfinished gesture survives tool switches.
		eventHandler = new PointPairStateMachine(actions);
    }

	public String getName() {
		return name;
	}

	@Override
	public String getHTMLDescription() {
		return htmlDescription;
	}

	@Override
	public Icon getIcon() {
		return icon;
	}

	public void mousePressed(MouseEvent mouseEvent) {
		eventHandler.mousePressed(pointFromEvent(mouseEvent));
	}

	public void mouseReleased(MouseEvent mouseEvent) {
		eventHandler.mouseReleased(pointFromEvent(mouseEvent));
	}

	public void mouseClicked(MouseEvent mouseEvent) {
		eventHandler.mouseClicked(pointFromEvent(mouseEvent));
	}

	public void mouseMoved(MouseEvent mouseEvent) {
		eventHandler.mouseMoved(pointFromEvent(mouseEvent));
	}

	public void mouseDragged(MouseEvent mouseEvent) {
		eventHandler.mouseDragged(pointFromEvent(mouseEvent));
	}

	/**
	 * Copies x and y from the event's geometry point into a new pointpair Point.
	 */
	private Point pointFromEvent(MouseEvent mouseEvent) {
		com.sellenia.commons.geometry.Point<Double> eventPoint = mouseEvent.getPoint();
		return new Point(eventPoint.getX(), eventPoint.getY());
	}

	public void activate() {
		super.activate();
		actions.activate();
	}

	public void deactivate() {
		super.deactivate();
		actions.deactivate();
	}
}
