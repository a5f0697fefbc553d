/*
 * Holds a survey model in memory as one list per entity kind, plus a map of image bytes keyed by
 * map id, a set of active logical signal source ids and a few accuracy and quality numbers. A
 * loader fills it through the add and put methods, and consumers read it back through the iterator
 * methods of ModelService. Each iterator walks the backing collection directly, so it yields
 * elements in the order they were added and reflects the shared state rather than a copy. Finish
 * loading before anyone iterates: adding to an ArrayList while one of its iterators is in use
 * makes the next step of that iterator throw ConcurrentModificationException. Only contexts and
 * map polygon regions skip duplicates; every other adder appends whatever it is given, duplicates
 * and nulls included.
 */
package com.sellenia.modelservice.imp.esx;

import com.sellenia.commons.iterator.UpcastingIterator;
import com.sellenia.modelservice.AccessPointReplacement;
import com.sellenia.modelservice.AntennaType;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.Context;
import com.sellenia.modelservice.ContextMeasurement;
import com.sellenia.modelservice.ContextRegion;
import com.sellenia.modelservice.ContextRelation;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.GlobalPositionMeasurement;
import com.sellenia.modelservice.GlobalProjection;
import com.sellenia.modelservice.InfraredTransmitterProperties;
import com.sellenia.modelservice.LinkPoint;
import com.sellenia.modelservice.Map;
import com.sellenia.modelservice.MapCircleRegion;
import com.sellenia.modelservice.MapPolygonRegion;
import com.sellenia.modelservice.MapPositionMeasurement;
import com.sellenia.modelservice.MapProjection;
import com.sellenia.modelservice.MapRegion;
import com.sellenia.modelservice.Material;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.PhysicalSignalSourceAntennaProperties;
import com.sellenia.modelservice.PhysicalSignalSourceContext;
import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.Projection;
import com.sellenia.modelservice.RadioProperties;
import com.sellenia.modelservice.Rail;
import com.sellenia.modelservice.RailRegion;
import com.sellenia.modelservice.ReferencePoint;
import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.ScanningDevice;
import com.sellenia.modelservice.SignalMeasurement;
import com.sellenia.modelservice.SignalSourceAssociation;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.Survey;
import com.sellenia.modelservice.SurveyGroup;
import com.sellenia.modelservice.SurveyGroupAssociation;
import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.modelservice.TargetRegion;
import com.sellenia.modelservice.Wall;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.Zone;
import com.sellenia.modelservice.ZoneLink;
import com.sellenia.modelservice.ZoneRegion;
import com.sellenia.modelservice.attenuation.FloorSignalProperties;
import com.sellenia.modelservice.imp.SurveyMeasurementServiceSubset;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Encapsulates data within the survey exchange format
 */
public class EsxModelService implements ModelService {

