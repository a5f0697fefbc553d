/*
 * Turns an optional card element into a Card. A null element gives the UnknownCard instance.
 * Otherwise the MAC address is parsed, and the rest are plain string attributes grouped into a
 * DeviceIdentification and a Driver, all passed to DefaultCard.createWithoutbands.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.DefaultCard;
import com.sellenia.wifi.Driver;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.UnknownCard;

import nu.xom.Element;

public class CardParser {

	public Card parseCard(Element cardElement) {
		if (cardElement == null) {
			return UnknownCard.INSTANCE;
		}
		MACAddress address = AttributeParsers.macFrom(cardElement);
		String name = AttributeParsers.nameFrom(cardElement);
		// Apart from mac, these attributes are optional and reach the constructors as null when
		// absent.
		String firmwareVersion = cardElement.getAttributeValue("firmwareVersion");
		String vendorName = cardElement.getAttributeValue("vendorName");
		String vendor = cardElement.getAttributeValue("vendor");
		String chipSet = cardElement.getAttributeValue("chipset");
		String revision = cardElement.getAttributeValue("revision");
		DeviceIdentification deviceIdentification = new DeviceIdentification(vendor, chipSet, revision);
		String driverVersion = cardElement.getAttributeValue("driverVersion");
		String driverProvider = cardElement.getAttributeValue("driverProvider");
		String driverFiles = cardElement.getAttributeValue("driverFiles");
		String driverDate = cardElement.getAttributeValue("driverDate");
		// The Driver constructor takes date, files, provider and version in that order, which
		// differs from the order they are read above.
		Driver driver = new Driver(driverDate, driverFiles, driverProvider, driverVersion);
		return DefaultCard.createWithoutbands(driver, name, vendorName, firmwareVersion, address, deviceIdentification);
	}
}
