package com.sellenia.walldetection;

/**
 * A value of a quantity (for example the received power of a radio).
 */
public final class QuantityValue<ID> {

    private final ID quantity;
    private final double value;

    public QuantityValue(ID quantity, double value) {
        this.quantity = quantity;
        this.value = value;
    }

    public ID getQuantity() {
        return quantity;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return quantity + "=" + value;
    }
}
