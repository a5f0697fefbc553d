/*
 * Range visualization that gives each slot on the current map a value from
 * networkQuantityCalculator.getNumberOfAPs, computed with a minimum signal strength that defaults
 * to -80.0. Changing "signalStrengthLowerBound" or "selectedAccessPoints" through the switch
 * variables notifies the listener and invalidates the visualization so it is computed again.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.util.Map;

import org.apache.log4j.Logger;

public class SignalOverlapVisualization extends AbstractRangeComponent
{
    
    private PropagatedModelConfig owner;
    Logger visualizationLogger;
    /**
     * Passed to the calculation as the minimum signal; only switchValueUpdated changes it.
     */
    protected double signalStrengthLowerBound;
    
    public SignalOverlapVisualization(PropagatedModelConfig a_owner)
    {
        super("SignalOverlapVisualization", a_owner);
        visualizationLogger = Logger.getLogger("com.sellenia.positioning.visualization");
        signalStrengthLowerBound = -80.0;
        owner = a_owner;
    }
    
    @Override
    public void applyModules(final Map registry)
    {
        super.applyModules(registry);
    }
    
    @Override
    public void applyPositioningSystemIndependentModules(final Map registry)
    {
        super.applyPositioningSystemIndependentModules(registry);
    }
    
    @Override
    public CalculationSettings createParameters()
    {
        CalculationSettings parameters = super.createParameters();
        parameters.setMinimumSignal(signalStrengthLowerBound);
        parameters.setDataRateSettings(dataRateSettings);
        return parameters;
    }
    
    /**
     * The map index comes from the calculation time through mapSlotResolver, and every slot on
     * that map receives its count. Parameters are built once per call, so the bound stays fixed
     * for the whole loop.
     */
    @Override
    protected void calculateAreas(final long calculationTime,
            final CoverageValues values)
    {
        final short mapId = mapSlotResolver.routeByKey(calculationTime).getIndex();
        final DiscreteTopology topology = getCurrentSlotModel()
                .getTopology();
        final int mapSlotCount = topology.getMapSlotCount(mapId);
        CalculationSettings parameters = createParameters();
        double[] array = new double[1];
        for (int i = 0; i < mapSlotCount; i++)
        {
            array[0] = 0.0;
            final Slot slot = topology.getNthMapSlot(mapId, i);
            double count = networkQuantityCalculator.getNumberOfAPs(slot
                    .getID(), parameters);
            values.setValue(slot.getID(), count);
            // Reports i before the step completes, so the last report is mapSlotCount - 1 of
            // mapSlotCount.
            progressListener.reportProgress(mapSlotCount, i);
        }
    }
    
    @Override
    public void switchValueUpdated(final String key, final VisualizationContentChangedListener listener)
    {
        super.switchValueUpdated(key, listener);
        // With no switch variables there is nothing to read, so only the superclass handling runs.
        if (switchVariables == null)
        {
            return;
        }
        if (key.equals("signalStrengthLowerBound"))
        {
            // The stored value must be a Double, otherwise the cast throws.
            final double value = ((Double) switchVariables.get(key))
                    .doubleValue();
            // An unchanged bound triggers neither notification nor invalidation.
            if (value != signalStrengthLowerBound)
            {
                if (listener != null)
                {
                    // The listener is notified before the new bound is stored and before
                    // invalidation.
                    listener.visualizationContentChanged(this);
                }
                signalStrengthLowerBound = value;
                invalidate();
            }
        }
        else if (key.equals("selectedAccessPoints"))
        {
            if (listener != null)
            {
                listener.visualizationContentChanged(this);
            }
            invalidate();
        }
    }
}
