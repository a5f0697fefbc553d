/*
 * Writes a chapter for measured access points listed for NullMap, which are not tied to any map.
 * The chapter has one section for the domain's own access points and one for the others. Each
 * section passes its list to MeasuredAccessPointsReportElement. The element holds no map or
 * selection state, so its setters do nothing and copyTo only builds a new one over the same
 * domain.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.text.MessageFormat;
import java.util.List;

public class AccessPointsWithoutPositionReportElement extends ReportElement implements SelectableReportElement {

    private final SiteSurveyDomain domain;

    public AccessPointsWithoutPositionReportElement(SiteSurveyDomain domain) {
        super();
        this.domain = domain;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // One title format serves the chapter and both sections; only the argument text changes.
        String titleFormat = Messages.getString("AccessPointsWithoutPositionReportElement.TitleFormat");
        String title = MessageFormat.format(titleFormat, Messages.getString("AccessPointsWithoutPositionReportElement.MeasuredAccessPointsText"));

        // Sections must close before the chapter, so each helper starts and ends its own section
        // before endChapter runs.
        builder.startChapter(title);
        createUnplacedMeasuredMyAPsSection(builder);
        createUnplacedMeasuredOtherAPsSection(builder);
        builder.endChapter();
    }

    private void createUnplacedMeasuredMyAPsSection(ReportPresentationBuilder builder) {
        // Passing NullMap as the map argument selects the measured own access points that belong
        // to no map.
        List<CompositeAccessPoint> unplacedMyAccessPoints = AccessPointListingUtil.listMeasuredMyAccessPointsOn(NullMap.INSTANCE, domain);
        String titleFormat = Messages.getString("AccessPointsWithoutPositionReportElement.TitleFormat");
        String title = MessageFormat.format(titleFormat, Messages.getString("AccessPointsWithoutPositionReportElement.MyAccessPointsText"));
        builder.startSection(title);
        new MeasuredAccessPointsReportElement(unplacedMyAccessPoints).appendTo(builder);
        builder.endSection();
    }
    
    private void createUnplacedMeasuredOtherAPsSection(ReportPresentationBuilder builder) {
        // Works like the own-access-point section but lists the other measured access points,
        // again for NullMap.
        List<CompositeAccessPoint> unplacedOtherAccessPoints = AccessPointListingUtil.listMeasuredOtherAccessPointsOn(NullMap.INSTANCE, domain);
        String titleFormat = Messages.getString("AccessPointsWithoutPositionReportElement.TitleFormat");
        String title = MessageFormat.format(titleFormat, Messages.getString("AccessPointsWithoutPositionReportElement.OtherAccessPointsText"));
        builder.startSection(title);
        new MeasuredAccessPointsReportElement(unplacedOtherAccessPoints).appendTo(builder);
        builder.endSection();
    }
    
    /**
     * Always NullMap, because this element does not report on any single map.
     */
    @Override
    public Map getMap() {
        return NullMap.INSTANCE;
    }
    
    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.ACCESSPOINTS_WITHOUT_POSITION.getName();
    }
    
    @Override
    public int orderNumber() {
        return ReportableElementSelection.SelectableElement.ACCESSPOINTS_WITHOUT_POSITION.ordinal();
    }
    
    @Override
    public void setAccessPoints(List<CompositeAccessPoint> accessPointsOnMap) {
    }
    
    @Override
    public void setMap(Map map) {
    }
    
    @Override
    public void setSurveys(List<Survey> surveyList) {
    }
    
    /**
     * Ignores the selected map; the new element renders the same as this one.
     */
    @Override
    public ReportElement copyTo(Map selectedMap) {
        return new AccessPointsWithoutPositionReportElement(domain);
    }
}
