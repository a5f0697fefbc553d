/*
 * Builds an XOM element tree describing a site survey project from a stream of start/build/end
 * callbacks, and writes side files into an output directory: one binary measurement file per
 * survey and a copy of each map image. Start calls set "current" elements (survey, recording,
 * area, open space, zone, access point) that later build calls append into, so callers must nest
 * them: startSurvey, startRecording, startScanning, then the measurement calls, before the
 * matching end calls, and startArea with buildPoint before endOpenSpace or endZone. Station
 * measurement values are held in fields and written as one fixed-size binary record by
 * endMeasurement. Requirement values go into a Properties object, and getProject and getProperties
 * return the results.
 */
package com.sellenia.survey.esx.migration;

import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.survey.esx.projectdirectory.ProjectDirectory;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Nodes;

/**
 * The protected hooks createSurveyOutputStream, closeSurveyOutputStream, copyImage and
 * buildBssIdUsedInPositioning can be overridden by a subclass to change where file output goes or
 * how positioning BSSIDs are recorded.
 */
public class Version1_0FileStructureSiteSurveyDomainBuilder implements SiteSurveyDomainBuilder {

    /**
     * Consulted per (mac, network, channel) triple; contains decides whether an element is added
     * and idOf supplies the id written into binary records.
     */
    private final AccessPointMeasurementMapper apMeasurementMapper;
    private final Element surveysRoot;
    private final Element surveyGroupsRoot;
    private final Element trainingGroup;
    private final Element testingGroup;
    protected final Element accessPointMeasurementRoot;
    private final Element railPointsRoot;
    private final Element railSegmentRoot;
    private final Element openSpacesRoot;
    private final Element zonesRoot;
    private final Element mapsRoot;
    protected final Element accessPointsRoot;
    private final Element cardsRoot;
    private final Element linksRoot;
    private final Element referencePointRoot;
    private final Element mapProjectionRoot;
    private final Element buildingRoot;
    private final Properties properties;
    private final File outputDir;
    private final ProjectDirectory projectDir;

    /**
     * Id of the triple passed to the latest buildAccessPointMeasurement; endMeasurement writes it,
     * so that call must come before each endMeasurement.
     */
    private long accessPointMeasurementId;
    /**
     * Zero-based index of the current scanning within the current survey; reset by startSurvey and
     * advanced by endScanning.
     */
    private int scanningIndex;

    /**
     * Open only between startSurvey and endSurvey; endMeasurement writes to it and endSurvey
     * closes it.
     */
    private DataOutputStream surveyBinOut;
    /**
     * This field and the next three hold the latest buildStationMeasurement values until
     * endMeasurement writes them out.
     */
    private double signalStrength;
    private double noise;
    private int scanChannel;
    private long stationMeasurementTime;
    private Element surveyElement;
    private Element recordingElement;
    private Element routeElement;
    private Element scanningsElement;
    /**
     * Card id from the most recent startScanning, possibly null; endRecording copies it onto the
     * recording element only when it is non-null.
     */
    private Long cardId;
    private Element recordingInterpretation;
    private Element areaElement;
    private Element openSpaceElement;
    private Element zoneElement;
    private Element accessPointElement;
    private Element project;
    private Element positioningBssIdSet;
    /**
     * Set by startAccessPoint and cleared by endAccessPoint; decides whether buildRadio also lists
     * a BSSID in positioningBssIdSet.
     */
    private boolean usedInPositioning;
    protected Element accessPointMeasurementGroupRoot;
    private Element wallPointsRoot;
    private Element wallSegmentsRoot;
    private Element wallTypesRoot;
    private Element accessPointReplacementRoot;

