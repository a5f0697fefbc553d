/*
 * Pairs a maximum adjustment distance with the area a target must stay in, widened once at
 * construction.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Polygon2D;
import com.sellenia.geometry2d.util.PolygonUtils2D;

public class DistanceRestriction
{

  private final double          maxDistance;

  private final MultiPolygon2D  restrictionArea;



  public DistanceRestriction(MultiPolygon2D originalRestrictionArea, double distance)
  {

    maxDistance = distance;
    restrictionArea = createRestrictionArea(originalRestrictionArea, distance);

  }



  private static MultiPolygon2D createRestrictionArea(MultiPolygon2D originalRestrictionArea, double distance)
  {

    // Only a finite, positive distance widens the area, to its convex hull enlarged by that
    // distance; zero, negative, NaN or infinite distances keep the given area, while
    // getMaxDistance still returns the raw value.
    if (Double.isFinite(distance) && distance > 0.0)
    {
      Polygon2D enlargedPolygon = PolygonUtils2D.enlargePolygonConvexHull(originalRestrictionArea, distance);

      return MultiPolygon2D.create(enlargedPolygon);
    }

    return originalRestrictionArea;

  }



  public MultiPolygon2D getRestrictionArea()
  {
    return restrictionArea;
  }



  public double getMaxDistance()
  {
    return maxDistance;
  }

}


/* end of file */
