/*
 * Reads a project XML document into the SiteSurveyDomain's repositories, the rail model and the
 * domain's replacement list. parse hands work to an Executor in a fixed order: a first batch fills
 * maps, zones, open spaces, rail points, segments, links, top-level measurements and cards; then
 * one task per survey; then survey groups; then a final batch for antennas, access points,
 * reference points, projections, floors, buildings, walls, replacements, requirements and infrared
 * transmitters. Later steps look up earlier results by id, through the domain repositories,
 * idToCardMap, accessPointMeasurementIdManager and a per-parse radio id manager. Child lists are
 * found by the list helpers, which expect a plural wrapper element such as zones around zone
 * elements.
 */
package com.sellenia.sitesurvey.project.reader.v1dot2;

import static com.sellenia.sitesurvey.project.reader.v1dot3.AttributeParsers.channelFrom;
import static com.sellenia.sitesurvey.project.reader.v1dot3.AttributeParsers.doubleFrom;
import static com.sellenia.sitesurvey.project.reader.v1dot3.AttributeParsers.idFrom;
import static com.sellenia.sitesurvey.project.reader.v1dot3.AttributeParsers.macFrom;
import static com.sellenia.sitesurvey.project.reader.v1dot3.AttributeParsers.nameFrom;
import static com.sellenia.sitesurvey.project.reader.v1dot3.AttributeParsers.pointFrom;
import static com.sellenia.sitesurvey.project.reader.v1dot3.AttributeParsers.timeFrom;
import static com.sellenia.survey.physics.Length.metres;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.concurrency.InvokingThreadExecutor;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementGroup;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultSimulatedAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.IAccessPointMeasurementGroup;
import com.sellenia.sitesurvey.model.accesspoint.OverridingChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementRepository;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.recording.BinaryFileRecording;
import com.sellenia.sitesurvey.model.survey.recording.BinarySpectrumData;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.model.survey.recording.MeasurementWriter;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.recording.SpectrumData;
import com.sellenia.sitesurvey.model.survey.route.DefaultRoutePoint;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;
import com.sellenia.sitesurvey.model.walls.UnknownWallType;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.project.reader.MapImageResourceLoader;
import com.sellenia.sitesurvey.project.reader.ProjectXmlParser;
import com.sellenia.sitesurvey.project.reader.v1dot3.AccessPointMeasurementParser;
import com.sellenia.sitesurvey.project.reader.v1dot3.AntennaTypeParser;
import com.sellenia.sitesurvey.project.reader.v1dot3.CardParser;
import com.sellenia.sitesurvey.project.reader.v1dot3.FloorTypesParser;
import com.sellenia.sitesurvey.project.reader.v1dot3.GpsParser;
import com.sellenia.sitesurvey.project.reader.v1dot3.InterfererObservationReader;
import com.sellenia.sitesurvey.project.reader.v1dot3.PositionParser;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.DefaultMap;
import com.sellenia.survey.model.map.MapType;
import com.sellenia.survey.model.map.NullReferencePoint;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.UnknownCard;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.Vendor;
import com.sellenia.wifi.WlanBand;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import nu.xom.Attribute;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Nodes;

import org.apache.log4j.Logger;

/**
 * TODO: This class is too big and also too complex. Take at least access point
 * and survey parsing out to a separate classes that act like singel purpose
 * builders.
 */
public class ProjectXmlParserVersion1Dot2 implements ProjectXmlParser {

  /**
   * Used only to warn when two access point elements carry the same id.
   */
  private final static Logger LOGGER = Logger
      .getLogger(ProjectXmlParserVersion1Dot2.class);
  /**
   * Passed to list so that a missing wrapper element yields an empty list instead of a
   * RuntimeException.
   */
  private static final boolean OPTIONAL = true;

  /**
   * Receives every parsed entity; protected so subclasses can add to it.
   */
  protected final SiteSurveyDomain siteSurveyDomain;
  /**
   * Card by XML id. parseCards fills it in the first batch, and cardFrom reads it while each
   * survey's recording is parsed, so cards must be in place before survey tasks run.
   */
  protected Map<Long, Card> idToCardMap;

  /**
   * Supplies each map's image, looked up by the map's id.
   */
  private final MapImageResourceLoader mapImageResourceLoader;
  
  // This is used when reading in model files which lacked requirements where
  // default values were missing all together.
  Percentage defaultRequirementNetworkLoad = Percentage.fromPercents(10);
  /**
   * Only handed on to RequirementsParser.
   */
  private final WlanAdapterLookUp visualizationAdapterLookUp;
  /**
   * One instance serves both top-level measurements and the measurements nested inside default
   * access points.
   */
  private final AccessPointMeasurementParser accessPointMeasurementParser;
  /**
   * Built on the domain's map repository, so positions that reference a map resolve only after
   * parseMaps has added that map.
   */
  private final PositionParser positionParser;
  /**
   * Shared with positionParser and also used directly for the GPS half of projection reference
   * points.
   */
  private final GpsParser gpsParser;
  /**
   * Top-level accessPointMeasurement elements by XML id. It is used in three ways:
   * MeasurementWriter receives it when converting a survey's binary data, legacy group references
   * resolve against it, and it is the fallback source when no survey measurements exist.
   */
  private IdManager<AccessPointMeasurement> accessPointMeasurementIdManager;
  /**
   * Provides the progress task that parseSurveys reports to.
   */
  private final TaskService taskService;

  /**
   * Builds the sub-parsers and the empty id maps. These maps live as long as the instance and
   * parse never clears them.
   */
  public ProjectXmlParserVersion1Dot2(SiteSurveyDomain siteSurveyDomain,
                                      MapImageResourceLoader mapImageResourceLoader,
                                      WlanAdapterLookUp visualizationAdapterLookUp,
                                      TaskService taskService) {
    this.siteSurveyDomain = siteSurveyDomain;
    this.mapImageResourceLoader = mapImageResourceLoader;
    this.visualizationAdapterLookUp = visualizationAdapterLookUp;
    this.taskService = taskService;
    accessPointMeasurementParser = new AccessPointMeasurementParser();
    gpsParser = new GpsParser();
    positionParser = new PositionParser(siteSurveyDomain.getMapRepository(), gpsParser);

    idToCardMap = new HashMap<Long, Card>();
    accessPointMeasurementIdManager = new IdManager<AccessPointMeasurement>();
  }

  /**
   * Passes an InvokingThreadExecutor to the three-argument parse.
   */
  @Override
  public void parse(final Document document, final BinaryStore binaryStore) {
    parse(document, binaryStore, new InvokingThreadExecutor());
  }

