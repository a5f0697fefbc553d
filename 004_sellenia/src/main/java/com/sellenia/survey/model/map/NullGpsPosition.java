/*
 * Represents an unknown position that still carries its GPS reading, placed on NullPosition's map
 * and point.
 */
package com.sellenia.survey.model.map;

import com.sellenia.gps.GpsPoint;

public class NullGpsPosition extends GpsPosition {

  public NullGpsPosition(GpsPoint gpsPoint) {
    super(NullPosition.INSTANCE.getMap(), NullPosition.INSTANCE.getPoint(), gpsPoint);
  }

  @Override
  public boolean isUnknown() {
    return true;
  }

  @Override
  public Position createPositionOnAnotherMap(Map newMap) {
    // Ignores newMap and stays unknown, wrapping the same GPS reading.
    return GpsPosition.create(getGpsPoint());
  }

}
