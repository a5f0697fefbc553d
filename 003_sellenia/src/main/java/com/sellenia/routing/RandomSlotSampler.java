/*
 * Supplies integer holders and, on each update, overwrites the value with a uniform random integer
 * from 0 up to but excluding slotLimit, ignoring timestamp and weight. slotLimit must be positive,
 * because Random.nextInt rejects other bounds.
 */
package com.sellenia.routing;

import java.util.Random;

public class RandomSlotSampler implements SlotStateSource {
   Random random = new Random();
   private int bound;

   public RandomSlotSampler(int slotLimit) {
      this.bound = slotLimit;
   }

   @Override
   public AccumulatingValue createState() {
      return new IntValueHolder();
   }

   @Override
   public void update(AccumulatingValue value, long timestamp, long weight) {
      ((IntValueHolder) value).setValue(this.random.nextInt(this.bound));
   }
}
