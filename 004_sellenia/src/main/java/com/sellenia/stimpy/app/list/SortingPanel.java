/*
 * Builds a row of mutually exclusive toggle buttons, one per access point sort key, and reports
 * the chosen comparator together with that key's fixed sort order to registered SortKeyListeners.
 * Each button is made by addButton, which wires a click handler that updates the shared
 * selectedComparator before notifying listeners. addButton also adds the button to both the panel
 * and one ButtonGroup, so selecting one deselects the rest. The constructor preselects Signal,
 * callers read the current key with getSelectedComparator and embed the panel through
 * getComponent.
 */
package com.sellenia.stimpy.app.list;

import com.sellenia.stimpy.app.list.sorting.BssidAddressAccessPointDataComparator;
import com.sellenia.stimpy.app.list.sorting.ChannelAccessPointDataComparator;
import com.sellenia.stimpy.app.list.sorting.SecurityAccessPointDataComparator;
import com.sellenia.stimpy.app.list.sorting.SignalStrengthAccessPointDataComparator;
import com.sellenia.stimpy.app.list.sorting.SsidAccessPointDataComparator;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SortOrder;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class SortingPanel {

    private final List<SortKeyListener> listeners = new ArrayList<SortKeyListener>();

    private JPanel panel = new JPanel(new MigLayout("fill, align center, insets 2"));

    private ButtonGroup buttonGroup = new ButtonGroup();

    /**
     * Starts as the Signal comparator and is replaced only when a click leaves a button selected.
     * Selecting through the ButtonGroup in the constructor fires no action event, so listeners are
     * never told about this initial value.
     */
    private Comparator<AccessPointData> selectedComparator;

    public SortingPanel() {
        // Buttons join the panel in the order of these calls. Only Signal sorts DESCENDING and the
        // others sort ASCENDING, and each button always reports its own fixed order.
        selectedComparator = addSelectedButton("Signal", new SignalStrengthAccessPointDataComparator(),
            SortOrder.DESCENDING, "Order the access point list by AP signal strength");
        addButton("Channel", new ChannelAccessPointDataComparator(), SortOrder.ASCENDING, "Order the access points by channel number");
        addButton("SSID", new SsidAccessPointDataComparator(), SortOrder.ASCENDING,
            "Order the access point list by SSID (network name)");
        addButton("MAC", new BssidAddressAccessPointDataComparator(), SortOrder.ASCENDING,
            "Order the access point list by AP MAC address");
        addButton("Security", new SecurityAccessPointDataComparator(), SortOrder.ASCENDING,
            "Order the access point list by security (weakest security first)");
    }

    private JToggleButton addButton(String name, final Comparator<AccessPointData> comparator, final SortOrder sortOrder,
            String tooltip) {
        // A selected button draws its label in white whatever foreground is otherwise set.
        final JToggleButton button = new JToggleButton(name) {
            private static final long serialVersionUID = 1L;

            @Override
            public Color getForeground() {
                if (isSelected()) {
                    return Color.WHITE;
                }
                return super.getForeground();
            }
        };
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The field is set before the loop, so a listener that calls getSelectedComparator
                // during the callback already sees the new key.
                if (button.isSelected()) {
                    selectedComparator = comparator;
                    for (SortKeyListener each : listeners) {
                        each.sortKeyChanged(selectedComparator, sortOrder);
                    }
                }
            }
        });
        button.setBorder(new EmptyBorder(3, 3, 3, 3));
        button.setUI(new SortingButtonUI(button));
        button.setToolTipText(tooltip);
        this.panel.add(button);
        buttonGroup.add(button);
        return button;
    }

    /**
     * Adds a button as addButton does, marks it as the group's selection and returns its
     * comparator so the constructor can seed selectedComparator.
     */
    private Comparator<AccessPointData> addSelectedButton(String name, Comparator<AccessPointData> comparator,
            SortOrder sortOrder, String tooltip) {
        JToggleButton button = addButton(name, comparator, sortOrder, tooltip);
        buttonGroup.setSelected(button.getModel(), true);
        return comparator;
    }

    public Component getComponent() {
        return panel;
    }

    public Comparator<AccessPointData> getSelectedComparator() {
        return selectedComparator;
    }

    public void addSortKeyListener(SortKeyListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Demo entry point that applies the system look and feel before any component is created, then
     * shows the panel alone in a frame.
     */
    public static void main(String[] args) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
            UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        JFrame frame = new JFrame();
        frame.getContentPane().add(new SortingPanel().getComponent());
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

}
