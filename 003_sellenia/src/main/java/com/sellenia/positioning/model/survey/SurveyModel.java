/*
 * Describes one survey recording: its global and local ids, name, route, recording device and MAC,
 * and whether it is training or test data; NULL is a shared NullSurveyModel.
 */
package com.sellenia.positioning.model.survey;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.routing.NullSurveyModel;

public interface SurveyModel {
    SurveyModel NULL = new NullSurveyModel();

    long getGlobalId();
    short getLocalId();
    String getName();
    SurveyRoute getRoute();
    void setRoute(SurveyRoute route);
    DeviceIdentification getDeviceIdentification();
    String getDeviceMac();
    boolean isTrainingData();
    boolean isTestData();
}
