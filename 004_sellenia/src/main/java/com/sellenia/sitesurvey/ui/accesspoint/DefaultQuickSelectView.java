/*
 * Shows a non-modal dialog with four multi-select lists (access point type, network, band and
 * channel) and forwards every selection change straight to a single QuickSelectListener. Only one
 * dialog exists at a time. show brings an open one to the front instead of building another, and
 * currentDialog is cleared when the window closes. Each list event passes the list's whole current
 * selection, not just the change. The help label above the lists is one shared component, so
 * setHelpText works whether it is called before or after show.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.ui.swing.layout.ColumnLayout;
import com.sellenia.ui.util.CloseAction;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.Network;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DefaultQuickSelectView implements QuickSelectView {

    private final JFrame frame;
    private final JLabel helpTextLabel;
    /**
     * Holds one listener, replaced by each addQuickSelectListener call. It must be set before the
     * user selects anything, because the list listeners call it without a null check.
     */
    private QuickSelectListener quickSelectionListener;
    /**
     * Non-null while a dialog is open. It is set in show and cleared in windowClosed.
     */
    private JDialog currentDialog;

    public DefaultQuickSelectView(JFrame frame) {
        this.frame = frame;
        this.helpTextLabel = new JLabel();
    }

    @Override
    public void show(List<Network> networkOptions, List<Channel> channelOptions, List<WlanBandOption> bandOptions, List<AccessPointService.AccessPointTypeCode> accessPointTypeOptions) {
        // A second show while a dialog is open only raises the existing dialog, and the new option
        // lists are ignored.
        if (currentDialog != null) {
            currentDialog.toFront();
            return;
        }
        final JDialog dialog = new JDialog(frame, Messages.getString("DefaultQuickSelectView.DialgotTitle"), false); //$NON-NLS-1$
        // Closing goes through windowClosing, where dispose runs. dispose in turn fires
        // windowClosed, which clears currentDialog.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                dialog.dispose();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // Reached after dispose from either the title bar or the Close button, which lets
                // the next show build a fresh dialog.
                currentDialog = null;
            }
        });

        dialog.getContentPane().setLayout(new BorderLayout());

        dialog.getContentPane().add(createInstructionsPanel(), BorderLayout.NORTH);
        dialog.getContentPane().add(createSelectionPanel(networkOptions, channelOptions, bandOptions, accessPointTypeOptions), BorderLayout.CENTER);
        dialog.getContentPane().add(createButtonBar(dialog), BorderLayout.SOUTH);

        // The fixed preferred size of 400 by 350 is what pack uses, instead of the lists' natural
        // size.
        dialog.setPreferredSize(new Dimension(400, 350));
        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
        // Assigned after setVisible, which returns at once for this non-modal dialog.
        currentDialog = dialog;
    }

    private JComponent createInstructionsPanel() {
        // The single help label is reused across dialogs, so text set earlier carries over to each
        // new dialog.
        JLabel label = helpTextLabel;
        label.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        return label;
    }

    private JPanel createButtonBar(final JDialog dialog) {
        ActionListener closeActionListener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        };
        JPanel buttonBar = ButtonBarFactory.buildRightAlignedBar(new JButton(new CloseAction(closeActionListener)));
        buttonBar.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));
        return buttonBar;
    }

    private JPanel createSelectionPanel(List<Network> networkOptions, List<Channel> channelOptions, List<WlanBandOption> bandOptions, List<AccessPointService.AccessPointTypeCode> apTypeOptions) {
        JPanel panel = new JPanel(new ColumnLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 11, 11));

        panel.add(createListPanel(Messages.getString("DefaultQuickSelectView.apTypeLabel"), apTypeOptions, createAccessPointTypeListSelectionListener())); //$NON-NLS-1$
        panel.add(createListPanel(Messages.getString("DefaultQuickSelectView.ssidLabel"), networkOptions, createNetworkSelectionListener())); //$NON-NLS-1$
        panel.add(createListPanel(Messages.getString("DefaultQuickSelectView.bandLabel"), bandOptions, createBandSelectionListener())); //$NON-NLS-1$
        panel.add(createListPanel(Messages.getString("DefaultQuickSelectView.channelLabel"), channelOptions, createChannelSelectionListener())); //$NON-NLS-1$

        return panel;
    }

    private JPanel createListPanel(String label, List<?> options, ListSelectionListener selectionListener) {
        JPanel result = new JPanel(new BorderLayout());
        JLabel channelLabel = new JLabel(label);
        channelLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        result.add(channelLabel, BorderLayout.NORTH);
        // The options are copied into an array when the panel is built, so later changes to the
        // caller's list do not show.
        JList list = new JList(options.toArray());
        list.addListSelectionListener(selectionListener);
        result.add(new JScrollPane(list));
        return result;
    }

    private ListSelectionListener createNetworkSelectionListener() {
        return new MyListSelectionListener<Network>() {
            @Override
            protected void deliverSelectedItems(List<Network> selectedItems) {
                quickSelectionListener.networkUpdated(selectedItems);
            }
        };
    }

    private ListSelectionListener createChannelSelectionListener() {
        return new MyListSelectionListener<Channel>() {
            @Override
            protected void deliverSelectedItems(List<Channel> selectedItems) {
                quickSelectionListener.channelUpdated(selectedItems);
            }
        };
    }

    private ListSelectionListener createBandSelectionListener() {
        return new MyListSelectionListener<WlanBandOption>() {
            @Override
            protected void deliverSelectedItems(List<WlanBandOption> selectedItems) {
                quickSelectionListener.bandUpdated(selectedItems);
            }
        };
    }

    private ListSelectionListener createAccessPointTypeListSelectionListener() {
        return new MyListSelectionListener<AccessPointService.AccessPointTypeCode>() {
            @Override
            protected void deliverSelectedItems(List<AccessPointService.AccessPointTypeCode> selectedItems) {
                quickSelectionListener.accessPointTypeUpdated(selectedItems);
            }
        };
    }

    @Override
    public void addQuickSelectListener(QuickSelectListener listener) {
        this.quickSelectionListener = listener;
    }

    /**
     * Turns a JList selection event into a typed list of every currently selected value and hands
     * it to deliverSelectedItems.
     */
    private abstract static class MyListSelectionListener<T> implements ListSelectionListener {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // The event source is cast to JList, so this listener works only when registered on a
            // JList, as createListPanel does.
            List<T> selectedItems = extractSelectionAsList((JList) e.getSource());
            deliverSelectedItems(selectedItems);
        }

        protected abstract void deliverSelectedItems(List<T> selectedItems);

        private static <T> List<T> extractSelectionAsList(JList listComponent) {
            List<T> results = new ArrayList<T>();
            // getSelectedValues returns items in index order. For example, selecting row 3 and
            // then row 1 delivers row 1's value first, then row 3's.
            for (Object each : listComponent.getSelectedValues()) {
                // This is an unchecked cast. The element type matches because createSelectionPanel
                // pairs each option list with the listener of the same type.
                results.add((T) each);
            }
            return results;
        }
    }

    @Override
    public void setHelpText(String helpText) {
        // The html wrapper makes the JLabel wrap long text over several lines. helpText is
        // inserted as is, so any markup it contains is rendered.
        helpTextLabel.setText("<html><body>" + helpText + "</body></html>"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
