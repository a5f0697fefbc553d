/*
 * Extends a viewport with a list of widgets, components that live in the frame's layered pane and
 * are repositioned to follow the viewport's on-screen bounds. The widgets are laid out again
 * whenever the viewport's bounds are set, whenever any component is added to or removed from the
 * layered pane, and when layoutWidgets is called directly. Each widget computes its own position
 * from the layered pane and the viewport rectangle it is given.
 */
package com.sellenia.ui.scrollpane;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public final class JAnnotatedViewport extends JViewport {
	private static final long serialVersionUID = 1L;
	
	private List<ViewportWidget> widgets = new ArrayList<ViewportWidget>();
	private final JFrame frame;
	
	public JAnnotatedViewport(final JFrame frame) {
		super();
		this.frame = frame;
		// Listens to the whole layered pane, so adding the widget labels themselves, or any other
		// component, triggers a relayout.
		frame.getLayeredPane().addContainerListener(new ContainerListener() {
			
			@Override
			public void componentRemoved(ContainerEvent e) {
				layoutWidgets();
			}
			
			@Override
			public void componentAdded(ContainerEvent e) {
				layoutWidgets();
			}
		});
	}

	public void addWidget(ViewportWidget widget) {
		widgets.add(widget);
		// Each widget is placed at once, using the bounds at the time it is added.
		widget.layoutWidget(frame.getLayeredPane(), viewPortBoundsInLayeredPaneCoordinates());
	}
	
	/**
	 * Widgets are in layered pane coordinates, not this.getGraphics() coordinates.
	 */
	private Rectangle viewPortBoundsInLayeredPaneCoordinates() {

		if (frame == null) {
			// With no frame there is nothing to convert against, so widgets get an empty rectangle
			// at the origin.
			return new Rectangle(0, 0, 0, 0);
		}
		
		JRootPane rootPane = frame.getRootPane();
		// Converts the viewport's own bounds into the coordinate space of the frame's root pane.
		return SwingUtilities.convertRectangle(
			this,
			new Rectangle(0, 0, this.getWidth(), this.getHeight()),
			rootPane);
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
	}

	@Override
	public void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Keeps widgets attached after every move or resize of the viewport.
		layoutWidgets();
	}

	public void layoutWidgets() {
		JLayeredPane layeredPane = frame.getLayeredPane();
		Rectangle rectangle = viewPortBoundsInLayeredPaneCoordinates();
		for (ViewportWidget widget : widgets) {
			widget.layoutWidget(layeredPane, rectangle);
		}
	}

}
