/*
 * Runs a background loop while the source graph reports it is running. Each pass waits on the lock
 * manager for an endpoint that meets the threshold and batch size, matches it into a pooled node's
 * zone through the sink, and freezes that node in the graph. One RouteAccumulator, made once in
 * the constructor, is reused for every freeze.
 */
package com.sellenia.routing;

public class Freezer implements Runnable {
   
   private TrellisLinkGraph source;
   RouteAccumulator sampler;
   private MapStateFilter sink;
   private double threshold = 0.25;
   private int sleepMillis = 50;
   private int batchSize = 1000;

   public Freezer(TrellisLinkGraph source, MapStateFilter sink, double threshold) {
      this.source = source;
      this.sampler = source.createTrackState();
      this.sink = sink;
      this.threshold = threshold;
   }

   public void run() {
      try {
         while (source.isRunning()) {
            MeasurementEndpoint endpoint = source.getLockManager().blockUntilConverged(threshold, batchSize);
            // A null endpoint loops again at once, skipping the sleep.
            if (endpoint == null)
               continue;
            ZoneNode state = source.getNodePool().acquire();
            sink.matches(endpoint, state.getZone());
            source.freezeGraphNode(endpoint.getEndTime(), endpoint.getTypeCode(), state, sampler);
            try { Thread.sleep(sleepMillis); } catch (Exception e) {}
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      System.err.println("Freezer died.");
   }
   
}
