/*
 * Formats a Power as its dBm value rounded to a whole number with a " dBm" suffix, so -42.6 dBm
 * becomes "-43 dBm". Parsing is not supported and throws UnsupportedOperationException.
 */
package com.sellenia.survey.physics;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class DBmFormat extends Format {
    private static final long serialVersionUID = 1455580436271828500L;
    private static final DecimalFormat DBM_FORMAT = new DecimalFormat("0 dBm");
    public static final Format INSTANCE = new DBmFormat();
    
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        Power power = (Power) obj;
        DBM_FORMAT.format(power.dBmValue(), toAppendTo, pos);
        return toAppendTo;
    }

    public Object parseObject(String source, ParsePosition pos) {
        throw new UnsupportedOperationException();
    }
}
