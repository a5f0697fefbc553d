/*
 * A read-only table column that shows each statistics row's survey name as text. Any attempt to
 * set a cell value throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class MapStatisticsSurveyColumn extends PropertyColumn<MapStatisticsRow>{
  protected MapStatisticsSurveyColumn() {
    super(Messages.getString("MapStatisticsSurveyColumn.title"), String.class, false);
  }

  @Override
  public String getValue(MapStatisticsRow object) {
    return object.getSurveyName();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("uneditable");
  }
  
  
  
}
