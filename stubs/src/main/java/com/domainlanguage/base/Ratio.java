/*
 * Stands in for com.domainlanguage.base.Ratio of the "timeandmoney" library, which no
 * Maven registry serves. Written from the calls this project makes.
 */
package com.domainlanguage.base;

import java.math.BigDecimal;

/**
 * An exact ratio of two decimal numbers.
 */
public class Ratio {

    private final BigDecimal numerator;
    private final BigDecimal denominator;

    public Ratio(BigDecimal numerator, BigDecimal denominator) {
        this.numerator = numerator;
        this.denominator = denominator;
    }

    /**
     * @param scale number of decimal places of the result.
     * @param roundingRule a rounding mode number as in <code>java.math.RoundingMode.valueOf(int)</code>.
     * @return the ratio as a decimal number.
     */
    public BigDecimal decimalValue(int scale, int roundingRule) {
        return numerator.divide(denominator, scale, java.math.RoundingMode.valueOf(roundingRule));
    }

    public boolean equals(Object other) {
        if (!(other instanceof Ratio)) {
            return false;
        }
        Ratio that = (Ratio) other;
        return numerator.multiply(that.denominator).compareTo(that.numerator.multiply(denominator)) == 0;
    }

    public int hashCode() {
        return numerator.divide(denominator, 10, java.math.RoundingMode.HALF_EVEN).stripTrailingZeros().hashCode();
    }

    public String toString() {
        return numerator + "/" + denominator;
    }
}
