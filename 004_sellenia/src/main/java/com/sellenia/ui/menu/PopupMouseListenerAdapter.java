package com.sellenia.ui.menu;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Calls showPopup when a mouse event is the platform's popup trigger; depending on the platform
 * that is the press or the release of the right button.
 */
public abstract class PopupMouseListenerAdapter extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        maybeShowPopup(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        maybeShowPopup(e);
    }

    private void maybeShowPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            showPopup(e.getSource(), e.getX(), e.getY());
        }
    }

    /**
     * Shows the popup menu at the given position of the source component.
     */
    protected abstract void showPopup(Object source, int x, int y);
}
