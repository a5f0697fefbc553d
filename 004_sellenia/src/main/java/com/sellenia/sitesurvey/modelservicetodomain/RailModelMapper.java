/*
 * Copies the topology service's link points, rails, zones and zone links into a RailModel in four
 * passes, converting each record with RailModelFactory. The order of the passes is required: rail
 * points must exist before the segments that look them up, and open spaces before the links that
 * join rail points to them.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.modelservice.Zone;
import com.sellenia.modelservice.ZoneLink;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.survey.model.map.MapRepository;

import java.util.Iterator;

public class RailModelMapper {

    private final RailModel railModel;
    private final RailModelFactory factory;

    /**
     * Builds its own factory over the same rail model, so lookups by the factory see the points
     * this mapper adds.
     */
    public RailModelMapper(RailModel railModel, MapRepository mapRepository) {
        this(railModel, new RailModelFactory(railModel, mapRepository));
    }

    public RailModelMapper(RailModel railModel, RailModelFactory factory) {
        this.railModel = railModel;
        this.factory = factory;
    }

    public void map(TopologyService topologyService) {
        Iterator<LinkPoint> linkPointIterator = topologyService.allLinkPoints();
        while(linkPointIterator.hasNext()) {
            railModel.addRailPoint(factory.createRailPoint(linkPointIterator.next()));
        }

        Iterator<Rail> railIterator = topologyService.allRails();
        while (railIterator.hasNext()) {
            railModel.addRailSegment(factory.createRailSegment(railIterator.next()));
        }
        // Runs after every segment is in place, so each point is judged against the full set of
        // segments, and before any zone link looks rail points up.
        railModel.removeOrphanRailPoints();

        Iterator<Zone> zoneIterator = topologyService.allZones();
        while (zoneIterator.hasNext()) {
            railModel.addOpenSpace(factory.createOpenSpace(zoneIterator.next()));
        }

        Iterator<ZoneLink> zoneLinkIterator = topologyService.allZoneLinks();
        while (zoneLinkIterator.hasNext()) {
            railModel.addLink(factory.createRailPointOpenSpaceLink(zoneLinkIterator.next()));
        }
    }

}