    /**
     * Creates the project root and every section container up front, so build calls can append to
     * them in any order; the appendChild order fixes the order of sections inside the project
     * element.
     */
    public Version1_0FileStructureSiteSurveyDomainBuilder(ProjectDirectory directory, File outputDir) {
        this.projectDir = directory;
        this.outputDir = outputDir;
        apMeasurementMapper = new AccessPointMeasurementMapper();
        
        // Setup project structure
        project = new Element("project");
        
        mapsRoot = new Element("maps");
        project.appendChild(mapsRoot);
        
        zonesRoot = new Element("zones");
        project.appendChild(zonesRoot);
        
        railPointsRoot = new Element("railPoints");
        project.appendChild(railPointsRoot);
        
        railSegmentRoot = new Element("railSegments");
        project.appendChild(railSegmentRoot);
        
        openSpacesRoot = new Element("openSpaces");
        project.appendChild(openSpacesRoot);
        
        linksRoot = new Element("railPointOpenSpaceLinks");
        project.appendChild(linksRoot);
        
        accessPointsRoot = new Element("accessPoints");
        project.appendChild(accessPointsRoot);
        
        accessPointMeasurementRoot = new Element("accessPointMeasurements");
        project.appendChild(accessPointMeasurementRoot);
        
        cardsRoot = new Element("cards");
        project.appendChild(cardsRoot);
        
        surveysRoot = new Element("surveys");
        project.appendChild(surveysRoot);
        
        // Both groups exist even if no survey joins them; startSurvey adds entity references to
        // them by survey id.
        surveyGroupsRoot = new Element("surveyGroups");
        trainingGroup = new Element("group");
        trainingGroup.addAttribute(stringAttribute("systemId", "TRAINING"));
        surveyGroupsRoot.appendChild(trainingGroup);
        testingGroup = new Element("group");
        testingGroup.addAttribute(stringAttribute("systemId", "TESTING"));
        surveyGroupsRoot.appendChild(testingGroup);
        project.appendChild(surveyGroupsRoot);
        
        positioningBssIdSet = new Element("positioningBSSIDSet");
        project.appendChild(positioningBssIdSet);

        referencePointRoot = new Element("referencePoints");
        project.appendChild(referencePointRoot);

        mapProjectionRoot = new Element("mapProjections");
        project.appendChild(mapProjectionRoot);

        buildingRoot = new Element("buildings");
        project.appendChild(buildingRoot);
        
        accessPointMeasurementGroupRoot = new Element("accessPointMeasurementGroups");
        project.appendChild(accessPointMeasurementGroupRoot);
        
        wallTypesRoot = new Element("wallTypes");
        project.appendChild(wallTypesRoot);
        
        wallPointsRoot = new Element("wallPoints");
        project.appendChild(wallPointsRoot);
        
        wallSegmentsRoot = new Element("wallSegments");
        project.appendChild(wallSegmentsRoot);
        
        accessPointReplacementRoot = new Element("accessPointReplacements");
        project.appendChild(accessPointReplacementRoot);
        
        // Filled only by buildRequirements.
        properties = new Properties();
    }
    
    @Override
    public void buildAccessPointMeasurement(String mac, String network, int channel) {
        // Only a triple the mapper does not yet contain gets an element; a repeated triple just
        // updates accessPointMeasurementId, so binary records share one id per distinct triple.
        boolean newEntry = !apMeasurementMapper.contains(mac, network, channel);
        accessPointMeasurementId = apMeasurementMapper.idOf(mac, network, channel);
        if (newEntry) {
            buildAccessPointMeasurement(accessPointMeasurementId, mac, network, channel);
        }
    }
    
    /**
     * Appends an element for the given id directly, without consulting the mapper.
     */
    public void buildAccessPointMeasurement(long id, String mac, String network, int channel) {
        Element element = createAccessPointMeasurementElement(id, mac, network, channel);
        accessPointMeasurementRoot.appendChild(element);
    }

    @Override
    public void buildStationMeasurement(Date time, double signalStrength, double noise, int channel) {
        // Nothing is written here; the values wait in fields until endMeasurement. getTime gives
        // milliseconds since the epoch.
        stationMeasurementTime = time.getTime();
        this.signalStrength = signalStrength;
        this.noise = noise;
        this.scanChannel = channel;
    }

    @Override
    public void buildCard(long id, String mac, String name, String chipsetInformation,
            String firmwareVersion, String hardware, String vendor, String driverDate,
            String driverFiles, String driverProvider, String driverVersion, int chiptype) {
        Element element = createCardElement(Long.toString(id), mac, name, chipsetInformation,
            firmwareVersion, hardware, vendor, driverDate, driverFiles, driverProvider,
            driverVersion, chiptype);
        cardsRoot.appendChild(element);
    }