  /**
   * The steps below depend on one another through ids. Each batch must see the results of the ones
   * submitted before it, so the Executor must run tasks in the order they are given.
   */
  @Override
  public void parse(final Document document, 
                    final BinaryStore store,
                    Executor executor) {
    final Element rootElement = document.getRootElement();

    // Maps come first because zones and open spaces build their areas from a map. Rail points
    // precede segments and links, and open spaces precede links, because those look points and
    // spaces up by id. Measurements and cards precede surveys because recordings resolve both.
    executor.execute(new Runnable() {
      public void run() {
        // Order of calling parse functions is relevant.
        parseMaps(rootElement, store);
        // Each zone's area is created by the map named on its area element, so this depends on
        // parseMaps.
        parseZones(rootElement);
        parseOpenSpaces(rootElement);
        parseRailPoints(rootElement);
        parseRailSegments(rootElement);
        // Needs both rail points and open spaces to be in the rail model already.
        parseLinks(rootElement);
        // Fills accessPointMeasurementIdManager, which survey recordings and legacy group
        // references read later.
        parseAccessPointMeasurements(rootElement);
        parseCards(rootElement);
      }
    });

    // Submits one task per survey element after the first batch has been submitted.
    parseSurveys(rootElement, store, executor);
    // Sets training and testing flags on surveys by id, so it is submitted after every survey
    // task.
    executor.execute(new Runnable() {
      public void run() {
        parseSurveyGroups(rootElement);
      }
    });
    // Everything that depends on access points, antenna types, or maps and floors being present
    // runs in this batch.
    executor.execute(new Runnable() {
      public void run() {
        // Maps each accessPoint element's id to its radio. It is filled by parseAccessPoints and
        // read by parseMyAccessPoints, and exists only for this parse.
        IdManager<AccessPoint> radioIdManager = new IdManager<AccessPoint>();
        // Antenna types first, because simulated access points resolve their antennaId against the
        // repository.
        parseAntennaTypes(rootElement);
        parseAccessPoints(rootElement, radioIdManager);
        // When no accessPoint has type="default", composites are built from legacy measurement
        // groups or from individual measurements instead.
        if (!containsNewStyleAccessPointsInsteadOfGroups(rootElement))
            parseAccessPointsFromMeasurementGroups(rootElement);
        // Without a myAccessPoints element, the group is derived from the MACs listed in
        // positioningBSSIDSet.
        if (!containsNewStyleMyAccessPointsGroup(rootElement)) {
          Set<MACAddress> positioningBssidSet = readPositioningBssidSet(rootElement);
          addAccessPointsToMyAccessPointsGroupBasedOnPositioningMacSet(positioningBssidSet);
        }
        // If myAccessPoints is present, its members are added on top of whatever the steps above
        // put into the group.
        parseMyAccessPoints(rootElement, radioIdManager);
        // Alignment axes must exist before parseMapProjections looks them up by pointId.
        parseReferencePoints(rootElement);
        parseMapProjections(rootElement);
        // Floor types and the default floor type must be set before buildings create their floors.
        parseFloorTypes(rootElement);
        parseBuildings(rootElement);
        // Segments look up their end points and wall type by id, so types and points are parsed
        // first.
        parseWallTypes(rootElement);
        parseWallPoints(rootElement);
        parseWallSegments(rootElement);
        parseAccessPointReplacements(rootElement);
        parseRequirements(rootElement);
        parseInfraredTransmitters(rootElement);
      }
    });
  }

  private boolean containsNewStyleMyAccessPointsGroup(Element rootElement) {
    // The absolute path is evaluated from the document root, so the answer does not depend on
    // which element query is called on.
    Nodes nodes = rootElement.query("/project/myAccessPoints");
    // Any count above zero counts as new style, even an empty myAccessPoints element.
    return nodes.size() > 0;
  }

  
  private boolean containsNewStyleAccessPointsInsteadOfGroups(Element rootElement) {
    // A single accessPoint with type="default" is enough to skip the measurement-group path.
    Nodes nodes = rootElement.query("/project/accessPoints/accessPoint[@type='default']");
    return nodes.size() > 0;
  }

  /**
   * Goes through each composite that matches CompositeAccessPointWithMeasuredRadiosSpecification
   * and its radios. add is called once for every radio that has a measurement whose MAC is in the
   * set, so a composite with two matching radios is passed to add twice.
   */
  private void addAccessPointsToMyAccessPointsGroupBasedOnPositioningMacSet(Set<MACAddress> positioningBssidSet) {
    AccessPointsGroup myAccessPointsGroup 
              = siteSurveyDomain.getMyAccessPointsGroup();
    Iterator<CompositeAccessPoint> measured 
              = siteSurveyDomain.getCompositeAccessPointRepository()
                                .findAll(new CompositeAccessPointWithMeasuredRadiosSpecification());
    for (CompositeAccessPoint eachAp : Elements.of(measured)) {
      for (AccessPoint eachRadio : eachAp.getAccessPoints()) {
        if (hasMacInPositioningMacSet(eachRadio, positioningBssidSet)) 
          myAccessPointsGroup.add(eachAp);
      }
    }
  }

  /**
   * Returns true at the first measurement whose MAC is in the set. A radio with no measurements,
   * or an empty set, gives false.
   */
  private static boolean hasMacInPositioningMacSet(AccessPoint accessPoint,
      Set<MACAddress> positioningMacSet) {
    List<AccessPointMeasurement> measurements = accessPoint.listAccessPointMeasurements();
    for (AccessPointMeasurement measurement : measurements) {
      if (positioningMacSet.contains(measurement.getMac()))
        return true;
    }
    return false;
  }
  
  private void parseFloorTypes(Element rootElement) {
    // Only the first floorTypes element is used; with none, the repository and the default floor
    // type stay as they were.
    Nodes floorTypesElements = rootElement.query("/project/floorTypes");
    if (floorTypesElements.size() == 0)
      return;

    Element floorTypesElement = (Element)floorTypesElements.get(0);
    FloorTypesParser floorTypesParser = new FloorTypesParser(floorTypesElement);
    List<FloorType> floorTypes = floorTypesParser.parse();

    for (FloorType floorType : floorTypes)
      siteSurveyDomain.getFloorTypeRepository().add(floorType);

    // The default is held statically on Floor, so it also applies to floors created outside this
    // parse.
    Floor.setDefaultFloorType(floorTypesParser.getDefaultFloorType());
  }

  private void parseRequirements(Element rootElement) {
    RequirementRepository requirementRepository = siteSurveyDomain.getRequirementsRepository();

    Element requirementsElement = rootElement.getFirstChildElement("requirements");
    // A missing or empty requirements element leaves the repository untouched.
    if (requirementsElement == null || requirementsElement.getChildElements().size() == 0)
      return;

    // Reads the field's current value, so setDefaultRequirementNetworkLoad has effect only if
    // called before this step runs.
    RequirementsParser parser 
             = new RequirementsParser(requirementsElement,
                                      defaultRequirementNetworkLoad,
                                      visualizationAdapterLookUp);
    List<Requirement> parsedRequirements = parser.parseRequirements();
    
    for (Requirement requirement : parsedRequirements)
      requirementRepository.add(requirement);
  }

  private void parseInfraredTransmitters(Element rootElement) {
    // Optional: without an infraredTransmitters wrapper, nothing is added.
    nu.xom.Elements elements = list(rootElement, "infraredTransmitter", OPTIONAL);
    
    for (int i = 0; i < elements.size(); i++) {
      Element e = elements.get(i);
      
      InfraredTransmitter irTransmitter = new InfraredTransmitter();
      irTransmitter.setId(idFrom(e));
      // Left null when the element has no infraredIdentifier attribute.
      irTransmitter.setIdentifier(e.getAttributeValue("infraredIdentifier"));
      irTransmitter.setPosition(positionParser.positionFrom(e));
      
      siteSurveyDomain.getInfraredTransmitterRepository().add(irTransmitter);
    }
  }

  private void parseAccessPointReplacements(Element rootElement) {
    // Optional wrapper. The domain's own list is mutated in place.
    nu.xom.Elements replacementList = list(rootElement, "accessPointReplacement", OPTIONAL);
    List<AccessPointReplacementInfo> accessPointReplacementInfos = siteSurveyDomain
        .getAccessPointReplacementInfos();
    for (int i = 0; i < replacementList.size(); i++) {
      Element replacementElement = replacementList.get(i);
      AccessPointReplacementInfo info = parseReplacementInfo(replacementElement);
      // contains relies on AccessPointReplacementInfo equality, so an entry equal to one already
      // in the list, from the file or from earlier, is not added again.
      if (!accessPointReplacementInfos.contains(info))
        accessPointReplacementInfos.add(info);
    }
  }

