/*
 * Read-only column that shows each row's map accuracy as a Percentage, the class the view draws
 * with its percentage renderer; any edit throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class MapStatisticsMapAccuracyColumn extends PropertyColumn<MapStatisticsRow> {
  protected MapStatisticsMapAccuracyColumn() {
    super(Messages.getString("MapStatisticsMapAccuracyColumn.title"), Percentage.class, false);
  }

  @Override
  public Percentage getValue(MapStatisticsRow object) {
    return object.getMapAccuracyPercentage();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("uneditable");
  }
}
