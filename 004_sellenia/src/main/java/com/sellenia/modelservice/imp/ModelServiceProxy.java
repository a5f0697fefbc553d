/*
 * Forwards each query it defines to a wrapped ModelService held in the protected original field,
 * so a subclass can override only the queries it wants to alter and inherit plain delegation for
 * the rest. It keeps no state beyond that one reference and needs no call order. Each method makes
 * exactly one call on the wrapped service and returns its result, iterator or stream as is.
 * Checked exceptions such as IOException from the stream openers reach the caller untouched.
 */
package com.sellenia.modelservice.imp;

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
import java.util.Iterator;
import java.util.Set;

/**
 * Not abstract, so it can also be instantiated directly as a pass-through wrapper; subclasses
 * reach the wrapped service through original.
 */
public class ModelServiceProxy
    implements ModelService
{
    /**
     * Receives every forwarded call. It is protected so subclasses can call the wrapped service
     * directly and skip their own overrides, and it is not final, so reassigning it redirects all
     * later calls.
     */
    protected ModelService original;
    
    /**
     * A null argument is accepted here and only surfaces as a NullPointerException on the first
     * forwarded call.
     */
    public ModelServiceProxy(ModelService original)
    {
        this.original = original;
    }

    /**
     * Returns the wrapped service's iterator itself rather than a copy, so exhausting or removing
     * through it acts on what the wrapped service handed out.
     */
    public Iterator<Wall> allWalls()
    {
        return original.allWalls();
    }

    public Iterator<Material> allMaterials()
    {
        return original.allMaterials();
    }

    public Iterator<LinkPoint> allWallLinkPoints()
    {
        return original.allWallLinkPoints();
    }

    public Iterator<com.sellenia.modelservice.AttenuationArea> allAttenuationAreas()
    {
        return original.allAttenuationAreas();
    }

    /**
     * Reads the wrapped service's allMaps rather than this proxy's. A subclass that overrides
     * allMaps to change the maps still leaves this method returning the unmodified maps of the
     * wrapped service.
     */
    public Iterator<Map> allOriginalMaps()
    {
        return original.allMaps();
    }

    public Iterator<Map> allMaps()
    {
        return original.allMaps();
    }

    public Iterator<LinkPoint> allLinkPoints()
    {
        return original.allLinkPoints();
    }
    
    public Iterator<Rail> allRails()
    {
        return original.allRails();
    }

    public Iterator<Zone> allZones()
    {
        return original.allZones();
    }

    public Iterator<ZoneLink> allZoneLinks()
    {
        return original.allZoneLinks();
    }

    public Iterator<ReferencePoint> allReferencePoints()
    {
        return original.allReferencePoints();
    }

    public Iterator<Projection> allProjections()
    {
        return original.allProjections();
    }
    
    /**
     * Map and global projections are forwarded as separate queries; this proxy does not derive
     * them from allProjections.
     */
    public Iterator<MapProjection> allMapProjections()
    {
        return original.allMapProjections();
    }
    
    public Iterator<GlobalProjection> allGlobalProjections()
    {
        return original.allGlobalProjections();
    }

    /**
     * The stream is returned as opened by the wrapped service, neither buffered nor closed here,
     * so closing it is left to the caller; an IOException passes through unchanged.
     */
    public InputStream openImageAsStream(long mapId)
        throws IOException
    {
        return original.openImageAsStream(mapId);
    }

    public Iterator<Context> allContexts()
    {
        return original.allContexts();
    }

    public Iterator<ContextRelation> allContextRelations()
    {
        return original.allContextRelations();
    }

    public Iterator<ContextRegion> allContextRegions()
    {
        return original.allContextRegions();
    }

    public Iterator<MapRegion> allMapRegions()
    {
        return original.allMapRegions();
    }

    public Iterator<ZoneRegion> allZoneRegions()
    {
        return original.allZoneRegions();
    }

    public Iterator<MapPolygonRegion> allMapPolygonRegions()
    {
        return original.allMapPolygonRegions();
    }

    public Iterator<MapCircleRegion> allMapCircleRegions()
    {
        return original.allMapCircleRegions();
    }

    public Iterator<RailRegion> allRailRegions()
    {
        return original.allRailRegions();
    }

    public Iterator<TargetRegion> allTargetRegions()
    {
        return original.allTargetRegions();
    }

    public Iterator<Survey> allSurveys()
    {
        return original.allSurveys();
    }

    public Iterator<SurveyGroup> allSurveyGroups()
    {
        return original.allSurveyGroups();
    }

    public Iterator<SurveyGroupAssociation> allSurveyGroupAssociations()
    {
        return original.allSurveyGroupAssociations();
    }

    public Iterator<SignalMeasurement> allSignalMeasurements()
    {
        return original.allSignalMeasurements();
    }

    public Iterator<Scanning> allScannings()
    {
        return original.allScannings();
    }

    public Iterator<MapPositionMeasurement> allMapPositionMeasurements()
    {
        return original.allMapPositionMeasurements();
    }

    public Iterator<GlobalPositionMeasurement> allGlobalPositionMeasurements()
    {
        return original.allGlobalPositionMeasurements();
    }

    public Iterator<ContextMeasurement> allContextMeasurements()
    {
        return original.allContextMeasurements();
    }

    public Iterator<ScanningDevice> allScanningDevices()
    {
        return original.allScanningDevices();
    }

    public Iterator<com.sellenia.modelservice.ping.PingSession> allPingSessions()
    {
        return original.allPingSessions();
    }

    /**
     * Accuracy figures come straight from the wrapped service and are not derived here, so
     * overriding the measurement iterators in a subclass does not change them.
     */
    public double getAreaAccuracy()
    {
        return original.getAreaAccuracy();
    }

    public double getMapAccuracy()
    {
        return original.getMapAccuracy();
    }

    public double getAveragePositioningError()
    {
        return original.getAveragePositioningError();
    }

    /**
     * Signal strength and statistics iterators are forwarded without filtering; subsetting by
     * survey happens only through getSurveyMeasurementServiceSubset.
     */
    public Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements()
    {
        return original.allSignalStrengthMeasurements();
    }

    public Iterator<SignalStatistics> allLogicalSignalSourceStatistics()
    {
        return original.allLogicalSignalSourceStatistics();
    }

    public Iterator<SignalStatistics> allPhysicalSignalSourceStatistics()
    {
        return original.allPhysicalSignalSourceStatistics();
    }

    public Iterator<WlanAccessPointProperties> allWlanAccessPointProperties()
    {
        return original.allWlanAccessPointProperties();
    }
    
    public Iterator<SignalSourceAssociation> allSignalSourceAssociations()
    {
        return original.allSignalSourceAssociations();
    }

    public Iterator<PhysicalSignalSourcePosition> allPhysicalSignalSourcePositions()
    {
        return original.allPhysicalSignalSourcePositions();
    }

    /**
     * Read straight from the wrapped service as well, independent of any overridden iterators.
     */
    public double getQuality()
    {
        return original.getQuality();
    }

    public Iterator<Building> allBuildings()
    {
        return original.allBuildings();
    }

    public Iterator<FloorMapAssociation> allFloorMapAssociations()
    {
        return original.allFloorMapAssociations();
    }

    public Iterator<Floor> allFloors()
    {
        return original.allFloors();
    }
    
    public Iterator<FloorSignalProperties> allFloorSignalProperties()
    {
        return original.allFloorSignalProperties();
    }

    public Iterator<AccessPointReplacement> allAccessPointReplacements()
    {
        return original.allAccessPointReplacements();
    }
    
    /**
     * Builds the subset from the wrapped service, not from this proxy. Measurements changed by
     * overrides in a subclass therefore do not appear in the returned service unless this method
     * is overridden too. The id set is passed on as is.
     */
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(
            Set<Long> subsetSurveyIds)
    {
        return original.getSurveyMeasurementServiceSubset(subsetSurveyIds);
    }
    
    /**
     * The set comes from the wrapped service unchanged; this proxy makes no copy of it.
     */
    public Set<Long> getActiveLogicalSignalSourceIdSet()
    {
        return original.getActiveLogicalSignalSourceIdSet();
    }

    public Iterator<RadioProperties> allRadioProperties()
    {
        return original.allRadioProperties();
    }

    public Iterator<AntennaType> allAntennaTypes()
    {
        return original.allAntennaTypes();
    }

    public Iterator<PhysicalSignalSourceAntennaProperties> allPhysicalSignalSourceAntennaProperties()
    {
        return original.allPhysicalSignalSourceAntennaProperties();
    }

    public Iterator<InfraredTransmitterProperties> allInfraredTransmitterProperties() {
        return original.allInfraredTransmitterProperties();
    }

    /**
     * Nothing is cached, so each call asks the wrapped service again.
     */
    public Iterator<PhysicalSignalSourceContext> allPhysicalSignalSourceContexts() {
        return original.allPhysicalSignalSourceContexts();
    }

    /**
     * Handles the stream the same way as openImageAsStream: the name is passed unaltered and any
     * IOException reaches the caller.
     */
    public InputStream openAlgorithmDataInputStream(String name)
        throws IOException
    {
        return original.openAlgorithmDataInputStream(name);
    }
}
