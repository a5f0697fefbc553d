/*
 * Reads a GPS point from a parent element with latitude and longitude children. Each child holds
 * whole degrees and minutes, decimal seconds, and a one-letter hemisphere. The letter selects a
 * quadrant, and the quadrant decides whether a Latitude or a Longitude is built from the
 * sexagesimal angle.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

import com.sellenia.gps.GpsCoordinate;
import com.sellenia.gps.GpsPoint;
import com.sellenia.gps.Latitude;
import com.sellenia.gps.Longitude;
import com.sellenia.survey.model.angle.SexagesimalAngle;

import nu.xom.Element;

public class GpsParser {

	/**
	 * For example, degrees="47" minutes="22" seconds="30.5" gives SexagesimalAngle(47, 22, 30.5);
	 * the hemisphere letter alone decides which coordinate type wraps it.
	 */
	private GpsCoordinate parseGpsCoordinate(Element element) {
		int degrees;
		int minutes;
		double seconds;
		char hemisphere;
		degrees = AttributeParsers.integerFrom(element, "degrees");
		minutes = AttributeParsers.integerFrom(element, "minutes");
		seconds = AttributeParsers.doubleFrom(element, "seconds");
		hemisphere = AttributeParsers.charFrom(element, "hemisphere");
		GpsCoordinate.Quadrant quadrant = GpsCoordinate.Quadrant.quadrantForShorthand(hemisphere);
		if (quadrant.isLatitudeQuadrant()) {
			return Latitude.create(new SexagesimalAngle(degrees, minutes, seconds), quadrant);
		} else {
			return Longitude.create(new SexagesimalAngle(degrees, minutes, seconds), quadrant);
		}
	}

	/**
	 * The cast relies on the hemisphere letter of the longitude element mapping to a longitude
	 * quadrant.
	 */
	private Longitude parseLongitudeElement(Element longitudeElement) {
		return (Longitude) parseGpsCoordinate(longitudeElement);
	}

	private Latitude parseLatitudeElement(Element latitudeElement) {
		return (Latitude) parseGpsCoordinate(latitudeElement);
	}

	/**
	 * Both latitude and longitude children are expected; the first of each name is used.
	 */
	public GpsPoint parseGpsPoint(Element parentElement) {
		Latitude latitude = parseLatitudeElement(parentElement.getFirstChildElement("latitude"));
		Longitude longitude = parseLongitudeElement(parentElement.getFirstChildElement("longitude"));
		return new GpsPoint(latitude, longitude);
	}

}
