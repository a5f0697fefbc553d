/*
 * Copies the mean of each accepted WeightedStatistics into a DoubleLookup at that statistic's
 * index, skipping NaN means. Every method returns true, so nothing is filtered out.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;

    class SampleStorer implements MatchFilter
    {
        DoubleLookup lookup;

        final SignalCorrelationModel parent;

        public SampleStorer(SignalCorrelationModel parent, DoubleLookup store)
        {
            this.parent = parent;
            lookup = store;
        }

        public boolean accept(WeightedStatistics neigbour)
        {
            int index = neigbour.getIndex();

            double val = neigbour.getMean();
            if(!Double.isNaN(val))
            {
                lookup.storeValue(index, val);
            }
            return true;
        }

        public boolean matches(ObservationGroup group)
        {
            return true;
        }

        /**
         * Matching a model first empties the lookup.
         */
        public boolean matches(SlotQuantityModel model2)
        {
            lookup.clear();
            return true;
        }

    }
