/*
 * Base of an analysis mode: it holds a display name, the mode's own heatmap type choices and the
 * maps picked for a reporting run. Creating model services and saving or reapplying settings are
 * left to subclasses. Callers bracket a report with reporting, which adds maps to the set, and
 * reportingDone, which empties it; subclasses pass that set into the model services they build.
 */
package com.sellenia.survey.application.analysis;

import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AnalysisMode {

    private final ObjectSelection<HeatmapType> typeSelection;

    private final String name;

    protected final Set<Map> selectedMapsForReporting;

    private final ObjectSelection<Map> reportingActiveMapSelection;

    public AnalysisMode(String name, ObjectSelection<HeatmapType> typeSelection) {
        this.name = name;
        this.selectedMapsForReporting = new HashSet<Map>();
        // Starts with no options and NullMap as its selection, so it begins with NullMap rather
        // than null.
        this.reportingActiveMapSelection = new BaseObjectSelection<Map>(
                Collections.<Map> emptyList(), NullMap.INSTANCE);
        this.typeSelection = typeSelection;
    }

    public ObjectSelection<HeatmapType> getHeatmapTypeSelection() {
        return typeSelection;
    }

    public abstract ModelService createModelService();

    @Override
    public String toString() {
        return name;
    }

    public HeatmapType findHeatmapType(String visualizationName) {
        // Case is ignored, e.g. "rssi" matches a type named "RSSI"; null is returned when no
        // option matches.
        for (HeatmapType eachType : getHeatmapTypeSelection().getOptions()) {
            if (visualizationName.equalsIgnoreCase(eachType.getName())) {
                return eachType;
            }
        }
        return null;
    }

    public void reporting(Set<Map> selectedMaps) {
        // Adds rather than replaces, so repeated calls before reportingDone accumulate maps.
        selectedMapsForReporting.addAll(selectedMaps);
    }

    public void reportingDone() {
        selectedMapsForReporting.clear();
    }

    public abstract void performConfiguration();

    public abstract void saveConfiguration();

    public ObjectSelection<Map> getReportingActiveMapSelection() {
        return reportingActiveMapSelection;
    }
}
