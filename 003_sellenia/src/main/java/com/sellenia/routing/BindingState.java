/*
 * Carries the working state of one build run from the map selection to the bind step: the chosen
 * map id (-1 for none), the coordinate system being grown, and the set of reference point ids that
 * the map shares with that system.
 */
package com.sellenia.routing;

import java.util.TreeSet;

public class BindingState
{
  private long currentMapId;
  private PositioningSession coordinateSystem;
  private TreeSet mapIds;

  final CoordinateSystemManagerBuilder owner;
  protected BindingState( CoordinateSystemManagerBuilder owner )
  {
    this.owner = owner;
    currentMapId = -1;
    coordinateSystem = null;
    mapIds = new TreeSet();
  }

  public void setCurrentMapId( long currentMapId )
  {
    this.currentMapId = currentMapId;
  }

  public void setCoordinateSystem(PositioningSession coordinateSystem)
  {
    this.coordinateSystem = coordinateSystem;
  }

  public long getCurrentMapId()
  {
    return currentMapId;
  }

  public void setMapIds(TreeSet mapIds)
  {
    this.mapIds = mapIds;
  }

  public TreeSet getMapIds()
  {
    return mapIds;
  }

  public PositioningSession getCoordinateSystem()
  {
    return coordinateSystem;
  }

  /**
   * Goes back to the no-selection state. The held set is cleared in place, so a set passed to
   * setMapIds is emptied as well.
   */
  public void reset(){
    mapIds.clear();
    coordinateSystem = null;
    currentMapId = -1;
  }
}
