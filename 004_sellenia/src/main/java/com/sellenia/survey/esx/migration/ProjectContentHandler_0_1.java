/*
 * Translates a SAX parse of an older ESX project file into a sequence of calls on a
 * SiteSurveyDomainBuilder. startElement dispatches on each element's local name and reads typed
 * values from its attributes. endElement closes container elements, so the builder sees start,
 * build and end calls in document order and must track nesting itself. The attribute helpers
 * decide what happens to missing values: doubles become NaN, and the optional card id becomes
 * null. Integers and ids throw NumberFormatException when they are missing or malformed, and
 * startElement turns that, like any date ParseException, into a SAXException that aborts the
 * parse.
 */
package com.sellenia.survey.esx.migration;

import com.sellenia.sitesurvey.time.UTCDateTimeFormat;

import java.text.ParseException;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProjectContentHandler_0_1 extends DefaultHandler {

	/**
	 * Receives every event; apart from this reference the handler keeps no state of its own.
	 */
	private SiteSurveyDomainBuilder builder;

	public ProjectContentHandler_0_1(SiteSurveyDomainBuilder builder) {
		this.builder = builder;
	}

	/**
	 * Dispatch uses localName and ignores qName, so the parser must supply local names for
	 * elements to be recognised; unknown elements are silently ignored.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		try {
			doStartElement(localName, attributes);
		} catch (ParseException e) {
			throw new SAXException(e);
		} catch (java.lang.NumberFormatException e) {
			throw new SAXException(e);
		}
	}

	/**
	 * Names are tested in sequence, and each element runs at most one branch. Time attribute names
	 * differ between elements: recordings and scannings read begin and end, disabled intervals
	 * read start and end, and route points and station measurements read time.
	 */
	private void doStartElement(String localName, Attributes attributes) throws ParseException {
		if ("map".equals(localName)) {
			builder.buildMap( //
				idFrom(attributes), //
				stringFrom(attributes, "name"), //
				doubleFrom(attributes, "scale") //
				);
		} else if ("survey".equals(localName)) {
			builder.startSurvey( //
				idFrom(attributes), //
				stringFrom(attributes, "name"), //
				booleanFrom(attributes, "trainingData"), //
				booleanFrom(attributes, "testingData") //
				);
		} else if ("recording".equals(localName)) {
			builder.startRecording( //
				dateFrom(attributes, "begin"), //
				dateFrom(attributes, "end") //
				);
		} else if ("routePoint".equals(localName)) {
			builder.buildRoutePoint( //
				mapIdFrom(attributes), //
				xFrom(attributes), //
				yFrom(attributes), //
				timeFrom(attributes) //
				);
		} else if ("scanning".equals(localName)) {
			// cardId is optional here; when it is absent the builder receives null rather than a
			// parse error.
			builder.startScanning( //
				dateFrom(attributes, "begin"), //
				dateFrom(attributes, "end"), //
				longObjectFrom(attributes, "cardId", null) //
				);
		} else if ("measurement".equals(localName)) {
			builder.startMeasurement();
			
		} else if ("stationMeasurement".equals(localName)) {
			builder.buildStationMeasurement( //
				timeFrom(attributes), //
				doubleFrom(attributes, "signalStrength"), //
				doubleFrom(attributes, "noise"), //
				intFrom(attributes, "channel"));
			
		} else if ("accessPointMeasurement".equals(localName)) {
			// The network name may be stored either Base64-encoded or as plain text; see
			// networkFromAttributes.
			builder.buildAccessPointMeasurement( //
				stringFrom(attributes, "mac"), //
				networkFromAttributes(attributes), //
				intFrom(attributes, "channel"));
			
		} else if ("routePointInterpretation".equals(localName)) {
			builder.buildRoutePointInterpretation(//
				intFrom(attributes, "routePointIndex"), //
				xFrom(attributes), //
				yFrom(attributes), //
				mapIdFrom(attributes));

		} else if ("disabledTimeInterval".equals(localName)) {
			builder.buildDisabledInterval(//
				startTimeFrom(attributes),
				endTimeFrom(attributes));

		} else if ("railPoint".equals(localName)) {
			builder.buildRailPoint(//
				idFrom(attributes), //
				mapIdFrom(attributes), //
				xFrom(attributes), //
				yFrom(attributes)
				);
		} else if ("railSegment".equals(localName)) {
			builder.buildRailSegment(//
				idFrom(attributes, "p1"), //
				idFrom(attributes, "p2"), //
				doubleFrom(attributes, "partLength"), //
				doubleFrom(attributes, "partWidth") //
				);
		} else if ("openSpace".equals(localName)) {
			builder.startOpenSpace(//
				idFrom(attributes), //
				doubleFrom(attributes, "partArea") //
				);
		} else if ("area".equals(localName)) {
			builder.startArea(//
				mapIdFrom(attributes) //
				);
		} else if ("point".equals(localName)) {
			builder.buildPoint(//
				xFrom(attributes), //
				yFrom(attributes) //
				);
		} else if ("link".equals(localName)) {
			builder.buildLink(//
				idFrom(attributes, "openSpaceId"), //
				idFrom(attributes, "railPointId") //
				);
		} else if ("maps".equals(localName)) {
			builder.startMaps();
		} else if ("project".equals(localName)) {
			builder.startProject();
		} else if ("zone".equals(localName)) {
			builder.startZone(//
				idFrom(attributes), //
				stringFrom(attributes, "name") //
				);
		} else if ("card".equals(localName)) {
			// The card reads chipSetInformation with an upper-case S, and its chip type may be
			// inferred rather than read.
			builder.buildCard(//
				idFrom(attributes),//
				stringFrom(attributes, "mac"),//
				stringFrom(attributes, "name"),//
				stringFrom(attributes, "chipSetInformation"), //
				stringFrom(attributes, "firmwareVersion"),//
				stringFrom(attributes, "hardware"),//
				stringFrom(attributes, "vendor"),//
				stringFrom(attributes, "driverDate"),//
				stringFrom(attributes, "driverFiles"),//
				stringFrom(attributes, "driverProvider"),//
				stringFrom(attributes, "driverVersion"),//
				getChipType( attributes )
				);
		} else if ("accessPoint".equals(localName)) {
			builder.startAccessPoint(//
				idFrom(attributes), //
				booleanFrom(attributes, "usedInPositioning") //
				);
		} else if ("mac".equals(localName)) {
			builder.buildRadio(stringFrom(attributes, "address"));
		} else if ("requirements".equals(localName)) {
			// The four accuracy values are read as primitive doubles and boxed when passed to the
			// builder; missing or N/A values arrive as NaN.
			double areaAccuracy = doubleFrom(attributes, "areaAccuracy");
			double mapAccuracy = doubleFrom(attributes, "mapAccuracy");
			double averageError = doubleFrom(attributes, "averageError");
			double quality = doubleFrom(attributes, "quality");
			builder.buildRequirements(areaAccuracy, mapAccuracy, averageError, quality);
		}
	}
	
	/** 
	 * Parse chiptype from attributes. If chiptype is not available, derive it
	 * from the chipsetInformation. 
	 */
	public int getChipType( Attributes attributes ) {
		// Example: chiptype="11" returns 11 straight from parseInt. With no chiptype attribute,
		// the T201 check runs before the other chipset check, and a chipset matching neither
		// yields 0. A non-numeric chiptype throws NumberFormatException, which startElement wraps.
		String chiptypeAsString = attributes.getValue( "chiptype" );
		if ( chiptypeAsString == null ) {
			String chipSetInformation = attributes.getValue( "chipSetInformation" );
			if( ChipsetInformationUtil.isT201ChipsetInformation( chipSetInformation )) {
				return MigrationFrom1_0To1_1.CHIPTYPE_T201;
				
			} else if( ChipsetInformationUtil.isAtherosChipsetInformation( chipSetInformation )) {
				return MigrationFrom1_0To1_1.CHIPTYPE_ATHEROS;
			}
			return 0;
		}
		return Integer.parseInt( chiptypeAsString );
	}

	private String networkFromAttributes(Attributes attributes) {
		// The encoded attribute wins when both are present; if neither exists the result is null.
		String networkBase64 = attributes.getValue("networkBase64");
		if (networkBase64 != null) {
			return Base64.decodeBase64(networkBase64);
		} else {
			return attributes.getValue("network");
		}
	}

	private boolean booleanFrom(Attributes attributes, String name) {
		// Boolean.parseBoolean returns false for a missing attribute and for any text other than
		// true in any letter case.
		return Boolean.parseBoolean(attributes.getValue(name));
	}

	/**
	 * Only an absent attribute maps to the default; present but non-numeric text still throws
	 * NumberFormatException.
	 */
	private Long longObjectFrom(Attributes attributes, String name, Long defaultValue) {
		String s = stringFrom(attributes, name);
		if (s == null) {
			return defaultValue;
		} else {
			return Long.parseLong(s);
		}
	}

	private Date startTimeFrom(Attributes attributes) throws ParseException {
		return timeFrom(attributes, "start");
	}

	private Date endTimeFrom(Attributes attributes) throws ParseException {
		return timeFrom(attributes, "end");
	}

	private long mapIdFrom(Attributes attributes) {
		return idFrom(attributes, "mapId");
	}

	private double xFrom(Attributes attributes) {
		return doubleFrom(attributes, "x");
	}

	private double yFrom(Attributes attributes) {
		return doubleFrom(attributes, "y");
	}

	/**
	 * Only nine container elements get an end call; all other elements, including area, card and
	 * routePoint, produce no end event on the builder.
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if ("survey".equals(localName)) {
			builder.endSurvey();
		} else if ("recording".equals(localName)) {
			builder.endRecording();
		} else if ("scanning".equals(localName)) {
			builder.endScanning();
		} else if ("measurement".equals(localName)) {
			builder.endMeasurement();
		} else if ("openSpace".equals(localName)) {
			builder.endOpenSpace();
		} else if ("maps".equals(localName)) {
			builder.endMaps();
		} else if ("project".equals(localName)) {
			builder.endProject();
		} else if ("zone".equals(localName)) {
			builder.endZone();
		} else if ("accessPoint".equals(localName)) {
			builder.endAccessPoint();
		}
	}


	private Date timeFrom(Attributes attributes) throws ParseException {
		String name = "time";
		return timeFrom(attributes, name);
	}

	private Date timeFrom(Attributes attributes, String name) throws ParseException {
		return UTCDateTimeFormat.parse(attributes.getValue(name));
	}

	private String stringFrom(Attributes attributes, String name) {
		return attributes.getValue(name);
	}

	private double doubleFrom(Attributes attributes, String name) {
		String sValue = attributes.getValue(name);
		// A missing attribute and the literal N/A both map to NaN, so optional numeric fields
		// don't throw; any other non-numeric text still throws NumberFormatException.
		if (sValue == null || sValue.equals("N/A")) {
			return Double.NaN;
		}
		return Double.parseDouble(sValue);
	}

	private int intFrom(Attributes attributes, String name) {
		return Integer.parseInt(attributes.getValue(name));
	}

	private long idFrom(Attributes attributes) {
		return idFrom(attributes, "id");
	}

	/**
	 * Long.parseLong throws NumberFormatException for a missing attribute, so every id read here
	 * is mandatory.
	 */
	private long idFrom(Attributes attributes, String name) {
		String sId = attributes.getValue(name);
		return Long.parseLong(sId);
	}

	/**
	 * Both time readers delegate to UTCDateTimeFormat.parse, and a ParseException propagates up to
	 * startElement.
	 */
	private Date dateFrom(Attributes attributes, String name) throws ParseException {
		return UTCDateTimeFormat.parse(attributes.getValue(name));
	}


}
