/*
 * Parses one-character metric prefix symbols into Prefix values through the java.text.Format
 * parsing protocol, and formats nothing itself. parsePrefix goes through the inherited
 * parseObject(String), which starts at index 0 and calls the ParsePosition overload below. That
 * overload reads the single character at the current index and looks it up with
 * Prefix.findPrefixBySymbol.
 */
package com.sellenia.survey.physics;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;

public class PrefixFormat extends Format {
    
    /**
     * Shared instance that parsePrefix parses with.
     */
    public static final PrefixFormat INSTANCE = new PrefixFormat();
    private static final int SYMBOL_LENGTH = 1;
    
    
    public static Prefix parsePrefix(String s) throws ParseException {
        return (Prefix)INSTANCE.parseObject(s);
    }

    
    // PUBLIC SUBCLASS RESPONSIBILITY

    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        return null;
    }

    public Object parseObject(String source, ParsePosition pos) {
        // Past the end of the text means no prefix; for an empty string, 0 > -1 is true. The index
        // still advances by one so that parseObject(String) sees progress and returns Prefix.NONE
        // instead of throwing.
        if (pos.getIndex() > source.length() - 1) {
            pos.setIndex(pos.getIndex() + 1);
            return Prefix.NONE;
        }
        String symbol = extractSymbol(source, pos);
        Prefix prefix = Prefix.findPrefixBySymbol(symbol);
        // A match moves the index past the symbol. An unknown symbol sets the error index, leaves
        // the index unchanged and returns null, so parseObject(String) throws ParseException.
        if (prefix != null)
            pos.setIndex(pos.getIndex() + symbol.length()); 
        else
            pos.setErrorIndex(pos.getIndex());
        return prefix;
    }


    private String extractSymbol(String source, ParsePosition pos) {
        // Takes exactly SYMBOL_LENGTH characters; the caller has already checked that the index
        // lies inside the text.
        return source.substring(pos.getIndex(), pos.getIndex() + SYMBOL_LENGTH);
    }
}
