/*
 * Presents a set of FloorDeploymentPlan objects, one per map id, as a single DeploymentPlanEditor.
 * Two indices, floorIdByRadio and floorIdByAp, send each per-radio or per-AP call to the floor
 * that holds the ID. For most such calls an unindexed ID logs a warning and returns a fallback
 * value. Aggregate calls such as counts, iteration and requirement checks loop over every floor
 * and sum or merge the results. A floor must exist from createFloor before addPlan or
 * addCompositeAp target it, and addPlan drops a floor's index entries before indexing the new
 * content.
 */
package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.model.APIdManager;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.planning.api.model.DeploymentPlan.CompositeApOperation;
import com.sellenia.planning.api.model.DeploymentPlan.RadioChannelOperation;
import com.sellenia.planning.api.model.RadioID;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.util.Flag;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.survey.physics.Power;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.log4j.Logger;

public class MultiFloorPlan implements DeploymentPlanEditor {

    /**
     * Uses the category name of the planning model package rather than this class's name.
     */
    private static Logger logger = Logger.getLogger("com.sellenia.planning.api.model");

    /**
     * Filled by createFloor; no method here removes entries.
     */
    private HashMap<Long, FloorDeploymentPlan> floorPlans;

    /**
     * Maps each radio to its floor so per-radio calls reach the right FloorDeploymentPlan;
     * removeFloorRadios drops a floor's entries.
     */
    Map<RadioID, Long> floorIdByRadio = new HashMap<>();

    /**
     * Filled by addCompositeAp and addPlan. An AP must be here before radios can be added to it.
     */
    Map<AccessPointID, Long> floorIdByAp = new HashMap<>();

    private APIdManager idManager;

    public MultiFloorPlan(APIdManager idManager) {
        floorPlans = new HashMap<>();
        this.idManager = idManager;
    }

    /**
     * Replaces any plan already stored under mapId with an empty one; the radio and AP indices are
     * left as they are.
     */
    public FloorDeploymentPlan createFloor(long mapId) {
        FloorDeploymentPlan floorPlan = new FloorDeploymentPlan(mapId, idManager);
        floorPlans.put(mapId, floorPlan);
        return floorPlan;
    }

    /**
     * Returns null with a warning when the AP is not indexed or its floor has no plan. The ID the
     * floor plan returns is what gets indexed, so later lookups find that value rather than the
     * radioId argument.
     */
    public RadioID addRadio(AccessPointID apId,
            RadioID radioId,
            FrequencyBand frequencyBand,
            NextGenerationRadioBandChannel radioChannel,
            AntennaProperties antennaProperties,
            double antennaHeightM,
            Power transmitPower,
            MimoDefinition mimo,
            boolean enabled,
            boolean spare,
            boolean myAp,
            Optional<RadioType> sourcePlanRadioType) {
        Long floorId = floorIdByAp.get(apId);
        if (floorId == null) {
            logger.warn("FloorId not found for AP:" + apId);
            return null;
        }
        FloorDeploymentPlan floorPlan = floorPlans.get(floorId);
        if (floorPlan == null) {
            logger.warn("FloorPlan not found for floor:" + floorId);
            return null;
        }
        RadioID addedRadio = floorPlan.addRadio(apId, radioId, frequencyBand, radioChannel, antennaProperties, antennaHeightM, transmitPower, mimo, enabled, spare, myAp,
                sourcePlanRadioType);
        floorIdByRadio.put(addedRadio, floorId);
        return addedRadio;
    }

    @Override
    public APIdManager getIdManager() {
        return idManager;
    }

