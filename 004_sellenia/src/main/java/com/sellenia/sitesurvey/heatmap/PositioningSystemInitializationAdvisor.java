package com.sellenia.sitesurvey.heatmap;

/** Provides insight into current "inner state" of the visualizer
 * for the modification of the underlying positioning system. */
public interface PositioningSystemInitializationAdvisor {

    /** Returns a flag indicating while we should consider
     * faster initialization of the given positioning system.
     *
     * Usually, the flag should return true if the underlying
     * system isn't used for a particular visual purpose.
     *
     * @return flag indicating the initialization mode */
    boolean fastInitializationModeAllowed();

    /** Marks the positioning system as now valid. */
    void markPositioningSystemAsInitialized();

}