    /**
     * Both allMaps and allOriginalMaps iterate this one list, so the two return the same maps in
     * the same order.
     */
    private List<Map> maps = new ArrayList<Map>();
    private List<LinkPoint> linkPoints = new ArrayList<LinkPoint>();
    private List<Rail> rails = new ArrayList<Rail>();
    private List<Survey> surveys = new ArrayList<Survey>();
    /**
     * Read by two accessors: allSignalStrengthMeasurements iterates it directly, and
     * allSignalMeasurements wraps that same iterator, so both walk the same elements in the same
     * order.
     */
    private List<SignalStrengthMeasurement> allSignalStrengthMeasurements =
            new ArrayList<SignalStrengthMeasurement>();
    private List<Scanning> scannings = new ArrayList<Scanning>();
    private List<Zone> zones = new ArrayList<Zone>();
    /**
     * Keyed by map id and boxed to Long. A second put for the same id replaces the earlier array.
     * The array reference is stored exactly as passed, so later writes by the caller into that
     * array show up in streams opened afterwards.
     */
    private java.util.Map<Long, byte[]> imageDatas = new HashMap<Long, byte[]>();
    private List<MapPolygonRegion> mapPolygonRegions = new ArrayList<MapPolygonRegion>();
    private List<Context> contexts = new ArrayList<Context>();
    private List<MapPositionMeasurement> mapPositionMeasurements =
            new ArrayList<MapPositionMeasurement>();
    private List<ContextRelation> contextRelations = new ArrayList<ContextRelation>();
    private List<ContextMeasurement> contextMeasurements = new ArrayList<ContextMeasurement>();
    private List<ZoneLink> zoneLinks = new ArrayList<ZoneLink>();
    private List<SurveyGroup> surveyGroups = new ArrayList<SurveyGroup>();
    private List<SurveyGroupAssociation> surveyGroupAssociations =
            new ArrayList<SurveyGroupAssociation>();
    private List<ScanningDevice> scanningDeviceList = new ArrayList<ScanningDevice>();
    private List<com.sellenia.modelservice.ping.PingSession> pingSessionList = new ArrayList<com.sellenia.modelservice.ping.PingSession>();
    /**
     * These three defaults of 0.8, 0.95 and 5.0 are what the getters return until the matching
     * setter is called.
     */
    private double areaAccuracy = 0.8;
    private double mapAccuracy = 0.95;
    private double averagePositioningError = 5.0;
	/**
	 * Has no initializer, so getQuality returns 0.0 until setQuality is called.
	 */
	private double quality;
    private List<WlanAccessPointProperties> wlanAccessPointProperties=
            new ArrayList<WlanAccessPointProperties>();
    private List<PhysicalSignalSourcePosition> physicalSignalSourcePositions =
            new ArrayList<PhysicalSignalSourcePosition>();
    private List<SignalSourceAssociation> signalSourceAssociations =
            new ArrayList<SignalSourceAssociation>();
    /**
     * Backs allLogicalSignalSourceStatistics; being a LinkedList, its iterator has the same
     * fail-fast behaviour as the ArrayList-backed ones.
     */
    private List<SignalStatistics> signalStatistics = new LinkedList<SignalStatistics>();
    private List<ReferencePoint> referencePoints = new ArrayList<ReferencePoint>();
    private List<MapProjection> mapProjections = new ArrayList<MapProjection>();
    private List<GlobalProjection> globalProjections = new ArrayList<GlobalProjection>();
    private List<Building> buildings = new ArrayList<Building>();
    private List<Floor> floors = new ArrayList<Floor>();
    private List<FloorMapAssociation> floorMapAssociations = new ArrayList<FloorMapAssociation>();
    /**
     * A set, so adding the same id twice keeps a single entry; callers see it only through the
     * read-only view from getActiveLogicalSignalSourceIdSet.
     */
    private Set<Long> activeLogicalSignalSourceIdSet = new HashSet<Long>();
    private List<FloorSignalProperties> floorSignalProperties =
        new ArrayList<FloorSignalProperties>();
    private List<AccessPointReplacement> accessPointReplacements =
            new ArrayList<AccessPointReplacement>();
    private List<RadioProperties> radioPropertiesList = new ArrayList<RadioProperties>();
    private List<Material> materials = new ArrayList<Material>();
    /**
     * Kept apart from linkPoints: addWallLinkPoint fills this list and addLinkPoint fills the
     * other, so allLinkPoints never returns wall link points and allWallLinkPoints never returns
     * ordinary ones.
     */
    private List<LinkPoint> wallLinkPoints = new ArrayList<LinkPoint>();
    private List<Wall> walls = new ArrayList<Wall>();
    private List<com.sellenia.modelservice.AttenuationArea> attenuationAreas = new ArrayList<com.sellenia.modelservice.AttenuationArea>();
    private List<AntennaType> antennaTypes = new ArrayList<AntennaType>();
	private List<PhysicalSignalSourceAntennaProperties> physicalSignalSourceAntennaProperties =
        new ArrayList<PhysicalSignalSourceAntennaProperties>();
    private List<InfraredTransmitterProperties> infraredTransmitterProperties =
        new ArrayList<InfraredTransmitterProperties>();
    private List<PhysicalSignalSourceContext> physicalSignalSourceContexts =
		new ArrayList<PhysicalSignalSourceContext>();

    /**
     * The iterator is live on the stored list, so calling remove() on it deletes the map from this
     * service as well.
     */
    public Iterator<Map> allMaps() {
        return maps.iterator();
    }

    public Iterator<Map> allOriginalMaps() {
        return maps.iterator();
    }

    public Iterator<LinkPoint> allLinkPoints() {
        return linkPoints.iterator();
    }

    public Iterator<Rail> allRails() {
        return rails.iterator();
    }

    public Iterator<Zone> allZones() {
        return zones.iterator();
    }

    public Iterator<ZoneLink> allZoneLinks() {
        return zoneLinks.iterator();
    }

    public Iterator<ReferencePoint> allReferencePoints() {
        return referencePoints.iterator();
    }

    public Iterator<Projection> allProjections() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public Iterator<MapProjection> allMapProjections() {
        return mapProjections.iterator();
    }

    public Iterator<GlobalProjection> allGlobalProjections() {
        return globalProjections.iterator();
    }

