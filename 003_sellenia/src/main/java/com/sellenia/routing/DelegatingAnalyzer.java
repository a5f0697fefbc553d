/*
 * Forwards slot probabilities and the begin and end of each analysis pass to its own
 * SlotProbabilityAnalyzer, adding no logic of its own. The EnabledFlagHolder passed in is kept in
 * the public analyzerFactory field.
 */
package com.sellenia.routing;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.model.topology.PositioningComponentProvider;
import com.sellenia.positioning.system.AbstractPositioningStateAnalyzer;
import com.sellenia.positioning.system.PositioningState;

public class DelegatingAnalyzer
   extends AbstractPositioningStateAnalyzer
   implements ExtendedStateAnalyzer
{
    private PositioningComponentProvider componentProvider = null;
    private StateMarker topology = null;
    /**
     * One delegate per instance, created with this object and never replaced.
     */
    private SlotProbabilityAnalyzer delegate = new SlotProbabilityAnalyzer();
    private SignalModelObserver model = null;
    private boolean ready = true;
    public EnabledFlagHolder analyzerFactory;

    public DelegatingAnalyzer(EnabledFlagHolder factory)
    {
        analyzerFactory = factory;

    }

    /**
     * Does nothing with the factory.
     */
    public void injectFactory(ObjectFactoryService factory)
    {
    }

    @Override
    public void analyzeSlotProbability(int slotNumber,
                                       double normalizedProbability)
    {
        delegate.analyzeSlotProbability(slotNumber, normalizedProbability);
    }

    @Override
    public void beginAnalysis(PositioningState target)
    {
        delegate.beginAnalysis(target);
    }

    @Override
    public void endAnalysis(PositioningState target)
    {
        delegate.endAnalysis(target);
    }
}
