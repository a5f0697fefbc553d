/*
 * A read-only table column that shows each statistics row's zone accuracy as a Percentage, with
 * its title taken from the message bundle. Setting a cell value always throws
 * UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class MapStatisticsZoneAccuracyColumn extends PropertyColumn<MapStatisticsRow>{
  protected MapStatisticsZoneAccuracyColumn() {
    super(Messages.getString("MapStatisticsZoneAccuracyColumn.title"), Percentage.class, false);
  }

  @Override
  public Percentage getValue(MapStatisticsRow object) {
    return object.getZoneAccuracyPercentage();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("uneditable");
  }
  
  
  
}
