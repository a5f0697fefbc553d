/*
 * Read-only column that shows each row's average error as a Length, the class the statistics view
 * registers its length renderer for; any edit throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.physics.Length;

public class MapStatisticsAvgErrorColumn extends PropertyColumn<MapStatisticsRow> {
  protected MapStatisticsAvgErrorColumn() {
    super(Messages.getString("MapStatisticsAvgErrorColumn.title"), Length.class, false);
  }

  @Override
  public Length getValue(MapStatisticsRow object) {
    return object.getAverageError();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("uneditable");
  }
}
