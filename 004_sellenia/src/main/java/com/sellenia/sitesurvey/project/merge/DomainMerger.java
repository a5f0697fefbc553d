/*
 * Copies every map, access point, zone, survey, wall and rail element of a source domain into the
 * target domain given at construction. Antenna types go first because simulated radios are rewired
 * to the target's copies. Maps go next because every later step re-homes its copy on the map
 * recorded in originalToMergedMap, falling back to NullMap. Walls and rails keep their own
 * original-to-copy tables so that segments and links can point at the copied points. After
 * copying, measurement groups are reset, and positions are re-estimated if either domain had a
 * placed measured access point beforehand.
 */
package com.sellenia.sitesurvey.project.merge;

import com.sellenia.commons.io.IOUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AbstractAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.grouping.MeasurementGroupResetOperation;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.project.reader.BinaryStoreMapImageResource;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.AccessPointPositionEstimator;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.UnknownImageFormatException;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.model.map.Position;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DomainMerger {

  private final SiteSurveyDomain domain;
  private final BinaryStore binaryStore;
  /**
   * Maps each source map to its copy in the target. It is filled by addMapToDomain and read by
   * every later merge step. It is never cleared, so a merger used for several merge calls keeps
   * the earlier entries.
   */
  private final Map<com.sellenia.survey.model.map.Map, com.sellenia.survey.model.map.Map> originalToMergedMap;
  private final AntennaTypeMerger antennaTypeMerger;
  private final AccessPointService accessPointService;
  private final AccessPointPositionEstimator accessPointPositionEstimator;

  public DomainMerger(SiteSurveyDomain domain,
      BinaryStore binaryStore,
      AccessPointService accessPointService,
      AccessPointPositionEstimator accessPointPositionEstimator) {
    this.domain = domain;
    this.binaryStore = binaryStore;
    this.accessPointService = accessPointService;
    this.accessPointPositionEstimator = accessPointPositionEstimator;
    this.originalToMergedMap = new HashMap<>();
    // Works against the target's antenna type repository, so the IDs it hands out belong to the
    // target.
    antennaTypeMerger = new AntennaTypeMerger(domain.getAntennaTypeRepository());
  }

  public void merge(SiteSurveyDomain mergedDomain) throws IOException, UnknownImageFormatException, RecordNotFoundException {

    // Checked before any copies are added. The source domain is consulted only when the target has
    // no placed measured radio, since one match is enough.
    boolean measuredApsHavePosition = anyMeasuredApsPlacedIn(domain);
    if (!measuredApsHavePosition) {
      measuredApsHavePosition = anyMeasuredApsPlacedIn(mergedDomain);
    }
    
    // The order of these steps matters: radios need the merged antenna types, and every later step
    // needs the map table built by mergeMaps.
    antennaTypeMerger.merge(mergedDomain.getAntennaTypeRepository().listAll());
    mergeMaps(mergedDomain);
    mergeAccessPoints(mergedDomain);
    mergeZones(mergedDomain);
    mergeSurveys(mergedDomain);
    mergeWalls(mergedDomain);
    mergeRails(mergedDomain);
    
    // Rebuilds measurement grouping over the service's composite repository and my-access-points
    // group, after all composites have been copied.
    new MeasurementGroupResetOperation(
        accessPointService.getGroupingLogicFactory(),
        accessPointService.getCompositeAccessPointRepository(),
        accessPointService.getMyAccessPointsGroup()).run();
    if (measuredApsHavePosition) {
      // Estimation runs only when some measured radio had a known position; otherwise positions
      // stay as copied.
      accessPointPositionEstimator.placeAccessPoints();
    }
  }

  /**
   * The parameter hides the field, so this inspects whichever domain is passed. It returns true at
   * the first measured radio whose owning composite has a known position, and false when there is
   * none.
   */
  private boolean anyMeasuredApsPlacedIn(SiteSurveyDomain domain) {
    for (DefaultAccessPoint each : Elements.of(domain.getCompositeAccessPointRepository().findAllMeasuredRadios())) {
      if (!each.getOwner().getPosition().isUnknown()) {
        return true;
      }
    }
    return false;
    
  }
  private void mergeMaps(SiteSurveyDomain mergedDomain) throws IOException, UnknownImageFormatException, RecordNotFoundException {
    for (com.sellenia.survey.model.map.Map map : mergedDomain.getMapRepository().listAll()) {
      addMapToDomain(map);
    }
  }

  private void mergeAccessPoints(SiteSurveyDomain mergedDomain) {

    AccessPointsGroup myAccessPointsGroup = mergedDomain.getMyAccessPointsGroup();
    for (CompositeAccessPoint accessPoint : mergedDomain.getCompositeAccessPointRepository().listAll()) {
      // A composite counts as mine when any of its radios is in the source's my-group radio list.
      // For example, radios r1 and r2 with only r2 listed gives true. The loop keeps scanning
      // after a match and calls listRadios again for each radio.
      boolean isMy = false;
      for (AccessPoint each : accessPoint.getAccessPoints()) {
        if (myAccessPointsGroup.listRadios().contains(each)) {
          isMy = true;
        }
      }
      addAccessPointToDomain(accessPoint, isMy);
    }
  }

  private void mergeZones(SiteSurveyDomain mergedDomain) {
    for (Zone zone : mergedDomain.getZoneRepository().listAll()) {
      addZoneToDomain(zone);
    }
  }

  private void mergeSurveys(SiteSurveyDomain mergedDomain) throws IOException {
    for (Survey survey : mergedDomain.getSurveyRepository().listAll()) {
      addSurveyToDomain(survey);
    }
  }

  private void addMapToDomain(com.sellenia.survey.model.map.Map map) throws IOException, UnknownImageFormatException, RecordNotFoundException {

    com.sellenia.survey.model.map.Map mapCopy = map.copy();
    // The mapping is recorded first so that later steps can find the copy. The image is then
    // stored under the copy's ID, which is read only after the copy has been added to the target
    // repository.
    setMergedMap(map, mapCopy);
    domain.getMapRepository().add(mapCopy);
    mapCopy.setImageResource(createCopyOfImageResource(map.getImageResource(), mapCopy.getId()));
  }

  private void addAccessPointToDomain(CompositeAccessPoint accessPoint, boolean isMy) {

    com.sellenia.survey.model.map.Map originalMap = accessPoint.getPosition().getMap();
    com.sellenia.survey.model.map.Map newMap = getMergedMap(originalMap);
    // Keeps the same point but creates a new position on the copied map; a composite whose map was
    // not merged ends up on NullMap.
    Position newPosition = newMap.createPosition(accessPoint.getPosition().getPoint());
    copyAccessPoint(accessPoint, newPosition, isMy);
  }

  private void copyAccessPoint(CompositeAccessPoint accessPoint, Position newPosition, boolean isMy) {
    List<AccessPoint> newRadios = copyRadios(accessPoint.getAccessPoints());
    // Besides the copied radios, only the name, description and position carry over. Membership in
    // the target's my group follows isMy.
    CompositeAccessPoint accessPointCopy = CompositeAccessPoint.withRadios(newRadios);
    accessPointCopy.setName(accessPoint.getName());
    accessPointCopy.setDescription(accessPoint.getDescription());
    accessPointCopy.setPosition(newPosition);
    domain.getCompositeAccessPointRepository().add(accessPointCopy);
    if (isMy) {
      domain.getMyAccessPointsGroup().add(accessPointCopy);
    }
  }

  private List<AccessPoint> copyRadios(List<AccessPoint> accessPoints) {
    List<AccessPoint> radios = new ArrayList<>();
    for(AccessPoint each: accessPoints) {
      radios.add(copyRadio(each));
    }
    return radios;
  }

  private AccessPoint copyRadio(AccessPoint radio) {
    // Simulated radios get their antenna swapped for the target repository's matching type. Any
    // other radio must be an AbstractAccessPoint, or the cast throws ClassCastException.
    if(radio instanceof SimulatedAccessPoint) {
      SimulatedAccessPoint simulatedAccessPoint = (SimulatedAccessPoint) radio;
      AntennaType antennaType = antennaType(simulatedAccessPoint.getAntennaType());
      SimulatedAccessPoint copy = (SimulatedAccessPoint) simulatedAccessPoint.copy();
      copy.setAntenna(antennaType);
      return copy;
    }
    return ((AbstractAccessPoint) radio).copy();
  }

  private AntennaType antennaType(AntennaType originalAntennaType) {
    // Depends on antennaTypeMerger.merge having already run over the source types, which merge
    // does first; the source ID is translated to the target's.
    ID id = antennaTypeMerger.idForEntity(originalAntennaType.getId());
    return domain.getAntennaTypeRepository().get(id);
  }

  private void addZoneToDomain(Zone zone) {
    com.sellenia.survey.model.map.Map originalMap = zone.getMap();
    com.sellenia.survey.model.map.Map mergedMap = getMergedMap(originalMap);
    // A zone on an unmerged map is copied onto NullMap.
    Zone zoneCopy = zone.copyOnMap(mergedMap);
    domain.getZoneRepository().add(zoneCopy);
  }

  private void mergeWalls(SiteSurveyDomain mergedDomain) {
    Map<WallPoint, WallPoint> originalToMergedWallPoint = new HashMap<>();
    // Points are copied first so that segments can be rewired through the point table. Types are
    // merged with a fresh WallTypeMerger over the target repository before the segments, which
    // look up their type through it.
    mergeWallPoints(mergedDomain, originalToMergedWallPoint);
    WallTypeMerger typeMerger = new WallTypeMerger(domain.getWallTypeRepository());
    typeMerger.merge(mergedDomain.getWallTypeRepository().listAll());
    mergeWallSegments(mergedDomain, originalToMergedWallPoint, typeMerger);
  }

  private void mergeWallSegments(SiteSurveyDomain mergedDomain,
      Map<WallPoint, WallPoint> originalToMergedWallPoint,
      WallTypeMerger typeMerger) {
    WallTypeRepository repository = domain.getWallTypeRepository();
    for(WallSegment each: mergedDomain.getWallSegmentRepository().listAll()) {
      // Each segment's type is resolved by translating the source type ID to the target's ID and
      // fetching that type. The segment copy is handed the point table built earlier.
      WallType type = repository.get(typeMerger.idForEntity(each.getType().getId()));
      domain.getWallSegmentRepository().add(each.copy(originalToMergedWallPoint, type));
    }
  }

  private void mergeWallPoints(SiteSurveyDomain mergedDomain,
      Map<WallPoint, WallPoint> originalToMergedWallPoint) {
    WallPointRepository repository = mergedDomain.getWallPointRepository();
    for (WallPoint each : repository.listAll()) {
      // Each point is copied onto the merged version of its map and recorded against its original.
      WallPoint wallPoint = each.copyOnMap(getMergedMap(each.getPosition().getMap()));
      domain.getWallPointRepository().add(wallPoint);
      originalToMergedWallPoint.put(each, wallPoint);
    }
  }

  private void mergeRails(SiteSurveyDomain mergedDomain) {
    Map<RailPoint, RailPoint> originalToMergedRailPoint = new HashMap<>();
    // Points come before segments, and open spaces before links, because segments use the point
    // table and links use both tables.
    mergeRailPoints(mergedDomain.getRailModel(), originalToMergedRailPoint);
    mergeRailSegments(mergedDomain.getRailModel(), originalToMergedRailPoint);
    Map<OpenSpace, OpenSpace> originalToMergedOpenSpace = new HashMap<>();
    mergeOpenSpaces(mergedDomain.getRailModel(), originalToMergedOpenSpace);
    mergeLinks(mergedDomain.getRailModel(), originalToMergedRailPoint, originalToMergedOpenSpace);
  }

  private void mergeLinks(RailModel railModel,
      Map<RailPoint, RailPoint> originalToMergedRailPoint,
      Map<OpenSpace, OpenSpace> originalToMergedOpenSpace) {
    Iterator<RailPointOpenSpaceLink> iter = railModel.findAllLinks();
    while(iter.hasNext()) {
      RailPointOpenSpaceLink each = iter.next();
      // If a link's point or open space was not copied, the table lookup yields null, and that
      // null is passed to the new link as is.
      RailPoint railPoint = originalToMergedRailPoint.get(each.getRailPoint());
      OpenSpace openSpace = originalToMergedOpenSpace.get(each.getOpenSpace());
      domain.getRailModel().addLink(new RailPointOpenSpaceLink(railPoint, openSpace));
    }
  }

  private void mergeOpenSpaces(RailModel railModel,
      Map<OpenSpace, OpenSpace> originalToMergedOpenSpace) {
    Iterator<OpenSpace> iter = railModel.findAllOpenSpaces();
    while(iter.hasNext()) {
      OpenSpace each = iter.next();
      OpenSpace newOpenSpace = each.copyOnMap(getMergedMap(each.getArea().getMap()));
      originalToMergedOpenSpace.put(each, newOpenSpace);
      domain.getRailModel().addOpenSpace(newOpenSpace);
    }
  }

  private void mergeRailSegments(RailModel railModel,
      Map<RailPoint, RailPoint> originalToMergedRailPoint) {
    Iterator<RailSegment> railSegmentIter = railModel.findAllRailSegments();
    while(railSegmentIter.hasNext()) {
      RailSegment each = railSegmentIter.next();
      RailSegment newRailSegment = each.copy(originalToMergedRailPoint);
      domain.getRailModel().addRailSegment(newRailSegment);
    }
  }

  private void mergeRailPoints(RailModel railModel,
      Map<RailPoint, RailPoint> originalToMergedRailPoint) {
    Iterator<RailPoint> railPointIter = railModel.findAllRailPoints();
    while(railPointIter.hasNext()) {
      RailPoint each = railPointIter.next();
      RailPoint newRailPoint = each.copyOnMap(getMergedMap(each.getPosition().getMap()));
      originalToMergedRailPoint.put(each, newRailPoint);
      domain.getRailModel().addRailPoint(newRailPoint);
    }
  }

  private void addSurveyToDomain(Survey survey) throws IOException {
    // A survey receives the whole map table and is packed into the binary store only after it has
    // been added to the target.
    Survey surveyCopy = survey.copyOnMaps(originalToMergedMap);
    domain.getSurveyRepository().add(surveyCopy);
    surveyCopy.pack(binaryStore);
  }

  private void setMergedMap(com.sellenia.survey.model.map.Map originalMap, com.sellenia.survey.model.map.Map mergedMap) {
    originalToMergedMap.put(originalMap, mergedMap);
  }

  private com.sellenia.survey.model.map.Map getMergedMap(com.sellenia.survey.model.map.Map originalMap) {
    // A null original map also reaches the fallback, since HashMap.get(null) returns null when no
    // null key was stored.
    com.sellenia.survey.model.map.Map map = originalToMergedMap.get(originalMap);
    if (map == null) {
      // Maps that were not merged fall back to the null map
      return NullMap.INSTANCE;
    }
    return map;
  }

  private ImageResource createCopyOfImageResource(ImageResource originalImageResource, ID mapId) throws RecordNotFoundException, IOException, UnknownImageFormatException {
    // The target image is opened under the copy's map ID with the original's format suffix, and
    // the output is closed even if copying fails. The returned resource reads the image back from
    // the binary store by that ID.
    OutputStream originalInputStream = binaryStore.openMapImageOutputStream(mapId, originalImageResource.getImageFormatSuffix());
    try {
      IOUtils.copy(originalImageResource.openInputStream(), originalInputStream);
    } finally {
      originalInputStream.close();
    }
    return new BinaryStoreMapImageResource(binaryStore, mapId);
  }

}