    /**
     * Checks the key first, so an unknown id fails with IllegalArgumentException rather than
     * IOException. For example, after putMapImageData(7, bytes) the call openImageAsStream(7)
     * returns a stream over those bytes starting at position 0. Each call builds a fresh
     * ByteArrayInputStream, so two streams for the same map read independently. If null was stored
     * for an id, containsKey still passes and the ByteArrayInputStream constructor throws
     * NullPointerException.
     */
    public InputStream openImageAsStream(long mapId) throws IOException {
        if (imageDatas.containsKey(mapId)) {
            return new ByteArrayInputStream(imageDatas.get(mapId));
        } else {
            throw new IllegalArgumentException();
        }
    }

    public Iterator<Context> allContexts() {
        return contexts.iterator();
    }

    public Iterator<ContextRelation> allContextRelations() {
        return contextRelations.iterator();
    }

    public Iterator<ContextRegion> allContextRegions() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public Iterator<MapRegion> allMapRegions() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public Iterator<ZoneRegion> allZoneRegions() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public Iterator<MapPolygonRegion> allMapPolygonRegions() {
        return mapPolygonRegions.iterator();
    }

    public Iterator<MapCircleRegion> allMapCircleRegions() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public Iterator<RailRegion> allRailRegions() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public Iterator<TargetRegion> allTargetRegions() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    @Override
    public Iterator<Survey> allSurveys() {
        return surveys.iterator();
    }

	@Override
	public Iterator<SurveyGroup> allSurveyGroups() {
		return surveyGroups.iterator();
	}

	@Override
	public Iterator<SurveyGroupAssociation> allSurveyGroupAssociations() {
		return surveyGroupAssociations.iterator();
	}

    /**
     * Wraps the signal strength iterator so the same elements come back typed as
     * SignalMeasurement; nothing is copied or filtered here.
     */
    public Iterator<SignalMeasurement> allSignalMeasurements() {
        return new UpcastingIterator<SignalMeasurement>(allSignalStrengthMeasurements());
    }

    @Override
    public Iterator<Scanning> allScannings() {
        return scannings.iterator();
    }

    @Override
    public Iterator<MapPositionMeasurement> allMapPositionMeasurements() {
        return mapPositionMeasurements.iterator();
    }

    public Iterator<GlobalPositionMeasurement> allGlobalPositionMeasurements() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    public Iterator<ContextMeasurement> allContextMeasurements() {
        return contextMeasurements.iterator();
    }

    public Iterator<Building> allBuildings() {
        return buildings.iterator();
    }

    public Iterator<FloorMapAssociation> allFloorMapAssociations() {
        return floorMapAssociations.iterator();
    }

    public Iterator<Floor> allFloors() {
        return floors.iterator();
    }

    public void addMap(Map map) {
        maps.add(map);
    }

    public void addLinkPoint(LinkPoint point) {
        linkPoints.add(point);
    }

    public void addRail(Rail rail) {
        rails.add(rail);
    }

    public void addSurvey(Survey survey) {
        surveys.add(survey);
    }

    public void addScanning(Scanning scanning) {
        scannings.add(scanning);
    }

    public void addZone(Zone zone) {
        zones.add(zone);
    }

    /**
     * Overwrites any image data already stored under mapId; there is no merge.
     */
    public void putMapImageData(long mapId, byte[] data) {
        imageDatas.put(mapId, data);
    }

    /**
     * Duplicates are found with contains, which uses equals, so a context equal to one already
     * held is dropped silently and the first instance is kept. The check scans the whole list, so
     * adding n contexts costs on the order of n squared comparisons.
     */
    public void addContext(Context context) {
    	if (! contexts.contains(context)) {
    		contexts.add(context);
    	}
    }

    /**
     * Same equals-based duplicate check as addContext: an equal region added again is ignored, and
     * the earlier instance stays in place.
     */
    public void addMapPolygonRegion(MapPolygonRegion mapPolygonRegion) {
    	if (!this.mapPolygonRegions.contains(mapPolygonRegion)) {
            this.mapPolygonRegions.add(mapPolygonRegion);
    	}
    }

    /**
     * No duplicate check here, unlike contexts and polygon regions; the same measurement added
     * twice is iterated twice.
     */
    public void addMapPositionMeasurement(
            MapPositionMeasurement mapPositionMeasurement) {

        mapPositionMeasurements.add(mapPositionMeasurement);
    }

	/**
	 * Appends without checking, so survey groups come back in call order.
	 */
	public void addSurveyGroup(SurveyGroup surveyGroup) {
		surveyGroups.add(surveyGroup);

	}

