/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * The address of an argument, passed so that the native side can read or fill it.
 */
public class Pointer extends Argument {

    private final Argument referenced;

    public Pointer(Argument referenced) {
        this.referenced = referenced;
    }
}
