package com.sellenia.walldetection;

import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.modelservice.util.ModelServiceInfo;

import java.util.Optional;

/**
 * Creates the {@link CapacityRules} of a model: its walls and materials, read once, and the
 * scales of its maps.
 */
public class CapacityRulesFactory {

    public CapacityRules create(EnvironmentStructureService structure, TopologyService topology,
            ModelServiceInfo modelServiceInfo) {
        final AttenuationModelSource walls = new EnvironmentStructureBuilder(structure).build(Optional.empty());
        final ModelServiceInfo info = modelServiceInfo;
        return new CapacityRules() {
            @Override
            public AttenuationModelSource getTopology() {
                return walls;
            }

            @Override
            public double getPixelsPerMeter(long mapId) {
                return info != null ? info.getMapPixelsPerMeter(mapId) : Double.NaN;
            }
        };
    }
}
