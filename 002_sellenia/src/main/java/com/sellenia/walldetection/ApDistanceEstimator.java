/*
 * Estimates, per frequency band, how many AP radios a planning area needs for coverage.
 * configure() must run first, because it sets every field the estimation reads. estimate() then
 * picks bands from the operation mode. For each band, estimateBand finds the two-level signal
 * requirement and turns the required signal levels into distances through the adapter propagation
 * model. A candidate collector chooses between the level-1 and level-2 distances, and the result
 * is multiplied into a radio-count triplet using the scale factor, an optional location-quality
 * weight, the deployment area and the pattern scale. The per-band results are collected in a
 * CoverageRequirementEstimate keyed by band.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.DoubleTriplet.DoubleIntervalBuilder;
import com.sellenia.math.series.Average;
import com.sellenia.math.series.AvgMinMaxCalculator;
import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.planning.api.environment.FloorLoader;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.requirements.CoverageRequirementProvider;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.planning.api.requirements.PlanningRequirement;
import com.sellenia.planning.api.requirements.impl.TwoLevelSignalPlanningRequirement;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.rf.LocationRFMetricInfo;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Estimator of AP distance
 */
public class ApDistanceEstimator {
    /**
     * Static, so the static findRequirement logs through it as well.
     */
    private static final Logger log = Logger.getLogger("com.sellenia.planning.hotspot.loc");

    /**
     * Location weighting needs both this and locationSource; if either is empty,
     * applyLocationMetrics leaves every weight at 1.0.
     */
    private Optional<LocationQualityModel> locationMetrics = Optional.empty();
    private CoverageRequirementProvider coverageProvider;
    private Optional<LocationSource> locationSource = Optional.empty();
    private long requestId;
    private FloorLoader floorLoader;
    /**
     * Lower bound for required distances: smaller values are raised to it, and NaN distances are
     * replaced by it.
     */
    private float minApDistance;
    /**
     * Added to each required minimum signal level before that level is converted to a distance.
     */
    private double signalMarginDb;
    /**
     * First factor of each radio-count component in estimateBand.
     */
    private float scaleFactor;
    private PlanningOperatingModeInfo bandSettings;
    private PropagationProvider radioModelProvider;
    private WlanAdapterInfo wlanAdapter;

    /**
     * Overwrites every field and returns this for chaining. It must be called before estimate,
     * which dereferences bandSettings, radioModelProvider and wlanAdapter without checks. Because
     * a second call replaces all state, one instance holds the settings of one request at a time.
     */
    public ApDistanceEstimator configure(long requestId, PlanningOperatingModeInfo bandSettings,
            CoverageRequirementProvider coverageProvider, WlanAdapterInfo wlanAdapter, FloorLoader floorLoader,
            float minApDistance, float scaleFactor, double signalMarginDb, PropagationProvider radioModelProvider,
            Optional<CoverageSettings> coverageSettings, Optional<LocationQualityModel> locationMetrics)
    {
        this.wlanAdapter = wlanAdapter;

        this.coverageProvider = coverageProvider;
        this.requestId = requestId;
        this.floorLoader = floorLoader;
        this.minApDistance = minApDistance;
        this.scaleFactor = scaleFactor;
        this.signalMarginDb = signalMarginDb;
        this.bandSettings = bandSettings;
        this.radioModelProvider = radioModelProvider;

        // When the factory yields an empty source, location weighting is off for this
        // configuration.
        locationSource = LocationSourceFactory.createSource(coverageSettings);
        this.locationMetrics = locationMetrics;

        return this;
    }

