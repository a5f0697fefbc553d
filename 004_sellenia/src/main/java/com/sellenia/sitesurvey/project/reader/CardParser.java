/*
 * Builds a Card from a network card element. It reads the MAC address and name, the firmware
 * version and vendor name, a device identification (vendor, chipset, revision) and driver details.
 * A null element gives UnknownCard.INSTANCE. No band information is attached to the card.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.DefaultCard;
import com.sellenia.wifi.Driver;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.UnknownCard;

import nu.xom.Element;

public class CardParser {
    
    public Card parseCard(Element cardElement) {
        if(cardElement == null){
            return UnknownCard.INSTANCE;
        }
        // Only the MAC attribute goes through a parser. All other attributes are passed on as raw
        // strings and are null when absent.
        MACAddress address = AttributeParsers.macFrom(cardElement);
        String cardName = AttributeParsers.nameFrom(cardElement);
        String firmwareVersion = cardElement.getAttributeValue("firmwareVersion");
        String vendorName = cardElement.getAttributeValue("vendorName");
        String vendor = cardElement.getAttributeValue("vendor");
        String chipSet = cardElement.getAttributeValue("chipset");
        String revision = cardElement.getAttributeValue("revision");
        DeviceIdentification deviceIdentification = new DeviceIdentification(vendor, chipSet,  revision);
        String driverVersion = cardElement.getAttributeValue("driverVersion");
        String driverProvider = cardElement.getAttributeValue("driverProvider");
        String driverFiles = cardElement.getAttributeValue("driverFiles");
        String driverDate = cardElement.getAttributeValue("driverDate");
        // The Driver constructor takes date, files, provider, version, which is the reverse of the
        // order the attributes are read above.
        Driver driver = new Driver(driverDate, driverFiles, driverProvider, driverVersion);
        return DefaultCard.createWithoutbands(driver, cardName, vendorName, firmwareVersion, address, deviceIdentification);
    }
    
}
