/*
 * Fills coverage values with the measured interference the network quantity calculator reports for
 * each slot on the map timeMark selects. The settings for the calculation carry the current
 * network load, noise channel, scale and access point bands. Switching "noiseAtChannel" to a new
 * value notifies the listener and invalidates the view. Switching "networkLoad" only stores the
 * load, which the next calculation then uses.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.util.Map;

public class InterferenceVisualization extends AbstractRangeListenerComponent implements SwitchListener {

    private double networkLoad = 0;
    private double measuredValue;
    /**
     * Starts at -1, so the first switch to any channel that is not -1 counts as a change.
     */
    private int noiseAtChannel = -1;

    public InterferenceVisualization(SmoothedQuantityConfiguration settings) {
        super("MeasuredInterference", settings);
        this.settings = settings;
    }

    @Override
    protected CalculationSettings createParameters() {
        CalculationSettings parameters = super.createParameters();
        // The network load is passed to the calculation as its variance.
        parameters.setVariance(networkLoad);
        parameters.setDataRateSettings(dataRateSettings);
        parameters.setScale(measuredValue);
        parameters.setSecondaryModel(noiseSlotModel);
        parameters.setSelectedIndex(noiseAtChannel);
        parameters.setAccessPoints(wlanBands);
        return parameters;
    }

    @Override
    protected void calculateAreas(long timeMark, CoverageValues values) {

        progressTracker.taskStarted(progressLock, "Calculating interference values", 100);

        // The calculator is reset at the start of every pass, before this pass's settings are
        // built.
        networkQuantityCalculator.reset();
        CalculationSettings parameters = createParameters();

        short mapId = mapSlotResolver.routeByKey(timeMark).getIndex();
        int slotCount = topology.getMapSlotCount(mapId);
        for (int idx = 0; idx < slotCount; ++idx) {
            Slot slot = topology.getNthMapSlot(mapId, idx);
            Double value = networkQuantityCalculator.getMeasuredInterference(slot.getID(), parameters);

            // Slots with a null or NaN value stay unset, and progress is reported only for slots
            // that received a value.
            if (value != null) {
                double usage = value.doubleValue();
                if (!Double.isNaN(usage)) {
                    values.setValue(slot.getID(), usage);
                    progressListener.reportProgress(slotCount, idx);
                }
            }
        }
    }

    @Override
    public void applyModules(Map mods) {
        super.applyModules(mods);
    }

    @Override
    public void applyPositioningSystemIndependentModules(Map mods) {
        super.applyPositioningSystemIndependentModules(mods);
    }

    @Override
    public void switchValueUpdated(String id, VisualizationContentChangedListener listener) {
        super.switchValueUpdated(id, listener);
        // The superclass may leave switchVariables null. In that case no switch is applied.
        if (switchVariables == null) {
            return;
        }
        if (id.equals("noiseAtChannel")) {
            Integer selectedNoise = (Integer) switchVariables.get("noiseAtChannel");
            // Nothing happens if the same channel is selected again. Otherwise the listener is
            // told before the field changes and the view is invalidated.
            if (selectedNoise.intValue() != noiseAtChannel) {
                if (listener != null) {
                    listener.visualizationContentChanged(this);
                }
                noiseAtChannel = selectedNoise.intValue();
                invalidate();
            }
        }
        // No invalidation or listener call here, so the new load shows only after some other
        // trigger recalculates.
        if (id.equals("networkLoad")) {
            networkLoad = ((Double) switchVariables.get("networkLoad")).doubleValue();
        }
    }

}
