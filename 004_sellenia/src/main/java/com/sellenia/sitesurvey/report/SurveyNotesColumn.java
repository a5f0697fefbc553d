/*
 * Column that shows each survey's description as text under a localized title.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.survey.Survey;

public class SurveyNotesColumn extends ReportTableColumn<Survey>{

    public SurveyNotesColumn() {
        super(Messages.getString("SurveyNotesColumns.Name"), 2f); //$NON-NLS-1$
    }

    @Override
    public void buildCell(CellBuilder cellBuilder, Survey survey) {
        cellBuilder.addText(survey.getDescription());
    }
}
