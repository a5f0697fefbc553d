/*
 * Converts a model Point into a geometry Point, mapping null to null, and computes the
 * straight-line distance between two MapPoints, giving NaN when their map ids differ.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;
import com.sellenia.modelservice.MapPoint;

public class PointUtils
{
  public static Point toGeometry(com.sellenia.modelservice.Point point)
  {
    if (point == null)
    {
      return null;
    } else
    {
      return new Point(point.getX(), point.getY());
    }
  }


  public static double distance(MapPoint p1, MapPoint p2)
  {
    if (p1.getMapId() != p2.getMapId())
    {
      return Double.NaN;
    }
    else
    {
      double dx = p1.getX() - p2.getX();
      double dy = p1.getY() - p2.getY();


      return Math.sqrt(dx * dx + dy * dy);
    }
  }
}
