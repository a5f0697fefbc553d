/*
 * Limits per-planning-area radio counts in three steps. First it sums each band's radio count over
 * all areas. Then it turns each total into a scale factor against the reuse limit the model gives
 * for the planning document. Finally it rebuilds every area's estimate for every summed band from
 * three inputs: the original count, that count scaled by the factor when the factor is below one,
 * and the reuse limit for the area. setRequirements must be called before computeLimits, because
 * both limit steps query the model without a null check.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.series.MinimumCalculator;
import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

public class DefaultCapacityLimits implements CapacityLimits {
    private static final Logger log = Logger.getLogger("com.sellenia.planning.hotspot.loc.capacity.limits");

    private Optional<ComponentMetrics> metrics;

    private ReuseLimitModel requirements;

    @Override
    public void setMetrics(Optional<ComponentMetrics> metrics) {
        this.metrics = metrics;
    }

    @Override
    public void setRequirements(ReuseLimitModel reuseLimits) {
        this.requirements = reuseLimits;
    }

    @Override
    public Map<PlanningAreaComposite, CapacityRequirementEstimate> computeLimits(long planningDocumentId,
            Map<PlanningAreaComposite, CapacityRequirementEstimate> originalEstimate) throws PlanningException {
        Map allBandCapacity = sumBandCapacities(originalEstimate);

        Map<FrequencyBand, Double> limitedBandCapacity = applyLimits(planningDocumentId, allBandCapacity);

        Map limitedEstimate = limitEntries(originalEstimate, limitedBandCapacity);

        return limitedEstimate;
    }

    private static Map<FrequencyBand, Double> sumBandCapacities(Map<PlanningAreaComposite, CapacityRequirementEstimate> estimate) {
        return groupBandTotals(estimate);
    }

    private static Map<FrequencyBand, Double> groupBandTotals(Map<PlanningAreaComposite, CapacityRequirementEstimate> estimate) {
        // Collectors.summingDouble lets a NaN count in any area turn that band's sum into NaN,
        // which limitFactor then treats as within the limit and maps to 1.0.
        return estimate.entrySet().stream()
                .map(Map.Entry::getValue)
                .map(CapacityRequirementEstimate::getEstimates)
                .map(Map::entrySet)
                .flatMap(Collection<Map.Entry<FrequencyBand, BandRequirementEstimate>>::stream)
                .collect(Collectors.groupingBy(Map.Entry::getKey, bandValueCollector()));
    }

    private static Collector<Map.Entry<?, BandRequirementEstimate>, ?, Double> bandValueCollector() {
        return Collectors.summingDouble(DefaultCapacityLimits::entryValue);
    }

    private static double entryValue(Map.Entry<?, BandRequirementEstimate> entry) {
        return entry.getValue().getNumRadios().getValue();
    }

    private Map<FrequencyBand, Double> applyLimits(long planningDocumentId, Map<FrequencyBand, Double> allBandCapacity) {
        return clampBands(planningDocumentId, allBandCapacity);
    }

    private Map<FrequencyBand, Double> clampBands(long planningDocumentId, Map<FrequencyBand, Double> allBandCapacity) {
        Map<FrequencyBand, Double> clampedValues = new HashMap<>();
        allBandCapacity.forEach((band, total) -> {
            // This call passes the planning document id, while limitForBand passes a planning area
            // id to the same method.
            double limit = requirements.reuseLimit(planningDocumentId, band);
            clampedValues.put(band, limitFactor(total.doubleValue(), limit));
        });

        return clampedValues;
    }

    private static double limitFactor(double bandLoad, double limit) {
        // Example: 8 radios against a limit of 6 give 0.75, 4 radios give 1.0, and a limit of 0
        // gives 0.0, which then scales every area's count for that band to 0. A NaN limit fails
        // every test and yields NaN, which limitForBand ignores.
        if (limit <= 0.0) {
            return 0.0;
        }
        if (Double.isNaN(bandLoad)) {
            return 1.0;
        }
        if (bandLoad <= limit) {
            return 1.0;
        }

        return limit / bandLoad;
    }

    private Map<PlanningAreaComposite, CapacityRequirementEstimate> limitEntries(Map<PlanningAreaComposite, CapacityRequirementEstimate> originalEstimate,
            Map<FrequencyBand, Double> limitedBandCapacity) {
        Map limitedMap = new HashMap();
        for (Map.Entry<PlanningAreaComposite, CapacityRequirementEstimate> originalEntry : originalEstimate.entrySet()) {
            Map actualBandEstimates = new HashMap();

            // Every area gets an entry for each band summed over all areas, so a band missing from
            // one area still appears there, as EMPTY.
            limitedBandCapacity.keySet().forEach(band -> {
                BandRequirementEstimate bandEstimate = limitForBand(limitedBandCapacity, originalEntry, band);
                actualBandEstimates.put(band, bandEstimate);
            });

            limitedMap.put(originalEntry.getKey(), new CapacityRequirementEstimate(actualBandEstimates));
        }

        return limitedMap;
    }

    private BandRequirementEstimate limitForBand(Map<FrequencyBand, Double> limitedBandCapacity, Map.Entry<PlanningAreaComposite, CapacityRequirementEstimate> originalEntry,
            FrequencyBand band) {
        // The calculator receives the original count, then the scaled count and the area's reuse
        // limit when they apply, and its value becomes the new count. For example, 4 radios with
        // factor 0.75 and an area limit of 5 feed it 4, 3 and 5.
        MinimumCalculator checkSumLimitCalculator = new MinimumCalculator();
        BandRequirementEstimate bandEstimate = originalEntry.getValue().getEstimate(band);
        if (bandEstimate != null) {
            double proposedBandEstimate = bandEstimate.getNumRadios().getValue();
            checkSumLimitCalculator.update(proposedBandEstimate);
            Double limitFactor = limitedBandCapacity.get(band);
            // A missing, infinite or NaN factor, or one of 1.0 or more, adds no scaled candidate.
            if (limitFactor != null && Double.isFinite(limitFactor) && limitFactor < 1.0) {
                double newFreqLimit = proposedBandEstimate * limitFactor;
                if (Double.isFinite(newFreqLimit)) {
                    checkSumLimitCalculator.update(newFreqLimit);
                }
            }
            double spaceLimit = requirements.reuseLimit(originalEntry.getKey().getPlanningAreaId(), band);
            if (Double.isFinite(spaceLimit)) {
                checkSumLimitCalculator.update(spaceLimit);
            }
            DoubleTriplet limitedRadios = new DoubleTriplet(checkSumLimitCalculator.getValue());
            // The rebuilt estimate keeps only the limited radio count; its other two fields are
            // fixed at 1 and NaN.
            BandRequirementEstimate freqLimitedBandEstimate = new BandRequirementEstimate(limitedRadios, 1, DoubleTriplet.NaN);

            return freqLimitedBandEstimate;
        }
        log.warn("We are missing the capacity requirement for band " + band.describe() + " can't calculate frequency/space limited estimate");
        return BandRequirementEstimate.EMPTY;
    }
}
