/*
 * Contract for survey data over a discrete topology: initialize binds the topology, zones, survey
 * and quantity services and a slot quantity source. Implementations then map slot and result keys
 * to quantity ids, switch active and testing modes, and register hypothesis listeners per slot or
 * for the survey.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.SurveyMeasurementService;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;

public interface SurveyDataManager {
	public QuantityID getQuantityId(int slotKey, int resultKey);

	public void initialize(DiscreteTopology topology, DiscreteTopologyLike zones,
			SurveyModelService surveyService, QuantityService quantityService,
			SlotQuantitySource container);

	public void setActive(boolean isActive);

	void setTesting(boolean isTesting);

	public void addMeasurement(long slot, HypothesisListener l);

	public void removeMeasurement(long slot, HypothesisListener l);

	public void addSurvey(HypothesisListener l);

	public void bindMeasurementService(SurveyMeasurementService mss);
}
