/*
 * Lets an implementation hand out the Swing JMenu it provides.
 */
package com.sellenia.ui.menu;

import javax.swing.JMenu;

public interface MenuUI {
    JMenu getMenu();
}
