/*
 * Builds a ScanningConfiguration from one element's attributes: channel wait time, channel set,
 * bands and regulatory domain code.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.Set;

import nu.xom.Element;

public class ScanningConfigurationParser {

    public ScanningConfiguration parse(final Element element) {
        // A missing element yields the shared null configuration instead of failing, so a
        // recording without scanning settings still loads.
        if (element == null) {
            return NullScanningConfiguration.INSTANCE;
        }
        final int channelWaitTime = AttributeParsers.integerFrom(element, "channelWaitTime");
        final ChannelSet channels = ChannelSet.fromString(element.getAttributeValue("channels"));
        final Set<WlanBand> bands = WlanBand.setFromString(element.getAttributeValue("bands"));
        final RegulatoryDomain domain = RegulatoryDomain.findByCode(element.getAttributeValue("regulatoryDomain"));
        return new ScanningConfiguration(channelWaitTime, channels, bands, domain);
    }
}
