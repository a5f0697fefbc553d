/*
 * Editable column whose value is the Survey object itself, declared with type Survey.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class SurveyNotesColumn extends PropertyColumn<Survey> {

    protected SurveyNotesColumn() {
        super(Messages.getString("SurveyNotesColumn.Title"), Survey.class, true);
    }

    @Override
    public Object getValue(Survey surveyObject) {
        // Returns the survey object unchanged, matching the Survey.class column type passed to the
        // superclass.
        return surveyObject;
    }

    @Override
    public void setValue(Survey surveyObject, Object property) {
    }

}
