/*
 * Holds one quantity ID with a measured value. toString prints the ID number and the value, so ID
 * 7 with value -65.0 gives Q7=-65.0.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.QuantityMeasurement;

public class QuantityMeasurementImpl implements QuantityMeasurement {

    QuantityID quantityID;
    double quantityValue;


    public QuantityMeasurementImpl (QuantityID quantityID, double quantityValue){
        this.quantityID = quantityID;
        this.quantityValue = quantityValue;
    }

    public QuantityID getQuantityID() {
        return quantityID;
    }

    public double getQuantityValue() {
        return quantityValue;
    }

    public String toString() {
        return "Q"+quantityID.getIdNumber()+"="+quantityValue;
    }

}
