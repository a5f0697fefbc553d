/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * A signed 8-bit integer.
 */
public class Int8 extends IntegerArgument {

    public Int8() {
        super(8, true);
    }

    public Int8(long value) {
        this();
        setValue(value);
    }
}
