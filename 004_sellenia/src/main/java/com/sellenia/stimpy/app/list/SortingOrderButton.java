/*
 * A button that flips between descending and ascending sort order on each click, shows an arrow
 * icon for the current order and tells every registered SortOrderChangeListener the new order. The
 * icons sit in one static map shared by all instances. The click handler sets the new icon before
 * it notifies listeners.
 */
package com.sellenia.stimpy.app.list;

import com.sellenia.stimpy.app.list.sorting.SortOrderChangeListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SortOrder;

public class SortingOrderButton extends JButton {
    private static final long serialVersionUID = 1L;

    /**
     * Only ASCENDING and DESCENDING have icons, so an initial order such as UNSORTED gives a
     * button with no icon until the first click moves it to DESCENDING.
     */
    private static final Map<SortOrder, Icon> stateIcons = new HashMap<SortOrder, Icon>();
    static {
        stateIcons.put(SortOrder.ASCENDING, new ArrowIcon(false, 15));
        stateIcons.put(SortOrder.DESCENDING, new ArrowIcon(true, 15));
    }

    private SortOrder currentSortOrder = SortOrder.DESCENDING;

    private final List<SortOrderChangeListener> listeners = new ArrayList<SortOrderChangeListener>();

    public SortingOrderButton(final SortOrder initialSortOrder) {
        super(stateIcons.get(initialSortOrder));
        currentSortOrder = initialSortOrder;
        addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Two states only: DESCENDING becomes ASCENDING and anything else becomes
                // DESCENDING. Listeners are then called in the order they were registered.
                if (currentSortOrder == SortOrder.DESCENDING) {
                    currentSortOrder = SortOrder.ASCENDING;
                }
                else {
                    currentSortOrder = SortOrder.DESCENDING;
                }
                setIcon(stateIcons.get(currentSortOrder));
                for (SortOrderChangeListener each : listeners) {
                    each.sortOrderChanged(currentSortOrder);
                }
            }
        });
    }

    public void addSortOrderChangeListener(SortOrderChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Demo that shows one button starting at DESCENDING and prints each new order to standard
     * output.
     */
    public static void main(String[] args) {
        JFrame frame = new JFrame();
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        SortingOrderButton b = new SortingOrderButton(SortOrder.DESCENDING);
        b.addSortOrderChangeListener(new SortOrderChangeListener() {
            @Override
            public void sortOrderChanged(SortOrder currentSortOrder) {
                System.out.println(currentSortOrder);
            }
        });
        frame.getContentPane().add(b);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }
}
