/*
 * Computes medium usage across the floors around a map slot and hands the result to a subclass,
 * which turns it into coverage values. calculateAreas resolves the slot's map and builds an
 * InterferenceModel sized to that map's slot count and the location-dependent quantity count.
 * computeMediumUsage then fills the model, calculateUsage consumes it, and any pooled output
 * streams are closed last. Switch updates change networkLoad and useMeasuredNoise, which
 * createParameters copies into each new CalculationSettings, and every switch update invalidates
 * the visualization.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationVariables;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class AbstractMediumUsageVisualization extends BaseVisualization implements SwitchListener {

    public static final Logger capacityLogger = Logger.getLogger("com.sellenia.visualization.imp.devicebased.capacity");

    /**
     * Set from the networkLoad switch and handed to the parameters as their variance; 0.0 until
     * that switch is first updated.
     */
    private double networkLoad = 0.0;
    /**
     * Set from the useMeasuredNoiseBoolean switch and handed to the parameters through setEnabled;
     * stays false until that switch carries a non-null value.
     */
    private boolean useMeasuredNoise = false;
    /**
     * When non-null, the calculation writes tab-separated per-slot values to named streams from
     * this pool, and calculateAreas closes them all; when null, nothing is written.
     */
    protected PrintStreamPool outputPool;

    boolean useCell;

    boolean includeRejected;

    /**
     * Assigned only in applyModules, and only when a ready positioning system is supplied. While
     * it is null, computeMediumUsage covers the main map alone.
     */
    private CoordinateSystemManager coordinateSystemManager;

    public AbstractMediumUsageVisualization(String visualizationType, ObjectFactoryService factoryService,
            ConfigurableBase configuration, boolean useCell, boolean includeRejected) {
        super(visualizationType, configuration, false);
        this.settings = configuration;
        this.useCell = useCell;
        this.includeRejected = includeRejected;
    }

    @Override
    public CalculationSettings createParameters() {
        CalculationSettings parameters = super.createParameters();
        parameters.setVariance(networkLoad);
        parameters.setDataRateSettings(dataRateSettings);
        parameters.setEnabled(useMeasuredNoise);
        parameters.setSecondaryModel(noiseSlotModel);

        return parameters;
    }

    @Override
    protected final void calculateAreas(long slotIndex, CoverageValues values) {
        short mapID = mapSlotResolver.routeByKey(slotIndex).getIndex();
        int mapSlots = topology.getMapSlotCount(mapID);
        int mapQuantities = quantityService.getLocationDependentQuantityCount();

        InterferenceModel computer = new InterferenceModel(this, mapSlots, mapQuantities);
        computeMediumUsage(slotIndex, computer, mapID, mapSlots);
        calculateUsage(slotIndex, values, computer);
        // Streams are closed only after calculateUsage returns, so any stream taken from the pool
        // during this call stays open for the whole calculation.
        if (outputPool != null) {
            outputPool.closeAll();
        }
    }

    /**
     * Called only after computeMediumUsage has run over every covered floor with the same
     * calculator, which the subclass reads to fill values.
     */
    public abstract void calculateUsage(long slotIndex, CoverageValues values,
            MediumUsageCalculator computer);

    /**
     * total starts as the main map's slot count and grows by each extra floor's count, so progress
     * is reported against all slots that are visited.
     */
    private final void computeMediumUsage(long slotIndex, MediumUsageCalculator computer, short mainMapID,
            int mainMapSlots) {
        networkQuantityCalculator.reset();
        progressTracker.taskStarted(progressLock, "Calculating medium usage values", 100.0);
        int calculated = 0;
        int total = mainMapSlots;
        // Falls back to the shared default before createParameters copies this field. The default
        // then remains in the field for later calls.
        if (dataRateSettings == null) {
            dataRateSettings = VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS;
        }

        CalculationSettings parameters = createParameters();
        PrintStream mediumUsageOut = null;
        if (outputPool != null) {
            mediumUsageOut = outputPool.getOutput("ap-medium-usage-" + slotIndex);
        }

        // Also cover up to two floors above and below the current one
        List mapIDs = new ArrayList();
        mapIDs.add(mainMapID);
        // A negative ID from floorAbove or floorBelow means there is no floor. The second floor in
        // a direction is looked up only when the first exists. Example: a main map with 40 slots,
        // one floor above with 30 slots and none below gives total 70.
        if (coordinateSystemManager != null) {
            long floorAbove1ID = coordinateSystemManager.floorAbove(slotIndex);
            if (floorAbove1ID >= 0) {
                short floorAbove1MapID = mapSlotResolver.routeByKey(floorAbove1ID).getIndex();
                mapIDs.add(floorAbove1MapID);
                total += topology.getMapSlotCount(floorAbove1MapID);
                long floorAbove2ID = coordinateSystemManager.floorAbove(floorAbove1ID);
                if (floorAbove2ID >= 0) {
                    short floorAbove2MapID = mapSlotResolver.routeByKey(floorAbove2ID).getIndex();
                    mapIDs.add(floorAbove2MapID);
                    total += topology.getMapSlotCount(floorAbove2MapID);
                }
            }
            long floorBelow1ID = coordinateSystemManager.floorBelow(slotIndex);
            if (floorBelow1ID >= 0) {
                short floorBelow1MapID = mapSlotResolver.routeByKey(floorBelow1ID).getIndex();
                mapIDs.add(floorBelow1MapID);
                total += topology.getMapSlotCount(floorBelow1MapID);
                long floorBelow2ID = coordinateSystemManager.floorBelow(floorBelow1ID);
                if (floorBelow2ID >= 0) {
                    short floorBelow2MapID = mapSlotResolver.routeByKey(floorBelow2ID).getIndex();
                    mapIDs.add(floorBelow2MapID);
                    total += topology.getMapSlotCount(floorBelow2MapID);
                }
            }
        }

        // The list holds Short values autoboxed from the short map IDs, which is why the cast
        // holds. The main map comes first, then the floors above, then the floors below.
        for (Iterator i = mapIDs.iterator(); i.hasNext();) {
            Short mapID = (Short) i.next();
            int mapSlots = topology.getMapSlotCount(mapID);

            // Each slot on a map gets equal weight; for example, 50 slots give 0.02. A map with
            // zero slots yields Infinity here, but its inner loop then never runs.
            double probability = 1.0 / mapSlots;
            PrintStream uniformUsageOut = null;
            if (outputPool != null) {
                uniformUsageOut = outputPool.getOutput("uniform-medium-usage-" + mapID);
            }
            
            for (int channelIndex = 0; channelIndex < mapSlots; channelIndex++) {
                // The calculator is reset and its recording flag set before every slot. Recording
                // is on only for slots on neighbouring floors, never for the main map.
                computer.reset();
                computer.setRecording(mapID.shortValue() != mainMapID);
                Slot ts = topology.getNthMapSlot(mapID, channelIndex);

                double result = networkQuantityCalculator.getUniformApplicationMediumUsage(ts.getID(),
                        parameters, probability, computer);

                if (uniformUsageOut != null) {
                    // Each line holds x, y and the usage as a percentage, separated by tabs; for
                    // example, a result of 0.35 prints as 35.0.
                    uniformUsageOut.println(ts.getMapPoint().getX() + "\t" + ts.getMapPoint().getY() + "\t" + (100.0 * result));
                }
                // calculated is post-incremented, so the first report passes 0 and the last passes
                // total - 1.
                progressListener.reportProgress(total, calculated++);
            }
        }

    }


    @Override
    public void applyModules(@SuppressWarnings("rawtypes") final Map modules) {
        super.applyModules(modules);

        final PositioningSystem system = (PositioningSystem) modules.get("positioningSystem");
        if (system == null || !system.isReady()) {
            return;
        }

        coordinateSystemManager = (CoordinateSystemManager) system.getModule("CoordinateSystemManager");

    }

    @Override
    public void applyPositioningSystemIndependentModules(@SuppressWarnings("rawtypes") Map modules) {
        super.applyPositioningSystemIndependentModules(modules);
    }

    @Override
    public void switchValueUpdated(String key, VisualizationContentChangedListener contentListener) {
        super.switchValueUpdated(key, contentListener);
        if (key.equals("networkLoad")) {
            networkLoad = ((Double) switchVariables.get("networkLoad")).doubleValue();
        }
        else if (key.equals("selectedAccessPoints")) {
            invalidate();
        }
        else if (key.equals("useMeasuredNoiseBoolean")) {
            if (switchVariables.get("useMeasuredNoiseBoolean") != null) {
                useMeasuredNoise = ((Boolean) switchVariables.get("useMeasuredNoiseBoolean")).booleanValue();
            }
        }

        if (contentListener != null) {
            contentListener.visualizationContentChanged(this);
        }

        invalidate();
    }

}
