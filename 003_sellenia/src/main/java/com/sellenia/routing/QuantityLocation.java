/*
 * Plain mutable holder that ties a quantity id to a floor location and a PropagationModel value,
 * with package-visible fields.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.location.FloorPoint;
import com.sellenia.positioning.quantity.QuantityID;

class QuantityLocation {
    QuantityID quantity;
    PropagationModel value;
    FloorPoint location;

    public QuantityLocation( QuantityID quantity, FloorPoint location, PropagationModel value ) {
        this.quantity = quantity;
        this.location = location;
        this.value = value;
    }

}
