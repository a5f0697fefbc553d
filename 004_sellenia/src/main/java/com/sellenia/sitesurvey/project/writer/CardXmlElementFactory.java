/*
 * Turns a Card into a "card" element holding its MAC, name, firmware and vendor, the four driver
 * attributes and the chipset, vendor and revision from its normalization identification. Free-text
 * values reported by the card and driver pass through createEmptyIfValueIsGarbage. That method
 * replaces any value XOM rejects with an empty string and logs it, so one bad string does not stop
 * the card from being written. The MAC and the device identification values go through plain
 * stringAttribute, so an illegal character there still throws IllegalDataException to the caller.
 */
package com.sellenia.sitesurvey.project.writer;

import static com.sellenia.sitesurvey.project.writer.Attributes.stringAttribute;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Driver;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.IllegalDataException;

import org.apache.log4j.Logger;

public class CardXmlElementFactory {

    /**
     * Used only to log the names of discarded attributes.
     */
    private static final Logger LOGGER = Logger.getLogger(CardXmlElementFactory.class);

    public Element createCardElement(Card card) {
        Element result = new Element("card");
        result.addAttribute(stringAttribute("mac", card.getMacAddress()
                .toString()));
        result.addAttribute(createEmptyIfValueIsGarbage("name", card
                .getDeviceName()));
        result.addAttribute(createEmptyIfValueIsGarbage("firmwareVersion",
                card.getFirmwareVersion()));
        result.addAttribute(createEmptyIfValueIsGarbage("vendorName",
                card.getVendorName()));
        addDriverAttributes(result, card.getDriver());
        addDeviceIdentificationAttributes(result, card.getNormalizationIdentification());
        return result;
    }

    /**
     * These three values are not filtered, so XOM's IllegalDataException from any of them reaches
     * the caller of createCardElement.
     */
    private void addDeviceIdentificationAttributes(Element element, DeviceIdentification deviceIdentification) {
        element.addAttribute(stringAttribute("chipset", deviceIdentification.getChipset()));
        element.addAttribute(stringAttribute("vendor", deviceIdentification.getVendor()));
        element.addAttribute(stringAttribute("revision", deviceIdentification.getRevision()));
    }

    /**
     * All four driver values are filtered, so a garbled driver string becomes an empty attribute
     * instead of an error.
     */
    private void addDriverAttributes(Element element, Driver driver) {
        element.addAttribute(createEmptyIfValueIsGarbage("driverDate", driver
                .getDate()));
        element.addAttribute(createEmptyIfValueIsGarbage("driverFiles", driver
                .getFiles()));
        element.addAttribute(createEmptyIfValueIsGarbage("driverProvider", driver
                .getProvider()));
        element.addAttribute(createEmptyIfValueIsGarbage("driverVersion", driver
                .getVersion()));
    }

    /**
     * The attribute is always present, holding either the original value or an empty string. The
     * log names the attribute but not the rejected value.
     */
    private static Attribute createEmptyIfValueIsGarbage(String name, String value) {
        try {
            return new Attribute(name, value); // Constructor throws on illegal characters
        }
        catch (IllegalDataException e) {
            LOGGER.error("Discarding garbage in card attribute: " + name, e);
            return new Attribute(name, ""); // For empty string, constructor does not throw.
        }
    }
}
