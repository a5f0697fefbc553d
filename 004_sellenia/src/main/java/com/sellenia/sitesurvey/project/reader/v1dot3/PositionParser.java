/*
 * Resolves the position of an XML element from two optional sources: the map attributes mapId, x
 * and y, and latitude and longitude child elements. positionFrom picks one of four results
 * depending on which sources are complete. It looks maps up in the MapRepository and hands GPS
 * reading to GpsParser.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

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

    /**
     * An unknown map id yields NullMap.INSTANCE instead of null, so callers can call
     * createPosition on the result without a null check.
     */
    public Map mapFrom(Element element) {
        final ID mapId = AttributeParsers.idFrom(element, "mapId");
        final com.sellenia.survey.model.map.Map map = this.mapRepository.get(mapId);
        if (map == null) {
            return NullMap.INSTANCE;
        }
        return map;
    }

    public Position positionFrom(Element element) {
        // All three attributes must be present, so an element with mapId and x but no y counts as
        // having no map point.
        boolean positionAttributesExist = AttributeParsers.allAttributesExist(element, "mapId", "x", "y");
        boolean gpsAttributesExist = hasChildElementNamed(element, "latitude") && hasChildElementNamed(element, "longitude");
        if (positionAttributesExist && gpsAttributesExist) {
            return GpsPosition.create(mapFrom(element),
                    AttributeParsers.pointFrom(element),
                    this.gpsParser.parseGpsPoint(element));
        } else if (!positionAttributesExist && !gpsAttributesExist) {
            // When neither source is complete, the shared NullPosition is returned rather than
            // null.
            return NullPosition.INSTANCE;
        } else if (!positionAttributesExist && gpsAttributesExist) {
            return GpsPosition.create(this.gpsParser.parseGpsPoint(element));
        } else {
            // map point without GPS data
            return mapFrom(element)
                    .createPosition(AttributeParsers.pointFrom(element));
        }
    }

    /**
     * True when at least one direct child has the name; deeper descendants are not counted.
     */
    private static boolean hasChildElementNamed(Element parent, String name) {
        return parent.getChildElements(name).size() > 0;
    }
}