    /**
     * TWO_BAND estimates every known band, while BAND2 and BAND5 estimate a single band. Any other
     * mode returns an estimate with no bands, whose getEstimate then answers
     * BandRequirementEstimate.EMPTY for every band.
     */
    public CoverageRequirementEstimate estimate(PlanningAreaComposite planningArea,
            Optional<PrintStreamPool> printStreamPool)
    {
        Map<FrequencyBand, BandRequirementEstimate> estimates = new HashMap<>();

        if (BandSelection.TWO_BAND.equals(bandSettings.getOperationMode())) {
            // For a known band other than TWO or FIVE that has a requirement,
            // calculateRequiredDistance returns NaN, and buildLevels falls back to minApDistance.
            for (FrequencyBand frequencyBand : FrequencyBand.KNOWN_VALUES) {
                estimates.put(frequencyBand, estimateBand(planningArea, frequencyBand,
                        radioModelProvider.getAdapterPropagation(wlanAdapter), printStreamPool));
            }
        } else if (BandSelection.BAND2.equals(bandSettings.getOperationMode())) {
            estimates.put(FrequencyBand.TWO, estimateBand(planningArea, FrequencyBand.TWO,
                    radioModelProvider.getAdapterPropagation(wlanAdapter), printStreamPool));
        } else if (BandSelection.BAND5.equals(bandSettings.getOperationMode())) {
            estimates.put(FrequencyBand.FIVE, estimateBand(planningArea, FrequencyBand.FIVE,
                    radioModelProvider.getAdapterPropagation(wlanAdapter), printStreamPool));
        }
        return new CoverageRequirementEstimate(estimates);
    }

    /**
     * With no requirement for the band, the result has NaN counts and 0 radios per location, which
     * isUnusable reports as unusable. Otherwise the best candidate's score is passed through
     * applySpacing to give requiredDistanceLevel. That distance drives the location weight and is
     * stored as the terminal range of the result.
     */
    private BandRequirementEstimate estimateBand(PlanningAreaComposite planningArea, FrequencyBand frequencyBand,
            AntennaPropagation antennaPropapagation, Optional<PrintStreamPool> printStreamPoolLocation)
    {
        // buildLevels writes its diagnostics into this holder only when it is present.
        Optional<LevelDistances> distances = Optional.empty();

        Optional<TwoLevelSignalPlanningRequirement> findRequirement = findRequirementForBand(planningArea, frequencyBand);
        if (findRequirement.isPresent()) {
            TwoLevelSignalPlanningRequirement requirement = findRequirement.get();

            // For 2.4 GHz, a level-2 count of 2 was already lowered to 1 by findRequirement, so
            // APS1 is chosen there.
            ApPatternSpec patternSpec = selectLevelFunction(requirement);

            BestCandidateResult bestCandidate = buildLevels(planningArea, frequencyBand,
                    requirement, patternSpec, antennaPropapagation, distances);
            bestCandidate.getName();

            DoubleTriplet requiredDistanceInLevelDistributions = bestCandidate.getScore();
            DoubleTriplet requiredDistanceLevel = patternSpec.applySpacing(requiredDistanceInLevelDistributions); 
            DoubleTriplet deploymentWeight = applyLocationMetrics(planningArea, requiredDistanceLevel);
            double areaSquareMeters = planningArea.getApDeploymentArea().getArea();

            DoubleIntervalBuilder levelScaleFactorBuilder = new DoubleIntervalBuilder();
            DoubleIntervalBuilder coverageRadiosEstimateBuilder = new DoubleIntervalBuilder();
            // For each score component, the pattern created at that value supplies a scale. The
            // count is scaleFactor * weight * area * scale, with the weight taken at the same
            // component. Example: scaleFactor 1, weight 1.75, area 200 and scale 0.01 give 1 *
            // 1.75 * 200 * 0.01 = 3.5 radios.
            requiredDistanceInLevelDistributions.forEach((value, valueConfig) -> {
                double levelScaler = patternSpec.createPattern(value.doubleValue()).getScale();
                double coverageRadios = scaleFactor *  
                        deploymentWeight.get(valueConfig) * 
                        areaSquareMeters * 
                        levelScaler;
                levelScaleFactorBuilder.set(levelScaler, valueConfig);
                coverageRadiosEstimateBuilder.set(coverageRadios, valueConfig);
            });

            levelScaleFactorBuilder.build();
            DoubleTriplet coverageRadioCount = coverageRadiosEstimateBuilder.build();

            // Radios per location is the requirement's level-2 AP count, possibly lowered to 1 for
            // 2.4 GHz.
            return new BandRequirementEstimate(coverageRadioCount, requirement.getMinApLevel2Count(),
                    requiredDistanceLevel);
        }
        return new BandRequirementEstimate(DoubleTriplet.NaN, 0, DoubleTriplet.NaN);
    }

