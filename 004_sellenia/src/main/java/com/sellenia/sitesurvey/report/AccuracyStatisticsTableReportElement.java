/*
 * Describes a seven-column table of accuracy statistics, with one MapStatisticsRow per row. The
 * columns hold the map and survey names, the average and 90th-percentile error, the map and zone
 * accuracy, and the rejected hypothesis percentage under the filtered-locations heading. Each
 * column is an anonymous ReportTableColumn whose buildCell turns one field of the row into cell
 * text. Shared helpers render missing values: a null name becomes the localized all-maps text and
 * a NaN number becomes a dash.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.ui.accuracy.MapStatisticsRow;
import com.sellenia.survey.physics.Length;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AccuracyStatisticsTableReportElement extends AbstractTableReportElement<MapStatisticsRow> {

    public AccuracyStatisticsTableReportElement(List<MapStatisticsRow> accuracyStatistics) {
        super(createColumns(), accuracyStatistics);
    }
    
    /**
     * The list order is the left-to-right column order. The two name columns get the weight 2f;
     * the other columns use the single-argument constructor.
     */
    private static List<ReportTableColumn<MapStatisticsRow>> createColumns() {
        ArrayList<ReportTableColumn<MapStatisticsRow>> columns = new ArrayList<>();
        columns.add(createMapNameColumn());
        columns.add(createSurveyNameColumn());
        columns.add(createAverageErrorColumn());
        columns.add(create90PercentErrorColumn());
        columns.add(createMapAccuracyColumn());
        columns.add(createZoneAccuracyColumn());
        columns.add(createFilteredLocationsColumn());
        return columns;
    }
    
    /**
     * A null map or survey name is printed as the localized all-maps text, whichever name column
     * it appears in.
     */
    private static String allWhenNull(String value) {
        if (value == null) {
            return Messages.getString("AccuracyStatisticsTableReportElement.AllMapsText");
        }
        return value;
    }
    
    /**
     * Prints NaN as "-" instead of the number's text, so a percentage that could not be computed
     * shows a dash. Any other value uses Percentage.toString.
     */
    private static String dashTheNaN(Percentage percentage) {
        if (Double.isNaN(percentage.getValue())) {
            return "-";
        }
        return percentage.toString();
    }
    
    /**
     * Applies the same NaN rule as dashTheNaN, but to lengths. Other values are formatted with the
     * default locale's number format, so the decimal separator follows the locale.
     */
    private static String errorInMeters(Length errorValue) {
        if (Double.isNaN(errorValue.getValue())) {
            return "-";
        }
        return errorValue.toString(NumberFormat.getNumberInstance());
    }
    
    private static ReportTableColumn<MapStatisticsRow> createMapNameColumn() {
        return new ReportTableColumn<MapStatisticsRow>(Messages.getString("AccuracyStatisticsTableReportElement.MapColumnTitle"), 2f) {
            @Override
            public void buildCell(CellBuilder cellBuilder, MapStatisticsRow rowObject) {
                // Adds plain, non-centered text, unlike the numeric columns below, which center
                // their cells.
                cellBuilder.addText(allWhenNull(rowObject.getMapName()));
            }
        };
    }

    private static ReportTableColumn<MapStatisticsRow> createSurveyNameColumn() {
        return new ReportTableColumn<MapStatisticsRow>(Messages.getString("AccuracyStatisticsTableReportElement.SurveyColumnTitle"), 2f) {
            @Override
            public void buildCell(CellBuilder cellBuilder, MapStatisticsRow rowObject) {
                // Handles null the same way as the map column, so a null survey name also shows
                // the all-maps text.
                cellBuilder.addText(allWhenNull(rowObject.getSurveyName()));
            }
        };
    }
    
    private static ReportTableColumn<MapStatisticsRow> createAverageErrorColumn() {
        return new ReportTableColumn<MapStatisticsRow>(Messages.getString("AccuracyStatisticsTableReportElement.AverageErrorColumnTitle")) {
            @Override
            public void buildCell(CellBuilder cellBuilder, MapStatisticsRow rowObject) {
                cellBuilder.addCenteredText(errorInMeters(rowObject.getAverageError()));
            }
        };
    }
    
    private static ReportTableColumn<MapStatisticsRow> create90PercentErrorColumn() {
        return new ReportTableColumn<MapStatisticsRow>(Messages.getString("AccuracyStatisticsTableReportElement.90PercentErrorColumnTitle")) {
            @Override
            public void buildCell(CellBuilder cellBuilder, MapStatisticsRow rowObject) {
                // Takes the 90th-percentile error from the row and formats it the same way as the
                // average error.
                cellBuilder.addCenteredText(errorInMeters(rowObject.get90PercentileError()));
            }
        };
    }
    
    private static ReportTableColumn<MapStatisticsRow> createMapAccuracyColumn() {
        return new ReportTableColumn<MapStatisticsRow>(Messages.getString("AccuracyStatisticsTableReportElement.MapAccuracyColumnTitle")) {
            @Override
            public void buildCell(CellBuilder cellBuilder, MapStatisticsRow rowObject) {
                cellBuilder.addCenteredText(dashTheNaN(rowObject.getMapAccuracyPercentage()));
            }
        };
    }
    
    private static ReportTableColumn<MapStatisticsRow> createZoneAccuracyColumn() {
        return new ReportTableColumn<MapStatisticsRow>(Messages.getString("AccuracyStatisticsTableReportElement.ZoneAccuracyColumnTitle")) {
            @Override
            public void buildCell(CellBuilder cellBuilder, MapStatisticsRow rowObject) {
                cellBuilder.addCenteredText(dashTheNaN(rowObject.getZoneAccuracyPercentage()));
            }
        };
    }
    
    private static ReportTableColumn<MapStatisticsRow> createFilteredLocationsColumn() {
        return new ReportTableColumn<MapStatisticsRow>(Messages.getString("AccuracyStatisticsTableReportElement.FilteredLocationsColumnTitle")) {
            @Override
            public void buildCell(CellBuilder cellBuilder, MapStatisticsRow rowObject) {
                // The filtered-locations column shows the row's rejected hypothesis percentage.
                cellBuilder.addCenteredText(dashTheNaN(rowObject.getRejectedHypothesisPercentage()));
            }
        };
    }
}
