/*
 * Builds a DiscreteTopology from a DiscreteTopologyLike zone description using the topology and
 * survey model services. The build may be interrupted.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.TopologyService;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public interface TopologyBuilder {

	DiscreteTopology buildTopology(DiscreteTopologyLike zones,
			TopologyService topologyService,
			SurveyModelService surveyModelService) throws InterruptedException;

}
