/*
 * Reads the optional scanning settings of a recording into a ScanningConfiguration. These are the
 * wait time per channel, the channel set, the WLAN bands and the regulatory domain, each taken
 * from one attribute.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.Set;

import nu.xom.Element;

public class ScanningConfigurationParser {

    public ScanningConfigurationParser() {
    }

    public ScanningConfiguration parse(Element scanningConfigurationElement) {
        // A recording without a scanningConfiguration element gets the shared null configuration
        // rather than null.
        if (scanningConfigurationElement == null)
            return NullScanningConfiguration.INSTANCE;

        final int channelWaitTime = AttributeParsers.integerFrom(
                scanningConfigurationElement, "channelWaitTime");

        // The channels, bands and regulatoryDomain strings are passed on as read, so their format,
        // and what happens when one is missing, is up to the domain factories.
        final ChannelSet channelSet = ChannelSet.fromString(scanningConfigurationElement.getAttributeValue("channels"));

        final Set<WlanBand> wlanBands = WlanBand.setFromString(scanningConfigurationElement.getAttributeValue("bands"));

        final RegulatoryDomain regulatoryDomain = RegulatoryDomain.findByCode(scanningConfigurationElement.getAttributeValue("regulatoryDomain"));

        return new ScanningConfiguration(channelWaitTime, channelSet, wlanBands, regulatoryDomain);
    }
}
