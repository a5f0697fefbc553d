/*
 * Renders one map's access-point part of a report. After setMap supplies a map, appendTo writes a
 * titled section that holds an image of the map's access points and two nested sections, one for
 * the domain's own access points and one for the others. Four lists from AccessPointListingUtil
 * are joined to give each access point one row number. The image labels and the tables share these
 * numbers, so they point at the same access points. copyTo makes a copy for another map with the
 * same domain.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccessPointsReportElement extends ReportElement implements SelectableReportElement {

    /**
     * Starts as NullMap, so appendTo writes nothing until setMap supplies a real map.
     */
    private Map map = NullMap.INSTANCE;
    private final SiteSurveyDomain domain;

    public AccessPointsReportElement(SiteSurveyDomain domain) {
        super();
        this.domain = domain;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // When no map is chosen, the element adds nothing to the report, not even an empty
        // section.
        if (NullMap.INSTANCE.equals(map)) {
            return;
        }

        String sectionTitleFormat = Messages.getString("AccessPointsReportElement.sectionTitleFormat");
        String sectionTitle = MessageFormat.format(sectionTitleFormat, map.getName());
        builder.startSection(sectionTitle);

        List<CompositeAccessPoint> mySimulatedAccessPoints = AccessPointListingUtil.listSimulatedMyAccessPointsOn(map, domain);
        List<CompositeAccessPoint> myMeasuredAccessPoints = AccessPointListingUtil.listMeasuredMyAccessPointsOn(map, domain);
        List<CompositeAccessPoint> otherSimulatedAccessPoints = AccessPointListingUtil.listSimulatedOtherAccessPointsOn(map, domain);
        List<CompositeAccessPoint> otherMeasuredAccessPoints = AccessPointListingUtil.listMeasuredOtherAccessPointsOn(map, domain);

        // The order of these addAll calls fixes the numbering: own simulated, then own measured,
        // then other simulated, then other measured.
        List<CompositeAccessPoint> allAccessPoints = new ArrayList<>();
        allAccessPoints.addAll(mySimulatedAccessPoints);
        allAccessPoints.addAll(myMeasuredAccessPoints);
        allAccessPoints.addAll(otherSimulatedAccessPoints);
        allAccessPoints.addAll(otherMeasuredAccessPoints);
        java.util.Map<CompositeAccessPoint, Integer> accessPointRowNumbers = new HashMap<>();
        // Numbers are 1-based positions in the combined list. With 2 own simulated points and 1
        // own measured point, those get 1, 2 and 3, and the first other simulated point gets 4. An
        // access point found in more than one list keeps the number of its last position, because
        // put overwrites the earlier one.
        for (int index = 0; index < allAccessPoints.size(); index++) {
            accessPointRowNumbers.put(allAccessPoints.get(index), index + 1);
        }

        builder.addAccessPointsImage(map, domain.getMyAccessPointsGroup(), accessPointRowNumbers);

        String mySectionFormat = Messages.getString("AccessPointsReportElement.mySectionTitleFormat");
        String mySectionTitle = MessageFormat.format(mySectionFormat, map.getName());
        builder.startSection(mySectionTitle);
        buildAccessPointsTables(builder, mySimulatedAccessPoints, myMeasuredAccessPoints, accessPointRowNumbers);
        builder.endSection();
        String otherSectionFormat = Messages.getString("AccessPointsReportElement.otherSectionTitleFormat");
        String otherSectionTitle = MessageFormat.format(otherSectionFormat, map.getName());
        builder.startSection(otherSectionTitle);
        buildAccessPointsTables(builder, otherSimulatedAccessPoints, otherMeasuredAccessPoints, accessPointRowNumbers);
        builder.endSection();
        // Closes the outer map section opened before the image; the two nested sections are
        // already closed by this point.
        builder.endSection();
    }

    private void buildAccessPointsTables(ReportPresentationBuilder builder,
                                         List<CompositeAccessPoint> simulatedAccessPoints,
                                         List<CompositeAccessPoint> measuredAccessPoints,
                                         java.util.Map<CompositeAccessPoint, Integer> apRowNumbers) {
        // The tables take their row numbers from the shared map, so the numbering matches the
        // image.
        new AccessPointTablesReportElement(simulatedAccessPoints, measuredAccessPoints, apRowNumbers, map).appendTo(builder);
    }


    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.ACCESSPOINTS.getName();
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
     * Does nothing, because the access points are read from the domain each time appendTo runs.
     */
    @Override
    public void setAccessPoints(List<CompositeAccessPoint> accessPointsOnMap) {
    }
    
    @Override
    public void setSurveys(List<Survey> list) {
    }
    
    @Override
    public int orderNumber() {
        return ReportableElementSelection.SelectableElement.ACCESSPOINTS.ordinal();
    }
    
    /**
     * The copy shares the domain but takes the given map instead of this element's map.
     */
    @Override
    public ReportElement copyTo(Map selectedMap) {
        AccessPointsReportElement accessPointsReportElement = new AccessPointsReportElement(domain);
        accessPointsReportElement.setMap(selectedMap);
        return accessPointsReportElement;
    }
}
