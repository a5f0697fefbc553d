/*
 * Look for a drawer toggle button that paints a filled triangle arrow whose direction depends on
 * the button's side and on whether the drawer is open. Each paint adds a lighter fill on rollover,
 * then the arrow, then a rounded gray border, and finally lets BasicButtonUI paint any text or
 * icon on top.
 */
package com.sellenia.stimpy.app;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

import com.sellenia.stimpy.app.DrawerButton.ButtonSide;

public class DrawerButtonUI extends BasicButtonUI {

	private static final Color ARROW_COLOR = new Color(50, 50, 50);
	private static final int HORIZONTAL_PADDING = 4;
	private static final int ARROW_TRIANGLE_BASE = 5;
	private final DrawerButton drawerButton;
	private final ButtonSide buttonSide;

	public DrawerButtonUI(DrawerButton drawerButton, ButtonSide buttonSide) {
		this.drawerButton = drawerButton;
		this.buttonSide = buttonSide;
	}

	@Override
	protected void installDefaults(AbstractButton b) {
		// Being opaque makes ComponentUI.update fill the background before paint runs. The
		// superclass method is not called, so only these two defaults are set.
		b.setOpaque(true);
		b.setMargin(new Insets(0,0,0,0));
	}

	@Override
	public void paint(Graphics g, JComponent component) {
		AbstractButton b = (AbstractButton) component;
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if (b.getModel().isRollover()) {
			// The rollover fill is the background brightened by 10 per RGB channel, capped at 255, e.g.
			// (200,200,200) becomes (210,210,210).
			g2.setColor(addFade(component.getBackground(), 10));
			g2.fillRect(0, 0, component.getWidth(), component.getHeight());
		}

		g2.setColor(ARROW_COLOR);
		g2.fill(createArrow(component.getSize()));
		drawBorder(component, g2);
		super.paint(g, component);
	}

	private void drawBorder(JComponent component, Graphics2D g2) {
		g2.setColor(Color.GRAY);
		// Passing width and height minus one keeps the outline's right and bottom edges inside the
		// component.
		g2.drawRoundRect(0, 0, component.getWidth() -1, component.getHeight()-1, 5, 5);
	}

	private Color addFade(Color bg, int fade) {
		return new Color(Math.min(255, bg.getRed()+fade), Math.min(255, bg.getGreen()+fade), Math.min(255, bg.getBlue()+fade));
	}

	private Shape createArrow(Dimension size) {
		int middle = (int) (size.getHeight() / 2.0);
		// On the LEFT side, an open drawer gets a left-pointing arrow and a closed drawer gets a
		// right-pointing one. The RIGHT side is mirrored.
		if (drawerButton.getState().isOpen()) {
			if (ButtonSide.LEFT.equals(buttonSide))
				return createRightToLeftArrow(size, middle);
			else
				return createLeftToRightArrow(size, middle);
		} else {
			if (ButtonSide.LEFT.equals(buttonSide)) {
				return createLeftToRightArrow(size, middle);
			} else {
				return createRightToLeftArrow(size, middle);
			}
		}
	}

	private GeneralPath createLeftToRightArrow(Dimension size, int middle) {
		GeneralPath path = new GeneralPath();
		// For a 20x30 button, middle is 15 and the triangle is (4,10), (16,15), (4,20), with its
		// tip on the right.
		path.moveTo(HORIZONTAL_PADDING, middle - ARROW_TRIANGLE_BASE);
		path.lineTo(size.getWidth() - HORIZONTAL_PADDING, middle);
		path.lineTo(HORIZONTAL_PADDING, middle + ARROW_TRIANGLE_BASE);
		path.closePath();
		return path;
	}

	private GeneralPath createRightToLeftArrow(Dimension size, int middle) {
		GeneralPath path = new GeneralPath();
		path.moveTo(size.getWidth() - HORIZONTAL_PADDING, middle - ARROW_TRIANGLE_BASE);
		path.lineTo(HORIZONTAL_PADDING, middle);
		path.lineTo(size.getWidth() - HORIZONTAL_PADDING, middle + ARROW_TRIANGLE_BASE);
		path.closePath();
		return path;
	}
}
