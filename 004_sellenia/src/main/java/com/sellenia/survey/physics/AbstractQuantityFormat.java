/*
 * Formats and parses quantities as a number, a space, an optional prefix symbol and a unit symbol.
 * Subclasses supply the unit symbol and, through create, the object built from a parsed value.
 * Formatting scales the quantity's value by the prefix held here. Parsing splits the text with a
 * MessageFormat, checks the unit suffix, turns the leading part of the unit text into a Prefix
 * through PrefixFormat, and scales the number back to base units before calling create.
 */
package com.sellenia.survey.physics;

import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;

public abstract class AbstractQuantityFormat extends Format {

    /**
     * Positions in the array that MessageFormat.parse returns, matching the {0} and {1}
     * placeholders of the parse pattern.
     */
    private static final int SYMBOL_INDEX = 1;
    private static final int VALUE_INDEX = 0;
    private static final long serialVersionUID = 1L;

    private final String symbol;
    private final Prefix prefix;

    protected AbstractQuantityFormat(String symbol) {
        this(symbol, Prefix.NONE);
    }
    
    public AbstractQuantityFormat(String symbol, Prefix prefix) {
        this.symbol = symbol;
        this.prefix = prefix;
    }

    protected Prefix getPrefix() {
        return prefix;
    }

    protected String getSymbol() {
        return symbol;
    }

    /**
     * Casts to Quantity, so any other object raises ClassCastException. For example, a kilo prefix
     * with 2500 Hz appends "2.5 kHz".
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        Quantity<?> quantity = (Quantity<?>) obj;
        toAppendTo.append(getPrefix().divide(quantity.getValue()));
        toAppendTo.append(" ");
        toAppendTo.append(getPrefix().getSymbol());
        toAppendTo.append(getSymbol());
        return toAppendTo;
    }

    public Object parseObject(String source, ParsePosition pos) {
        // Works on a copy so the caller's position moves only on success, as the Format contract
        // expects.
        ParsePosition pp = new ParsePosition(pos.getIndex());
        MessageFormat delegate = new MessageFormat("{0,number} {1}");
        Object[] objects = delegate.parse(source, pp);
        if (pp.getErrorIndex() >= 0) {
            pos.setErrorIndex(pp.getErrorIndex());
            return null;
        }
        if (!unitStringFrom(objects).endsWith(this.symbol)) {
            setErrorIndexBeforeUnitString(pos, pp, objects);
            return null;
        }
        Prefix prefix;
        try {
            prefix = parsePrefix(unitStringFrom(objects));
        } catch (ParseException e) {
            setErrorIndexBeforeUnitString(pos, pp, objects);
            return null;
        }
        
        pos.setIndex(pp.getIndex());
        return create(prefix.multiply(valueFrom(objects)));
    }

    private void setErrorIndexBeforeUnitString(ParsePosition pos, ParsePosition pp, Object[] objects) {
        // Points the error at where the unit text begins, found by stepping back from the end of
        // the parsed text by the unit text's length.
        pos.setErrorIndex(pp.getIndex() - unitStringFrom(objects).length());
    }

    private String unitStringFrom(Object[] objects) {
        return (String) objects[SYMBOL_INDEX];
    }

    private double valueFrom(Object[] objects) {
        return ((Number) objects[VALUE_INDEX]).doubleValue();
    }

    private Prefix parsePrefix(String unitString) throws ParseException {
        return PrefixFormat.parsePrefix(extractPrefix(unitString));
    }

    private String extractPrefix(String unitString) {
        return unitString.substring(0, unitString.length() - this.symbol.length());
    }

    protected abstract Object create(double value);
}
