/*
 * Passes HypothesisRouteManager's LOG and the key hypoviterbi to RouteAlgorithmSetup, and adds no
 * members of its own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;

/** Factory setup for "hypoviterbi". */
class HypoViterbiFactorySetup extends RouteAlgorithmSetup implements ObjectFactorySetup, ModelStatistics
{
    /** Construct. */
    HypoViterbiFactorySetup()
    {
        super(HypothesisRouteManager.LOG, "hypoviterbi");
    }
}
