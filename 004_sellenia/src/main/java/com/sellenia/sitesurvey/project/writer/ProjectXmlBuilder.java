/*
 * Turns a SiteSurveyDomain into a XOM element tree rooted at a "project" element.
 * createProjectElement lays down a fixed skeleton of empty, named container elements, and build
 * then fills each container: it asks one domain repository for its entities and appends one child
 * element per entity. Every write method finds its container by element name, so the skeleton and
 * the write methods must agree on those names. Cross-references between entities, such as rail
 * segments to rail points or floors to maps, are written as id attributes. The only state shared
 * across calls is radioIdManager, which supplies radio ids; build appends without clearing, so
 * getProject shows whatever has been written so far.
 */
package com.sellenia.sitesurvey.project.writer;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.accesspoint.ChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.OverridingChannelConfiguration;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.antenna.AccessPointVendorModel;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.FrequencyBand;
import com.sellenia.sitesurvey.model.antenna.Gain;
import com.sellenia.sitesurvey.model.antenna.UnknownAccessPointModel;
import com.sellenia.sitesurvey.model.antenna.UnknownAccessPointVendor;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.sitesurvey.model.building.FloorTypeRepository;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.model.requirements.Parameter;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementCriterion;
import com.sellenia.sitesurvey.model.requirements.RequirementRepository;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.walls.UnknownWallType;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.AreaPoint;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapType;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.model.map.NullReferencePoint;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.model.name.LocalizableName;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownLength;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.util.Iterator;
import java.util.List;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.IllegalDataException;
import nu.xom.Node;

/**
 * Builds the whole document in memory. The constructor creates the empty skeleton, build fills it,
 * and getProject hands out the live root. Nothing here writes to a stream or file.
 */
public class ProjectXmlBuilder {

    /**
     * Every rail segment is written with this fixed part length rather than a value read from the
     * segment.
     */
    private static final double DEFAULT_RAIL_SEGMENT_PART_LENGTH = 1.0;
    /**
     * NaN, so every rail segment carries a not-a-number width instead of a measured one.
     */
    private static final double DEFAULT_RAIL_WIDTH = Double.NaN;
    /**
     * Every open space is written with this fixed part area rather than one taken from the open
     * space.
     */
    private static final double DEFAULT_OPEN_SPACE_PART_AREA = 2.0;

    private final SiteSurveyDomain siteSurveyDomain;
    /**
     * Root of the output tree. It is created once in the constructor and filled in place by build,
     * so two calls to build would append every entity twice.
     */
    private final Element project;
    private final AccessPointMeasurementElementXmlFactory accessPointMeasurementElementXmlFactory;
    /**
     * Supplies the id attribute for each radio element. It is held for the builder's lifetime
     * rather than created per access point, so the radio ids it hands out all come from this one
     * instance.
     */
    private final IdManager<AccessPoint> radioIdManager;