  /**
   * Each member element holds the id of a radio parsed by parseAccessPoints. The radio is resolved
   * first, and then the composite that owns it is added to the group.
   */
  private void parseMyAccessPoints(final Element rootElement,
                                   final IdManager<AccessPoint> radioIdManager) {
    Element myAccessPointsElement = rootElement.getFirstChildElement("myAccessPoints");
    if (myAccessPointsElement == null)
      return;

    AccessPointsGroup group = siteSurveyDomain.getMyAccessPointsGroup();
    nu.xom.Elements memberElements = myAccessPointsElement.getChildElements("member");
    
    for (int i = 0; i < memberElements.size(); i++) {
      Element member = memberElements.get(i);
      
      CompositeAccessPoint ap 
                  = findApForRadio(radioIdManager.getObject(idFrom(member).toLong()));
      
      // This exception aborts the rest of the final batch, so replacements, requirements and
      // infrared transmitters are then not parsed.
      if (ap == null) {
        throw new IllegalStateException("Radio refers to unknown AccessPoint");
      }
      
      group.add(ap);
    }
  }

  /**
   * Linear scan of every composite, returning the first one whose radio list contains the given
   * radio, or null if none does.
   */
  private CompositeAccessPoint findApForRadio(final AccessPoint radio) {
    Iterator<CompositeAccessPoint> iterator = siteSurveyDomain.getCompositeAccessPointRepository().findAll();
    while (iterator.hasNext()) {
      CompositeAccessPoint next = iterator.next();
      if (next.getAccessPoints().contains(radio))
        return next;
    }
    
    return null;
  }

  /**
   * oldMac, newMac and matchingMask are required. The mask is hex, so "FFFFFF000000" becomes
   * 281474959933440. The vendor argument is passed only when a vendor attribute is present.
   */
  private AccessPointReplacementInfo parseReplacementInfo(Element replacementElement) {
    String oldMac = replacementElement.getAttributeValue("oldMac");
    String newMac = replacementElement.getAttributeValue("newMac");
    String mask = replacementElement.getAttributeValue("matchingMask");
    String vendorName = replacementElement.getAttributeValue("vendor");
    return vendorName == null ? new AccessPointReplacementInfo(
        MACAddress.parse(oldMac), MACAddress.parse(newMac), Long.parseLong(mask, 16)) : new AccessPointReplacementInfo(
        MACAddress.parse(oldMac), MACAddress.parse(newMac), Long.parseLong(mask, 16), Vendor
            .vendorForName(vendorName));
  }

  private void parseAccessPointsFromMeasurementGroups(final Element rootElement) {
    // The wrapper is optional, so a file without accessPointMeasurementGroups takes the first
    // branch.
    nu.xom.Elements groupList = list(rootElement, "accessPointMeasurementGroup", OPTIONAL);
    
    if (groupList.size() == 0) {
      // Reads measurements from surveys already in the repository, so this relies on the survey
      // tasks having run.
      Iterator<AccessPointMeasurement> allMeasurements 
                    = siteSurveyDomain.getSurveyRepository().findAllAccessPointMeasurements();
      if (!allMeasurements.hasNext()) {
        // Fall back to the measurements listed in the project XML.
        allMeasurements = accessPointMeasurementIdManager.getValues().iterator();
      }
      // Each measurement gets its own composite; five measurements give five single-measurement
      // composites.
      addAccessPointPerMeasurement(allMeasurements);
    } else {
      // Import old format.
      for (int i = 0; i < groupList.size(); i++) {
        // In the old format, each group becomes one composite holding all of that group's
        // measurements.
        Element groupElement = groupList.get(i);
        IAccessPointMeasurementGroup group = parseAccessPointMeasurementGroup(groupElement);
        CompositeAccessPoint accessPoint = CompositeAccessPoint.withMeasurements(group.getMeasurements());
        addAccessPointToDomain(accessPoint);
      }
    }
  }

  private void addAccessPointToDomain(CompositeAccessPoint accessPoint) {
    siteSurveyDomain.getCompositeAccessPointRepository().add(accessPoint);
  }
  
  private void addAccessPointPerMeasurement(Iterator<AccessPointMeasurement> measurementsIterator) {
    while(measurementsIterator.hasNext()) {
      AccessPointMeasurement measurement = measurementsIterator.next();
      CompositeAccessPoint accessPoint = CompositeAccessPoint.withMeasurements(measurement);
      addAccessPointToDomain(accessPoint);
    }
  }
  
  private IAccessPointMeasurementGroup parseAccessPointMeasurementGroup(
      Element groupElement) {
    // A group's children are either full accessPointMeasurement elements or references to
    // top-level ones, and parseMeasurement tells them apart.
    IAccessPointMeasurementGroup group = new AccessPointMeasurementGroup();
    nu.xom.Elements measurementElements = groupElement.getChildElements();
    for (int i = 0; i < measurementElements.size(); i++) {
      Element element = measurementElements.get(i);
      group.addMeasurement(parseMeasurement(element));
    }
    return group;
  }

  private AccessPointMeasurement parseMeasurement(Element element) {
    // The element's local name decides the path: accessPointMeasurement is read in place, and any
    // other name is treated as a reference by id.
    if (element.getLocalName().equals("accessPointMeasurement")) {
      // Parse copy of independent measurement
      return parseCopyOfMeasurement(element);
    } else {
      // Resolve reference
      ID id = idFrom(element);
      // Reference ids resolve against the top-level measurements registered by
      // parseAccessPointMeasurements in the first batch.
      return accessPointMeasurementIdManager.getObject(id.toLong());
    }
  }

  /**
   * Create an independent copy of access point measurement.
   */
  private AccessPointMeasurement parseCopyOfMeasurement(Element element) {
    // Only mac, network and channel are read; any other attributes on the element are not used.
    MACAddress mac = macFrom(element);
    String network = element.getAttributeValue("network");
    Channel channel = channelFrom(element);
    return AccessPointMeasurementBuilder.create(mac, Network.parse(network), channel);
  }

  // Legacy survey groups mark their surveys as training or testing data.
  private void parseSurveyGroups(Element rootElement) {
    // The surveyGroups wrapper is required here, so a file without it throws a RuntimeException.
    nu.xom.Elements groupElements = list(rootElement, "group", "surveyGroups");
    for (int i = 0; i < groupElements.size(); i++) {
      Element element = groupElements.get(i);
      Attribute sysIdAttribute = element.getAttribute("systemId");
      // Groups without systemId carry no training or testing meaning and are skipped.
      if (sysIdAttribute == null) {
        continue;
      }

      List<ID> idList = parseGroup(element);
      String value = sysIdAttribute.getValue();

      // Flags are only ever set, never cleared. entityUpdated is called only when a flag actually
      // changes, and a survey can end up marked as both training and testing.
      if ("TRAINING".equals(value)) {
        // Each id must match a survey already added by the survey tasks.
        for (ID id : idList) {
          Survey survey = surveyFromId(id);
          if (!survey.isTrainingData()) {
            survey.setTrainingData(true);
            siteSurveyDomain.getSurveyRepository().entityUpdated(survey);
          }
        }
      } else if ("TESTING".equals(value)) {
        for (ID id : idList) {
          Survey survey = surveyFromId(id);
          if (!survey.isTestingData()) {
            survey.setTestingData(true);
            siteSurveyDomain.getSurveyRepository().entityUpdated(survey);
          }
        }
      }
    }
  }

  private Survey surveyFromId(ID id) {
    // Plain id lookup in the survey repository.
    return siteSurveyDomain.getSurveyRepository().get(id);
  }

