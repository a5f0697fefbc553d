/*
 * Holds a fixed-capacity FIFO queue of slot indices, together with a parent, cost, level, pending
 * flag and bucket list for each slot. The Marker lets each slot be enqueued at most once between
 * reset calls, so writeIndex never exceeds slotCount.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;

import java.util.ArrayList;
import java.util.List;

class BucketTable {
   int[] queue;
   int[] parents;
   boolean[] pending;
   int[] levels;
   int[] costs;
   Marker marker;
   int readIndex = 0;
   int writeIndex = 0;
   List[] buckets;

   BucketTable(int slotCount) {
      this.parents = new int[slotCount];
      this.queue = new int[slotCount];
      this.costs = new int[slotCount];
      this.levels = new int[slotCount];
      this.marker = new Marker(slotCount);
      this.pending = new boolean[slotCount];
      this.buckets = new List[slotCount];
      for (int i = 0; i < slotCount; i++) {
         this.buckets[i] = new ArrayList();
      }
   }

   /**
    * Only the marker and the queue indices are reset. The per-slot arrays keep their old values
    * until that slot is enqueued again.
    */
   void reset() {
      this.marker.clear();
      this.readIndex = 0;
      this.writeIndex = 0;
   }

   /**
    * Enqueueing a slot clears its parent's pending flag and sets its own, so pending stays true
    * only for slots that no later slot named as parent. The slot's bucket is emptied for reuse.
    */
   void enqueue(int slotIdx, int parent, int cost, int level) {
      if (!this.marker.hasMark(slotIdx)) {
         this.queue[this.writeIndex++] = slotIdx;
         this.parents[slotIdx] = parent;
         if (parent >= 0) {
            this.pending[parent] = false;
         }
         this.costs[slotIdx] = cost;
         this.pending[slotIdx] = true;
         this.levels[slotIdx] = level;
         this.marker.setMark(slotIdx);
         this.buckets[slotIdx].clear();
      }
   }

   boolean hasNext() {
      return this.readIndex != this.writeIndex;
   }

   public int next() {
      return this.queue[this.readIndex++];
   }
}
