/*
 * Builds an accuracy statistics chapter from a table of MapStatisticsRow objects. appendTo first
 * gets the heatmap system's positioning ready for analysis. It then asks the row factory for one
 * row covering all maps and surveys. For each selected map it adds a row covering all testing
 * surveys on that map, followed by one row per survey. setSelectedMaps fills the set of selected
 * maps.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.ui.accuracy.MapStatisticsRow;
import com.sellenia.sitesurvey.ui.accuracy.MapStatisticsRowFactory;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AccuracyStatisticsReportElement extends ReportElement implements SelectableReportElement {

    private final HeatmapSystem heatmapSystem;
    /**
     * A set, so a map given twice appears once. HashSet iteration order is unspecified, so the
     * order of the map groups in the table may vary.
     */
    private final Set<Map> selectedMaps = new HashSet<>();
    private final MapStatisticsRowFactory mapStatisticsRowFactory;
    private final SiteSurveyDomain domain;

    public AccuracyStatisticsReportElement(SiteSurveyDomain domain, HeatmapSystem heatmapSystem) {
        // The default factory is built from the heatmap system's visualization updater and the
        // domain's survey repository. The three-argument constructor lets a different factory be
        // passed in.
        this(domain, heatmapSystem, new MapStatisticsRowFactory(heatmapSystem.getVisualizationUpdater(), domain.getSurveyRepository()));
    }

    public AccuracyStatisticsReportElement(SiteSurveyDomain domain, HeatmapSystem heatmapSystem, MapStatisticsRowFactory mapStatisticsRowFactory) {
        super();
        this.domain = domain;
        this.heatmapSystem = heatmapSystem;
        this.mapStatisticsRowFactory = mapStatisticsRowFactory;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // Must run before analyzeAccuracyStatistics, which is called below as the table element's
        // constructor argument.
        heatmapSystem.ensurePositioningSystemIsReadyForAnalysis();
        builder.startChapter(getName());
        new AccuracyStatisticsTableReportElement(analyzeAccuracyStatistics()).appendTo(builder);
        builder.endChapter();
    }

    private List<MapStatisticsRow> analyzeAccuracyStatistics() {
        List<MapStatisticsRow> statistics = new ArrayList<>();
        // Example: two selected maps with three and one testing surveys give 1 + (1 + 3) + (1 + 1)
        // = 7 rows, with this overall row first.
        statistics.add(mapStatisticsRowFactory.createAllMapsAllSurveysStatisticsRow());

        for (Map map : selectedMaps) {
            List<Survey> surveys = mapStatisticsRowFactory.listAllTestingSurveysOnMap(map);
            statistics.add(mapStatisticsRowFactory.createAllSurveysStatisticsRow(map, surveys));
            for (Survey each : surveys) {
                statistics.add(mapStatisticsRowFactory.createSurveyStatisticsRow(map, each));
            }
        }
        return statistics;
    }

    public void setSelectedMaps(Set<Map> selectedMaps) {
        // Adds to the maps already held and never removes any, so earlier selections stay.
        this.selectedMaps.addAll(selectedMaps);
    }

    @Override
    public Map getMap() {
        return NullMap.INSTANCE;
    }

    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.ACCURACY_STATISTICS.getName();
    }

    @Override
    public int orderNumber() {
        return ReportableElementSelection.SelectableElement.ACCURACY_STATISTICS.ordinal();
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
     * The copy gets a new default row factory and starts with no selected maps.
     */
    @Override
    public ReportElement copyTo(Map selectedMap) {
        return new AccuracyStatisticsReportElement(domain, heatmapSystem);
    }

}
