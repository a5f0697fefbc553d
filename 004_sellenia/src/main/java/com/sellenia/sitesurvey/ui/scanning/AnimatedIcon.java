package com.sellenia.sitesurvey.ui.scanning;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * A class for displaying an animated icon.
 */
public class AnimatedIcon implements Icon {

    private final Image firstFrame;
    private final Image secondFrame;
    private Image currentFrame;

    private final JComponent iconComponent;
    private final Timer timer;

    /**
     * Creates a new instance.
     * 
     * @param firstFrame the first frame.
     * @param secondFrame the second frame.
     * @param iconComponent the component that displays the icon. This is
     *            required for repainting the whole component after changing the
     *            frames of this icon. Otherwise the icon may not be completely
     *            repainted.
     */
    public AnimatedIcon(
            Image firstFrame,
            Image secondFrame,
            JComponent iconComponent) {

        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;

        this.currentFrame = firstFrame;

        this.iconComponent = iconComponent;

        // The timer fires every 500 ms on the Swing event thread. It does nothing until
        // startAnimation is called.
        this.timer = new Timer(500, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Frames are compared by identity. If both frames are the same Image object, the
                // icon never visibly changes.
                if (currentFrame == firstFrame)
                    currentFrame = secondFrame;
                else
                    currentFrame = firstFrame;

                // The whole component is repainted, not just the icon area, so no part of the
                // previous frame is left behind.
                AnimatedIcon.this.iconComponent.repaint();
            }
        });
    }

    /**
     * @see javax.swing.Icon#getIconHeight()
     */
    @Override
    public int getIconHeight() {
        // Size follows the frame currently shown. With a null observer, the width and height are
        // -1 until the image is loaded.
        return currentFrame.getHeight(null);
    }

    /**
     * @see javax.swing.Icon#getIconWidth()
     */
    @Override
    public int getIconWidth() {
        return currentFrame.getWidth(null);
    }

    /**
     * @see javax.swing.Icon#paintIcon(java.awt.Component, java.awt.Graphics,
     *      int, int)
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        Insets insets = iconComponent.getInsets();
        // The frame is placed at the insets of iconComponent, not at the x and y passed in.
        g2.drawImage(currentFrame, insets.left, insets.top, null);
    }

    /**
     * Starts animating the icon.
     */
    public void startAnimation() {
        timer.start();
    }

    /**
     * Stops animating the icon.
     */
    public void stopAnimation() {
        timer.stop();
    }
}
