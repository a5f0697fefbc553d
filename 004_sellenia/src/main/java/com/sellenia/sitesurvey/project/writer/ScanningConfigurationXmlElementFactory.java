/*
 * Turns a known scanning configuration into a `scanningConfiguration` element with four
 * attributes: wait time as a decimal integer, compressed channel list, bands, and regulatory
 * domain code.
 */
package com.sellenia.sitesurvey.project.writer;

import com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration;
import com.sellenia.wifi.WlanBand;

import nu.xom.Attribute;
import nu.xom.Element;

public class ScanningConfigurationXmlElementFactory {

    Element createScanningConfiguration(ScanningConfiguration scanningConfiguration) {
        // Callers must handle the null returned for an unknown configuration.
        if (scanningConfiguration.isUnknown()) {
            return null;
        }
        Element result = new Element("scanningConfiguration");
        result.addAttribute(new Attribute("channelWaitTime", Integer.toString(scanningConfiguration.getChannelWaitTime())));
        result.addAttribute(new Attribute("channels", scanningConfiguration.getChannels().asCompressedScanChannels()));
        result.addAttribute(new Attribute("bands", WlanBand.toString(scanningConfiguration.getBands())));
        result.addAttribute(new Attribute("regulatoryDomain", scanningConfiguration.getRegulatoryDomain().getCode()));
        return result;
    }

}