    @Override
    public void buildDisabledInterval(Date start, Date end) {
        // recordingInterpretation is only non-null between startRecording and endRecording, so
        // this call must fall inside a recording.
        Element element = new Element("disabledTimeInterval");
        addTimeIntervalAttributes(element, start, end);
        recordingInterpretation.appendChild(element);
    }

    @Override
    public void buildLink(long openSpaceId, long railPointId) {
        Element element = new Element("link");
        element.addAttribute(longAttribute("railPointId", railPointId));
        element.addAttribute(longAttribute("openSpaceId", openSpaceId));
        linksRoot.appendChild(element);
    }

    @Override
    public void buildMap(long mapId, String name, double pixelsPerMeter) {
        Element element = new Element("map");
        element.addAttribute(idAttribute(mapId));
        element.addAttribute(nameAttribute(name));
        element.addAttribute(doubleAttribute("pixelsPerMeter", pixelsPerMeter));
        mapsRoot.appendChild(element);
        // The map element is appended before the image copy, so a failed copy throws after the
        // element is already in the tree.
        copyImage(mapId);
    }
    
    @Override
    public void buildPoint(double x, double y) {
        Element element = new Element("point");
        addPointAttributes(element, x, y);
        // areaElement comes from startArea; the area itself is attached later by endOpenSpace or
        // endZone.
        areaElement.appendChild(element);
    }

    @Override
    public void buildRadio(String mac) {
        buildBssIdUsedInPositioning(mac);
        // A fresh bssid element is made for each parent because an XOM node can have only one
        // parent.
        accessPointElement.appendChild(createBssidElement(mac)); 
    }

    protected void buildBssIdUsedInPositioning(String mac) {
        if (usedInPositioning) {
            positioningBssIdSet.appendChild(createBssidElement(mac)); 
        }
    }

    private Element createBssidElement(String mac) {
        Element radioElement = new Element("bssid");
        radioElement.addAttribute(stringAttribute("value", mac));
        return radioElement;
    }

    @Override
    public void buildRailPoint(long id, long mapId, double x, double y) {
        Element element = new Element("railPoint");
        // Rail points are top-level entries referenced by id from buildRailSegment and buildLink.
        element.addAttribute(idAttribute(id)); 
        addPositionAttributes(element, mapId, x, y);
        railPointsRoot.appendChild(element);
    }

    @Override
    public void buildRailSegment(long railPoint1Id, long railPoint2Id, double partLength, double width) {
        Element element = new Element("railSegment");
        element.addAttribute(longAttribute("p1", railPoint1Id));
        element.addAttribute(longAttribute("p2", railPoint2Id));
        element.addAttribute(doubleAttribute("partLength", partLength));
        element.addAttribute(doubleAttribute("width", width));
        railSegmentRoot.appendChild(element);
    }

    @Override
    public void buildRequirements(Double areaAccuracy, Double mapAccuracy, Double averageError, Double quality) {
        // Each value goes through Double.toString, so all four arguments must be non-null or a
        // NullPointerException is thrown.
        properties.setProperty("requirement.areaAccuracy", areaAccuracy.toString());
        properties.setProperty("requirement.mapAccuracy", mapAccuracy.toString());
        properties.setProperty("requirement.averageError", averageError.toString());
        properties.setProperty("requirement.quality", quality.toString());
    }

    @Override
    public void buildRoutePoint(long mapId, double x, double y, Date time) {
        Element element = new Element("routePoint");
        // The timestamp is stored as a string produced by UTCDateTimeFormat.toUtcTime.
        element.addAttribute(timePointAttribute("time", time));
        addPositionAttributes(element, mapId, x, y);
        routeElement.appendChild(element);
    }
    
    @Override
    public void buildRoutePointInterpretation(int routePointIndex, double x, double y, long mapId) {
        Element element = new Element("routePointInterpretation");
        // The int index is widened to long and stored as decimal text.
        element.addAttribute(longAttribute("routePointIndex", routePointIndex));
        addPositionAttributes(element, mapId, x, y);
        recordingInterpretation.appendChild(element);
    }

