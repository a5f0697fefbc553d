/*
 * Visualization that gives each map slot in one group the network quantity calculator's
 * calibration quality as its value. The group is chosen by the time passed in. The raw
 * extrapolation model is always used as the primary survey model. A change to the selected access
 * points switch notifies the content listener and invalidates the cached result.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationVariables.ExtrapolationMode;

import java.util.Map;

import org.apache.log4j.Logger;

public class SmoothedScanCountVisualization extends BaseVisualization {

    private DefaultDummyVisualizationSettings visualizationContext;
    Logger log = Logger.getLogger("com.sellenia.positioning.visualization");

    ModuleFactory smoother = new NthStrongestRoamingLogic();
    /**
     * Bound to this visualization and returned by getRangeListener, so range updates for it go
     * through a DataLevelRangeAdapter.
     */
    private NullRangeListener rangeListener = new DataLevelRangeAdapter(this);

    @Override
    public GeneralRangeListener getRangeListener() {
        return this.rangeListener;
    }

    public SmoothedScanCountVisualization(DefaultDummyVisualizationSettings visualizationContext) {
        super("SmoothedScanCountDataVisualization", visualizationContext, false);
        this.visualizationContext = visualizationContext;
    }

    @Override
    public void applyModules(Map modules) {
        super.applyModules(modules);
    }

    @Override
    public void applyPositioningSystemIndependentModules(Map modules) {
        super.applyPositioningSystemIndependentModules(modules);
    }

    @Override
    protected CalculationSettings createParameters() {
        CalculationSettings parameters = super.createParameters();
        // Overrides whatever primary model the base class set with the RAW slot model.
        parameters.setPrimaryModel(getSlotModel(ExtrapolationMode.RAW));
        return parameters;
    }

    @Override
    protected void calculateAreas(long time, CoverageValues result) {
        // The index of the route entry found for the time key selects which group of map slots is
        // evaluated.
        short oldSlotId = mapSlotResolver.routeByKey(time).getIndex();
        int slotCount = this.topology.getMapSlotCount(oldSlotId);
        // Built once before the loop, so every slot in this pass uses the same settings.
        CalculationSettings parameters = this.createParameters();
        // The bound is read again on each pass, while slotCount, cached above, is used only for
        // progress.
        for (int i = 0; i < this.topology.getMapSlotCount(oldSlotId); i++) {
            Slot topologySlot = this.topology.getNthMapSlot(oldSlotId, i);
            double area = this.networkQuantityCalculator.getCalibrationQuality(topologySlot.getID(), parameters);
            result.setValue(topologySlot.getID(), area);
            // Reports the total and the index just done; with 10 slots the last report is (10, 9).
            progressListener.reportProgress(slotCount, i);
        }

    }

    @Override
    public void switchValueUpdated(String switchName, VisualizationContentChangedListener changed) {
        super.switchValueUpdated(switchName, changed);
        // Only this switch name adds the extra work below; any other switch name gets just the
        // base class handling.
        if (switchName.equals("selectedAccessPoints")) {
            // A null listener skips the notification, but the visualization is still invalidated.
            if (changed != null) {
                changed.visualizationContentChanged(this);
            }
            this.invalidate();
        }

    }

}
