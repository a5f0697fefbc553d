/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * A zero-terminated single-byte character buffer of fixed capacity.
 */
public class AnsiString extends Argument {

    private final int capacity;
    private String value;

    /**
     * @param value the initial text, cut to the capacity.
     * @param capacity the number of characters the buffer holds.
     */
    public AnsiString(String value, int capacity) {
        this.capacity = capacity;
        setValue(value);
    }

    /** @return the capacity plus the terminating zero. */
    public int getLength() {
        return capacity + 1;
    }

    public int getAlignment() {
        return 1;
    }

    public void setValue(String value) {
        String text = value == null ? "" : value;
        this.value = text.length() > capacity ? text.substring(0, capacity) : text;
    }

    public String toString() {
        return value;
    }
}
