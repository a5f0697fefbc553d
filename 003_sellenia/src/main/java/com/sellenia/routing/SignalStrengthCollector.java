/*
 * Turns raw signal readings keyed by physical id into quantity measurements, using the owning
 * DefaultQuantityService's physical-id map.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.SignalStrengthMeasurementBuilder;

class SignalStrengthCollector extends TimedMeasurementBuilder implements
      SignalStrengthMeasurementBuilder {

   final DefaultQuantityService owner;

   SignalStrengthCollector(final DefaultQuantityService owner) {
      this.owner = owner;
   }

   public void addSignalStrength(double signalStrength, long physicalId) {
      QuantityID qid = (QuantityID) owner.quantityByPhysicalId
            .get(physicalId);
      // Readings whose physical id has no QuantityID are dropped without notice.
      if (qid != null)
         addMeasurement(new QuantityMeasurementImpl(qid, signalStrength));
   }
}
