package com.sellenia.sitesurvey.ui.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * A small downward triangle, as on buttons that open a drop-down menu. It takes the component's
 * foreground colour, greyed when the component is disabled.
 */
public class DownArrowIcon implements Icon {

    private static final int WIDTH = 9;
    private static final int HEIGHT = 5;

    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Color color = c == null ? Color.BLACK : c.getForeground();
            if (c != null && !c.isEnabled()) {
                Color disabled = UIManager.getColor("Label.disabledForeground"); //$NON-NLS-1$
                color = disabled != null ? disabled : Color.GRAY;
            }
            g2.setColor(color);
            int[] xs = { x, x + WIDTH, x + WIDTH / 2 };
            int[] ys = { y, y, y + HEIGHT };
            g2.fillPolygon(xs, ys, 3);
        } finally {
            g2.dispose();
        }
    }

    public int getIconWidth() {
        return WIDTH;
    }

    public int getIconHeight() {
        return HEIGHT;
    }
}
