/*
 * Reads a GPS point from an element with latitude and longitude children, each giving degrees,
 * minutes, seconds and a hemisphere letter. The hemisphere letter picks the quadrant, and the
 * quadrant decides whether a Latitude or a Longitude is built.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.gps.GpsCoordinate;
import com.sellenia.gps.GpsPoint;
import com.sellenia.gps.Latitude;
import com.sellenia.gps.Longitude;
import com.sellenia.survey.model.angle.SexagesimalAngle;

import nu.xom.Element;

public class GpsParser {
	
	private GpsCoordinate parseGpsCoordinate(Element element) {
		int degrees = AttributeParsers.integerFrom(element, "degrees");
		int minutes = AttributeParsers.integerFrom(element, "minutes");
		double seconds = AttributeParsers.doubleFrom(element, "seconds");
		char hemisphere = AttributeParsers.charFrom(element, "hemisphere");
		
		GpsCoordinate.Quadrant quadrant = GpsCoordinate.Quadrant.quadrantForShorthand(hemisphere);
		// The casts in the two element parsers depend on this branch: a latitude child whose
		// hemisphere letter names a longitude quadrant yields a Longitude, and the cast then
		// throws ClassCastException.
		if (quadrant.isLatitudeQuadrant()) {
			return Latitude.create(new SexagesimalAngle(degrees, minutes, seconds), quadrant);
		} else {
			return Longitude.create(new SexagesimalAngle(degrees, minutes, seconds), quadrant);
		}
	}
	
	private Longitude parseLongitudeElement(Element longitudeElement) {
		GpsCoordinate longitude = parseGpsCoordinate(longitudeElement);
		return (Longitude) longitude;
	}
	
	private Latitude parseLatitudeElement(Element latitudeElement) {
		GpsCoordinate latitude = parseGpsCoordinate(latitudeElement);
		return (Latitude) latitude;
	}
	
	public GpsPoint parseGpsPoint(Element parentElement) {
		// Both children are required, since getFirstChildElement returns null when a child is
		// missing and that null is passed on to the attribute parsers.
		Latitude latitude = parseLatitudeElement(parentElement.getFirstChildElement("latitude"));
		Longitude longitude = parseLongitudeElement(parentElement.getFirstChildElement("longitude"));
		return new GpsPoint(latitude, longitude);
	}

}
