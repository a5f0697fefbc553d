/*
 * Setup for the incremental hypothesis route algorithm; it passes that manager's LOG and the key
 * "incrhypo" to RouteAlgorithmSetup and adds no behaviour of its own.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;

class IncrementalHypothesisSetup extends RouteAlgorithmSetup implements
        ObjectFactorySetup, ModelStatistics {
    IncrementalHypothesisSetup() {
        super(IncrementalHypothesisRouteManager.LOG,
                "incrhypo");
    }
}
