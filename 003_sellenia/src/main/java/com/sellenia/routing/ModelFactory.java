/*
 * Supplies a new PathSlotSelector, built from the same setup and two parameters, on every provide
 * call, so no two callers get the same instance.
 */
package com.sellenia.routing;

class ModelFactory implements Provider {
   private ComponentSetup source;
   private double paramA;
   private double paramB;

   public ModelFactory(ComponentSetup source, double paramA, double paramB) {
      this.source = source;
      this.paramA = paramA;
      this.paramB = paramB;
   }

   @Override
   public PairUpdater provide() {
      return new PathSlotSelector(this.source, this.paramA, this.paramB);
   }
}
