/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * A native structure: its fields, in native order, with an alignment in bytes.
 */
public class Structure extends Argument {

    private Argument[] fields;
    private final int alignment;

    /**
     * @param fields the fields in native order; subclasses that build their fields after this
     *            constructor pass them later to {@link #initialize(Argument[])}.
     * @param alignment the field alignment in bytes.
     */
    protected Structure(Argument[] fields, int alignment) {
        this.fields = fields.clone();
        this.alignment = alignment;
    }

    /** Sets the fields, in native order. */
    protected void initialize(Argument[] fields) {
        this.fields = fields.clone();
    }

    /** @return the structure alignment given at construction, in bytes. */
    public int getAlignment() {
        return alignment;
    }

    /**
     * @return the size of the structure in bytes: each field placed at a multiple of its own
     *         alignment capped by the structure alignment, and the total padded to the largest
     *         such alignment.
     */
    public int getAlignedLength() {
        int offset = 0;
        int largest = 1;
        for (int i = 0; i < fields.length; i++) {
            int fieldAlignment = Math.max(1, Math.min(fields[i].getAlignment(), alignment));
            offset = roundUp(offset, fieldAlignment) + fields[i].getLength();
            largest = Math.max(largest, fieldAlignment);
        }
        return roundUp(offset, largest);
    }

    public int getLength() {
        return getAlignedLength();
    }

    private static int roundUp(int value, int boundary) {
        return (value + boundary - 1) / boundary * boundary;
    }
}
