/*
 * Loads a site survey project into the domain repositories from two sources: the project XML
 * document, and the per-survey XML records held in a BinaryStore. parse hands its work to an
 * Executor in order: a geometry batch, one task per survey, a survey-group batch, then a batch for
 * radios, access points, floors, buildings, walls and the rest. Many steps look up entities by ID
 * that an earlier step added, such as rail segments finding rail points and wall segments finding
 * wall points and types. The batches therefore rely on the executor running tasks in the order
 * they are submitted. All steps in one batch run in sequence on one task, sharing the
 * positionParser and, within the last batch, one radio IdManager.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.commons.concurrency.InvokingThreadExecutor;
import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultSimulatedAccessPoint;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.Nodes;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ProjectXmlParserLatest implements ProjectXmlParser {
    /**
     * Passed to the list helpers so that a missing wrapper element yields an empty Elements
     * instead of a RuntimeException.
     */
    private static final boolean OPTIONAL = true;

    protected final SiteSurveyDomain siteSurveyDomain;
    protected Map<Long, Card> idToCardMap;
    private final MapImageResourceLoader mapImageResourceLoader;
    /**
     * Handed to RequirementsParser only when parseRequirements runs, so a value set through
     * setDefaultRequirementNetworkLoad takes effect only for parses that start afterwards; starts
     * at 10 percent.
     */
    Percentage defaultRequirementNetworkLoad = Percentage.fromPercents(10.0);
    /**
     * Passed through unchanged to RequirementsParser.
     */
    private final WlanAdapterLookUp visualizationAdapterLookUp;
    private final AccessPointMeasurementParser accessPointMeasurementParser;
    /**
     * Shared by every step that reads a position or a map reference. It is built over the domain's
     * map repository, which parseMaps fills at the start of the first batch, before any
     * positionFrom or mapFrom call.
     */
    private final PositionParser positionParser;
    /**
     * Also used directly by parseReferencePoint, so map projections and positions read GPS data
     * through the same parser instance.
     */
    private final GpsParser gpsParser;
    /**
     * Used only by parseSurveys to report progress while survey records are read.
     */
    private final TaskService taskService;

    public ProjectXmlParserLatest(SiteSurveyDomain siteSurveyDomain,
            MapImageResourceLoader mapImageResourceLoader,
            WlanAdapterLookUp visualizationAdapterLookUp,
            TaskService taskService) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.mapImageResourceLoader = mapImageResourceLoader;
        this.visualizationAdapterLookUp = visualizationAdapterLookUp;
        this.taskService = taskService;
        this.accessPointMeasurementParser = new AccessPointMeasurementParser();
        this.gpsParser = new GpsParser();
        // Built after gpsParser because it receives that instance; swapping these two lines would
        // pass a null GpsParser.
        this.positionParser = new PositionParser(siteSurveyDomain.getMapRepository(), gpsParser);
        // Starts empty for every parser instance.
        this.idToCardMap = new HashMap<Long, Card>();
    }

    @Override
    public void parse(Document document, BinaryStore binaryStore) {
        // With an invoking-thread executor every batch runs inline, so when this call returns the
        // whole project is in the domain.
        parse(document, binaryStore, new InvokingThreadExecutor());
    }

    @Override
    public void parse(Document document, BinaryStore store, Executor executor) {
        // Captured as a final local so the anonymous Runnables below can read it.
        final Element rootElement = document.getRootElement();
        // Maps come first because zone and open-space areas get their map from
        // positionParser.mapFrom. Rail points and open spaces must exist before rail segments and
        // links look them up by ID.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                parseMaps(rootElement);
                parseZones(rootElement);
                parseOpenSpaces(rootElement);
                parseRailPoints(rootElement);
                parseRailSegments(rootElement);
                parseLinks(rootElement);
            }
        });

        // Survey records are listed and their XML is parsed here on the calling thread. Only the
        // domain updates for each survey go to the executor, queued after the geometry batch.
        final List<ID> surveyIdList = store.listSurveyIds();
        parseSurveys(surveyIdList, store, executor);
        // Queued after every survey task because each referenced survey is fetched from the survey
        // repository and its flags are read and set.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                parseSurveyGroups(rootElement);
            }
        });

        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Local to this batch. parseAccessPoints registers each radio under its XML id,
                // and parseMyAccessPoints then resolves member references through the same
                // manager.
                final IdManager<AccessPoint> radioIdManager = new IdManager<AccessPoint>();
                // Antenna types are loaded before access points because simulated radios resolve
                // their antennaId against this repository.
                parseAntennaTypes(rootElement);
                parseAccessPoints(rootElement, radioIdManager);
                parseMyAccessPoints(rootElement, radioIdManager);
                // Reference points become alignment axes, which parseMapProjections then looks up
                // by pointId, so these two calls must stay in this order.
                parseReferencePoints(rootElement);
                parseMapProjections(rootElement);
                // Floor types and the static default floor type must be set before parseBuildings,
                // whose floors fall back to that default.
                parseFloorTypes(rootElement);
                parseBuildings(rootElement);
                // Wall segments resolve both wall points and their wall type by ID, so types and
                // points are parsed first.
                parseWallTypes(rootElement);
                parseWallPoints(rootElement);
                parseWallSegments(rootElement);
                parseAccessPointReplacements(rootElement);
                parseRequirements(rootElement);
                parseInfraredTransmitters(rootElement);
            }
        });
    }

    private void parseFloorTypes(Element rootElement) {
        // An absolute XPath, so this matches only when the root element is named "project". With
        // no floorTypes element, nothing is added and the default floor type keeps whatever value
        // it already had.
        Nodes floorTypesElements = rootElement.query("/project/floorTypes");
        if (floorTypesElements.size() == 0) {
            return;
        }
        Element floorTypesElement = (Element) floorTypesElements.get(0);
        FloorTypesParser parser = new FloorTypesParser(floorTypesElement);
        List<FloorType> floorTypes = parser.parse();
        for (FloorType floorType : floorTypes) {
            siteSurveyDomain.getFloorTypeRepository().add(floorType);
        }
        // A static setter on Floor, so the default applies to every Floor in the process.
        // setFloorTypeForFloor uses it for floors without a known type.
        Floor.setDefaultFloorType(parser.getDefaultFloorType());
    }

    private void parseRequirements(Element rootElement) {
        RequirementRepository requirementRepository = siteSurveyDomain.getRequirementsRepository();
        Element requirementsElement = rootElement.getFirstChildElement("requirements");
        // A missing requirements element and an empty one are handled the same way: nothing is
        // added.
        if (requirementsElement == null || requirementsElement.getChildElements().size() == 0) {
            return;
        }
        // The network load given here is the field's value at the moment this batch runs.
        RequirementsParser requirementsParser = new RequirementsParser(requirementsElement, defaultRequirementNetworkLoad,
                visualizationAdapterLookUp);
        List<Requirement> parsedRequirements = requirementsParser.parseRequirements();
        for (Requirement requirement : parsedRequirements) {
            requirementRepository.add(requirement);
        }
    }
    
    private void parseInfraredTransmitters(Element rootElement) {
        // Wrapper is "infraredTransmitters". When it is absent the loop body never runs.
        Elements elements = list(rootElement, "infraredTransmitter", OPTIONAL);
        for (int i = 0; i < elements.size(); i++) {
            Element e = elements.get(i);
            InfraredTransmitter irTransmitter = new InfraredTransmitter();
            irTransmitter.setId(AttributeParsers.idFrom(e));
            // The identifier is stored as read, without URL decoding, unlike access point names.
            irTransmitter.setIdentifier(e.getAttributeValue("infraredIdentifier"));
            irTransmitter.setPosition(positionParser.positionFrom(e));
            siteSurveyDomain.getInfraredTransmitterRepository().add(irTransmitter);
        }
    }

    private void parseAccessPointReplacements(Element rootElement) {
        Elements replacementList = list(rootElement, "accessPointReplacement", OPTIONAL);
        // New entries are appended to the list the domain returns, after any it already holds.
        List<AccessPointReplacementInfo> accessPointReplacementInfos = siteSurveyDomain.getAccessPointReplacementInfos();
        for (int i = 0; i < replacementList.size(); i++) {
            Element replacementElement = replacementList.get(i);
            AccessPointReplacementInfo info = parseReplacementInfo(replacementElement);
            // Duplicate detection relies on AccessPointReplacementInfo.equals, so a repeated
            // replacement in the XML, or one already in the list, is added only once.
            if (!accessPointReplacementInfos.contains(info)) {
                accessPointReplacementInfos.add(info);
            }
        }
    }

    private void parseMyAccessPoints(Element rootElement, IdManager<AccessPoint> radioIdManager) {
        // Two layouts are accepted: "ap" children that name composite access points by ID, or
        // "member" children that name individual radios.
        Element myAccessPointsElement = rootElement.getFirstChildElement("myAccessPoints");
        if (myAccessPointsElement == null) {
            // no access-points at root-level
            return;
        }
        AccessPointsGroup group = siteSurveyDomain.getMyAccessPointsGroup();
        Elements apElements = myAccessPointsElement.getChildElements("ap");
        // When any "ap" child exists, "member" children are ignored entirely.
        if (apElements.size() != 0) {
            for (int i = 0; i < apElements.size(); i++) {
                Element member = apElements.get(i);
                // Whatever the repository returns for the ID is added to the group as is.
                group.add(siteSurveyDomain.getCompositeAccessPointRepository().get(AttributeParsers.idFrom(member)));
            }
        }
        else {
            Elements radioElements = myAccessPointsElement.getChildElements("member"); 
            for (int i = 0; i < radioElements.size(); i++) {
                Element member = radioElements.get(i);
                // The member's numeric ID is turned into the radio registered by collectRadios,
                // and then into the composite access point that owns that radio.
                CompositeAccessPoint ap = findApForRadio(radioIdManager.getObject(AttributeParsers.idFrom(member).toLong()));
                if (ap == null) {
                    // Reached when no composite contains the resolved radio, which also covers a
                    // member ID that no radio was registered under.
                    throw new IllegalStateException("Radio refers to unknown AccessPoint");
                }
                group.add(ap);
            }
        }
        
    }

    /**
     * Linear scan over every composite access point, returning the first whose radio list contains
     * the given radio, or null if none does. Each member lookup therefore costs time proportional
     * to the number of access points.
     */
    private CompositeAccessPoint findApForRadio(AccessPoint radio) {
        Iterator<CompositeAccessPoint> iterator = siteSurveyDomain.getCompositeAccessPointRepository().findAll();
        while (iterator.hasNext()) {
            CompositeAccessPoint next = iterator.next();
            if (next.getAccessPoints().contains(radio)) {
                return next;
            }
        }
        return null;
    }

    private AccessPointReplacementInfo parseReplacementInfo(Element replacementElement) {
        AccessPointReplacementInfo info;
        // All three of oldMac, newMac and matchingMask are required. A missing mask makes
        // Long.parseLong throw NumberFormatException.
        String oldMac = replacementElement.getAttributeValue("oldMac");
        String newMac = replacementElement.getAttributeValue("newMac");
        String mask = replacementElement.getAttributeValue("matchingMask");
        String vendorName = replacementElement.getAttributeValue("vendor");
        if (vendorName == null) {
            // The mask is read as hexadecimal; for example "ffffff000000" becomes 0xffffff000000,
            // which is 281474959933440.
            info = new AccessPointReplacementInfo(MACAddress.parse(oldMac), MACAddress.parse(newMac),
                    Long.parseLong(mask, 16));
        }
        else {
            // The vendor attribute is optional and chooses between the two constructors; its name
            // is resolved through Vendor.vendorForName.
            info = new AccessPointReplacementInfo(MACAddress.parse(oldMac), MACAddress.parse(newMac),
                    Long.parseLong(mask, 16), Vendor.vendorForName(vendorName));
        }
        return info;
    }

    private void parseSurveyGroups(Element rootElement) {
        // The wrapper here is "surveyGroups", not "groups", and it is required: without it the
        // list helper throws.
        Elements groupElements = list(rootElement, "group", "surveyGroups");
        for (int i = 0; i < groupElements.size(); i++) {
            Element element = groupElements.get(i);
            Attribute sysIdAttribute = element.getAttribute("systemId");
            // Groups with no systemId are skipped. systemId values other than TRAINING or TESTING
            // fall through both branches and are ignored too.
            if (sysIdAttribute == null) {
                continue;
            }
            List<ID> idList = parseGroup(element);
            String value = sysIdAttribute.getValue();
            // Flags are only ever set to true here, never cleared, so a survey listed in both
            // kinds of group ends up marked as both.
            if ("TRAINING".equals(value)) {
                for (ID id : idList) {
                    Survey survey = surveyFromId(id);
                    // Only surveys whose flag actually changes trigger entityUpdated, so
                    // repository listeners see at most one update per survey and flag.
                    if (survey.isTrainingData()) {
                        // Skip unnecessary updates
                        continue;
                    }
                    survey.setTrainingData(true);
                    siteSurveyDomain.getSurveyRepository().entityUpdated(survey);
                }
            }
            else if ("TESTING".equals(value)) {
                for (ID id : idList) {
                    Survey survey = surveyFromId(id);
                    if (survey.isTestingData()) {
                        // Skip unnecessary updates
                        continue;
                    }
                    survey.setTestingData(true);
                    siteSurveyDomain.getSurveyRepository().entityUpdated(survey);
                }
            }
        }
    }

    private Survey surveyFromId(ID id) {
        // No null check here. Callers use the result directly, so every referenced survey must
        // already be in the repository.
        return siteSurveyDomain.getSurveyRepository().get(id);
    }

    private List<ID> parseGroup(Element groupElement) {
        // Only direct "entityRef" children count. IDs are returned in document order, in a list
        // presized to the child count.
        Elements childElements = groupElement.getChildElements("entityRef");
        List<ID> idList = new ArrayList<ID>(childElements.size());
        for (int i = 0; i < childElements.size(); i++) {
            Element element = childElements.get(i);
            idList.add(AttributeParsers.idFrom(element));
        }
        return idList;
    }

    private void parseAntennaTypes(Element rootElement) {
        Element antennasElement = rootElement.getFirstChildElement("antennaTypes");
        // With no antennaTypes element, the repository and its default antenna type are left
        // untouched.
        if (antennasElement == null) {
            return;
        }
        AntennaTypeParser antennaTypeParser = new AntennaTypeParser(antennasElement);
        List<AntennaType> antennaTypes = antennaTypeParser.parse();
        addAntennaTypesToDomain(antennaTypes);
        AntennaType defaultAntennaType = antennaTypeParser.getDefaultAntennaType();
        // The repository default is replaced only when the parser reports one, so an existing
        // default survives a file that names none.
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
        // The "accessPoints" wrapper is required. A project without it makes the list helper
        // throw, which aborts the rest of this batch.
        Elements elements = list(rootElement, "accessPoint");
        for (int i = 0; i < elements.size(); i++) {
            Element accessPointElement = elements.get(i);
            // Radios are built and registered in the IdManager before the composite exists,
            // because CompositeAccessPoint.withRadios takes them at construction.
            List<AccessPoint> radios = collectRadios(accessPointElement, radioIdManager);
            CompositeAccessPoint accessPoint = CompositeAccessPoint.withRadios(radios);
            accessPoint.setId(AttributeParsers.idFrom(accessPointElement));
            // Names are stored URL-encoded in the XML and are decoded before use, like
            // descriptions.
            accessPoint.setName(AttributeParsers.urlDecode(AttributeParsers.nameFrom(accessPointElement)));
            accessPoint.setDescription(descriptionFrom(accessPointElement));
            accessPoint.setPosition(positionParser.positionFrom(accessPointElement));
            addAccessPointToDomain(accessPoint);
        }
    }

    private void addAccessPointToDomain(CompositeAccessPoint accessPoint) {
        siteSurveyDomain.getCompositeAccessPointRepository().add(accessPoint);
    }

    private List<AccessPoint> collectRadios(Element accessPointElement, IdManager<AccessPoint> radioIdManager) {
        List<AccessPoint> radios = new ArrayList<AccessPoint>();
        Elements elements = accessPointElement.getChildElements("radio");
        for (int i = 0; i < elements.size(); i++) {
            Element element = elements.get(i);
            String type = element.getAttributeValue("type");
            // The "type" attribute picks the radio class. Any other value, or a missing attribute,
            // silently drops that radio element.
            if ("simulated".equals(type)) {
                radios.add(parseSimulatedAccessPoint(element, radioIdManager));
            }
            else if ("default".equals(type)) {
                DefaultAccessPoint defaultAccessPoint = parseDefaultAccessPoint(element, radioIdManager);
                if (defaultAccessPoint != null) {
                    radios.add(defaultAccessPoint);
                }
            }
        }
        return radios;
    }

    private SimulatedAccessPoint parseSimulatedAccessPoint(Element element, IdManager<AccessPoint> radioIdManager) {
        SimulatedAccessPoint accessPoint = new DefaultSimulatedAccessPoint();
        // Registers the radio's ID first, so parseMyAccessPoints can later resolve "member"
        // references to this object.
        parseCommonRadioAttributes(element, accessPoint, radioIdManager);
        // A missing transmitPower gives UnknownPower rather than a zero power.
        accessPoint.setTransmitPower(milliWattPowerValue(element));
        accessPoint.setChannel(AttributeParsers.channelFrom(element, UnknownChannel.INSTANCE));
        String antennaIdAttributeValue = element.getAttributeValue("antennaId");
        // With no antennaId, the antenna is left as the newly created radio has it. An ID with no
        // matching type falls back to the repository default.
        if (antennaIdAttributeValue != null) {
            ID id = new ID(Long.parseLong(antennaIdAttributeValue));
            AntennaType antennaType = antennaTypeFromId(id);
            if (antennaType == null) {
                // Unknown antenna id: fall back to the default antenna type
                accessPoint.setAntenna(siteSurveyDomain.getAntennaTypeRepository().getDefaultAntennaType());
            }
            else {
                accessPoint.setAntenna(antennaType);
            }
        }
        String antennaDirectionAttributeValue = element.getAttributeValue("antennaDirection");
        // Every following attribute is optional and applied only when present. A malformed numeric
        // value throws NumberFormatException and aborts the whole batch.
        if (antennaDirectionAttributeValue != null) {
            accessPoint.setAntennaDirection(Double.parseDouble(antennaDirectionAttributeValue));
        }
        String bandValue = element.getAttributeValue("band");
        if (bandValue != null) {
            accessPoint.setWlanBand(WlanBand.fromString(bandValue));
        }
        String tiltValue = element.getAttributeValue("antennaTilt");
        if (tiltValue != null) {
            accessPoint.setAntennaTilt(Double.valueOf(tiltValue));
        }
        String antennaHeightValue = element.getAttributeValue("antennaHeight");
        if (antennaHeightValue != null) {
            // The height is read as a plain number of metres, so "2.5" becomes Length.metres(2.5).
            accessPoint.setAntennaHeight(Length.metres(Double.valueOf(antennaHeightValue)));
        }
        String extensionChannelValue = element.getAttributeValue("extensionChannel");
        if (extensionChannelValue != null) {
            accessPoint.setExtensionChannel(Channel.parse(extensionChannelValue));
        }
        String spatialStreamCountValue = element.getAttributeValue("spatialStreamCount");
        if (spatialStreamCountValue != null) {
            accessPoint.setSpatialStreamCount(Integer.parseInt(spatialStreamCountValue));
        }
        String greenfieldValue = element.getAttributeValue("greenfield");
        if (greenfieldValue != null) {
            // Boolean.parseBoolean yields true only for "true" in any letter case; any other text
            // gives false.
            accessPoint.setGreenField(Boolean.parseBoolean(greenfieldValue));
        }
        String sgiValue = element.getAttributeValue("sgi");
        if (sgiValue != null) {
            accessPoint.setShortGuardInterval(Boolean.parseBoolean(sgiValue));
        }
        return accessPoint;
    }

    private AntennaType antennaTypeFromId(ID id) {
        return siteSurveyDomain.getAntennaTypeRepository().get(id);
    }

    private void parseCommonRadioAttributes(Element element, AccessPoint radio, IdManager<AccessPoint> radioIdManager) {
        // Only registers the radio under its numeric XML ID; no setter on the radio itself is
        // called here.
        radioIdManager.put(AttributeParsers.idFrom(element).toLong(), radio);
    }

    private DefaultAccessPoint parseDefaultAccessPoint(Element element, IdManager<AccessPoint> radioIdManager) {
        DefaultAccessPoint accessPoint = new DefaultAccessPoint();
        parseCommonRadioAttributes(element, accessPoint, radioIdManager);
        // Only an "overridingChannel" attribute changes the channel configuration; without it the
        // radio's default configuration stays.
        parseConfiguredChannel(element, accessPoint);
        Elements measurementElements = element.getChildElements("accessPointMeasurement");
        // Measurements are delegated one by one to the shared AccessPointMeasurementParser and
        // added in document order.
        for (int i = 0; i < measurementElements.size(); i++) {
            Element measurementElement = measurementElements.get(i);
            accessPoint.addMeasurement(parseAccessPointMeasurement(measurementElement));
        }
        return accessPoint;
    }

    private void parseConfiguredChannel(Element element, DefaultAccessPoint accessPoint) {
        String channel = element.getAttributeValue("overridingChannel");
        if (channel == null) {
            return;
        }
        accessPoint.setChannelConfiguration(new OverridingChannelConfiguration(Channel.parse(channel)));
    }

    private String descriptionFrom(Element element) {
        String attributeValue = element.getAttributeValue("description");
        if (attributeValue == null) {
            // A missing description becomes the empty string, not null, so setDescription never
            // receives null from here.
            return "";
        }
        try {
            // Decoded as UTF-8 form encoding, so "Lobby+north%2C+2F" becomes "Lobby north, 2F".
            return URLDecoder.decode(attributeValue, "UTF-8");
        }
        catch (UnsupportedEncodingException e) {
            // The Java platform requires UTF-8 support, so this branch only satisfies the checked
            // exception.
            throw new RuntimeException("Could not decode description", e);
        }
    }

    // Builder that does not resolve external entities or load external DTDs
    private static Builder createSecureBuilder() {
        try {
            // A fresh reader and Builder are created on every call; parseSurveys calls this once
            // per survey record.
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // This feature name is specific to Apache-based parsers. An unrecognized feature makes
            // setFeature throw a SAXException, which is wrapped below like the other failures.
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            return new Builder(reader);
        }
        catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
        catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }

    private void parseSurveys(final List<ID> surveyIdList, final BinaryStore store, Executor executor) {
        // The task is always completed in the finally block, even when a survey fails to load and
        // the loop stops early.
        final Task task = taskService.start("PARSE_SURVEYS", Messages.getString("ProjectXmlParser.SurveyParsingProgressTitle"));
        try {
            final int surveyElementCount = surveyIdList.size();
            // The initial report uses the full count as the upper bound. The per-survey updates
            // use count minus one, because they pass zero-based indices.
            task.update(0, surveyElementCount, 0);
            int index = 0;
            final SurveyXmlParser parser = new SurveyXmlParser(siteSurveyDomain, store, positionParser);
            for (ID eachId : surveyIdList) {
                // Copied into a final local because the Runnable may run after index has moved on.
                final int currentIndex = index;
                try {
                    InputStream in = store.openSurveyXmlInputStream(eachId);
                    try {
                        // The XML is parsed on the calling thread. Only the domain update is
                        // deferred, so the stream can be closed right after the build.
                        final Document document = createSecureBuilder().build(in);
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                parser.parse(document.getRootElement());
                                // For the third of four surveys this reports update(0, 3, 2) with
                                // a status message built from 3 and 4.
                                task.update(0, surveyElementCount - 1, currentIndex, createSurveyTaskStatusMessage(currentIndex + 1, surveyElementCount));
                            }
                        });
                    }
                    catch (ValidityException e) {
                        // Any build or read failure is wrapped in a RuntimeException, and no later
                        // survey in the list is read.
                        throw new RuntimeException(e);
                    }
                    catch (ParsingException e) {
                        throw new RuntimeException(e);
                    }
                    finally {
                        // Closed whether or not the build succeeded, before moving to the next ID.
                        in.close();
                    }
                    // Advanced only after a successful build, so the index matches the position of
                    // the survey in the list.
                    index++;
                }
                catch (RecordNotFoundException e) {
                    throw new RuntimeException(e);
                }
                catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        finally {
            // With an asynchronous executor this can run before the queued survey tasks finish;
            // with the invoking-thread executor it runs after all of them.
            task.complete();
        }
    }


    private AccessPointMeasurement parseAccessPointMeasurement(Element element) {
        return accessPointMeasurementParser.parse(element);
    }

    private void parseReferencePoints(Element rootElement) {
        // Wrapper is "referencePoints", and it is optional. Each element becomes an AlignmentAxis
        // carrying only a name and an ID; its position comes later from parseMapProjections.
        Elements elements = list(rootElement, "referencePoint", OPTIONAL);
        for (int i = 0; i < elements.size(); i++) {
            Element e = elements.get(i);
            ID id = AttributeParsers.idFrom(e);
            String name = AttributeParsers.nameFrom(e);
            AlignmentAxis alignmentAxis = new AlignmentAxis(name);
            alignmentAxis.setId(id);
            siteSurveyDomain.getAlignmentAxisRepository().add(alignmentAxis);
        }
    }

    private void parseMapProjections(Element rootElement) {
        Elements elements = list(rootElement, "mapProjection", OPTIONAL);
        for (int i = 0; i < elements.size(); i++) {
            Element e = elements.get(i);
            // The axis is found through the "pointId" attribute, not the element's own id.
            ID pointId = AttributeParsers.idFrom(e, "pointId");
            Position position = positionParser.positionFrom(e);
            AlignmentAxis alignmentAxis = siteSurveyDomain.getAlignmentAxisRepository().get(pointId);
            // Called directly on whatever the repository returns, so a projection that names an
            // unknown point is not tolerated.
            alignmentAxis.setPosition(position);
        }
    }

    private void parseBuildings(Element rootElement) {
        Elements buildingElements = list(rootElement, "building", OPTIONAL);
        for (int i = 0; i < buildingElements.size(); i++) {
            Element buildingElement = buildingElements.get(i);
            ID id = AttributeParsers.idFrom(buildingElement);
            String name = AttributeParsers.nameFrom(buildingElement);
            // The name "singleton", in any letter case, is replaced by a localized default
            // building name taken from the message bundle.
            if (name.equalsIgnoreCase("singleton")) {
                name = Messages.getString("ProjectXmlParser.legacyDefaultBuildingName");
            }
            Building building = new Building(name);
            building.setId(id);
            // The building is added to the repository before its floors are created, so each new
            // floor refers to a building already held in the domain.
            siteSurveyDomain.getBuildingRepository().add(building);
            addFloorsToBuildingFromElements(buildingElement, building);
        }
    }

    private void addFloorsToBuildingFromElements(Element buildingElement, Building building) {
        Elements floorElements = buildingElement.getChildElements("floor");
        for (int i = 0; i < floorElements.size(); i++) {
            Element floorElement = floorElements.get(i);
            // A blank or missing height leaves the floor's own default height; see
            // optionalDoubleFrom.
            Double floorHeightInMeters = optionalDoubleFrom(floorElement, "height");
            // The floor is created and registered before its height, type and map are set, so
            // repositories hold it while it is being filled in.
            Floor floor = createFloorForBuilding(building);
            if (floorHeightInMeters != null) {
                floor.setHeight(Length.metres(floorHeightInMeters));
            }
            setFloorTypeForFloor(floorElement, floor);
            addMapToFloorFromElements(floor, floorElement);
        }
    }

    private Floor createFloorForBuilding(Building building) {
        // Each floor is added to the floor repository and then to the building's own floor list.
        Floor floor = new Floor(building);
        siteSurveyDomain.getFloorRepository().add(floor);
        building.addFloor(floor);
        return floor;
    }

    private void setFloorTypeForFloor(Element floorElement, Floor floor) {
        String floorTypeIdStr = floorElement.getAttributeValue("floorTypeId");
        // Without a floorTypeId the static default set by parseFloorTypes is used. If that method
        // never ran, this is whatever default Floor already had.
        if (floorTypeIdStr == null) {
            floor.setFloorType(Floor.getDefaultFloorType());
            return;
        }
        // A non-numeric ID throws NumberFormatException. A numeric ID with no matching type falls
        // back to the default below.
        long floorTypeId = Long.parseLong(floorTypeIdStr);
        FloorType floorType = siteSurveyDomain.getFloorTypeRepository().get(new ID(floorTypeId));
        if (floorType == null) {
            floorType = Floor.getDefaultFloorType();
        }
        floor.setFloorType(floorType);
    }

    private void addMapToFloorFromElements(Floor floor, Element floorElement) {
        Elements mapRefElements = floorElement.getChildElements("mapReference");
        // Only the first mapReference is used. A floor with none keeps no map from this parser.
        if (mapRefElements.size() > 0) {
            Element mapRefElement = mapRefElements.get(0);
            floor.setMap(positionParser.mapFrom(mapRefElement));
        }
    }

    private void parseLinks(Element rootElement) {
        // The wrapper is "railPointOpenSpaceLinks" and is required, so a project without it
        // throws.
        Elements linkElements = list(rootElement, "link", "railPointOpenSpaceLinks");
        for (int i = 0; i < linkElements.size(); i++) {
            Element linkElement = linkElements.get(i);
            // Both IDs are resolved through the rail model, which already holds the rail points
            // and open spaces parsed earlier in this batch.
            siteSurveyDomain.getRailModel().link(railPointById(linkElement, "railPointId"), openSpaceById(linkElement, "openSpaceId"));
        }
    }

    private OpenSpace openSpaceById(Element element, String attributeName) {
        ID id = AttributeParsers.idFrom(element, attributeName);
        return openSpaceFrom(id);
    }

    private void parseRailSegments(Element rootElement) {
        Elements railSegmentElements = list(rootElement, "railSegment");
        for (int i = 0; i < railSegmentElements.size(); i++) {
            Element railSegmentElement = railSegmentElements.get(i);
            siteSurveyDomain.getRailModel().addRailSegment(parseRailSegment(railSegmentElement));
        }
    }

    private RailSegment parseRailSegment(Element railSegmentElement) {
        // Endpoints come from the "p1" and "p2" attributes and are resolved against rail points
        // added by parseRailPoints.
        return new RailSegment(railPointById(railSegmentElement, "p1"), railPointById(railSegmentElement, "p2"));
    }

    private RailPoint railPointById(Element railSegmentElement, String attributeName) {
        return railPointById(AttributeParsers.idFrom(railSegmentElement, attributeName));
    }

    private RailPoint railPointById(ID id) {
        return siteSurveyDomain.getRailModel().getRailPoint(id);
    }

    private void parseRailPoints(Element rootElement) {
        Elements railPointElements = list(rootElement, "railPoint");
        for (int i = 0; i < railPointElements.size(); i++) {
            Element railPointElement = railPointElements.get(i);
            siteSurveyDomain.getRailModel().addRailPoint(parseRailPoint(railPointElement));
        }
    }

    private RailPoint parseRailPoint(Element railPointElement) {
        // The position is parsed first because RailPoint takes it at construction; the ID is set
        // afterwards.
        RailPoint railPoint = new RailPoint(positionParser.positionFrom(railPointElement));
        railPoint.setId(AttributeParsers.idFrom(railPointElement));
        return railPoint;
    }

    private void parseOpenSpaces(Element rootElement) {
        Elements openSpaceElements = list(rootElement, "openSpace");
        for (int i = 0; i < openSpaceElements.size(); i++) {
            Element openSpaceElement = openSpaceElements.get(i);
            siteSurveyDomain.getRailModel().addOpenSpace(parseOpenSpace(openSpaceElement));
        }
    }

    private OpenSpace parseOpenSpace(Element openSpaceElement) {
        // Requires an "area" child: parseChildArea passes getFirstChildElement's result straight
        // to parseArea, which reads its points.
        OpenSpace openSpace = new OpenSpace(parseChildArea(openSpaceElement));
        openSpace.setId(AttributeParsers.idFrom(openSpaceElement));
        return openSpace;
    }

    private Area parseChildArea(Element parent) {
        // Only the first "area" child is used; any further ones are ignored.
        return parseArea(parent.getFirstChildElement("area"));
    }

    private void parseZones(Element rootElement) {
        Elements zoneElements = list(rootElement, "zone");
        for (int i = 0; i < zoneElements.size(); i++) {
            Element zoneElement = zoneElements.get(i);
            siteSurveyDomain.getZoneRepository().add(parseZone(zoneElement));
        }
    }

    private Zone parseZone(Element zoneElement) {
        // Zones carry a name and an area but no position of their own; the area's map comes from
        // its own element.
        Zone zone = new Zone(AttributeParsers.nameFrom(zoneElement), parseChildArea(zoneElement));
        zone.setId(AttributeParsers.idFrom(zoneElement));
        return zone;
    }

    private Area parseArea(Element element) {
        Elements pointElements = element.getChildElements("point");
        // The area is created by the map resolved from the area element, so that map must already
        // be in the map repository.
        Area area = positionParser.mapFrom(element).createArea();
        for (int i = 0; i < pointElements.size(); i++) {
            // Points are appended in document order, which defines the outline of the area.
            area.addPoint(AttributeParsers.pointFrom(pointElements.get(i)));
        }
        return area;
    }

    private OpenSpace openSpaceFrom(ID id) {
        return siteSurveyDomain.getRailModel().getOpenSpace(id);
    }

    /* package local */void parseMaps(Element rootElement) {
        // Wrapper "maps" is required. Each map is added as soon as it is built, so later map
        // references resolve to these objects.
        Elements mapElements = list(rootElement, "map");
        for (int i = 0; i < mapElements.size(); i++) {
            Element mapElement = mapElements.get(i);
            siteSurveyDomain.getMapRepository().add(parseMap(mapElement, mapImageResourceLoader));
        }
    }

    private com.sellenia.survey.model.map.Map parseMap(Element mapElement, MapImageResourceLoader mapImageResourceLoader) {
        String name = AttributeParsers.nameFrom(mapElement);
        // Without pixelsPerMeter the map gets NullScale instead of a numeric scale.
        Scale scale = NullScale.INSTANCE;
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
        Elements projectionElements = mapElement.getChildElements("projection");
        // A projection is set only when there is exactly one projection child; none, or two or
        // more, leave it unset.
        if (projectionElements.size() == 1) {
            map.setProjection(parseProjection(projectionElements.get(0)));
        }
        // The image is loaded for every map by its ID, whatever its attributes say.
        map.setImageResource(mapImageResourceLoader.loadMapImageResource(id));
        String attenuationString = mapElement.getAttributeValue("attenuation");
        if (attenuationString != null) {
            // The attribute is checked here and parsed again by attenuationFrom, which reads it as
            // decibels per metre.
            map.setAttenuation(attenuationFrom(mapElement));
        }
        return map;
    }

    private Projection parseProjection(Element projectionElement) {
        ArrayList<ReferencePoint> referencePoints = new ArrayList<ReferencePoint>();
        Elements refPointElements = projectionElement.getChildElements("referencePoint");
        // The projection always gets exactly three reference points. With two children the list is
        // [first, second, NullReferencePoint]; children after the third are ignored.
        for (int i = 0; i < 3; i++) {
            if (i >= refPointElements.size()) {
                referencePoints.add(NullReferencePoint.INSTANCE);
            }
            else {
                referencePoints.add(parseReferencePoint(refPointElements.get(i)));
            }
        }
        return new Projection(referencePoints);
    }

    private ReferencePoint parseReferencePoint(Element element) {
        // The same element supplies both the map point and the GPS coordinates.
        return new ReferencePoint(AttributeParsers.pointFrom(element), gpsParser.parseGpsPoint(element));
    }

    private void parseWallTypes(Element rootElement) {
        Elements elements = list(rootElement, "wallType", OPTIONAL);
        // All wall types are parsed before any is added, so a malformed element adds none of them.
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
        // name, color, attenuation and width are all read unconditionally. The width is in metres
        // and the attenuation in dB per metre.
        WallType wallType = new WallType(AttributeParsers.nameFrom(element), colorFrom(element), attenuationFrom(element),
                Length.metres(AttributeParsers.doubleFrom(element, "width")));
        wallType.setId(AttributeParsers.idFrom(element));
        return wallType;
    }

    private WallType wallTypeFromId(ID id) {
        return siteSurveyDomain.getWallTypeRepository().get(id);
    }

    private void parseWallPoints(Element rootElement) {
        Elements elements = list(rootElement, "wallPoint", OPTIONAL);
        for (int i = 0; i < elements.size(); i++) {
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
        Elements elements = list(rootElement, "wallSegment", OPTIONAL);
        for (int i = 0; i < elements.size(); i++) {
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
        WallPoint p1 = wallPointFromElementAttribute(element, "p1");
        WallPoint p2 = wallPointFromElementAttribute(element, "p2");
        WallType wallType;
        // Without a "type" attribute the segment gets the shared UnknownWallType; with one, the ID
        // is resolved against wall types parsed earlier.
        if (element.getAttribute("type") != null) {
            wallType = wallTypeFromId(AttributeParsers.idFrom(element, "type"));
        }
        else {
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
        if (value == null) {
            return UnknownPower.INSTANCE;
        }
        // The value is taken as milliwatts; "100" becomes Power.milliWatts(100.0).
        return Power.milliWatts(Double.valueOf(value));
    }

    private static Color colorFrom(Element element) {
        // Uses Color.decode, which accepts forms such as "#FF8000", "0xFF8000" or a decimal
        // integer.
        return Color.decode(element.getAttributeValue("color"));
    }

    private static Attenuation attenuationFrom(Element element) {
        return Attenuation.dBPerMeter(AttributeParsers.doubleFrom(element, "attenuation"));
    }

    private static Double optionalDoubleFrom(Element element, String attributeName) {
        String value = element.getAttributeValue(attributeName);
        // A null or empty attribute gives null, so callers can treat a blank value as absent;
        // other text goes to Double.parseDouble and can throw NumberFormatException.
        if (value == null || value.equals("")) {
            return null;
        }
        return Double.parseDouble(value);
    }

    private static Elements list(Element rootElement, String elementName) {
        // The wrapper name is the element name plus "s", so "zone" is read from "zones"; a missing
        // wrapper throws.
        return list(rootElement, elementName, elementName + "s");
    }

    private static Elements list(Element rootElement, String elementName, boolean optional) {
        // Same naming as above, but the optional flag decides whether a missing wrapper throws.
        return list(rootElement, elementName, elementName + "s", optional);
    }

    private static Elements list(Element root, String elementName, String listName) {
        // Required form for wrappers whose name is not element name plus "s", such as
        // "surveyGroups".
        return list(root, elementName, listName, false);
    }

    private static Elements list(Element root, String elementName, String listName, boolean optional) {
        // Only the first wrapper element with this name is read; a second one in the same parent
        // is ignored.
        Element element = root.getFirstChildElement(listName);
        if (element == null) {
            if (optional) {
                // Reached only when no child has this name, so the result is an empty Elements.
                // Callers can loop over it without a null check.
                Elements emptyList = root.getChildElements(listName);
                return emptyList;
            }
            else {
                throw new RuntimeException("Required element not found");
            }
        }
        // Only direct children with the element name are returned; other children of the wrapper
        // are skipped.
        return element.getChildElements(elementName);
    }

    @Override
    public void setDefaultRequirementNetworkLoad(Percentage defaultRequirementNetworkLoad) {
        // Has no effect on requirements parsed before this call; only later parseRequirements runs
        // read the new value.
        this.defaultRequirementNetworkLoad = defaultRequirementNetworkLoad;
    }
    
    private String createSurveyTaskStatusMessage(int currentSurvey, int totalSurveys) {
        // Fills the localized pattern with the one-based survey number and the total, for example
        // 3 and 4.
        return MessageFormat.format(Messages.getString("ProjectXmlParser.SurveyTaskStatusMessage"), currentSurvey, totalSurveys);
    }
}
