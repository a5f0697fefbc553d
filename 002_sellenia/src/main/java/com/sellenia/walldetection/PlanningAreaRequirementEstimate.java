package com.sellenia.walldetection;

import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Immutable point estimate of planning requirement fulfillment.
 */
public class PlanningAreaRequirementEstimate {
    
    /**
     * Shared instance with no bands: getEstimate returns NaN and isFulfilled returns false for
     * every band.
     */
    public static final PlanningAreaRequirementEstimate EMPTY = new PlanningAreaRequirementEstimate(
        Collections.emptyMap(), Collections.emptyMap());
    
    /**
     * Requirement estimates per band.
     */
    private final Map<FrequencyBand, Double> bandEstimates;
    
    /**
     * Optional fulfillment information.
     */
    private final Map<FrequencyBand, AreaPlanningRequirementFulfillmentInfo> fulfillmentInfos;
    
    /**
     * Class constructor.
     * 
     * @param estimates              Numeric estimates
     * @param fulfillResults         Optional fulfillment results
     */
    public PlanningAreaRequirementEstimate(
        Map<FrequencyBand, Double> estimates, 
        Map<FrequencyBand, AreaPlanningRequirementFulfillmentInfo> fulfillResults
    ) {
        // Both maps are copied, so later changes to the caller's maps do not reach this estimate;
        // the value objects themselves are shared.
        this.bandEstimates = new HashMap<>(estimates);
        this.fulfillmentInfos = new HashMap<>(fulfillResults);
    }
    
    public Collection<FrequencyBand> getBands() {
        // Returns a snapshot of the estimated bands; a band present only in the fulfillment map is
        // not listed.
        return Collections.unmodifiableSet(new HashSet<>(bandEstimates.keySet()));
    }
    
    /**
     * @param band                        Requested frequency band
     * @return                            Estimate for the band, or NaN if the band is not defined
     */
    public double getEstimate(FrequencyBand band) {
        Double estimate = bandEstimates.get(band);
        if (estimate != null) {
            return estimate;
        }
        return Double.NaN;
    }
    
    /**
     * A band without fulfillment info counts as not fulfilled, so this cannot tell "missing" from
     * "not met"; use getFulfillmentInfo for that.
     */
    public boolean isFulfilled(FrequencyBand band) {
        AreaPlanningRequirementFulfillmentInfo info = fulfillmentInfos.get(band);
        if (info != null) {
            return info.isRequirementFulfilled();
        }
        return false;
    }
    
    /**
     * @param band                        Requested frequency band
     * @return                            Requested fulfillment information, or null if not defined
     */
    public AreaPlanningRequirementFulfillmentInfo getFulfillmentInfo(FrequencyBand band) {
        return fulfillmentInfos.get(band);
    }
    
    @Override
    public String toString() {
        return "PlanningAreaRequirementEstimate [req:" + bandEstimates + " fulfilled:" + fulfillmentInfos + "]";
    }

}
