/*
 * Matches only surveys whose testing-data flag is set.
 */
package com.sellenia.sitesurvey.model.survey;

public class TestSurveySpecification implements SurveySpecification {

    public boolean matches(Survey t) {
        return t.isTestingData();
    }

}
