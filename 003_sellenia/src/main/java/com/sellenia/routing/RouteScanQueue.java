/*
 * Keeps route scan data in arrival order and drops scans from the front by timestamp, alongside a
 * last route point that is set and cleared separately.
 */
package com.sellenia.routing;

import com.sellenia.positioning.derivative.dveroute.facade.RouteInputScanData;
import com.sellenia.positioning.derivative.dveroute.facade.RoutePoint;

import java.util.Iterator;
import java.util.LinkedList;

public class RouteScanQueue {
   LinkedList scans = new LinkedList();
   RoutePoint lastPoint = null;

   /**
    * Removes scans stamped at or before the given time and stops at the first later one, so it
    * relies on scans having been added in time order.
    */
   public void expire(long timestamp) {
      while(!this.scans.isEmpty()
            && ((RouteInputScan)this.scans.getFirst()).timestamp <= timestamp) {
         this.scans.removeFirst();
      }
   }

   public Iterator iterator() {
      return this.scans.iterator();
   }

   public void add(RouteInputScanData scan) {
      this.scans.addLast(scan);
   }

   public void clearPoint() {
      this.lastPoint = null;
   }

   public int size() {
      return this.scans.size();
   }

   /**
    * Throws NoSuchElementException on an empty queue, as LinkedList.getFirst does.
    */
   public RouteInputScanData first() {
      return (RouteInputScanData)this.scans.getFirst();
   }

   public RoutePoint getPoint() {
      return this.lastPoint;
   }

   public void setPoint(RoutePoint point) {
      this.lastPoint = point;
   }
}
