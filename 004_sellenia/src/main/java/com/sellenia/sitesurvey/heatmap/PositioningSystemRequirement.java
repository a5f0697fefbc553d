package com.sellenia.sitesurvey.heatmap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a {@link HeatmapType} with a requirement
 * on the positioning system.
 *
 * There are two distinct types of {@link ModelService}
 * provided by the positioning system, a visualization-oriented
 * service and a non-visual servie. The latter one is normally
 * used for analysis purposes.
 *
 * We might also require simpler (and less computationally-extensive)
 * system that can describe linear averages for each access point.
 * This is sufficient for both value-only heatmaps
 * and some machine-learning tasks.
 *
 * Depending on the declared requirement, the system will be created
 * with different ambition to achieve maximum accuracy. */
@Retention(RetentionPolicy.RUNTIME)
public @interface PositioningSystemRequirement {

    /** Defines the current visualization requirements in terms of the underlying positioning system.
     * Use this if you want this feature to be predictably re-initialized in the usual, non-UI context. */
    PosSysInitializationState.ModelServiceType modelServiceType();

    /** True if the positioning system should be created in the scope of lower accuracy
     * with only limited quality requirements.
     *
     * False if we always need to recreate the full-powered visualization system. */
    boolean fastInitAllowed();

}
