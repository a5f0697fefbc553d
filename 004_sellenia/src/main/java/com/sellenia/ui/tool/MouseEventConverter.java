/*
 * Adapts AWT mouse callbacks to a tool. Each press, release, click, move and drag event is
 * rewrapped with its point run through a point converter, then passed to the matching tool method.
 * Enter and exit events are ignored. Without a converter, the identity converter is used.
 */
package com.sellenia.ui.tool;

import com.sellenia.commons.geometry.Point;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseEventConverter implements MouseListener, MouseMotionListener {

    private final PointConverter pointConverter;
	private final Tool tool;

	public MouseEventConverter(Tool tool) {
		this(tool, IdentityPointConverter.INSTANCE);
	}

	public MouseEventConverter(Tool tool, PointConverter pointConverter) {
		this.tool = tool;
		this.pointConverter = pointConverter;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		tool.mouseClicked(convert(e));
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
		tool.mousePressed(convert(e));
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		tool.mouseReleased(convert(e));
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		tool.mouseDragged(convert(e));
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		tool.mouseMoved(convert(e));
	}

	/**
	 * Converts the original event point using the {@link PointConverter}.
	 *
	 * @param originalEvent the AWT mouse event
	 * @return the wrapped mouse event with potentially modified point.
	 */
	public com.sellenia.ui.event.MouseEvent convert(MouseEvent originalEvent) {
		// The converter runs once for each event, and its Point2D result is turned into the
		// project's Point type. The wrapper then carries that point together with the original AWT
		// event.
		return new com.sellenia.ui.event.MouseEvent(originalEvent, Point.create(pointConverter.convert(originalEvent.getPoint())));
	}

}
