/*
 * Per-run state that a placement adjuster hands out through its callback interface: deployment
 * areas and floor, a cached centroid and last position, an index set through setIterations, and
 * the per-target distance restrictions, whose map is stored as given.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.positioning.model.projection.MapFloorID;

import java.util.List;
import java.util.Map;

public class AdjustmentContext<AdjustmentTarget> implements AdjustmentCallback<AdjustmentTarget>
{

  public List<MultiPolygon2D> areas;

  public MapFloorID           floorId;
  private Point2D             centroid;
  private Point2D             lastPosition;

  private int                 iteration;

  Map<AdjustmentTarget, DistanceRestriction> maxDistances;



  /**
   * Clears only the two cached points; areas, floor, index and restrictions stay as they were.
   */
  public void reset()
  {
    centroid = null;
    lastPosition = null;
  }



  @Override
  public void setIterations(int index)
  {
    iteration = index;
  }



  @Override
  public void setRestrictions(Map<AdjustmentTarget, DistanceRestriction> restrictions)
  {
    maxDistances = restrictions;
  }

}


/* end of file */
