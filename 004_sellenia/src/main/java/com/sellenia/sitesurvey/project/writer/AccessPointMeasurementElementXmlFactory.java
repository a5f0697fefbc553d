/*
 * Builds an XOM "accessPointMeasurement" element that records one access point measurement, with
 * every property written as an attribute through the static helpers in Attributes. The two public
 * methods differ only in whether an "id" attribute is added first, and both then delegate to one
 * private method. That method always writes mac, ssid and channel. Band, n-radio details,
 * extension channel, security and freeze time are written only when they are known or present, so
 * an absent attribute marks the unknown or missing case.
 */
package com.sellenia.sitesurvey.project.writer;

import static com.sellenia.sitesurvey.project.writer.Attributes.booleanAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.channelAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.freezeTimeAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.idAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.integerAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.securityAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.stringAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.urlEncodedAttribute;
import static com.sellenia.sitesurvey.project.writer.Attributes.wlanBandAttribute;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import nu.xom.Element;

public class AccessPointMeasurementElementXmlFactory {

    public Element createAccessPointMeasurementElement(AccessPointMeasurement accessPointMeasurement,
            Long id) {
        // The element name is the same as in the overload without an id, so both produce the same
        // element shape apart from the "id" attribute.
        Element result = new Element("accessPointMeasurement");
        // Unboxing with longValue means a null id throws NullPointerException before any other
        // attribute is added.
        result.addAttribute(idAttribute(id.longValue()));
        appendAccessPointMeasurementAttributes(accessPointMeasurement, result);
        return result;
    }

    public Element createAccessPointMeasurementElement(AccessPointMeasurement accessPointMeasurement) {
        Element result = new Element("accessPointMeasurement");
        appendAccessPointMeasurementAttributes(accessPointMeasurement, result);
        return result;
    }

    private void appendAccessPointMeasurementAttributes(AccessPointMeasurement accessPointMeasurement, Element element) {
        element.addAttribute(stringAttribute("mac",
                accessPointMeasurement.getMac().toString()));
        // The SSID is URL-encoded as UTF-8, so spaces and markup characters survive as plain text;
        // for example "my net&co" is written as "my+net%26co".
        element.addAttribute(urlEncodedAttribute("ssid",
                accessPointMeasurement.getNetwork().getSsid()));
        element.addAttribute(channelAttribute(accessPointMeasurement.getChannel()));
        WlanBand wlanBand = accessPointMeasurement.getWlanBand();
        // An UNKNOWN band is left out rather than written out as a value.
        if (wlanBand != WlanBand.UNKNOWN) {
            element.addAttribute(wlanBandAttribute(wlanBand));
        }
        // The five n-radio attributes are written together or not at all, depending on whether the
        // measurement carries n-radio information.
        if (accessPointMeasurement.containsNRadioInformation()) {
            NRadioInformation nMeasurement = accessPointMeasurement.getNRadioInformation();
            element.addAttribute(booleanAttribute("channelBonding",
                    nMeasurement.isChannelBondingSupported()));
            element.addAttribute(booleanAttribute("sgiFor20",
                    nMeasurement.isShortGuardInterval()));
            element.addAttribute(booleanAttribute("sgiFor40",
                    nMeasurement.isShortGuardIntervalForBondedChannels()));
            element.addAttribute(booleanAttribute("greenfieldMode",
                    nMeasurement.isGreenfieldMode()));
            element.addAttribute(integerAttribute("maxSupportedMCSIndex",
                    nMeasurement.getMaxSupportedMcsIndex()));
            // An extension channel equal to the UnknownChannel singleton is skipped, so only a
            // real channel number is ever written as "extensionChannel".
            if (! UnknownChannel.INSTANCE.equals(nMeasurement.getExtensionChannel())) {
                element.addAttribute(channelAttribute("extensionChannel",
                        nMeasurement.getExtensionChannel()));
            }
        }
        Security security = accessPointMeasurement.getSecurity();
        // Security is written only when it is known; an unknown security leaves no "security"
        // attribute.
        if (security.isKnown()) {
            element.addAttribute(securityAttribute(security));
        }
        // The freeze time is an absolute UTC timestamp and is added only for frozen measurements.
        if (accessPointMeasurement.isFrozen()) {
            element.addAttribute(freezeTimeAttribute(accessPointMeasurement.getFreezeTime()));
        }
    }

}
