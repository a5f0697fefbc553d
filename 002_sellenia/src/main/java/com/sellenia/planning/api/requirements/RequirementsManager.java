package com.sellenia.planning.api.requirements;

import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.FrequencyBlock;
import com.sellenia.wifi.channel.ChannelSet;

import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * What a planning run must achieve and with which devices and channels.
 */
public interface RequirementsManager extends CoverageRequirementProvider {

    PlanningOperation getPlanningOperation();

    DeviceSettings getDeviceSettings();

    FrequencyPolicy getFrequencyPolicy();

    /**
     * @return the frequency blocks the plan may use
     */
    Set<FrequencyBlock> getFrequencyBlocks();

    /**
     * @return the channel sets the user chose for some frequency blocks
     */
    Map<FrequencyBlock, ChannelSet> getUserDefinedChannelSets();

    boolean hasRequirementsForBand(FrequencyBand band);

    boolean hasCapacityRequirementsForMap(UUID mapUuid);

    /**
     * @return the capacity demand of a coverage area, empty when it has none
     */
    Optional<CapacityRequirementDivider> getCapacityRequirementForCoverageArea(UUID coverageAreaId);

    ActiveNetworkCapacitySettings getNetworkCapacityConfiguration();

    boolean isDual5GHzOperationAllowed();

    boolean isFinetuneUsingAdjustAps();

    boolean isOptimizeForPositioning();

    boolean isPlanFor3D();
}
