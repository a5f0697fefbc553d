/*
 * Turns infrared signal ids into quantity measurements for the owning DefaultQuantityService. It
 * uses that service's settings and its id-to-quantity map, and adds results through the inherited
 * addMeasurement.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.InfraredMeasurementBuilder;
import com.sellenia.positioning.quantity.QuantityID;

class InfraredMeasurementAdder extends TimedMeasurementBuilder implements InfraredMeasurementBuilder {
    final DefaultQuantityService owner;

    InfraredMeasurementAdder(DefaultQuantityService o) {
        owner = o;
    }

    /**
     * @param infraredId - infrared signal id
     */
    public void addInfraredSignalMeasurement(long infraredId) {
        // When infrared is switched off in the settings, no measurement is made, whatever id is
        // passed.
        if (!owner.settings.infraredEnabled) {
            if (DefaultQuantityService.LOG.isDebugEnabled()) {
                DefaultQuantityService.LOG.debug("Infrared is disabled, not creating infrared measurement");
            }
            return;
        }
        
        // Ids with no mapped quantity produce nothing. Each known id gets the same fixed value of
        // -60.0.
        QuantityID id = (QuantityID)owner.quantityByInfraredId.get(infraredId);
        
        if (id != null) {    
            addMeasurement(new QuantityMeasurementImpl(id, -60.0));
        }
    }  
}
