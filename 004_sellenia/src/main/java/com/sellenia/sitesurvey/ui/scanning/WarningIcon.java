/*
 * Draws a wrapped icon followed by bold 30-point warning text on a yellow background. It shifts
 * the origin to the requested position so all drawing is relative to the icon's top-left corner.
 * The text width is measured once and added to the wrapped icon's width, while the reported height
 * is the wrapped icon's alone.
 */
package com.sellenia.sitesurvey.ui.scanning;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;

import javax.swing.Icon;

public class WarningIcon implements Icon {
	private static final Font WARNING_FONT = new Font("SansSerif", Font.BOLD, 30); //$NON-NLS-1$
	private static final FontRenderContext FONT_RENDER_CONTEXT = new FontRenderContext(new AffineTransform(), true, true);

	private final Icon icon;
	private final String warningText;
	/**
	 * Fixed at construction with the class-wide font context, so it ignores the transform of
	 * whatever Graphics later paints it.
	 */
	private final int warningTextWidth;

	public WarningIcon(Icon icon, String warningText) {
		this.icon = icon;
		this.warningText = warningText;

		this.warningTextWidth = (int)getStringWidth(warningText);
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(x, y);
		paintBackground(g2);
		icon.paintIcon(c, g, 2, 2);
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setFont(WARNING_FONT);
		// The baseline sits on the wrapped icon's bottom edge, 3 pixels to its right.
		g2.drawString(warningText, icon.getIconWidth() + 3, icon.getIconHeight());
		g2.translate(-x, -y);
	}

	private void paintBackground(Graphics2D g2) {
		Color oldColor = g2.getColor();
		g2.setColor(Color.YELLOW);
		g2.fillRect(0, 0, getIconWidth() + 5, getIconHeight() + 5);
		g2.setColor(oldColor);
	}

	public int getIconWidth() {
		return icon.getIconWidth() + warningTextWidth;
	}

	public int getIconHeight() {
		return icon.getIconHeight();
	}

	private double getStringWidth(String text) {
		return WARNING_FONT.getStringBounds(text, FONT_RENDER_CONTEXT).getWidth();
	}
}
