/*
 * Two-column table of survey names and notes that keeps only surveys with a non-empty description.
 * The filtering happens once, in the constructor.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.survey.Survey;

import java.util.ArrayList;
import java.util.List;

public class SurveyNotesTableReportElement extends AbstractTableReportElement<Survey>{

    public SurveyNotesTableReportElement(List<Survey> surveys){
        super(columns(), surveysWithNotes(surveys));
    }

    /**
     * Static because it runs in the super(...) argument. It keeps the input order, and an empty
     * input gives an empty table.
     */
    private static List<Survey> surveysWithNotes(List<Survey> surveys) {
        List<Survey> result = new ArrayList<Survey>();
        for(Survey each : surveys){
            // A null description would throw NullPointerException here.
            if(!each.getDescription().isEmpty()){
                result.add(each);
            }
        }
        return result;
    }

    private static List<ReportTableColumn<Survey>> columns() {
        ArrayList<ReportTableColumn<Survey>> result = new ArrayList<ReportTableColumn<Survey>>();
        result.add(new SurveyNameColumn());
        result.add(new SurveyNotesColumn());
        return result;
    }

}
