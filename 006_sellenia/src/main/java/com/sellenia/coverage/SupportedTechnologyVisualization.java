/*
 * Data rate visualization that fills the coverage buffer with one rate per slot on the map chosen
 * by the requested time. calculateAreas resets the network quantity estimator and resolves the map
 * from the time. It then builds CalculationSettings carrying network load and data rate settings
 * and asks the estimator for each slot's rate. Switch updates store load and rates, then notify
 * the listener and invalidate, so any switch change forces recomputation.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationVariables;

import java.util.Map;

/**
 * Visualization for the data rate of a network.
 * 
 */
public class SupportedTechnologyVisualization extends
        AbstractSwitchRangeModule implements SwitchListener {

    /**
     * Passed on as the variance parameter; 0.0 until a networkLoad switch arrives.
     */
    private double networkLoad = 0.0;

    /**
     * Kept apart from the base dataRateSettings field; a null from the switch is replaced by the
     * default at the next calculation.
     */
    private DataRateSettings dataRateSettings3 = VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS;

    /**
     * Creates a new visualization calculating the data rate values.
     */
    public SupportedTechnologyVisualization(SmoothedSettings config) {
        super("SupportedTechnology", config);
        this.settings = config;
    }

    public CalculationSettings createParameters() {
        CalculationSettings parameters = super.createParameters();
        parameters.setVariance(this.networkLoad);
        parameters.setDataRateSettings(this.dataRateSettings3);
        return parameters;
    }

    protected void calculateAreas(long time, CoverageValues values) {
        // The estimator is reset before every full pass over the map.
        networkQuantityCalculator.reset();
        this.progressTracker.taskStarted(progressLock,
                "Calculating data rate values", 100.0);

        if (this.dataRateSettings3 == null)
            this.dataRateSettings3 = VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS;

        // The time is routed to a map entry whose index serves as the floor.
        short floor = mapSlotResolver.routeByKey(time).getIndex();

        int slotCount = topology.getMapSlotCount(floor);
        CalculationSettings parameters = createParameters();

        for (int i = 0; i < slotCount; i++) {
            Slot slot = topology.getNthMapSlot(floor, i);
            double slotValue = networkQuantityCalculator.getDataRate(slot
                    .getID(), parameters);
            // A NaN rate leaves the slot's previous value in place and reports no progress for it.
            if (!Double.isNaN(slotValue)) {
                values.setValue(slot.getID(), slotValue);
                progressListener.reportProgress(slotCount, i);
            }
        }
    }

    public void applyModules(Map modules) {
        super.applyModules(modules);
    }

    public void applyPositioningSystemIndependentModules(Map modules) {
        super.applyPositioningSystemIndependentModules(modules);
    }

    public void switchValueUpdated(String identifier,
            VisualizationContentChangedListener listener) {
        super.switchValueUpdated(identifier, listener);
        if (identifier.equals("networkLoad")) {
            // A missing networkLoad entry throws NullPointerException on unboxing.
            networkLoad = ((Double) switchVariables
                    .get("networkLoad")).doubleValue();
        } else if (identifier.equals("dataRates")) {

            dataRateSettings3 = ((DataRateSettings) switchVariables
                    .get("dataRates"));
        } else if (identifier.equals("selectedAccessPoints")) {
            invalidate();
        }

        // Notifies for every identifier, including ones neither this class nor the base handles.
        if (listener != null)
            listener.visualizationContentChanged(this);

        this.invalidate();
    }
}
