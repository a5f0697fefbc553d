/*
 * Inherits every other range callback from NullRangeListener and overrides only dominant signal
 * overlap updates, passing their coverage levels straight to the owning visualization.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.LocationCoverageLevels;

class DominantSignalOverlapListener extends NullRangeListener {

  final DominantSignalOverlapVisualization owner;

  DominantSignalOverlapListener(DominantSignalOverlapVisualization owner) {
    this.owner = owner;
  }

  @Override
  public void dominantSignalOverlapRangeUpdated(LocationCoverageLevels levels) {
    owner.setCoverageLevels(levels);
  }

}
