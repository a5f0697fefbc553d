/*
 * Overlay component placed in a frame's layered pane that holds hidden pop-up components and shows
 * them one at a time through its mouse handlers. addPopUpComponent adds each pop-up's component to
 * this pane hidden and listens for mouse releases on its display component. A release on an
 * inactive pop-up closes the current one, which commits it, then places the new one at the click
 * point and reloads it. A press on the layered pane outside the active pop-up's bounds closes and
 * commits it. activePopUp is the shared state, and only closeActivePopUp clears it.
 */
package com.sellenia.sitesurvey.prototypes.popup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

public
class PopUpPane extends JComponent {
    private PopUp activePopUp;

    private final List<PopUp> allPopUs = new ArrayList<PopUp>();
    
    public
    PopUpPane(final JFrame frame) {

        final JLayeredPane layeredPane = frame.getRootPane().getLayeredPane();
        layeredPane.setVisible(true);
        // OverlayLayout stacks the layered pane's children on top of each other, so this pane
        // covers the frame's area.
        layeredPane.setLayout(new OverlayLayout(layeredPane));

        // Layer 50 is above the layered pane's default layer 0, so pop-ups draw over the frame's
        // content.
        layeredPane.add(this, new Integer(50));
        layeredPane.addMouseListener(new MouseAdapter() {
            @Override
            public
            void mousePressed(MouseEvent e) {
                closeActivePopUpIfClickedOutside(e.getLocationOnScreen());
            }
        });
        
        // A null layout lets activatePopUpAtLocation place each pop-up component with explicit
        // bounds.
        setLayout(null);
        setVisible(true);
    }

    protected
    void closeActivePopUpIfClickedOutside(final Point point) {

        if (activePopUp == null) {
            return;
        }
        
        final JComponent activePopUpComponent = activePopUp.getPopUpComponent();
        if (activePopUpComponent == null) {
            return;
        }

        // Converts the point in place to this pane's coordinates, the same space as the bounds set
        // on activation.
        SwingUtilities.convertPointFromScreen(point, this);

        if (! activePopUpComponent.getBounds().contains(point)) {
            closeActivePopUp();
        }
    }
    
    public
    void addPopUpComponent(final PopUp popUp) {
        allPopUs.add(popUp);
        
        final Component displayComponent = popUp.getDisplayComponent();
        displayComponent.addMouseListener(new MouseAdapter() {
            
            @Override
            public
            void mouseReleased(final MouseEvent e) {
                System.out.println("mouse released");
                // A release on the display component of the pop-up that is already open leaves it
                // open and unchanged.
                if (isActive(popUp)) {
                    System.out.println("already active");
                    System.out.println("bounds for pane: " + getBounds());
                    return;
                }
                // Closing first commits the previous pop-up's edit before the new one becomes
                // active.
                closeActivePopUp();
                activatePopUpAtLocation(popUp, e.getLocationOnScreen());
            }

        });

        addPopupComponentToContainer(popUp);
    }


    public
            void
            removePopUpForComponent(final JComponent component) {
            }

    private
            void
            addPopupComponentToContainer(final PopUp popUp) {
            final JComponent popUpComponent = popUp.getPopUpComponent();

            add(popUpComponent);

            popUpComponent.setVisible(false);
            }


    private
            boolean
            isActive(final PopUp popUp) {
            return activePopUp == popUp;
            }


    protected void activatePopUpAtLocation(PopUp popUp, final Point clickLocation) {
        activePopUp = popUp;
        
        final JComponent popUpComponent = activePopUp.getPopUpComponent();
        System.out.println("screen point: " + clickLocation);
        
        SwingUtilities.convertPointFromScreen(clickLocation, this);
        System.out.println("relative point: " + clickLocation);

        Dimension size = popUpComponent.getPreferredSize();
        // Puts the pop-up's top-left corner at the click. For example, a click at pane point (40,
        // 20) with a preferred size of 100x20 gives bounds (40, 20, 100, 20).
        popUpComponent.setBounds(clickLocation.x, clickLocation.y, size.width, size.height);

        // Reload runs before showing, so the pop-up starts from its source's current value.
        activePopUp.reload();
        
        System.out.println("opening popup");
        popUpComponent.setVisible(true);
    }


    protected void closeActivePopUp() {
        if (activePopUp == null) {
            return;
        }

        System.out.println("closing popup");
        // Commit runs on every close, so clicking outside applies the edit rather than discarding
        // it.
        activePopUp.commit();
        activePopUp.getPopUpComponent().setVisible(false);
        activePopUp = null;
    }
}
