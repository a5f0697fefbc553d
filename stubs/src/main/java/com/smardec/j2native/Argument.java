/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * A value passed to or returned from a native function.
 */
public abstract class Argument {

    /** Size of a native pointer, in bytes, for the running process. */
    static final int POINTER_LENGTH = Integer.getInteger("sun.arch.data.model", 32).intValue() / 8;

    protected Argument() {
    }

    /** @return the size of this value in native memory, in bytes; a pointer's size by default. */
    public int getLength() {
        return POINTER_LENGTH;
    }

    /** @return the boundary, in bytes, this value is aligned to: its size, at most 8. */
    public int getAlignment() {
        return Math.max(1, Math.min(getLength(), 8));
    }
}
