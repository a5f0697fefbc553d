package com.sellenia.positioning.model.survey;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.routing.NullSurveyModel;

/**
 * Model for survey.
 */
public interface SurveyModel {
	/**
	 * Shared placeholder that SurveyModelService lookups return when nothing matches. Compare
	 * results against it instead of testing for null.
	 */
	public static final SurveyModel NULL = new NullSurveyModel();

	/** Returns the global unique ID of this object. Both NULL and mock objects return 0. */
    long getGlobalId();

	/** Returns the local ID of this object (i.e. unique on this SelleniaModel only).
     * Both NULL and mock objects return 0. */
    short getLocalId();

	/** Returns the name of this object. */
    String getName();

	/** Returns the route object of this object, if it's a route survey. */
    SurveyRoute getRoute();

    void setRoute(SurveyRoute route);

    DeviceIdentification getDeviceIdentification();

    String getDeviceMac();

    boolean isTrainingData();

    boolean isTestData();
}
