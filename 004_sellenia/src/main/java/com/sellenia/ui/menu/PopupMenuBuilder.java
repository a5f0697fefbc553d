package com.sellenia.ui.menu;

import java.awt.Component;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Receives a menu as a sequence of calls: start, then adds and begin/end pairs, then show.
 */
public interface PopupMenuBuilder {

    /**
     * Starts building a menu for the given component and coordinates.
     */
    public void start(Component component, int x, int y);

    public void add(JMenuItem menuItem);

    public void add(Action action);

    /**
     * Starts a group of menu items; implementations may separate it from the preceding items.
     */
    public void beginGroup();

    /**
     * Both builders shown here ignore endGroup. Separators come only from beginGroup.
     */
    public void endGroup();

    /**
     * Starts a submenu for the given action; items added until {@link #endPopupGroup()} go into it.
     */
    public void beginPopupGroup(Action action);

    /**
     * Ends the current submenu.
     */
    public void endPopupGroup();

    /**
     * Show the popup.
     */
    public void show();

    public Component getComponent();

    public Point getPoint();

}
