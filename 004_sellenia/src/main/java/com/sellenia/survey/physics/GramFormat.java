/*
 * Reads and writes masses as a number followed by an optional prefix and the gram symbol, creating
 * a Mass in grams.
 */
package com.sellenia.survey.physics;

import java.text.Format;

public class GramFormat extends AbstractQuantityFormat {

    private static final long serialVersionUID = 1L;
    public static final Format INSTANCE = new GramFormat();

    protected GramFormat() {
        super(Mass.GRAM_SYMBOL);
    }

    @Override
    protected Object create(double value) {
        return new Mass(value);
    }
}
