/*
 * Writes the surveys for one map. With no surveys it writes a single localized paragraph naming
 * the map. Otherwise it draws the surveys on the map image, adds the name-and-nature table only
 * while the "Choose Test Surveys" feature is enabled, and always adds the notes table.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SurveyReportElement extends ReportElement {

    private final Map map;

    private ArrayList<Survey> surveys;

    public SurveyReportElement(Map map, List<Survey> surveys) {
        this.map = map;
        // The list is copied, so later changes to the caller's list do not reach this element. It
        // is kept as an ArrayList because SurveyTableReportElement requires that type.
        this.surveys = new ArrayList<Survey>(surveys);
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        if (surveys.isEmpty()) {
            String noSurveysFormat = Messages.getString("SurveyReportElement.noSurveysFormat"); // $NON-NLS-1$
            String noSurveysText = MessageFormat.format(noSurveysFormat, map.getName());
            // The leading newline sets the notice apart from whatever the builder wrote before it.
            builder.appendParagraph("\n" + noSurveysText);
            return;
        }
        builder.appendSurveysMapImage(map, surveys);
        // The feature check runs on every append, so the table can appear or disappear between
        // reports.
        if (FeatureManager.getInstance().isEnabled("Choose Test Surveys")) { // $NON-NLS-1$
            new SurveyTableReportElement(surveys).appendTo(builder);
        }
        new SurveyNotesTableReportElement(surveys).appendTo(builder);
    }
}
