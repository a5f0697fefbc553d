/*
 * Base for double-valued physical quantities that carry a unit symbol, where T is the concrete
 * subclass so that arithmetic returns that same type. Each arithmetic method computes a new double
 * and passes it to the subclass's newOfSameType, leaving this instance unchanged. Subclasses that
 * override isNull act as unknown-value null objects: compareTo orders them before known values,
 * while the other comparisons look only at the stored number. Text output lets a Prefix write the
 * value and then appends the unit symbol.
 */
package com.sellenia.survey.physics;

import java.text.NumberFormat;

public abstract class Quantity<T extends Quantity<?>> implements Comparable<T> {
    private final double value;
    private final String symbol;

    protected Quantity(double value, String symbol) {
        this.value = value;
        this.symbol = symbol;
    }
 
    
    // PUBLIC SUBCLASS RESPONSIBILITY
    
    public abstract T newOfSameType(double newValue);


    // Queries

    public double getValue() {
        return value;
    }
    
    public T plus(T other) {
        return newOfSameType(getValue() + other.getValue());
    }

    public T minus(T other) {
        return newOfSameType(getValue() - other.getValue());
    }

    public T multiplyBy(double scalar) {
        return newOfSameType(getValue() * scalar);
    }

    public T divideBy(double scalar) {
        return newOfSameType(getValue() / scalar);
    }

    /**
     * Returns a plain ratio rather than a quantity; values 6 and 2 give 3.0. The cast lets it read
     * the other instance's private field.
     */
    public double divideBy(T other) {
        return value / ((Quantity<?>) other).value;
    }

    public boolean isBelow(T other) {
        return this.getValue() < other.getValue();
    }

    public boolean isAbove(T other) {
        return this.getValue() > other.getValue();
    }

    public boolean lessThan(T other) {
        return this.getValue() < other.getValue();
    }

    public boolean greaterThan(T other) {
        return this.getValue() > other.getValue();
    }

    public boolean lessThanOrEqualTo(T other) {
        return this.getValue() <= other.getValue();
    }

    public boolean greaterThanOrEqualTo(T other) {
        return this.getValue() >= other.getValue();
    }

    /**
     * Returns the bound instance itself when out of range, otherwise a fresh copy; with min 2, max
     * 5 and value 7 the result is max. Min is tested first, so if min exceeds max, a value below
     * min yields min.
     */
    public T clampBetween(T min, T max) {
        if (this.isBelow(min))
            return min;
        else if (this.isAbove(max))
            return max;
        else
            return newOfSameType(getValue());
    }

    public T abs() {
        return newOfSameType(Math.abs(getValue()));
    }

    
    // Comparable
    
    public int compareTo(T o) {
        // Null objects are equal to each other and sort before every known quantity; only two
        // known quantities are compared by value, with Double.compare.
        if (this.isNull() && o.isNull())
            return 0;
        if (this.isNull() && ! o.isNull())
            return -1;
        if (!this.isNull() && o.isNull())
            return 1;
        return Double.compare(this.getValue(), o.getValue());
    }


    // Display and String Representation

    public StringBuilder appendTo(StringBuilder toAppendTo) {
        return appendTo(toAppendTo, Prefix.NONE);
    }    
    
    public StringBuilder appendTo(StringBuilder toAppendTo, Prefix prefix) {
        // The prefix writes the number, and the symbol follows with no separator.
        prefix.appendTo(toAppendTo, value);
        toAppendTo.append(symbol);
        return toAppendTo;
    }
    
    private StringBuilder appendTo(StringBuilder toAppendTo, Prefix prefix, NumberFormat numberFormat) {
        prefix.appendTo(toAppendTo, value, numberFormat);
        toAppendTo.append(symbol);
        return toAppendTo;
    }
    
    
    // Null Object
    
    protected boolean isNull() {
        return false;
    }
    
    public boolean isKnown() {
        return ! isNull();
    }



    // Utility Methods
    
    @Override
    public String toString() {
        return appendTo(new StringBuilder()).toString();
    }
    
    public String toString(NumberFormat numberFormat) {
        return appendTo(new StringBuilder(), Prefix.NONE, numberFormat).toString();
    }

    @Override
    public int hashCode() {
        // Mixes in the runtime class, matching equals, which also requires the same class.
        return new Double(value).hashCode() ^ this.getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (obj == this)
            return true;
        // Requires an exact class match, so an unknown-value subclass with value 0 never equals a
        // known instance of its parent type that holds 0.
        if (! obj.getClass().equals(this.getClass()))
            return false;
        Quantity<?> that = (Quantity<?>) obj;
        // Uses exact double equality of the stored values.
        return that.getValue() == this.getValue();
   }
}
