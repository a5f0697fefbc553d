/*
 * Static helpers that turn domain values into XOM attributes and child elements, always as
 * strings. Most of them reduce to stringAttribute or new Attribute with Java's standard toString
 * conversions, and the grouping helpers add several attributes or children to an element they are
 * given. Times are written in two ways: as absolute UTC strings through UTCDateTimeFormat, or as
 * millisecond offsets from a reference point. Unknown positions and non-GPS positions add nothing,
 * so callers can pass any position without checking it first.
 */
package com.sellenia.sitesurvey.project.writer;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.geometry.Point;
import com.sellenia.gps.GpsCoordinate;
import com.sellenia.sitesurvey.time.TimeUtil;
import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.survey.model.angle.SexagesimalAngle;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;
import com.sellenia.survey.model.map.GpsPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.WlanBand;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import nu.xom.Attribute;
import nu.xom.Element;

public class Attributes {

	/**
	 * An unknown position adds nothing at all; otherwise the map id and the x and y coordinates
	 * are written as three attributes together.
	 */
	static void addPositionAttributes(Element element, Position position) {
		if (position.isUnknown()) {
			return;
		}
		Point<Double> point = position.getPoint();
		element.addAttribute(idAttribute("mapId", position.getMap().getId()));
		element.addAttribute(doubleAttribute("x", point.getX()));
		element.addAttribute(doubleAttribute("y", point.getY()));
	}

	/**
	 * Any position that is not a GpsPosition returns silently. A GpsPosition gets "latitude" and
	 * "longitude" child elements, not attributes.
	 */
	static void appendGpsElements(Element element, Position position) {
		if (! (position instanceof GpsPosition)) {
			return;
		}
		GpsPosition gpsPosition = (GpsPosition) position;
		element.appendChild(createGpsCoordinateElement("latitude", gpsPosition
				.getGpsPoint().getLatitude()));
		element.appendChild(createGpsCoordinateElement("longitude", gpsPosition
				.getGpsPoint().getLongitude()));
	}

	static void addTimeIntervalAttributes(Element element, TimeInterval interval) {
		element.addAttribute(timeAttribute("start", interval.start()));
		element.addAttribute(timeAttribute("end", interval.end()));
	}

	static Attribute descriptionAttribute(String description) {
		return urlEncodedAttribute("description", description);
	}

	/**
	 * An entity with a NullID is rejected with a RuntimeException instead of being written with a
	 * meaningless id. Any other ID is written under the name "id" in its parseable string form.
	 */
	static Attribute idAttribute(ID id) {
		if (NullID.INSTANCE.equals(id)) {
			throw new RuntimeException("Can not add entity with NullID");
		}
		return idAttribute("id", id);
	}

	/**
	 * Written as a plain decimal string; for example 42 becomes "42".
	 */
	public static Attribute idAttribute(long id) {
		return new Attribute("id", "" + id);
	}

	/**
	 * This goes through longAttribute, so the format matches idAttribute(long) but the attribute
	 * name is chosen by the caller.
	 */
	public static Attribute idAttribute(String name, long id) {
		return longAttribute(name, id);
	}

	static Attribute idAttribute(String name, ID id) {
		return new Attribute(name, id.toParseableString());
	}

	static Attribute nameAttribute(String name) {
		return new Attribute("name", name);
	}

	/**
	 * The time point is converted to a java.util.Date and formatted as UTC text.
	 */
	static Attribute timeAttribute(String name, TimePoint time) {
		return new Attribute(name, UTCDateTimeFormat.toUtcTime(time.asJavaUtilDate()));
	}

	static Attribute timeAttribute(TimePoint time) {
		return timeAttribute("time", time);
	}

	static Attribute channelAttribute(Channel channel) {
		return channelAttribute("channel", channel);
	}

	/**
	 * Only the channel number is stored, written as a decimal integer.
	 */
	static Attribute channelAttribute(String name, Channel channel) {
		return integerAttribute(name, channel.getNumber());
	}

