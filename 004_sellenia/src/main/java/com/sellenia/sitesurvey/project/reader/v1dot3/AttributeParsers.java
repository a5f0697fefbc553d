/*
 * Static helpers used by the other readers to turn XML attributes into typed values such as MAC
 * addresses, ids, numbers, points, channels and time points. Most helpers fail with an unchecked
 * exception when an attribute is missing or malformed. booleanFrom and the two-argument
 * channelFrom instead return a fallback for a missing attribute.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;

import java.text.ParseException;

import nu.xom.Attribute;
import nu.xom.Element;

public class AttributeParsers {

	public static MACAddress macFrom(Element cardElement) {
		return MACAddress.parse(cardElement.getAttributeValue("mac"));
	}

	public static String nameFrom(Element element) {
		return element.getAttributeValue("name");
	}

	public static ID idFrom(Element element) {
		return idFrom(element, "id");
	}

	/**
	 * Unlike the other helpers, a missing attribute is reported with the attribute name instead of
	 * failing inside the parse call.
	 */
	public static ID idFrom(Element element, String attributeName) {
		String idString = element.getAttributeValue(attributeName);
		if (idString == null) {
			throw new RuntimeException("Required id attribute missing: " + attributeName);
		}
		return ID.parse(idString);
	}

	/**
	 * A missing attribute makes Integer.parseInt throw NumberFormatException.
	 */
	static int integerFrom(Element element, String attributeName) {
		return Integer.parseInt(element.getAttributeValue(attributeName));
	}

	/**
	 * Checks presence only, not values; with no names given it returns true.
	 */
	static boolean allAttributesExist(Element element, String... attributeNames) {
		for (int i = 0; i < attributeNames.length; i++) {
			Attribute attribute = element.getAttribute(attributeNames[i]);
			if (attribute == null) {
				return false;
			}
		}
		return true;
	}

	public static double doubleFrom(Element element, String attributeName) {
		return Double.parseDouble(element.getAttributeValue(attributeName));
	}

	/**
	 * The value must be exactly one character, so "N" gives 'N' and both "" and "North" are
	 * rejected. A missing attribute fails when length() is called on null.
	 */
	static char charFrom(Element element, String attributeName) {
		String strValue = element.getAttributeValue(attributeName);
		if (strValue.length() != 1) {
			throw new IllegalArgumentException("single character expected");
		}
		return strValue.charAt(0);
	}

	/**
	 * Reads required numeric x and y attributes into a point of doubles.
	 */
	public static Point<Double> pointFrom(Element element) {
		double x = doubleFrom(element, "x");
		double y = doubleFrom(element, "y");
		return new Point<>(x, y);
	}

	/**
	 * The channel attribute is required here; see the overload below for an optional one.
	 */
	public static Channel channelFrom(Element element) {
		String attributeValue = element.getAttributeValue("channel");
		return Channel.fromNumber(Integer.parseInt(attributeValue));
	}

	public static Channel channelFrom(Element element, Channel defaultValue) {
		String attributeValue = element.getAttributeValue("channel");
		if (attributeValue == null) {
			return defaultValue;
		}
		return Channel.fromNumber(Integer.parseInt(attributeValue));
	}

	/**
	 * Returns true only for "true" in any letter case; a missing attribute gives false.
	 */
	static boolean booleanFrom(Element element, String attributeName) {
		return Boolean.parseBoolean(element.getAttributeValue(attributeName));
	}

	/**
	 * The text goes through UTCDateTimeFormat, and any ParseException is rethrown unchecked.
	 */
	public static TimePoint timeFrom(String timeStr) {
		try {
			return TimePoint.from(UTCDateTimeFormat.parse(timeStr));
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	public static TimePoint timeFrom(Element element, String attributeName) {
		return timeFrom(element.getAttributeValue(attributeName));
	}

	public static TimePoint timeFrom(Element traceElement) {
		return timeFrom(traceElement, "time");
	}

}
