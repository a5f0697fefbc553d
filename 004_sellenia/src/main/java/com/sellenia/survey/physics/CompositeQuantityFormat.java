/*
 * Parses text as a length, frequency or mass by trying the metre, hertz and gram formats in that
 * order and returning the first result. If all three fail, it throws a ParseException carrying the
 * text.
 */
package com.sellenia.survey.physics;

import java.text.Format;
import java.text.ParseException;

public class CompositeQuantityFormat {

    private static final Format[] DELEGATES = new Format[] { MetreFormat.INSTANCE, HertzFormat.INSTANCE,
        GramFormat.INSTANCE };

    public static Object parse(String s) throws ParseException {
        for (int i = 0; i < DELEGATES.length; i++) {
            try {
                return DELEGATES[i].parseObject(s);
            } catch (ParseException e) {
                // Try next one
            }
        }
        throw new ParseException(s, 0);
    }
 }
