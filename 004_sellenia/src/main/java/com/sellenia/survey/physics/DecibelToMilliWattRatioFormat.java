/*
 * Parses text such as "-30 dBm" through the shared quantity format and turns the number into a
 * Power via Power.dBm, which may return a cached instance.
 */
package com.sellenia.survey.physics;

import java.text.Format;

public class DecibelToMilliWattRatioFormat extends AbstractQuantityFormat {

    private static final long serialVersionUID = 1L;
    
    public static final Format INSTANCE = new DecibelToMilliWattRatioFormat();
    
    protected DecibelToMilliWattRatioFormat() {
        super(Power.DBM_SYMBOL);
    }

    @Override
    protected Object create(double value) {
        return Power.dBm(value);
    }
}
