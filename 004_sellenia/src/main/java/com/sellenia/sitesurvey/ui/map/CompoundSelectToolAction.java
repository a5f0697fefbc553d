/*
 * Groups several select-tool actions behind one toggle button, of which one, the active delegate,
 * supplies the tool and handles action events. The button icon is the active delegate's icon
 * widened by a 13-pixel drop-down strip with an arrow. Once addDropDownSupportFor has attached a
 * mouse listener, pressing on the strip or releasing the right button elsewhere opens a popup of
 * all delegates. Choosing one makes it active, updates tooltip and icon, and performs the action.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.ui.table.ArrowIcon;
import com.sellenia.ui.tool.SelectToolAction;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.ToolContext;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class CompoundSelectToolAction extends SelectToolAction {

    /**
     * Extra width in pixels that the drop-down arrow adds to each icon; it is also the width of
     * the clickable strip.
     */
    private static final int DROPDOWN_WIDTH = 13;
    private SelectToolAction activeDelegate;
    private final List<SelectToolAction> delegates;
    private JToggleButton button;

    public CompoundSelectToolAction(ToolContext toolContext,
            SelectToolAction... delegates) {
        // The super constructor needs a tool before fields can be set, so the first delegate is
        // picked here and again below; an empty array fails here with a RuntimeException.
        super(toolContext, selectFirstDelegate(delegates).getTool());
        activeDelegate = selectFirstDelegate(delegates);
        this.delegates = new ArrayList<>();
        for (SelectToolAction action : delegates) {
            this.delegates.add(action);
        }
        putValue(SMALL_ICON,
                createDropDownIconFor((Icon) activeDelegate.getValue(SMALL_ICON)));
    }

    private Icon createDropDownIconFor(final Icon icon) {
        return new Icon() {

            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                icon.paintIcon(c, g, x, y);

                ArrowIcon arrowIcon = new ArrowIcon(true, 10);
                // The arrow starts 3 pixels right of the base icon and at its vertical middle,
                // inside the 13-pixel strip.
                arrowIcon.paintIcon(c, g, x + icon.getIconWidth() + 3, y + icon.getIconHeight()/2);
            }

            @Override
            public int getIconWidth() {
                return icon.getIconWidth() + DROPDOWN_WIDTH;
            }

            @Override
            public int getIconHeight() {
                return icon.getIconHeight();
            }
        };
    }

    private static SelectToolAction selectFirstDelegate(
            SelectToolAction... delegates) {
        if (delegates.length == 0) {
            throw new RuntimeException("Need atleast one delegate");
        }
        return delegates[0];
    }

    public List<SelectToolAction> getDelegates() {
        // Callers get a read-only view; the delegate list is fixed after construction.
        return Collections.unmodifiableList(delegates);
    }

    @Override
    public Tool getTool() {
        return activeDelegate.getTool();
    }

    @Override
    public boolean hasTool(Tool tool) {
        // Answers only for the active delegate, not for the others in the group.
        return activeDelegate.hasTool(tool);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        activeDelegate.actionPerformed(e);
    }


    @Override
    public void addDropDownSupportFor(JToggleButton button) {
        if (button == null) {
            throw new IllegalArgumentException("JToggleButton is null pointer");
        }
        this.button = button;
        this.button.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseReleased(MouseEvent e) {
                super.mouseReleased(e);
                // A right-release over the strip is skipped because the press there already opened
                // the menu.
                if (SwingUtilities.isRightMouseButton(e) && !isOnDropDown(e)) {
                    showDropDownMenu();
                }
            }

            @Override
            public void mousePressed(MouseEvent e) {
                super.mousePressed(e);
                if (isOnDropDown(e)) {
                    showDropDownMenu();
                }
            }

            private boolean isOnDropDown(MouseEvent e) {
                Icon icon = (Icon) getValue(SMALL_ICON);
                JToggleButton toggleButton = CompoundSelectToolAction.this.button;
                // The stored icon is already widened, so the threshold is the left inset plus the
                // base icon width: a 16-pixel icon and a 4-pixel inset give 4 + 29 - 13 = 20, so
                // clicks at x above 20 hit the strip.
                return e.getX() > toggleButton.getInsets().left + icon.getIconWidth() - DROPDOWN_WIDTH;
            }
        });
    }

    private void showDropDownMenu() {
        JPopupMenu popupMenu = new JPopupMenu();
        // Rebuilt on every opening, listing delegates in constructor order with their own icon and
        // name.
        for (SelectToolAction delegate : delegates) {
            AbstractAction menuAction = createMenuAction(delegate);
            menuAction.putValue(SMALL_ICON, delegate.getValue(SMALL_ICON));
            menuAction.putValue(NAME, delegate.getValue(NAME));
            popupMenu.add(menuAction);
        }
        // Shown just below the button's lower edge.
        popupMenu.show(button, 0, button.getHeight());
    }

    protected AbstractAction createMenuAction(final SelectToolAction delegate) {
        // The button must already be attached through addDropDownSupportFor, since the item sets
        // its tooltip when it runs.
        if (button == null) {
            throw new IllegalStateException("JToggleButton is null pointer");
        }

        AbstractAction abstractAction = new AbstractAction() {

            @Override
            public void actionPerformed(ActionEvent e) {
                activeDelegate = delegate;

                // Each delegate needs a SHORT_DESCRIPTION value, because toString is called on it
                // directly.
                String toolTipText = delegate.getValue(SHORT_DESCRIPTION).toString();
                button.setToolTipText(toolTipText);

                Icon delegateIcon = createDropDownIconFor((Icon) delegate.getValue(SMALL_ICON));
                CompoundSelectToolAction.this.putValue(SMALL_ICON, delegateIcon);

                // Runs through this action after switching, so the newly active delegate handles
                // the event.
                CompoundSelectToolAction.this.actionPerformed(e);
            }
        };

        return abstractAction;
    }

    protected SelectToolAction getActiveDelegate() {
        return activeDelegate;
    }

}
