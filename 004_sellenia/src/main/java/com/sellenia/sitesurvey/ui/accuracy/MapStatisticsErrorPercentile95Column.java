/*
 * Read-only Length column that shows each row's 95th-percentile error; the model adds it only when
 * the feature manager enables it, and any edit throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.physics.Length;

public class MapStatisticsErrorPercentile95Column extends PropertyColumn<MapStatisticsRow> {
  protected MapStatisticsErrorPercentile95Column() {
    super(Messages.getString("MapStatisticsErrorPercentile95Column.title"), Length.class, false);
  }

  @Override
  public Length getValue(MapStatisticsRow object) {
    return object.get95PercentileError();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("uneditable");
  }
}
