/*
 * Loads a version 1.3 site survey project from a XOM document and a BinaryStore into the
 * repositories of a SiteSurveyDomain. parse hands work to an executor in a fixed order. First come
 * maps, zones, the rail model and measurements, then one task per survey read from the store. Then
 * come survey groups, and finally antenna types, access points, buildings, walls, requirements and
 * infrared transmitters. Later steps look up entities that earlier ones registered by id, so the
 * executor must run tasks in submission order. Measurements and radios are also kept in IdManagers
 * so that groups and members in the file can refer to them by numeric id.
 */
package com.sellenia.sitesurvey.project.reader.v1dot3;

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
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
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
import com.sellenia.sitesurvey.model.walls.UnknownWallType;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.project.reader.MapImageResourceLoader;
import com.sellenia.sitesurvey.project.reader.ProjectXmlParser;
import com.sellenia.sitesurvey.project.reader.v1dot2.CompositeAccessPointWithMeasuredRadiosSpecification;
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
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

/**
 * Stateful: the measurement IdManager and the domain it fills are shared by every parse call made
 * on one instance.
 */
public class ProjectXmlParserVersion1Dot3 implements ProjectXmlParser {

    /**
     * Used only to warn about a repeated radio id instead of failing the whole load.
     */
    private static final Logger LOGGER = Logger.getLogger(ProjectXmlParserVersion1Dot3.class);

    /**
     * Passed to list so that a missing container element yields an empty list instead of the
     * 'Required element not found' exception.
     */
    private static final boolean OPTIONAL = true;

    protected final SiteSurveyDomain siteSurveyDomain;
    protected Map<Long, Card> idToCardMap;

    private final MapImageResourceLoader mapImageResourceLoader;
    /**
     * Network load handed to RequirementsParser: 10% unless setDefaultRequirementNetworkLoad
     * replaces it before the task running parseRequirements starts.
     */
    Percentage defaultRequirementNetworkLoad = Percentage.fromPercents(10.0);
    private final WlanAdapterLookUp visualizationAdapterLookUp;
    private final AccessPointMeasurementParser accessPointMeasurementParser;
    /**
     * Shared by every step that reads positions or map references; it is built over the domain's
     * map repository, which parseMaps fills before those steps run.
     */
    private final PositionParser positionParser;
    private final GpsParser gpsParser;
    /**
     * Maps the ids of top-level accessPointMeasurement elements to parsed measurements. It is
     * filled in the first task and read when groups refer to measurements by id, or when no survey
     * measurements exist. It is created once per instance, so its entries carry over between parse
     * calls.
     */
    private IdManager<AccessPointMeasurement> accessPointMeasurementIdManager;
    private final TaskService taskService;

