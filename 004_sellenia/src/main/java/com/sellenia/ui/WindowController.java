/*
 * Shows a contents component in an undecorated JWindow placed against a host component on screen,
 * and keeps it there. The window exists only between setVisible(true) and setVisible(false); it is
 * created on demand, owned by the host's frame, and disposed on hide. Listeners on the contents
 * repack and reposition the window when children or size change, and a host ancestor listener
 * moves it when the host or an ancestor moves. In AUTOMATIC mode, each axis picks a side by what
 * fits the screen.
 */
package com.sellenia.ui;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;

import javax.swing.JComponent;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public class WindowController {
    
    public static enum VerticalPosition {AUTOMATIC, ABOVE, BELOW}
    public static enum HorizontalAlignment {AUTOMATIC, LEFT, RIGHT}
    
    private final JComponent host;
    private final JComponent contents;
    /**
     * Non-null only while shown; every placement helper that reads the window's height relies on
     * this and is reached only after a null check.
     */
    private JWindow window;
    private VerticalPosition verticalPosition = VerticalPosition.AUTOMATIC;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.AUTOMATIC;

    /**
     * The listeners are registered once for the life of the controller. They still fire while
     * hidden, but updateWindowBounds and updateSliderWindowLocation ignore them while the window
     * is null.
     */
    public WindowController(final JComponent host, final JComponent contents) {
        this.host = host;
        this.contents = contents;

        this.contents.addContainerListener(new ContainerListener() {
            
            @Override
            public void componentRemoved(ContainerEvent e) {
                updateWindowBounds();                
            }
            
            @Override
            public void componentAdded(ContainerEvent e) {
                updateWindowBounds();
            }
        });
        this.contents.addComponentListener(new ComponentAdapter() {
            
            @Override
            public void componentResized(ComponentEvent e) {
                updateWindowBounds();
            }
            
            @Override
            public void componentHidden(ComponentEvent e) {
                updateWindowBounds();
            }
            
            @Override
            public void componentShown(ComponentEvent e) {
                updateWindowBounds();
            }
        });
        this.host.addAncestorListener(new AncestorListener() {

            @Override
            public void ancestorRemoved(AncestorEvent event) {
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
                updateSliderWindowLocation();
            }

            @Override
            public void ancestorAdded(AncestorEvent event) {
            }
        });
    }
    
    public void setVerticalPosition(VerticalPosition verticalPosition) {
        this.verticalPosition = verticalPosition;
    }
    
    public void setHorizontalAlignment(HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    /**
     * Raises the window after each move so it stays in front of the frame it follows.
     */
    private void updateSliderWindowLocation() {
        if (window == null) return;
        
        Point point = windowLocation();
        window.setLocation(point);
        window.toFront();
    }

    private Point windowLocation() {
        return new Point(windowX(), windowY());
    }

    /**
     * AUTOMATIC aligns the left edges unless the contents would run past the screen width. For
     * example, with the host at x 900 and 100 wide, contents 200 wide and a screen 1024 wide, 1100
     * exceeds 1024, so the right edges align at 900 + 100 - 200 = 800.
     */
    private int windowX() {
        switch (horizontalAlignment) {
        case LEFT:
            return leftAligned();
        case RIGHT:
            return rightAligned();
        case AUTOMATIC:
            if (hostLocationOnScreen().getX() + contents.getWidth() <= getScreenWidth())
                return leftAligned();
            else
                return rightAligned();
        default:
            throw new UnsupportedOperationException("Unknown horizontalAlignment: "
                    + horizontalAlignment);
        }
    }

    private int rightAligned() {
        return (int) (hostLocationOnScreen().getX() + host.getWidth() - contents.getWidth());
    }

    private int leftAligned() {
        return (int) hostLocationOnScreen().getX();
    }

    /**
     * AUTOMATIC prefers below the host and falls back to above when the window would run past the
     * screen bottom.
     */
    private int windowY() {
        switch (verticalPosition) {
        case ABOVE:
            return above();
        case BELOW:
            return below();
        case AUTOMATIC:
            if (windowFitsBelowHostComponent())
                return below();
            else
                return above();
        default:
            throw new UnsupportedOperationException("Unknown verticalPosition: "
                    + verticalPosition);
        }
    }

    private int above() {
        return hostLocationOnScreen().y - window.getHeight();
    }

    private int below() {
        return hostLocationOnScreen().y + host.getHeight();
    }

    /**
     * For example, with the host at y 600 and 20 tall, a window 200 tall and a screen 768 tall,
     * 820 exceeds 768, so above() puts the window at 600 - 200 = 400.
     */
    private boolean windowFitsBelowHostComponent() {
        return hostLocationOnScreen().getY() + host.getHeight() + window.getHeight() <= getScreenHeight();
    }

    /**
     * Uses the usable desktop area, so task bars shrink it; only its width and height are
     * compared, not its origin.
     */
    private double getScreenWidth() {
        GraphicsEnvironment graphics = graphicsEnvironment();
        return graphics.getMaximumWindowBounds().getWidth();
    }
    
    private double getScreenHeight() {
        GraphicsEnvironment graphics = graphicsEnvironment();
        return graphics.getMaximumWindowBounds().getHeight();
    }

    private GraphicsEnvironment graphicsEnvironment() {
        return GraphicsEnvironment.getLocalGraphicsEnvironment();
    }

    /**
     * Converts the host's own (0, 0) to screen coordinates, giving its current top-left corner; it
     * is recomputed on every call so moves are picked up.
     */
    private Point hostLocationOnScreen() {
        Point point = new Point(0, 0);
        SwingUtilities.convertPointToScreen(point, host);
        return point;
    }

    /**
     * Showing twice keeps the existing window, and hiding when already hidden does nothing; a
     * later show builds a fresh window.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            showWindow(visible);
        } else {
            if (window != null) {
                window.dispose();
                window = null;
            }
        }
    }

    private void showWindow(boolean visible) {
        if (window != null)
            return;

        // When the host has no Frame ancestor, the owner is null and JWindow falls back to Swing's
        // shared owner frame.
        window = new JWindow(frameOfHost());
        window.getContentPane().add(contents);
        // Packing before showing gives the window its height, which above() and the fit test need,
        // and places it before it first appears.
        updateWindowBounds();
        window.setVisible(true);
    }

    private Frame frameOfHost() {
        return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, host);
    }

    /**
     * Packs first and then repositions, because the new height changes where above() and the fit
     * test put the window.
     */
    public void updateWindowBounds() {
        if (window != null) {
            window.pack();
            updateSliderWindowLocation();
        }
    }

}
