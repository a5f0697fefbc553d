/*
 * Static helpers that read typed values from XOM element attributes for the reader parsers. Most
 * convert directly and let the JDK parse methods throw on missing or malformed text. idFrom fails
 * with its own message naming the attribute. One channelFrom overload substitutes a default for a
 * missing attribute.
 */
package com.sellenia.sitesurvey.project.reader;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.ParseException;

import nu.xom.Attribute;
import nu.xom.Element;

public class AttributeParsers {

    public static MACAddress macFrom(Element cardElement) {
        return MACAddress.parse(cardElement.getAttributeValue("mac"));
    }

    public static String nameFrom(Element elem) {
        return elem.getAttributeValue("name");
    }

    public static ID idFrom(Element element) {
        return idFrom(element, "id");
    }
    
    /**
     * Checks for absence before ID.parse runs, so the error names the missing attribute rather
     * than failing inside the parser.
     */
    public static ID idFrom(Element element, String attribute) {
        String idString = element.getAttributeValue(attribute);
        if (idString == null) {
            throw new RuntimeException("Required id attribute missing: "+attribute);
        }
        return ID.parse(idString);
    }

    /**
     * A missing attribute throws NumberFormatException, because Integer.parseInt(null) reports
     * null that way.
     */
    static int integerFrom(Element root, String string) {
        return Integer.parseInt(root.getAttributeValue(string));
    }

    /**
     * Returns true for an empty name list and stops at the first missing attribute.
     */
    static boolean allAttributesExist(Element element, String ... names) {
        for (int i = 0; i < names.length; i++) {
            Attribute attribute = element.getAttribute(names[i]);
            if (attribute == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * A missing attribute throws NullPointerException here, since Double.parseDouble(null) behaves
     * differently from Integer.parseInt(null).
     */
    static double doubleFrom(Element root, String attribute) {
        return Double.parseDouble(root.getAttributeValue(attribute));
    }
    
    static char charFrom(Element root, String attribute) {
        String strValue = root.getAttributeValue(attribute);
        // Exactly one character is required: "" or "ab" throws IllegalArgumentException, and a
        // missing attribute throws NullPointerException on length().
        if (strValue.length() != 1) {
            throw new IllegalArgumentException("single character expected");
        }
        return strValue.charAt(0);
    }

    static Point<Double> pointFrom(Element pointElement) {
        double x = doubleFrom(pointElement, "x");
        double y = doubleFrom(pointElement, "y");
        return new Point<>(x, y);
    }

    protected static Channel channelFrom(Element apElement) {
        String channelStr = apElement.getAttributeValue("channel");
        return Channel.fromNumber(Integer.parseInt(channelStr));
    }
    
    protected static Channel channelFrom(Element apElement, Channel defaultChannel) {
        String channelStr = apElement.getAttributeValue("channel");
        // Only absence falls back to the default; a non-numeric value still throws
        // NumberFormatException.
        if(channelStr == null) {
            return defaultChannel;
        }
        return Channel.fromNumber(Integer.parseInt(channelStr));
    }
    
    static boolean booleanFrom(Element element, String attribute) {
        // Only "true", in any letter case, gives true; absent or other text gives false.
        return Boolean.parseBoolean(element.getAttributeValue(attribute));
    }

    protected static TimePoint timeFrom(String timeStr) {
        try {
            return TimePoint.from(UTCDateTimeFormat.parse((timeStr)));
        } catch (ParseException e) {
            // The checked ParseException is wrapped so that callers such as the measurement parser
            // need no throws clause.
            throw new RuntimeException(e);
        }
    }

    protected static TimePoint timeFrom(Element element, String attribute){
        return timeFrom(element.getAttributeValue(attribute));
    }
    protected static TimePoint timeFrom(Element element){
        return timeFrom(element, "time");
    }

    /**
     * Decodes percent escapes and turns '+' into a space using UTF-8, so "My+Net%21" becomes "My
     * Net!". Every Java platform must support UTF-8, so the catch is not reached in practice.
     */
    public static String urlDecode(String attributeValue) {
        try {
            return URLDecoder.decode(attributeValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Could not decode SSID", e);
        }
    }
    
}
