/*
 * Extends Position with the GPS reading it came from, keeping map, point and GPS point together
 * through copies to other maps and in equality.
 */
package com.sellenia.survey.model.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.gps.GpsPoint;

public class GpsPosition extends Position {

  private final GpsPoint gpsPoint;

  /**
   * With only a GPS reading there is no map point, so this returns a NullGpsPosition that reports
   * itself unknown.
   */
  public static GpsPosition create(GpsPoint gpsPoint) {
    return new NullGpsPosition(gpsPoint);
  }

  public static GpsPosition create(Map map, Point<Double> point, GpsPoint gpsPoint) {
    return new GpsPosition(map, point, gpsPoint);
  }

  protected GpsPosition(Map map, Point<Double> point, GpsPoint gpsPoint) {
    super(map, point);
    this.gpsPoint = gpsPoint;
  }

  public GpsPoint getGpsPoint() {
    return this.gpsPoint;
  }

  @Override
  public Position createPositionOnAnotherMap(Map newMap) {
    // Keeps the same coordinates and GPS reading; only the map changes.
    return create(newMap, getPoint(), this.gpsPoint);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // The exact class match means a GpsPosition never equals a plain Position or a
    // NullGpsPosition.
    if (obj.getClass().equals(getClass())) {
      GpsPosition other = (GpsPosition) obj;
      return getMap().equals(other.getMap()) && getPoint().equals(other.getPoint())
          && getGpsPoint().equals(other.getGpsPoint());
    }
    return false;
  }
  
  @Override
  public int hashCode() {
    return super.hashCode() ^ this.gpsPoint.hashCode();
  }
  
}
