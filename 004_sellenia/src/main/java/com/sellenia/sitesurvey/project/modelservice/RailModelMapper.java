/*
 * Pushes the domain rail model into the ESX model service in a fixed order: rail points as link
 * points, segments as rails, open spaces as zones, then the links between points and open spaces.
 * Along the way it tracks which maps in the repository gained topology. Each map still lacking
 * topology at the end gets a generated zone covering the whole map, numbered after the highest
 * open-space id.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.granularity.GranularityPolicy;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.model.settings.Settings;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Maps rail model from domain to the model service.
 */
public class RailModelMapper {

    private final EsxModelService modelService;
    private final RailModel railModel;
    private final ModelServiceTopologyFactory factory;
    /**
     * Starts as every map in the repository. A map leaves it when a rail segment has an endpoint
     * on it or when one of its open spaces has a valid polygon; rail points alone never remove a
     * map.
     */
    private Set<Map> mapsWithoutTopology;
    /**
     * Id for the next map-covering zone. It starts at 0 and is raised past every open-space id, so
     * a generated zone never reuses an open-space id.
     */
    private long nextAvailableZoneId;
    private final MapRepository mapRepository;

    public RailModelMapper(RailModel railModel, EsxModelService modelService, MapRepository mapRepository, GranularityPolicy granularityPolicy, Settings settings) {
        this.modelService = modelService;
        this.railModel = railModel;
        this.mapRepository = mapRepository;
        factory = new ModelServiceTopologyFactory(granularityPolicy, settings);
        mapsWithoutTopology = new HashSet<Map>();
    }

    /**
     * Maps rail model items from domain to the esx model service. Maps that end up with no rails and no
     * valid open spaces get a zone covering the whole map.
     */
    public void mapRailModel() {
        CollectionUtils.addAll(mapsWithoutTopology, mapRepository.findAll());
        mapRailPoints(railModel.findAllRailPoints());
        mapRailSegments(railModel.findAllRailSegments());
        mapOpenSpaces(railModel.findAllOpenSpaces());
        mapLinks(railModel.findAllLinks());
        // This loop must run after mapOpenSpaces has set nextAvailableZoneId. Example: open spaces
        // with ids 3 and 7 leave it at 8, so two uncovered maps get zones 8 and 9.
        for (Map map : mapsWithoutTopology) {
            modelService.addZone(factory.createMapCoveringZone(map, nextAvailableZoneId++));
        }
    }

    private void mapRailPoints(Iterator<RailPoint> allRailPointsIter) {
        for (RailPoint rp : Elements.of(allRailPointsIter)) {
            modelService.addLinkPoint(factory.createLinkPoint(rp));
        }
    }

    private void mapRailSegments(Iterator<RailSegment> allRailSegmentsIter) {
        // Each call creates a fresh IdFactory, and that factory supplies the rail ids passed to
        // createRail.
        mapRailSegments(allRailSegmentsIter, new IdFactory());
    }

    private void mapRailSegments(Iterator<RailSegment> allRailSegmentsIter, IdFactory idFactory) {
        for (RailSegment segment : Elements.of(allRailSegmentsIter)) {
            // Both endpoints are checked because each endpoint's position carries its own map, and
            // both maps count as having topology.
            mapsWithoutTopology.remove(segment.getP1().getPosition().getMap());
            mapsWithoutTopology.remove(segment.getP2().getPosition().getMap());
            modelService.addRail(createRail(idFactory, segment));
        }
    }

    private Rail createRail(IdFactory idFactory, RailSegment segment) {
        return factory.createRail(idFactory.create(), segment);
    }

    private void mapOpenSpaces(Iterator<OpenSpace> allOpenSpacesIter) {
        for (OpenSpace openSpace : Elements.of(allOpenSpacesIter)) {
            // Raises the counter whenever an open space's id is at or above it, so it ends at the
            // largest id plus one; with ids 7 then 3 it becomes 8 and stays 8.
            if (nextAvailableZoneId <= openSpace.getId().toLong()) {
                nextAvailableZoneId = openSpace.getId().toLong() + 1;
            }
            // An open space without a valid polygon is still added as a zone but does not count as
            // topology for its map.
            if (openSpace.getArea().hasValidPolygon()) {
                mapsWithoutTopology.remove(openSpace.getMap());
            }
            modelService.addZone(factory.createZone(openSpace));
        }
    }

    private void mapLinks(Iterator<RailPointOpenSpaceLink> allLinksIter) {
        while (allLinksIter.hasNext()) {
            modelService.addZoneLink(factory.createZoneLink(allLinksIter.next()));
        }
    }

}
