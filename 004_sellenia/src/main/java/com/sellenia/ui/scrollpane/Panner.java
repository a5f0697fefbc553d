/*
 * Pans the nearest enclosing viewport of a component while the middle mouse button is dragged
 * across it. A press records the viewport, its view position and the press point; each drag moves
 * the view by the opposite of the mouse's travel, kept within the view's limits; a release clears
 * that state and restores the cursor. The listener is installed only through enablePanningFor,
 * which registers one instance for both mouse and motion events.
 */
package com.sellenia.ui.scrollpane;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class Panner implements MouseMotionListener, MouseListener {
    
    private Cursor moveCursor = new Cursor(Cursor.MOVE_CURSOR);
    private Cursor oldCursor;
    
    /**
     * View position at the press; the drag offset is always applied to this, not to the current
     * position.
     */
    private Point origPos;
    /**
     * Press point in viewport coordinates; null outside a drag.
     */
    private Point point;
    
    private final JComponent c;
    private JViewport viewport;

    public static void enablePanningFor(JComponent c) {
        Panner panner = new Panner(c);
        c.addMouseListener(panner);
        c.addMouseMotionListener(panner);
    }
    
    private Panner(JComponent c) {
        this.c = c;
        oldCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    }
    
    @Override
	public void mouseDragged(MouseEvent e) {
        // Only a drag that started with a middle-button press inside a viewport moves anything.
        if (point != null && viewport != null && SwingUtilities.isMiddleMouseButton(e)) {
            Cursor currentCursor = c.getCursor();
            // The cursor is saved only on the first drag event, before it has been switched to the
            // move cursor.
            if (!currentCursor.equals(moveCursor)) {
                oldCursor = c.getCursor();
            }
            
            c.setCursor(moveCursor);
            
            // Points are in viewport coordinates, which stay fixed while the view scrolls, so the
            // offset does not drift as the view moves.
            Point newPos = convertPoint(e);
            Point p = new Point(origPos);
            
            p.x = p.x + point.x - newPos.x;
            // For example, a view position of (100, 50), a press at (200, 200) and a drag to (180,
            // 230) give (120, 20): dragging left scrolls right, dragging down scrolls up.
            p.y = p.y + point.y - newPos.y;

            p.x = Math.max(0, p.x);
            p.y = Math.max(0, p.y);
            
            Dimension viewSize = viewport.getViewSize();
            Dimension extentSize = viewport.getExtentSize();
            
            // Limits the x position to viewSize minus extentSize; a 500-wide view in a 400-wide
            // extent allows at most 100, and a view no wider than the extent is pinned at 0.
            if (extentSize.width < viewSize.width) {
                p.x = Math.min(viewSize.width - extentSize.width, p.x);
            } else {
                p.x = 0;
            }
            
            if (extentSize.height < viewSize.height) {
                p.y = Math.min(viewSize.height - extentSize.height, p.y);
            } else {
                p.y = 0;
            }
            
            viewport.setViewPosition(p);
        }
    }

    @Override
	public void mouseMoved(MouseEvent e) {
    }

    @Override
	public void mouseClicked(MouseEvent e) {
    }

    @Override
	public void mouseEntered(MouseEvent e) {
    }

    @Override
	public void mouseExited(MouseEvent e) {
    }

    @Override
	public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isMiddleMouseButton(e)) {
            // The viewport is looked up again on each press, so moving the component to a
            // different scroll pane is picked up.
            viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, c);
            if (viewport != null) {
                origPos = viewport.getViewPosition();
                point = convertPoint(e);
            }
        }
    }

    @Override
	public void mouseReleased(MouseEvent e) {
        if (SwingUtilities.isMiddleMouseButton(e)) {
            origPos = null;
            point = null;
            viewport = null;
            
            // Restores the cursor saved at drag start; leaves the cursor alone if there was no drag.
            if (c.getCursor().equals(moveCursor)) {
                c.setCursor(oldCursor);
            }
        }
    }

    private Point convertPoint(MouseEvent e) {
        Point p;
        // Without a viewport the origin is returned; this only happens outside a drag.
        if (viewport != null) {
            p = SwingUtilities.convertPoint(c, e.getX(), e.getY(), viewport);
        } else {
            p = new Point(0, 0);
        }
        return p;
    }
    
}
