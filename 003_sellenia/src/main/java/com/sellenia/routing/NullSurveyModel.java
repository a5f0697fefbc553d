/*
 * Placeholder SurveyModel that stores nothing: object getters return null, id getters return zero,
 * both data flags are false and setRoute discards its argument.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyRoute;
import com.sellenia.rssinormalization.DeviceIdentification;

/**
 * SurveyModel that holds no data; every getter returns an empty default.
 */
public final class NullSurveyModel implements SurveyModel {

	public NullSurveyModel() {

	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#getDeviceIdentification()
	 */
	public DeviceIdentification getDeviceIdentification() {
		// Callers get null here and must check for it before use.
		return null;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#getDeviceMac()
	 */
	public String getDeviceMac() {
		return null;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#getGlobalId()
	 */
	public long getGlobalId() {
		// A zero id cannot be told apart from a real model whose global id is also zero.
		return 0;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#getLocalId()
	 */
	public short getLocalId() {
		// The local id is zero as well, for the same reason.
		return 0;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#getName()
	 */
	public String getName() {
		return null;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#getRoute()
	 */
	public SurveyRoute getRoute() {
		// Still null after setRoute, because setRoute keeps nothing.
		return null;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#isTestData()
	 */
	public boolean isTestData() {
		// Both flags are false, so this model counts as neither test data nor training data.
		return false;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#isTrainingData()
	 */
	public boolean isTrainingData() {
		return false;
	}

	/**
	 * @see com.sellenia.positioning.model.survey.SurveyModel#setRoute(com.sellenia.positioning.model.survey.SurveyRoute)
	 */
	public void setRoute(SurveyRoute newRoute) {

	}

}
