/*
 * Renders a ChannelSet table cell as a compact channel list. Channels are joined with a localized
 * divider, and invalid channels show a localized placeholder. If the joined text is longer than
 * six characters, only the first channel is shown with a localized suffix, and the full list moves
 * into the tooltip. Values that are not a ChannelSet keep the default rendering.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.InvalidChannel;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ChannelListTableCellRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    /**
     * With a one-character divider, channels 1, 6 and 11 make exactly 6 characters and fit, while
     * adding 36 does not.
     */
    private static final int MAX_CHARS_IN_CHANNEL_COLUMN = 6;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component rendererComponent = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (value instanceof ChannelSet) {
            ChannelSet channelSet = (ChannelSet) value;
            Collection<Channel> channels = channelSet.channels();

            // The renderer component is reused for every cell, so a tooltip left over from an
            // earlier long list is cleared first.
            setToolTipText(null);

            // An empty set shows a localized blank text instead of an empty cell.
            if (channels.size() == 0) {
                this.setText(Messages.getString("ChannelListTableCellRenderer.blank")); //$NON-NLS-1$
            } else {
                String channelListAsText = formatChannelList(channels);
                if (channelListAsText.length() <= MAX_CHARS_IN_CHANNEL_COLUMN) {
                    this.setText(channelListAsText);
                } else {
                    // If there's many channels, let's show only the first.
                    String firstChannel = asString(channels.iterator().next());
                    this.setText(firstChannel + Messages.getString("ChannelListTableCellRenderer.etAl")); //$NON-NLS-1$
                    setToolTipText(formatChannelList(channels));
                }
            }
        }
        return rendererComponent;
    }

    /**
     * The divider is added only between items, so there is none after the last channel. The length
     * check above includes the divider's characters.
     */
    private String formatChannelList(Collection<Channel> channels) {
        StringBuffer buf = new StringBuffer();
        Iterator<Channel> iter = channels.iterator();
        while (iter.hasNext()) {
            Channel channel = iter.next();
            buf.append(asString(channel));
            if (iter.hasNext()) {
                buf.append(Messages.getString("ChannelListTableCellRenderer.divider")); //$NON-NLS-1$
            }
        }
        return buf.toString();
    }

    /**
     * InvalidChannel is shown with a localized text rather than its own toString.
     */
    private String asString(Channel c) {
        if (c instanceof InvalidChannel) {
            return Messages.getString("ChannelListTableCellRenderer.unknown"); //$NON-NLS-1$
        }
        return c.toString();
    }
}
