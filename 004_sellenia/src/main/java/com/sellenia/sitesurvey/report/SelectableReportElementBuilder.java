/*
 * Builds a Report from the user's current map and element selections. A renderer is made from the
 * heatmap system, the progress listener, the active map selection and the done action. The report
 * then gets a cover page and a section for the maps, plus two optional project-wide sections. The
 * optional sections are found by comparing element names with the enum titles in
 * ReportableElementSelection.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.concurrency.ProgressListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.survey.model.map.Map;

import java.awt.image.BufferedImage;
import java.util.Set;

public class SelectableReportElementBuilder {

    private final SiteSurveyDomain domain;

    private final HeatmapSystem heatmapSystem;

    private final ProgressListener progressListener;

    public SelectableReportElementBuilder(SiteSurveyDomain domain, HeatmapSystem heatmapSystem,
        ProgressListener progressListener) {
        this.domain = domain;
        this.heatmapSystem = heatmapSystem;
        this.progressListener = progressListener;
    }

    public Report createReport(BufferedImage coverPageImage, String reportTitle,
        ReportableSelection<Map> reportableMaps,
        ReportableSelection<SelectableReportElement> reportableElements,
        ObjectSelection<Map> activeReportingMapSelection, Runnable reportingDoneAction) {
        // Both selections are read once here. The same sets go to MapsReportElement and to the
        // accuracy statistics element, so all parts work from one snapshot.
        Set<Map> selectedMaps = reportableMaps.getSelected();
        Set<SelectableReportElement> selectedElements = reportableElements.getSelected();
        ReportRenderer renderer =
            new ReportElementRenderer(heatmapSystem, progressListener, activeReportingMapSelection,
                reportingDoneAction);
        Report report = new Report(renderer, reportTitle);
        // Children are added in this order: cover page, maps, then accuracy statistics and access
        // points without position when selected. The cover page gets the domain's project notes.
        report.addChild(new CoverPage(reportTitle, coverPageImage, domain.getProjectNotes()));
        report.addChild(new MapsReportElement(domain, selectedMaps, selectedElements));
        // A new accuracy statistics element is created here rather than reusing the selected
        // instance, and it is handed the selected map set.
        if(isAccuracyStatisticsIncludedInto(selectedElements)){
            AccuracyStatisticsReportElement accuracyStatisticsReportElement = new AccuracyStatisticsReportElement(domain, heatmapSystem);
            accuracyStatisticsReportElement.setSelectedMaps(selectedMaps);
            report.addChild(accuracyStatisticsReportElement);
        }
        // Uses a fresh element built from the domain, again found by title rather than by the
        // selected instance.
        if(isAccessPointsWithoutPositionIncludedInto(selectedElements)) {
            report.addChild(new AccessPointsWithoutPositionReportElement(domain));
        }
        return report;
    }

    private boolean isAccessPointsWithoutPositionIncludedInto(Set<SelectableReportElement> selectedElements) {
        return isGivenNameIncludedInto(selectedElements, ReportableElementSelection.SelectableElement.ACCESSPOINTS_WITHOUT_POSITION.getName());
    }

    private boolean isAccuracyStatisticsIncludedInto(Set<SelectableReportElement> selectedElements) {
        return isGivenNameIncludedInto(selectedElements, ReportableElementSelection.SelectableElement.ACCURACY_STATISTICS.getName());
    }

    /**
     * Scans the set for an element whose name equals the title. An empty set gives false, and a
     * null element name would throw NullPointerException. For example, the selection {Surveys,
     * Coverage} checked for the accuracy statistics title returns false.
     */
    private boolean isGivenNameIncludedInto(Set<SelectableReportElement> selectedElements, String name) {
        for(SelectableReportElement element : selectedElements) {
            if(element.getName().equals(name)){
                return true;
            }
        }
        return false;
    }
}
