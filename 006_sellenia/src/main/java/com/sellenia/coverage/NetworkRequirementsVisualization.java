/*
 * Turns the requirements calculation of the superclass into a binary map. After
 * super.calculateAreas fills the values, each slot of the map in use at currentTime that has no
 * data for the current extrapolation mode becomes NaN. Every other slot becomes 1.0 when the
 * superclass left it NaN and 0.0 when it wrote a number. Range updates go through a
 * BinaryRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.VisualizationContentChangedListener;

/**
 * NetworkRequirementsVisualization renders network requirements for the selected 
 * network.
 */
public class NetworkRequirementsVisualization extends RequirementsVisualization {

    BasicSettings model;

    private NullRangeListener rangeListener = new BinaryRangeListener(this);

    /**
     * @param theModel settings of the visualization
     */
    public NetworkRequirementsVisualization(BasicSettings theModel) {
        super("networkRequirements", theModel, true);
        this.model = theModel;
    }

    @Override
    protected void calculateAreas(long currentTime, CoverageValues values) throws InterruptedException {
        // Must run first, because the loop below reads and then overwrites the values it produces.
        super.calculateAreas(currentTime, values);
        short topologyMapId = mapSlotResolver.routeByKey(currentTime).getIndex();
        int slotCount = topology.getMapSlotCount(topologyMapId);
        for (int i = 0; i < slotCount; i++) {
            int slotID = topology.getNthMapSlot(topologyMapId, i).getID();
            if (!slotPropertyWizard.hasData(extrapolationMode.ordinal(), slotID)) {
                values.setValue(slotID, Double.NaN);
            } else { // otherwise either requirements were met or not
                // Example: a slot left NaN by the superclass becomes 1.0, and one holding 42.0
                // becomes 0.0.
                values.setValue(slotID, Double.isNaN(values.getValue(slotID)) ? 1.0 : 0.0);
            }
        }
    }

    
    /** Access to range listener interface.
     */
    @Override
    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }

    @Override
    public void switchValueUpdated(final String key, final VisualizationContentChangedListener targetListener) {
        super.switchValueUpdated(key, targetListener);
    }
}
