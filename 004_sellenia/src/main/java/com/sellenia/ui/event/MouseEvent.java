/*
 * Wraps an AWT mouse event together with a separately supplied point, answering button,
 * click-count and modifier questions from the AWT event and geometry questions from the point. It
 * can also show a popup menu: a builder is started at the event's component and pixel position,
 * the menu is activated on it with the stored point, then the builder shows it.
 */
package com.sellenia.ui.event;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.ui.menu.JPopupMenuBuilder;
import com.sellenia.ui.menu.PopupMenu;
import com.sellenia.ui.menu.PopupMenuBuilder;

import java.awt.Component;

import javax.swing.SwingUtilities;

public class MouseEvent {
        
    private final java.awt.event.MouseEvent awtMouseEvent;
    private final Point<Double> point;
    private PopupMenuBuilder popupMenuBuilder;
    
    /**
     * Defaults to a new JPopupMenuBuilder for popup menus.
     */
    public MouseEvent(final java.awt.event.MouseEvent awtMouseEvent, final Point<Double> point) {
        this(awtMouseEvent, point, new JPopupMenuBuilder());
    }
    
    public MouseEvent(final java.awt.event.MouseEvent awtMouseEvent, 
                      final Point<Double> point, 
                      final PopupMenuBuilder popupMenuBuilder) {
        this.popupMenuBuilder = popupMenuBuilder;
        this.awtMouseEvent = awtMouseEvent;
        this.point = point;
    }

    public Point<Double> getPoint() {
        return point;
    }
    
    public boolean isLeftMouseButton() {
        return SwingUtilities.isLeftMouseButton(awtMouseEvent);
    }
    
    public boolean isRightMouseButton() {
        return SwingUtilities.isRightMouseButton(awtMouseEvent);
    }
    
    public boolean isMiddleMouseButton() {
        return SwingUtilities.isMiddleMouseButton(awtMouseEvent);
    }
    
    /**
     * Counts are matched exactly: a click count of 3 is neither single nor double.
     */
    public boolean isSingleClick() {
        return awtMouseEvent.getClickCount() == 1;
    }
    
    public boolean isDoubleClick() {
        return awtMouseEvent.getClickCount() == 2;
    }

    /**
     * Maps the stored point back through the transform's inverse; the AWT pixel position plays no
     * part.
     */
    public Point<Double> inverse(final Transform transform) {
        return transform.inverseTransform(getPoint());
    }
    
    public boolean isPopupTrigger() {
        return awtMouseEvent.isPopupTrigger();
    }
    
    public void showPopupMenuIfIsPopupTrigger(final PopupMenu menu) {
        if (!isPopupTrigger()) return; 
        showPopupMenu(menu);
    }

    public void showPopupMenu(final PopupMenu menu) {
        showPopupMenu(menu, popupMenuBuilder);
    }
    
    /**
     * The order is start, activate, show: the builder is positioned at the component and AWT pixel
     * coordinates first, the menu then acts on that started builder with the stored point, and
     * display comes last.
     */
    private void showPopupMenu(final PopupMenu menu, final PopupMenuBuilder builder) {
        builder.start(awtMouseEvent.getComponent(), awtMouseEvent.getX(), awtMouseEvent.getY());
        menu.activate(builder, point);
        builder.show();
    }
    
    public boolean isShiftDown() {
        return awtMouseEvent.isShiftDown();
    }
    
    public boolean isControlDown() {
        return awtMouseEvent.isControlDown();
    }
    
    public Component getComponent() {
        return awtMouseEvent.getComponent();
    }
    
    public java.awt.Point getAwtMouseEventPoint() {
        return awtMouseEvent.getPoint();
    }

    public String toString() {
        return getPoint().toString();
    }

}
