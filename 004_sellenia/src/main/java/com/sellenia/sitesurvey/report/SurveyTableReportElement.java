/*
 * Table with one row per survey showing its name plus two "x" columns that mark calibration use
 * and testing use.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.survey.Survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyTableReportElement extends AbstractTableReportElement<Survey> {

    public SurveyTableReportElement(ArrayList<Survey> surveys) {
        super(getColummns(), surveys);
    }

    private static List<ReportTableColumn<Survey>> getColummns() {
        List<ReportTableColumn<Survey>> columns = new ArrayList<ReportTableColumn<Survey>>();
        columns.add(new SurveyNameColumn());
        columns.add(SurveyNatureColumn.calibrationColumn());
        columns.add(SurveyNatureColumn.testingColumn());
        return columns;
    }
}
