/*
 * A route algorithm setup built with ViterbiRouteManager's logger and the name viterbi.
 * isPreferred always returns false.
 */
package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;

class ViterbiFactorySetup extends RouteAlgorithmSetup 
implements ObjectFactorySetup, ModelStatistics {

	ViterbiFactorySetup() {
		super(ViterbiRouteManager.logger, "viterbi");
	}

	public boolean isPreferred() {
		return false;
	}
}
