/*
 * Manages a channel combo box whose choices follow the selected WLAN band. The list always starts
 * with the unknown channel shown as "--", followed by the channels of the band, or of the A and BG
 * sets combined when the band is unknown. setSelectableChannelsFrom rebuilds the items when the
 * band changes and keeps the old channel if it is still valid, otherwise it falls back to unknown.
 * During the rebuild it suppresses the update listeners added through addSelectionUpdateListener.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ChannelSelectionViewController {

    /**
     * Holds a mix of the UnknownChannel singleton and Channel values, so getChannel's cast holds
     * for every item.
     */
    private JComboBox channelComboBox = new JComboBox();
    /**
     * Set while items are being replaced so the listener ignores the intermediate selection events
     * that removeAllItems and addItem fire.
     */
    private boolean updating;

    public ChannelSelectionViewController(Channel initialSelection, WlanBand initialband) {
        channelComboBox.setRenderer(new ValueConvertingListCellRendererDecorator(channelComboBox.getRenderer()) {

            // Replaces the unknown channel with "--" for display only, while the combo box still
            // holds the singleton itself.
            @Override
            protected Object convert(Object value) {
                if (UnknownChannel.INSTANCE.equals(value)) {
                    return "--"; //$NON-NLS-1$
                }
                return value.toString();
            }
        });
        setItemsFrom(channelSetFrom(initialband));
        channelComboBox.setSelectedItem(initialSelection);
        channelComboBox.setToolTipText(Messages.getString("ChannelSelectionViewController.ToolTipText")); //$NON-NLS-1$
    }

    private void setItemsFrom(ChannelSet channelSet) {
        // The unknown entry is added first, so it is the top choice and always present whatever
        // the band.
        channelComboBox.addItem(UnknownChannel.INSTANCE);
        for (Channel channel : channelSet.channels()) {
            channelComboBox.addItem(channel);
        }
    }

    private ChannelSet channelSetFrom(WlanBand band) {
        // An unknown band offers every channel from both the A and BG sets.
        if (WlanBand.UNKNOWN.equals(band)) {
            return ChannelSet.A_CHANNELS.plus(ChannelSet.BG_CHANNELS);
        }
        return band.channelSet();
    }

    public JComponent getComponent() {
        return channelComboBox;
    }

    /**
     * Each call adds another listener. The updating guard is read when an event fires, not when
     * the listener is added.
     */
    public void addSelectionUpdateListener(final UpdateListener updateListener) {
        channelComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                updateListener.stateUpdated();
            }
        });
    }

    public Channel getChannel() {
        return (Channel) channelComboBox.getSelectedItem();
    }

    public void setChannel(Channel channel) {
        channelComboBox.setSelectedItem(channel);
    }

    public void setSelectableChannelsFrom(WlanBand selectedBand) {
        updating = true;
        // The current selection is captured before removeAllItems clears it.
        Channel oldSelectedChannel = getChannel();
        channelComboBox.removeAllItems();
        ChannelSet channelSet = channelSetFrom(selectedBand);
        setItemsFrom(channelSet);
        // The flag is cleared before the final selection, so listeners are notified once of the
        // selection that was kept or reset.
        updating = false;
        // For example, switching to a band that lacks the previous channel selects the unknown
        // entry, which shows as "--".
        if (!channelSet.contains(oldSelectedChannel)) {
            channelComboBox.setSelectedItem(UnknownChannel.INSTANCE);
        } else {
            channelComboBox.setSelectedItem(oldSelectedChannel);
        }
    }
}
