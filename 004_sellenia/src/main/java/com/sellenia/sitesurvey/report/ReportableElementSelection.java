/*
 * Offers the report sections a user can pick. Each listAll call builds a new set of element
 * objects from the current heatmap types, the analysis mode, the domain and the active
 * requirement, then sorts them by order number. Sub-element picks are passed on only to composite
 * heatmap elements. The nested enum holds the localized section titles that other classes compare
 * element names against.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.survey.application.analysis.SiteSurveyAnalysisMode;
import com.sellenia.survey.model.map.NullMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReportableElementSelection
    extends BaseReportableSelection<SelectableReportElement> {

    /**
     * Each constant carries its localized title. SurveysReportElement uses SURVEYS.ordinal() as
     * its order number, so moving constants can move sections in the sorted list.
     * SelectableReportElementBuilder finds optional sections by matching these titles, so the
     * titles need to stay distinct.
     */
    public static enum SelectableElement {

        FLOOR_SUMMARY(Messages.getString("FloorSummary.SectionTitle")),
        NETWORK_HEALTH(Messages.getString("NetworkHealthReportElement.SectionTitle")),
        COVERAGE(Messages.getString("Coverage.SectionTitle")),
        POSITIONING(Messages.getString("Positioning.SectionTitle")),
        ACCESSPOINTS(Messages.getString("AccessPoints.SectionTitle")),
        SURVEYS(Messages.getString("Surveys.SectionTitle")),
        ACCURACY_STATISTICS(Messages.getString("AccuracyStatistics.SectionTitle")),
        ACCESSPOINTS_WITHOUT_POSITION(Messages.getString("AccessPointsWithoutPosition.SectionTitle")),
        ;

        private final String name;

        private SelectableElement(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private final SiteSurveyDomain domain;

    private final RequirementsService requirementsService;

    private final HeatmapSystem heatmapSystem;

    public ReportableElementSelection(SiteSurveyDomain domain, HeatmapSystem heatmapSystem,
        RequirementsService requirementsService) {
        this.domain = domain;
        this.heatmapSystem = heatmapSystem;
        this.requirementsService = requirementsService;
    }

    @Override
    public String getNameFor(SelectableReportElement selectable) {
        return selectable.getName();
    }

    /**
     * Only a CompositeHeatmapReportElementType reacts to a sub-element pick; for any other element
     * this override does nothing.
     */
    @Override
    public void selected(String subElemenName, SelectableReportElement selectable) {
        if (selectable instanceof CompositeHeatmapReportElementType) {
            ((CompositeHeatmapReportElementType)selectable).selected(subElemenName);
        }
    }

    /**
     * Mirrors selected: only composite heatmap elements see the deselection.
     */
    @Override
    public void deSelected(String subElemenName, SelectableReportElement selectable) {
        if (selectable instanceof CompositeHeatmapReportElementType) {
            ((CompositeHeatmapReportElementType)selectable).deSelected(subElemenName);
        }
    }

    @Override
    public List<SelectableReportElement> listAll() {
        // The heatmap type options are read once and shared by the network health, positioning and
        // coverage elements.
        List<HeatmapType> availableHeatmapTypes = heatmapSystem.getTypeSelection().getOptions();
        List<SelectableReportElement> selectableReportElements =
            new ArrayList<SelectableReportElement>();
        // Site survey analysis mode adds only the network health section; any other mode adds
        // positioning and accuracy statistics instead. That gives six elements in this mode and
        // seven otherwise.
        if (isSiteSurveyAnalysisMode()) {
            selectableReportElements.add(new NetworkHealthReportElement(availableHeatmapTypes,
                requirementsService.getActiveRequirement()));
        }
        else {
            selectableReportElements.add(new PositioningReportElement(availableHeatmapTypes));
            selectableReportElements.add(new AccuracyStatisticsReportElement(domain,
                heatmapSystem));
        }
        selectableReportElements.add(new CoverageReportElement(availableHeatmapTypes, domain,
            NullMap.INSTANCE));
        selectableReportElements.add(new AccessPointsReportElement(domain));
        selectableReportElements.add(new SurveysReportElement());
        selectableReportElements.add(new AccessPointsWithoutPositionReportElement(domain));
        // The final order comes from each element's orderNumber, not from the order in which they
        // were added above.
        Collections.sort(selectableReportElements, new SelectableReportElementOrderComparator());
        return selectableReportElements;
    }

    /**
     * A null selected object fails instanceof, so it counts as not being site survey mode and
     * takes the else branch in listAll.
     */
    private boolean isSiteSurveyAnalysisMode() {
        return heatmapSystem.getAnalysisModeSelection().getSelectedObject() instanceof SiteSurveyAnalysisMode;
    }
}
