/*
 * Marks an unknown attenuation. It holds 0 dB/m but reports isNull, so isKnown is false, and both
 * string forms show "N/A".
 */
package com.sellenia.survey.physics;

public class NullAttenuation extends Attenuation {

    public static final Attenuation INSTANCE = new NullAttenuation();
    
    public NullAttenuation() {
        super(0.0);
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public String todBPerLengthUnitString(LengthUnit lengthUnit) {
        return this.toString();
    }
    
    @Override
    public String toString() {
        return "N/A";
    }
}
