/*
 * Builds an AccessPointMeasurement from one XML element's attributes. These are the MAC address,
 * the URL-decoded SSID, the channel, band and security, and an optional freeze time. The 802.11n
 * settings are read only when the band is N. Vendor-specific info is always set to
 * NoneAccessPointInfo.
 */
package com.sellenia.sitesurvey.project.reader;

import static com.sellenia.sitesurvey.project.reader.AttributeParsers.booleanFrom;
import static com.sellenia.sitesurvey.project.reader.AttributeParsers.channelFrom;
import static com.sellenia.sitesurvey.project.reader.AttributeParsers.integerFrom;
import static com.sellenia.sitesurvey.project.reader.AttributeParsers.timeFrom;
import static com.sellenia.sitesurvey.project.reader.AttributeParsers.urlDecode;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.NoneAccessPointInfo;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import nu.xom.Element;

public class AccessPointMeasurementParser {

    public AccessPointMeasurement parse(Element apElement) {
        
        MACAddress address = MACAddress.parse(apElement.getAttributeValue("mac"));
        Network network = new Network(urlDecode(apElement.getAttributeValue("ssid")));
        // The channel attribute is required and must be an integer, because this channelFrom
        // overload has no default.
        Channel channel = channelFrom(apElement);
        String bandValue = apElement.getAttributeValue("band");
        Security security = securityFrom(apElement);
        // The freeze time stays null when the attribute is absent. Text that is present is parsed
        // as a UTC date-time, and a parse failure surfaces as RuntimeException.
        TimePoint freezeTime = null;
        String freezeTimeString = apElement.getAttributeValue("freezeTime");
        if(freezeTimeString != null){
            freezeTime = timeFrom(freezeTimeString);
        }
        
        WlanBand band = getBand(bandValue);
        
        AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(address, network, channel);

        builder.setWlanBand(band);
        builder.setSecurity(security);
        builder.setVendorSpecificInfo(NoneAccessPointInfo.INSTANCE);
        builder.setFreezeTime(freezeTime);
        
        // For other bands these setters are skipped and the builder keeps its own values. A
        // missing boolean attribute reads as false, since Boolean.parseBoolean(null) is false.
        if(band.equals(WlanBand.N)){
            builder.setChannelBonding(booleanFrom(apElement, "channelBonding"));
            builder.setShortGuardInterval(booleanFrom(apElement, "sgiFor20"));
            builder.setShortGuardIntervalForBondedChannels(booleanFrom(apElement, "sgiFor40"));
            builder.setGreenFieldMode(booleanFrom(apElement, "greenfieldMode"));
            builder.setExtensionChannel(extensionChannelFrom(apElement));
            builder.setMaxSupportedMcsIndex(maxSupportedMCSIndexFrom(apElement));
        }
        
        return builder.build();
    }

    /**
     * Absence yields 7. A present but non-integer value throws NumberFormatException.
     */
    private int maxSupportedMCSIndexFrom(Element apElement) {
        if(apElement.getAttributeValue("maxSupportedMCSIndex") == null)
            return 7; // default when the attribute is absent
        return integerFrom(apElement, "maxSupportedMCSIndex");
    }

    /**
     * A missing extension channel maps to UnknownChannel.INSTANCE instead of failing. A present
     * value must be an integer.
     */
    private Channel extensionChannelFrom(Element apElement) {
        String ext = apElement.getAttributeValue("extensionChannel");
        if(ext == null){
            return UnknownChannel.INSTANCE;
        }
        return Channel.fromNumber(Integer.parseInt(ext));
    }

    private static Security securityFrom(Element apElement) {
        return Security.parse(apElement.getAttributeValue("security"));
    }

    /**
     * A missing band maps to WlanBand.UNKNOWN, which also means the N-only branch in parse is
     * skipped.
     */
    private static WlanBand getBand(String bandValue) {
        if(bandValue != null) {
            return WlanBand.fromString(bandValue);
        }
        else return WlanBand.UNKNOWN;
    }
    
}
