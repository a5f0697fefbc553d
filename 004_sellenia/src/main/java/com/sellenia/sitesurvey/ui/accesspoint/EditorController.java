/*
 * Shows an Editor's component as a popup on the layered pane of the owner's JFrame and removes it
 * again. showEditor first checks that the owner has a JFrame ancestor. It then calls show, which
 * loads the object into the editor, sizes and places the component, and adds it at the popup
 * layer. Finally it registers the component with PopupPanelJanitor so that a mouse press elsewhere
 * calls close. close is also reached from the editor's own close action and from toggle, and it
 * always defers the removal to the event dispatch thread.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.ui.accesspoint.list.Editor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class EditorController<T> {
    /**
     * Requested popup location in the owner's coordinate space. When null, the popup is placed
     * next to the owner instead; it is public and mutable, so it can change between shows.
     */
    public Point point;

    private final Editor<T> editor;

    public EditorController(final Editor<T> editor, final Point point) {
        super();
        this.editor = editor;
        this.point = point;

        // The editor's own close action goes through the same deferred removal as a click
        // elsewhere.
        editor.addCloseActionListener(new UpdateListener() {
            @Override
            public void stateUpdated() {
                close();
            }
        });
    }
    
    /**
     * Returns null when the owner is not inside a JFrame, and getLayeredPane would then throw
     * NullPointerException; showEditor guards against this before anything uses the pane.
     */
    private JFrame getOwnerAncestorFrame(Component owner) {
    	return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, owner);
    }
    
    private JLayeredPane getLayeredPane(Component owner) {
    	return getOwnerAncestorFrame(owner).getLayeredPane();
    }

    private Point getLocationForEditor(Component editor, Component owner) {
        if (point == null) {
            return getLocationRelativeToOwner(editor, owner);
        }
        return getBestSpecifiedLocation(owner);
    }

    private Point getBestSpecifiedLocation(Component owner) {
        JComponent editorComponent = getEditorComponent();
        // The point is converted into layered-pane coordinates and then pulled left or up only as
        // far as needed to keep the right and bottom edges inside the pane. For example, with a
        // pane 800 wide, an editor 300 wide and a converted x of 650, x becomes min(500, 650) =
        // 500; small or negative values are left unchanged.
        Point result = SwingUtilities.convertPoint(owner, point, getLayeredPane(owner));
        result.x = Math.min(getLayeredPane(owner).getWidth() - editorComponent.getWidth(), result.x);
        result.y = Math.min(getLayeredPane(owner).getHeight() - editorComponent.getHeight(), result.y);
        return result;
    }

    /**
     * Tries three placements in order and accepts the first whose rectangle fits wholly inside the
     * pane: below the owner at its left edge, right of it at its top, then right of it at its
     * bottom. If none fits, it returns the first placement even though it overflows.
     */
    private Point getLocationRelativeToOwner(Component editor, Component owner) {
        JLayeredPane layeredPane = getLayeredPane(owner);
        // Owner bounds are expressed in its parent's coordinates, hence the conversion from
        // getParent rather than from the owner.
        Rectangle ownerBounds = SwingUtilities.convertRectangle(owner.getParent(), owner.getBounds(), layeredPane);
        Rectangle layerBounds = layeredPane.getBounds();
        // Moving to 0,0 makes the pane's own bounds comparable with rectangles in its internal
        // coordinates.
        layerBounds.setLocation(0, 0);

        Rectangle editorBounds = new Rectangle(new Point(ownerBounds.x, (int) ownerBounds.getMaxY()), editor.getSize());
        if (layerBounds.contains(editorBounds)) {
            return editorBounds.getLocation();
        }
        editorBounds.setLocation(new Point((int) ownerBounds.getMaxX(), (int) ownerBounds.getY()));
        if (layerBounds.contains(editorBounds)) {
            return editorBounds.getLocation();
        }

        editorBounds.setLocation(new Point((int) ownerBounds.getMaxX(), (int) ownerBounds.getMaxY() - editor.getHeight()));
        if (layerBounds.contains(editorBounds)) {
            return editorBounds.getLocation();
        }

        return new Point(ownerBounds.x, (int) ownerBounds.getMaxY());
    }

    boolean hasOwnerComponentFrameAncestor(Component owner) {
        return getOwnerAncestorFrame(owner) != null;
    }
    
    boolean isEditorVisible() {
        return editor.isVisible();
    }

    public void show(Component owner, T object) {
        editor.edit(object);
        JComponent editorComponent = getEditorComponent();
        // Sizing comes before placement because both placement strategies read the component's
        // width and height.
        editorComponent.setSize(editorComponent.getPreferredSize());
        editorComponent.setLocation(getLocationForEditor(editorComponent, owner));
        JLayeredPane layeredPane = getLayeredPane(owner);
        layeredPane.add(editorComponent, JLayeredPane.POPUP_LAYER);
        editorComponent.setSize(editorComponent.getPreferredSize());
        layeredPane.validate();
        layeredPane.repaint();
    }

    public void close() {
        // A null parent means the component is not in any container, so repeated or early close
        // calls do nothing.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                Container parent = getEditorComponent().getParent();
                if (parent == null) {
                    return;
                }
                parent.remove(getEditorComponent());
                parent.validate();
                parent.repaint();
            }
        });

    }

    /**
     * Owners outside any JFrame are ignored, so nothing is shown and nothing is registered.
     */
    public void showEditor(Component owner, T object) {
        if (!hasOwnerComponentFrameAncestor(owner)) {
            return;
        }

        show(owner, object);
        PopupPanelJanitor.getInstance().registerComponentToBeClosedWhenMousePressedElsewhere(getEditorComponent(), owner,
                new UpdateListener() {
                    @Override
                    public void stateUpdated() {
                        close();
                    }
                });
    }

    private JComponent getEditorComponent() {
        return editor.getComponent();
    }

    /**
     * Uses the editor's visibility flag to choose between closing and showing the editor for the
     * given object.
     */
    public void toggle(Component owner, T object) {
        if (isEditorVisible()) {
            close();
            return;
        }
        showEditor(owner, object);
    }
}
