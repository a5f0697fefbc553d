/*
 * Builds one AccessPointMeasurement from the attributes of a single XML element. The MAC address,
 * SSID and channel are needed to create the builder. Band, security and an optional freeze time
 * are then set, and the vendor-specific info is set to the NoneAccessPointInfo instance. Only when
 * the band is N are the 802.11n settings read as well, each with a fallback when its attribute is
 * absent.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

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

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import nu.xom.Element;

public class AccessPointMeasurementParser {

	public AccessPointMeasurement parse(Element accessPointMeasurementElement) {
		MACAddress macAddress = MACAddress.parse(accessPointMeasurementElement.getAttributeValue("mac"));
		String ssidAttribute = accessPointMeasurementElement.getAttributeValue("ssid");
		Network network = new Network(decodeSsid(ssidAttribute));
		// The channel attribute is required here, unlike the optional extension channel below.
		Channel channel = AttributeParsers.channelFrom(accessPointMeasurementElement);
		String bandValue = accessPointMeasurementElement.getAttributeValue("band");
		Security security = securityFrom(accessPointMeasurementElement);
		String freezeTimeString = accessPointMeasurementElement.getAttributeValue("freezeTime");
		// freezeTime is optional; without it the builder receives null.
		TimePoint freezeTime = freezeTimeString != null ? AttributeParsers.timeFrom(freezeTimeString) : null;
		WlanBand band = getBand(bandValue);
		AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder(macAddress, network, channel);
		builder.setWlanBand(band);
		builder.setSecurity(security);
		builder.setVendorSpecificInfo(NoneAccessPointInfo.INSTANCE);
		builder.setFreezeTime(freezeTime);
		// Measurements in any other band, including UNKNOWN, keep the builder's own values for
		// these settings.
		if (band.equals(WlanBand.N)) {
			// Each flag is false when its attribute is missing or is anything other than "true".
			builder.setChannelBonding(AttributeParsers.booleanFrom(accessPointMeasurementElement, "channelBonding"));
			builder.setShortGuardInterval(AttributeParsers.booleanFrom(accessPointMeasurementElement, "sgiFor20"));
			builder.setShortGuardIntervalForBondedChannels(AttributeParsers.booleanFrom(accessPointMeasurementElement, "sgiFor40"));
			builder.setGreenFieldMode(AttributeParsers.booleanFrom(accessPointMeasurementElement, "greenfieldMode"));
			builder.setExtensionChannel(extensionChannelFrom(accessPointMeasurementElement));
			builder.setMaxSupportedMcsIndex(maxSupportedMCSIndexFrom(accessPointMeasurementElement));
		}
		return builder.build();
	}

	/**
	 * An absent attribute falls back to MCS index 7; a present one must be a decimal integer.
	 */
	private int maxSupportedMCSIndexFrom(Element accessPointMeasurementElement) {
		if (accessPointMeasurementElement.getAttributeValue("maxSupportedMCSIndex") == null) {
			return 7;
		}
		return AttributeParsers.integerFrom(accessPointMeasurementElement, "maxSupportedMCSIndex");
	}

	/**
	 * An absent extensionChannel gives the UnknownChannel instance instead of null.
	 */
	private Channel extensionChannelFrom(Element element) {
		String attributeValue = element.getAttributeValue("extensionChannel");
		if (attributeValue == null) {
			return UnknownChannel.INSTANCE;
		}
		return Channel.fromNumber(Integer.parseInt(attributeValue));
	}

	/**
	 * The SSID is stored URL-encoded, so "My%20Net" or "My+Net" decodes to "My Net". Every Java
	 * runtime must support UTF-8, so the catch only satisfies the checked exception.
	 */
	private static String decodeSsid(String attributeValue) {
		try {
			return URLDecoder.decode(attributeValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Could not decode SSID", e);
		}
	}

	private static Security securityFrom(Element accessPointMeasurementElement) {
		return Security.parse(accessPointMeasurementElement.getAttributeValue("security"));
	}

	/**
	 * A missing band attribute maps to WlanBand.UNKNOWN instead of being passed to fromString.
	 */
	private static WlanBand getBand(String bandValue) {
		if (bandValue != null) {
			return WlanBand.fromString(bandValue);
		}
		return WlanBand.UNKNOWN;
	}

}
