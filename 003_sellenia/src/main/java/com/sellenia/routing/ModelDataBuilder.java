/*
 * Builds the in-memory routing model from a topology service and an optional context service, and
 * packages the resulting lookup maps into ModelData. build runs fixed steps whose order matters:
 * maps first, then contexts, link points, rails, zones and a final linking pass. Each step reads
 * the HashMaps filled by earlier steps, keyed by model ids, and stores its own results in instance
 * fields. The last pass walks every link point to connect rails, zones and link points. It turns
 * geometric gaps in pixels into centimetre offsets using each map's pixels per meter.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.ContextRelation;
import com.sellenia.modelservice.ContextService;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.modelservice.Zone;
import com.sellenia.modelservice.ZoneLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class ModelDataBuilder {
  private boolean enabledFlag;
  private int threshold;
  private double scale;
  boolean strictMode;
  boolean checkOverlap;
  boolean allowSelfLinks;
  boolean useCache;
  boolean invertAxis;
  private float weight;
  private float tolerance;
  private short defaultLevel;
  private boolean ignoreErrors;
  /**
   * Length in centimetres given to a rail whose two ends lie on different maps.
   */
  private short fallbackDistance;
  /**
   * Link point id to its LinkPointState; filled by buildLinkPoints and read by buildRails,
   * buildZones and the linking pass.
   */
  HashMap linkPoints;
  /**
   * Zone id to the ZoneLinks that gathers each zone's links, offsets and link point entries during
   * the linking pass.
   */
  HashMap zoneNodes;
  HashMap maps;
  HashMap mapInfos;
  HashMap zoneInfos;
  HashMap railInfos;
  /**
   * Link point id to the snapshot built in the linking pass; rail ends are resolved against these
   * entries.
   */
  HashMap linkPointStates;
  HashMap contextNodes;
  Map polygonRegionsByContext;
  /**
   * Sequential rail number, in iteration order, to rail id; zoneIndex does the same for zones.
   */
  HashMap railIndex;
  HashMap zoneIndex;
  /**
   * Map id to the rail segments touching that map; a rail joining two maps appears in both lists.
   */
  HashMap railsByMap;
  /**
   * Built by buildContexts; on a new builder it stays null when build gets no context service.
   */
  ContextRegionIndex contextTree;
  private int pendingCount;
  private int errorCount;
  /**
   * buildTimeMillis spans the whole build, linkBuildMillis only computeRailsAndZones.
   */
  private long buildTimeMillis;
  private long linkBuildMillis;
  private long lastSeenMillis;
  private long lastStampMillis;
  private long dummyCounter;
  private long tickCounter;
  private static final Logger log = Logger.getLogger("com.sellenia.topology");

  /**
   * Copies primitive values from GlobalSettings once, so later changes to those statics do not
   * reach a builder already created.
   */
  public ModelDataBuilder() {
    enabledFlag = GlobalSettings.debugOutput;
    threshold = GlobalSettings.smoothingOrder;
    scale = GlobalSettings.defaultWeight;
    strictMode = GlobalSettings.verbose;
    checkOverlap = GlobalSettings.traceEnabled;
    allowSelfLinks = GlobalSettings.skipCuts;
    useCache = GlobalSettings.useCache;
    invertAxis = GlobalSettings.strictMode;
    weight = GlobalSettings.minStep;
    tolerance = GlobalSettings.limit;
    defaultLevel = GlobalSettings.blockSize;
    ignoreErrors = GlobalSettings.enabled;
    fallbackDistance = GlobalSettings.maxIterations;
    pendingCount = 0;
    errorCount = 0;
    lastSeenMillis = 0L;
    lastStampMillis = 0L;
    dummyCounter = 0L;
    tickCounter = 0L;
  }

  /**
   * The order of steps matters. Maps come first because every later step reads pixels per meter
   * from them. Contexts must exist before rails and zones receive contextTree. Link points must
   * exist before rails and zone links look them up.
   */
  public ModelData build(TopologyService topoService, ContextService contextService) {
    long startTimeMillis = System.currentTimeMillis();
    if (log.isDebugEnabled())
      log.debug("Building topology...");
    // Recreated on each build because the linking pass fills it and ModelData receives this map.
    linkPointStates = new HashMap();
    buildMaps(topoService);
    // Without a context service the context step is skipped and contextTree keeps whatever it held
    // before.
    if (contextService != null)
      buildContexts(contextService);
    buildLinkPoints(topoService);
    buildRails(topoService);
    buildZones(topoService);
    computeRailsAndZones();
    if (log.isDebugEnabled())
      log.debug("... ready!");
    // Includes the time spent in computeRailsAndZones, which linkBuildMillis also records
    // separately.
    buildTimeMillis = System.currentTimeMillis() - startTimeMillis;
    return new ModelData(mapInfos, railInfos, zoneInfos, linkPointStates, zoneIndex, railIndex, contextTree);
  }

  /**
   * Indexes contexts by id and records each relation on both of its ends. It also groups polygon
   * regions by context id, then builds contextTree from the node map and the region groups.
   */
  private void buildContexts(ContextService contextService) {
    Iterator contexts = contextService.allContexts();
    Iterator contextRelations = contextService.allContextRelations();
    Iterator polygonRegions = contextService.allMapPolygonRegions();
    contextNodes = new HashMap();

    ContextIndex contextNode;
    while (contexts.hasNext()) {
      Context contextModel = (Context) contexts.next();
      contextNode = new ContextIndex(contextModel);
      contextNodes.put(contextModel.getId(), contextNode);
    }

    while (contextRelations.hasNext()) {
      ContextRelation relation = (ContextRelation) contextRelations.next();
      long subContextId = relation.getSubContextId();
      long superContextId = relation.getSuperContextId();
      ContextIndex subContextNode = (ContextIndex) contextNodes.get(subContextId);
      ContextIndex superContextNode = (ContextIndex) contextNodes.get(superContextId);
      // A relation naming an id missing from allContexts finds null here, and the call throws
      // NullPointerException.
      subContextNode.addSorted(superContextNode.getContext().getId());
      superContextNode.addPending(subContextNode.getContext().getId());
    }

    polygonRegionsByContext = new HashMap();

    while (polygonRegions.hasNext()) {
      MapPolygonRegion polygonRegion = (MapPolygonRegion) polygonRegions.next();
      // The list for a context is created when its first region arrives; later regions of that
      // context are appended to it.
      List regions = (List) polygonRegionsByContext.get(polygonRegion.getContextId());
      if (regions == null) {
        regions = new ArrayList();
        polygonRegionsByContext.put(polygonRegion.getContextId(), regions);
      }

      regions.add(polygonRegion);
    }

    contextTree = new ContextRegionIndex(polygonRegionsByContext, contextNodes);
  }

  /**
   * Gives each map a sequential short index starting at 0 in iteration order. It stores the raw
   * map and its MapDescriptor by map id and gives each map an empty rail list for buildRails.
   */
  private void buildMaps(TopologyService topoService) {
    short idx = 0;
    maps = new HashMap();
    railsByMap = new HashMap();
    mapInfos = new HashMap();
    Iterator mapsIterator = topoService.allMaps();

    while (mapsIterator.hasNext()) {
      com.sellenia.modelservice.Map map = (com.sellenia.modelservice.Map) mapsIterator.next();
      String type = map.getType().name();
      if (log.isDebugEnabled()) {
        log.debug("\tAccording to ModelService Pixels / meter = " + map.getPixelsPerMeter() + " mapId=" + map.getId());
      }

      maps.put(map.getId(), map);
      // A duplicate map id keeps its existing rail list and is only logged. Its map and descriptor
      // still overwrite the earlier ones and use up an index.
      if (railsByMap.get(map.getId()) == null) {
        railsByMap.put(map.getId(), new LinkedList());
      } else if (log.isDebugEnabled()) {
        log.debug("Internal error @ iterateMaps(ModelService) : ModelService has a duplicate mapId");
      }

      int height = map.getHeight();
      int width = map.getWidth();
      if (log.isDebugEnabled()) {
        log.debug("\tHeight of the map is " + height + " and the corresponding width is " + width);
      }

      MapDescriptor descriptor = new MapDescriptor(map.getId(), idx, map.getPixelsPerMeter(), height, width, map.getName(), type);
      // Only UNSPECIFIED maps take a quality from air absorption, and only when it is a number;
      // others keep the descriptor's default.
      if (map.getType().equals(com.sellenia.modelservice.Map.Type.UNSPECIFIED)) {
        double quality = map.getAirAbsorption();
        if (!Double.isNaN(quality)) {
          descriptor.setQuality(quality);
        }
      }

      mapInfos.put(map.getId(), descriptor);
      ++idx;
    }

    if (log.isDebugEnabled()) {
      log.debug("\tAccording to ModelService there are " + idx + " maps");
    }

  }

  /**
   * Registers each rail at both link points, BACKWARD at link point 1 and FORWARD at link point 2.
   * It then creates a RailSegment numbered in iteration order. A rail whose link point id is
   * unknown fails with NullPointerException, so buildLinkPoints must run first.
   */
  private void buildRails(TopologyService topoService) {
    int numRails = 0;
    railInfos = new HashMap();
    railIndex = new HashMap();
    Iterator railsIterator = topoService.allRails();

    while (railsIterator.hasNext()) {
      Rail rail = (Rail) railsIterator.next();
      LinkPointState linkPointState1 = (LinkPointState) linkPoints.get(rail.getLinkPoint1Id());
      linkPointState1.slotsByLinkId.put(rail.getId(), Direction.BACKWARD);
      linkPointState1.linkIdsByRoute.put(rail.getId(), rail);
      linkPointState1.distances.put(rail.getId(), rail);
      LinkPointState linkPointState2 = (LinkPointState) linkPoints.get(rail.getLinkPoint2Id());
      linkPointState2.slotsByLinkId.put(rail.getId(), Direction.FORWARD);
      linkPointState2.linkIdsByRoute.put(rail.getId(), rail);
      linkPointState2.pathsByTarget.put(rail.getId(), rail);
      Iterator mapsIterator = maps.entrySet().iterator();
      Map.Entry mapEntry = null;

      while (mapsIterator.hasNext()) {
        mapEntry = (Map.Entry) mapsIterator.next();
        com.sellenia.modelservice.Map map = (com.sellenia.modelservice.Map) mapEntry.getValue();
      }

      // Pixels per meter come from the map of link point 2, even when link point 1 lies on another
      // map.
      double pixelsPerMeter = ((com.sellenia.modelservice.Map) maps.get(linkPointState2.linkPoint.getMapId())).getPixelsPerMeter();
      RailSegment railSegment = new RailSegment(numRails, rail, pixelsPerMeter);
      railSegment.setContextResolver(contextTree);
      railInfos.put(rail.getId(), railSegment);
      long lpState1MapId = ((LinkPointState) linkPoints.get(rail.getLinkPoint1Id())).getLinkPoint().getMapId();
      long lpState2MapId = ((LinkPointState) linkPoints.get(rail.getLinkPoint2Id())).getLinkPoint().getMapId();
      // The map ids are compared so that a rail with both ends on one map is listed only once.
      LinkedList rails = (LinkedList) railsByMap.get(lpState1MapId);
      rails.add(railSegment);
      if (lpState1MapId != lpState2MapId) {
        rails = (LinkedList) railsByMap.get(lpState2MapId);
        rails.add(railSegment);
      }

      railIndex.put(numRails, rail.getId());
      ++numRails;
    }

    if (log.isDebugEnabled()) {
      log.debug("\tAccording to ModelService there are " + numRails + " rails");
    }

  }

  /**
   * The first pass creates a ZoneLinks and a ZoneModelImp per zone, numbered in iteration order,
   * and keeps a local id to zone map. The second pass attaches each zone link to its link point's
   * weights, keyed by zone id.
   */
  private void buildZones(TopologyService topoService) {
    HashMap zoneIdToZoneMap = new HashMap();
    zoneInfos = new HashMap();
    zoneNodes = new HashMap();
    zoneIndex = new HashMap();
    Iterator zones = topoService.allZones();

    int numZones;
    for (numZones = 0;  zones.hasNext(); ++numZones) {
      Zone zone = (Zone) zones.next();
      ZoneLinks zoneLinksNode = new ZoneLinks(zone);
      zoneNodes.put(zone.getId(), zoneLinksNode);
      double pixelsPerMeter = ((com.sellenia.modelservice.Map) maps.get(zone.getMapId())).getPixelsPerMeter();
      short mapIndex = ((MapDescriptor) mapInfos.get(zone.getMapId())).getIndex();
      ZoneModelImp zoneModel = new ZoneModelImp(numZones, zone.getId(), zone.getPolygon(), zone.getMapId(), mapIndex, pixelsPerMeter, (float) zone.getPartArea());
      zoneModel.setMapping(contextTree);
      zoneInfos.put(zone.getId(), zoneModel);
      zoneIndex.put(numZones, zone.getId());
      zoneIdToZoneMap.put(zone.getId(), zone);
    }

    zones = topoService.allZoneLinks();

    // Only valid zone links are counted
    int numZoneLinks = 0;
    while (zones.hasNext()) {
      ZoneLink zoneLink = (ZoneLink) zones.next();
      // A negative link point id is logged and skipped, so it is neither attached nor counted.
      if (zoneLink.getLinkPointId() < 0L) {
        if (log.isDebugEnabled()) {
          log.debug("Invalid zone Link: " + zoneLink.getLinkPointId() + " z=" + zoneLink.getZoneId());
        }
      } else {
        LinkPointState linkPointState = (LinkPointState) linkPoints.get(zoneLink.getLinkPointId());
        Zone zone = (Zone) zoneIdToZoneMap.get(zoneLink.getZoneId());
        linkPointState.weights.put(zoneLink.getZoneId(), zone);
        ++numZoneLinks;
      }
    }

    if (log.isDebugEnabled()) {
      log.debug("\tAccording to ModelService there are " + numZones + " zones");
      log.debug("\tAccording to ModelService there are " + numZoneLinks + " zone links");
    }

  }

  /**
   * Wraps each link point in a LinkPointState with a sequential id from 0 and keys it by link
   * point id.
   */
  private void buildLinkPoints(TopologyService topoService) {
    int id = 0;
    linkPoints = new HashMap();
    Iterator linkPointsIterator = topoService.allLinkPoints();

    LinkPoint linkPoint;
    LinkPointState linkPointState;
    for (id = 0; linkPointsIterator.hasNext(); ++id) {
      linkPoint = (LinkPoint) linkPointsIterator.next();
      linkPointState = new LinkPointState(linkPoint, id);
      linkPoints.put(linkPoint.getId(), linkPointState);
    }

    if (log.isDebugEnabled()) {
      log.debug("\tAccording to ModelService there are " + id + " linkpoints");
    }

  }

  /**
   * For each link point on a known map it sets rail ends and records rail neighbours and zone
   * links, then freezes each zone's link array. After that it fills zone rails and zone offsets. A
   * second loop over all link points adds them to their zones and stores snapshots. Rail ends and
   * zone boundaries are resolved only after every snapshot exists.
   */
  private void computeRailsAndZones() {
    long startTimeMillis = System.currentTimeMillis();
    Iterator linkPointStateIterator = linkPoints.values().iterator();
    // One scratch list shared by the helpers; fillRailNeighbors and fillZoneRails clear it before
    // use.
    LinkedList previousRailSegments = new LinkedList();

    LinkPointState linkPointState;
    TaggedMapPoint topologyPoint;
    while (linkPointStateIterator.hasNext()) {
      linkPointState = (LinkPointState) linkPointStateIterator.next();
      long linkPointId = linkPointState.linkPoint.getId();
      MapPoint linkPointMapPoint = linkPointState.linkPoint;
      MapDescriptor mapDescriptor = (MapDescriptor) mapInfos.get(linkPointMapPoint.getMapId());
      // A link point whose map has no descriptor is skipped here but still goes through the second
      // loop.
      if (mapDescriptor != null) {
        short mapIndex = mapDescriptor.getIndex();
        topologyPoint = new TaggedMapPoint(linkPointMapPoint.getMapId(), mapIndex, linkPointMapPoint.getX(), linkPointMapPoint.getY());
        linkPointState.topologyPoint = topologyPoint;
        Iterator railsIterator = linkPointState.linkIdsByRoute.values().iterator();

        Rail rail;
        RailSegment railSegment;
        while (railsIterator.hasNext()) {
          rail = (Rail) railsIterator.next();
          railSegment = (RailSegment) railInfos.get(rail.getId());
          setRailMapPoint(rail, railSegment, linkPointState, topologyPoint);
          fillRailNeighbors(linkPointState, rail, railSegment, previousRailSegments);
          addRailToZones(linkPointState, rail, railSegment, previousRailSegments);
        }

        // Freezes each zone's accumulated links into an array between the rail loop and the
        // zone-rail loop of this link point.
        finalizeZoneQps(linkPointState);
        railsIterator = linkPointState.linkIdsByRoute.values().iterator();

        while (railsIterator.hasNext()) {
          rail = (Rail) railsIterator.next();
          railSegment = (RailSegment) railInfos.get(rail.getId());
          Direction direction = (Direction) linkPointState.slotsByLinkId.get(Long.valueOf(rail.getId()));
          fillZoneRails(linkPointState, direction, railSegment, previousRailSegments);
        }

        // Runs once per link point, after its rails have their zone links.
        computeZoneOffsets(linkPointState);
      }
    }

    linkPointStateIterator = linkPoints.values().iterator();

    while (linkPointStateIterator.hasNext()) {
      linkPointState = (LinkPointState) linkPointStateIterator.next();
      addLinkPointToZones(linkPointState);
      // Each snapshot is stored under the link point id and later read by resolveRailEnds.
      linkPointStates.put(linkPointState.linkPoint.getId(), linkPointState.buildSnapshot());
    }

    // resolveRailEnds reads linkPointStates, so it must follow the loop that fills it.
    resolveRailEnds();
    updateZoneBoundaries();
    linkBuildMillis = System.currentTimeMillis() - startTimeMillis;
  }

  /**
   * Sets the segment's start when the link point is link point 1 and its end when it is link point
   * 2. It adds a RailLocation2 to the link point's path slots at position 0 for the start or at
   * the segment count for the end.
   */
  private void setRailMapPoint(Rail rail, RailSegment railSegment, LinkPointState owningNode, TaggedMapPoint startPoint) {
    long id = owningNode.getLinkPoint().getId();
    if (id == rail.getLinkPoint1Id()) {
      railSegment.setStartPoint(startPoint);
      owningNode.pathSlots.add(new RailLocation2(railSegment.getSize(), 0));
    } else if (id == rail.getLinkPoint2Id()) {
      railSegment.setEndPoint(startPoint);
      owningNode.pathSlots.add(new RailLocation2(railSegment.getSize(), railSegment.getCount()));
    } else if (log.isDebugEnabled()) {
      log.debug("Internal error @ TopologyBuilderImp.setRailMapPoint");
    }

    // Length in centimetres; rails spanning two maps get the fallback length
    if (!railSegment.isFixedLength() && railSegment.getCenter() != null && railSegment.getOrigin() != null) {
      // The length is computed only when getCenter and getOrigin are both non-null and the segment
      // is not fixed length.
      if (railSegment.getCenter().getMapId() == railSegment.getOrigin().getMapId()) {
        MapPoint points = railSegment.getCenter();
        MapPoint point = railSegment.getOrigin();
        MapDescriptor descriptor = (MapDescriptor) mapInfos.get(point.getMapId());
        double pixelsPerMeter = descriptor.getScale();
        if (pixelsPerMeter <= 0.0D && log.isDebugEnabled()) {
          log.debug("pixelsPerMeter == " + pixelsPerMeter + " : MapId = " + point.getMapId());
        }

        // Example: points 250 pixels apart on a map of 50 pixels per meter give 250 / 50 * 100 =
        // 500 cm; the int cast truncates toward zero.
        railSegment.setLengthCm((int) (points.distance(point) / pixelsPerMeter * 100.0D));
      } else {
        railSegment.setLengthCm(fallbackDistance);
      }
    }

  }

  /**
   * For every other rail at this link point it adds a Move holding that segment's size and a
   * direction looked up in slotsByLinkId. The array goes to the segment together with this rail's
   * own direction.
   */
  private void fillRailNeighbors(LinkPointState owningNode, Rail rail, RailSegment railSegment, LinkedList neighborList) {
    Direction direction = (Direction) owningNode.slotsByLinkId.get(rail.getId());
    neighborList.clear();
    Iterator railIterator = owningNode.linkIdsByRoute.values().iterator();
    RailSegment railSegment1 = null;
    Direction neighborDirection = null;

    while (railIterator.hasNext()) {
      Rail rail1 = (Rail) railIterator.next();
      if (!rail.equals(rail1)) {
        railSegment1 = (RailSegment) railInfos.get(rail1.getId());
        neighborDirection = (Direction) owningNode.slotsByLinkId.get(railSegment1.getTimestamp());
        neighborList.add(new Move(railSegment1.getSize(), neighborDirection));
      }
    }

    Move[] neighbors = new Move[neighborList.size()];
    railIterator = neighborList.iterator();

    // The loop body is empty because the update step copies each list element into the array in
    // list order.
    for (int index = 0; railIterator.hasNext(); neighbors[index++] = (Move) railIterator.next()) {
    }

    railSegment.setSlots(neighbors, direction);
  }

  /**
   * Scans the quantity points of every zone at this link point and keeps those whose move matches
   * this segment's size and the given direction. Each kept point becomes a ZoneLocation with the
   * zone size and the point's index and count.
   */
  private void fillZoneRails(LinkPointState owningNode, Direction neighborDirection, RailSegment railSegment, LinkedList neighborList) {
    neighborList.clear();
    Iterator zoneIterator = owningNode.weights.values().iterator();
    ZoneModelImp zoneModel = null;

    while (zoneIterator.hasNext()) {
      Zone zone = (Zone) zoneIterator.next();
      zoneModel = (ZoneModelImp) zoneInfos.get(zone.getId());
      IndexedPoint[] zonePoints = zoneModel.getQuantities();

      for (int index = 0; index < zonePoints.length; ++index) {
        Move railLoc = zonePoints[index].payload;
        int distance = railLoc.distance;
        Direction direction = railLoc.direction;
        // Example: a point holding distance 7 and FORWARD matches only a segment of size 7 passed
        // with FORWARD.
        if (distance == railSegment.getSize() && direction == neighborDirection) {
          neighborList.add(new ZoneLocation(zoneModel.getSize(), zonePoints[index].index, zonePoints[index].count));
        }
      }
    }

    ZoneLocation[] neighbors = new ZoneLocation[neighborList.size()];
    zoneIterator = neighborList.iterator();

    for (int index = 0; zoneIterator.hasNext(); neighbors[index++] = (ZoneLocation) zoneIterator.next()) {
    }

    railSegment.setLinks(neighbors, neighborDirection);
  }

  /**
   * For each ordered pair of distinct zones at this link point it adds a SlotPosition to the first
   * zone's ZoneLinks. The position holds the link point's offset from the first zone in
   * centimetres; its payload holds the second zone's size and offset. Afterwards each zone's
   * positions are copied into its extra items.
   */
  public void computeZoneOffsets(LinkPointState owningNode) {
    Iterator zones = owningNode.weights.values().iterator();
    ZoneModelImp zoneModel = null;

    ZoneModelImp zoneModel_i;
    for (Iterator zonesInner = owningNode.weights.values().iterator(); zones.hasNext(); ) {
      Zone zone = (Zone) zones.next();
      zoneModel = (ZoneModelImp) zoneInfos.get(zone.getId());
      ZoneLinks zoneLinks = (ZoneLinks) zoneNodes.get(zone.getId());

      while (zonesInner.hasNext()) {
        Zone zoneInner = (Zone) zonesInner.next();
        if (!zone.equals(zoneInner)) {
          zoneModel_i = (ZoneModelImp) zoneInfos.get(zoneInner.getId());
          ZoneLinks zoneLinks_i = (ZoneLinks) zoneNodes.get(zoneInner.getId());
          double xp = owningNode.linkPoint.getX();
          double yp = owningNode.linkPoint.getY();
          double pixelsPerMeter = ((com.sellenia.modelservice.Map) maps.get(owningNode.linkPoint.getMapId())).getPixelsPerMeter();
          // Offsets are link point minus zone point, in pixels converted to cm: at 2 pixels per
          // meter, 30 pixels gives 30 / 2 * 100 = 1500.
          int xoj = (int) ((xp - zoneModel.getTopology().getX()) / pixelsPerMeter * 100.0D);
          int yoj = (int) ((yp - zoneModel.getTopology().getY()) / pixelsPerMeter * 100.0D);
          int xoi = (int) ((xp - zoneModel_i.getTopology().getX()) / pixelsPerMeter * 100.0D);
          int yoi = (int) ((yp - zoneModel_i.getTopology().getY()) / pixelsPerMeter * 100.0D);
          ZoneLocation payload = new ZoneLocation(zoneModel_i.getSize(), xoi, yoi);
          SlotPosition slotPosition = new SlotPosition(xoj, yoj, payload);
          zoneLinks.addNode(slotPosition);
        }
      }

      // Restarting the inner iterator here lets the next outer zone be paired with every zone
      // again.
      zonesInner = owningNode.weights.values().iterator();
    }

    zones = owningNode.weights.values().iterator();

    while (zones.hasNext()) {
      Zone zoneOuter = (Zone) zones.next();
      zoneModel = (ZoneModelImp) zoneInfos.get(zoneOuter.getId());
      ZoneLinks zoneLinks_o = (ZoneLinks) zoneNodes.get(zoneOuter.getId());
      Iterator nodeIterator = zoneLinks_o.nodeIterator();
      SlotPosition[] arcs = new SlotPosition[zoneLinks_o.nodeCount()];

      // Empty body: the update step fills the array from the node iterator.
      for (int index = 0; nodeIterator.hasNext(); arcs[index++] = (SlotPosition) nodeIterator.next()) {
      }

      zoneModel.setExtraItems(arcs);
    }

  }

  /**
   * Gives every zone at this link point an IndexedPoint. It holds the link point's offset from the
   * zone in centimetres and a Move of the segment's size and the rail's direction at this link
   * point.
   */
  private void addRailToZones(LinkPointState owningState, Rail rail, RailSegment railSegment, LinkedList visited) {
    Direction direction = (Direction) owningState.slotsByLinkId.get(rail.getId());
    double jy = owningState.linkPoint.getY();
    double jx = owningState.linkPoint.getX();
    int currentSlot = 0;
    new LinkedList();
    new LinkedList();
    Iterator zoneIterator = owningState.weights.values().iterator();
    ZoneModelImp zoneModel = null;

    ZoneLinks zoneLinks;
    double pixelsPerMeter;
    int dx;
    Move move;
    int dy;
    for (zoneLinks = null; zoneIterator.hasNext(); ++currentSlot) {
      Zone zone = (Zone) zoneIterator.next();
      zoneModel = (ZoneModelImp) zoneInfos.get(zone.getId());
      zoneLinks = (ZoneLinks) zoneNodes.get(zone.getId());
      MapPoint item = zoneModel.getTopology();
      pixelsPerMeter = ((com.sellenia.modelservice.Map) maps.get(item.getMapId())).getPixelsPerMeter();
      // Same pixel to centimetre conversion as in computeZoneOffsets, measured from the zone's
      // topology point.
      dx = (int) ((jx - item.getX()) / pixelsPerMeter * 100.0D);
      dy = (int) ((jy - item.getY()) / pixelsPerMeter * 100.0D);
      move = new Move(railSegment.getSize(), direction);
      IndexedPoint linkPoint = new IndexedPoint(dx, dy, move);
      zoneLinks.addLink(linkPoint);
    }

  }

  /**
   * Copies each zone's accumulated links into an array and sets it as the zone's items. A zone
   * shared by several link points is rebuilt at each of them with the links added so far.
   */
  public void finalizeZoneQps(LinkPointState owningNode) {
    Iterator zones = owningNode.weights.values().iterator();

    while (zones.hasNext()) {
      Zone zone = (Zone) zones.next();
      ZoneModelImp zoneModel = (ZoneModelImp) zoneInfos.get(zone.getId());
      ZoneLinks zoneLinks = (ZoneLinks) zoneNodes.get(zone.getId());
      IndexedPoint[] linkArray = new IndexedPoint[zoneLinks.linkCount()];
      Iterator linkIterator = zoneLinks.linkIterator();

      int numLinks = 0;
      while (linkIterator.hasNext()) {
        linkArray[numLinks++] = (IndexedPoint) linkIterator.next();
      }

      zoneModel.setItems(linkArray);
    }

  }

  /**
   * Adds the link point to each zone's entries and records in its own pathLinks a ZoneLocation
   * with the zone size and the link point's offset from that zone in centimetres.
   */
  public void addLinkPointToZones(LinkPointState owningNode) {
    double x = owningNode.linkPoint.getX();
    double y = owningNode.linkPoint.getY();
    Iterator zones = owningNode.weights.values().iterator();

    while (zones.hasNext()) {
      Zone zone = (Zone) zones.next();
      ZoneModelImp zoneModel = (ZoneModelImp) zoneInfos.get(zone.getId());
      ((ZoneLinks) zoneNodes.get(zone.getId())).entries.add(owningNode);
      MapPoint item = zoneModel.getTopology();
      double scale = ((com.sellenia.modelservice.Map) maps.get(item.getMapId())).getPixelsPerMeter();
      int dx = (int) ((x - item.getX()) / scale * 100.0D);
      int dy = (int) ((y - item.getY()) / scale * 100.0D);
      owningNode.pathLinks.add(new ZoneLocation(zoneModel.getSize(), dx, dy));
    }

  }

  /**
   * Hands each segment the snapshots of its two link points; an id missing from linkPointStates
   * passes null.
   */
  public void resolveRailEnds() {
    Iterator railSegments = railInfos.values().iterator();

    while (railSegments.hasNext()) {
      RailSegment rail = (RailSegment) railSegments.next();
      rail.setNodes((CountSource) linkPointStates.get(Long.valueOf(rail.getRail().getLinkPoint1Id())), (CountSource) linkPointStates.get(Long.valueOf(rail.getRail().getLinkPoint2Id())));
    }

  }

  /**
   * Sets each zone's layers from the arcs its ZoneLinks gathered; it runs last so every link point
   * has added its arcs.
   */
  public void updateZoneBoundaries() {
    Iterator zoneLinksIterator = zoneNodes.values().iterator();

    while (zoneLinksIterator.hasNext()) {
      ZoneLinks zoneLinks = (ZoneLinks) zoneLinksIterator.next();
      ZoneModelImp zoneModel = (ZoneModelImp) zoneInfos.get(zoneLinks.zone.getId());
      zoneModel.setLayers(zoneLinks.toArcArray());
    }

  }
}
