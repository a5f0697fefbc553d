/*
 * Associates a transmit power value with one physical signal source id, both fixed at
 * construction.
 */
package com.sellenia.modelservice;

/**
 * Represents physical signal source radio properties.
 *
 */
public class RadioProperties extends PhysicalSignalSourceProperties {

    private final double transmitPower;

    public RadioProperties(long physicalSignalSourceId, double transmitPower) {
        super(physicalSignalSourceId);
        this.transmitPower = transmitPower;
    }

    public double getTransmitPower() {
        return transmitPower;
    }
    
    @Override
    public String toString() {
        // Formats as id then power, e.g. "RADIOPROPERTIES(7;20.0)".
        return "RADIOPROPERTIES("+getPhysicalSignalSourceId() + ";" + transmitPower + ")";
    }
}
