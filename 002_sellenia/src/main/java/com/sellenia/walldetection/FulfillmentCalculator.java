/*
 * Combines an optional coverage estimate and two capacity estimates into one
 * PlanningAreaRequirementEstimate. calculate picks a path from which inputs are present. Each path
 * hands buildFulfillment a per-band function that compares requirements through
 * selectHigherRequirement and packs the outcome in a BandSelectionResult. buildFulfillment reduces
 * every triplet to one number, weighting its value and max value, and fills two band-keyed maps.
 */
package com.sellenia.walldetection;

import com.sellenia.math.DoubleTriplet;
import com.sellenia.math.series.Average;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.wifi.FrequencyBand;
import com.google.common.collect.Sets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import org.apache.log4j.Logger;

public class FulfillmentCalculator {
    private static final Logger log = Logger.getLogger("com.sellenia.planning.hotspot.loc.estimate");

    public static PlanningAreaRequirementEstimate calculate(
            Optional<CoverageRequirementEstimate> coverage,
            Optional<CapacityRequirementEstimate> capacity,
            Optional<CapacityRequirementEstimate> secondCapacity)
    {
        // Capacity is used only when both capacity inputs are present. With only one of them,
        // capacity is ignored, and the result is EMPTY if coverage is also absent.
        boolean useCapacity = secondCapacity.isPresent() && capacity.isPresent();
        if (useCapacity) {
            return calculateWithCapacity(coverage, capacity, secondCapacity);
        } else {
            return calculateCoverageOnly(coverage);
        }
    }

    private static PlanningAreaRequirementEstimate calculateCoverageOnly(
            Optional<CoverageRequirementEstimate> coverage) 
    {
        if (coverage.isPresent()) {
            // With coverage only, the coverage count is both the primary and the first
            // requirement, and the flag is true even when the band's triplets are NaN.
            return buildFulfillment(coverage.get().getBands(), band -> {
                return BandSelectionResult.ofFirstHigher(
                        coverage.get().getEstimate(band).getNumRadios(),
                        coverage.get().getEstimate(band).getNumRadios(),
                        DoubleTriplet.NaN,
                        DoubleTriplet.NaN);
            });
        }
        return PlanningAreaRequirementEstimate.EMPTY;
    }

    private static PlanningAreaRequirementEstimate calculateWithCapacity(
            Optional<CoverageRequirementEstimate> coverageOptional,
            Optional<CapacityRequirementEstimate> capacityOptional,
            Optional<CapacityRequirementEstimate> secondCapacityOptional)
    {
        // The presence of coverage decides between combining all three inputs and comparing the
        // two capacities alone.
        if (coverageOptional.isPresent()) {
            return calculateAll(coverageOptional, capacityOptional, secondCapacityOptional);
        } else {
            return calculateCapacityOnly(capacityOptional, secondCapacityOptional);
        }
    }

    private static PlanningAreaRequirementEstimate calculateCapacityOnly(
            Optional<CapacityRequirementEstimate> capacityOptional, 
            Optional<CapacityRequirementEstimate> secondCapacityOptional) 
    {
        // Bands come from the second capacity estimate only, so a band present only in the first
        // capacity gets no entry. The first requirement slot is NaN because there is no coverage.
        // An EQUAL comparison takes the else branch, with the first capacity as primary. No
        // selection gives EMPTY.
        return buildFulfillment(secondCapacityOptional.get().getBands(), band -> {
            BandRequirementEstimate capacity = capacityOptional.get().getEstimate(band);
            BandRequirementEstimate secondCapacity = secondCapacityOptional.get().getEstimate(band);

            SelectionResult highestCapacity = selectHigherRequirement(
                    capacity, secondCapacity);
            if (highestCapacity.hasSelection()) {
                if (highestCapacity.getHigherSide().isFirst()) {
                    return BandSelectionResult.ofSecondHigher(
                            secondCapacity.getNumRadios(),
                            DoubleTriplet.NaN,
                            capacity.getNumRadios(),
                            secondCapacity.getNumRadios());
                } else {
                    return BandSelectionResult.ofFirstHigher(
                            capacity.getNumRadios(),
                            DoubleTriplet.NaN,
                            capacity.getNumRadios(),
                            secondCapacity.getNumRadios());
                }
            }
            return BandSelectionResult.EMPTY;
        });
    }

