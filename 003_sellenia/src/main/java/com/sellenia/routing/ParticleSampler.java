/*
 * Draws evenly spaced samples by weight. As particles are visited their weights are summed, and
 * each time the running sum passes the next multiple of interval, the particle's point is written
 * into samples at counter[0], which is then incremented. A heavy particle can fill several slots:
 * with interval 0.1 and weights 0.05 then 0.27, the sum of 0.32 passes 0.1, 0.2 and 0.3, giving
 * three copies of the second particle's point.
 */
package com.sellenia.routing;

/**
     * A filter that samples the hypothesis space at regular intervals of
     * accumulated weight
     */
   class ParticleSampler implements ElementFilter {
        double accumulated;
        double nextThreshold;
        TaggedMapPoint scratch;
        final double interval;
        final int[] counter;
        final TaggedMapPoint[] samples;
        final TrackingAlgorithm owner;

        ParticleSampler(TrackingAlgorithm owner, double interval, int[] counter, TaggedMapPoint[] samples){
            this.owner = owner;
            this.interval = interval;
            this.counter = counter;

            this.samples = samples;
            accumulated = 0.0;
            nextThreshold = interval;
            scratch = new TaggedMapPoint();
        }

        @Override
        public boolean accept(PathNode particle) {
            int hitCount = 0;
            accumulated += particle.getWeight();

            // The point is copied into scratch once per particle, before any sample slots are
            // filled.
            if (accumulated >= nextThreshold) {
               if (particle instanceof RailLocation) {
                  RailLocation rl = (RailLocation)particle;
                  NodeStore table = owner.topologyLike.getAt(rl.x);
                  scratch.copyFrom(table.getPoint(rl.y));
               }
               else {
                  RouteNodeState rns = (RouteNodeState)particle;
                  SlotInfo lookup = owner.topologyLike.getZone(rns.fromSlotId);
                  scratch.copyFrom(lookup.getTopologyAt(rns.toSlotId, rns.contextId));
               }
               while (accumulated >= nextThreshold) {
                  int finalHit = counter[0]++;
                  // Slots are allocated on first use and overwritten in place afterwards; samples
                  // must have room for the total weight divided by interval.
                  if (samples[finalHit] == null) {

                        samples[finalHit] = new TaggedMapPoint( scratch );

                  }
                  else {
                        samples[finalHit].copyFrom(scratch);
                    }
                    hitCount++;
                    nextThreshold += interval;
                }
            }
            return true;
        }

    };
