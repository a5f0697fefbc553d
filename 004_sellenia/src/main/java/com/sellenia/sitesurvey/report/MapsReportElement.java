/*
 * Turns a set of selected maps into one chapter per map, ordered by map name. Each chapter
 * receives only the map-based elements, sorted into report order.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.ui.map.MapByNameComparator;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Report element having all the selected maps as chapters sorted by map name.
 */
public class MapsReportElement extends CompositeReportElement {

    /**
     * Copying into HashSets drops duplicate maps or elements, and later changes to the caller's
     * sets do not affect these.
     */
    private final Set<Map> selectedMaps = new HashSet<>();
    private final Set<SelectableReportElement> selectedElements = new HashSet<>();

    public MapsReportElement(SiteSurveyDomain domain, Set<Map> selectedMaps, Set<SelectableReportElement> selectedElements) {
        this.selectedMaps.addAll(selectedMaps);
        this.selectedElements.addAll(selectedElements);
        for (Map selectedMap : selectedMapsSortedByName()) {
            // sortedSelectedMapBasedElements builds a new list on each call. That matters because
            // MapReportElement inserts a floor summary into the list it receives.
            elements.add(new MapReportElement(domain, selectedMap, sortedSelectedMapBasedElements()));
        }
    }

    protected List<Map> selectedMapsSortedByName() {
        List<Map> mapList = new ArrayList<>(selectedMaps);
        Collections.sort(mapList, new MapByNameComparator());
        return mapList;
    }

    protected List<SelectableReportElement> sortedSelectedMapBasedElements() {
        List<SelectableReportElement> sortedReportElements = new ArrayList<>();
        for (SelectableReportElement selectableReportElement : selectedElements) {
            if (isMapBasedReportElement(selectableReportElement)) {
                sortedReportElements.add(selectableReportElement);
            }
        }
        // HashSet iteration order is unspecified, so the comparator gives every chapter the same
        // element order.
        Collections.sort(sortedReportElements, new SelectableReportElementOrderComparator());
        return sortedReportElements;
    }

    protected boolean isMapBasedReportElement(SelectableReportElement selectableReportElement) {
        // Accuracy statistics and access points without position are excluded by name; any other
        // element must also be a ReportElement to be kept.
        if (ReportableElementSelection.SelectableElement.ACCURACY_STATISTICS.getName().equals(selectableReportElement.getName())) {
            return false;
        }
        if (ReportableElementSelection.SelectableElement.ACCESSPOINTS_WITHOUT_POSITION.getName().equals(selectableReportElement.getName())) {
            return false;
        }

        return selectableReportElement instanceof ReportElement;
    }

}