    /**
     * The skeleton is created here, before build runs. A builder that is never built therefore
     * yields a project whose containers are all empty, apart from the two survey group
     * placeholders.
     */
    public ProjectXmlBuilder(SiteSurveyDomain siteSurveyDomain) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.project = createProjectElement();
        this.accessPointMeasurementElementXmlFactory = new AccessPointMeasurementElementXmlFactory();
        this.radioIdManager = new IdManager<AccessPoint>();
    }

    /**
     * Static, so callers can obtain an empty project skeleton without a domain. The order of
     * appends fixes the order of the containers in the output, independent of the order in which
     * build fills them. Each write method looks its container up by name through
     * getFirstChildElement, which in XOM returns null when no such child exists. Renaming or
     * removing a container here therefore makes the matching write method fail.
     */
    public static Element createProjectElement() {
        Element project = new Element("project");

        // add maps element
        Element mapsRoot = new Element("maps");
        // An empty container is still written when the domain has no entities of that kind, so a
        // reader can rely on every section being present.
        project.appendChild(mapsRoot);

        // add zones element
        Element zonesRoot = new Element("zones");
        project.appendChild(zonesRoot);

        // add rail points element
        Element railPointsRoot = new Element("railPoints");
        project.appendChild(railPointsRoot);

        // add rail segments element
        Element railSegmentRoot = new Element("railSegments");
        project.appendChild(railSegmentRoot);

        // add open spaces element
        Element openSpacesRoot = new Element("openSpaces");
        project.appendChild(openSpacesRoot);

        // add rail point - open space links element
        Element linksRoot = new Element("railPointOpenSpaceLinks");
        project.appendChild(linksRoot);

        // add access points element
        Element accessPointsRoot = new Element("accessPoints");
        project.appendChild(accessPointsRoot);

        // add antenna types element
        Element antennasRoot = new Element("antennaTypes");
        project.appendChild(antennasRoot);

        // add survey group elements
        Element surveyGroupsRoot = new Element("surveyGroups");
        Element trainingGroup = new Element("group");
        // writeSurveyGroups later finds these two group elements by querying for exactly these
        // systemId values, so the strings must match those queries.
        trainingGroup.addAttribute(Attributes.stringAttribute("systemId", "TRAINING"));
        surveyGroupsRoot.appendChild(trainingGroup);
        Element testingGroup = new Element("group");
        testingGroup.addAttribute(Attributes.stringAttribute("systemId", "TESTING"));
        surveyGroupsRoot.appendChild(testingGroup);
        project.appendChild(surveyGroupsRoot);

        // add reference points elements
        Element referencePointRoot = new Element("referencePoints");
        project.appendChild(referencePointRoot);

        // add map projections elements
        Element mapProjectionRoot = new Element("mapProjections");
        project.appendChild(mapProjectionRoot);

        // add building elements
        Element buildingRoot = new Element("buildings");
        project.appendChild(buildingRoot);

        // add wall types elements
        Element wallTypesRoot = new Element("wallTypes");
        project.appendChild(wallTypesRoot);

        // add wall points element
        Element wallPointsRoot = new Element("wallPoints");
        project.appendChild(wallPointsRoot);

        // add wall segments element
        Element wallSegmentsRoot = new Element("wallSegments");
        project.appendChild(wallSegmentsRoot);

        // add access point replacement infos element
        Element accessPointReplacementRoot = new Element("accessPointReplacements");
        project.appendChild(accessPointReplacementRoot);

        // Add requirements element
        Element requirements = new Element("requirements");
        project.appendChild(requirements);

        // Add floor type elements
        Element floorTypes = new Element("floorTypes");
        project.appendChild(floorTypes);

        // Add my access points group element
        Element myAccessPoints = new Element("myAccessPoints");
        project.appendChild(myAccessPoints);

        // Add infrared transmitters element
        Element infraredTransmitters = new Element("infraredTransmitters");
        project.appendChild(infraredTransmitters);

        return project;
    }

    /**
     * The order of these calls does not affect where elements land, because each one writes into
     * its own pre-made container. It does set the order in which radios first reach
     * radioIdManager, since only writeAccessPoints asks it for ids.
     */
    public void build() {
        // maps
        writeMaps();

        // zones
        writeZones();

        // rail data
        writeRailPoints();
        writeRailSegments();
        writeOpenSpaces();
        writeRailPointOpenSpaceLinks();

        // antenna types
        buildAntennas();

        // write access points
        writeAccessPoints();

        // survey group
        writeSurveyGroups();

        // reference points and map projection points
        writeReferencePointsAndProjections();

        // buildings
        writeBuildings();

        // wall types
        writeWallTypes();

        // wall points
        writeWallPoints();

        // wall segments
        writeWallSegments();

        // AP replacement info
        writeAccessPointReplacements();

        // requirements
        writeRequirements();

        // floor types
        writeFloorTypes();

        // My Access Points group
        writeMyAccessPoints();

        // infrared transmitters
        writeInfraredTransmitters();
    }

    /**
     * Returns the live root, not a copy, so changes made by the caller show up in this builder's
     * tree.
     */
    public Element getProject() {
        return this.project;
    }

    private void writeMaps() {
        // Relies on the "maps" container created by createProjectElement.
        Element mapsRoot = project.getFirstChildElement("maps");
        Iterator<Map> mapIter = siteSurveyDomain.getMapRepository().findAll();
        while (mapIter.hasNext()) {
            // Maps are written in the order the repository's iterator yields them.
            mapsRoot.appendChild(createMapElement(mapIter.next()));
        }
    }

    /**
     * Optional properties are written only when known. A map with a NullScale gets no
     * pixelsPerMeter, and one with an unknown type or attenuation omits those attributes. Readers
     * must therefore treat a missing attribute as unknown rather than zero.
     */
    private Element createMapElement(Map map) {
        Element mapElement = new Element("map");
        mapElement.addAttribute(Attributes.idAttribute(map.getId()));
        mapElement.addAttribute(Attributes.nameAttribute(map.getName()));
        if (!NullScale.INSTANCE.equals(map.getScale())) {
            // The scale is stored as pixels per metre, whatever form the Scale object holds
            // internally.
            mapElement.addAttribute(Attributes.doubleAttribute("pixelsPerMeter", map.getScale().toPixelsPerMeter()));
        }
        MapType type = map.getType();
        if (type.isKnown()) {
            mapElement.addAttribute(Attributes.stringAttribute("type", type.toString()));
        }
        Projection projection = map.getProjection();
        // A null projection is skipped, so such a map has no projection child at all, rather than
        // an empty one.
        if (projection != null) {
            mapElement.appendChild(createProjectionElement(projection));
        }
        Attenuation attenuation = map.getAttenuation();
        if (attenuation.isKnown()) {
            // Attenuation is written in dB per metre.
            mapElement.addAttribute(Attributes.doubleAttribute("attenuation", attenuation.todBPerMeter()));
        }
        return mapElement;
    }

    /**
     * Each real reference point pairs a GPS coordinate with a map pixel position. Latitude and
     * longitude go in child elements built by Attributes, while the map x and y go in plain
     * attributes of the referencePoint element.
     */
    private Element createProjectionElement(Projection projection) {
        Element projectionElement = new Element("projection");
        for (ReferencePoint referencePoint : projection.getReferencePoints()) {
            // NullReferencePoint entries are skipped, so a projection holding only null points
            // produces an empty projection element.
            if (referencePoint instanceof NullReferencePoint) {
                continue;
            }
            Element referencePointElement = new Element("referencePoint");
            referencePointElement.appendChild(Attributes.createGpsCoordinateElement("latitude", referencePoint
                    .getGpsPoint().getLatitude()));
            referencePointElement.appendChild(Attributes.createGpsCoordinateElement("longitude", referencePoint
                    .getGpsPoint().getLongitude()));
            referencePointElement.addAttribute(Attributes.doubleAttribute("x", referencePoint.getMapPoint().getX()));
            referencePointElement.addAttribute(Attributes.doubleAttribute("y", referencePoint.getMapPoint().getY()));
            projectionElement.appendChild(referencePointElement);
        }
        return projectionElement;
    }

    private void writeZones() {
        // zones
        Element zonesRoot = project.getFirstChildElement("zones");
        Iterator<Zone> iter = this.siteSurveyDomain.getZoneRepository().findAll();
        while (iter.hasNext()) {
            zonesRoot.appendChild(createZoneElement(iter.next()));
        }
    }

    /**
     * A zone is its id, its name and one nested area element. The area carries its own map
     * reference and outline points.
     */
    private Element createZoneElement(Zone zone) {
        Element zoneElement = new Element("zone");
        zoneElement.addAttribute(Attributes.idAttribute(zone.getId()));
        zoneElement.addAttribute(Attributes.nameAttribute(zone.getName()));
        // area
        zoneElement.appendChild(createAreaElement(zone.getArea()));
        return zoneElement;
    }

    private void writeRailPoints() {
        Element railPointsElement = project.getFirstChildElement("railPoints");
        Iterator<RailPoint> iter = siteSurveyDomain.getRailModel().findAllRailPoints();
        while (iter.hasNext()) {
            railPointsElement.appendChild(createRailPointElement(iter.next()));
        }
    }

    /**
     * Only the id and the position are written. Segments and open-space links refer back to a rail
     * point by this id.
     */
    private Element createRailPointElement(RailPoint railPoint) {
        Position position = railPoint.getPosition();
        Element result = new Element("railPoint");
        result.addAttribute(Attributes.idAttribute(railPoint.getId()));
        Attributes.addPositionAttributes(result, position);
        return result;
    }

    private void writeRailSegments() {
        Element railSegmentsElement = project.getFirstChildElement("railSegments");
        Iterator<RailSegment> iter = siteSurveyDomain.getRailModel().findAllRailSegments();
        while (iter.hasNext()) {
            railSegmentsElement.appendChild(createRailSegmentElement(iter.next()));
        }
    }

    /**
     * The segment does not nest its end points. It stores the ids of the two rail points, which
     * are written in the railPoints container. Its part length and width are always the class
     * defaults.
     */
    private Element createRailSegmentElement(RailSegment railSegment) {
        Element result = new Element("railSegment");
        result.addAttribute(Attributes.idAttribute("p1", railSegment.getP1().getId()));
        result.addAttribute(Attributes.idAttribute("p2", railSegment.getP2().getId()));
        result.addAttribute(Attributes.doubleAttribute("partLength", DEFAULT_RAIL_SEGMENT_PART_LENGTH));
        result.addAttribute(Attributes.doubleAttribute("width", DEFAULT_RAIL_WIDTH));
        return result;
    }

    private void writeOpenSpaces() {
        Element openSpacesElement = project.getFirstChildElement("openSpaces");
        Iterator<OpenSpace> iter = siteSurveyDomain.getRailModel().findAllOpenSpaces();
        while (iter.hasNext()) {
            openSpacesElement.appendChild(createOpenSpaceElement(iter.next()));
        }
    }

    /**
     * The area is nested, while the part area is always DEFAULT_OPEN_SPACE_PART_AREA.
     */
    private Element createOpenSpaceElement(OpenSpace openSpace) {
        Element openSpaceElement = new Element("openSpace");
        openSpaceElement.addAttribute(Attributes.idAttribute(openSpace.getId()));
        openSpaceElement.addAttribute(Attributes.doubleAttribute("partArea", DEFAULT_OPEN_SPACE_PART_AREA));
        openSpaceElement.appendChild(createAreaElement(openSpace.getArea()));
        return openSpaceElement;
    }

    private void writeRailPointOpenSpaceLinks() {
        Element linksElement = project.getFirstChildElement("railPointOpenSpaceLinks");
        Iterator<RailPointOpenSpaceLink> iter = siteSurveyDomain.getRailModel().findAllLinks();
        while (iter.hasNext()) {
            linksElement.appendChild(createLinkElement(iter.next()));
        }
    }

    /**
     * A link is only a pair of ids, one for a rail point and one for an open space. It is valid
     * only if both entities are also written in their own containers.
     */
    private Element createLinkElement(RailPointOpenSpaceLink link) {
        Element result = new Element("link");
        result.addAttribute(Attributes.idAttribute("railPointId", link.getRailPoint().getId()));
        result.addAttribute(Attributes.idAttribute("openSpaceId", link.getOpenSpace().getId()));
        return result;
    }

    private void writeAccessPoints() {
        Element accessPointsRoot = project.getFirstChildElement("accessPoints");
        CompositeAccessPointRepository accessPointRepository = siteSurveyDomain.getCompositeAccessPointRepository();
        Iterator<CompositeAccessPoint> iter = accessPointRepository.findAll();
        while (iter.hasNext()) {
            accessPointsRoot.appendChild(createAccessPointElement(iter.next()));
        }
    }

    /**
     * A composite access point becomes one accessPoint element with a radio child for each
     * AccessPoint it contains. The radios are written in the order getAccessPoints returns them.
     */
    private Element createAccessPointElement(CompositeAccessPoint compositeAccessPoint) {
        Element result = new Element("accessPoint");

        Attributes.addPositionAttributes(result, compositeAccessPoint.getPosition());
        result.addAttribute(Attributes.idAttribute(compositeAccessPoint.getId()));

        String apName = compositeAccessPoint.getName();
        // A name that XML cannot hold as an attribute value is written URL-encoded. A name that
        // XML can hold is written as-is, except that its percent signs are escaped.
        if (shouldUrlEncode(apName)) {
            result.addAttribute(Attributes.urlEncodedAttribute("name", apName));
        } else {
            // Percent signs are escaped even on the plain path, so a literal percent sign cannot
            // be read as the start of an encoded sequence.
            result.addAttribute(Attributes.nameAttribute(escapeUrlEncoding(apName)));
        }

        result.addAttribute(Attributes.descriptionAttribute(compositeAccessPoint.getDescription()));

        for (AccessPoint radio : compositeAccessPoint.getAccessPoints()) {
            result.appendChild(createRadioElement(radio));
        }

        return result;
    }

    /**
     * Uses a regular expression, but "%" and "%25" contain no regex or replacement metacharacters,
     * so the replacement is literal. For example, "Lab 100%" becomes "Lab 100%25", and a name
     * without "%" comes back unchanged.
     */
    private String escapeUrlEncoding(String name) {
        // Replace all % characters with their escaped versions.
        return name.replaceAll("%", "%25");
    }

    /**
     * Tests the text by building a throwaway XOM Attribute. XOM's Attribute constructor throws
     * IllegalDataException for a value containing characters XML does not allow, which is exactly
     * the case that needs encoding. The attribute name is arbitrary, and the object is discarded.
     */
    private boolean shouldUrlEncode(String text) {
        try {
            new Attribute("just_something_to_keep_XOM_happy", text);
            return false;
        } catch (IllegalDataException e) {
            return true;
        }
    }

    /**
     * The radio id comes from radioIdManager, not from the radio. The type attribute records which
     * concrete kind was written. A radio that is neither a SimulatedAccessPoint nor a
     * DefaultAccessPoint gets an element holding only its id.
     */
    private Element createRadioElement(AccessPoint radio) {
        Element result = new Element("radio");
        result.addAttribute(Attributes.idAttribute(this.radioIdManager.getId(radio)));

        // SimulatedAccessPoint is tested first. If it is also a DefaultAccessPoint, it is written
        // as simulated and its measurements are not written.
        if (radio instanceof SimulatedAccessPoint) {
            result.addAttribute(Attributes.stringAttribute("type", "simulated"));
            appendSimulatedRadioAttributes(result, (SimulatedAccessPoint) radio);
        } else if (radio instanceof DefaultAccessPoint) {
            result.addAttribute(Attributes.stringAttribute("type", "default"));
            DefaultAccessPoint defaultAccessPoint = (DefaultAccessPoint) radio;
            appendDefaultRadioAttributes(result, defaultAccessPoint);
            // Measurements are written only for default radios. They appear as child elements
            // after the radio's attributes.
            appendAccessPointMeasurementElements(defaultAccessPoint, result, accessPointMeasurementElementXmlFactory);
        }

        return result;
    }

    /**
     * Only an OverridingChannelConfiguration produces output, as the overridingChannel attribute.
     * Any other channel configuration leaves the element unchanged.
     */
    private void appendDefaultRadioAttributes(Element element, DefaultAccessPoint accessPoint) {
        ChannelConfiguration channelConfiguration = accessPoint.getChannelConfiguration();
        if (channelConfiguration instanceof OverridingChannelConfiguration) {
            OverridingChannelConfiguration overridingConfiguration = (OverridingChannelConfiguration) channelConfiguration;
            element.addAttribute(Attributes.channelAttribute("overridingChannel", overridingConfiguration.getChannel()));
        }
    }

    /**
     * Most values are written only when known. Transmit power in milliwatts is skipped when
     * unknown, the channel when it equals UnknownChannel, and the band when it is UNKNOWN. The
     * antenna id, tilt and height are always written.
     */
    private void appendSimulatedRadioAttributes(Element element, SimulatedAccessPoint simulatedAccessPoint) {
        Power transmitPower = simulatedAccessPoint.getTransmitPower();
        if (transmitPower.isKnown()) {
            element.addAttribute(Attributes.doubleAttribute("transmitPower", transmitPower.toMilliWatts()));
        }
        Channel channel = simulatedAccessPoint.getChannel();
        if (!UnknownChannel.INSTANCE.equals(channel)) {
            element.addAttribute(Attributes.channelAttribute(channel));
        }
        // The antenna is referenced by the numeric id of its AntennaType. That type also appears
        // in the antennaTypes container written by buildAntennas.
        element.addAttribute(Attributes.idAttribute("antennaId", simulatedAccessPoint.getAntennaType().getId().toLong()));
        // Direction only makes sense for a directional antenna, so omnidirectional antennas get no
        // antennaDirection attribute.
        if (simulatedAccessPoint.getAntennaType().isDirectional()) {
            element.addAttribute(Attributes.doubleAttribute("antennaDirection", simulatedAccessPoint.getAntennaDirection()));
        }
        WlanBand band = simulatedAccessPoint.getWlanBand();
        if (band != WlanBand.UNKNOWN) {
            element.addAttribute(Attributes.wlanBandAttribute(band));
        }
        element.addAttribute(Attributes.doubleAttribute("antennaTilt", simulatedAccessPoint.getAntennaTilt()));
        element.addAttribute(Attributes.lengthAttribute("antennaHeight", simulatedAccessPoint.getAntennaHeight()));
        // The 802.11n settings are written only for band N. For example, an N radio whose
        // extension channel is unknown still gets spatialStreamCount, greenfield and sgi, but no
        // extensionChannel. A radio on another band gets none of the four.
        if (WlanBand.N.equals(band)) {
            Channel extensionChannel = simulatedAccessPoint.getExtensionChannel();
            if (!UnknownChannel.INSTANCE.equals(extensionChannel)) {
                element.addAttribute(Attributes.channelAttribute("extensionChannel", extensionChannel));
            }
            element.addAttribute(new Attribute("spatialStreamCount", Integer.toString(simulatedAccessPoint
                    .getSpatialStreamCount())));
            // Boolean.toString yields the literal "true" or "false".
            element.addAttribute(new Attribute("greenfield", Boolean.toString(simulatedAccessPoint.isGreenField())));
            element.addAttribute(new Attribute("sgi", Boolean.toString(simulatedAccessPoint.isShortGuardInterval())));
        }
    }

    /**
     * Receives the factory as a parameter; the only caller passes the builder's own field.
     * Measurements are appended in list order, and an empty list adds nothing.
     */
    private void appendAccessPointMeasurementElements(DefaultAccessPoint accessPoint,
                                                      Element element,
                                                      AccessPointMeasurementElementXmlFactory accessPointMeasurementElementXmlFactory) {
        List<AccessPointMeasurement> measurements = accessPoint.listAccessPointMeasurements();
        for (AccessPointMeasurement measurement : measurements) {
            element.appendChild(accessPointMeasurementElementXmlFactory.createAccessPointMeasurementElement(measurement));
        }
    }

    private void buildAntennas() {
        Element antennasRoot = project.getFirstChildElement("antennaTypes");
        Iterator<AntennaType> antennaIter = siteSurveyDomain.getAntennaTypeRepository().findAll();
        while (antennaIter.hasNext()) {
            AntennaType antenna = antennaIter.next();
            antennasRoot.appendChild(createAntennaElement(antenna));
        }
    }

    /**
     * Writes identity, directionality and the two gain patterns. An equals comparison against the
     * repository's default antenna type decides whether default="true" is added.
     */
    private Element createAntennaElement(AntennaType antennaType) {
        Element element = new Element("antennaType");
        element.addAttribute(Attributes.idAttribute(antennaType.getId()));
        element.addAttribute(Attributes.nameAttribute(antennaType.getName()));
        element.addAttribute(new Attribute("directional", Boolean.toString(antennaType.isDirectional())));
        if (this.siteSurveyDomain.getAntennaTypeRepository().getDefaultAntennaType().equals(antennaType)) {
            element.addAttribute(new Attribute("default", "true"));
        }
        Element hplaneElement = new Element("hplane");
        Element eplaneElement = new Element("eplane");
        // hplane and eplane are always appended, even when empty, so a reader can expect both
        // children on every antennaType.
        element.appendChild(hplaneElement);
        element.appendChild(eplaneElement);
        // hplane gets the horizontal gain pattern and eplane gets the elevation pattern, each in
        // the order the antenna type returns its gains.
        for (Gain gain : antennaType.getHorizontalGains()) {
            hplaneElement.appendChild(createGainElement(gain));
        }
        for (Gain gain : antennaType.getElevationGains()) {
            eplaneElement.appendChild(createGainElement(gain));
        }
        // The frequency band, vendor and model are each omitted when they equal their UNKNOWN or
        // Unknown placeholder.
        if (!FrequencyBand.UNKNOWN.equals(antennaType.getFrequencyBand())) {
            element.addAttribute(new Attribute("frequencyBand", antennaType.getFrequencyBand().getName()));
        }

        AccessPointVendorModel accessPointVendorModel = antennaType.getAccessPointVendorModel();
        if (!UnknownAccessPointVendor.INSTANCE.equals(accessPointVendorModel.getVendor())) {
            element.addAttribute(new Attribute("vendor", accessPointVendorModel.getVendor().getVendor()));
        }
        if (!UnknownAccessPointModel.INSTANCE.equals(accessPointVendorModel.getModel())) {
            element.addAttribute(new Attribute("model", accessPointVendorModel.getModel().getModel()));
        }
        return element;
    }

    /**
     * Angle is in degrees and gain in dBi, both written with Double.toString. For example, an
     * angle of 90 is written as "90.0".
     */
    private Element createGainElement(Gain gain) {
        Element gainElement = new Element("gain");
        gainElement.addAttribute(new Attribute("angle", Double.toString(gain.getAngleInDegrees())));
        gainElement.addAttribute(new Attribute("dbi", Double.toString(gain.getDBi())));
        return gainElement;
    }

    /**
     * Relies on the two group elements that createProjectElement always creates. get(0) takes the
     * first match of each query. Surveys are written only as references to their ids.
     */
    private void writeSurveyGroups() {
        Element surveyGroupsElement = project.getFirstChildElement("surveyGroups");
        Element trainingGroupElement = (Element) surveyGroupsElement.query("group[@systemId='TRAINING']").get(0);
        Element testGroupElement = (Element) surveyGroupsElement.query("group[@systemId='TESTING']").get(0);
        Iterator<Survey> iter = this.siteSurveyDomain.getSurveyRepository().findAll();
        while (iter.hasNext()) {
            Survey survey = iter.next();
            // The two checks are independent, so a survey marked as both training and testing data
            // is referenced in both groups, and one marked as neither is referenced in none.
            if (survey.isTrainingData()) {
                trainingGroupElement.appendChild(createEntityRef(survey.getId()));
            }
            if (survey.isTestingData()) {
                testGroupElement.appendChild(createEntityRef(survey.getId()));
            }
        }
    }

    /**
     * Splits each alignment axis into two sections. Its identity goes to referencePoints, and each
     * of its map positions goes to mapProjections, tied back through pointId. For example, an axis
     * placed on three maps yields one referencePoint and three mapProjection elements.
     */
    private void writeReferencePointsAndProjections() {
        Element referencePointsElement = project.getFirstChildElement("referencePoints");
        Element mapProjectionsElement = project.getFirstChildElement("mapProjections");
        Iterator<AlignmentAxis> allPoints = this.siteSurveyDomain.getAlignmentAxisRepository().findAll();
        while (allPoints.hasNext()) {
            AlignmentAxis alignmentAxis = allPoints.next();
            referencePointsElement.appendChild(createReferencePointElement(alignmentAxis));
            Iterator<Position> allPositions = alignmentAxis.allMapPositions();
            while (allPositions.hasNext()) {
                Position position = allPositions.next();
                mapProjectionsElement.appendChild(createMapProjectionElement(alignmentAxis, position));
            }
        }
    }

    private Element createReferencePointElement(AlignmentAxis alignmentAxis) {
        Element element = new Element("referencePoint");
        element.addAttribute(Attributes.idAttribute(alignmentAxis.getId()));
        element.addAttribute(Attributes.nameAttribute(alignmentAxis.getName()));
        return element;
    }

    /**
     * pointId is the owning axis's id, so several mapProjection elements can share one pointId.
     */
    private Element createMapProjectionElement(AlignmentAxis alignmentAxis, Position position) {
        Element element = new Element("mapProjection");
        element.addAttribute(Attributes.idAttribute("pointId", alignmentAxis.getId()));
        Attributes.addPositionAttributes(element, position);
        return element;
    }

    private void writeBuildings() {
        Element buildingsElement = project.getFirstChildElement("buildings");
        Iterator<Building> allBuildings = this.siteSurveyDomain.getBuildingRepository().findAll();
        while (allBuildings.hasNext()) {
            Building building = allBuildings.next();
            buildingsElement.appendChild(createBuildingElement(building));
        }
    }

    /**
     * Floors are nested inside their building in the order Elements.of yields them.
     */
    private Element createBuildingElement(Building building) {
        Element e = new Element("building");
        e.addAttribute(Attributes.idAttribute(building.getId()));
        e.addAttribute(Attributes.nameAttribute(building.getName()));

        for (Floor floor : Elements.of(building.getFloors())) {
            e.appendChild(createFloorElement(floor));
        }
        return e;
    }

    /**
     * Every attribute and child is optional. Height is skipped when unknown, the floor type when
     * null, and the map reference when the map is null or a NullMap.
     */
    private Element createFloorElement(Floor floor) {
        Element floorElement = new Element("floor");
        Length height = floor.getHeight();
        // Compares against a fresh UnknownLength, so this relies on UnknownLength's equals
        // treating instances as equal.
        if (!new UnknownLength().equals(height)) {
            floorElement.addAttribute(Attributes.lengthAttribute("height", height));
        }

        FloorType floorType = floor.getFloorType();
        if (floorType != null) {
            // Besides the floor type id, the type's attenuation in dB per metre is copied onto the
            // floor. The same figure also appears on the floorType entry written by
            // writeFloorTypes.
            floorElement.addAttribute(Attributes.idAttribute("floorTypeId", floorType.getId()));
            floorElement.addAttribute(Attributes.doubleAttribute("floorAttenuation", floorType.getFloorAttenuation().todBPerMeter()));
        }
        Map map = floor.getMap();
        if (map != null && !(map instanceof NullMap)) {
            // The floor refers to its map by id only. The map itself is written in the maps
            // container.
            Element mapElement = new Element("mapReference");
            mapElement.addAttribute(Attributes.idAttribute("mapId", map.getId()));
            floorElement.appendChild(mapElement);
        }

        return floorElement;
    }

    private void writeWallTypes() {
        Element wallTypesElement = project.getFirstChildElement("wallTypes");
        WallTypeRepository wallTypeRepository = siteSurveyDomain.getWallTypeRepository();
        Iterator<WallType> iter = wallTypeRepository.findAll();
        while (iter.hasNext()) {
            WallType wallType = iter.next();
            wallTypesElement.appendChild(createWallTypeElement(wallType));
        }
    }

    /**
     * The display name is always written. The localisation key is added only when present. Colour,
     * attenuation and width in metres come from the wall type.
     */
    private Element createWallTypeElement(WallType wallType) {
        Element element = new Element("wallType");
        element.addAttribute(Attributes.idAttribute(wallType.getId()));
        LocalizableName name = wallType.getName();
        element.addAttribute(Attributes.nameAttribute(name.getDisplayName()));
        if (name.getKey() != null) {
            element.addAttribute(new Attribute("key", name.getKey()));
        }
        element.addAttribute(Attributes.colorAttribute(wallType.getColor()));
        element.addAttribute(Attributes.attenuationAttribute(wallType.getAttenuation()));
        element.addAttribute(Attributes.doubleAttribute("width", wallType.getWidth().toMetres()));
        return element;
    }

    private void writeWallPoints() {
        WallPointRepository wallPointRepository = siteSurveyDomain.getWallPointRepository();
        Element wallPointsRoot = project.getFirstChildElement("wallPoints");
        Iterator<WallPoint> iter = wallPointRepository.findAll();
        while (iter.hasNext()) {
            wallPointsRoot.appendChild(createWallPointElement(iter.next()));
        }
    }

    private Element createWallPointElement(WallPoint wallPoint) {
        Element element = new Element("wallPoint");
        element.addAttribute(Attributes.idAttribute(wallPoint.getId()));
        Attributes.addPositionAttributes(element, wallPoint.getPosition());
        return element;
    }

    private void writeWallSegments() {
        WallSegmentRepository wallSegmentRepository = siteSurveyDomain.getWallSegmentRepository();
        Element wallSegmentsRoot = project.getFirstChildElement("wallSegments");
        Iterator<WallSegment> iter = wallSegmentRepository.findAll();
        while (iter.hasNext()) {
            wallSegmentsRoot.appendChild(createWallSegmentElement(iter.next()));
        }
    }

    /**
     * The type attribute is omitted for UnknownWallType. The end points are ids of wall points
     * that writeWallPoints writes.
     */
    private Element createWallSegmentElement(WallSegment wallSegment) {
        Element element = new Element("wallSegment");
        element.addAttribute(Attributes.idAttribute(wallSegment.getId()));
        if (!UnknownWallType.INSTANCE.equals(wallSegment.getType())) {
            element.addAttribute(Attributes.idAttribute("type", wallSegment.getType().getId()));
        }
        element.addAttribute(Attributes.idAttribute("p1", wallSegment.getP1().getId()));
        element.addAttribute(Attributes.idAttribute("p2", wallSegment.getP2().getId()));
        return element;
    }

    private void writeAccessPointReplacements() {
        List<AccessPointReplacementInfo> replacementInfos = this.siteSurveyDomain.getAccessPointReplacementInfos();
        Element replacementsElement = project.getFirstChildElement("accessPointReplacements");

        for (AccessPointReplacementInfo info : replacementInfos) {
            replacementsElement.appendChild(createAccessPointReplacementElement(info));
        }
    }

    /**
     * Both MACs and the vendor are written through toString. The matching mask is written as
     * uppercase hexadecimal without leading zeros. For example, 0xFFFFFF000000L becomes
     * "FFFFFF000000", 255 becomes "FF", and -1 becomes "FFFFFFFFFFFFFFFF" because Long.toHexString
     * treats the value as unsigned.
     */
    private Node createAccessPointReplacementElement(AccessPointReplacementInfo info) {
        Element replacement = new Element("accessPointReplacement");
        replacement.addAttribute(Attributes.stringAttribute("oldMac", info.getOldMac().toString()));
        replacement.addAttribute(Attributes.stringAttribute("newMac", info.getNewMac().toString()));
        String string = "matchingMask";
        long matchingMask = info.getMatchingMask();
        replacement.addAttribute(Attributes.stringAttribute(string, Long.toHexString(matchingMask).toUpperCase()));
        replacement.addAttribute(Attributes.stringAttribute("vendor", info.getVendor().toString()));
        return replacement;
    }

    @SuppressWarnings( { "unchecked" })
    private void writeRequirements() {
        RequirementRepository requirementsRepository = siteSurveyDomain.getRequirementsRepository();
        Element requirementsElement = project.getFirstChildElement("requirements");
        Iterator<Requirement> iter = requirementsRepository.findAll();
        while (iter.hasNext()) {
            requirementsElement.appendChild(createRequirementElement(iter.next()));
        }
    }

    @SuppressWarnings( { "unchecked" })
    private Element createRequirementElement(Requirement requirement) {
        Element element = new Element("requirement");
        element.addAttribute(Attributes.idAttribute(requirement.getId()));
        LocalizableName name = requirement.getName();
        // The key is written only when the name has one. The display name is written in every
        // case.
        if (name.getKey() != null) {
            element.addAttribute(new Attribute("key", name.getKey()));
        }
        element.addAttribute(Attributes.nameAttribute(name.getDisplayName()));
        RequirementRepository requirementsRepository = siteSurveyDomain.getRequirementsRepository();
        // equals against the repository's default requirement decides whether default="true" is
        // added.
        if (requirement.equals(requirementsRepository.getDefaultRequirement())) {
            element.addAttribute(new Attribute("default", "true"));
        }

        for (Iterator iter = requirement.allCriteria(); iter.hasNext();) {
            RequirementCriterion criterion = (RequirementCriterion) iter.next();
            element.appendChild(createCriterionElement(criterion));
        }

        Element networkLoadElement = new Element("networkLoad");
        // Network load is written through toString, so its format is whatever that type's toString
        // produces.
        networkLoadElement.addAttribute(new Attribute("value", requirement.getNetworkLoad().toString()));
        element.appendChild(networkLoadElement);

        Element adapterElement = new Element("adapter");
        adapterElement.addAttribute(Attributes.nameAttribute(requirement.getAdapter().getName()));
        element.appendChild(adapterElement);

        return element;
    }

    /**
     * Each criterion is written as three string attributes plus its parameter children, in the
     * order parameters() yields them.
     */
    private Element createCriterionElement(RequirementCriterion<?> criterion) {
        Element criterionElement = new Element("criterion");
        criterionElement.addAttribute(Attributes.stringAttribute("type", criterion.getType()));
        criterionElement.addAttribute(Attributes.stringAttribute("function", criterion.getFunction()));
        criterionElement.addAttribute(Attributes.stringAttribute("value", criterion.valueAsString()));
        for (Iterator<Parameter> iter = criterion.parameters(); iter.hasNext();) {
            criterionElement.appendChild(createParameterElement(iter.next()));
        }
        return criterionElement;
    }

    private Element createParameterElement(Parameter parameter) {
        Element element = new Element("parameter");
        element.addAttribute(Attributes.stringAttribute("type", parameter.getType()));
        String function = parameter.getFunction();
        // A parameter without a function omits that attribute instead of writing an empty one.
        if (function != null) {
            element.addAttribute(Attributes.stringAttribute("function", function));
        }
        element.addAttribute(Attributes.stringAttribute("value", parameter.getValue()));

        return element;
    }

    @SuppressWarnings( { "unchecked" })
    private void writeFloorTypes() {
        FloorTypeRepository floorTypeRepository = siteSurveyDomain.getFloorTypeRepository();
        Element floorTypesElement = project.getFirstChildElement("floorTypes");
        Iterator<FloorType> iter = floorTypeRepository.findAll();
        while (iter.hasNext()) {
            floorTypesElement.appendChild(createFloorTypeElement(iter.next()));
        }
    }

    /**
     * Unlike most entities here, the id and attenuation are written through string concatenation,
     * not Attributes helpers. The id is the decimal long, and the attenuation is the double's
     * default string, for example "3.5".
     */
    private Element createFloorTypeElement(FloorType floorType) {
        Element element = new Element("floorType");
        element.addAttribute(new Attribute("id", "" + floorType.getId().toLong()));

        LocalizableName name = floorType.getName();
        if (name.getKey() != null) {
            element.addAttribute(new Attribute("key", name.getKey()));
        }
        element.addAttribute(new Attribute("name", name.getDisplayName()));
        element.addAttribute(new Attribute("attenuationPerMeter", "" + floorType.getFloorAttenuation().todBPerMeter()));
        // Uses identity (==), not equals, so only the exact instance returned by
        // Floor.getDefaultFloorType is marked as default.
        if (Floor.getDefaultFloorType() == floorType) {
            element.addAttribute(new Attribute("default", "true"));
        }
        return element;
    }

    /**
     * An area refers to its map by id, and its points follow as point children in the area's own
     * iteration order. An area with no points gives an area element with only mapId.
     */
    private Element createAreaElement(Area area) {
        Element areaElement = new Element("area");
        areaElement.addAttribute(Attributes.idAttribute("mapId", area.getMap().getId()));
        Iterator<AreaPoint> iter = area.areaPointIterator();
        while (iter.hasNext()) {
            areaElement.appendChild(createPointElement(iter.next().getPoint()));
        }
        return areaElement;
    }

    private Element createPointElement(Point<Double> point) {
        Element pointElement = new Element("point");
        pointElement.addAttribute(Attributes.doubleAttribute("x", point.getX()));
        pointElement.addAttribute(Attributes.doubleAttribute("y", point.getY()));
        return pointElement;
    }

    /**
     * Generic id-only reference; here it is used for survey membership in the training and testing
     * groups.
     */
    private Element createEntityRef(ID id) {
        Element element = new Element("entityRef");
        element.addAttribute(Attributes.idAttribute(id));
        return element;
    }

    /**
     * Writes only the ids of the members. Each id must match an accessPoint written by
     * writeAccessPoints, and an empty group leaves the container empty.
     */
    private void writeMyAccessPoints() {
        Element myAccessPointsElement = project.getFirstChildElement("myAccessPoints");

        AccessPointsGroup group = this.siteSurveyDomain.getMyAccessPointsGroup();
        List<CompositeAccessPoint> members = group.listMembers();
        for (CompositeAccessPoint each : members) {
            Element element = new Element("ap");
            element.addAttribute(Attributes.idAttribute(each.getId()));
            myAccessPointsElement.appendChild(element);
        }
    }

    /**
     * Each transmitter is written inline with its id, its infrared identifier and its position
     * attributes. There is no separate create method, and transmitters appear in the order listAll
     * returns them.
     */
    private void writeInfraredTransmitters() {
        Element infraredTransmittersElement = project.getFirstChildElement("infraredTransmitters");
        List<InfraredTransmitter> irTransmitters = this.siteSurveyDomain.getInfraredTransmitterRepository().listAll();
        for (InfraredTransmitter infraredTransmitter : irTransmitters) {
            Element element = new Element("infraredTransmitter");
            element.addAttribute(Attributes.idAttribute(infraredTransmitter.getId()));
            element.addAttribute(Attributes.stringAttribute("infraredIdentifier", infraredTransmitter.getIdentifier()));
            Attributes.addPositionAttributes(element, infraredTransmitter.getPosition());
            infraredTransmittersElement.appendChild(element);
        }
    }

}
