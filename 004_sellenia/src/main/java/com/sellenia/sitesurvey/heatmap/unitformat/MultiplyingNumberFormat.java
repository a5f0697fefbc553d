/*
 * NumberFormat that multiplies each number by a fixed integer and lets a wrapped format render the
 * product. DefaultUnitFormat uses it with 100 to show fractions as whole percentages. Parsing is
 * not supported.
 */
package com.sellenia.sitesurvey.heatmap.unitformat;

import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

public class MultiplyingNumberFormat extends NumberFormat {

    private static final long serialVersionUID = 1L;
    
    private final NumberFormat delegate;
    private final int multiplier;

    public MultiplyingNumberFormat(NumberFormat nf, int multiplier) {
        delegate = nf;
        this.multiplier = multiplier;
    }

    @Override
    public StringBuffer format(double number, StringBuffer toAppendTo,
            FieldPosition pos) {
        // Example: 0.25 with multiplier 100 is passed on as 25.0.
        return delegate.format(number * multiplier, toAppendTo, pos);
    }

    @Override
    public StringBuffer format(long number, StringBuffer toAppendTo,
            FieldPosition pos) {
        // The product is long arithmetic, so it wraps around if it exceeds the long range.
        return delegate.format(number * multiplier, toAppendTo, pos);
    }

    @Override
    public Number parse(String source, ParsePosition parsePosition) {
        // Any parse call fails with UnsupportedOperationException, so this format cannot read
        // values back.
        throw new UnsupportedOperationException("Parsing not supported"); //$NON-NLS-1$
    }
}
