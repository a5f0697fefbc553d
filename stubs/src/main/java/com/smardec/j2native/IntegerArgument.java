/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * An integer of a fixed width, signed or unsigned; values are cut to that width.
 */
abstract class IntegerArgument extends Argument {

    private final int bits;
    private final boolean signed;
    private long value;

    IntegerArgument(int bits, boolean signed) {
        this.bits = bits;
        this.signed = signed;
    }

    public int getLength() {
        return bits / 8;
    }

    public void setValue(long value) {
        long mask = bits == 64 ? -1L : (1L << bits) - 1;
        long cut = value & mask;
        if (signed && bits < 64 && (cut & (1L << (bits - 1))) != 0) {
            cut |= ~mask;
        }
        this.value = cut;
    }

    public long longValue() {
        return value;
    }

    public int intValue() {
        return (int) value;
    }

    public double doubleValue() {
        return value;
    }

    /** @return whether the value is not 0, as in C. */
    public boolean booleanValue() {
        return value != 0;
    }

    public byte byteValue() {
        return (byte) value;
    }

    public String toString() {
        return Long.toString(value);
    }
}
