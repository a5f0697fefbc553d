/*
 * Turns high-throughput radio properties into menu items, each labelled with a localized title
 * followed by its value. The properties come either from a measurement's NRadioInformation getters
 * or directly from a HighThroughputProperties instance. build yields the extension channel item
 * only when that channel is known, followed by the 20 MHz short guard interval, the 40 MHz short
 * guard interval, greenfield mode and the maximum stream count, so it returns four or five items
 * in that order.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.sitesurvey.ui.accesspoint.list.HighThroughputProperties;
import com.sellenia.wifi.UnknownChannel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;

public class HighThroughputMenuItemBuilder {

    private final HighThroughputProperties htProps;

    public HighThroughputMenuItemBuilder(NRadioInformation measurement) {
        htProps = new HighThroughputProperties(measurement.isShortGuardInterval(), measurement.isShortGuardIntervalForBondedChannels(),
                measurement.isChannelBondingSupported(), measurement.getExtensionChannel(), measurement.isGreenfieldMode(),
                measurement.getMaxSupportedMcsIndex());
    }

    public HighThroughputMenuItemBuilder(HighThroughputProperties htProps) {
        this.htProps = htProps;
    }

    public List<JMenuItem> build() {
        List<JMenuItem> items = new ArrayList<JMenuItem>();

        // The extension channel item is left out when the channel is unknown, so the list then
        // starts with the 20 MHz short guard interval item.
        if (!UnknownChannel.INSTANCE.equals(htProps.getExtensionChannel()))
                items.add(new JMenuItem(Messages.getString("HighThroughputMenuItemBuilder.ExtensionChannelMenuItemTitle")
                        + htProps.getExtensionChannel()));

        items.add(new JMenuItem(Messages.getString("HighThroughputMenuItemBuilder.ShortGuardInterval20MHzTitle")
                + boolToString(htProps.isSgi20())));

        items.add(new JMenuItem(Messages.getString("HighThroughputMenuItemBuilder.ShortGuardInterval40MHzTitle")
                + boolToString(htProps.isSgi40())));

        items.add(new JMenuItem(Messages.getString("HighThroughputMenuItemBuilder.GreenFieldModeTitle")
                + boolToString(htProps.isGreenfield())));

        items.add(new JMenuItem(Messages.getString("HighThroughputMenuItemBuilder.MaximumStreamsTitle")
                + htProps.getSpatialStreamCount()));

        return items;
    }

    /**
     * Booleans are shown through the localized on and off names rather than as true and false.
     */
    private String boolToString(boolean boolValue) {
        return boolValue ? Messages.getString("HighThroughputMenuItemBuilder.BooleanOnValueName") //$NON-NLS-1$
                : Messages.getString("HighThroughputMenuItemBuilder.BooleanOffValueName"); //$NON-NLS-1$
    }

}
