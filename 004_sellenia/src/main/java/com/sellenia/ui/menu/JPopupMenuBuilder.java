/*
 * Builds and shows a real Swing JPopupMenu. start creates a fresh popup and stores the component
 * and coordinates. Adds go to the innermost open submenu, or straight to the popup when none is
 * open. Submenus are JMenus kept on a stack and attached to their parent in endPopupGroup. show
 * displays the popup at the stored position.
 */
package com.sellenia.ui.menu;

import java.awt.Component;
import java.awt.Point;
import java.util.LinkedList;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class JPopupMenuBuilder implements PopupMenuBuilder {

    private LinkedList<JMenu> menuStack = new LinkedList<>();
    /**
     * Counts only items added directly to the popup through the add methods; submenus attached by
     * endPopupGroup are not counted.
     */
    private int rootLevelItems = 0;
    private JPopupMenu popupMenu;
    private Component component = null;
    private int x = 0;
    private int y = 0;

    public JPopupMenuBuilder() {
    }

    @Override
    public void start(Component component, int x, int y) {
        popupMenu = new JPopupMenu();
        this.component = component;
        this.x = x;
        this.y = y;
    }

    @Override
    public void add(JMenuItem menuItem) {
        if (menuStack.isEmpty()) {
            popupMenu.add(menuItem);
            rootLevelItems++;
        } else {
            currentMenu().add(menuItem);
        }
    }


    @Override
    public void add(Action action) {
        if (menuStack.isEmpty()) {
            popupMenu.add(action);
            rootLevelItems++;
        } else {
            currentMenu().add(action);
        }
    }

    /**
     * A separator is added only when something already precedes it and, at top level, the last
     * component is not already a separator. This keeps a leading group or back-to-back groups from
     * producing extra separators.
     */
    @Override
    public void beginGroup() {
        if (menuStack.isEmpty()) {
            // If the top level holds only submenus, the count is zero and no separator is added.
            if (rootLevelItems > 0) {
                int componentCount = popupMenu.getComponentCount();
                if (componentCount > 0 &&
                        !(popupMenu.getComponent(componentCount-1) instanceof JSeparator)) {
                    popupMenu.addSeparator();
                }
            }
        } else {
            // Inside a submenu, the only check is that the menu already has items.
            if (currentMenu().getItemCount() > 0) {
                currentMenu().addSeparator();
            }
        }
    }

    @Override
    public void endGroup() {
    }

    @Override
    public void beginPopupGroup(Action action) {
        JMenu menu = new JMenu(action);
        menuStack.addLast(menu);
    }

    @Override
    public void endPopupGroup() {
        JMenu menu = menuStack.removeLast();
        if (menuStack.isEmpty()) {
            popupMenu.add(menu);
        } else {
            currentMenu().add(menu);
        }
    }

    private JMenu currentMenu() {
        return menuStack.getLast();
    }

    @Override
    public void show() {
        popupMenu.show(component, x, y);
    }

    @Override
    public Component getComponent() {
        return component;
    }

    @Override
    public Point getPoint() {
        // A new Point is returned on each call, so callers cannot change the stored coordinates.
        return new Point(x,y);
    }
}