    /**
     * Without both a location source and a quality model, every weight is 1.0, so counts depend
     * only on the scale factor, area and pattern scale. Otherwise each distance component gets its
     * own weight, and computeDeploymentWeight fetches the location points again for every
     * component.
     */
    private DoubleTriplet applyLocationMetrics(PlanningAreaComposite planningArea, DoubleTriplet levelDistances) {
        DoubleTriplet deploymentWeight = new DoubleTriplet(1.0);
        if (locationSource.isPresent() && locationMetrics.isPresent()) {
            deploymentWeight = levelDistances.forEach((value) -> {
                return computeDeploymentWeight(planningArea, 
                        locationSource.get(), locationMetrics.get(), value.doubleValue());
            });
        }
        return deploymentWeight;
    }

    /**
     * Converts the level-1 signal requirement plus margin into a distance, raises it to
     * minApDistance, and adds it after undoSpacing as candidate Level1. When more than one level-2
     * AP is required, level 2 goes through the same steps and is added after applyInverseSpacing
     * as Level2. The collector, weighted by the pattern spec, then returns its best candidate;
     * with a count of 1, Level1 is the only candidate.
     */
    private BestCandidateResult buildLevels(PlanningAreaComposite planningArea, FrequencyBand frequencyBand,
            TwoLevelSignalPlanningRequirement requirement, ApPatternSpec patternSpec,
            AntennaPropagation antennaPropagation, Optional<LevelDistances> distances)
    {
        BestCandidateCollector levelSelection = new BestCandidateCollector();
        levelSelection.setWeights(patternSpec);

        DoubleTriplet requiredDistanceLevel1 = 
                calculateRequiredDistance(planningArea, requirement.getMinSignalLevel1_dBm() + signalMarginDb, 
                        frequencyBand, antennaPropagation);
        // A NaN distance, for example for a band without device radio settings, becomes the
        // minimum distance instead of spreading NaN into the counts.
        if (requiredDistanceLevel1.isNaN()) {
            requiredDistanceLevel1 = new DoubleTriplet(minApDistance);
        }

        DoubleTriplet limitedRequiredDistanceLevel1 = requiredDistanceLevel1.limitToMin(minApDistance);
        // The 1E-6 tolerance keeps rounding noise from producing a log line, so only a real clamp
        // is logged.
        if (!limitedRequiredDistanceLevel1.isSame(requiredDistanceLevel1, 1E-6)) {
            log.info("AP distance limited with minimum AP distance limit. limit:" + minApDistance +
                    " requiredDistanceLevel1:" + requiredDistanceLevel1 +
                    " limitedRequiredDistanceLevel1:" + limitedRequiredDistanceLevel1);
        }
        levelSelection.add("Level1", patternSpec.undoSpacing(limitedRequiredDistanceLevel1));

        DoubleTriplet requiredDistanceLevel2 = DoubleTriplet.NaN;
        DoubleTriplet limitedRequiredDistanceLevel2 = DoubleTriplet.NaN;
        // With a count of 1 or less, level 2 is skipped and both level-2 triplets stay NaN.
        if (requirement.getMinApLevel2Count() > 1) {

            requiredDistanceLevel2 = 
                    calculateRequiredDistance(planningArea, requirement.getMinSignalLevel2_dBm() + signalMarginDb,
                            frequencyBand, antennaPropagation);
            if (requiredDistanceLevel2.isNaN()) {
                requiredDistanceLevel2 = new DoubleTriplet(minApDistance);
            }

            limitedRequiredDistanceLevel2 = requiredDistanceLevel2.limitToMin(minApDistance);
            if (!limitedRequiredDistanceLevel2.isSame(requiredDistanceLevel2, 1E-6)) {
                log.info("AP distance limited with minimum AP distance limit. limit:" + minApDistance +
                        " requiredDistanceLevel2:" + requiredDistanceLevel2 +
                        " limitedRequiredDistanceLevel2:" + limitedRequiredDistanceLevel2);
            }
            levelSelection.add("Level2", patternSpec.applyInverseSpacing(limitedRequiredDistanceLevel2));
        }

        BestCandidateResult bestCandidate = levelSelection.best();

        // Writes the raw and clamped distances of both levels, plus the collector, into the
        // caller's holder.
        if (distances.isPresent()) {
            distances.get().level1Distances = requiredDistanceLevel1;
            distances.get().level2Distances = requiredDistanceLevel2;
            distances.get().limitedLevel1Distances = limitedRequiredDistanceLevel1;
            distances.get().limitedLevel2Distances = limitedRequiredDistanceLevel2;
            distances.get().levelSelection = levelSelection;
        }
        return bestCandidate;
    }

