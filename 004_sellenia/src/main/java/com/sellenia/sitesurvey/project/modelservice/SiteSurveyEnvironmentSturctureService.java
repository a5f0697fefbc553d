/*
 * Exposes the site-survey wall model through the EnvironmentStructureService interface, converting
 * repository domain objects into model-service values as they are requested. Each query method
 * pairs a repository iterator with an anonymous Transformer inside a TransformingIterator and
 * leaves the per-element conversion to one of the factory methods at the bottom. Wall points and
 * wall segments are restricted by the map specification given at construction, while wall types
 * are returned unfiltered and attenuation areas are always empty. The ids tie the outputs
 * together: each Wall carries the ids of its two end WallPoints, which are also the LinkPoint ids,
 * and its WallType id, which is also the Material id.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.functors.Transformer;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.iterator.TransformingIterator;
import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.Wall;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.Iterator;

public class SiteSurveyEnvironmentSturctureService implements EnvironmentStructureService {

    private final WallPointRepository wallPointRepository;
    private final WallSegmentRepository wallSegmentRepository;
    private final WallTypeRepository wallTypeRepository;
    /**
     * Decides which maps' wall points and segments are exposed; it is never applied to wall types.
     */
    private final Specification<Map> mapSpecification;

    public SiteSurveyEnvironmentSturctureService(WallPointRepository wallPointRepository, WallSegmentRepository wallSegmentRepository, WallTypeRepository wallTypeRepository, Specification<Map> mapSpecification) {
        this.wallPointRepository = wallPointRepository;
        this.wallSegmentRepository = wallSegmentRepository;
        this.wallTypeRepository = wallTypeRepository;
        this.mapSpecification = mapSpecification;
    }

    @Override
    public Iterator<Material> allMaterials() {
        // Every wall type in the repository becomes a material regardless of map, so materials can
        // appear that no returned wall references.
        Transformer<WallType, Material> transformer = new Transformer<WallType, Material>() {

            @Override
            public Material transform(WallType source) {
                // Goes through the protected materialFrom, so a subclass overriding it changes
                // what this iterator yields.
                return materialFrom(source);
            }
        };
        return new TransformingIterator<WallType, Material>(wallTypeRepository.findAll(), transformer);
    }

    /**
     * The site-survey domain models walls only, no area obstacles.
     */
    @Override
    public Iterator<com.sellenia.modelservice.AttenuationArea> allAttenuationAreas() {
        return java.util.Collections.<com.sellenia.modelservice.AttenuationArea>emptyIterator();
    }

    @Override
    public Iterator<LinkPoint> allWallLinkPoints() {
        // The map specification is turned into a WallPoint specification and handed to the
        // repository, so only points whose position lies on a matching map are converted.
        Iterator<WallPoint> iterator = wallPointRepository.findAll(wallPointOnMatchingMapSpec(mapSpecification));
        return new TransformingIterator<WallPoint, LinkPoint>(iterator, new Transformer<WallPoint, LinkPoint>() {

            @Override
            public LinkPoint transform(WallPoint source) {
                return linkPointFrom(source);
            }
        });
    }

    @Override
    public Iterator<Wall> allWalls() {
        return new TransformingIterator<WallSegment, Wall>(
                wallSegmentRepository.findAll(wallOnMatchingMapSpec(mapSpecification)),
                new Transformer<WallSegment, Wall>() {

                    @Override
                    public Wall transform(WallSegment source) {
                        return wallFrom(source);
                    }
                });
    }

    private Specification<WallPoint> wallPointOnMatchingMapSpec(final Specification<Map> mapSpec) {
        return new Specification<WallPoint>() {

            @Override
            public boolean matches(WallPoint wp) {
                return mapSpec.matches(wp.getPosition().getMap());
            }
        };
    }

    /**
     * Adapts a map specification to wall segments by testing the maps of both endpoint positions.
     */
    private Specification<WallSegment> wallOnMatchingMapSpec(final Specification<Map> mapSpec) {
        return new Specification<WallSegment>() {

            @Override
            public boolean matches(WallSegment ws) {
                Map firstPointMap = ws.getP1().getPosition().getMap();
                Map secondPointMap = ws.getP2().getPosition().getMap();
                // Both ends must match: a segment from a point on map A to a point on map B is
                // dropped when the specification accepts only A. Because allWallLinkPoints tests
                // points with the same specification, both endpoints of a returned wall also pass
                // the point test.
                return mapSpec.matches(firstPointMap) && mapSpec.matches(secondPointMap);
            }
        };
    }

    private LinkPoint linkPointFrom(WallPoint source) {
        Position position = source.getPosition();
        Point<Double> point = position.getPoint();
        // The link point keeps the wall point's id, which is how wallFrom's endpoint ids refer
        // back to it; the map id and the x and y coordinates come from the point's position.
        return new LinkPoint(source.getId().toLong(), position.getMap().getId().toLong(), point.getX(), point.getY());
    }

    private Wall wallFrom(WallSegment source) {
        // Width is converted to metres, and the last argument is the wall type id, the same id
        // materialFrom gives the matching Material.
        return new Wall(source.getId().toLong(),
                source.getP1().getId().toLong(),
                source.getP2().getId().toLong(),
                source.getType().getWidth().toMetres(),
                source.getType().getId().toLong());
    }

    protected Material materialFrom(WallType source) {
        // Attenuation is handed over in dB per metre.
        return new Material(
                source.getId().toLong(),
                source.getDisplayName(),
                source.getAttenuation().todBPerMeter());
    }
}
