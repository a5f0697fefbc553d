/*
 * Selectable survey section for one map. It starts on NullMap and writes nothing until a real map
 * is set. It then opens a numbered section titled with the map name and passes the work to
 * SurveyReportElement. copyTo gives a fresh instance for another map with an empty survey list
 * that setSurveys must fill, and access points are ignored.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SurveysReportElement extends ReportElement implements SelectableReportElement {

    private Map map = NullMap.INSTANCE;

    private List<Survey> surveys = new ArrayList<Survey>();

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // Guards the unassigned state: an element still on NullMap adds no section at all.
        if (NullMap.INSTANCE.equals(map)){
            return;
        }
        String surveyTitleFormat = Messages.getString("SurveysReportElement.surveyTitleFormat"); // $NON-NLS-1$
        String surveyTitle = MessageFormat.format(surveyTitleFormat, map.getName());
        // Every startSection is paired with endSection after the nested element has written its
        // content.
        builder.startSection(surveyTitle);
        new SurveyReportElement(map, surveys).appendTo(builder);
        builder.endSection();
    }

    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.SURVEYS.getName();
    }

    @Override
    public void setMap(Map selectedMap) {
        this.map = selectedMap;
    }

    @Override
    public Map getMap() {
        return map;
    }

    /**
     * Access points are not used in this section, so they are discarded.
     */
    @Override
    public void setAccessPoints(List<CompositeAccessPoint> accessPointsOnMap) {
    }

    @Override
    public void setSurveys(List<Survey> surveys) {
        // addAll appends rather than replaces, so calling this twice adds the surveys twice.
        this.surveys.addAll(surveys);
    }

    @Override
    public int orderNumber() {
        // The enum ordinal serves as the sort key for SelectableReportElementOrderComparator.
        return ReportableElementSelection.SelectableElement.SURVEYS.ordinal();
    }

    @Override
    public ReportElement copyTo(Map selectedMap) {
        // The copy gets only the new map. Its survey list starts empty whatever this instance
        // holds.
        SurveysReportElement copy = new SurveysReportElement();
        copy.setMap(selectedMap);
        return copy;
    }
}
