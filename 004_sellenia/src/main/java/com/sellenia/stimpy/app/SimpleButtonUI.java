/*
 * Gives a JButton a flat, rounded look. installDefaults makes it opaque, adds a 3-pixel empty
 * border, clears the margin and turns on rollover. paint draws fills in order: a base fill, a
 * darker rollover fill, a fill for the pressed state, then a gray 2-pixel outline. BasicButtonUI
 * then draws the text and icon on top. State is read from the button passed to the constructor,
 * not from the component passed to paint, so each instance belongs to one button.
 */
package com.sellenia.stimpy.app;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

public class SimpleButtonUI extends BasicButtonUI {

    /**
     * The panel background darkened by 30 in each channel and clamped at 0: 238 becomes 208, and
     * 10 becomes 0.
     */
    private static final Color BASE_COLOR = new Color(Math.max(
            UIManager.getColor("Panel.background").getRed() - 30, 0),
            Math.max(UIManager.getColor("Panel.background").getGreen() - 30, 0),
            Math.max(UIManager.getColor("Panel.background").getBlue() - 30, 0));
    private static final int OFFSET = 20;
    /**
     * LIGHT_GRAY is 192 in each channel, so this is 212 and the rollover color below is 172.
     */
    private static final Color UNARMED_COLOR = new Color(
            Color.LIGHT_GRAY.getRed() + OFFSET,
            Color.LIGHT_GRAY.getGreen() + OFFSET,
            Color.LIGHT_GRAY.getBlue() + OFFSET);
    private static final Color ROLL_OVER_COLOR = new Color(
            Color.LIGHT_GRAY.getRed() - OFFSET,
            Color.LIGHT_GRAY.getGreen() - OFFSET,
            Color.LIGHT_GRAY.getBlue() - OFFSET);
    private final JButton button;

    public SimpleButtonUI(JButton button) {
        this.button = button;
    }

    @Override
    protected void installDefaults(AbstractButton b) {
        b.setOpaque(true);
        b.setBorder(new EmptyBorder(3, 3, 3, 3));
        b.setMargin(new Insets(0, 0, 0, 0));
        b.setRolloverEnabled(true);
    }

    public void paint(Graphics g, JComponent component) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        final ButtonModel model = button.getModel();
        g2.setColor(BASE_COLOR);
        g2.fillRoundRect(0, 0, component.getWidth(), component.getHeight(), 10,
                10);
        if (model.isRollover()) {
            g2.setColor(ROLL_OVER_COLOR);
            g2.fillRoundRect(0, 0, component.getWidth(), component.getHeight(),
                    10, 10);
        }
        if (model.isPressed() == true) {
            // Pressed but not armed means the mouse is held down after leaving the button, which
            // gets the lighter color.
            if (model.isArmed() == true) {
                g2.setColor(Color.GRAY);
                g2.fillRoundRect(0, 0, component.getWidth(),
                        component.getHeight(), 10, 10);
            } else {
                g2.setColor(UNARMED_COLOR);
                g2.fillRoundRect(0, 0, component.getWidth(),
                        component.getHeight(), 10, 10);
            }
        }
        g2.setColor(Color.GRAY);
        g2.setStroke(new BasicStroke(2f));
        // Shrinking by 1 keeps the right and bottom edges of the outline inside the component.
        g2.drawRoundRect(0, 0, component.getWidth() - 1,
                component.getHeight() - 1, 10, 10);
        super.paint(g, component);
    }
}
