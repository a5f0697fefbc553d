/*
 * Stands in for com.domainlanguage.time.TimeRate of the "timeandmoney" time library,
 * which no Maven registry serves. Written from the calls this project makes.
 */
package com.domainlanguage.time;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * A quantity per unit of time, such as 1 per millisecond.
 */
public class TimeRate {

    private final BigDecimal quantity;
    private final Duration unit;

    public TimeRate(double quantity, Duration unit) {
        this(BigDecimal.valueOf(quantity), unit);
    }

    public TimeRate(BigDecimal quantity, Duration unit) {
        this.quantity = quantity;
        this.unit = unit;
    }

    /** @return the quantity accumulated at this rate over the given duration. */
    public BigDecimal over(Duration duration) {
        return quantity.multiply(BigDecimal.valueOf(duration.milliseconds))
            .divide(BigDecimal.valueOf(unit.milliseconds), MathContext.DECIMAL64);
    }

    public String toString() {
        return quantity + " per " + unit;
    }
}
