/*
 * Shared ImageIcon that reports zero width and height, so it takes no layout space.
 */
package com.sellenia.stimpy.app.list;

import javax.swing.ImageIcon;

public class EmptyImageIcon extends ImageIcon {

    public static final EmptyImageIcon INSTANCE = new EmptyImageIcon();

    @Override
    public int getIconHeight() {
        return 0;
    }

    @Override
    public int getIconWidth() {
        return 0;
    }

}
