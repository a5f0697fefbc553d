/*
 * Reads and writes frequencies as a number, an optional prefix and "Hz". The prefix constructor
 * fixes the unit used when formatting; for example, MEGA writes megahertz.
 */
package com.sellenia.survey.physics;

import java.text.Format;

public class HertzFormat extends AbstractQuantityFormat {

    private static final long serialVersionUID = 1L;
    public static final Format INSTANCE = new HertzFormat();
    
    protected HertzFormat() {
        super(Frequency.HERTZ_SYMBOL);
    }
    
    public HertzFormat(Prefix prefix) {
        super(Frequency.HERTZ_SYMBOL, prefix);
    }

    @Override
    protected Object create(double value) {
        return new Frequency(value);
    }
}