  private Set<MACAddress> readPositioningBssidSet(Element rootElement) {
    Set<MACAddress> macs = new HashSet<MACAddress>();
    // The positioningBSSIDSet wrapper is required; the set collapses duplicate MACs.
    nu.xom.Elements elements = list(rootElement, "bssid", "positioningBSSIDSet");
    for (int i = 0; i < elements.size(); i++) {
      Element element = elements.get(i);
      MACAddress macAddress = MACAddress.parse(element.getAttributeValue("value"));
      macs.add(macAddress);
    }
    return macs;
  }

  /**
   * Reads only entityRef children, keeping their ids in document order.
   */
  private List<ID> parseGroup(Element groupElement) {
    nu.xom.Elements childElements = groupElement.getChildElements("entityRef");
    List<ID> idList = new ArrayList<ID>(childElements.size());
    for (int i = 0; i < childElements.size(); i++) {
      Element element = childElements.get(i);
      idList.add(idFrom(element));
    }
    return idList;
  }

  private void parseAntennaTypes(Element rootElement) {
    Element antennasElement = rootElement.getFirstChildElement("antennaTypes");
    // Without antennaTypes nothing is added and the repository's default antenna is left
    // unchanged.
    if (antennasElement == null) {
      return;
    }

    AntennaTypeParser antennaTypeParser = new AntennaTypeParser(antennasElement);
    List<AntennaType> antennaTypes = antennaTypeParser.parse();
    addAntennaTypesToDomain(antennaTypes);
    AntennaType defaultAntennaType = antennaTypeParser.getDefaultAntennaType();
    // The repository's default is replaced only when the parser reports one.
    if (defaultAntennaType != null) {
      siteSurveyDomain.getAntennaTypeRepository().setDefaultAntennaType(defaultAntennaType);
    }
  }

  private void addAntennaTypesToDomain(List<AntennaType> antennaTypes) {
    for (AntennaType type : antennaTypes) {
      siteSurveyDomain.getAntennaTypeRepository().add(type);
    }
  }

  private void parseAccessPoints(Element rootElement, IdManager<AccessPoint> radioIdManager) {
    // The accessPoints wrapper is required. Elements whose type is neither simulated nor default
    // are ignored.
    nu.xom.Elements elements = list(rootElement, "accessPoint");
    for (int i = 0; i < elements.size(); i++) {
      Element element = elements.get(i);
      String type = element.getAttributeValue("type");
      // A fresh holder for each element collects the name, description, position and id, which go
      // onto the composite rather than the radio.
      LegacyAccessPointDataHolder legacyAccessPointDataHolder = new LegacyAccessPointDataHolder();
      
      if ("simulated".equals(type)) {
        SimulatedAccessPoint ap = parseSimulatedAccessPoint(element, legacyAccessPointDataHolder);
        addToAccessPointRepository(ap, legacyAccessPointDataHolder, radioIdManager);
      } else if ("default".equals(type)) {
        DefaultAccessPoint defaultAccessPoint = parseDefaultAccessPoint(element, legacyAccessPointDataHolder);
        // parseDefaultAccessPoint as shown always returns an object, so this test does not change
        // the outcome.
        if (defaultAccessPoint != null)
          addToAccessPointRepository(defaultAccessPoint, legacyAccessPointDataHolder, radioIdManager);
      }
    }
  }

  /**
   * Wraps the radio in its own composite, copies the holder's data onto that composite, registers
   * the radio under the element's id and adds the composite to the domain.
   */
  private void addToAccessPointRepository(AccessPoint ap,
                              final LegacyAccessPointDataHolder legacyAccessPointDataHolder, 
                              final IdManager<AccessPoint> radioIdManager) {
    CompositeAccessPoint owningAccessPoint = CompositeAccessPoint.withRadio(ap);
    owningAccessPoint.setName(legacyAccessPointDataHolder.getName());
    owningAccessPoint.setDescription(legacyAccessPointDataHolder.getDescription());
    owningAccessPoint.setPosition(legacyAccessPointDataHolder.getPosition());
    // If the id manager rejects the id with IllegalArgumentException, a warning is logged and the
    // composite is still added to the domain.
    try {
      radioIdManager.put(legacyAccessPointDataHolder.getId().toLong(), ap);
    } catch (IllegalArgumentException e) {
      LOGGER.warn("Radio id duplicate in model file: " + legacyAccessPointDataHolder.getId() );
    }
    addAccessPointToDomain(owningAccessPoint);
  }

  /**
   * Apart from the common attributes, every simulated attribute below is optional; missing ones
   * leave the DefaultSimulatedAccessPoint's own values in place.
   */
  private SimulatedAccessPoint parseSimulatedAccessPoint(Element element, 
                                                         LegacyAccessPointDataHolder legacyAccessPointDataHolder) {
    SimulatedAccessPoint accessPoint = new DefaultSimulatedAccessPoint();
    parseCommonAccessPointAttributes(element, accessPoint, legacyAccessPointDataHolder);
    // transmitPower is read in milliwatts, and an absent attribute gives UnknownPower.
    accessPoint.setTransmitPower(milliWattPowerValue(element));
    // A missing channel becomes UnknownChannel instead of an error.
    accessPoint.setChannel(channelFrom(element, UnknownChannel.INSTANCE));
    String antennaIdAttributeValue = element.getAttributeValue("antennaId");
    
    // With no antennaId at all, setAntenna is not called.
    if (antennaIdAttributeValue != null) {
      ID id = new ID(Long.parseLong(antennaIdAttributeValue));
      AntennaType antennaType = antennaTypeFromId(id);
      if (antennaType == null) {
        // Unknown antenna id falls back to the default antenna type
        accessPoint.setAntenna(siteSurveyDomain.getAntennaTypeRepository().getDefaultAntennaType());
      } else {
        accessPoint.setAntenna(antennaType);
      }
    }
    
    String antennaDirectionAttributeValue = element.getAttributeValue("antennaDirection");
    if (antennaDirectionAttributeValue != null) {
      // The direction is read as a plain double.
      accessPoint.setAntennaDirection(Double.parseDouble(antennaDirectionAttributeValue));
    }

    String bandValue = element.getAttributeValue("band");
    if (bandValue != null) {
      // WlanBand.fromString interprets the raw attribute text.
      accessPoint.setWlanBand(WlanBand.fromString(bandValue));
    }

    String tiltValue = element.getAttributeValue("antennaTilt");
    if (tiltValue != null) {
      accessPoint.setAntennaTilt(Double.valueOf(tiltValue));
    }
    
    String antennaHeightValue = element.getAttributeValue("antennaHeight");
    if (antennaHeightValue != null) {
      // antennaHeight is read as metres.
      accessPoint.setAntennaHeight(Length.metres(Double.valueOf(antennaHeightValue)));
    }
    return accessPoint;
  }

  private AntennaType antennaTypeFromId(ID id) {
    return siteSurveyDomain.getAntennaTypeRepository().get(id);
  }

  /**
   * The id, name, URL-decoded description and position go into the holder; the radio object passed
   * in is not written to here.
   */
  private void parseCommonAccessPointAttributes(Element element, 
                                                AccessPoint accessPoint,
                                                LegacyAccessPointDataHolder legacyAccessPointDataHolder) {
    ID id = idFrom(element);
    legacyAccessPointDataHolder.setId(id);
    legacyAccessPointDataHolder.setName(nameFrom(element));
    legacyAccessPointDataHolder.setDescription(descriptionFrom(element));
    legacyAccessPointDataHolder.setPosition(positionParser.positionFrom(element));
  }

