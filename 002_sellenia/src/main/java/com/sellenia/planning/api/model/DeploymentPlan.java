package com.sellenia.planning.api.model;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.survey.physics.Power;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/**
 * The access points and radios of a deployment: the input of a planning run (the existing
 * access points) and its result (existing and added access points with their channels).
 */
public interface DeploymentPlan {

    /**
     * A plan without access points, given for floors a plan does not cover.
     */
    DeploymentPlan EMPTY = new EmptyDeploymentPlan();

    /**
     * Visits radios: id, floor (map id), band and channel.
     */
    interface RadioChannelOperation {
        void oper(RadioID radioId, long floorId, FrequencyBand band, NextGenerationRadioBandChannel channel);
    }

    /**
     * Visits access points: id, floor (map id), planning area (if placed in one) and location.
     */
    interface CompositeApOperation {
        void oper(AccessPointID id, long floorId, Optional<Integer> planningAreaId, MapPoint location);
    }

    APIdManager getIdManager();

    Map<DiverseObjectPair<Integer, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> getFailedRequirementsInAreas();

    boolean isRequirementsFailed();

    int getApRadioCount(boolean includeSpareRadios, boolean includeDisabledRadios);

    int getTotalRadioCount(FrequencyBand band);

    int getCompositeAPCount(boolean includedSparePlanningAPs, boolean includeDisabledAPs);

    MapPoint getCompositeAPLocation(AccessPointID id);

    AntennaProperties getAntennaProperties(RadioID radioId);

    WlanBand getTechnology(RadioID radioId);

    FrequencyBand getBand(RadioID radioId);

    boolean isRadioEnabled(RadioID radioId);

    void setRadioEnabledState(RadioID radioId, boolean enabled);

    NextGenerationRadioBandChannel getChannelNumber(RadioID radioId);

    Power getTransmitPower(RadioID radioId);

    MimoDefinition getMimo(RadioID radioId);

    double getAntennaHeight(RadioID radioId);

    boolean isIncludedInPlanning(RadioID radioId);

    boolean isMyAp(RadioID radioId);

    void forEachRadioOf(AccessPointID id, RadioChannelOperation operation);

    void forEachRadio(RadioChannelOperation operation, boolean includeDisabledRadios, boolean includedSpareRadios);

    void forEachRadioInBand(RadioChannelOperation operation, boolean includeDisabledRadios, boolean includeSpareRadios,
            FrequencyBand band);

    void forEachCompositeAp(CompositeApOperation operation);

    void forEachCompositeApInFloor(CompositeApOperation operation, long mapId);

    Set<Long> getFloorIds();

    Set<RadioID> getRadioIDs();

    Optional<RadioType> getSourceRadioTypeFor(RadioID id);

    Optional<AccessPointType> getSourceAccessPointTypeFor(AccessPointID id);

    /**
     * @return the part of this plan on the given floor, {@link #EMPTY} when it has none
     */
    DeploymentPlan getPlanForFloor(long mapId);

    /**
     * The plan behind {@link DeploymentPlan#EMPTY}: no access points, no radios. Asking for a
     * radio or access point of it is an error, since it holds none.
     */
    final class EmptyDeploymentPlan implements DeploymentPlan {

        private EmptyDeploymentPlan() {
        }

        private static IllegalArgumentException unknown(Object id) {
            return new IllegalArgumentException("Not in the empty deployment plan: " + id);
        }

        @Override
        public APIdManager getIdManager() {
            return null;
        }

        @Override
        public Map<DiverseObjectPair<Integer, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> getFailedRequirementsInAreas() {
            return Collections.emptyMap();
        }

        @Override
        public boolean isRequirementsFailed() {
            return false;
        }

        @Override
        public int getApRadioCount(boolean includeSpareRadios, boolean includeDisabledRadios) {
            return 0;
        }

        @Override
        public int getTotalRadioCount(FrequencyBand band) {
            return 0;
        }

        @Override
        public int getCompositeAPCount(boolean includedSparePlanningAPs, boolean includeDisabledAPs) {
            return 0;
        }

        @Override
        public MapPoint getCompositeAPLocation(AccessPointID id) {
            throw unknown(id);
        }

        @Override
        public AntennaProperties getAntennaProperties(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public WlanBand getTechnology(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public FrequencyBand getBand(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public boolean isRadioEnabled(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public void setRadioEnabledState(RadioID radioId, boolean enabled) {
            throw unknown(radioId);
        }

        @Override
        public NextGenerationRadioBandChannel getChannelNumber(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public Power getTransmitPower(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public MimoDefinition getMimo(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public double getAntennaHeight(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public boolean isIncludedInPlanning(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public boolean isMyAp(RadioID radioId) {
            throw unknown(radioId);
        }

        @Override
        public void forEachRadioOf(AccessPointID id, RadioChannelOperation operation) {
            // no radios to visit
        }

        @Override
        public void forEachRadio(RadioChannelOperation operation, boolean includeDisabledRadios, boolean includedSpareRadios) {
            // no radios to visit
        }

        @Override
        public void forEachRadioInBand(RadioChannelOperation operation, boolean includeDisabledRadios,
                boolean includeSpareRadios, FrequencyBand band) {
            // no radios to visit
        }

        @Override
        public void forEachCompositeAp(CompositeApOperation operation) {
            // no access points to visit
        }

        @Override
        public void forEachCompositeApInFloor(CompositeApOperation operation, long mapId) {
            // no access points to visit
        }

        @Override
        public Set<Long> getFloorIds() {
            return Collections.emptySet();
        }

        @Override
        public Set<RadioID> getRadioIDs() {
            return Collections.emptySet();
        }

        @Override
        public Optional<RadioType> getSourceRadioTypeFor(RadioID id) {
            return Optional.empty();
        }

        @Override
        public Optional<AccessPointType> getSourceAccessPointTypeFor(AccessPointID id) {
            return Optional.empty();
        }

        @Override
        public DeploymentPlan getPlanForFloor(long mapId) {
            return this;
        }

        @Override
        public String toString() {
            return "Empty deployment plan";
        }
    }
}
