/*
 * Closes popup-like components when the mouse is pressed outside them. A single application-wide
 * AWT listener watches mouse presses. For each registered entry it checks whether the press fell
 * inside the component's bounds or came from the component, from its owner, or from something
 * whose parent, combo popup or popup-menu invoker chain leads back to either. When neither holds,
 * the entry's listener is notified and the entry is dropped, so each registration fires at most
 * once.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.accessibility.Accessible;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicComboPopup;

public class PopupPanelJanitor {

    /**
     * Created on the first call to getInstance, which also registers the global listener.
     */
    private static PopupPanelJanitor instance;
    private List<Entry> entries = new ArrayList<Entry>();

    public static PopupPanelJanitor getInstance() {
        if (instance == null) {
            instance = new PopupPanelJanitor();
        }
        return instance;
    }

    private PopupPanelJanitor() {
        AWTEventListener eventListener = new AWTEventListener() {
            public void eventDispatched(AWTEvent event) {
                if (!(event instanceof MouseEvent)) {
                    return;
                }
                handleMouseEvent((MouseEvent)event);
            }
        };
        // Registered for the life of the instance and never removed, so every mouse event in the
        // application passes through here.
        Toolkit.getDefaultToolkit().addAWTEventListener(
                eventListener, MouseEvent.MOUSE_EVENT_MASK);
    }

    private void handleMouseEvent(MouseEvent mouseEvent) {
        // Only presses count; releases, clicks, enter and exit are ignored.
        if (mouseEvent.getID() != MouseEvent.MOUSE_PRESSED) {
            return;
        }
        Object source = mouseEvent.getSource();
        if (!(source instanceof Component)) {
            return;
        }
        Iterator<Entry> iter = entries.iterator();
        while (iter.hasNext()) {
            Entry each = iter.next();
            Component sourceComponent = (Component) source;
            if (isMouseEventOverComponent(mouseEvent, each)) {
                continue;
            }
            if (isEventSourceRelatedToAncestor(each, sourceComponent)) {
                continue;
            }
            each.listener.stateUpdated();
            // Removing through the iterator avoids a ConcurrentModificationException during the
            // loop.
            iter.remove();
        }
    }

    private boolean isMouseEventOverComponent(MouseEvent mouseEvent,
            Entry each) {
        Component sourceComponent = (Component) mouseEvent.getSource();
        // getBounds is relative to the parent, so the point is converted into the parent's
        // coordinates; a component with no parent cannot contain the press.
        Container parent = each.component.getParent();
        if (parent == null) {
            return false;
        }
        Point convertPoint = SwingUtilities.convertPoint(sourceComponent,
                mouseEvent.getPoint(), parent);
        return each.component.getBounds().contains(convertPoint);
    }

    public void registerComponentToBeClosedWhenMousePressedElsewhere(
            JComponent component, Component owner,
            UpdateListener listener) {
        entries.add(new Entry(component, listener, owner));
    }

    /**
     * Returns true when the walk from eventSource reaches the entry's component or owner, and
     * false when it runs out at null.
     */
    static boolean isEventSourceRelatedToAncestor(Entry each,
            Component eventSource) {
        Component c = eventSource;
        while (c != each.component && c != each.owner) {
            if (c == null) {
                return false;
            }
            if (c instanceof BasicComboPopup) {
                BasicComboPopup popup = (BasicComboPopup) c;
                Accessible accessibleParent = popup.getAccessibleContext()
                        .getAccessibleParent();
                // A combo popup is not a child of its combo box, so the walk jumps to the
                // accessible parent to get back into the owning hierarchy.
                c = (Component) accessibleParent;
                continue;
            }
            if (c instanceof JPopupMenu) {
                JPopupMenu popupMenu = (JPopupMenu) c;
                // Popup menus likewise sit outside the invoking component's hierarchy, so the walk
                // continues from the invoker.
                c = popupMenu.getInvoker();
                continue;
            }
            c = c.getParent();
        }
        return true;
    }

    private static class Entry {
        public final UpdateListener listener;
        public final Component component;
        private final Component owner;

        public Entry(Component component, UpdateListener listener, Component owner) {
            this.component = component;
            this.listener = listener;
            this.owner = owner;
        }
    }

}
