/*
 * Builds a position from an element that may carry map coordinates (mapId, x and y attributes),
 * GPS children (latitude and longitude), both, or neither. Maps are resolved through the
 * repository, and an unknown ID gives the null map instead of null.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.GpsPosition;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

import nu.xom.Element;

public class PositionParser {

	private final MapRepository mapRepository;
	final GpsParser gpsParser;
	
	public PositionParser(MapRepository mapRepository, GpsParser gpsParser) {
		this.mapRepository = mapRepository;
		this.gpsParser = gpsParser;
	}
	
	public Map mapFrom(Element element) {
		ID mapId = AttributeParsers.idFrom(element, "mapId");
		Map map = mapRepository.get(mapId);
		if (map == null) {
			return NullMap.INSTANCE;
		}
		
		return map;
	}
	
	/**
	 * Cases: all three attributes plus both GPS children give a GPS position placed on a map;
	 * neither set gives NullPosition; GPS children alone give a GPS position with no map; map
	 * attributes alone give a plain map position. A partial set, such as mapId without y, counts
	 * as absent.
	 */
	public Position positionFrom(Element element) {
		boolean positionAttributesExist = AttributeParsers.allAttributesExist(element, "mapId", "x", "y");
		boolean gpsAttributesExist = hasChildElementNamed(element, "latitude") && hasChildElementNamed(element, "longitude");
		if (positionAttributesExist && gpsAttributesExist) {
			return GpsPosition.create(mapFrom(element), AttributeParsers.pointFrom(element), gpsParser.parseGpsPoint(element));
		} else if (!positionAttributesExist && !gpsAttributesExist) {
			return NullPosition.INSTANCE;
		} else if (!positionAttributesExist && gpsAttributesExist) {
			return GpsPosition.create(gpsParser.parseGpsPoint(element));
		} else {
			return mapFrom(element).createPosition(AttributeParsers.pointFrom(element));
		}
	}
	
	private static boolean hasChildElementNamed(Element parent, String childName) {
		return parent.getChildElements(childName).size() > 0;
	}
	
}
