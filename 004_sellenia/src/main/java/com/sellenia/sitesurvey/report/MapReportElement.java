/*
 * Builds a chapter for one map by copying each selected element onto that map. A floor summary is
 * inserted at the head of the given list first, so it is always the chapter's first element.
 * Composite heatmap elements get their selected heatmap names and then build their children. Every
 * other element gets the surveys and access points found on the map through the domain
 * repositories.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointOnMapSpecification;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyByMapSpecification;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.List;

/**
 * Creates chapter for a single map (no multimap) and adds selected report elements to the chapter.
 */
public class MapReportElement extends CompositeReportElement {

    private final SiteSurveyDomain domain;
    private Map selectedMap = NullMap.INSTANCE;

    /**
     * The caller's list is modified here, so each map needs a fresh list of its own.
     */
    public MapReportElement(SiteSurveyDomain domain, Map selectedMap, List<SelectableReportElement> sortedSelectedElements) {
        this.domain = domain;
        this.selectedMap = selectedMap;
        addFloorSummaryElementFirstIn(sortedSelectedElements);
        copySelectedReportElementsFor(selectedMap, sortedSelectedElements);
    }

    private void copySelectedReportElementsFor(Map selectedMap, List<SelectableReportElement> sortedSelectedElements) {
        for (SelectableReportElement each : sortedSelectedElements) {
            ReportElement copy = each.copyTo(selectedMap);
            // Names must be copied before createHeatmapReportElements, since that method builds
            // children only for the selected names. The copies from copyTo start with no
            // selection.
            if (each instanceof CompositeHeatmapReportElementType) {
                CompositeHeatmapReportElementType copyOfCompositeSelectable = (CompositeHeatmapReportElementType) copy;
                CompositeHeatmapReportElementType original = (CompositeHeatmapReportElementType) each;
                copyOfCompositeSelectable.copySelectedHeatmapNamesFrom(original);
                copyOfCompositeSelectable.createHeatmapReportElements();
            } else if (each instanceof SelectableReportElement) {
                SelectableReportElement copyOfSelectable = (SelectableReportElement) copy;
                copyOfSelectable.setSurveys(surveysOnMap(selectedMap));
                copyOfSelectable.setAccessPoints(accessPointsOnMap(selectedMap));
            }

            // Elements are added in list order, so the chapter follows the sorted selection with
            // the floor summary first.
            elements.add(copy);
        }
    }

    private void addFloorSummaryElementFirstIn(List<SelectableReportElement> sortedSelectedElements) {
        sortedSelectedElements.add(0, new FloorSummaryReportElement(domain.getMyAccessPointsGroup()));
    }

    private List<Survey> surveysOnMap(Map map) {
        return CollectionUtils.listFrom(domain.getSurveyRepository().findAll((Specification) new SurveyByMapSpecification(map)));
    }

    private List<CompositeAccessPoint> accessPointsOnMap(Map map) {
        return CollectionUtils.listFrom(domain.getCompositeAccessPointRepository().findAll((Specification) new CompositeAccessPointOnMapSpecification(map)));
    }

    /**
     * The inherited append runs between startChapter and endChapter, so everything it adds falls
     * inside this map's chapter.
     */
    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        builder.startChapter(selectedMap.getName());
        super.appendTo(builder);
        builder.endChapter();
    }

    @Override
    public String toString() {
        return selectedMap.getName();
    }
}
