/*
 * A small bold "i" label that opens the given popup menu at the point where the mouse is pressed,
 * but only when info is enabled; otherwise the letter is gray and the label ignores the mouse.
 * While enabled, hovering swaps its empty one-pixel border for a dark gray one-pixel line, so the
 * label keeps the same size.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.border.Border;

public final class PopupMenuInformationLabel extends JLabel {
    private final boolean infoEnabled;
    private final JPopupMenu menu;

    public PopupMenuInformationLabel(boolean infoEnabled, JPopupMenu menu) {
        this.infoEnabled = infoEnabled;
        this.menu = menu;
        String color = "gray"; //$NON-NLS-1$
        if (infoEnabled) {
            color = "black"; //$NON-NLS-1$
        }
        this.setText("<html><p style='font: bold; font-family: monospace; font-size: 110%; color: " + color + ";'>i</p></html>"); //$NON-NLS-1$ //$NON-NLS-2$

        this.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        this.addMouseListener(new MouseAdapter() {

            // Captured when the adapter is created, after the empty border has been set, so
            // mouseExited restores that one-pixel empty border.
            private Border oldBorder = getBorder();

            @Override
            public void mousePressed(MouseEvent e) {
                if (infoEnabled) {
                    menu.show(e.getComponent(), e.getX(), e.getY());
                }
            }

            @Override
            public void mouseEntered(MouseEvent e) {
                if (infoEnabled) {
                    setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY, 1));
                }
            }

            @Override
            public void mouseExited(MouseEvent e) {
                if (infoEnabled) {
                    setBorder(oldBorder);
                }
            }
        });
    }
}
