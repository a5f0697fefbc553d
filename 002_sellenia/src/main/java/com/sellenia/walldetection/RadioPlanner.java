/*
 * Turns per-band sampled radio points into access points of a floor deployment plan. Calls go in
 * order: addAccessPoint sets the planning context and a fresh BandPairingBuilder; addRadio, called
 * once per band, registers each radio's location in that builder and its band and area in
 * placedRadios; build then places the access points. When radios exist in exactly one band, each
 * point gets its own access point. Otherwise, paired radios share an access point at their
 * midpoint, and unpaired radios are placed by one of three strategies chosen from the disableable
 * and software-configurable band sets.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.geometry2d.util.AveragePoint2D;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.planning.api.model.AccessPointID;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointType;
import com.sellenia.sitesurvey.model.accesspoint.RadioType;
import com.sellenia.util.collections.OrderedObjectPair;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.wifi.ie.helper.CapabilityInformationElementHelper;
import com.sellenia.survey.physics.Power;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class RadioPlanner implements RadioPlanBuilder {

    private static final Logger logger = Logger.getLogger("com.sellenia.planning.hotspot.location.dual");

    private long planningId;

    /**
     * Bands of software-configurable radios; while this set is empty, build never uses co-located
     * placement.
     */
    private final Set<FrequencyBand> swConfigurableBands;

    /**
     * Bands where build may switch a radio off; if the pairing result's band is not in this set,
     * unpaired radios keep both bands enabled.
     */
    private final Set<FrequencyBand> disableableBands;

    /**
     * Supplies per-band device radio settings; it must be set by addAccessPoint before build,
     * because every placement reads it.
     */
    private PlanningOperatingModeInfo radioSettingsProvider;

    /**
     * Shared with BandPlacementCallback, which adds every visited radio and its location; it is
     * replaced on each addAccessPoint call.
     */
    BandPairingBuilder signalPlan;

    /**
     * Band and planning area of each registered radio, written by BandPlacementCallback and read
     * when pairs and unpaired radios are placed.
     */
    Map<RadioId, DetachedRadioInfo> placedRadios = new HashMap<>();

    private Map<FrequencyBand, RadioType> radioTypes = new HashMap<>();

    /**
     * Radio estimates per planning area id; each area id that placeCoLocatedRadios groups must
     * have an entry here, because its fulfillment info is read.
     */
    private Map<Integer, PlanningAreaRequirementEstimate> areaPlans;

    /**
     * Holds only bands that received at least one radio; its size decides the single-band path in
     * build.
     */
    private Map<FrequencyBand, BandRadios> bandSamplers = new HashMap<>();
    private AccessPointType accessPointType;

    public RadioPlanner(
            Set<FrequencyBand> swConfigurableRadioInitialFrequencyBandSet,
            Set<FrequencyBand> bandsWhereRadiosCanBeDisabled) {
        Objects.requireNonNull(swConfigurableRadioInitialFrequencyBandSet,
                "swConfigurableRadioInitialFrequencyBandSet may not be null");
        Objects.requireNonNull(bandsWhereRadiosCanBeDisabled, "bandsWhereRadiosCanBeDisabled may not be null");

        this.swConfigurableBands = swConfigurableRadioInitialFrequencyBandSet;
        this.disableableBands = bandsWhereRadiosCanBeDisabled;
    }

    @Override
    public RadioPlanBuilder addAccessPoint(final long planningId, PlanningOperatingModeInfo radioInfo,
            Map<Integer, PlanningAreaRequirementEstimate> areaPlans, AccessPointType accessPointType) {

        this.planningId = planningId;

        this.radioSettingsProvider = radioInfo;

        // Only signalPlan is recreated; placedRadios, radioTypes and bandSamplers keep the entries
        // from earlier calls.
        this.signalPlan = new BandPairingBuilder();

        this.areaPlans = areaPlans;

        this.accessPointType = accessPointType;

        return this;
    }

    @Override
    public RadioPlanBuilder addRadio(final FrequencyBand band, BandRadios radios, RadioType radioType) {

        // A band that is not known is ignored entirely: no radio is registered and no radio type
        // is recorded.
        if (!band.isKnown()) {
            return this;
        }

        // Visiting registers each radio in signalPlan and placedRadios, so addAccessPoint must
        // have run first to create signalPlan.
        RadioVisitor trackingCallback = new BandPlacementCallback(this, band);
        radios.forEachRadio(trackingCallback);
        this.radioTypes.put(band, radioType);
        // A band with no radios still records its radio type but does not count toward the
        // single-band check in build.
        if (radios.getRadioCount() > 0) {
            this.bandSamplers.put(band, radios);
        }

        return this;
    }

    @Override
    public FloorDeploymentPlan build(FloorDeploymentPlanBuilder planBuilder) {

        if (planBuilder == null) {
            throw new IllegalArgumentException("planBuilder was null");
        }

        // With exactly one band holding radios, each of its points becomes an access point with
        // the TWO radio enabled only for band TWO and the FIVE radio only for band FIVE. Zero or
        // several bands go through pairing.
        if (this.bandSamplers.size() == 1) {

            BandRadios radios = this.bandSamplers.values().iterator().next();
            FrequencyBand singleBand = radios.getFrequencyBand();

            radios.forEachRadio(new FixedPlanCallback(this, planBuilder, singleBand));
        } else {
            PairingResult result = this.signalPlan.buildPairingResult();
            Map<RadioId, MapPoint> radioLocations = this.signalPlan.getRadioLocations();
            // Each pair shares one access point at the midpoint of its two locations, with both
            // bands enabled and the area chosen by commonAreaOf.
            result.getRadioPairs().forEach(pair -> {
                MapPoint location = midpointOf(radioLocations, pair);
                placeRadiosOnBothBands(location, planBuilder, true, true, commonAreaOf(pair));
            });

            // The pairing result's band selects the strategy for unpaired radios. If that band may
            // be disabled, co-located placement is used only when software-configurable bands
            // exist and include it; otherwise dual-band placement is used. If the band may not be
            // disabled, fallback placement keeps both bands on and a warning is logged.
            FrequencyBand singleBand = result.getFrequencyBand();

            // place single band configuration
            if (this.disableableBands.contains(singleBand)) {
                if (this.swConfigurableBands.isEmpty()) {
                    placeDualBandRadios(planBuilder, result, radioLocations);
                } else {
                    FrequencyBand initialBand = result.getFrequencyBand();
                    if (this.swConfigurableBands.contains(initialBand)) {
                        placeCoLocatedRadios(planBuilder, result, radioLocations);
                    } else {
                        placeDualBandRadios(planBuilder, result, radioLocations);
                    }
                }
            } else {
                placeFallbackRadios(planBuilder, result, radioLocations);
                logger.warn("Frequency band signal levels are not optimal. Autoplanner is only allowed to"
                        + " disable radios in the following bands:" + this.disableableBands.stream()
                                .map(b -> b.describe()).collect(Collectors.toSet())
                        + ". Please check AP radio transmit powers and requirements.");
            }
        }

        return planBuilder.getPlan();
    }

    /**
     * Places each unpaired radio as an access point with both radios, switching off the radio on
     * the pairing result's band and keeping the other on. For result band TWO, the TWO radio is
     * disabled and the FIVE radio enabled. The area id comes from placedRadios and is empty for an
     * unregistered radio.
     */
    private void placeDualBandRadios(FloorDeploymentPlanBuilder planBuilder, PairingResult result,
            Map<RadioId, MapPoint> radioLocations) {
        FrequencyBand initialBand = result.getFrequencyBand();

        result.getUnpairedRadios().forEach(id -> {
            MapPoint location = radioLocations.get(id);

            Optional<Integer> planningAreaId = placedRadios.containsKey(id)
                    ? placedRadios.get(id).getPlanningAreaId()
                    : Optional.empty();

            placeRadiosOnBothBands(location, planBuilder, !FrequencyBand.TWO.equals(initialBand),
                    !FrequencyBand.FIVE.equals(initialBand), planningAreaId);
        });
    }

    /**
     * Places each unpaired radio as an access point with both bands enabled, using the radio's
     * recorded area when there is one.
     */
    private void placeFallbackRadios(FloorDeploymentPlanBuilder planBuilder, PairingResult result,
            Map<RadioId, MapPoint> radioLocations) {
        result.getUnpairedRadios().forEach(id -> {
            MapPoint location = radioLocations.get(id);

            Optional<Integer> planningAreaId = placedRadios.containsKey(id)
                    ? placedRadios.get(id).getPlanningAreaId()
                    : Optional.empty();

            placeRadiosOnBothBands(location, planBuilder, true, true, planningAreaId);
        });
    }

    /**
     * Places unpaired radios per planning area. Radios are grouped by area, and a PairingBuilder
     * sized by the area's extra radio count on the enabled band forms pairs. Each pair location
     * gets one access point carrying two radios, both on the enabled band. Radios returned by
     * getRadios of the pair locations get an ordinary access point with the result's band switched
     * off.
     */
    private void placeCoLocatedRadios(
        FloorDeploymentPlanBuilder planBuilder,
        PairingResult result,
        Map<RadioId, MapPoint> radioLocations
    ) {

        FrequencyBand disableBand = result.getFrequencyBand();
        // Any band other than FIVE, including TWO, makes FIVE the enabled band.
        FrequencyBand enabledBand = FrequencyBand.FIVE.equals(disableBand) ? FrequencyBand.TWO : FrequencyBand.FIVE;

        // Radios without a recorded area id are absent from the grouping and are not placed by
        // this method.
        Map<Integer, Collection<RadioId>> grouped = groupByArea(result.getUnpairedRadios());
        grouped.forEach((planningAreaId, ids) -> {
            int requiredDensity = extraRadioCount(enabledBand, this.areaPlans.get(planningAreaId));
            PairingBuilder selector = new PairingBuilder(requiredDensity);
            ids.forEach(id -> {
                MapPoint location = radioLocations.get(id);
                selector.addRadio(id, location);
            });

            PairLocations locations = selector.buildPairLocations();
            locations.forEachPairLocation((pair, location) -> {
                DetachedRadioInfo firstInfo = this.placedRadios.get(pair.getFirstRadio());
                DetachedRadioInfo secondInfo = this.placedRadios.get(pair.getSecondRadio());
                placeRadiosForBands(
                    location,
                    planBuilder,
                    enabledBand,
                    enabledBand,
                    Optional.of(planningAreaId),
                    firstInfo,
                    secondInfo);
            });

            Collection<RadioId> fallbackIds = locations.getRadios();

            fallbackIds.forEach(id -> {
                MapPoint location = radioLocations.get(id);
                placeRadiosOnBothBands(
                    location,
                    planBuilder,
                    !FrequencyBand.TWO.equals(disableBand),
                    !FrequencyBand.FIVE.equals(disableBand),
                    Optional.of(planningAreaId));
            });
        });
    }

    /**
     * Returns the number of radios selected for the band beyond those requested for coverage,
     * truncated to an int, or 0 when the selection does not exceed the coverage count. For
     * example, 7.6 selected against 5 requested gives 2.6, truncated to 2.
     */
    private int extraRadioCount(FrequencyBand frequencyBand, PlanningAreaRequirementEstimate areaPlan) {
        AreaPlanningRequirementFulfillmentInfo fulfillmentInfo = areaPlan.getFulfillmentInfo(frequencyBand);
        double selectedNumberOfRadios = fulfillmentInfo.getSelectedNumberOfRadios();
        double numberOfRadiosRequestedForCoverage = fulfillmentInfo.getNumberOfRadiosRequestedForCoverage();

        int extra = 0;
        if (selectedNumberOfRadios > numberOfRadiosRequestedForCoverage) {
            extra = (int) Math.abs(selectedNumberOfRadios - numberOfRadiosRequestedForCoverage);
        }
        return extra;
    }

    /**
     * Groups radio ids by the planning area id recorded in placedRadios; each id must have an
     * entry there, and ids with no area id are dropped.
     */
    private Map<Integer, Collection<RadioId>> groupByArea(Collection<RadioId> ids) {
        Map<Integer, Collection<RadioId>> grouping = new HashMap<>();

        ids.forEach(id -> {
            DetachedRadioInfo info = this.placedRadios.get(id);
            Optional<Integer> planningAreaId = info.getPlanningAreaId();
            planningAreaId.ifPresent(areaId -> {
                Collection<RadioId> matchingIds = grouping.get(areaId);
                if (matchingIds == null) {
                    matchingIds = new HashSet<>();
                    grouping.put(areaId, matchingIds);
                }
                matchingIds.add(id);
            });
        });

        return grouping;
    }

    /**
     * Picks one area for a pair. When both radios have the same area, that area is used. When the
     * areas differ, the first radio's area is used if that radio is on band FIVE, otherwise the
     * second radio's. When only one radio has an area, that one is used; otherwise the result is
     * empty. For example, a first radio on TWO in area 3 and a second radio in area 4 give area 4.
     */
    private Optional<Integer> commonAreaOf(OrderedObjectPair<RadioId> pair) {
        RadioId first = pair.getFirst();
        RadioId second = pair.getSecond();

        Optional<Integer> firstArea = this.placedRadios.get(first).getPlanningAreaId();
        Optional<Integer> secondArea = this.placedRadios.get(second).getPlanningAreaId();

        if (firstArea.isPresent() && secondArea.isPresent()) {
            if (firstArea.get().intValue() == secondArea.get().intValue()) {
                return firstArea;
            }
            if (FrequencyBand.FIVE.equals(this.placedRadios.get(first).getFrequencyBand())) {
                return firstArea;
            }
            return secondArea;
        } else if (firstArea.isPresent()) {
            return firstArea;
        } else if (secondArea.isPresent()) {
            return secondArea;
        }

        return Optional.empty();
    }

    /**
     * Takes the equal-weight average of the two radio locations, so (0,0) and (4,2) give (2,1);
     * the result uses the first point's map id.
     */
    private MapPoint midpointOf(Map<RadioId, MapPoint> radioLocations, OrderedObjectPair<RadioId> pair) {
        RadioId first = pair.getFirst();
        RadioId second = pair.getSecond();

        MapPoint firstPoint = radioLocations.get(first);
        MapPoint secondPoint = radioLocations.get(second);

        AveragePoint2D average = new AveragePoint2D();
        average.update(firstPoint.getPoint2D(), 1.0);
        average.update(secondPoint.getPoint2D(), 1.0);
        Point2D point2d = average.getPoint2D();

        return new MapPoint(firstPoint.getMapId(), point2d.getX(), point2d.getY());
    }

    /**
     * Adds one access point at the location and always gives it one TWO radio and one FIVE radio,
     * each taken from its band's device radio settings; the flags only set whether each radio is
     * enabled. Each band's placement data and band channel must be present, because their Optional
     * values are read with get. A radio type missing from radioTypes becomes empty.
     */
    void placeRadiosOnBothBands(MapPoint location, FloorDeploymentPlanBuilder planBuilder, boolean twoGhzEnabled,
            boolean fiveGhzEnabled, Optional<Integer> planningAreaId) {

        AccessPointID accessPointId = planBuilder.addAccessPoint(
                location,
                planningAreaId,
                java.util.Optional.ofNullable(this.accessPointType));

        DeviceRadioSettingsForPlacement band2Placement = this.radioSettingsProvider.band2DeviceRadio.getForPlacement()
                .get();
        NextGenerationRadioBandChannel band2Channel = this.radioSettingsProvider.band2DeviceRadio
                .getBandChannel().get();
        NextGenerationRadioChannel channel2 = band2Channel.getChannel();
        NextGenerationRadioBandChannel channel2config = new NextGenerationRadioBandChannel(
                this.radioSettingsProvider.band2DeviceRadio.getTechnology(),
                channel2);

        planBuilder.addRadio(
                accessPointId,
                FrequencyBand.TWO,
                channel2config,
                band2Placement.getAntennaProperties(),
                band2Placement.getAntennaHeight(),
                Power.dBm(band2Placement.getTransmitPower_dBm()),
                CapabilityInformationElementHelper.getMimoDefinition(
                        this.radioSettingsProvider.band2DeviceRadio.getTechnology(),
                        band2Placement.getInformationElementLookup()),
                true,
                true,
                twoGhzEnabled,
                java.util.Optional.ofNullable(this.radioTypes.get(FrequencyBand.TWO)));

        DeviceRadioSettingsForPlacement band5placement = this.radioSettingsProvider.band5DeviceRadio.getForPlacement()
                .get();
        NextGenerationRadioBandChannel band5channelconfig = this.radioSettingsProvider.band5DeviceRadio
                .getBandChannel().get();
        NextGenerationRadioChannel channel5 = band5channelconfig.getChannel();
        NextGenerationRadioBandChannel config5 = new NextGenerationRadioBandChannel(
                this.radioSettingsProvider.band5DeviceRadio.getTechnology(),
                channel5);

        planBuilder.addRadio(
                accessPointId,
                FrequencyBand.FIVE,
                config5,
                band5placement.getAntennaProperties(),
                band5placement.getAntennaHeight(),
                Power.dBm(band5placement.getTransmitPower_dBm()),
                CapabilityInformationElementHelper.getMimoDefinition(
                        this.radioSettingsProvider.band5DeviceRadio.getTechnology(),
                        band5placement.getInformationElementLookup()),
                true,
                true,
                fiveGhzEnabled,
                java.util.Optional.ofNullable(this.radioTypes.get(FrequencyBand.FIVE)));

    }

    /**
     * Adds one access point at the location with one enabled radio for each of the two given
     * bands; placeCoLocatedRadios passes the same band twice, which gives two radios on that band.
     */
    private void placeRadiosForBands(
            MapPoint location,
            FloorDeploymentPlanBuilder planBuilder,
            FrequencyBand firstBand,
            FrequencyBand secondBand,
            Optional<Integer> planningAreaId,
            DetachedRadioInfo firstInfo,
            DetachedRadioInfo secondInfo) {

        AccessPointID accessPointId = planBuilder.addAccessPoint(
                location,
                planningAreaId,
                java.util.Optional.ofNullable(this.accessPointType));

        placeRadio(accessPointId, firstBand, planBuilder, true, this.radioTypes.get(firstBand));

        placeRadio(accessPointId, secondBand, planBuilder, true, this.radioTypes.get(secondBand));
    }

    /**
     * Adds one radio on targetBand using that band's device radio settings; twoGhzEnabled goes
     * into the same argument position that placeRadiosOnBothBands uses for each radio's enabled
     * flag, whatever the band.
     */
    private void placeRadio(
            AccessPointID accessPointId,
            FrequencyBand targetBand,
            FloorDeploymentPlanBuilder planBuilder,
            boolean twoGhzEnabled,
            RadioType radioType) {

        DeviceRadioSettings settings = this.radioSettingsProvider.getDeviceRadio(targetBand);
        NextGenerationRadioBandChannel bandChannel = settings.getBandChannel().get();
        NextGenerationRadioChannel channel = bandChannel.getChannel();
        NextGenerationRadioBandChannel config = new NextGenerationRadioBandChannel(
                settings.getTechnology(),
                channel);

        DeviceRadioSettingsForPlacement placement = settings.getForPlacement().get();

        planBuilder.addRadio(
                accessPointId,
                targetBand,
                config,
                placement.getAntennaProperties(),
                placement.getAntennaHeight(),
                Power.dBm(placement.getTransmitPower_dBm()),
                CapabilityInformationElementHelper.getMimoDefinition(
                        settings.getTechnology(),
                        placement.getInformationElementLookup()),
                true,
                true,
                twoGhzEnabled,
                java.util.Optional.ofNullable(radioType));
    }

}
