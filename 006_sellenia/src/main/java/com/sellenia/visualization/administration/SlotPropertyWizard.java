/*
 * Declares a per-location check for which model data exists, set up from a survey context and a
 * discrete topology.
 */
package com.sellenia.visualization.administration;

import com.sellenia.routing.SurveyContext;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.visualization.VisualizationVariables.ExtrapolationMode;

public interface SlotPropertyWizard {
    
    /**
     * Data ids reuse ExtrapolationMode ordinals, and the noise id is the number of modes, one past
     * the last ordinal, so it never collides with a mode id; reordering or adding modes shifts
     * these values.
     */
    static final int NOISE_MODEL_DATA_ID = ExtrapolationMode.values().length;
    static final int RAW_RSSI_MODEL_DATA_ID = ExtrapolationMode.RAW.ordinal();
    static final int PROPAGATION_RSSI_MODEL_DATA_ID = ExtrapolationMode.PROPAGATION.ordinal();
    static final int HYBRID_RSSI_MODEL_DATA_ID = ExtrapolationMode.HYBRID.ordinal();
    
	public void initialize(int locationIndex, SurveyContext map, DiscreteTopology topology);
	
	public boolean hasData(int locationIndex, int modelDataId);
	
}
