/*
 * Lets a user start placing a composite access point from its thumbnail. initialize installs a
 * transfer handler and one listener for clicks and drags, and must run before any of this takes
 * effect. While the access point's position is a NullPosition, a click opens a popup holding the
 * locate action. A press followed by a drag of more than 10 pixels on either axis starts a copy
 * drag through the component's transfer handler. Once the position is anything else, clicks and
 * presses are ignored.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.ui.image.JThumbNail;
import com.sellenia.survey.model.map.NullPosition;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;

public class AccessPointPlacementSupport extends MouseAdapter {

    private final JThumbNail thumbnail;
    private final Action locateAction;
    private final CompositeAccessPoint accessPoint;

    public AccessPointPlacementSupport(final JThumbNail thumbnail, Action locateAction, CompositeAccessPoint accessPoint) {
        this.thumbnail = thumbnail;
        this.locateAction = locateAction;
        this.accessPoint = accessPoint;
    }

    public void initialize() {
        thumbnail.setTransferHandler(new AccessPointBoxTransferHandler(accessPoint));
        MouseAdapter mouseAdapter = createMouseAdapter();
        thumbnail.addMouseListener(mouseAdapter);
        thumbnail.addMouseMotionListener(mouseAdapter);
    }

    private MouseAdapter createMouseAdapter() {
        return new MouseAdapter() {
            // Holds the press that may start a drag. Null means no drag can begin; it is set by
            // mousePressed and cleared on release or once a drag is exported.
            private MouseEvent firstMouseEvent;

            @Override
            public void mouseClicked(MouseEvent e) {
                if (isAccessPointAlreadyLocated()) {
                    return;
                }

                JPopupMenu menu = new JPopupMenu();
                menu.add(new JMenuItem(locateAction));

                Component invoker = ((Component) e.getSource());

                // the popup is shown at the clicked coordinates
                int x = e.getPoint().x;
                int y = e.getPoint().y;
                menu.show(invoker, x, y);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                if (isAccessPointAlreadyLocated()) {
                    return;
                }

                firstMouseEvent = e;
                e.consume();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                firstMouseEvent = null;
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (firstMouseEvent == null) {
                    return;
                }

                // error is used to determine if the mouse has moved a short
                // distance to the left,right, up or down...
                final int error = 10;
                int dx = Math.abs(e.getX() - firstMouseEvent.getX());
                int dy = Math.abs(e.getY() - firstMouseEvent.getY());
                // Example: a press at (20,20) and a drag to (25,32) give dx 5 and dy 12, so a drag
                // starts because dy exceeds 10; at (25,28) neither exceeds it and nothing happens.
                if (dx > error || dy > error) {
                    // Start a drag if the mouse has moved greater than "error"
                    // distance
                    JComponent c = (JComponent) e.getSource();
                    TransferHandler handler = c.getTransferHandler();
                    // The press event is passed rather than the current one, so the drag starts
                    // where the mouse went down. Clearing firstMouseEvent afterwards stops a
                    // second export during the same gesture.
                    handler.exportAsDrag(c, firstMouseEvent, TransferHandler.COPY);
                    firstMouseEvent = null;
                }
                e.consume();
            }

            private boolean isAccessPointAlreadyLocated() {
                // Any position other than NullPosition counts as located, which disables both the
                // popup and the drag.
                return !(accessPoint.getPosition() instanceof NullPosition);
            }
        };
    }
}
