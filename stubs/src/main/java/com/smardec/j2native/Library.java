/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * A native library (DLL) loaded by name.
 */
public class Library {

    private final String name;

    /**
     * @throws UnsatisfiedLinkError always: no native library can be loaded through this stand-in,
     *             as on a machine without the driver.
     */
    public Library(String name) {
        this.name = name;
        throw new UnsatisfiedLinkError("Native library " + name + " is not available on this machine");
    }

    /** @return the named exported function of this library. */
    public Function getFunction(String functionName) {
        return new Function(name, functionName);
    }
}