    private Optional<TwoLevelSignalPlanningRequirement> findRequirementForBand(PlanningAreaComposite planningArea,
            FrequencyBand frequencyBand)
    {
        return findRequirement(coverageProvider, planningArea, frequencyBand);
    }

    /**
     * Static, so callers outside this class get the same 2.4 GHz limiting. The provider is queried
     * by the requirement type string and the area's coverage id. A null result or
     * PlanningRequirement.NONE logs an error and yields empty. Any other result is cast, so a
     * different requirement type under this key throws ClassCastException.
     */
    public static Optional<TwoLevelSignalPlanningRequirement> findRequirement(CoverageRequirementProvider 
            coverageProvider, PlanningAreaComposite planningArea, FrequencyBand frequencyBand) {
        PlanningRequirement requirementsForCoverageAreaInBand =
                coverageProvider.getRequirementsForCoverageAreaInBand("TwoLevelSignalPlanningRequirement", 
                        planningArea.getCoverageAreaId(), frequencyBand);
        if (requirementsForCoverageAreaInBand != null && 
                !PlanningRequirement.NONE.equals(requirementsForCoverageAreaInBand))
        {
            return Optional.of(limitTwoApRequirement(frequencyBand, 
                    (TwoLevelSignalPlanningRequirement)requirementsForCoverageAreaInBand));
        } else {
            log.error("No requirements available for frequencyBand:" + frequencyBand);
            return Optional.empty();
        }
    }

    /**
     * Changes only 2.4 GHz requirements with exactly two level-2 APs, rebuilding them from the
     * level-1 minimum signal with a count of 1. All other bands and counts, including 3 on 2.4
     * GHz, are returned unchanged.
     */
    private static TwoLevelSignalPlanningRequirement limitTwoApRequirement(FrequencyBand frequencyBand,
            TwoLevelSignalPlanningRequirement requirement)
    {
        if (FrequencyBand.TWO.equals(frequencyBand) && requirement.getMinApLevel2Count() == 2) {
            log.debug("Limiting 2.4GHz requirement to 1 APs");
            return new TwoLevelSignalPlanningRequirement(
                    requirement.getMinSignalLevel1_dBm(),
                    requirement.getMinSignalLevel1_dBm(),
                    1);
        }
        return requirement;
    }

    /**
     * Zero and negative counts also reach the else branch and therefore get APS3.
     */
    private ApPatternSpec selectLevelFunction(TwoLevelSignalPlanningRequirement requirement) {
        ApPatternSpec patternSpec;

        if (requirement.getMinApLevel2Count() == 1) {
            patternSpec = ApPatternSpecs.APS1;
        } else if (requirement.getMinApLevel2Count() == 2) {
            patternSpec = ApPatternSpecs.APS2;
        } else if (requirement.getMinApLevel2Count() == 3) {
            patternSpec = ApPatternSpecs.APS3;
        } else {
            // Counts above three fall back to the three-AP pattern
            patternSpec = ApPatternSpecs.APS3;
        }
        return patternSpec;
    }

