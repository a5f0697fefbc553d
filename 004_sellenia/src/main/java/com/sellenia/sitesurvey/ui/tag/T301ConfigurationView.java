/*
 * Shows a dialog that sets the MAC address and channel of a single T301 tag through a
 * T301ConfigurationGateway. start() reads the gateway's current configuration to prefill the
 * fields, then opens the dialog. OK sends a new configuration back through calibrateWith and hides
 * the dialog, but only when the MAC field holds a valid edit. Cancel just hides it. Channel
 * choices are limited to channels 1 through 13.
 */
package com.sellenia.sitesurvey.ui.tag;

import com.sellenia.client.NullT301ConfigurationGateway;
import com.sellenia.client.T301Configuration;
import com.sellenia.client.T301ConfigurationGateway;
import com.sellenia.client.T301DeviceConfiguration;
import com.sellenia.sitesurvey.ui.accesspoint.MacEditingFieldFactory;
import com.sellenia.ui.util.WindowUtilities;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.MACAddress;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

public class T301ConfigurationView { 
    
    /**
     * Supplies the combo box items and decides whether a stored channel can be preselected.
     */
    private static final ChannelSet ALLOWED_TAG_CHANNELS = ChannelSet.fromRange(1, 13);
    private JFormattedTextField macField;
    private JDialog dialog;
    private final T301ConfigurationGateway gateway;
    private JComboBox channelBox;

    /**
     * The components are built before the dialog exists. The button listeners read the dialog
     * field only when clicked, and by then it is set.
     */
    public T301ConfigurationView(final Component owner, T301ConfigurationGateway gateway) {
        this.gateway = gateway;
        JPanel panel = new JPanel();
        initComponents(panel);
        dialog = WindowUtilities.createDialog(owner, Messages.getString("T301ConfigurationView.DialogTitle"), true);
        dialog.getContentPane().add(panel);
    }

    private void initComponents(JPanel panel) {
        JButton cancel = new JButton(Messages.getString("T301ConfigurationView.Cancel"));
        cancel.addActionListener(createCancelActionListener());
        JButton enable = new JButton(Messages.getString("T301ConfigurationView.Ok"));
        enable.addActionListener(createEnableActionListener());
        JLabel macLabel = new JLabel(Messages.getString("T301ConfigurationView.MAC"));
        macField = MacEditingFieldFactory.create();
        JLabel channelLabel = new JLabel(Messages.getString("T301ConfigurationView.Channel"));
        // The items are Channel objects, so the selection can be cast back to Channel when OK is
        // pressed.
        channelBox = new JComboBox(ALLOWED_TAG_CHANNELS.channels().toArray());
        GroupLayout layout = new GroupLayout(panel);
        panel.setLayout(layout);
        // Labels sit right-aligned in the first column and inputs in the second. The MAC field
        // starts at 136 pixels preferred width and may grow, and the buttons share the input
        // column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(channelLabel)
                    .addComponent(macLabel))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(enable)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cancel))
                    .addComponent(channelBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(macField, GroupLayout.DEFAULT_SIZE, 136, Short.MAX_VALUE))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(macLabel)
                    .addComponent(macField, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(17, 17, 17)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(channelLabel)
                    .addComponent(channelBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 22, Short.MAX_VALUE)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(enable)
                    .addComponent(cancel))
                .addContainerGap())
        );
    }

    private ActionListener createCancelActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        };
    }

    private ActionListener createEnableActionListener() {
        return new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // While the MAC text is incomplete or invalid, OK does nothing: the dialog stays
                // open and no message is shown.
                if (macField.isEditValid()) {
                    MACAddress mac = (MACAddress)macField.getValue();
                    Channel selectedChannel = (Channel)channelBox.getSelectedItem();
                    // The sent configuration holds exactly one device with its flag set to true.
                    // Any other devices from the earlier configuration are not carried over.
                    gateway.calibrateWith(new T301Configuration(selectedChannel, Arrays.asList(new T301DeviceConfiguration(mac, true))));
                    dialog.setVisible(false);
                }
            }
        };
    }

    /**
     * The configuration is re-read from the gateway on each start, so reopening reflects the
     * gateway's current values.
     */
    public void start() {
        dialog.pack();
        WindowUtilities.positionWindow(dialog);
        initWithConfiguration(gateway.getT301Configuration());
        dialog.setVisible(true);
    }

    private void initWithConfiguration(T301Configuration configuration) {
        List<T301DeviceConfiguration> devices = configuration.getDevices();
        if (!devices.isEmpty()) {
            // Only the first device's MAC is shown. Any other devices are not displayed.
            macField.setValue(devices.get(0).getMac());
        } else {
            // With no devices, a partial text is placed in the field for the user to complete,
            // instead of a value.
            macField.setText("00:18:8e:...");
        }
        // A channel outside 1 to 13 leaves the combo box at its current selection. On the first
        // start that is channel 1, so a stored channel 36 would show channel 1.
        if (ALLOWED_TAG_CHANNELS.contains(configuration.getChannel())) {
            channelBox.setSelectedItem(configuration.getChannel());
        }
        
    }

    /**
     * Runs the dialog with a gateway that prints the configuration it receives and reports channel
     * 2 with no devices. The dialog therefore opens on channel 2 with the partial MAC text.
     */
    static public void main(String[] args) {
        T301ConfigurationView view = new T301ConfigurationView(new JFrame("test"), new NullT301ConfigurationGateway() {
            public void calibrateWith(T301Configuration configuration) {
                System.out.println("calibrating with configuration :\n" + configuration);
            }

            public T301Configuration getT301Configuration() {
                List<T301DeviceConfiguration> emptyList = Collections.emptyList();
                return new T301Configuration(Channel.fromNumber(2), emptyList);
            }
        });
        view.start();
    }
}
