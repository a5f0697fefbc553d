/*
 * In-memory base implementation of ModelService that keeps model records in OneWayList fields, one
 * per record kind, and answers each allX query with an iterator over the matching list. Queries
 * that span several kinds, such as all context regions or all measurements, chain the per-kind
 * iterators through a CombinedIterator in a fixed order. Ids for new survey groups and scanning
 * devices come from counters that start at 0 and grow by one per creation. Map images, algorithm
 * data and quality figures get only default answers here: empty image bytes, an IOException and
 * zeros.
 */
package com.sellenia.modelservice.imp;

import com.sellenia.modelservice.AccessPointReplacement;
import com.sellenia.modelservice.AntennaType;
import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.CompressedWlanMeasurement;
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
import com.sellenia.modelservice.Measurement;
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
import com.sellenia.rssinormalization.DeviceIdentification;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public abstract class AbstractModelService implements ModelService {

    /**
     * Record stores, one per kind; each allX method hands out an iterator over its list. In this
     * class, only attenuation areas, ping sessions, survey groups and scanning devices are filled
     * by add or create methods.
     */
    protected OneWayList<Map> allMaps= new OneWayList<Map>(16);
    protected OneWayList<Survey> allSurveys=new OneWayList<Survey>(32);
    protected OneWayList<LinkPoint> allLinkPoints=new OneWayList<LinkPoint>(128);
    protected OneWayList<Rail> allRails=new OneWayList<Rail>(128);
    protected OneWayList<Zone> allZones=new OneWayList<Zone>(64);
    protected OneWayList<ZoneLink> allZoneLinks= new OneWayList<ZoneLink>(32);
    protected OneWayList<Context> allContexts=new OneWayList<Context>(64);
    protected OneWayList<MapPolygonRegion> allMapPolygonRegions=new OneWayList<MapPolygonRegion>(64);
    protected OneWayList<ReferencePoint> allReferencePoints = new OneWayList<ReferencePoint>(32);
    protected OneWayList<ContextMeasurement> allContextMeasurements=new OneWayList<ContextMeasurement>(256);
    protected OneWayList<GlobalPositionMeasurement> allGlobalPositionMeasurements=new OneWayList<GlobalPositionMeasurement>(1024);
    protected OneWayList<MapPositionMeasurement> allMapPositionMeasurements=new OneWayList<MapPositionMeasurement>(256);
    protected OneWayList<Scanning> allScannings=new OneWayList<Scanning>(1024);
    protected OneWayList<SignalStrengthMeasurement> allSignalStrengthMeasurements=new OneWayList<SignalStrengthMeasurement>(4096);
    protected OneWayList<SurveyGroupAssociation> allSurveyGroupAssociations=new OneWayList<SurveyGroupAssociation>();
    protected OneWayList<SurveyGroup> allSurveyGroups=new OneWayList<SurveyGroup>();
    protected OneWayList<TargetRegion> allTargetRegions=new OneWayList<TargetRegion>();
    protected OneWayList<RailRegion> allRailRegions=new OneWayList<RailRegion>();
    protected OneWayList<MapCircleRegion> allMapCircleRegions=new OneWayList<MapCircleRegion>();
    protected OneWayList<ZoneRegion> allZoneRegions=new OneWayList<ZoneRegion>();
    protected OneWayList<MapRegion> allMapRegions=new OneWayList<MapRegion>();
    protected OneWayList<ContextRelation> allContextRelations=new OneWayList<ContextRelation>();
    protected OneWayList<GlobalProjection> allGlobalProjection=new OneWayList<GlobalProjection>();
    protected OneWayList<MapProjection> allMapProjections=new OneWayList<MapProjection>();
    protected OneWayList<Projection> allProjections=new OneWayList<Projection>();
    protected OneWayList<ScanningDevice> allScanningDevices=new OneWayList<ScanningDevice>();
    protected OneWayList<com.sellenia.modelservice.ping.PingSession> allPingSessions=new OneWayList<com.sellenia.modelservice.ping.PingSession>();
    protected OneWayList<WlanAccessPointProperties> allWlanApProperties=new OneWayList<WlanAccessPointProperties>();
    protected OneWayList<SignalSourceAssociation> allSignalSourceAssociations=new OneWayList<SignalSourceAssociation>();
    protected OneWayList<AccessPointReplacement> allAccessPointReplacements=new OneWayList<AccessPointReplacement>();
    protected OneWayList<PhysicalSignalSourcePosition> allSignalSourcePositions=new OneWayList<PhysicalSignalSourcePosition>();
    protected OneWayList<RadioProperties> allRadioProperties=new OneWayList<RadioProperties>();
    protected OneWayList<CompressedWlanMeasurement> allCompressedWlanMeasurements=new OneWayList<CompressedWlanMeasurement>();
    protected OneWayList<SignalStatistics> allLogicalSignalStatistics=new OneWayList<SignalStatistics>();
    protected OneWayList<SignalStatistics> allPhysicalSignalStatistics=new OneWayList<SignalStatistics>();
    protected OneWayList<Building> allBuildings=new OneWayList<Building>();
    protected OneWayList<Floor> allFloors=new OneWayList<Floor>();
    protected OneWayList<FloorMapAssociation> allFloorMapAssociations=new OneWayList<FloorMapAssociation>();
    protected OneWayList<FloorSignalProperties> allFloorSignalProperties=new OneWayList<FloorSignalProperties>();
    protected OneWayList<Wall> allWalls=new OneWayList<Wall>();
    protected OneWayList<com.sellenia.modelservice.AttenuationArea> allAttenuationAreas=new OneWayList<com.sellenia.modelservice.AttenuationArea>();
    protected OneWayList<Material> allMaterials=new OneWayList<Material>();
    protected OneWayList<LinkPoint> allWallLinkPoints=new OneWayList<LinkPoint>();
    protected OneWayList<AntennaType> allAntennaTypes=new OneWayList<AntennaType>();
    protected OneWayList<PhysicalSignalSourceAntennaProperties> allPhysicalSignalSourceAntennaProperties=new OneWayList<PhysicalSignalSourceAntennaProperties>();
    protected OneWayList<InfraredTransmitterProperties>
            allInfraredTransmitterProperties=new OneWayList<InfraredTransmitterProperties>();
    protected OneWayList<PhysicalSignalSourceContext>
            allPhysicalSignalSourceContexts=new OneWayList<PhysicalSignalSourceContext>();
    /**
     * Id counters, all starting at 0. In this class only nextSurveyGroupId and
     * nextScanningDeviceId are advanced, each by post-increment, so the first id handed out is 0.
     */
    protected long nextMapId=0;
    protected long nextSurveyId=0;
    protected long nextSurveyGroupId=0;
    protected long nextLinkPointId=0;
    protected long nextRailId=0;
    protected long nextWallId=0;
    protected long nextContextId=0;
    protected long nextReferencePointId=0;
    protected long nextScanningId=0;
    protected long nextTargetId=0;
    protected long nextZoneId=0;
    protected long nextScanningDeviceId=0;
    protected long nextLogicalSignalSourceId=0;
    protected long nextPhysicalSignalSourceId=0;
    /**
     * Ids of active logical signal sources, kept in id order by the TreeSet. The getter returns
     * this very set, so callers read and change it directly.
     */
    protected Set<Long> activeLogicalSignalSourceIdSet = new TreeSet<Long>();

    /**
     * Calls trim on most record lists. The lists for radio properties, both kinds of signal
     * statistics, buildings, floors, floor-map associations, floor signal properties, walls,
     * attenuation areas, materials, wall link points, antenna types and antenna properties are not
     * in this sequence.
     */
    public void trim() {
        allMaps.trim();
        allSurveys.trim();
        allLinkPoints.trim();
        allRails.trim();
        allZones.trim();
        allZoneLinks.trim();
        allContexts.trim();
        allMapPolygonRegions.trim();
        allReferencePoints.trim();
        allContextMeasurements.trim();
        allGlobalPositionMeasurements.trim();
        allMapPositionMeasurements.trim();
        allScannings.trim();
        allSignalStrengthMeasurements.trim();
        allSurveyGroupAssociations.trim();
        allSurveyGroups.trim();
        allTargetRegions.trim();
        allRailRegions.trim();
        allMapCircleRegions.trim();
        allZoneRegions.trim();
        allMapRegions.trim();
        allContextRelations.trim();
        allGlobalProjection.trim();
        allMapProjections.trim();
        allProjections.trim();
        allScanningDevices.trim();
        allPingSessions.trim();
        allWlanApProperties.trim();
        allSignalSourceAssociations.trim();
        allSignalSourcePositions.trim();
        allCompressedWlanMeasurements.trim();
        allAccessPointReplacements.trim();
        allInfraredTransmitterProperties.trim();
        allPhysicalSignalSourceContexts.trim();
    }

    @Override
    public Iterator<Wall> allWalls() {
        return allWalls.iterator();
    }

    @Override
    public Iterator<Material> allMaterials() {
        return allMaterials.iterator();
    }

    @Override
    public Iterator<LinkPoint> allWallLinkPoints() {
        // Wall link points live in their own list, apart from the link points returned by
        // allLinkPoints.
        return allWallLinkPoints.iterator();
    }

    @Override
    public Iterator<com.sellenia.modelservice.AttenuationArea> allAttenuationAreas() {
        return allAttenuationAreas.iterator();
    }

    /**
     * Hands the area to the list's add with no check for duplicates or null.
     */
    public void addAttenuationArea(com.sellenia.modelservice.AttenuationArea area) {
        allAttenuationAreas.add(area);
    }

    @Override
    public Iterator<Map> allMaps() {
        return allMaps.iterator();
    }

    @Override
    public Iterator<Map> allOriginalMaps() {
        // Reads the same list as allMaps, so both queries yield the same maps.
        return allMaps.iterator();
    }

    @Override
    public Iterator<LinkPoint> allLinkPoints() {
        return allLinkPoints.iterator();
    }

    @Override
    public Iterator<Rail> allRails() {
        return allRails.iterator();
    }

    @Override
    public Iterator<Zone> allZones() {
        return allZones.iterator();
    }

    @Override
    public Iterator<ZoneLink> allZoneLinks() {
        return allZoneLinks.iterator();
    }

    @Override
    public Iterator<ReferencePoint> allReferencePoints() {
        return allReferencePoints.iterator();
    }

    @Override
    public Iterator<Projection> allProjections() {
        return allProjections.iterator();
    }

    @Override
    public Iterator<MapProjection> allMapProjections() {
        return allMapProjections.iterator();
    }

    @Override
    public Iterator<GlobalProjection> allGlobalProjections() {
        return allGlobalProjection.iterator();
    }

    @Override
    public Iterator<Context> allContexts() {
        return allContexts.iterator();
    }

    @Override
    public Iterator<ContextRelation> allContextRelations() {
        return allContextRelations.iterator();
    }

    @Override
    public Iterator<ContextRegion> allContextRegions() {
        // Concatenates the six region lists in this order: polygon, map, zone, circle, rail,
        // target. CombinedIterator drops any source that is empty when added, so the result is
        // empty only when all six are.
        CombinedIterator<ContextRegion> iter=new CombinedIterator<ContextRegion>();
        iter.addIterator(allMapPolygonRegions());
        iter.addIterator(allMapRegions());
        iter.addIterator(allZoneRegions());
        iter.addIterator(allMapCircleRegions());
        iter.addIterator(allRailRegions());
        iter.addIterator(allTargetRegions());
        return iter;
    }

    @Override
    public Iterator<MapRegion> allMapRegions() {
        return allMapRegions.iterator();
    }

    @Override
    public Iterator<ZoneRegion> allZoneRegions() {
        return allZoneRegions.iterator();
    }

    @Override
    public Iterator<MapPolygonRegion> allMapPolygonRegions() {
        return allMapPolygonRegions.iterator();
    }

    @Override
    public Iterator<MapCircleRegion> allMapCircleRegions() {
        return allMapCircleRegions.iterator();
    }

    @Override
    public Iterator<RailRegion> allRailRegions() {
        return allRailRegions.iterator();
    }

    @Override
    public Iterator<TargetRegion> allTargetRegions() {
        return allTargetRegions.iterator();
    }

    @Override
    public InputStream openImageAsStream(long mapId) throws IOException {
        // Wraps whatever getMapImageBytes returns; with the default below that is an empty stream
        // whose first read returns -1.
        byte[] bytes=getMapImageBytes(mapId);
        return new ByteArrayInputStream(bytes);
    }

    public byte[] getMapImageBytes(long mapId) {
        // The default ignores mapId and returns an empty array; overriding this method changes
        // what openImageAsStream delivers.
        return new byte[0];
    }

    @Override
    public Iterator<Survey> allSurveys() {
        return allSurveys.iterator();
    }

    @Override
    public Iterator<SurveyGroup> allSurveyGroups() {
        return allSurveyGroups.iterator();
    }

    @Override
    public Iterator<SurveyGroupAssociation> allSurveyGroupAssociations() {
        return allSurveyGroupAssociations.iterator();
    }

    public Iterator<Measurement> allMeasurements() {
        // Yields map position, then global position, then context, then signal strength
        // measurements, each kind run to its end before the next starts.
        CombinedIterator<Measurement> iter=new CombinedIterator<Measurement>();
        iter.addIterator(allMapPositionMeasurements());
        iter.addIterator(allGlobalPositionMeasurements());
        iter.addIterator(allContextMeasurements());
        iter.addIterator(allSignalStrengthMeasurements());
        return iter;
    }

    @Override
    public Iterator<SignalMeasurement> allSignalMeasurements() {
        // Only signal strength measurements count as signal measurements here.
        CombinedIterator<SignalMeasurement> iter=new CombinedIterator<SignalMeasurement>();
        iter.addIterator(allSignalStrengthMeasurements());
        return iter;
    }

    @Override
    public Iterator<Scanning> allScannings() {
        return allScannings.iterator();
    }

    @Override
    public Iterator<MapPositionMeasurement> allMapPositionMeasurements() {
        return allMapPositionMeasurements.iterator();
    }

    @Override
    public Iterator<GlobalPositionMeasurement> allGlobalPositionMeasurements() {
        return allGlobalPositionMeasurements.iterator();
    }

    @Override
    public Iterator<ContextMeasurement> allContextMeasurements() {
        return allContextMeasurements.iterator();
    }

    @Override
    public Iterator<ScanningDevice> allScanningDevices() {
        return allScanningDevices.iterator();
    }

    @Override
    public Iterator<com.sellenia.modelservice.ping.PingSession> allPingSessions() {
        return allPingSessions.iterator();
    }

    /**
     * Like addAttenuationArea: the session goes to the list's add with no duplicate check.
     */
    public void addPingSession(com.sellenia.modelservice.ping.PingSession session) {
        allPingSessions.add(session);
    }

    @Override
    public Iterator<SignalStrengthMeasurement> allSignalStrengthMeasurements() {
        return allSignalStrengthMeasurements.iterator();
    }

    @Override
    public Iterator<WlanAccessPointProperties> allWlanAccessPointProperties() {
        return allWlanApProperties.iterator();
    }

    @Override
    public Iterator<SignalSourceAssociation> allSignalSourceAssociations() {
        return allSignalSourceAssociations.iterator();
    }

    @Override
    public Iterator<AccessPointReplacement> allAccessPointReplacements() {
        return allAccessPointReplacements.iterator();
    }

    @Override
    public Iterator<PhysicalSignalSourcePosition> allPhysicalSignalSourcePositions() {
        return allSignalSourcePositions.iterator();
    }

    @Override
    public Iterator<RadioProperties> allRadioProperties() {
        return allRadioProperties.iterator();
    }

    public Iterator<CompressedWlanMeasurement> allCompressedWlanMeasurements() {
        return allCompressedWlanMeasurements.iterator();
    }

    @Override
    public Iterator<SignalStatistics> allLogicalSignalSourceStatistics() {
        // Logical and physical statistics share the SignalStatistics type but are kept in separate
        // lists.
        return allLogicalSignalStatistics.iterator();
    }

    @Override
    public Iterator<SignalStatistics> allPhysicalSignalSourceStatistics() {
        return allPhysicalSignalStatistics.iterator();
    }

    public long createSurveyGroup(String name, boolean trainData, boolean testData) {
        // Post-increment returns the counter and then advances it, so groups get ids 0, 1, 2 in
        // creation order. Names are not checked, so two groups may share a name.
        long id=nextSurveyGroupId++;
        SurveyGroup group=new SurveyGroup(id, name, trainData, testData);
        allSurveyGroups.add(group);
        return id;
    }

    /**
     * This and the three quality figures below are fixed at 0.0 in this class.
     */
    @Override
    public double getAreaAccuracy() {
        return 0.0;
    }

    @Override
    public double getMapAccuracy() {
        return 0.0;
    }

    @Override
    public double getAveragePositioningError() {
        return 0.0;
    }

    @Override
    public double getQuality() {
        return 0.0;
    }

    @Override
    public Set<Long> getActiveLogicalSignalSourceIdSet() {
        return activeLogicalSignalSourceIdSet;
    }

    @Override
    public SurveyMeasurementService getSurveyMeasurementServiceSubset(Set<Long> subsetSurveyIds) {
        // Each call builds a new subset view over this service and the given survey ids.
        return new SurveyMeasurementServiceSubset(this, subsetSurveyIds);
    }

    @Override
    public Iterator<Building> allBuildings() {
        return allBuildings.iterator();
    }

    @Override
    public Iterator<FloorMapAssociation> allFloorMapAssociations() {
        return allFloorMapAssociations.iterator();
    }

    @Override
    public Iterator<Floor> allFloors() {
        return allFloors.iterator();
    }

    @Override
    public Iterator<FloorSignalProperties> allFloorSignalProperties() {
        return allFloorSignalProperties.iterator();
    }

    @Override
    public Iterator<AntennaType> allAntennaTypes() {
        return allAntennaTypes.iterator();
    }

    @Override
    public Iterator<PhysicalSignalSourceAntennaProperties> allPhysicalSignalSourceAntennaProperties() {
        return allPhysicalSignalSourceAntennaProperties.iterator();
    }

    @Override
    public Iterator<InfraredTransmitterProperties> allInfraredTransmitterProperties() {
        return allInfraredTransmitterProperties.iterator();
    }

    @Override
    public Iterator<PhysicalSignalSourceContext> allPhysicalSignalSourceContexts() {
        return allPhysicalSignalSourceContexts.iterator();
    }

    @Override
    public InputStream openAlgorithmDataInputStream(String name) throws IOException {
        // Fails for every name, with no message, so callers must handle the IOException.
        throw new IOException();
    }

    /**
     * Looks for an existing device by MAC, ignoring case; on a match, returns its id and ignores
     * name and chipSet. The scan is linear in the number of devices. A null mac never matches, so
     * it always creates a new device.
     */
    public long addScanningDevice(String mac, String name, DeviceIdentification chipSet) {
        Iterator<ScanningDevice> devIter=allScanningDevices();
        while(devIter.hasNext()) {
            ScanningDevice d=devIter.next();
            // A device stored with a null MAC fails equalsIgnoreCase and is passed over; the first
            // match in iteration order wins.
            if(mac!=null && mac.equalsIgnoreCase(d.getMac())) {
                return d.getId();
            }
        }
        // Reached only when no device has this MAC. The counter is shared with
        // createScanningDevice, so both methods draw ids from one sequence.
        long devId=nextScanningDeviceId++;
        ScanningDevice dev=new ScanningDevice(devId, mac, name, chipSet);
        allScanningDevices.add(dev);
        return devId;
    }

    /**
     * Creates a device with a made-up MAC of the form 00:00:00:00:00:xx, taking the highest value
     * from 255 downward that no existing device uses.
     */
    public long createScanningDevice(String name, DeviceIdentification chipSet) {
        // Start at 255, giving last part ff. If devices with ff and fe exist, the loop rejects 255
        // and 254 and settles on 253, giving fd.
        int macNum= 255;
        long deviceId=-1;
        String mac;
        do {
            // Reset before each candidate; without it, one hit would keep deviceId at 0 or above
            // and the loop would never end.
            deviceId=-1;
            // Integer.toHexString adds no leading zero, so values below 16 give one digit; for
            // example, 10 gives 00:00:00:00:00:a.
            mac="00:00:00:00:00:"+Integer.toHexString(macNum).toLowerCase();
            // Each candidate rescans every device and compares MACs ignoring case, so a stored FF
            // also blocks ff.
            Iterator<ScanningDevice> devIter=allScanningDevices();
            while(devIter.hasNext()) {
                ScanningDevice d=devIter.next();
                if(mac.equalsIgnoreCase(d.getMac())) {
                    deviceId=d.getId();
                    break;
                }
            }
            if(deviceId>=0)
                macNum--;
        }
        while(deviceId>=0);
        // Same id sequence as addScanningDevice; name and chipSet are stored as given.
        long devId=nextScanningDeviceId++;
        ScanningDevice dev=new ScanningDevice(devId, mac, name, chipSet);
        allScanningDevices.add(dev);
        return devId;
    }
}
