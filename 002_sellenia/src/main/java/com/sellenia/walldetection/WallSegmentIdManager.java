/*
 * Supplies planar graph ids from the owning stage's SequenceCounter, the same counter that wall
 * ids are drawn from.
 */
package com.sellenia.walldetection;

import com.sellenia.util.id.IdManager;

class WallSegmentIdManager implements IdManager {

  final WallSegmentStage owner;

  WallSegmentIdManager(WallSegmentStage owner) {
    this.owner = owner;
  }

  @Override
  public int createId() {
    return owner.idGenerator.nextInt();
  }

  public int getLastReservedId() {
    return owner.idGenerator.lastInt();
  }
}