    // Weight grows as the quality-weighted deployment space share shrinks
    private double computeDeploymentWeight(PlanningAreaComposite planningArea,
            LocationSource locationSource, LocationQualityModel locationQualityModel, double levelDistance)
    {
        // Every location point contributes its deployment-space share at this distance, weighted
        // by its quality score clamped to 0.001..100, so each kept point has a positive weight.
        // Points where the share or the score is not finite are skipped.
        List<LocationPoint> locationPoints = 
                locationSource.getLocationPoints(requestId, planningArea.getApDeploymentArea());
        Average average = new Average();
        AvgMinMaxCalculator weightsCalculator = new AvgMinMaxCalculator();

        locationPoints.forEach(point -> {
            LocationRFMetricInfo metricInfo =
                    locationQualityModel.getMetricInfo(point.getID());
            double deploymentSpaceShareForRange =
                    metricInfo.getDeploymentSpaceMetric().findDeploymentSpaceShareFor(levelDistance);
            double qualityScore =
                    metricInfo.getQualityScore().getQualityScore();
            if (Double.isFinite(deploymentSpaceShareForRange) &&
                    Double.isFinite(qualityScore)) {
                average.update(
                        deploymentSpaceShareForRange,
                        BasicMathUtils.limit(qualityScore, 0.001, 100.0));
                weightsCalculator.update(deploymentSpaceShareForRange);
            }
        });
        // The averaged share is clamped to 0..1, then weight = 0.75 * (1/share - 1) + 1. For
        // example, share 0.5 gives 1/0.5 = 2; minus 1 is 1, times 0.75 is 0.75, plus 1 is 1.75.
        // Share 1 gives 1.0. If the clamped value is not finite or is zero, the weight is 1.0.
        double value = average.getAverage();
        value = BasicMathUtils.limit(value, 0.0, 1.0);
        if (Double.isFinite(value) && value > 0.0) {
            double ratio = 1.0 / value;
            ratio = (ratio - 1.0);
            ratio = (0.75 * ratio) + 1;
            return ratio;
        }
        return 1.0;
    }

    /**
     * The band's device radio supplies the placement settings and the channel. Optional.get()
     * throws NoSuchElementException if either is missing. Bands other than TWO and FIVE give NaN.
     * The propagation call receives the target signal level, and its result is used directly as
     * the distance triplet.
     */
    private DoubleTriplet calculateRequiredDistance(PlanningAreaComposite planningArea, 
            double signalStrengthLevel,
            FrequencyBand frequencyBand, AntennaPropagation adapterPropagation)
    {
        DeviceRadioSettingsForPlacement forPlacement;
        NextGenerationRadioBandChannel bandChannel;
        if (FrequencyBand.TWO.equals(frequencyBand)) {
            forPlacement = bandSettings.band2DeviceRadio.getForPlacement().get();
            bandChannel = bandSettings.band2DeviceRadio.getBandChannel().get();
        } else if (FrequencyBand.FIVE.equals(frequencyBand)) {
            forPlacement = bandSettings.band5DeviceRadio.getForPlacement().get();
            bandChannel = bandSettings.band5DeviceRadio.getBandChannel().get();
        } else {
            return DoubleTriplet.NaN;
        }
        DoubleTriplet requiredDistance = adapterPropagation.getLossWithMargin(requestId, 
                Optional.of(planningArea.getPlanningAreaId()), forPlacement.getAntennaProperties(),
                forPlacement.getTransmitPower_dBm(), bandChannel, signalStrengthLevel,
                forPlacement.getAntennaHeight());
        return requiredDistance;
    }

}