    public ProjectXmlParserVersion1Dot3(SiteSurveyDomain siteSurveyDomain, MapImageResourceLoader mapImageResourceLoader, WlanAdapterLookUp visualizationAdapterLookUp, TaskService taskService) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.mapImageResourceLoader = mapImageResourceLoader;
        this.visualizationAdapterLookUp = visualizationAdapterLookUp;
        this.taskService = taskService;
        // The GpsParser is created before the PositionParser because the PositionParser takes it,
        // and parseReferencePoint uses the same instance.
        this.accessPointMeasurementParser = new AccessPointMeasurementParser();
        this.gpsParser = new GpsParser();
        this.positionParser = new PositionParser(siteSurveyDomain.getMapRepository(), gpsParser);
        this.idToCardMap = new HashMap<Long, Card>();
        this.accessPointMeasurementIdManager = new IdManager<AccessPointMeasurement>();
    }

    public void parse(Document document, BinaryStore binaryStore) {
        // Overload for callers without an executor; every task is given to a new
        // InvokingThreadExecutor.
        this.parse(document, binaryStore, new InvokingThreadExecutor());
    }

    public void parse(Document document, final BinaryStore store, Executor executor) {
        // The root is read once and captured by each task, so all tasks walk the same element
        // tree.
        final Element rootElement = document.getRootElement();
        executor.execute(new Runnable() {
            public void run() {
                // Maps go first, since areas, rail points and zones resolve map references through
                // positionParser. Rail points and open spaces are added before parseLinks and
                // parseRailSegments look them up by id. Measurements are registered here before
                // later tasks read them through accessPointMeasurementIdManager.
                parseMaps(rootElement, store);
                parseZones(rootElement);
                parseOpenSpaces(rootElement);
                parseRailPoints(rootElement);
                parseRailSegments(rootElement);
                parseLinks(rootElement);
                parseAccessPointMeasurements(rootElement);
            }
        });
        // Survey ids and survey XML are read on the calling thread; only the parsing of each
        // survey document is handed to the executor.
        List<ID> surveyIdList = store.listSurveyIds();
        parseSurveys(surveyIdList, store, executor);
        // Survey groups are submitted after every survey task, because they fetch surveys from the
        // repository by id to flag them as training or testing data.
        executor.execute(new Runnable() {
            public void run() {
                parseSurveyGroups(rootElement);
            }
        });
        executor.execute(new Runnable() {
            public void run() {
                // Local to this task: parseAccessPoints registers each radio under its file id,
                // and parseMyAccessPoints resolves member ids through it.
                IdManager<AccessPoint> radioIdManager = new IdManager<AccessPoint>();
                // Antenna types come before access points because simulated access points look
                // their antenna up by id in the antenna type repository.
                parseAntennaTypes(rootElement);
                parseAccessPoints(rootElement, radioIdManager);
                // Legacy files have no accessPoint of type default, so radios are rebuilt from
                // measurement groups; a file holding only simulated access points also takes this
                // path.
                if (!containsNewStyleAccessPointsInsteadOfGroups(rootElement)) {
                    parseAccessPointsFromMeasurementGroups(rootElement);
                }
                // Without a myAccessPoints element, the group is derived from the
                // positioningBSSIDSet. With one, parseMyAccessPoints fills it from member
                // references instead. parseMyAccessPoints itself returns at once when the root has
                // no such child.
                if (!containsNewStyleMyAccessPointsGroup(rootElement)) {
                    Set<MACAddress> positioningBssidSet = readPositioningBssidSet(rootElement);
                    addAccessPointsToMyAccessPointsGroupBasedOnPositioningMacSet(positioningBssidSet);
                }
                parseMyAccessPoints(rootElement, radioIdManager);
                // Reference points come before map projections, floor types before buildings, and
                // wall types and points before wall segments. In each pair the later step fetches
                // the earlier entities from their repository by id.
                parseReferencePoints(rootElement);
                parseMapProjections(rootElement);
                parseFloorTypes(rootElement);
                parseBuildings(rootElement);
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
        // Absolute XPath, evaluated from the document root whatever element is passed; true when
        // at least one myAccessPoints element exists under project.
        Nodes nodes = rootElement.query("/project/myAccessPoints");
        return nodes.size() > 0;
    }

    private boolean containsNewStyleAccessPointsInsteadOfGroups(Element rootElement) {
        // True as soon as one accessPoint has type default; simulated access points alone don't
        // count.
        Nodes nodes = rootElement.query("/project/accessPoints/accessPoint[@type='default']");
        return nodes.size() > 0;
    }

    private void addAccessPointsToMyAccessPointsGroupBasedOnPositioningMacSet(Set<MACAddress> positioningBssidSet) {
        // Adds each measured composite access point whose radios saw a MAC from the positioning
        // set. A composite with several matching radios is passed to add once per matching radio.
        AccessPointsGroup myAccessPointsGroup = siteSurveyDomain.getMyAccessPointsGroup();
        Iterator<CompositeAccessPoint> measured = siteSurveyDomain.getCompositeAccessPointRepository().findAll(new CompositeAccessPointWithMeasuredRadiosSpecification());
        for (CompositeAccessPoint eachAp : Elements.of(measured)) {
            for (AccessPoint eachRadio : eachAp.getAccessPoints()) {
                if(hasMacInPositioningMacSet(eachRadio, positioningBssidSet)){
                    myAccessPointsGroup.add(eachAp);
                }
            }
        }
    }

    private static boolean hasMacInPositioningMacSet(AccessPoint accessPoint, Set<MACAddress> positioningMacSet) {
        // Returns on the first measurement whose MAC is in the set. A radio without measurements,
        // or an empty set, gives false.
        List<AccessPointMeasurement> measurements = accessPoint.listAccessPointMeasurements();
        for (AccessPointMeasurement measurement : measurements) {
            if (positioningMacSet.contains(measurement.getMac())) {
                return true;
            }
        }
        return false;
    }

    private void parseFloorTypes(Element rootElement) {
        // Only the first floorTypes element is read. Without one, the repository and the static
        // default floor type are left as they were.
        Nodes floorTypesElements = rootElement.query("/project/floorTypes");
        if (floorTypesElements.size()==0) return;

        Element floorTypesElement = (Element)floorTypesElements.get(0);
        FloorTypesParser floorTypesParser = new FloorTypesParser(floorTypesElement);
        // FloorTypesParser returns the parsed types and separately reports which of them is the
        // default.
        List<FloorType> floorTypes = floorTypesParser.parse();
        for (FloorType floorType : floorTypes) {
            siteSurveyDomain.getFloorTypeRepository().add(floorType);
        }
        // Static on Floor, so the default applies to every floor created afterwards. That includes
        // those made by parseBuildings, which runs later in the same task and falls back to this
        // default.
        Floor.setDefaultFloorType(floorTypesParser.getDefaultFloorType());
    }

    private void parseRequirements(Element rootElement) {
        RequirementRepository requirementRepository = siteSurveyDomain.getRequirementsRepository();
        Element requirementsElement = rootElement.getFirstChildElement("requirements");
        if (requirementsElement != null) {
            // A missing or empty requirements element adds nothing; RequirementsParser is only
            // built when there is at least one child.
            if (requirementsElement.getChildElements().size()==0) return;
            // Reads defaultRequirementNetworkLoad at the time this task runs, so the setter must
            // be called before then to have an effect.
            RequirementsParser parser = new RequirementsParser(requirementsElement, defaultRequirementNetworkLoad, visualizationAdapterLookUp);
            List<Requirement> parsedRequirements = parser.parseRequirements();
            for (Requirement requirement : parsedRequirements) {
                requirementRepository.add(requirement);
            }
        }
    }

    private void parseInfraredTransmitters(Element rootElement) {
        // Optional infraredTransmitters container. Each transmitter gets its id, the
        // infraredIdentifier text and a position read from the element.
        nu.xom.Elements elements = list(rootElement, "infraredTransmitter", OPTIONAL);
        for (int i=0; i<elements.size(); i++) {
            Element e = elements.get(i);
            InfraredTransmitter irTransmitter = new InfraredTransmitter();
            irTransmitter.setId(AttributeParsers.idFrom(e));
            irTransmitter.setIdentifier(e.getAttributeValue("infraredIdentifier"));
            irTransmitter.setPosition(positionParser.positionFrom(e));
            siteSurveyDomain.getInfraredTransmitterRepository().add(irTransmitter);
        }
    }

    private void parseAccessPointReplacements(Element rootElement) {
        nu.xom.Elements replacementList = list(rootElement, "accessPointReplacement", OPTIONAL);
        // Entries are appended to the domain's own list. contains relies on
        // AccessPointReplacementInfo equality, so an entry equal to one already present is
        // dropped, whether it came earlier from the file or from an earlier load.
        List<AccessPointReplacementInfo> accessPointReplacementInfos = siteSurveyDomain.getAccessPointReplacementInfos();
        for (int i = 0; i < replacementList.size(); i++) {
            Element replacementElement = replacementList.get(i);
            AccessPointReplacementInfo info = parseReplacementInfo(replacementElement);
            boolean doesReplacementAlreadyExist = accessPointReplacementInfos.contains(info);
            if (!doesReplacementAlreadyExist) accessPointReplacementInfos.add(info);
        }
    }

    private void parseMyAccessPoints(Element rootElement, IdManager<AccessPoint> radioIdManager) {
        Element myAccessPointsElement = rootElement.getFirstChildElement("myAccessPoints");
        // Returns at once for legacy files, whose group was derived from the positioning set
        // earlier in the same task.
        if (myAccessPointsElement == null) return;

        AccessPointsGroup group = siteSurveyDomain.getMyAccessPointsGroup();
        nu.xom.Elements memberElements = myAccessPointsElement.getChildElements("member");
        for (int i=0; i<memberElements.size(); i++) {
            Element member = memberElements.get(i);
            // Each member's id is a radio id registered by parseAccessPoints. The radio is mapped
            // to its owning composite, and the composite, not the radio, joins the group.
            final CompositeAccessPoint ap = findApForRadio(radioIdManager.getObject(AttributeParsers.idFrom(member).toLong()));
            // Throwing here aborts the rest of the third task, so members must only name radios
            // that belong to a composite in the repository.
            if(ap == null) throw new IllegalStateException("Radio refers to unknown AccessPoint");
            group.add(ap);
        }
    }

    /*
     * Linear search over all composite access points.
     */
    private CompositeAccessPoint findApForRadio(AccessPoint radio){
        // Scans the repository on every call and returns the first composite whose radio list
        // contains the radio, or null. For m members and n composites that is up to m times n
        // contains checks.
        Iterator<CompositeAccessPoint> iterator = siteSurveyDomain.getCompositeAccessPointRepository().findAll();
        while(iterator.hasNext()){
            CompositeAccessPoint next = iterator.next();
            if(next.getAccessPoints().contains(radio)){
                return next;
            }
        }
        return null;
    }

    private AccessPointReplacementInfo parseReplacementInfo(Element replacementElement) {
        // All values are read as strings. The mask is hexadecimal, so 'FFFFFFFFFFF0' becomes
        // 0xFFFFFFFFFFF0, and a 48-bit mask always fits. A missing mask, or one above
        // Long.MAX_VALUE such as sixteen F digits, makes Long.parseLong throw
        // NumberFormatException.
        String oldMac = replacementElement.getAttributeValue("oldMac");
        String newMac = replacementElement.getAttributeValue("newMac");
        String mask = replacementElement.getAttributeValue("matchingMask");
        String vendorName = replacementElement.getAttributeValue("vendor");
        // The optional vendor attribute chooses between the two constructors; when present, the
        // name is resolved through Vendor.vendorForName.
        return vendorName == null ?
                new AccessPointReplacementInfo(MACAddress.parse(oldMac), MACAddress.parse(newMac), Long.parseLong(mask, 16))
                :
                new AccessPointReplacementInfo(MACAddress.parse(oldMac), MACAddress.parse(newMac), Long.parseLong(mask, 16), Vendor.vendorForName(vendorName));
    }

    private void parseAccessPointsFromMeasurementGroups(Element rootElement) {
        // Legacy path for files without default access points. It runs after parseAccessPoints, so
        // any simulated access points are already in the repository.
        nu.xom.Elements groupList = list(rootElement, "accessPointMeasurementGroup", OPTIONAL);
        if (groupList.size()==0) {
            // handle every AP measurement as a separate AP:
            Iterator<AccessPointMeasurement> allMeasurements = siteSurveyDomain.getSurveyRepository().findAllAccessPointMeasurements();
            // Measurements from parsed surveys are preferred. Only when the surveys supplied none
            // are the top-level measurements registered in the first task used instead.
            if (!allMeasurements.hasNext()) {
                allMeasurements = accessPointMeasurementIdManager.getValues().iterator();
            }
            addAccessPointPerMeasurement(allMeasurements, siteSurveyDomain.getCompositeAccessPointRepository());
        } else {
            for (int i=0; i<groupList.size(); i++) {
                Element groupElement = groupList.get(i);
                IAccessPointMeasurementGroup group = parseAccessPointMeasurementGroup(groupElement);
                // Each group becomes one radio holding all its measurements, wrapped in its own
                // composite. For example, three groups of four measurements give three composites
                // of one radio each.
                DefaultAccessPoint radio = new DefaultAccessPoint();
                for (AccessPointMeasurement measurement : group.getMeasurements()) {
                    radio.addMeasurement(measurement);
                }
                siteSurveyDomain.getCompositeAccessPointRepository().add(CompositeAccessPoint.withRadio(radio));
            }
        }
    }

    private void addAccessPointPerMeasurement(Iterator<AccessPointMeasurement> measurementsIterator, CompositeAccessPointRepository accessPointRepository) {
        // One composite per measurement: five measurements give five composites, each holding a
        // single radio.
        while (measurementsIterator.hasNext()) {
            AccessPointMeasurement measurement = measurementsIterator.next();
            accessPointRepository.add((CompositeAccessPoint.withMeasurements(measurement)));
        }
    }

    private IAccessPointMeasurementGroup parseAccessPointMeasurementGroup(Element groupElement) {
        IAccessPointMeasurementGroup group = new AccessPointMeasurementGroup();
        // Every child is treated as a measurement, whatever its name; parseMeasurement tells full
        // elements and references apart.
        nu.xom.Elements measurementElements = groupElement.getChildElements();
        for (int i=0; i<measurementElements.size(); i++) {
            group.addMeasurement(parseMeasurement(measurementElements.get(i)));
        }
        return group;
    }

    private AccessPointMeasurement parseMeasurement(Element element) {
        String localName = element.getLocalName(); // a measurement may be a full element inside the group or a reference by id
        if(localName.equals("accessPointMeasurement")){
            return parseCopyOfMeasurement(element);
        } else{
            // Any other element name is read as a reference. Its id is looked up among the
            // measurements registered by parseAccessPointMeasurements in the first task.
            final ID id = AttributeParsers.idFrom(element);
            return accessPointMeasurementIdManager.getObject(id.toLong());
        }
    }

    private AccessPointMeasurement parseCopyOfMeasurement(Element element) {
        // Builds a fresh measurement from MAC, network and channel alone. It is not registered in
        // accessPointMeasurementIdManager, and other attributes of the element are not read.
        MACAddress mac = AttributeParsers.macFrom(element);
        String network = element.getAttributeValue("network");
        Channel channel = AttributeParsers.channelFrom(element);
        return AccessPointMeasurementBuilder.create(mac, Network.parse(network), channel);
    }

    private void parseSurveyGroups(Element rootElement) {
        // surveyGroups is a required container, so list throws when it is missing.
        nu.xom.Elements groupElements = list(rootElement, "group", "surveyGroups");
        for (int i = 0; i < groupElements.size(); i++) {
            Element element = groupElements.get(i);
            final Attribute sysIdAttribute = element.getAttribute("systemId");
            // Groups without a systemId are skipped, and values other than TRAINING or TESTING are
            // ignored.
            if (sysIdAttribute != null) {
                List<ID> idList = parseGroup(element);
                String value = sysIdAttribute.getValue();
                if ("TRAINING".equals(value)) {
                    for (ID id : idList) {
                        Survey survey = surveyFromId(id);
                        // The flag is set, and the repository notified, only when it changes.
                        // Flags are never cleared, so a survey listed in both kinds of group ends
                        // up marked as both.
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
    }

    private Survey surveyFromId(ID id) {
        return siteSurveyDomain.getSurveyRepository().get(id);
    }

    private Set<MACAddress> readPositioningBssidSet(Element rootElement) {
        Set<MACAddress> macs = new HashSet<MACAddress>();
        // positioningBSSIDSet is required here, so a legacy file without it fails with 'Required
        // element not found'. Repeated bssid values collapse into one set entry.
        nu.xom.Elements elements = list(rootElement, "bssid", "positioningBSSIDSet");
        for (int i=0; i<elements.size(); i++) {
            Element element = elements.get(i);
            MACAddress macAddress = MACAddress.parse(element.getAttributeValue("value"));
            macs.add(macAddress);
        }
        return macs;
    }

    private List<ID> parseGroup(Element groupElement) {
        // Only entityRef children count; other children are ignored, and ids keep document order.
        final nu.xom.Elements childElements = groupElement.getChildElements("entityRef");
        final List<ID> idList = new ArrayList<ID>(childElements.size());
        for (int i = 0; i < childElements.size(); i++) {
            Element element = childElements.get(i);
            idList.add(AttributeParsers.idFrom(element));
        }
        return idList;
    }

    /**
     * Parses the "antennaTypes" element and loads it into a {@link com.sellenia.sitesurvey.model.SiteSurveyDomain}.
     * If no such element is present inside {@code rootElement}, no action will be taken.
     *
     * @param rootElement the root element.
     */
    private void parseAntennaTypes(Element rootElement) {
        Element antennasElement = rootElement.getFirstChildElement("antennaTypes");
        if (antennasElement == null) return;

        // Types are added to the repository before the default is set. The repository default is
        // only replaced when the parser reports one.
        AntennaTypeParser antennaTypeParser = new AntennaTypeParser(antennasElement);
        List<AntennaType> antennaTypes = antennaTypeParser.parse();
        addAntennaTypesToDomain(antennaTypes);
        AntennaType defaultAntennaType = antennaTypeParser.getDefaultAntennaType();
        if (defaultAntennaType != null) {
            siteSurveyDomain.getAntennaTypeRepository().setDefaultAntennaType(defaultAntennaType);
        }
    }

    private void addAntennaTypesToDomain(List<AntennaType> antennaTypes) {
        for (AntennaType type : antennaTypes) {
            siteSurveyDomain.getAntennaTypeRepository().add(type);
        }
    }

    /**
     * Parses the "accessPoints" element inside {@code rootElement} and loads it into a {@link com.sellenia.sitesurvey.model.SiteSurveyDomain}.
     *
     * @param rootElement the root element.
     */
    private void parseAccessPoints(Element rootElement, IdManager<AccessPoint> radioIdManager) {
        // accessPoints is a required container. Elements with no type, or a type other than
        // simulated or default, are skipped without notice.
        nu.xom.Elements elements = list(rootElement, "accessPoint");
        for (int i=0; i<elements.size(); i++) {
            Element element = elements.get(i);
            String type = element.getAttributeValue("type");
            // A new holder per element collects name, description, position and id, which end up
            // on the composite rather than on the radio.
            LegacyAccessPointDataHolder legacyAccessPointDataHolder = new LegacyAccessPointDataHolder();
            if ("simulated".equals(type)) {
                SimulatedAccessPoint simulatedRadio = parseSimulatedAccessPoint(element, legacyAccessPointDataHolder);
                addToAccessPointRepository(simulatedRadio, legacyAccessPointDataHolder, radioIdManager);
            } else if ("default".equals(type)) {
                DefaultAccessPoint defaultAccessPoint = parseDefaultAccessPoint(element, legacyAccessPointDataHolder);
                if(defaultAccessPoint != null) {
                    addToAccessPointRepository(defaultAccessPoint, legacyAccessPointDataHolder, radioIdManager);
                }
            }
        }
    }

    private void addToAccessPointRepository(AccessPoint ap, LegacyAccessPointDataHolder legacyAccessPointDataHolder, IdManager<AccessPoint> radioIdManager) {
        // Every radio gets its own composite, which carries the name, description and position
        // from the holder.
        final CompositeAccessPoint owningAccessPoint = CompositeAccessPoint.withRadio(ap);
        owningAccessPoint.setName(legacyAccessPointDataHolder.getName());
        owningAccessPoint.setDescription(legacyAccessPointDataHolder.getDescription());
        owningAccessPoint.setPosition(legacyAccessPointDataHolder.getPosition());
        try {
            // A put that throws IllegalArgumentException is logged as a duplicate id. The
            // composite is still added to the repository, but member elements can only reach the
            // radio the manager holds for that id.
            radioIdManager.put(legacyAccessPointDataHolder.getId().toLong(), ap);
        } catch (IllegalArgumentException e) {
            LOGGER.warn("Radio id duplicate in model file: " + legacyAccessPointDataHolder.getId());
        }
        siteSurveyDomain.getCompositeAccessPointRepository().add(owningAccessPoint);
    }

    private SimulatedAccessPoint parseSimulatedAccessPoint(Element element, LegacyAccessPointDataHolder legacyAccessPointDataHolder) {
        // Transmit power is in milliwatts, and the channel falls back to UnknownChannel. The other
        // radio attributes are optional and left as constructed when missing. Numeric attributes
        // that are present but malformed throw NumberFormatException.
        SimulatedAccessPoint accessPoint = new DefaultSimulatedAccessPoint();
        parseCommonAccessPointAttributes(element, accessPoint, legacyAccessPointDataHolder);
        accessPoint.setTransmitPower(milliWattPowerValue(element));
        accessPoint.setChannel(AttributeParsers.channelFrom(element, UnknownChannel.INSTANCE));
        String antennaIdAttributeValue = element.getAttributeValue("antennaId");
        // An antennaId not found in the repository falls back to its default antenna type, which
        // parseAntennaTypes may have set. No antennaId leaves the antenna as constructed.
        if (antennaIdAttributeValue != null) {
            ID id = new ID(Long.parseLong(antennaIdAttributeValue));
            AntennaType antennaType = antennaTypeFromId(id);
            if (antennaType == null) {
                accessPoint.setAntenna(siteSurveyDomain.getAntennaTypeRepository().getDefaultAntennaType());
            } else {
                accessPoint.setAntenna(antennaType);
            }
        }
        String antennaDirectionAttributeValue = element.getAttributeValue("antennaDirection");
        if (antennaDirectionAttributeValue != null) {
            accessPoint.setAntennaDirection(Double.parseDouble(antennaDirectionAttributeValue));
        }
        String bandValue = element.getAttributeValue("band");
        if (bandValue != null){
            accessPoint.setWlanBand(WlanBand.fromString(bandValue));
        }
        String tiltValue = element.getAttributeValue("antennaTilt");
        if (tiltValue != null){
            accessPoint.setAntennaTilt(Double.valueOf(tiltValue));
        }
        String antennaHeightValue = element.getAttributeValue("antennaHeight");
        if (antennaHeightValue != null){
            // antennaHeight is read as metres.
            accessPoint.setAntennaHeight(Length.metres(Double.valueOf(antennaHeightValue)));
        }
        String extensionChannelValue = element.getAttributeValue("extensionChannel");
        if (extensionChannelValue != null){
            accessPoint.setExtensionChannel(Channel.parse(extensionChannelValue));
        }
        return accessPoint;
    }

    private AntennaType antennaTypeFromId(ID id) {
        return siteSurveyDomain.getAntennaTypeRepository().get(id);
    }

    private void parseCommonAccessPointAttributes(Element element, AccessPoint accessPoint, LegacyAccessPointDataHolder legacyAccessPointDataHolder) {
        // Everything read here goes into the holder; the radio passed in is not changed.
        legacyAccessPointDataHolder.setId(AttributeParsers.idFrom(element));
        legacyAccessPointDataHolder.setName(AttributeParsers.nameFrom(element));
        legacyAccessPointDataHolder.setDescription(descriptionFrom(element));
        legacyAccessPointDataHolder.setPosition(this.positionParser.positionFrom(element));
    }

    private DefaultAccessPoint parseDefaultAccessPoint(Element element, LegacyAccessPointDataHolder legacyAccessPointDataHolder) {
        DefaultAccessPoint accessPoint = new DefaultAccessPoint();
        parseCommonAccessPointAttributes(element, accessPoint, legacyAccessPointDataHolder);
        // Nested measurements are parsed with AccessPointMeasurementParser and are not registered
        // in accessPointMeasurementIdManager, so groups cannot refer to them by id.
        parseConfiguredChannel(element, accessPoint);
        nu.xom.Elements measurementElements = element.getChildElements("accessPointMeasurement");
        for (int i=0; i<measurementElements.size(); i++) {
            Element measurementElement = measurementElements.get(i);
            accessPoint.addMeasurement(parseAccessPointMeasurement(measurementElement));
        }
        return accessPoint;
    }

    private void parseConfiguredChannel(Element element, DefaultAccessPoint accessPoint) {
        String channel = element.getAttributeValue("overridingChannel");
        // Without overridingChannel, the radio keeps its default channel configuration.
        if (channel == null) return;

        accessPoint.setChannelConfiguration(new OverridingChannelConfiguration(Channel.parse(channel)));
    }

    /**
     * Gets the "description" attribute of the {@code element}, URL-decoded as UTF-8.
     *
     * @return the decoded description, or an empty string if not present.
     * @throws RuntimeException in case UTF-8 decoding is not supported
     */
    private String descriptionFrom(Element element) {
        String attributeValue = element.getAttributeValue("description");
        // Example: 'Lobby%2C+east' decodes to 'Lobby, east', since '+' becomes a space. A
        // malformed percent sequence makes URLDecoder throw IllegalArgumentException.
        if (attributeValue == null) return "";
        try {
            return URLDecoder.decode(attributeValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Could not decode description", e);
        }
    }

    private void parseSurveys(List<ID> surveyIdList, BinaryStore store, Executor executor) {
        // One progress task spans all surveys and is completed in the finally block, whether
        // reading succeeds or fails. An empty id list updates the task to 0 of 0 and completes at
        // once.
        final Task task = taskService.start("PARSE_SURVEYS", Messages.getString("ProjectXmlParser.SurveyParsingProgressTitle"));
        try {
            final int surveyElementCount = surveyIdList.size();
            task.update(0, surveyElementCount, 0);

            int index = 0;
            // One SurveyXmlParser, bound to the domain, the store and the shared positionParser,
            // is used by every survey task.
            final SurveyXmlParser parser = new SurveyXmlParser(siteSurveyDomain, store, positionParser);
            for (ID eachId : surveyIdList) {
                // Copied to a final local so each task reports its own survey's position, not a
                // later value of index.
                final int currentIndex = index;
                try {
                    InputStream in = store.openSurveyXmlInputStream(eachId);
                    try {
                        // The document is built, and the stream closed, on this thread before the
                        // task is submitted; only parsing the tree runs in the executor.
                        final Document document = new Builder().build(in);
                        executor.execute(new Runnable() {
                            public void run() {
                                parser.parse(document.getRootElement());
                                // Progress is reported as an index within 0 to count-1, while the
                                // message shows 1-based numbers. For the third of three surveys:
                                // index 2 in range 0 to 2, with message arguments 3 and 3.
                                task.update(0, surveyElementCount - 1, currentIndex, createSurveyTaskStatusMessage(currentIndex+1, surveyElementCount));
                            }
                        });
                    } catch (ValidityException e) {
                        // Parse and I/O failures are rethrown unchecked. This ends the loop, so
                        // the surveys after the failing one are not read.
                        throw new RuntimeException(e);
                    } catch (ParsingException e) {
                        throw new RuntimeException(e);
                    } finally {
                        in.close();
                    }
                    // Counted only after the task has been submitted.
                    index++;
                } catch (RecordNotFoundException e) {
                    throw new RuntimeException(e);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        } finally {
            task.complete();
        }
    }

    /**
     * Registers each listed measurement under its id, so measurement groups can refer to it.
     */
    private void parseAccessPointMeasurements(Element rootElement) {
        // Optional container. Measurements are keyed by the long value of their id, so groups can
        // reference them later.
        nu.xom.Elements elements = list(rootElement, "accessPointMeasurement", OPTIONAL);
        for (int i=0; i<elements.size(); i++) {
            Element element = elements.get(i);
            accessPointMeasurementIdManager.put(AttributeParsers.idFrom(element).toLong(), parseAccessPointMeasurement(element));
        }
    }

    private AccessPointMeasurement parseAccessPointMeasurement(Element element) {
        return accessPointMeasurementParser.parse(element);
    }

    private void parseReferencePoints(Element rootElement) {
        nu.xom.Elements elements = list(rootElement, "referencePoint", OPTIONAL);
        for (int i=0; i<elements.size(); i++) {
            Element e = elements.get(i);
            ID id = AttributeParsers.idFrom(e);
            String name = AttributeParsers.nameFrom(e);
            // Each reference point becomes an AlignmentAxis with only a name and an id;
            // parseMapProjections later gives it a position.
            AlignmentAxis alignmentAxis = new AlignmentAxis(name);
            alignmentAxis.setId(id);
            siteSurveyDomain.getAlignmentAxisRepository().add(alignmentAxis);
        }
    }

    private void parseMapProjections(Element rootElement) {
        nu.xom.Elements elements = list(rootElement, "mapProjection", OPTIONAL);
        for (int i=0; i<elements.size(); i++) {
            Element e = elements.get(i);
            // pointId names a reference point parsed by parseReferencePoints. The position read
            // from this element is set on that axis, so the id must already be in the repository.
            ID pointId = AttributeParsers.idFrom(e, "pointId");
            Position position = this.positionParser.positionFrom(e);
            AlignmentAxis alignmentAxis = siteSurveyDomain.getAlignmentAxisRepository().get(pointId);
            alignmentAxis.setPosition(position);
        }
    }

    private void parseBuildings(Element rootElement) {
        nu.xom.Elements buildingElements = list(rootElement, "building", OPTIONAL);
        for (int i=0; i<buildingElements.size(); i++) {
            Element buildingElement = buildingElements.get(i);
            ID id = AttributeParsers.idFrom(buildingElement);
            String name = AttributeParsers.nameFrom(buildingElement);
            if(name.equalsIgnoreCase("singleton")){ // legacy default building name
                name = Messages.getString("ProjectXmlParser.legacyDefaultBuildingName");
            }
            // The building is added to the repository before its floors are created in document
            // order.
            Building building = new Building(name);
            building.setId(id);
            siteSurveyDomain.getBuildingRepository().add(building);
            addFloorsToBuildingFromElements(buildingElement, building);
        }
    }

    private void addFloorsToBuildingFromElements(Element buildingElement, Building building) {
        nu.xom.Elements floorElements = buildingElement.getChildElements("floor");
        for (int i=0; i<floorElements.size(); i++) {
            Element floorElement = floorElements.get(i);
            // Height is optional; a missing or empty attribute leaves the floor's height as
            // constructed.
            Double floorHeightInMeters = optionalDoubleFrom(floorElement, "height");
            final Floor floor = createFloorForBuilding(building);
            if(floorHeightInMeters != null){
                floor.setHeight(Length.metres(floorHeightInMeters));
            }
            setFloorTypeForFloor(floorElement, floor);
            addMapToFloorFromElements(floor, floorElement);
        }
    }

    private Floor createFloorForBuilding(Building building) {
        final Floor floor = new Floor(building);
        // The floor is registered both in the floor repository and in the building's own floor
        // list.
        siteSurveyDomain.getFloorRepository().add(floor);
        building.addFloor(floor);
        return floor;
    }

    private void setFloorTypeForFloor(Element floorElement, Floor floor) {
        String floorTypeIdStr = floorElement.getAttributeValue("floorTypeId");
        // A missing floorTypeId means the static default set by parseFloorTypes; a non-numeric id
        // throws NumberFormatException.
        if(floorTypeIdStr == null) {
            floor.setFloorType(Floor.getDefaultFloorType());
        } else{
            long floorTypeId = Long.parseLong(floorTypeIdStr);
            FloorType floorType = siteSurveyDomain.getFloorTypeRepository().get(new ID(floorTypeId));
            if(floorType == null) floorType = Floor.getDefaultFloorType(); // fallback if no corresponding floor type defined
            floor.setFloorType(floorType);
        }
    }

    private void addMapToFloorFromElements(Floor floor, Element floorElement) {
        nu.xom.Elements mapRefElements = floorElement.getChildElements("mapReference");
        // Only the first mapReference is used; without one, no map is set on the floor here.
        if (mapRefElements.size() > 0) {
            Element mapRefElement = mapRefElements.get(0);
            floor.setMap(this.positionParser.mapFrom(mapRefElement));
        }
    }

    private void parseLinks(Element rootElement) {
        // railPointOpenSpaceLinks is required. Each link joins a rail point and an open space
        // added earlier in the first task.
        nu.xom.Elements linkElements = list(rootElement, "link", "railPointOpenSpaceLinks");
        for (int i=0; i<linkElements.size(); i++) {
            Element linkElement = linkElements.get(i);
            siteSurveyDomain.getRailModel().link(railPointById(linkElement, "railPointId"), openSpaceById(linkElement, "openSpaceId"));
        }
    }

    private OpenSpace openSpaceById(Element element, String attributeName) {
        ID id = AttributeParsers.idFrom(element, attributeName);
        return openSpaceFrom(id);
    }

    private void parseRailSegments(Element rootElement) {
        // railSegments is required. Endpoints p1 and p2 are ids of rail points added by
        // parseRailPoints, which runs just before this.
        nu.xom.Elements railSegmentElements = list(rootElement, "railSegment");
        for (int i=0; i<railSegmentElements.size(); i++) {
            Element railSegmentElement = railSegmentElements.get(i);
            siteSurveyDomain.getRailModel().addRailSegment(parseRailSegment(railSegmentElement));
        }
    }

    private RailSegment parseRailSegment(Element railSegmentElement) {
        return new RailSegment(railPointById(railSegmentElement, "p1"), railPointById(railSegmentElement, "p2"));
    }

    private RailPoint railPointById(Element railSegmentElement, String attributeName) {
        return railPointById(AttributeParsers.idFrom(railSegmentElement, attributeName));
    }

    private RailPoint railPointById(ID id) {
        return siteSurveyDomain.getRailModel().getRailPoint(id);
    }

    private void parseRailPoints(Element rootElement) {
        // railPoints is required; each point gets a position and its id.
        nu.xom.Elements railPointElements = list(rootElement, "railPoint");
        for (int i=0; i<railPointElements.size(); i++) {
            Element railPointElement = railPointElements.get(i);
            siteSurveyDomain.getRailModel().addRailPoint(parseRailPoint(railPointElement));
        }
    }

    private RailPoint parseRailPoint(Element railPointElement) {
        RailPoint railPoint = new RailPoint(positionParser.positionFrom(railPointElement));
        railPoint.setId(AttributeParsers.idFrom(railPointElement));
        return railPoint;
    }

    private void parseOpenSpaces(Element rootElement) {
        // openSpaces is required; each open space takes its area from the first area child.
        nu.xom.Elements openSpaceElements = list(rootElement, "openSpace");
        for (int i=0; i<openSpaceElements.size(); i++) {
            Element openSpaceElement = openSpaceElements.get(i);
            siteSurveyDomain.getRailModel().addOpenSpace(parseOpenSpace(openSpaceElement));
        }
    }

    private OpenSpace parseOpenSpace(Element openSpaceElement) {
        OpenSpace openSpace = new OpenSpace(parseChildArea(openSpaceElement));
        openSpace.setId(AttributeParsers.idFrom(openSpaceElement));
        return openSpace;
    }

    private Area parseChildArea(Element parent) {
        // The parent must have an area child, because parseArea dereferences the element it
        // receives.
        return parseArea(parent.getFirstChildElement("area"));
    }

    private void parseZones(Element rootElement) {
        // zones is required; each zone gets a name, an area and an id.
        nu.xom.Elements zoneElements = list(rootElement, "zone");
        for (int i=0; i<zoneElements.size(); i++) {
            Element zoneElement = zoneElements.get(i);
            siteSurveyDomain.getZoneRepository().add(parseZone(zoneElement));
        }
    }

    private Zone parseZone(Element zoneElement) {
        Zone zone = new Zone(AttributeParsers.nameFrom(zoneElement), parseChildArea(zoneElement));
        zone.setId(AttributeParsers.idFrom(zoneElement));
        return zone;
    }

    private Area parseArea(Element element) {
        nu.xom.Elements pointElements = element.getChildElements("point");
        // The area is created by the map the element refers to, then filled with its points in
        // document order.
        Area area = this.positionParser.mapFrom(element).createArea();
        for (int i=0; i<pointElements.size(); i++) {
            area.addPoint(AttributeParsers.pointFrom(pointElements.get(i)));
        }
        return area;
    }

    private OpenSpace openSpaceFrom(ID id) {
        return siteSurveyDomain.getRailModel().getOpenSpace(id);
    }

    protected void parseMaps(Element rootElement, BinaryStore store) {
        // maps is a required container. This step runs first in parse, so later position and map
        // references find their maps in the repository positionParser reads.
        nu.xom.Elements mapElements = list(rootElement, "map");
        for (int i=0; i<mapElements.size(); i++) {
            Element mapElement = mapElements.get(i);
            siteSurveyDomain.getMapRepository().add(parseMap(mapElement, mapImageResourceLoader, store));
        }
    }

    private com.sellenia.survey.model.map.Map parseMap(Element mapElement, MapImageResourceLoader mapImageResourceLoader, BinaryStore store) {
        String name = AttributeParsers.nameFrom(mapElement);
        Scale scale = NullScale.INSTANCE;
        // Without pixelsPerMeter the map gets NullScale.
        if (mapElement.getAttribute("pixelsPerMeter") != null) {
            double pixelsPerMeter = AttributeParsers.doubleFrom(mapElement, "pixelsPerMeter");
            scale = Scale.pixelsPerMeter(pixelsPerMeter);
        }
        ID id = AttributeParsers.idFrom(mapElement);
        com.sellenia.survey.model.map.Map map = new DefaultMap(name, scale);
        map.setId(id);
        String typeString = mapElement.getAttributeValue("type");
        if (typeString != null) {
            map.setType(MapType.parse(typeString));
        }
        nu.xom.Elements projectionElements = mapElement.getChildElements("projection");
        // A projection is set only when exactly one projection child exists; none, or several,
        // leave the map without one.
        if (projectionElements.size()==1) {
            map.setProjection(parseProjection(projectionElements.get(0)));
        }
        // The image is loaded by the map's id.
        map.setImageResource(mapImageResourceLoader.loadMapImageResource(id));
        return map;
    }

    private Projection parseProjection(Element projectionElement) {
        ArrayList<ReferencePoint> referencePoints = new ArrayList<ReferencePoint>();
        nu.xom.Elements refPointElements = projectionElement.getChildElements("referencePoint");
        // always three reference points, padded with null points
        for (int i = 0; i < 3; i++) {
            // Elements beyond the third are ignored; a single element gives the list [point, null
            // point, null point].
            if (i >= refPointElements.size()) {
                referencePoints.add(NullReferencePoint.INSTANCE);
            } else {
                referencePoints.add(parseReferencePoint(refPointElements.get(i)));
            }
        }
        return new Projection(referencePoints);
    }

    private ReferencePoint parseReferencePoint(Element element) {
        // Combines the pixel point of the element with the GPS point read by the shared GpsParser.
        return new ReferencePoint(AttributeParsers.pointFrom(element), gpsParser.parseGpsPoint(element));
    }

    private void parseWallTypes(Element rootElement) {
        nu.xom.Elements elements = list(rootElement, "wallType", OPTIONAL);
        // Optional container; the types are collected first and then added to the repository.
        List<WallType> wallTypes = new ArrayList<WallType>();
        for (int i=0; i<elements.size(); i++) {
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
        // color goes through Color.decode, so '#FF0000' or '0xFF0000' give red. Attenuation is in
        // dB per metre and width in metres.
        WallType wallType = new WallType(AttributeParsers.nameFrom(element), colorFrom(element), attenuationFrom(element), Length.metres(AttributeParsers.doubleFrom(element, "width")));
        wallType.setId(AttributeParsers.idFrom(element));
        return wallType;
    }

    private WallType wallTypeFromId(ID id) {
        return siteSurveyDomain.getWallTypeRepository().get(id);
    }

    private void parseWallPoints(Element rootElement) {
        // Optional container; the wall points are in the repository before parseWallSegments looks
        // them up.
        nu.xom.Elements elements = list(rootElement, "wallPoint", OPTIONAL);
        for (int i=0; i<elements.size(); i++) {
            Element wallPointElement = elements.get(i);
            WallPoint wallPoint = parseWallPoint(wallPointElement);
            siteSurveyDomain.getWallPointRepository().add(wallPoint);
        }
    }

    private WallPoint parseWallPoint(Element wallPointElement) {
        WallPoint wallPoint = new WallPoint(positionParser.positionFrom(wallPointElement));
        wallPoint.setId(AttributeParsers.idFrom(wallPointElement));
        return wallPoint;
    }

    private void parseWallSegments(Element rootElement) {
        nu.xom.Elements elements = list(rootElement, "wallSegment", OPTIONAL);
        for (int i=0; i<elements.size(); i++) {
            Element wallSegmentElement = elements.get(i);
            siteSurveyDomain.getWallSegmentRepository().add(parseWallSegment(wallSegmentElement));
        }
    }

    private WallSegment parseWallSegment(Element element) {
        WallSegment wallSegment = parseWallSegmentElement(element);
        wallSegment.setId(AttributeParsers.idFrom(element));
        return wallSegment;
    }

    private WallSegment parseWallSegmentElement(Element element) {
        // p1 and p2 are ids of wall points already added by parseWallPoints.
        WallPoint p1 = wallPointFromElementAttribute(element, "p1");
        WallPoint p2 = wallPointFromElementAttribute(element, "p2");
        final WallType wallType;
        // The type attribute holds a wall type id; without it, the segment uses UnknownWallType.
        if(element.getAttribute("type")!= null){
            wallType = wallTypeFromId(AttributeParsers.idFrom(element, "type"));
        } else{
            wallType = UnknownWallType.INSTANCE;
        }
        return new WallSegment(p1, p2, wallType);
    }

    private WallPoint wallPointFromElementAttribute(Element wallSegmentElement, String name) {
        return wallPointFromId(AttributeParsers.idFrom(wallSegmentElement, name));
    }

    private WallPoint wallPointFromId(ID id) {
        return siteSurveyDomain.getWallPointRepository().get(id);
    }

    private static Power milliWattPowerValue(Element element) {
        String value = element.getAttributeValue("transmitPower");
        if(value == null) return UnknownPower.INSTANCE; // a missing 'transmitPower' means unknown power
        // Example: '100' gives 100 mW.
        return Power.milliWatts(Double.valueOf(value));
    }

    private static Color colorFrom(Element element) {
        return Color.decode(element.getAttributeValue("color"));
    }

    private static Attenuation attenuationFrom(Element element) {
        return Attenuation.dBPerMeter(AttributeParsers.doubleFrom(element, "attenuation"));
    }

    private static Double optionalDoubleFrom(Element element, String attributeName) {
        String value = element.getAttributeValue(attributeName);
        // An empty string is handled like a missing attribute; any other value goes to
        // parseDouble, which throws NumberFormatException on malformed text.
        if (value == null || value.equals("")) return null;
        return Double.parseDouble(value);
    }

    private static nu.xom.Elements list(Element rootElement, String elementName) {
        // The container name is the element name plus s, for example zone inside zones; such a
        // container is required.
        return list(rootElement, elementName, elementName + "s"); // pluralize name
    }

    private static nu.xom.Elements list(Element rootElement, String elementName, boolean optional) {
        // Pluralizes like the overload above, but lets the container be missing.
        return list(rootElement, elementName, elementName + "s", optional); // pluralize name
    }

    /**
     * For irregular containers such as surveyGroups; the container is required.
     */
    private static nu.xom.Elements list(Element root, String elementName, String listName) {
        return list(root, elementName, listName, false);
    }

    private static nu.xom.Elements list(Element root, String elementName, String listName, boolean optional) {
        // Only direct children of root are searched, and only the first container of that name is
        // read.
        Element element = root.getFirstChildElement(listName);
        if (element==null) {
            if (optional) {
                // No child named listName exists here, so this returns an empty XOM Elements list
                // that callers can loop over without a special case.
                nu.xom.Elements emptyList = root.getChildElements(listName);
                return emptyList;
            }
            // A missing required container aborts the task that called list.
            throw new RuntimeException("Required element not found");
        }
        return element.getChildElements(elementName);
    }

    public void setDefaultRequirementNetworkLoad(Percentage defaultRequirementNetworkLoad) {
        this.defaultRequirementNetworkLoad = defaultRequirementNetworkLoad;
    }

    private String createSurveyTaskStatusMessage(int currentSurvey, int totalSurveys) {
        // Fills the localized status pattern with the 1-based survey number and the total count.
        return MessageFormat.format(Messages.getString("ProjectXmlParser.SurveyTaskStatusMessage"), currentSurvey, totalSurveys);
    }

    /**
     * Per-element holder for the data parseCommonAccessPointAttributes reads.
     * addToAccessPointRepository copies the name, description and position onto the composite, and
     * uses the id to register the radio. Fields stay null until set.
     */
    static class LegacyAccessPointDataHolder {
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
