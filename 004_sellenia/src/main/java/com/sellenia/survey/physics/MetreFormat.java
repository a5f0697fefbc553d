/*
 * Reads and writes lengths as a number, an optional prefix and the localized metre symbol,
 * creating a Length in metres.
 */
package com.sellenia.survey.physics;

import java.text.Format;

public class MetreFormat extends AbstractQuantityFormat {

    private static final long serialVersionUID = 1L;
    public static final Format INSTANCE = new MetreFormat();

    public MetreFormat() {
        super(Length.METRE_SYMBOL);
    }

    @Override
    protected Object create(double value) {
        return Length.metres(value);
    }
}
