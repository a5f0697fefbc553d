/*
 * Paints a toggle button as an arrow icon followed by its text, using the open icon while the
 * button is selected and the closed icon otherwise. The preferred height is fixed at 20 pixels and
 * the preferred width reserves a fixed 200 pixels for text, however long the text is. Both the
 * icon and the text baseline are centred on the button's actual height.
 */
package com.sellenia.ui.panel;

import com.sellenia.sitesurvey.brand.IconManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Draws a button that looks like an arrow pointing right or down.
 */
public class ShowHideToggleButtonUI extends BasicButtonUI {
	
    private static final int HEIGHT = 20;
	/**
	 * Text starts at x = 30, that is the 20-pixel height plus 10.
	 */
	private static final int LABEL_START = HEIGHT + 10;
	private static final int ICON_LEFT_PADDING = 4;
	private static final int TEXT_WIDTH = 200;
	
	private final Icon openArrowIcon = IconManager.getIcon("open_16x16.png");
	private final Icon closedArrowIcon = IconManager.getIcon("closed_16x16.png");

	@Override
	public void paint(Graphics g, JComponent c) {
		AbstractButton b = (AbstractButton) c;
		paintIcon((Graphics2D) g, b);
		paintLabel((Graphics2D) g, b);
	}

	@Override
    public Dimension getPreferredSize(JComponent c) {
		return new Dimension(getWidth((AbstractButton) c), HEIGHT);
	}

	private int getWidth(AbstractButton b) {
		// Always measured with the open icon, so the preferred width does not change when the
		// button toggles.
		return ICON_LEFT_PADDING + openArrowIcon.getIconWidth() + b.getIconTextGap() + TEXT_WIDTH;
	}

	private void paintLabel(Graphics2D g, AbstractButton b) {
		g.setColor(Color.BLACK);
		drawText(g, b, b.getText(), LABEL_START);
	}

	private void paintIcon(Graphics2D g, AbstractButton b) {
		Icon icon = b.isSelected() ? openArrowIcon : closedArrowIcon;
		icon.paintIcon(b, g, ICON_LEFT_PADDING, topLeftForIcon(b, icon));
	}

	private int topLeftForIcon(JComponent c, Icon icon) {
		// For example, a 20-pixel-high button and a 16-pixel icon give a top of (20 - 16) / 2 = 2.
		return (c.getHeight() - icon.getIconHeight()) /2;
	}

	private void drawText(Graphics2D g, JComponent c, String text, int x) {
		g.drawString(text, x, getTextBaseline(c, g.getFontMetrics()));
	}

	private int getTextBaseline(JComponent c, FontMetrics fontMetrics) {
		// Drops the baseline by half the ascent from the middle; for a height of 20 and an ascent
		// of 12 the baseline is 10 + 6 = 16.
		return c.getHeight() / 2 + fontMetrics.getAscent() / 2;
	}

}