	/**
	 * Associations are stored as given; nothing here checks that the referenced survey or group
	 * was added.
	 */
	public void addSurveyGroupAssociation(
			SurveyGroupAssociation surveyGroupAssociation) {
		surveyGroupAssociations.add(surveyGroupAssociation);
	}

    /**
     * Zone links are appended as they come, in the same way as zones, with no check against the
     * zone list.
     */
    public void addZoneLink(ZoneLink modelLink) {
        zoneLinks.add(modelLink);
    }

    @Override
    public Iterator<ScanningDevice> allScanningDevices() {
        return scanningDeviceList.iterator();
    }

    /**
     * Appended without a duplicate check; allScanningDevices returns them in call order.
     */
    public void addScanningDevice(ScanningDevice scanningDevice) {
        scanningDeviceList.add(scanningDevice);
    }

    @Override
    public Iterator<com.sellenia.modelservice.ping.PingSession> allPingSessions() {
        return pingSessionList.iterator();
    }

    /**
     * The ping session is appended as given and is later returned by allPingSessions.
     */
    public void addPingSession(com.sellenia.modelservice.ping.PingSession session) {
        pingSessionList.add(session);
    }

    public double getAreaAccuracy() {
        return areaAccuracy;
    }

    public double getAveragePositioningError() {
        return averagePositioningError;
    }

    public double getMapAccuracy() {
        return mapAccuracy;
    }

    /**
     * No range check is made, so any double, including NaN or a negative value, replaces the
     * default.
     */
    public void setAreaAccuracy(double value) {
        this.areaAccuracy = value;
    }

    public void setMapAccuracy(double value) {
        this.mapAccuracy = value;
    }
	/**
	 * Overwrites the default of 5.0 with no validation.
	 */
	public void setAveragePositioningError(double averagePositioningError) {
		this.averagePositioningError = averagePositioningError;
	}

    @Override
    public Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements() {
        return allSignalStrengthMeasurements.iterator();
    }

    @Override
    public Iterator<WlanAccessPointProperties> allWlanAccessPointProperties() {
        return wlanAccessPointProperties.iterator();
    }

    @Override
    public Iterator<SignalSourceAssociation> allSignalSourceAssociations() {
        return signalSourceAssociations.iterator();
    }

    @Override
    public Iterator<PhysicalSignalSourcePosition> allPhysicalSignalSourcePositions() {
        return physicalSignalSourcePositions.iterator();
    }

	public double getQuality() {
		return quality;
	}

	public void setQuality(double quality) {
		this.quality = quality;
	}

    /**
     * Appended with no duplicate check; allWlanAccessPointProperties returns them in call order.
     */
    public void addWlanAccessPointProperties(
            WlanAccessPointProperties apProperties) {
        wlanAccessPointProperties.add(apProperties);
    }

    public void addPhysicalSignalSourcePosition(
            PhysicalSignalSourcePosition physicalSignalSourcePosition) {

        physicalSignalSourcePositions.add(physicalSignalSourcePosition);
    }

    /**
     * The list filled here is the one allRadioProperties iterates.
     */
    public void addRadioProperties(RadioProperties radioProperties) {
        radioPropertiesList.add(radioProperties);
    }

	public void addSignalSourceAssociation(SignalSourceAssociation signalSourceAssociation) {
		signalSourceAssociations.add(signalSourceAssociation);
	}

    /**
     * Stored once, but visible through both allSignalStrengthMeasurements and
     * allSignalMeasurements.
     */
    public void addSignalStrengthMeasurement(
            SignalStrengthMeasurement measurement) {

        allSignalStrengthMeasurements.add(measurement);
    }

    public Iterator<SignalStatistics> allLogicalSignalSourceStatistics() {
        return signalStatistics.iterator();
    }

    public void addReferencePoint(ReferencePoint ref) {
        referencePoints.add(ref);
    }

    public void addMapProjection(MapProjection mapProjection) {
        mapProjections.add(mapProjection);
    }

    public void addGlobalProjection(GlobalProjection globalProjection) {
        globalProjections.add(globalProjection);
    }

	/**
	 * Returns a view, not a copy: ids added later through addActiveLogicalSignalSourceId show up
	 * in a view obtained earlier, and any attempt to modify the view throws
	 * UnsupportedOperationException.
	 */
	@Override
	public Set<Long> getActiveLogicalSignalSourceIdSet() {
		return Collections.unmodifiableSet(activeLogicalSignalSourceIdSet);
	}