	static Attribute lengthAttribute(String name, Length length) {
		return doubleAttribute(name, length.toMetres());
	}

	static Attribute attenuationAttribute(Attenuation attenuation) {
		// The attenuation is written in dB per metre through Double.toString; for example 0.5
		// becomes "0.5".
		return new Attribute("attenuation", Double
				.toString(attenuation.todBPerMeter()));
	}

	/**
	 * Every Java platform must support UTF-8, so the UnsupportedEncodingException branch is not
	 * expected to run and is turned into an unchecked exception.
	 */
	static Attribute urlEncodedAttribute(String name, String value) {
		try {
			return stringAttribute(name, URLEncoder.encode(value, "UTF-8"));
		}
		catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Programming error", e);
		}
	}

	static Attribute securityAttribute(Security security) {
		return new Attribute("security", security.getInternalName());
	}

	static Attribute wlanBandAttribute(WlanBand band) {
		return new Attribute("band", band.toString());
	}

	static Attribute colorAttribute(Color color) {
		return new Attribute("color", ColorUtils.toRGBHexString(color));
	}

	/**
	 * A coordinate is split into integer degrees and minutes, decimal seconds, and a one-character
	 * hemisphere shorthand taken from its quadrant.
	 */
	static Element createGpsCoordinateElement(String elementName, GpsCoordinate coordinate) {
		Element coordinateElement = new Element(elementName);
		SexagesimalAngle angle = coordinate.getSexagesimalAngle();
		GpsCoordinate.Quadrant quadrant = coordinate.getQuadrant();
		coordinateElement.addAttribute(integerAttribute("degrees",
				angle.getDegreesComponent()));
		coordinateElement.addAttribute(integerAttribute("minutes",
				angle.getMinutesComponent()));
		coordinateElement.addAttribute(doubleAttribute("seconds",
				angle.getSecondsComponent()));
		coordinateElement.addAttribute(charAttribute("hemisphere",
				quadrant.getShorthand()));
		return coordinateElement;
	}

	private static Attribute charAttribute(String name, char value) {
		return new Attribute(name, Character.toString(value));
	}

	static Attribute stringAttribute(String name, String value) {
		return new Attribute(name, value);
	}

	static Attribute integerAttribute(String name, int value) {
		return stringAttribute(name, Integer.toString(value));
	}

	private static Attribute longAttribute(String name, long value) {
		return new Attribute(name, Long.toString(value));
	}

	/**
	 * Double.toString switches to exponent form for small or large magnitudes; for example 0.0001
	 * is written as "1.0E-4".
	 */
	static Attribute doubleAttribute(String name, double value) {
		return new Attribute(name, Double.toString(value));
	}

	static Attribute booleanAttribute(String name, boolean value) {
		return new Attribute(name, Boolean.toString(value));
	}

	/**
	 * The duration is written as a whole number of milliseconds in a long.
	 */
	static Attribute createDurationAttribute(String name, Duration duration) {
		return longAttribute(name, TimeUtil.millisecondsFrom(duration));
	}

	/**
	 * Writes the offset of time from since, not the absolute time; for example, since at
	 * 10:00:00.000 and time at 10:00:01.500 gives "1500".
	 */
	static Attribute createTimeAttribute(TimePoint since, TimePoint time, String name) {
		return createDurationAttribute(name, since.until(time).length());
	}

	static Attribute createTimeAttribute(TimePoint since, TimePoint time) {
		return createTimeAttribute(since, time, "time");
	}

	static void addTimeAttribute(Element result, TimePoint since, TimePoint time) {
		result.addAttribute(createTimeAttribute(since, time));
	}

	/**
	 * The freeze time is written as an absolute UTC time, unlike the relative createTimeAttribute
	 * values.
	 */
	static Attribute freezeTimeAttribute(TimePoint freezeTime) {
		return timeAttribute("freezeTime", freezeTime);
	}

}
