/*
 * Read-only column that shows each row's 90th-percentile error as a Length, the class the view
 * draws with its length renderer; any edit throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.physics.Length;

public class MapStatisticsErrorPercentile90Column extends PropertyColumn<MapStatisticsRow> {
  protected MapStatisticsErrorPercentile90Column() {
    super(Messages.getString("MapStatisticsErrorPercentile90Column.title"), Length.class, false);
  }

  @Override
  public Length getValue(MapStatisticsRow object) {
    return object.get90PercentileError();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("uneditable");
  }
}
