/*
 * Wraps a RouteStore owner and an optional current SlotPath. Several accessors read from that
 * path, and a threshold setter forwards to the owner. setListener walks consecutive slot pairs of
 * the path together with their stored values. isEnabled and getLimit handle a null path, while
 * getThreshold does not. initInstanceId must run before resetWatchDogs, because it creates the
 * counter watchdog that the reset uses.
 */
package com.sellenia.routing;

import com.sellenia.monitor.WatchDog;

import java.util.Arrays;
import java.util.List;

/**
 * TrackedEstimate holds the current slot grid and the last threshold
 * passed to its owner.
 */
public class TrackedEstimate implements ObservableTuner
{
   protected RouteStore owner;
   protected SlotPath current;
   private List watchDogList;
   protected WatchDog counterWatchDog;
   private double estimate = Double.NaN;

   public TrackedEstimate(RouteStore owner)
   {

      this.owner = owner;

   }

   @Override
   public void setListener(final SlotPairVisitor slotPairVisitor)
   {
      if (current != null) {
         for (int i = 0; i < current.size(); i++) {
            // Visits each index i with slots i and i+1 and the value stored at i.
            slotPairVisitor.visit(i, current.getSlot(i), current.getSlot(i + 1), current.values[i]);
         }
      }
   }

   @Override
   public boolean isEnabled()
   {
      return (current != null && current.getDefaultValue() >= 0);
   }

   @Override
   public double getThreshold()
   {
      // There is no null check here, so a NullPointerException follows when current is unset.
      // Check isEnabled first.
      return current.getDefaultValue();
   }

   @Override
   public int getLimit()
   {
      return current != null ? current.size() : 0;
   }

   public void clearCurrent()
   {
      this.current = null;
   }

   @Override
   public void setThreshold(final double d)
   {
      // NaN is ignored, leaving both the owner and the estimate unchanged. getWeight stays NaN
      // until the first valid threshold.
      if (!Double.isNaN(d)) {
         owner.setThreshold(d);

         this.estimate = d;
      }
   }

   @Override
   public double getWeight()
   {
      return this.estimate;
   }

   @Override
   public List getWatchDogs()
   {
      return watchDogList;
   }

   @Override
   public void initInstanceId(String instanceId)
   {
      // The instance id is appended to the watchdog name, so each instance reports under its own
      // counter.
      counterWatchDog = new WatchDog("sp.op.counter" + instanceId, 0, 1000, 1000, 2000);
      watchDogList = Arrays.asList(new WatchDog[]{counterWatchDog});
   }

   @Override
   public void resetWatchDogs()
   {
      counterWatchDog.setValue(0);
   }

}
