/*
 * Stands in for a model service that holds no data: every query returns an empty iterator, an
 * empty set, a zero score or the shared EmptyInputStream, whatever arguments it gets. The class
 * keeps no state, so the single INSTANCE can be handed to any number of callers and no call order
 * matters. Asking for a survey subset returns the same object, so code that narrows a service
 * keeps working against an equally empty one. No method here throws, although the stream methods
 * declare IOException to match the interface.
 */
package com.sellenia.sitesurvey.heatmap.updater.impl;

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

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class EmptyModelService implements ModelService {
    /**
     * Shared instance; with no fields to change, one object serves every caller.
     */
    public static final EmptyModelService INSTANCE = new EmptyModelService();

    /**
     * The name is ignored: any algorithm data name, including null, yields the same shared stream,
     * and the declared IOException is never thrown here.
     */
    public InputStream openAlgorithmDataInputStream(String name) throws IOException {
        return EmptyInputStream.INSTANCE;
    }

    /**
     * Each all... method builds a fresh iterator over Collections.emptyList, so hasNext is false
     * on the first call and next throws NoSuchElementException; a caller looping on hasNext simply
     * does nothing.
     */
    public Iterator<Wall> allWalls() {
        return Collections.<Wall> emptyList().iterator();
    }

    /**
     * Wall link points are empty here just as allLinkPoints further down is; neither query yields
     * any point.
     */
    public Iterator<LinkPoint> allWallLinkPoints() {
        return Collections.<LinkPoint> emptyList().iterator();
    }

    public Iterator<com.sellenia.modelservice.AttenuationArea> allAttenuationAreas() {
        return Collections.<com.sellenia.modelservice.AttenuationArea> emptyList().iterator();
    }

    /**
     * Materials and the floor signal properties below, which come from the attenuation package,
     * follow the same empty pattern.
     */
    public Iterator<Material> allMaterials() {
        return Collections.<Material> emptyList().iterator();
    }

    public Iterator<FloorSignalProperties> allFloorSignalProperties() {
        return Collections.<FloorSignalProperties> emptyList().iterator();
    }

    public Iterator<Floor> allFloors() {
        return Collections.<Floor> emptyList().iterator();
    }

    public Iterator<FloorMapAssociation> allFloorMapAssociations() {
        return Collections.<FloorMapAssociation> emptyList().iterator();
    }

    public Iterator<Building> allBuildings() {
        return Collections.<Building> emptyList().iterator();
    }

    /**
     * Returns the immutable empty set from Collections, so contains is false for every id and any
     * attempt to add an id throws UnsupportedOperationException.
     */
    public Set<Long> getActiveLogicalSignalSourceIdSet() {
        return Collections.emptySet();
    }

    /**
     * Wireless access point properties, like the radio, antenna and infrared properties that
     * follow, yield no elements.
     */
    @Override
    public Iterator<WlanAccessPointProperties> allWlanAccessPointProperties() {
        return Collections.<WlanAccessPointProperties> emptyList().iterator();
    }

    public Iterator<SignalSourceAssociation> allSignalSourceAssociations() {
        return Collections.<SignalSourceAssociation> emptyList().iterator();
    }

    public Iterator<RadioProperties> allRadioProperties() {
        return Collections.<RadioProperties> emptyList().iterator();
    }

    public Iterator<PhysicalSignalSourcePosition> allPhysicalSignalSourcePositions() {
        return Collections.<PhysicalSignalSourcePosition> emptyList().iterator();
    }

    public Iterator<PhysicalSignalSourceContext> allPhysicalSignalSourceContexts() {
        return Collections.<PhysicalSignalSourceContext> emptyList().iterator();
    }

    public Iterator<PhysicalSignalSourceAntennaProperties> allPhysicalSignalSourceAntennaProperties() {
        return Collections.<PhysicalSignalSourceAntennaProperties> emptyList().iterator();
    }

    public Iterator<InfraredTransmitterProperties> allInfraredTransmitterProperties() {
        return Collections.<InfraredTransmitterProperties> emptyList().iterator();
    }

    public Iterator<AntennaType> allAntennaTypes() {
        return Collections.<AntennaType> emptyList().iterator();
    }

    public Iterator<AccessPointReplacement> allAccessPointReplacements() {
        return Collections.<AccessPointReplacement>emptyList().iterator();
    }

    /**
     * Quality and the accuracy and error figures below all report 0.0 rather than NaN, so
     * arithmetic on them stays finite; for example, the average of this value and 0.8 is 0.4.
     */
    public double getQuality() {
        return 0.0;
    }
    public double getMapAccuracy() {
        return 0.0;
    }

    public double getAveragePositioningError() {
        return 0.0;
    }

    public double getAreaAccuracy() {
        return 0.0;
    }

    /**
     * Ignores the requested ids, even a null set, and returns this object, which works because
     * this class is itself a SurveyMeasurementService; narrowing an empty service yields the same
     * empty service.
     */
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(Set<Long> subsetSurveyIds) {
        return this;
    }

    /**
     * Surveys, measurements, scannings and statistics below are all empty, so any computation over
     * survey data sees zero samples.
     */
    public Iterator<Survey> allSurveys() {
        return Collections.<Survey> emptyList().iterator();
    }

    @Override
    public Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements() {
        return Collections.<SignalStrengthMeasurement> emptyList().iterator();
    }

    public Iterator<SignalMeasurement> allSignalMeasurements() {
        return Collections.<SignalMeasurement> emptyList().iterator();
    }

    public Iterator<Scanning> allScannings() {
        return Collections.<Scanning> emptyList().iterator();
    }

    /**
     * Physical and logical signal source statistics share the SignalStatistics type, and both
     * iterators are empty.
     */
    public Iterator<SignalStatistics> allPhysicalSignalSourceStatistics() {
        return Collections.<SignalStatistics> emptyList().iterator();
    }

    public Iterator<MapPositionMeasurement> allMapPositionMeasurements() {
        return Collections.<MapPositionMeasurement> emptyList().iterator();
    }

    public Iterator<SignalStatistics> allLogicalSignalSourceStatistics() {
        return Collections.<SignalStatistics> emptyList().iterator();
    }

    public Iterator<GlobalPositionMeasurement> allGlobalPositionMeasurements() {
        return Collections.<GlobalPositionMeasurement> emptyList().iterator();
    }

    public Iterator<ContextMeasurement> allContextMeasurements() {
        return  Collections.<ContextMeasurement> emptyList().iterator();
    }

    public Iterator<SurveyGroup> allSurveyGroups() {
        return  Collections.<SurveyGroup> emptyList().iterator();
    }

    public Iterator<SurveyGroupAssociation> allSurveyGroupAssociations() {
        return  Collections.<SurveyGroupAssociation> emptyList().iterator();
    }

    public Iterator<ScanningDevice> allScanningDevices() {
        return  Collections.<ScanningDevice> emptyList().iterator();
    }

    /**
     * Ping sessions come from a separate ping package but behave like the other empty queries.
     */
    public Iterator<com.sellenia.modelservice.ping.PingSession> allPingSessions() {
        return  Collections.<com.sellenia.modelservice.ping.PingSession> emptyList().iterator();
    }

    /**
     * The region queries, from zones and targets through map polygons and circles to contexts,
     * return no region of any kind.
     */
    public Iterator<ZoneRegion> allZoneRegions() {
        return  Collections.<ZoneRegion> emptyList().iterator();
    }

    public Iterator<TargetRegion> allTargetRegions() {
        return  Collections.<TargetRegion> emptyList().iterator();
    }

    public Iterator<RailRegion> allRailRegions() {
        return  Collections.<RailRegion> emptyList().iterator();
    }

    public Iterator<MapRegion> allMapRegions() {
        return Collections.<MapRegion>emptyList().iterator();
    }

    public Iterator<MapPolygonRegion> allMapPolygonRegions() {
        return Collections.<MapPolygonRegion>emptyList().iterator();
    }

    public Iterator<MapCircleRegion> allMapCircleRegions() {
        return Collections.<MapCircleRegion>emptyList().iterator();
    }

    public Iterator<Context> allContexts() {
        return Collections.<Context>emptyList().iterator();
    }

    public Iterator<ContextRelation> allContextRelations() {
        return Collections.<ContextRelation>emptyList().iterator();
    }

    public Iterator<ContextRegion> allContextRegions() {
        return Collections.<ContextRegion>emptyList().iterator();
    }

    /**
     * The map id is not checked: any id, including one that no map has, yields the same shared
     * stream without an IOException.
     */
    public InputStream openImageAsStream(long mapId) throws IOException {
        return EmptyInputStream.INSTANCE;
    }

    /**
     * Zones, zone links, reference points and rails are also empty iterators, created anew on each
     * call.
     */
    public Iterator<Zone> allZones() {
        return Collections.<Zone>emptyList().iterator();
    }

    public Iterator<ZoneLink> allZoneLinks() {
        return Collections.<ZoneLink>emptyList().iterator();
    }

    public Iterator<ReferencePoint> allReferencePoints() {
        return Collections.<ReferencePoint>emptyList().iterator();
    }

    public Iterator<Rail> allRails() {
        return Collections.<Rail>emptyList().iterator();
    }

    public Iterator<Projection> allProjections() {
        return Collections.<Projection>emptyList().iterator();
    }

    /**
     * Original maps and maps are separate queries over the same Map type; both are empty, so no
     * difference between them arises here.
     */
    public Iterator<Map> allOriginalMaps() {
        return Collections.<Map>emptyList().iterator();
    }

    public Iterator<Map> allMaps() {
        return Collections.<Map>emptyList().iterator();
    }

    public Iterator<MapProjection> allMapProjections() {
        return Collections.<MapProjection>emptyList().iterator();
    }

    public Iterator<LinkPoint> allLinkPoints() {
        return Collections.<LinkPoint>emptyList().iterator();
    }

    /**
     * Global projections are empty, like the other projection queries above.
     */
    public Iterator<GlobalProjection> allGlobalProjections() {
        return Collections.<GlobalProjection>emptyList().iterator();
    }
}
