/*
 * Callback interface whose one method receives survey data with the survey model service and
 * survey helper.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.SurveyService;
import com.sellenia.positioning.model.survey.SurveyModelService;

public interface SurveyVisitor {

    void visit(DiscreteTopologyLike surveyData, SurveyModelService surveyModel,
        SurveyService surveyHelper);
}