  /**
   * Reads the common attributes, then the optional overriding channel, then each nested
   * accessPointMeasurement. Nested measurements are attached to the radio only and are not
   * registered in accessPointMeasurementIdManager.
   */
  private DefaultAccessPoint parseDefaultAccessPoint(Element element, 
                                                     LegacyAccessPointDataHolder legacyAccessPointDataHolder) {
    DefaultAccessPoint accessPoint = new DefaultAccessPoint();
    parseCommonAccessPointAttributes(element, accessPoint, legacyAccessPointDataHolder);
    parseConfiguredChannel(element, accessPoint);
    
    nu.xom.Elements measurementElements = element.getChildElements("accessPointMeasurement");
    for (int i = 0; i < measurementElements.size(); i++) {
      Element measurementElement = measurementElements.get(i);
      accessPoint.addMeasurement(parseAccessPointMeasurement(measurementElement));
    }
    return accessPoint;
  }

  private void parseConfiguredChannel(Element element, DefaultAccessPoint accessPoint) {
    // Without overridingChannel the radio keeps its default channel configuration.
    String channel = element.getAttributeValue("overridingChannel");
    if (channel == null) return;
    accessPoint.setChannelConfiguration(new OverridingChannelConfiguration(Channel.parse(channel)));
  }

  /**
   * Descriptions are stored URL-encoded. A missing attribute gives "", and "Floor%202+east"
   * decodes to "Floor 2 east" because both %20 and + become spaces.
   */
  private String descriptionFrom(Element element) {
    String attributeValue = element.getAttributeValue("description");
    if (attributeValue == null) {
      return "";
    }
    try {
      return URLDecoder.decode(attributeValue, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this branch is not expected to
      // run.
      throw new RuntimeException("Could not decode description", e);
    }
  }

  private void parseCards(Element rootElement) {
    CardParser cardParser = new CardParser();
    // The cards wrapper is required. A later card with the same id replaces the earlier one in the
    // map.
    nu.xom.Elements cardElements = list(rootElement, "card");
    for (int i = 0; i < cardElements.size(); i++) {
      Element cardElement = cardElements.get(i);
      ID id = idFrom(cardElement);
      idToCardMap.put(id.toLong(), parseCard(cardElement, cardParser));
    }
  }

  private Card parseCard(Element cardElement, CardParser cardParser) {
    return cardParser.parseCard(cardElement);
  }

  /**
   * Parses surveys with progress reporting. complete runs in the finally block once every survey
   * has been handed to the executor; only with an executor that runs tasks immediately have all
   * surveys been parsed by then.
   */
  protected void parseSurveys(final Element rootElement, final BinaryStore store, Executor executor) {
    final Task task = taskService.start("PARSE_SURVEYS", 
                                        Messages.getString("ProjectXmlParserVersion1Dot2.surveyParsingTitle"));
    try {
      final nu.xom.Elements surveyElements = list(rootElement, "survey");
      final int surveyElementCount = surveyElements.size();
      // Sets the total before any survey task reports, with progress starting at zero.
      task.update(0, surveyElementCount, 0);
      
      for (int i = 0; i < surveyElementCount; i++) {
        final Element surveyElement = surveyElements.get(i);
        // A final copy of the loop index so the anonymous task captures the value for this
        // iteration.
        final int currentSurveyIndex = i;
        
        executor.execute(new Runnable() {
          @Override
          public void run() {
            Survey survey = parseSurvey(surveyElement, store);
            siteSurveyDomain.getSurveyRepository().add(survey);
            // The message uses a one-based count; the third of ten surveys formats 3 and 10.
            String message = createSurveyTaskStatusMessage(currentSurveyIndex + 1, surveyElementCount);
            // Progress runs on a range of 0 to count-1 with the zero-based index, so the tenth of
            // ten surveys reaches 9 of 9.
            task.update(0, surveyElementCount-1, currentSurveyIndex, message);
          }
        });
      }
    } finally {
      task.complete();
    }
  }

  /**
   * The recording element is read first because the Survey is built around it, and the optional
   * interpretation inside it then adjusts the route.
   */
  private Survey parseSurvey(Element surveyElement, BinaryStore store) {
    ID surveyId = idFrom(surveyElement);
    Element recordingElement = surveyElement.getFirstChildElement("recording");
    Survey survey = new Survey(nameFrom(surveyElement), parseRecording(recordingElement, surveyId, store));
    survey.setDescription(descriptionFrom(surveyElement));
    Element interpretationElement = recordingElement.getFirstChildElement("interpretation");
    if (interpretationElement != null) {
      parseRecordingInterpretation(survey, interpretationElement);
    }
    // Both flags start false, so only parseSurveyGroups can set them.
    survey.setTrainingData(false);
    survey.setTestingData(false);

    // The id comes from the XML so that survey groups can find the survey later.
    survey.setId(surveyId);
    return survey;
  }

  private void parseRecordingInterpretation(Survey survey, Element interpretationElement)
  {
    // Route edits are applied directly to the route held by the survey's recording.
    Route route = survey.getRecording().getRoute();
    
    nu.xom.Elements elements = interpretationElement.getChildElements("routePointInterpretation");
    for (int i = 0; i < elements.size(); i++) {
      Element element = elements.get(i);
      // routePointIndex is a position in the route's point list, so route points must already be
      // parsed in document order.
      int index = Integer.parseInt(element.getAttributeValue("routePointIndex"));
      Position position = positionParser.positionFrom(element);
      route.relocateRoutePoint(index, position);
    }
    
    elements = interpretationElement.getChildElements("disabledTimeInterval");
    for (int i = 0; i < elements.size(); i++) {
      Element element = elements.get(i);
      TimeInterval interval = timeIntervalFrom(element);
      // An interval reaching the recording's start or end includes that exact
      // endpoint.
      TimePoint routeEnd = survey.getRecording().getRoute().getTimeInterval().end();
      TimePoint routeStart = survey.getRecording().getRoute().getTimeInterval().start();
      boolean spansToEnd = interval.end().equals(routeEnd);
      boolean spansToStart = interval.start().equals(routeStart);
      // The file stores closed intervals, and this keeps an end included only where it meets the
      // route. For a route from 0 s to 60 s, a disabled interval of 30 s to 60 s becomes open at
      // 30 s and closed at 60 s.
      interval = new TimeInterval(interval.start(), spansToStart, interval.end(), spansToEnd);
      route.disableInterval(interval);
    }
  }

  /**
   * Builds a binary-backed recording. Measurements are converted from the store using the survey
   * id, the measurement id manager and the recording's start time. The card is resolved by id, and
   * the route, interferers and scanning intervals are then added.
   */
  private Recording parseRecording(Element recordingElement, 
                                   ID surveyId, 
                                   BinaryStore store) {
    TimeInterval timeInterval = timeIntervalFrom(recordingElement);
    List<AccessPointMeasurement> accessPointMeasurements 
                 = MeasurementWriter.convertBinaryData(surveyId, 
                                                       store, 
                                                       accessPointMeasurementIdManager, 
                                                       timeInterval.start());
    Card card = cardFrom(recordingElement);
    Route route = parseRoute(recordingElement.getFirstChildElement("route"));
    
    try {
      List<InterfererObservation> interfererObservations = loadInterfererObservations(surveyId, store);
      SpectrumData spectrumData = new BinarySpectrumData(interfererObservations.iterator(), store, surveyId);
      // The wrapper is named "scannings" and is required, so a recording without it throws a
      // RuntimeException.
      List<TimeInterval> scanningIntervals = parseTimeIntervals(list(recordingElement, "scanning"));
      return BinaryFileRecording.createBinaryFileRecording(timeInterval, route,
          accessPointMeasurements, scanningIntervals, card, spectrumData,
          store, surveyId, NullScanningConfiguration.INSTANCE);
    } catch (IOException e) {
      // An IOException from reading interferers is rethrown unchecked and fails the survey's task.
      throw new RuntimeException(e);
    }
  }

  /**
   * A survey with no interferer record in the store gets an empty list. The stream is closed
   * whether or not reading succeeds.
   */
  private List<InterfererObservation> loadInterfererObservations(ID surveyId, BinaryStore store)
      throws IOException {
    List<InterfererObservation> interfererObservations;
    try {
      InputStream interferersIn = store.openSurveyRecordingInterferersInputStream(surveyId);
      try {
        InterfererObservationReader reader = new InterfererObservationReader(interferersIn);
        interfererObservations = reader.read();
      } finally {
        interferersIn.close();
      }
    } catch (RecordNotFoundException ex) {
      interfererObservations = Collections.emptyList();
    }
    return interfererObservations;
  }

  private Card cardFrom(Element recordingElement) {
    // Without cardId the result is UnknownCard. With a cardId missing from idToCardMap,
    // HashMap.get returns null.
    if (recordingElement.getAttribute("cardId") != null) {
      return idToCardMap.get(longFrom(recordingElement, "cardId"));
    } else {
      return UnknownCard.INSTANCE;
    }
  }

  /**
   * One closed interval per element, in document order.
   */
  private List<TimeInterval> parseTimeIntervals(nu.xom.Elements scanningElements) {
    List<TimeInterval> timeIntervalList = new ArrayList<TimeInterval>(scanningElements.size());
    for (int i = 0; i < scanningElements.size(); i++) {
      Element scanningElement = scanningElements.get(i);
      timeIntervalList.add(timeIntervalFrom(scanningElement));
    }
    return timeIntervalList;
  }

  /**
   * Route points keep document order, which routePointIndex in interpretations relies on.
   */
  private Route parseRoute(Element routeElement) {
    nu.xom.Elements routePointElements = routeElement.getChildElements("routePoint");
    List<RoutePoint> routePoints = new ArrayList<RoutePoint>(routePointElements.size());
    for (int i = 0; i < routePointElements.size(); i++) {
      Element routePointElement = routePointElements.get(i);
      routePoints.add(parseRoutePoint(routePointElement));
    }
    return new Route(routePoints);
  }

  private RoutePoint parseRoutePoint(Element routePointElement) {
    // Each route point pairs a position with the time read from the same element.
    return new DefaultRoutePoint(positionParser.positionFrom(routePointElement), 
                                 timeFrom(routePointElement));
  }

  private void parseAccessPointMeasurements(Element rootElement) {
    // The accessPointMeasurements wrapper is required. Each measurement is registered under its
    // XML id for the later lookups.
    nu.xom.Elements elements = list(rootElement, "accessPointMeasurement");
    for (int i = 0; i < elements.size(); i++) {
      Element element = elements.get(i);
      ID id = idFrom(element);
      accessPointMeasurementIdManager.put(id.toLong(), parseAccessPointMeasurement(element));
    }
  }

  private AccessPointMeasurement parseAccessPointMeasurement(Element element) {
    return accessPointMeasurementParser.parse(element);
  }

  /**
   * Each optional referencePoint becomes an AlignmentAxis, named from the element and carrying its
   * id.
   */
  private void parseReferencePoints(Element rootElement) {
    nu.xom.Elements elements = list(rootElement, "referencePoint", OPTIONAL);
    for (int i = 0; i < elements.size(); i++) {
      Element e = elements.get(i);
      ID id = idFrom(e);
      String name = nameFrom(e);
      AlignmentAxis alignmentAxis = new AlignmentAxis(name);
      alignmentAxis.setId(id);
      siteSurveyDomain.getAlignmentAxisRepository().add(alignmentAxis);
    }
  }

  private void parseMapProjections(Element rootElement) {
    nu.xom.Elements elements = list(rootElement, "mapProjection", OPTIONAL);
    for (int i = 0; i < elements.size(); i++) {
      Element e = elements.get(i);
      // The axis is found by pointId, so a projection naming an axis that parseReferencePoints did
      // not create has nothing to position.
      ID pointId = idFrom(e, "pointId");
      Position position = positionParser.positionFrom(e);
      AlignmentAxis alignmentAxis = siteSurveyDomain.getAlignmentAxisRepository().get(pointId);
      alignmentAxis.setPosition(position);
    }
  }

  private void parseBuildings(Element rootElement) {
    // The buildings wrapper is optional.
    nu.xom.Elements buildingElements = list(rootElement, "building", OPTIONAL);
    for (int i = 0; i < buildingElements.size(); i++) {
      Element buildingElement = buildingElements.get(i);
      ID id = idFrom(buildingElement);
      String name = nameFrom(buildingElement);
      // The name "singleton", in any case, is replaced by the localized singleton building name.
      if (name.equalsIgnoreCase("singleton")) {
        name = Messages.getString("ProjectXmlParserVersion1Dot2.singletonBuildingName");
      }
      Building building = new Building(name);
      building.setId(id);
      siteSurveyDomain.getBuildingRepository().add(building);
      addFloorsToBuildingFromElements(buildingElement, building);
    }
  }

  /**
   * For each floor: create and register it, apply the optional height in metres, resolve its floor
   * type, then attach its map.
   */
  private void addFloorsToBuildingFromElements(Element buildingElement, Building building) {
    nu.xom.Elements floorElements = buildingElement.getChildElements("floor");
    for (int i = 0; i < floorElements.size(); i++) {
      Element floorElement = floorElements.get(i);
      // A missing or empty height attribute leaves the floor's height unset.
      Double floorHeightInMeters = optionalDoubleFrom(floorElement, "height");
      Floor floor = createFloorForBuilding(building);
      if (floorHeightInMeters != null)
        floor.setHeight(Length.metres(floorHeightInMeters));
      setFloorTypeForFloor(floorElement, floor);
      addMapToFloorFromElements(floor, floorElement);

    }
  }

  /**
   * Registers the floor in the floor repository and in the building, in that order.
   */
  private Floor createFloorForBuilding(Building building) {
    Floor floor = new Floor(building);
    siteSurveyDomain.getFloorRepository().add(floor);
    building.addFloor(floor);
    return floor;
  }

  /**
   * A missing floorTypeId, or one not in the repository, falls back to Floor's static default.
   */
  private void setFloorTypeForFloor(Element floorElement, Floor floor) {
    String floorTypeIdStr = floorElement.getAttributeValue("floorTypeId");
    if (floorTypeIdStr == null) {
      floor.setFloorType(Floor.getDefaultFloorType());
      return;
    }

    long floorTypeId = Long.parseLong(floorTypeIdStr);
    FloorType floorType = siteSurveyDomain.getFloorTypeRepository().get(new ID(floorTypeId));

    if (floorType == null)
      floorType = Floor.getDefaultFloorType();
    floor.setFloorType(floorType);
  }

  private void addMapToFloorFromElements(Floor floor, Element floorElement) {
    nu.xom.Elements mapRefElements = floorElement.getChildElements("mapReference");
    
    if (mapRefElements.size() > 0) {
      // There should only be one map reference
      Element mapRefElement = mapRefElements.get(0);
      // Only the first mapReference is used; later ones are ignored.
      floor.setMap(positionParser.mapFrom(mapRefElement));
    }
  }

  private void parseLinks(Element rootElement) {
    // Link elements sit in a required railPointOpenSpaceLinks wrapper.
    nu.xom.Elements linkElements = list(rootElement, "link", "railPointOpenSpaceLinks");
    for (int i = 0; i < linkElements.size(); i++) {
      Element linkElement = linkElements.get(i);
      siteSurveyDomain.getRailModel().link(railPointById(linkElement, "railPointId"), 
                                openSpaceById(linkElement, "openSpaceId"));
    }
  }

  /**
   * Resolves an open space from the id held in the named attribute.
   */
  private OpenSpace openSpaceById(Element element, String attributeName) {
    ID id = idFrom(element, attributeName);
    return openSpaceFrom(id);
  }

  /**
   * Segment endpoints p1 and p2 are resolved by id, so rail points must already be in the rail
   * model.
   */
  private void parseRailSegments(Element rootElement) {
    nu.xom.Elements railSegmentElements = list(rootElement, "railSegment");
    for (int i = 0; i < railSegmentElements.size(); i++) {
      Element railSegmentElement = railSegmentElements.get(i);
      siteSurveyDomain.getRailModel().addRailSegment(parseRailSegment(railSegmentElement));
    }
  }

  private RailSegment parseRailSegment(Element railSegmentElement) {
    return new RailSegment(railPointById(railSegmentElement, "p1"), railPointById(railSegmentElement,
        "p2"));
  }

  /**
   * Reads the id from the named attribute and resolves it in the rail model.
   */
  private RailPoint railPointById(Element railSegmentElement, String attributeName) {
    return railPointById(idFrom(railSegmentElement, attributeName));
  }

  private RailPoint railPointById(ID id) {
    return siteSurveyDomain.getRailModel().getRailPoint(id);
  }

  /**
   * The railPoints wrapper is required.
   */
  private void parseRailPoints(Element rootElement) {
    nu.xom.Elements railPointElements = list(rootElement, "railPoint");
    
    for (int i = 0; i < railPointElements.size(); i++) {
      Element railPointElement = railPointElements.get(i);
      siteSurveyDomain.getRailModel().addRailPoint(parseRailPoint(railPointElement));
    }
  }

  private RailPoint parseRailPoint(Element railPointElement) {
    // The position is parsed first because the rail point is constructed with it; the id is set
    // afterwards.
    RailPoint railPoint = new RailPoint(positionParser.positionFrom(railPointElement));
    railPoint.setId(idFrom(railPointElement));
    return railPoint;
  }

  /**
   * The openSpaces wrapper is required. Each open space takes its area from its nested area
   * element.
   */
  private void parseOpenSpaces(Element rootElement) {
    nu.xom.Elements openSpaceElements = list(rootElement, "openSpace");
    for (int i = 0; i < openSpaceElements.size(); i++) {
      Element openSpaceElement = openSpaceElements.get(i);
      siteSurveyDomain.getRailModel().addOpenSpace(parseOpenSpace(openSpaceElement));
    }
  }

  private OpenSpace parseOpenSpace(Element openSpaceElement) {
    OpenSpace openSpace = new OpenSpace(parseChildArea(openSpaceElement));
    openSpace.setId(idFrom(openSpaceElement));
    return openSpace;
  }

  /**
   * Parses area child i.e. the nested 'area' tag.
   */
  private Area parseChildArea(Element parent) {
    return parseArea(parent.getFirstChildElement("area"));
  }

  private void parseZones(Element rootElement) {
    // The zones wrapper is required.
    nu.xom.Elements zoneElements = list(rootElement, "zone");
    
    for (int i = 0; i < zoneElements.size(); i++) {
      Element zoneElement = zoneElements.get(i);
      siteSurveyDomain.getZoneRepository().add(parseZone(zoneElement));
    }
  }

  private Zone parseZone(Element zoneElement) {
    // The name and the nested area are required when the zone is constructed; the id is set
    // afterwards.
    Zone zone = new Zone(nameFrom(zoneElement), parseChildArea(zoneElement));
    zone.setId(idFrom(zoneElement));
    return zone;
  }

  /**
   * Parses area directly defined in passed element
   */
  private Area parseArea(Element element) {
    // The area is created by the map named on this element, and its point children are added in
    // document order.
    nu.xom.Elements pointElements = element.getChildElements("point");
    Area area = positionParser.mapFrom(element).createArea();
    for (int i = 0; i < pointElements.size(); i++) {
      area.addPoint(pointFrom(pointElements.get(i)));
    }
    return area;
  }

  private OpenSpace openSpaceFrom(ID id) {
    return siteSurveyDomain.getRailModel().getOpenSpace(id);
  }

  /**
   * Protected so subclasses can reuse it. The maps wrapper is required, and every map gets its
   * optional scale, type and projection, plus its image.
   */
  protected void parseMaps(Element rootElement, BinaryStore store) {
    nu.xom.Elements mapElements = list(rootElement, "map");
    for (int i = 0; i < mapElements.size(); i++) {
      Element mapElement = mapElements.get(i);
      siteSurveyDomain.getMapRepository().add(
          parseMap(mapElement, mapImageResourceLoader, store));
    }
  }

  private com.sellenia.survey.model.map.Map parseMap(Element mapElement,
      MapImageResourceLoader mapImageResourceLoader, BinaryStore store) {
    String name = nameFrom(mapElement);
    // Maps without pixelsPerMeter keep NullScale.
    Scale scale = NullScale.INSTANCE;
    if (mapElement.getAttribute("pixelsPerMeter") != null) {
      double pixelsPerMeter = doubleFrom(mapElement, "pixelsPerMeter");
      scale = Scale.pixelsPerMeter(pixelsPerMeter);
    }
    ID id = idFrom(mapElement);
    com.sellenia.survey.model.map.Map map = new DefaultMap(name, scale);
    map.setId(id);

    String typeString = mapElement.getAttributeValue("type");
    // Without a type attribute the map keeps the type DefaultMap gives it.
    if (typeString != null)
      map.setType(MapType.parse(typeString));
    
    nu.xom.Elements projectionElements = mapElement.getChildElements("projection");
    // Only exactly one projection element is used; zero or several leave the map without a
    // projection.
    if (projectionElements.size() == 1) {
      map.setProjection(parseProjection(projectionElements.get(0)));
    } // else no projection

    // The image is loaded by map id through the loader given to the constructor.
    map.setImageResource(mapImageResourceLoader.loadMapImageResource(id));
    return map;
  }

  private Projection parseProjection(Element projectionElement) {
    ArrayList<ReferencePoint> referencePoints = new ArrayList<ReferencePoint>();
    // Elements beyond the third are ignored. With two elements, for example, the list holds two
    // parsed points followed by one NullReferencePoint.
    nu.xom.Elements refPointElements = projectionElement.getChildElements("referencePoint");
    // A projection always has three reference points; missing ones are null points.
    for (int i = 0; i < 3; i++) {
      if (i >= refPointElements.size()) {
        referencePoints.add(NullReferencePoint.INSTANCE);
      } else {
        referencePoints.add(parseReferencePoint(refPointElements.get(i)));
      }
    }
    return new Projection(referencePoints);
  }

  private ReferencePoint parseReferencePoint(Element element) {
    // Pairs the point read from the element's attributes with the GPS point parsed from the same
    // element.
    return new ReferencePoint(pointFrom(element), gpsParser.parseGpsPoint(element));
  }

  private void parseWallTypes(Element rootElement) {
    // Optional: without a wallTypes wrapper, no types are added.
    nu.xom.Elements elements = list(rootElement, "wallType", OPTIONAL);
    List<WallType> wallTypes = new ArrayList<WallType>();
    for (int i = 0; i < elements.size(); i++) {
      Element wallTypeElement = elements.get(i);
      wallTypes.add(parseWallType(wallTypeElement));
    }
    addWallTypesToDomain(wallTypes);
  }

  private void addWallTypesToDomain(List<WallType> wallTypes) {
    for (WallType wallType : wallTypes) {
      siteSurveyDomain.getWallTypeRepository().add(wallType);
    }
  }

  private WallType parseWallType(Element element) {
    // The color is decoded from a string such as "#FF0000" or "0xFF0000", both giving red.
    // Attenuation is in dB per metre and width is in metres; all are required.
    WallType wallType = new WallType(nameFrom(element), colorFrom(element), attenuationFrom(element),
        metres(doubleFrom(element, "width")));
    // The id lets wall segments refer to this type.
    wallType.setId(idFrom(element));
    return wallType;
  }

  private WallType wallTypeFromId(ID id) {
    // Returns the repository's result for the id.
    return siteSurveyDomain.getWallTypeRepository().get(id);
  }

  private void parseWallPoints(Element rootElement) {
    // Optional: without a wallPoints wrapper, no points are added.
    nu.xom.Elements elements = list(rootElement, "wallPoint", OPTIONAL);
    for (int i = 0; i < elements.size(); i++) {
      Element wallPointElement = elements.get(i);
      WallPoint wallPoint = parseWallPoint(wallPointElement);
      siteSurveyDomain.getWallPointRepository().add(wallPoint);
    }
  }

  private WallPoint parseWallPoint(Element wallPointElement) {
    // Constructed with its position; the id is set afterwards.
    WallPoint wallPoint = new WallPoint(positionParser.positionFrom(wallPointElement));
    wallPoint.setId(idFrom(wallPointElement));
    return wallPoint;
  }

  private void parseWallSegments(Element rootElement) {
    // Optional: without a wallSegments wrapper, no segments are added.
    nu.xom.Elements elements = list(rootElement, "wallSegment", OPTIONAL);
    for (int i = 0; i < elements.size(); i++) {
      Element wallSegmentElement = elements.get(i);
      siteSurveyDomain.getWallSegmentRepository().add(parseWallSegment(wallSegmentElement));
    }
  }

  private WallSegment parseWallSegment(Element element) {
    // The id is set after construction so that the WallSegment constructor only deals with the
    // points and type.
    WallSegment wallSegment = parseWallSegmentElement(element);
    wallSegment.setId(idFrom(element));
    return wallSegment;
  }

  private WallSegment parseWallSegmentElement(Element element) {
    final WallPoint p1 = wallPointFromElementAttribute(element, "p1");
    final WallPoint p2 = wallPointFromElementAttribute(element, "p2");
    WallType wallType;
    // A missing type attribute gives UnknownWallType; a present id is looked up in the repository
    // as is.
    if (element.getAttribute("type") != null) {
      wallType = wallTypeFromId(idFrom(element, "type"));
    } else {
      wallType = UnknownWallType.INSTANCE;
    }
    return new WallSegment(p1, p2, wallType);
  }

  private WallPoint wallPointFromElementAttribute(Element wallSegmentElement, String attributeName) {
    // Reads the point id from the named attribute.
    return wallPointFromId(idFrom(wallSegmentElement, attributeName));
  }

  /**
   * Protected so subclasses can resolve wall points by id.
   */
  protected WallPoint wallPointFromId(ID id) {
    return siteSurveyDomain.getWallPointRepository().get(id);
  }

  /**
   * Long.parseLong throws NumberFormatException for a missing or non-numeric value; cardFrom calls
   * this only after checking the attribute exists.
   */
  private static long longFrom(Element element, String attributeName) {
    return Long.parseLong(element.getAttributeValue(attributeName));
  }

  /**
   * The value is taken as milliwatts, so "100" gives 100 mW; an absent value gives UnknownPower.
   */
  private static Power milliWattPowerValue(Element element) {
    String value = element.getAttributeValue("transmitPower");
    if (value == null) {
      return UnknownPower.INSTANCE;
    } else {
      return Power.milliWatts(Double.valueOf(value));
    }
  }

  private static Color colorFrom(Element element) {
    // Color.decode accepts decimal, 0x, # and leading-zero octal forms.
    return Color.decode(element.getAttributeValue("color"));
  }

  private static Attenuation attenuationFrom(Element element) {
    return Attenuation.dBPerMeter(doubleFrom(element, "attenuation"));
  }

  /**
   * Returns null for an absent or empty attribute, so callers can tell "not given" from zero.
   */
  private static Double optionalDoubleFrom(Element element, String attributeName) {
    String value = element.getAttributeValue(attributeName);
    if (value == null || value.equals("")) {
      return null;
    } else {
      return Double.parseDouble(value);
    }
  }

  /**
   * Both start and end are required, and both ends are included in the interval.
   */
  private static TimeInterval timeIntervalFrom(Element element) {
    TimePoint startTime = timeFrom(element, "start");
    TimePoint endTime = timeFrom(element, "end");
    return TimeInterval.closed(startTime, endTime);
  }

  /**
   * The wrapper name is the element name plus "s", so list(root, "zone") returns the zone children
   * of root's first zones element and throws if there is none.
   */
  private static nu.xom.Elements list(Element rootElement, String elementName) {
    return list(rootElement, elementName, elementName + "s");
  }

  /**
   * The same plural wrapper name, but a missing wrapper gives an empty list when optional is true.
   */
  private static nu.xom.Elements list(Element rootElement, String elementName, boolean optional) {
    return list(rootElement, elementName, elementName + "s", optional);
  }

  private static nu.xom.Elements list(Element root, String elementName, String listName) {
    return list(root, elementName, listName, false);
  }

  /**
   * If the wrapper is found, its children named elementName are returned. If it is missing and
   * optional, root.getChildElements(listName) is returned, which is empty because
   * getFirstChildElement found no such child. Otherwise a RuntimeException is thrown.
   */
  private static nu.xom.Elements list(Element root, String elementName, String listName, boolean optional) {
    Element element = root.getFirstChildElement(listName);
    
    if (element == null) {
      if (optional) {
        return root.getChildElements(listName);
      } else {
        throw new RuntimeException("Required element not found");
      }
    }
    return element.getChildElements(elementName);
  }

  /**
   * Affects only requirements parsed after this call, since parseRequirements reads the field when
   * it runs.
   */
  @Override
  public void setDefaultRequirementNetworkLoad(Percentage defaultRequirementNetworkLoad) {
    this.defaultRequirementNetworkLoad = defaultRequirementNetworkLoad;
  }
  
  /**
   * Fills the localized progress pattern with the one-based current survey and the total.
   */
  private String createSurveyTaskStatusMessage(int currentSurvey, int totalSurveys) {
    return MessageFormat.format(Messages.getString("ProjectXmlParserVersion1Dot2.surveyReadingProgressFormat"), 
                                currentSurvey, totalSurveys);
  }

  /**
   * Convenience holder for introducing new fields to data populated from legacy project XML versions.
   */
  static class LegacyAccessPointDataHolder {
    /**
     * Holder fields belong to the owning composite. parseCommonAccessPointAttributes fills them,
     * and addToAccessPointRepository copies them onto the composite and uses the id to register
     * the radio.
     */
    private String name;
    private String description;
    private Position position;
    private ID id;
    
    public String getName() {
      return name;
    }
    
    public void setName(String name) {
      this.name = name;
    }
    
    public String getDescription() {
      return description;
    }
    
    public void setDescription(String description) {
      this.description = description;
    }
    
    public Position getPosition() {
      return position;
    }
    
    public void setPosition(Position position) {
      this.position = position;
    }
    
    public ID getId() {
      return id;
    }
    
    public void setId(ID id) {
      this.id = id;
    }
  }
}
