/*
 * Decides whether a survey is shown from three flags: a master switch and separate switches for
 * training and testing data, all on at start. Each setter notifies listeners, even when the value
 * does not change.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.survey.Survey;

public class SurveyVisibilityModel {
    private boolean visible;
    private boolean trainingVisible;
    private boolean testingVisible;
    private final UpdateSupport updateSupport = new UpdateSupport();

    public SurveyVisibilityModel() {
        visible = true;
        trainingVisible = true;
        testingVisible = true;
    }
    
    /**
     * Examples: with both sub-flags on, every survey is shown. With only training on, a survey
     * marked for neither use is hidden. With both sub-flags off, a survey marked for neither use
     * is still shown, while one marked for testing is hidden.
     */
    public boolean isVisible(Survey survey) {
        if (!visible) 
            return false;
        if (trainingVisible == testingVisible && !isUsableData(survey)) 
            return true;
        return isVisibleByTrainingFlag(survey) || isVisibleByTestingFlag(survey);
    }

    private boolean isUsableData(Survey survey) {
        return survey.isTestingData() || survey.isTrainingData(); 
    }

    private boolean isVisibleByTestingFlag(Survey survey) {
        return testingVisible && survey.isTestingData(); 
    }

    private boolean isVisibleByTrainingFlag(Survey survey) {
        return trainingVisible && survey.isTrainingData(); 
    }

    /**
     * Turning the master flag off hides every survey, whatever the other two flags say.
     */
    public void setSurveysVisible(boolean visible) {
        this.visible = visible;
        updateSupport.stateUpdated();
    }
    
    public void setTrainingVisible(boolean training) {
        this.trainingVisible = training;
        updateSupport.stateUpdated();
    }

    public void setTestingVisible(boolean testing) {
        this.testingVisible = testing;
        updateSupport.stateUpdated();
    }

    public boolean isTrainingVisible() {
        return trainingVisible;
    }

    public boolean isTestingVisible() {
        return testingVisible;
    }
    
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

}
