/*
 * Read-only String column with each row's map name, which is null for rows covering all maps; any
 * edit throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.accuracy;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class MapStatisticsMapColumn extends PropertyColumn<MapStatisticsRow> {
  protected MapStatisticsMapColumn() {
    super(Messages.getString("MapStatisticsMapColumn.title"), String.class, false);
  }

  @Override
  public String getValue(MapStatisticsRow object) {
    return object.getMapName();
  }

  @Override
  public void setValue(MapStatisticsRow object, Object property) {
    throw new UnsupportedOperationException("uneditable");
  }
}
