/*
 * Contract for a report section the user can pick. It has a sort number and a title, receives the
 * map, surveys and access points to report on, and can produce a copy for another map.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;

import java.util.List;

public interface SelectableReportElement {

    int orderNumber();

    String getName();

    void setMap(Map map);

    Map getMap();

    void setSurveys(List<Survey> surveys);

    void setAccessPoints(List<CompositeAccessPoint> accessPoints);

    ReportElement copyTo(Map map);

}
