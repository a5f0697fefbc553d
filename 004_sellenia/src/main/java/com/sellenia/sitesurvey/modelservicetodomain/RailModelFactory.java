/*
 * Builds rail model domain objects from topology service records, wrapping each long id in an ID
 * and resolving referenced maps, rail points and open spaces by id. Rail points and open spaces
 * are created from link points and zones and keep their source ids. Segments and links are not
 * given new endpoints; they look up points and open spaces already held by the rail model. So
 * points and open spaces must be added to the rail model before creating the segments or links
 * that refer to them, the order RailModelMapper follows.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.PolygonBuilder;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Point;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.Zone;
import com.sellenia.modelservice.ZoneLink;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.MapRepository;

public class RailModelFactory {

    private final RailModel railModel;
    private final MapRepository mapRepository;

    public RailModelFactory(RailModel railModel, MapRepository mapRepository) {
        this.railModel = railModel;
        this.mapRepository = mapRepository;
    }

    /**
     * Both ends are looked up rather than created: the link point's rail point and the zone's open
     * space must already be in the rail model.
     */
    public RailPointOpenSpaceLink createRailPointOpenSpaceLink(ZoneLink zoneLink) {
        return new RailPointOpenSpaceLink(getRailPoint(zoneLink.getLinkPointId()),
            getOpenSpace(zoneLink.getZoneId()));
    }

    /**
     * The open space takes the zone's id so that zone links can later find it by the same number.
     */
    public OpenSpace createOpenSpace(Zone zone) {
        OpenSpace openSpace = new OpenSpace(createArea(zone));
        openSpace.setId(toId(zone.getId()));
        return openSpace;
    }

    private Area createArea(Zone zone) {
        return new Area(getMap(zone.getMapId()), createPolygon(zone));
    }

    /**
     * Vertices are passed to the builder in the order the zone lists them, using each point's x
     * and y.
     */
    private Polygon createPolygon(Zone zone) {
        PolygonBuilder polygonBuilder = new PolygonBuilder();
        for (Point point : zone.getPolygon()) {
            polygonBuilder.add(point.getX(), point.getY());
        }
        return polygonBuilder.toPolygon();
    }

    /**
     * The map that creates the position must already be in the map repository; the rail point
     * keeps the link point's id, which segment and link creation use to find it.
     */
    public RailPoint createRailPoint(LinkPoint linkPoint) {
        RailPoint railPoint = new RailPoint(getMap(linkPoint.getMapId()).createPosition(linkPoint.getX(), linkPoint.getY()));
        railPoint.setId(toId(linkPoint.getId()));
        return railPoint;
    }

    /**
     * Endpoints keep the rail's order: first link point, then second.
     */
    public RailSegment createRailSegment(Rail rail) {
        return new RailSegment(getRailPoint(rail.getLinkPoint1Id()), getRailPoint(rail.getLinkPoint2Id()));
    }

    private com.sellenia.survey.model.map.Map getMap(long id) {
        return mapRepository.get(toId(id));
    }

    private RailPoint getRailPoint(long id) {
        return railModel.getRailPoint(toId(id));
    }

    private OpenSpace getOpenSpace(long id) {
        return railModel.getOpenSpace(new ID(id));
    }

    private ID toId(long id) {
        return new ID(id);
    }
}