    /**
     * Bands are the union of coverage and second-capacity bands. Coverage that is higher than or
     * equal to the first capacity becomes primary with the flag true. Otherwise, unless the first
     * capacity beats the second, the first capacity is primary with the flag true. If it does beat
     * the second, coverage is compared with the second capacity and the winner becomes primary
     * with the flag false. Example: coverage 4, capacity 6, second 5 gives primary 5. Any
     * comparison without a selection gives EMPTY.
     */
    private static PlanningAreaRequirementEstimate calculateAll(
            Optional<CoverageRequirementEstimate> coverageOptional, 
            Optional<CapacityRequirementEstimate> capacityOptional,
            Optional<CapacityRequirementEstimate> secondCapacityOptional) 
    {
        return buildFulfillment(unionBands(coverageOptional.get(), secondCapacityOptional.get()), band -> {
            BandRequirementEstimate coverage = coverageOptional.get().getEstimate(band);
            BandRequirementEstimate capacity = capacityOptional.get().getEstimate(band);
            BandRequirementEstimate secondCapacity = secondCapacityOptional.get().getEstimate(band);

            SelectionResult highestCapacity = selectHigherRequirement(
                    coverage, capacity);
            if (highestCapacity.hasSelection()) {
                if (highestCapacity.getHigherSide().isFirst() || 
                        highestCapacity.getHigherSide().isEqual()) {
                    return BandSelectionResult.ofFirstHigher(
                            coverage.getNumRadios(),
                            coverage.getNumRadios(),
                            capacity.getNumRadios(),
                            secondCapacity.getNumRadios());
                } else {
                    SelectionResult secondCapacityResult = selectHigherRequirement(
                            capacity, secondCapacity);
                    if (secondCapacityResult.hasSelection()) {
                        if (!secondCapacityResult.getHigherSide().isFirst()) {
                            return BandSelectionResult.ofFirstHigher(
                                    capacity.getNumRadios(),
                                    coverage.getNumRadios(),
                                    capacity.getNumRadios(),
                                    secondCapacity.getNumRadios());
                        } else {
                            SelectionResult coverageHigher = selectHigherRequirement(
                                    coverage, secondCapacity);
                            if (coverageHigher.hasSelection()) {
                                if (coverageHigher.getHigherSide().isFirst()) {
                                    return BandSelectionResult.ofSecondHigher(
                                            coverage.getNumRadios(),
                                            coverage.getNumRadios(),
                                            capacity.getNumRadios(),
                                            secondCapacity.getNumRadios());
                                }
                                return BandSelectionResult.ofSecondHigher(
                                        secondCapacity.getNumRadios(),
                                        coverage.getNumRadios(),
                                        capacity.getNumRadios(),
                                        secondCapacity.getNumRadios());
                            }
                        }
                    }
                }
            }
            return BandSelectionResult.EMPTY;
        });
    }

    /**
     * Calls finder once per band. The weighted primary goes into one map, and a fulfillment info
     * holding that primary, the flag and the three weighted requirements goes into the other.
     */
    private static PlanningAreaRequirementEstimate buildFulfillment(Set<FrequencyBand> bands,
            Function<FrequencyBand, BandSelectionResult> finder) 
    {
        Map<FrequencyBand, Double> highestMap = new HashMap<>();
        Map<FrequencyBand, AreaPlanningRequirementFulfillmentInfo> firstMap = new HashMap<>();
        bands.forEach(b -> {
            BandSelectionResult bandSelectionResult = finder.apply(b);
            double highestCapacity = weightedAverage(b, bandSelectionResult.getPrimary());
            highestMap.put(b, highestCapacity);

            double first = weightedAverage(b, bandSelectionResult.getFirstRequirement());
            double second = weightedAverage(b, bandSelectionResult.getSecondRequirement());
            double third = weightedAverage(b, bandSelectionResult.getThirdRequirement());

            firstMap.put(b, new AreaPlanningRequirementFulfillmentInfo(
                    highestCapacity, bandSelectionResult.isFirstHigher(),
                    first, second, third));
        });
        return new PlanningAreaRequirementEstimate(highestMap, firstMap);
    }

    /**
     * Passes the value with weight 0.8 and the max value with weight 0.2. Read as a weighted mean,
     * value 3 and max 5 give 0.8*3 + 0.2*5 = 3.4.
     */
    private static double weightedAverage(FrequencyBand band, DoubleTriplet triplet) {
        Average avg = new Average();
        avg.update(triplet.getValue(), 0.8);
        avg.update(triplet.getMaxValue(), 0.2);
        return avg.getAverage();
    }

    private static Set<FrequencyBand> unionBands(CoverageRequirementEstimate coverage, CapacityRequirementEstimate capacity) {
        return new HashSet<>(Sets.union(coverage.getBands(), capacity.getBands()));
    }

    /**
     * If either side is null or unusable, the other side is chosen when it is usable with a finite
     * count; otherwise the result is NONE. If both sides are usable, counts that isSame within
     * 1E-6 give EQUAL with the first count, and otherwise the larger getValue wins (5 against 3
     * gives FIRST with 5). A finite count beats a non-finite one, and two non-finite counts give
     * NONE.
     */
    private static SelectionResult selectHigherRequirement(BandRequirementEstimate first,
            BandRequirementEstimate second)
    {
        SelectionResult result = new SelectionResult();
        if (first == null || second == null || first.isUnusable() || second.isUnusable()) {
            if (first != null && !first.isUnusable()) {
                DoubleTriplet numRadios = first.getNumRadios();
                if (numRadios.isFinite()) {
                    result = new SelectionResult(numRadios, SelectionSide.FIRST);
                }
            } else if (second != null && !second.isUnusable()) {
                DoubleTriplet numRadios = second.getNumRadios();
                if (numRadios.isFinite()) {
                    result = new SelectionResult(numRadios, SelectionSide.SECOND);
                }
            }
        } else {
            // both usable
            DoubleTriplet firstRadios = first.getNumRadios();
            DoubleTriplet secondRadios = second.getNumRadios();
            if (firstRadios.isFinite() && secondRadios.isFinite()) {
                if (firstRadios.isSame(secondRadios, 1E-6)) {
                    result = new SelectionResult(firstRadios, SelectionSide.EQUAL);
                } else if (firstRadios.getValue() > secondRadios.getValue()) {
                    result = new SelectionResult(firstRadios, SelectionSide.FIRST);
                } else {
                    result = new SelectionResult(secondRadios, SelectionSide.SECOND);
                }
            } else if (firstRadios.isFinite()) {
                result = new SelectionResult(firstRadios, SelectionSide.FIRST);
            } else if (secondRadios.isFinite()) {
                result = new SelectionResult(secondRadios, SelectionSide.SECOND);
            }
        }
        return result;
    }

}
