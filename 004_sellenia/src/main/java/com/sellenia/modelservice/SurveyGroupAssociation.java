/*
 * Immutable link between one survey id and one survey group id; several instances express several
 * memberships.
 */
package com.sellenia.modelservice;

public class SurveyGroupAssociation {
    
    private final long surveyId;
    private final long surveyGroupId;
    
    public SurveyGroupAssociation(long surveyId, long surveyGroupId) {
        this.surveyId = surveyId;
        this.surveyGroupId = surveyGroupId;
    }
    
    public long getSurveyGroupId() {
        return surveyGroupId;
    }
    
    public long getSurveyId() {
        return surveyId;
    }
    
}
