package com.sellenia.routing;

import com.sellenia.factory.setup.ObjectFactorySetup;

/**
 * Route algorithm setup that passes XYTopologyRouteManager's logger and the name "xytopology" to
 * RouteAlgorithmSetup.
 */
class XyTopologySetup extends RouteAlgorithmSetup implements ObjectFactorySetup, ModelStatistics {

	XyTopologySetup() {
		super(XYTopologyRouteManager.logger, "xytopology");
	}
}