    /**
     * Like the other per-radio getters, finds the floor through floorIdByRadio and delegates; an
     * unknown radio yields null after a warning.
     */
    public AntennaProperties getAntennaProperties(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).getAntennaProperties(radioId);
        }
        logger.warn("Antenna properties requested for nonexisting radio:" + radioId);
        return null;
    }

    @Override
    public Map<DiverseObjectPair<Integer, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> getFailedRequirementsInAreas() {
        // Merges the maps of failing floors only. If two floors report the same key, the floor
        // visited later in HashMap order wins. The result is a fresh map wrapped unmodifiable.
        HashMap<DiverseObjectPair<Integer, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> failedRequirements = new HashMap<>();
        floorPlans.values().forEach(deploymentPlan -> {
            if (deploymentPlan.isRequirementsFailed()) {
                failedRequirements.putAll(deploymentPlan.getFailedRequirementsInAreas());
            }
        });
        return Collections.unmodifiableMap(failedRequirements);
    }

    @Override
    public boolean isRequirementsFailed() {
        // A Flag object is used because a lambda cannot assign a local variable; reset starts it
        // lowered, so the result is false when there are no floors.
        Flag flag = new Flag();
        flag.reset();
        floorPlans.values().forEach(deploymentPlan -> {
            if (deploymentPlan.isRequirementsFailed()) {
                flag.raise();
            }
        });
        return flag.isRaised();
    }

    /**
     * Visits the stored events of every floor plan.
     */
    @Override
    public void visitEntries(EventListener<AccessPointID> listener) {
        for (FloorDeploymentPlan floorPlan : floorPlans.values()) {
            floorPlan.visitEntries(listener);
        }
    }

    /**
     * Sums each floor's count with the same inclusion flags, giving zero when no floors exist.
     */
    public int getApRadioCount(boolean includeSpareRadios, boolean includeDisabledRadios) {
        int apRadioCount = 0;
        for (FloorDeploymentPlan floorPlan : floorPlans.values()) {
            apRadioCount += floorPlan.getApRadioCount(includeSpareRadios, includeDisabledRadios);
        }
        return apRadioCount;
    }

    public int getTotalRadioCount(FrequencyBand band) {
        int totalRadioCount = 0;
        for (FloorDeploymentPlan floorPlan : floorPlans.values()) {
            totalRadioCount += floorPlan.getTotalRadioCount(band);
        }
        return totalRadioCount;
    }

    @Override
    public int getCompositeAPCount(boolean includedSparePlanningAPs, boolean includeDisabledAPs) {
        int compositeApCount = 0;
        for (FloorDeploymentPlan floorPlan : floorPlans.values()) {
            compositeApCount += floorPlan.getCompositeAPCount(includedSparePlanningAPs, includeDisabledAPs);
        }
        return compositeApCount;
    }

    @Override
    public MapPoint getCompositeAPLocation(AccessPointID id) {
        if (floorIdByAp.containsKey(id)) {
            Long accessPointFloorId = floorIdByAp.get(id);
            return floorPlans.get(accessPointFloorId).getCompositeAPLocation(id);
        }
        logger.warn("Location requested for nonexisting AP:" + id);
        return null;
    }

    @Override
    public void setPosition(AccessPointID id, MapPoint newLocation) {
        // An AP moves only within its current floor; a location on another map is ignored without
        // a warning.
        Long accessPointFloorId = floorIdByAp.get(id);
        if (accessPointFloorId != newLocation.getMapId()) {
            //we don't support changing floor for APs
            return;
        }
        floorPlans.get(accessPointFloorId).setPosition(id, newLocation);
    }

    /**
     * Fallbacks for unknown radios differ by getter: null here, for getBand and
     * getAntennaProperties, UNKNOWN channel, NaN dBm power, ABG MIMO, NaN antenna height and false
     * for the boolean queries.
     */
    public WlanBand getTechnology(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).getTechnology(radioId);
        }
        logger.warn("WLAN technology requested for nonexisting radio:" + radioId);
        return null;
    }

    public FrequencyBand getBand(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).getBand(radioId);
        }
        logger.warn("Frequency band requested for nonexisting radio:" + radioId);
        return null;
    }

    @Override
    public boolean isRadioEnabled(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).isRadioEnabled(radioId);
        }
        logger.warn("State requested for nonexisting radio:" + radioId);
        return false;
    }

    @Override
    public void setRadioEnabledState(RadioID radioId, boolean enabled) {
        // An unknown radio only logs a warning, and nothing changes.
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            floorPlans.get(radioFloorId).setRadioEnabledState(radioId, enabled);
            return;
        }
        logger.warn("State change requested for nonexisting radio:" + radioId);
    }

    @Override
    public NextGenerationRadioBandChannel getChannelNumber(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).getChannelNumber(radioId);
        }
        logger.warn("Channel requested for nonexisting radio:" + radioId);
        return NextGenerationRadioBandChannel.UNKNOWN;
    }

    public Power getTransmitPower(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).getTransmitPower(radioId);
        }
        logger.warn("TX power requested for nonexisting radio:" + radioId);
        return Power.dBm(Double.NaN);
    }

    public MimoDefinition getMimo(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).getMimo(radioId);
        }
        logger.warn("Mimo definition requested for nonexisting radio:" + radioId);
        return MimoDefinition.ABG;
    }

    @Override
    public boolean isIncludedInPlanning(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).isIncludedInPlanning(radioId);
        }
        logger.warn("Planning inclusion requested for nonexisting radio:" + radioId);
        return false;
    }

    public boolean isMyAp(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).isMyAp(radioId);
        }
        logger.warn("MyAp state requested for nonexisting radio:" + radioId);
        return false;
    }

    public void forEachRadioOf(AccessPointID id, RadioChannelOperation operation) {
        // An unindexed AP is ignored silently, unlike the per-radio methods, which warn.
        Long accessPointFloorId = floorIdByAp.get(id);
        if (accessPointFloorId == null) {
            return;
        }
        floorPlans.get(accessPointFloorId).forEachRadioOf(id, operation);
    }

    @Override
    public void forEachRadio(RadioChannelOperation operation, boolean includeDisabledRadios, boolean includedSpareRadios) {
        // Visits floors in HashMap key order, which need not match the order the floors were
        // created in.
        for (Long floorId : floorPlans.keySet()) {
            floorPlans.get(floorId).forEachRadio(operation, includeDisabledRadios, includedSpareRadios);
        }
    }

    public void forEachRadioInBand(RadioChannelOperation operation, boolean includeDisabledRadios, boolean includeSpareRadios, FrequencyBand band) {
        for (Long floorId : floorPlans.keySet()) {
            floorPlans.get(floorId).forEachRadioInBand(operation, includeDisabledRadios, includeSpareRadios, band);
        }
    }

    @Override
    public void forEachCompositeAp(CompositeApOperation operation) {
        for (Long floorId : floorPlans.keySet()) {
            floorPlans.get(floorId).forEachCompositeAp(operation);
        }
    }

    public void forEachCompositeApInFloor(CompositeApOperation operation, long mapId) {
        // An unknown mapId visits nothing.
        FloorDeploymentPlan floorDeploymentPlan = floorPlans.get(mapId);
        if (floorDeploymentPlan != null) {
            floorDeploymentPlan.forEachCompositeAp(operation);
        }
    }

    @Override
    public void addPlan(long mapId, DeploymentPlan plan) {
        // Order matters: stale index entries for mapId are dropped, then the radios of the floor
        // slice are registered, then every AP of the slice is indexed, and only then is the slice
        // handed to the floor. Each AP is indexed under mapId, whatever floorId the callback
        // reports. The floor must already exist from createFloor, or the final get returns null.
        removeFloorRadios(mapId);
        DeploymentPlan floorPlan = plan.getPlanForFloor(mapId);
        registerRadios(mapId, floorPlan);
        // APs without radios are not reached through registerRadios, so every AP is indexed here.
        floorPlan.forEachCompositeAp((apId, floorId, planningAreaId, location) -> floorIdByAp.put(apId, mapId));
        floorPlans.get(mapId).addPlan(mapId, floorPlan);
    }

    private void registerRadios(long mapId, DeploymentPlan deploymentPlan) {
        // Both include flags are false, so disabled and spare radios of the slice are not visited.
        deploymentPlan.forEachRadio(new RadioChannelFilter(this, mapId), false, false);
    }

    private void removeFloorRadios(long mapId) {
        // Keys are collected first and removed afterwards, because removing from a HashMap while
        // iterating its entrySet throws ConcurrentModificationException. The Long value is
        // unboxed, so == compares numbers, not references.
        List<RadioID> removeRadioIds = new ArrayList<>();
        for (Map.Entry<RadioID, Long> entry : floorIdByRadio.entrySet()) {
            if (entry.getValue() == mapId) {
                RadioID radioId = entry.getKey();
                removeRadioIds.add(radioId);
            }
        }
        for (RadioID removeRadioId : removeRadioIds) {
            floorIdByRadio.remove(removeRadioId);
        }
        List<AccessPointID> removeAccessPointIds = new ArrayList<>();
        for (Map.Entry<AccessPointID, Long> entry : floorIdByAp.entrySet()) {
            if (entry.getValue() == mapId) {
                AccessPointID accessPointId = entry.getKey();
                removeAccessPointIds.add(accessPointId);
            }
        }
        for (AccessPointID apId : removeAccessPointIds) {
            floorIdByAp.remove(apId);
        }
    }

    /**
     * The floor comes from the location's map id and must exist from createFloor; the indexed and
     * returned ID is the one the floor plan gives back.
     */
    public AccessPointID addCompositeAp(AccessPointID id, MapPoint location, Optional<Integer> roomId, Optional<AccessPointType> sourceType) {
        AccessPointID accessPointId = floorPlans.get(location.getMapId()).addAccessPointWithId(id, location, roomId, sourceType);
        floorIdByAp.put(accessPointId, location.getMapId());
        return accessPointId;
    }

    public FloorDeploymentPlan getFloor(long mapId) {
        return floorPlans.get(mapId);
    }

    @Override
    public String toString() {
        // Writes a header with the floor ids, then each floor's own text, each line ending in
        // CRLF.
        StringBuffer buffer = new StringBuffer();
        Set<Long> floorIds = floorPlans.keySet();
        buffer.append("Plan contains floors:" + Arrays.toString(floorIds.toArray()) + "\r\n");
        for (Long mapId : floorIds) {
            buffer.append(floorPlans.get(mapId).toString());
            buffer.append("\r\n");
        }
        return buffer.toString();

    }

    /**
     * Returns the live key view of floorPlans, so it reflects later createFloor calls, and
     * removing from it removes floors.
     */
    public Set<Long> getFloorIds() {
        return floorPlans.keySet();
    }

    @Override
    public double getAntennaHeight(RadioID radioId) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            return floorPlans.get(radioFloorId).getAntennaHeight(radioId);
        }
        logger.warn("Antenna height requested for nonexisting radio:" + radioId);
        return Double.NaN;
    }

    @Override
    public void setRadioChannel(RadioID radioId, FrequencyBand frequencyBand, NextGenerationRadioBandChannel channel) {
        if (floorIdByRadio.containsKey(radioId)) {
            Long radioFloorId = floorIdByRadio.get(radioId);
            floorPlans.get(radioFloorId).setRadioChannel(radioId, frequencyBand, channel);
            return;
        }
        logger.warn("setRadioChannel requested for nonexisting radio:" + radioId);
    }

    /**
     * Returns null, not an empty Optional, for an unknown radio, so callers have to check for null
     * before using the Optional; getSourceAccessPointTypeFor does the same for APs.
     */
    public Optional<RadioType> getSourceRadioTypeFor(RadioID id) {
        if (floorIdByRadio.containsKey(id)) {
            Long radioFloorId = floorIdByRadio.get(id);
            FloorDeploymentPlan floorDeploymentPlan = floorPlans.get(radioFloorId);
            if (floorDeploymentPlan != null) {
                return floorDeploymentPlan.getSourceRadioTypeFor(id);
            }
        }
        logger.warn("getSourceRadioTypeFor requested for nonexisting radio:" + id);
        return null;
    }

    @Override
    public Set<RadioID> getRadioIDs() {
        // Builds a fresh union across floors and wraps it unmodifiable; an ID reported by two
        // floors appears once.
        HashSet<RadioID> allRadioIds = new HashSet<RadioID>();
        floorPlans.values().forEach(floorPlan -> allRadioIds.addAll(floorPlan.getRadioIDs()));
        return Collections.unmodifiableSet(allRadioIds);
    }

    public Optional<AccessPointType> getSourceAccessPointTypeFor(AccessPointID id) {
        if (floorIdByAp.containsKey(id)) {
            Long accessPointFloorId = floorIdByAp.get(id);
            return floorPlans.get(accessPointFloorId).getSourceAccessPointTypeFor(id);
        }
        logger.warn("Source type requested for nonexisting AP:" + id);
        return null;
    }

    @Override
    public DeploymentPlan getPlanForFloor(long mapId) {
        return getFloor(mapId);
    }

}
