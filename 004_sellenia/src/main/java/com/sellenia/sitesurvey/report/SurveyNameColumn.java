/*
 * Table column under a localized title that shows each survey's name as plain text.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.survey.Survey;

public class SurveyNameColumn extends ReportTableColumn<Survey> {

    public SurveyNameColumn() {
        super(Messages.getString("SurveyNameColumn.Name")); //$NON-NLS-1$
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, Survey survey) {
        cellBuilder.addText(survey.getName());
    }
}
