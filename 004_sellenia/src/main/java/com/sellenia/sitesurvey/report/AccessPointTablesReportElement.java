/*
 * Report element that writes two unnumbered sections for a map: first simulated access points,
 * then measured ones. Each section is titled from a message format filled with the map's name.
 * Both sections share the same row-numbers map, and the measured section also receives a new empty
 * map as its third argument.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccessPointTablesReportElement extends ReportElement {
    
    private final List<CompositeAccessPoint> simulatedAccessPoints;

    private final List<CompositeAccessPoint> measuredAccessPoints;

    private final Map<CompositeAccessPoint, Integer> apRowNumbers;

    private final com.sellenia.survey.model.map.Map map;

    public AccessPointTablesReportElement(final List<CompositeAccessPoint> simulatedAccessPoints, final List<CompositeAccessPoint> measuredAccessPoints, final  Map<CompositeAccessPoint, Integer> apRowNumbers, final com.sellenia.survey.model.map.Map map) {
        this.simulatedAccessPoints = simulatedAccessPoints;
        this.measuredAccessPoints = measuredAccessPoints;
        this.apRowNumbers = apRowNumbers;
        this.map = map;
    }

    @Override
    public void appendTo(final ReportPresentationBuilder builder) {
        String simulatedSectionTitleFormat = Messages.getString("AccessPointsReportElement.simulatedSectionTitle");
        String simulatedSectionTitle = MessageFormat.format(simulatedSectionTitleFormat, map.getName());
        builder.startSectionWithoutNumbering(simulatedSectionTitle);
        new SimulatedAccessPointsReportElement(simulatedAccessPoints, apRowNumbers).appendTo(builder);
        // Each section is closed before the next one starts, so the two tables do not nest.
        builder.endSection();
        
        String measuredSectionTitleFormat = Messages.getString("AccessPointsReportElement.measuredSectionTitle");
        String measuredSectionTitle = MessageFormat.format(measuredSectionTitleFormat, map.getName());
        builder.startSectionWithoutNumbering(measuredSectionTitle);
        // A new empty HashMap is created on each call, so no entries carry over between appends.
        new MeasuredAccessPointsReportElement(measuredAccessPoints, apRowNumbers, new HashMap<>()).appendTo(builder);
        builder.endSection();
    }
}
