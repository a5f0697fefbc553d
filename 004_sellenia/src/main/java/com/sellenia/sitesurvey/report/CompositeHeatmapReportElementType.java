/*
 * Base for report elements that group the heatmaps of one map under a section title. Subclasses
 * supply the candidate sub-element names, and only the names matching an available heatmap type
 * become selectable. The user's choices are kept as names. createHeatmapReportElements then turns
 * each chosen name into a HeatmapReportElement for the current map, and appendTo writes them all
 * inside one section.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.ArrayList;
import java.util.List;

public abstract class CompositeHeatmapReportElementType extends CompositeReportElement implements SelectableReportElement {

    protected final List<HeatmapType> availableHeatmapTypes;
    /**
     * Keeps insertion order and holds no duplicates, because selected skips names already present.
     */
    protected final List<String> selectedHeatmapNames;
    private final List<String> availabeSelectableHeatmapTypeName;
    private Map map = NullMap.INSTANCE;

    
    public CompositeHeatmapReportElementType(List<HeatmapType> availableHeatmapTypes) {
        this.availableHeatmapTypes = availableHeatmapTypes;
        this.selectedHeatmapNames = new ArrayList<>();
        availabeSelectableHeatmapTypeName = new ArrayList<>();
        // getSubElementNames is called from this constructor, before any subclass constructor body
        // has run, so an implementation must not depend on subclass instance fields.
        for (String subElementName : getSubElementNames()) {
            if (isSubElementAmong(availableHeatmapTypes, subElementName)) {
                availabeSelectableHeatmapTypeName.add(subElementName);
            }
        }
    }

    private boolean isSubElementAmong(List<HeatmapType> availableHeatmapTypes, String subElementName) {
        for (HeatmapType availableHeatmapType : availableHeatmapTypes) {
            // Compares names exactly, including case, with the heatmap type's name.
            if (availableHeatmapType.getName().equals(subElementName)) {
                return true;
            }
        }
        return false;
    }
    
    protected abstract List<String> getSubElementNames();
    
    protected abstract String getSectionTitle();

    public List<String> getSelectableSubElementNames() {
        // Returns a copy, so callers cannot change the selectable names.
        return new ArrayList<>(availabeSelectableHeatmapTypeName);
    }
    
    /**
     * Uses the map held when it is called, so setMap must come first. Each call appends new
     * elements and clears nothing first.
     */
    public void createHeatmapReportElements() {
        for (String name : selectedHeatmapNames) {
            elements.add(new HeatmapReportElement(name, map));
        }
    }
    
    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // A map must be set before rendering; null and NullMap both raise a ProgrammingError
        // instead of being skipped.
        if (map == null) {
            throw new ProgrammingError("map == null");
        }
        if (NullMap.INSTANCE.equals(map)) {
            throw new ProgrammingError("map == NullMap");
        }
        // With no heatmap elements, no empty section is written.
        if (elements.isEmpty()) {
            return;
        }
        builder.startSection(getSectionTitle());
        super.appendTo(builder);
        builder.endSection();
    }
    
    public void selected(String subElemenName) {
        if (selectedHeatmapNames.contains(subElemenName)) {
            return;
        }
        selectedHeatmapNames.add(subElemenName);
    }
    
    public void deSelected(String subElemenName) {
        selectedHeatmapNames.remove(subElemenName);
    }
    
    public void copySelectedHeatmapNamesFrom(CompositeHeatmapReportElementType original) {
        // Goes through selected, so names this element already holds are not added again.
        for (String eachName : original.selectedHeatmapNames) {
            selected(eachName);
        }
    }
    
    @Override
    public abstract int orderNumber();
    
    @Override
    public abstract String getName();
    
    @Override
    public void setMap(Map map) {
        this.map = map;
    }
    
    @Override
    public Map getMap() {
        return map;
    }
    
    @Override
    public void setAccessPoints(List<CompositeAccessPoint> accessPointsOnMap) {
    }
    
    @Override
    public void setSurveys(List<Survey> surveys) {
    }
}
