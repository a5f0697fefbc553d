/*
 * Shows a JList inside a popup menu as a drop-down picker. The list selection follows the mouse as
 * it moves. Releasing the mouse while a row is selected hides the popup and notifies every
 * registered ActionListener. Callers build the controller, may set a renderer and add listeners,
 * call showInPopup, and read the chosen value with getSelectedValue from their listener. The list
 * and popup are created once per controller, but each showInPopup call adds a new scroll pane to
 * the same popup.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class DropDownListController {

    private final JList list;
    private List<ActionListener> actionListenerList = new ArrayList<ActionListener>();
    private JPopupMenu popupMenu;
    private final Object initialSelection;

    public DropDownListController(ListModel createListModel, Object initialSelection) {
        this.initialSelection = initialSelection;
        this.popupMenu = new JPopupMenu();

        this.list = createList(createListModel);
        this.list.addMouseListener(createMouseListener());
        this.list.addMouseMotionListener(createListSelectionUpdater());
    }

    public JList getList() {
        return list;
    }

    public Object getSelectedValue() {
        return list.getSelectedValue();
    }

    public void addActionListener(ActionListener listener) {
        actionListenerList.add(listener);
    }

    private MouseAdapter createMouseListener() {
        return new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                // A release with nothing selected leaves the popup open and fires nothing. This
                // happens, for example, when the model is empty.
                if (getSelectedValue() == null) {
                    return;
                }
                popupMenu.setVisible(false);
                fireActionPerformed();
            }
        };
    }

    private void fireActionPerformed() {
        // The event carries this controller as source, id 0 and an empty command, so listeners
        // must ask getSelectedValue for the choice.
        ActionEvent e = new ActionEvent(this, 0, "");
        for (ActionListener each : actionListenerList) {
            each.actionPerformed(e);
        }
    }

    MouseMotionAdapter createListSelectionUpdater() {
        return new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                updateListSelection(e.getPoint());
            }
        };
    }

    private JList createList(ListModel model) {
        return new JList(model) {

            // Control is stripped from every mouse event before JList handles it, so a
            // control-click selects the row like a plain click instead of toggling it off. Without
            // this, mouseReleased could find no selection and ignore the click.
            @Override
            public void processMouseEvent(MouseEvent e) {
                super.processMouseEvent(filterControlFromMask(e));
            }
        };
    }

    public void showInPopup(JComponent owner) {
        JScrollPane scrollPane = new JScrollPane(list);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());

        this.popupMenu.add(scrollPane);
        // Places the popup directly under the owner, with the left edges aligned: x is 0 and y is
        // the owner's height.
        this.popupMenu.show(owner, 0, owner.getHeight());

        // The initial value is selected after the popup is shown, and the true flag scrolls the
        // list so that row is in view.
        this.list.setSelectedValue(initialSelection, true);
        this.list.requestFocusInWindow();
    }

    private void updateListSelection(Point point) {
        // Moves outside the list's visible area are ignored, so the selection stays on the last
        // row the pointer was over.
        if (!listContainsPoint(point)) {
           return;
        }

        int index = list.locationToIndex(point);
        // locationToIndex yields -1 when no row matches. A point above the list then picks row 0,
        // and any other point picks the last row. With an empty model the last index is -1, which
        // equals the current selection, so nothing changes.
        if (index == -1) {
            if (point.y < 0) {
                index = 0;
            } else {
                index = list.getModel().getSize() - 1;
            }
        }
        // The selection is set only when it differs, which avoids firing a selection event on
        // every mouse move within one row.
        if (list.getSelectedIndex() != index) {
            list.setSelectedIndex(index);
        }
    }

    private boolean listContainsPoint(Point point) {
        // computeVisibleRect fills rect in the list's own coordinates, the same space as the event
        // point, so the contains test compares like with like.
        Rectangle rect = new Rectangle();
        this.list.computeVisibleRect(rect);
        return rect.contains(point);
    }

    public void setCellRenderer(ListCellRenderer renderer) {
        this.list.setCellRenderer(renderer);
    }

    private static MouseEvent filterControlFromMask(MouseEvent e) {
        if (e.isControlDown()) {
            // The event is rebuilt with CTRL_MASK removed by XOR. This clears the bit because
            // isControlDown has just confirmed it is set. Position, time, click count and popup
            // flag are copied over.
            return new MouseEvent((Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers() ^ InputEvent.CTRL_MASK, e.getX(), e.getY(), e.getXOnScreen(), e.getYOnScreen(), e.getClickCount(), e.isPopupTrigger(), MouseEvent.NOBUTTON);
        }
        return e;
    }
}
