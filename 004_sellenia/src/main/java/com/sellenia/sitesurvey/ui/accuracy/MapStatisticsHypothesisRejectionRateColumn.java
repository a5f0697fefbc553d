/*
 * Read-only Percentage column that shows each row's rejected-hypothesis percentage; any edit
 * throws UnsupportedOperationException. Unlike the other columns in this package, its constructor
 * is public.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class MapStatisticsHypothesisRejectionRateColumn extends PropertyColumn<MapStatisticsRow> {

  public MapStatisticsHypothesisRejectionRateColumn() {
    super(Messages.getString("MapStatisticsHypothesisRejectionRateColumn.title"), Percentage.class, false);
  }

  @Override
  public Percentage getValue(MapStatisticsRow row) {
    return row.getRejectedHypothesisPercentage();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("unmodifiable");
  } 

}
