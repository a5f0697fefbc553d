/*
 * Describes a report's coverage section for one map. It offers six heatmap kinds by name, and
 * turns each selected heatmap name into a child element that renders through the inherited
 * composite behaviour. The strongest-access-point heatmap gets a dedicated element that also needs
 * the survey domain, and every other name gets a generic heatmap element. copyTo builds the same
 * kind of section for another map.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.DataRateHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.InterferenceHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NumberOfAccessPointsHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SignalStrengthHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.SignalToNoiseHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.StrongestAccessPointHeatmapType;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.List;

public class CoverageReportElement  extends CompositeHeatmapReportElementType  {
    private final SiteSurveyDomain domain;

    public CoverageReportElement(List<HeatmapType> availableHeatmapTypes, SiteSurveyDomain domain, Map map) {
        super(availableHeatmapTypes);
        this.domain = domain;
        setMap(map);
    }

    @Override
    public List<String> getSubElementNames() {
        List<String> subElements = new ArrayList<String>();
        
        subElements.add(DataRateHeatmapType.NAME);
        subElements.add(NumberOfAccessPointsHeatmapType.NAME);
        subElements.add(SignalStrengthHeatmapType.NAME);
        subElements.add(SignalToNoiseHeatmapType.NAME);
        subElements.add(InterferenceHeatmapType.NAME);
        subElements.add(StrongestAccessPointHeatmapType.NAME);
        
        return subElements;
    }

    @Override
    public void createHeatmapReportElements() {
        // Appends to the inherited elements list without clearing it, so each call adds another
        // set of children.
        for (String name : selectedHeatmapNames) {
            if (StrongestAccessPointHeatmapType.NAME.equals(name)) {
                elements.add(new StrongestAccessPointHeatmapReportElement(getMap(), domain));
            } else {
                elements.add(new HeatmapReportElement(name, getMap()));
            }            
        }
    }

    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.COVERAGE.getName();
    }
    
    @Override
    public int orderNumber() {
        // Uses the enum position of COVERAGE, so this value follows the declaration order in
        // SelectableElement.
        return ReportableElementSelection.SelectableElement.COVERAGE.ordinal();
    }
    
    @Override
    public String getSectionTitle() {
        return Messages.getString("CoverageReportElement.SectionTitle"); //$NON-NLS-1$
    }

    @Override
    public ReportElement copyTo(Map selectedMap) {
        // The copy is built only from the available types, the domain and the new map.
        return new CoverageReportElement(availableHeatmapTypes, domain, selectedMap);
    }

}
