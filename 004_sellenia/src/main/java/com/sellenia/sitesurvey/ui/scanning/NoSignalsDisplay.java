/*
 * Tracks whether signals keep arriving for a host component and supplies a blinking no-signal
 * picture once they stop. A detection timer counts down the timeout, and signalReceived restarts
 * it. If it fires first, the state flips to not heard and a one-second animation timer alternates
 * two images and repaints the host. Both timers stop when the host is hidden or stops being
 * displayable. Detection starts again when the host is shown, or when it becomes displayable while
 * visible.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.sitesurvey.brand.IconManager;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.Timer;

public class NoSignalsDisplay {

    private Image noSignalA;
    private Image noSignalB;
    private Timer detectionTimer;
    private Image current;
    private Timer animationTimer;
    /**
     * Starts true, so the host paints its normal content until a full timeout passes without a
     * signal.
     */
    private boolean signalHeard = true;

    public NoSignalsDisplay(final JComponent mother, int animationTimeout) {
        noSignalA = IconManager.getIconAsImage("no_signal_a.gif"); //$NON-NLS-1$
        noSignalB = IconManager.getIconAsImage("no_signal_b.gif"); //$NON-NLS-1$
        // A transparent image the size of the first frame is shown until the first animation tick,
        // so the sign starts out blank.
        BufferedImage clear = new BufferedImage(noSignalA.getWidth(null),
                                                noSignalA.getHeight(null),
                                                BufferedImage.TYPE_4BYTE_ABGR);
        current = clear;
        animationTimer = new Timer(1000, new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // The blank starting image matches neither frame, so the first tick picks
                        // frame A and later ticks alternate between B and A.
                        if (current.equals(noSignalA)) {
                            current = noSignalB;
                        } else {
                            current = noSignalA;
                        }
                        mother.repaint();
                    }
                });
        detectionTimer = new Timer(animationTimeout, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // This callback does not repaint the host; the sign appears when the first
                // animation tick calls repaint.
                signalHeard = false;
                animationTimer.start();
            }
        });
        mother.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentShown(ComponentEvent e) {
                if (!detectionTimer.isRunning()) {
                    detectionTimer.start();
                }
            }

            @Override
            public void componentHidden(ComponentEvent e) {
                detectionTimer.stop();
                animationTimer.stop();
            }
        });
        mother.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                // Hierarchy changes that do not alter displayability, such as some reparenting,
                // are ignored.
                if ((e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) == 0) {
                    return;
                }
                if (mother.isDisplayable()) {
                    if (mother.isVisible() && !detectionTimer.isRunning()) {
                        detectionTimer.start();
                    }
                } else {
                    detectionTimer.stop();
                    animationTimer.stop();
                }
            }
        });
        detectionTimer.start();
    }


    public boolean signalsHeardWithinTimeout() {
        return signalHeard;
    }


    public void paintNoSignalSign(Graphics2D g2) {
        g2.drawImage(current, 0, 0, null);
    }


    public void signalReceived() {
        signalHeard = true;
        animationTimer.stop();
        // Restarting counts the full timeout again from now, so a steady stream of signals keeps
        // the state at heard.
        detectionTimer.restart();
    }

}
