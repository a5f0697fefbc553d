/*
 * Table model that holds statistics rows in insertion order under a column set fixed when the
 * model is built; rows are only ever appended one at a time or cleared all at once.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.util.ArrayList;
import java.util.List;

public class AccuracyStatisticsModel extends AbstractObjectTableModel<MapStatisticsRow> {
  private static final long serialVersionUID = 1L;
  /**
   * Listeners added through addUpdateListener are notified here each time reset clears the rows.
   */
  UpdateSupport updateSupport = new UpdateSupport();

  public AccuracyStatisticsModel() {
    // The columns come from a static method because no instance method may run before the
    // superclass constructor returns.
    super(getColumns());
    reset();
  }

  public void addRow(MapStatisticsRow row) {
    objects.add(row);
    // The new row's index is size - 1; with three rows already present, the event covers index 3
    // only.
    fireTableRowsInserted(objects.size() - 1, objects.size() - 1);
  }

  private static java.util.List<PropertyColumn<MapStatisticsRow>> getColumns() {
    java.util.List<PropertyColumn<MapStatisticsRow>> columns = new ArrayList<PropertyColumn<MapStatisticsRow>>();
    columns.add(new MapStatisticsMapColumn());
    columns.add(new MapStatisticsSurveyColumn());
    columns.add(new MapStatisticsAvgErrorColumn());
    columns.add(new MapStatisticsErrorPercentile90Column());
    // The flag is read only when a model is built; refresh reuses the same model, so it keeps its
    // columns.
    if (FeatureManager.getInstance().isEnabled("95errorPercentile")) {
    	columns.add(new MapStatisticsErrorPercentile95Column());
    }
    columns.add(new MapStatisticsMapAccuracyColumn());
    columns.add(new MapStatisticsZoneAccuracyColumn());
    columns.add(new MapStatisticsHypothesisRejectionRateColumn());
    return columns;
  }

  public void reset() {
    objects.clear();
    fireUpdateOccurred();
  }

  private void fireUpdateOccurred() {
    updateSupport.stateUpdated();
  }

  public void addUpdateListener(UpdateListener listener) {
    updateSupport.addUpdateListener(listener);
  }

}