    @Override
    public void startAccessPoint(long id, boolean usedInPositioning) {
        this.usedInPositioning = usedInPositioning;
        Element element = new Element("accessPoint");
        element.addAttribute(idAttribute(id));
        // Appended at start, so buildRadio calls that follow land directly under this access
        // point.
        accessPointElement = element;
        accessPointsRoot.appendChild(element);
    }
    
    @Override
    public void endAccessPoint() {
        this.usedInPositioning = false;
        accessPointElement = null;
    }

    @Override
    public void startArea(long mapId) {
        // The area is not attached here; buildPoint fills it and endOpenSpace or endZone moves it
        // under its owner.
        Element element = new Element("area");
        element.addAttribute(longAttribute("mapId", mapId));
        areaElement = element;
    }
    
    /**
     * areaElement is deliberately left set here because endOpenSpace and endZone attach it
     * afterwards.
     */
    public void endArea() {
        // Not needed
    }

    @Override
    public void endMeasurement() {
        // Each record is 32 bytes in DataOutputStream big-endian order: long time, int scanning
        // index, long measurement id, and int signal, noise and channel (8+4+8+4+4+4). The casts
        // truncate toward zero, so a signal of -67.9 is stored as -67.
        try {
            surveyBinOut.writeLong(stationMeasurementTime);
            surveyBinOut.writeInt(scanningIndex);
            surveyBinOut.writeLong(accessPointMeasurementId);
            surveyBinOut.writeInt((int) signalStrength);
            surveyBinOut.writeInt((int) noise);
            surveyBinOut.writeInt(scanChannel);
        } catch (IOException e) {
            // Checked IOException is wrapped because the interface method does not declare it.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void startProject() {
        // Not needed
    }
    
    @Override
    public void endProject() {
        // Not needed
    }

    @Override
    public void loadMapImages(Map<Long, Object> mapImages) {
        // Not needed
    }

    @Override
    public void startMaps() {
        // Not needed
    }
    
    @Override
    public void endMaps() {
        // Not needed
    }

    @Override
    public void startMeasurement() {
        // Not needed
    }

    @Override
    public void startOpenSpace(long id, double partArea) {
        Element element = new Element("openSpace");
        element.addAttribute(idAttribute(id));
        element.addAttribute(doubleAttribute("partArea", partArea));
        openSpaceElement = element;
        openSpacesRoot.appendChild(element);
    }

    @Override
    public void endOpenSpace() {
        // Expects startArea to have run since startOpenSpace; the open space itself was already
        // appended to openSpacesRoot in startOpenSpace.
        openSpaceElement.appendChild(areaElement);
        areaElement = null;
        openSpaceElement = null;
    }

    @Override
    public void startRecording(Date beginDate, Date endDate) {
        // A recording always gets route, scannings and interpretation children in that order, and
        // later calls append route points, scannings and interpretation entries into them.
        Element element = new Element("recording");
        addTimeIntervalAttributes(element, beginDate, endDate);
        recordingElement = element;
        surveyElement.appendChild(recordingElement);
        routeElement = new Element("route");
        recordingElement.appendChild(routeElement);
        scanningsElement = new Element("scannings");
        recordingElement.appendChild(scanningsElement);
        recordingInterpretation = new Element("interpretation");
        recordingElement.appendChild(recordingInterpretation);
    }

    @Override
    public void endRecording() {
        // cardId is the value from the last startScanning before this call.
        if (cardId != null) {
            recordingElement.addAttribute(longAttribute("cardId", cardId));
        }
        routeElement = null;
        scanningsElement = null;
        recordingInterpretation = null;
        recordingElement = null;
    }

    @Override
    public void startScanning(Date beginDate, Date endDate, Long cardId) {
        Element element = new Element("scanning");
        addTimeIntervalAttributes(element, beginDate, endDate);
        // scanningsElement is set only between startRecording and endRecording.
        scanningsElement.appendChild(element);
        this.cardId = cardId;
    }

    @Override
    public void endScanning() {
        // The index is not reset per recording, so it counts across a whole survey: two recordings
        // with three scannings each give indices 0 to 5.
        scanningIndex++;
    }
    
    @Override
    public void startSurvey(long id, String name, boolean trainingData, boolean testingData) {
        // Restarting at zero makes indices in each survey file relative to that survey.
        scanningIndex = 0;
        // The binary file is opened here, while the survey element is only added to surveysRoot in
        // endSurvey.
        OutputStream out = createSurveyOutputStream(id);
        surveyBinOut = new DataOutputStream(out);

        surveyElement = new Element("survey");
        surveyElement.addAttribute(idAttribute(id));
        surveyElement.addAttribute(nameAttribute(name));
        
        // The two flags are independent, so a survey can be referenced by both groups or by
        // neither.
        if (trainingData) {
            trainingGroup.appendChild(createEntityRef(id));
        }
        
        if (testingData) {
            testingGroup.appendChild(createEntityRef(id));
        }
    }
    
    protected OutputStream createSurveyOutputStream(long id) {
        // Writes survey-<id>.bin in outputDir; FileOutputStream replaces any existing file of that
        // name.
        File file = new File(outputDir, "survey-" + id + ".bin");
        try {
            return new BufferedOutputStream(new FileOutputStream(file));
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void endSurvey() {
        // Closing flushes the buffered stream, so trailing records would be lost if this step were
        // skipped.
        closeSurveyOutputStream();

        // Surveys appear in the tree in the order their endSurvey calls happen.
        surveysRoot.appendChild(surveyElement);
        surveyElement = null;
    }
    
    protected void closeSurveyOutputStream() {
        try {
            surveyBinOut.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    @Override
    public void startZone(long id, String name) {
        Element element = new Element("zone");
        element.addAttribute(idAttribute(id));
        element.addAttribute(nameAttribute(name));
        zoneElement = element;
        zonesRoot.appendChild(element);
    }
    
    @Override
    public void endZone() {
        // Same sequence as endOpenSpace: startZone, startArea, buildPoint calls, then endZone.
        zoneElement.appendChild(areaElement);
        areaElement = null;
        zoneElement = null;
    }

    @Override
    public void buildAccessPointPosition(long mapId, double x, double y) {
        // Not needed
    }

    /**
     * GPS coordinates are stored exactly as passed, without parsing.
     */
    public void buildReferencePoint(long id, String name, String gpsXString, String gpsYString) {
        Element e = new Element("referencePoint");
        e.addAttribute(idAttribute(id));
        e.addAttribute(nameAttribute(name));
        e.addAttribute(stringAttribute("gpsXCoord", gpsXString));
        e.addAttribute(stringAttribute("gpsYCoord", gpsYString));
        referencePointRoot.appendChild(e);
    }

    public void buildMapProjection(long pointId, long mapId, double x, double y) {
        Element e = new Element("mapProjection");
        e.addAttribute(longAttribute("pointId", pointId));
        e.addAttribute(longAttribute("mapId", mapId));
        e.addAttribute(doubleAttribute("x", x));
        e.addAttribute(doubleAttribute("y", y));
        mapProjectionRoot.appendChild(e);
    }

    public void buildBuilding(long buildingId, String name) {
        Element e = new Element("building");
        e.addAttribute(idAttribute(buildingId));
        e.addAttribute(stringAttribute("name", name));
        buildingRoot.appendChild(e);
    }

    /**
     * buildBuilding must already have added a building with this id, or getChildElementWithId
     * throws IllegalStateException. Optional height and roof attenuation attributes are added only
     * when non-null, and one mapReference child is added per entry in mapIds.
     */
    public void buildFloorUnderBuilding(long buildingId, int floorNumber,
            Double floorHeightInMetersOptional, List<Long> mapIds,
            Double optionalRoofAttenuation) {
        Element building = getChildElementWithId(buildingRoot, "building", buildingId);
        Element floorElement = new Element("floor");
        floorElement.addAttribute(integerAttribute("floorNumber", floorNumber));
        if (floorHeightInMetersOptional != null) {
            floorElement.addAttribute(doubleAttribute("height", floorHeightInMetersOptional));
        }
        for (Long mapId : mapIds) {
            Element mapElement = new Element("mapReference");
            mapElement.addAttribute(longAttribute("mapId", mapId));
            floorElement.appendChild(mapElement);
        }
        if (optionalRoofAttenuation != null) {
            floorElement.addAttribute(doubleAttribute("roofAttenuation", optionalRoofAttenuation));
        }
        building.appendChild(floorElement);
    }
    
    private Element getChildElementWithId(Element root, String childName, long childId) {
        // Matches only direct children whose id attribute equals the decimal text of the id, e.g.
        // "building[@id='7']"; this works because idAttribute writes ids with Long.toString.
        String xPathQuery = childName + "[@id='" + childId + "']";
        Nodes elements = root.query(xPathQuery);
        // Zero matches and several matches both throw IllegalStateException, so callers always get
        // exactly one element.
        if (elements.size() == 0) {
            throw new IllegalStateException("child element " + childName + ":" + childId + " missing from Document");
        } 
        if (elements.size() > 1) {
            throw new IllegalStateException("child element " + childName + ":" + childId + " not unique");
        } 
        return (Element) elements.get(0);
    }

    public void buildSignalAttenuationForMap(long mapId, double attenuationIndBm) {
        // The map must already have been added by buildMap.
        Element mapElement = getChildElementWithId(mapsRoot, "map", mapId);
        mapElement.addAttribute(doubleAttribute("signalAttenuation", attenuationIndBm));
    }

    private Element createEntityRef(long id) {
        Element element = new Element("entityRef");
        element.addAttribute(idAttribute(id));
        return element;
    }

    private Element createAccessPointMeasurementElement(long id, String mac, String network, int channel) {
        Element element = new Element("accessPointMeasurement");
        element.addAttribute(idAttribute(id));
        element.addAttribute(stringAttribute("mac", mac));
        // The SSID is stored URL-encoded as UTF-8, so a network named "My Net" is written as
        // "My+Net".
        element.addAttribute(urlEncodedAttribute("ssid", network));
        element.addAttribute(integerAttribute("channel", channel));
        return element;
    }

    private Element createCardElement(String id, String mac, String name, String chipsetInformation,
            String firmwareVersion, String hardware, String vendor, String driverDate, 
            String driverFiles, String driverProvider, String driverVersion, int chiptype) {
        Element element = new Element("card");
        element.addAttribute(stringAttribute("id", id));
        element.addAttribute(stringAttribute("mac", mac));
        element.addAttribute(nameAttribute(name));
        element.addAttribute(stringAttribute("chipsetInformation", chipsetInformation));
        element.addAttribute(stringAttribute("firmwareVersion", firmwareVersion));
        element.addAttribute(stringAttribute("hardware", hardware));
        element.addAttribute(stringAttribute("vendor", vendor));
        element.addAttribute(stringAttribute("driverDate", driverDate));
        element.addAttribute(stringAttribute("driverFiles", driverFiles));
        element.addAttribute(stringAttribute("driverProvider", driverProvider));
        element.addAttribute(stringAttribute("driverVersion", driverVersion));
        element.addAttribute(integerAttribute("chipType", chiptype));
        return element;
    }
    
    protected void copyImage(long mapId) {
        // The source image is located by the project directory from the map id.
        File sourceFile = projectDir.findMapImageFile(mapId);
        File targetFile = migratedImageFile(mapId, sourceFile);

        try {
            copy(sourceFile, targetFile);
        } catch (IOException e) {
            throw new RuntimeException("Copying image file", e);
        }
    }

    private File migratedImageFile(long mapId, File sourceFile) {
        try {
            // The extension is the detected image format name; for a map 3 whose first matching
            // reader reports "png" the target is mapimage-3.png, and if no reader matches, the
            // null name gives mapimage-3.null.
            return new File(outputDir, "mapimage-" + mapId + "." + imageFormatName(sourceFile));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Returns the same element the builder keeps appending to, so it is complete only after all
     * build and end calls are done.
     */
    public Element getProject() {
        return project;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Uses the format name of the first ImageIO reader that accepts the file and disposes every
     * reader it iterates, then closes the image stream in finally.
     */
    private static String imageFormatName(File file) throws IOException {
        String formatName = null;
        ImageInputStream imageIn = ImageIO.createImageInputStream(file);
        try {
            Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(imageIn);
            while (imageReaders.hasNext()) {
                ImageReader reader = imageReaders.next();
                if (formatName == null) {
                    formatName = reader.getFormatName();
                }
                reader.dispose();
            }
        } finally {
            imageIn.close();
        }
        
        return formatName;
    }

    /**
     * Position attributes are mapId plus x and y; addPointAttributes supplies the coordinates
     * alone for area points.
     */
    private static void addPositionAttributes(Element element, long mapId, double x, double y) {
        element.addAttribute(longAttribute("mapId", mapId));
        addPointAttributes(element, x, y);
    }

    private static void addPointAttributes(Element element, double x, double y) {
        element.addAttribute(doubleAttribute("x", x));
        element.addAttribute(doubleAttribute("y", y));
    }

    private static void addTimeIntervalAttributes(Element element, Date start, Date end) {
        element.addAttribute(timePointAttribute("start", start));
        element.addAttribute(timePointAttribute("end", end));
    }
    
    /**
     * Protected so a subclass can write ids in the same attribute form that getChildElementWithId
     * queries.
     */
    protected static Attribute idAttribute(long id) {
        return longAttribute("id", id);
    }
   
    private static Attribute nameAttribute(String name) {
        return stringAttribute("name", name);
    }

    /**
     * All time attributes share this UTC text form, including interval start and end.
     */
    private static Attribute timePointAttribute(String name, Date time) {
        return stringAttribute(name, UTCDateTimeFormat.toUtcTime(time));
    }
    
    private static Attribute integerAttribute(String name, int value) {
        return stringAttribute(name, Integer.toString(value));
    }
    
    private static Attribute longAttribute(String name, long value) {
        return stringAttribute(name, Long.toString(value));
    }
    
    private static Attribute doubleAttribute(String name, double value) {
        return stringAttribute(name, Double.toString(value));
    }
    
    private static Attribute stringAttribute(String name, String value) {
        return new Attribute(name, value);
    }
    
    private static Attribute urlEncodedAttribute(String name, String value) {
        try {
            return stringAttribute(name, URLEncoder.encode(value, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not reached
            // in practice.
            throw new RuntimeException("Programming error", e);
        }
    }
    
    /**
     * The input stream is closed in finally even when copying fails; copyToFile closes the output
     * the same way.
     */
    private static void copy(File sourceFile, File targetFile) throws FileNotFoundException, IOException {
        FileInputStream in = new FileInputStream(sourceFile);
        try {
            copyToFile(targetFile, in);
        } finally {
            in.close();
        }
    }
    
    private static void copyToFile(File targetFile, FileInputStream in)
            throws FileNotFoundException, IOException {
        OutputStream out = new FileOutputStream(targetFile);
        try {
            // The buffered wrapper is flushed inside copy, then the underlying file stream is
            // closed in finally.
            copy(in, new BufferedOutputStream(out));
        } finally {
            out.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8192-byte chunks until read returns -1 at end of stream, writing only the
        // bytes actually read each time.
        byte[] buf = new byte[8192];
        int bytesRead;
        
        while ((bytesRead = in.read(buf)) != -1) {
            out.write(buf, 0, bytesRead);
        }
        
        out.flush();
    }

    public void buildAccessPointProperties(long id, String name, String desc) {
        // An access point with this id must have been created by startAccessPoint, otherwise
        // IllegalStateException is thrown.
        Element ap = getChildElementWithId(accessPointsRoot, "accessPoint", id);
        ap.addAttribute(nameAttribute(name));
        ap.addAttribute(stringAttribute("description", desc));
    }

    /**
     * @return the id of the latest access point measurement.
     */
    public long getAccessPointMeasurementId() {
        return accessPointMeasurementId;
    }
}