    /**
     * Passes this instance itself, not a snapshot of its lists, together with the caller's id set,
     * to SurveyMeasurementServiceSubset.
     */
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(Set<Long> subsetSurveyIds) {
        return new SurveyMeasurementServiceSubset(this, subsetSurveyIds);
    }

	/**
	 * The long is boxed to Long before it goes into the set, so a repeated id leaves the set
	 * unchanged.
	 */
	public void addActiveLogicalSignalSourceId(long id) {
		activeLogicalSignalSourceIdSet.add(id);
	}

    public void addBuilding(Building building) {
        buildings.add(building);
    }

    /**
     * Floors and the floor-to-map associations are held in separate lists; nothing here ties a
     * floor to a map.
     */
    public void addFloor(Floor floor) {
        floors.add(floor);
    };

    public void addFloorMapAssociations(FloorMapAssociation fma) {
        floorMapAssociations.add(fma);
    };

    public Iterator<FloorSignalProperties> allFloorSignalProperties() {
        return floorSignalProperties.iterator();
    }

	/**
	 * Fills the list read by allFloorSignalProperties, appending in call order.
	 */
	public void addFloorSignalProperty(FloorSignalProperties floorSignalProperty) {
		floorSignalProperties.add(floorSignalProperty);
	}

	public Iterator<SignalStatistics> allPhysicalSignalSourceStatistics() {
		return null;
	};

    @Override
    public Iterator<AccessPointReplacement> allAccessPointReplacements() {
        return accessPointReplacements.iterator();
    }

    /**
     * Replacements are kept in call order with no check for repeats.
     */
    public void addAccessPointReplacement(AccessPointReplacement replacement) {
        accessPointReplacements.add(replacement);
    };

    public void addMaterial(Material material) {
        materials.add(material);
    };

    @Override
    public Iterator<Material> allMaterials() {
        return materials.iterator();
    };

    /**
     * Goes to wallLinkPoints, not linkPoints; see the field comment.
     */
    public void addWallLinkPoint(LinkPoint linkPoint) {
        wallLinkPoints.add(linkPoint);
    };

    @Override
    public Iterator<LinkPoint> allWallLinkPoints() {
        return wallLinkPoints.iterator();
    };

    @Override
    public Iterator<com.sellenia.modelservice.AttenuationArea> allAttenuationAreas() {
        return attenuationAreas.iterator();
    }

    /**
     * Attenuation areas are appended in call order, like walls and materials.
     */
    public void addAttenuationArea(com.sellenia.modelservice.AttenuationArea area) {
        attenuationAreas.add(area);
    }

    public void addWall(Wall wall) {
        walls.add(wall);
    };

    @Override
    public Iterator<Wall> allWalls() {
        return walls.iterator();
    };

    @Override
    public Iterator<RadioProperties> allRadioProperties() {
        return radioPropertiesList.iterator();
    };

    @Override
    public Iterator<AntennaType> allAntennaTypes() {
        return antennaTypes.iterator();
    };

    @Override
    public Iterator<PhysicalSignalSourceAntennaProperties> allPhysicalSignalSourceAntennaProperties() {
        return physicalSignalSourceAntennaProperties.iterator();
    };

    public void addAntennaType(AntennaType antennaType) {
        antennaTypes.add(antennaType);
    };

    /**
     * Appends to the list that allPhysicalSignalSourceAntennaProperties iterates; antenna types
     * are kept in their own list, filled by addAntennaType.
     */
    public void addPhysicalSignalSourceAntennaProperty(PhysicalSignalSourceAntennaProperties property) {
        physicalSignalSourceAntennaProperties.add(property);
    };

    /**
     * Fills the list read by allInfraredTransmitterProperties, appending in call order.
     */
    public void addInfraredTransmitterProperty(InfraredTransmitterProperties property) {
        infraredTransmitterProperties.add(property);
    };

    @Override
    public Iterator<InfraredTransmitterProperties> allInfraredTransmitterProperties() {
        return infraredTransmitterProperties.iterator();
    }

	/**
	 * Unlike addContext, this adder does not skip duplicates; an equal entry added twice is stored
	 * twice.
	 */
	public void addPhysicalSignalSourceContext(PhysicalSignalSourceContext physicalSignalSourceContext) {
		physicalSignalSourceContexts.add(physicalSignalSourceContext);
	}
	
	public Iterator<PhysicalSignalSourceContext> allPhysicalSignalSourceContexts() {
		return physicalSignalSourceContexts.iterator();
	}

    public InputStream openAlgorithmDataInputStream(String streamId)
            throws IOException {

        throw new IOException();
    }
}
