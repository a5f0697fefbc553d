/*
 * Holds the planning state of one floor: a per-band radio registry, coverage and capacity
 * estimates resolved per planning area, radio estimates keyed by planning area id, a flag, and
 * fulfillment infos keyed by area id and band. The maps are package-visible and are filled by
 * other code in the package. The find methods wrap lookups in Optional, while getAreaPlan returns
 * the raw map value.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.positioning.model.projection.MapFloorID;
import com.sellenia.util.Flag;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.wifi.FrequencyBand;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

class FloorAreaState {

    private final MapFloorID floorId;

    public final BandRadioRegistry planningState;

    /**
     * Coverage estimate per planning area, returned by findRadioSettings.
     */
    Map<PlanningAreaComposite, CoverageRequirementEstimate> radioSettings = new HashMap<>();

    Map<PlanningAreaComposite, CapacityRequirementEstimate> primaryRequirements = new HashMap<>();

    Map<PlanningAreaComposite, CapacityRequirementEstimate> secondaryRequirements = new HashMap<>();

    Map<Integer, PlanningAreaRequirementEstimate> areaPlans = new HashMap<>();

    Flag planningFlag = new Flag();

    Map<DiverseObjectPair<Integer, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> fulfillmentInfos =
        new HashMap<>();

    public FloorAreaState(MapFloorID floorId) {
        this.floorId = floorId;
        this.planningState = new BandRadioRegistry();
    }

    public MapFloorID getFloorId() {
        return floorId;
    }

    /**
     * Builds a new set on each call from the keys of radioSettings and primaryRequirements; an
     * area present only in secondaryRequirements or areaPlans is not included.
     */
    public Set<PlanningAreaComposite> getPlanningAreaComposites() {
        Set<PlanningAreaComposite> areas = new HashSet<>();
        areas.addAll(this.radioSettings.keySet());
        areas.addAll(this.primaryRequirements.keySet());
        return areas;
    }

    /**
     * Get resolved requirement configuration for a given area.
     */
    public Optional<CoverageRequirementEstimate> findRadioSettings(PlanningAreaComposite planningArea) {
        // The containsKey check together with ofNullable means that both a missing area and an
        // area mapped to null give an empty result.
        if (this.radioSettings.containsKey(planningArea)) {
            return Optional.ofNullable(this.radioSettings.get(planningArea));
        }
        return Optional.empty();
    }

    public Optional<CapacityRequirementEstimate> findPrimaryRequirements(PlanningAreaComposite planningArea) {
        if (this.primaryRequirements.containsKey(planningArea)) {
            return Optional.ofNullable(this.primaryRequirements.get(planningArea));
        }
        return Optional.empty();
    }

    public Optional<CapacityRequirementEstimate> findSecondaryRequirements(PlanningAreaComposite planningArea) {
        if (this.secondaryRequirements.containsKey(planningArea)) {
            return Optional.ofNullable(this.secondaryRequirements.get(planningArea));
        }
        return Optional.empty();
    }

    /**
     * Set the radio estimate configuration for a given area.
     */
    public void setAreaPlan(PlanningAreaComposite planningArea, PlanningAreaRequirementEstimate settings) {
        // Stored under the area's id, so a second plan for the same id replaces the first.
        this.areaPlans.put(planningArea.getPlanningAreaId(), settings);
    }

    /**
     * Get the radio estimate configuration for a given area.
     */
    public PlanningAreaRequirementEstimate getAreaPlan(int planningAreaId) {
        // Returns null when no plan has been set for the id.
        return this.areaPlans.get(planningAreaId);
    }


}
