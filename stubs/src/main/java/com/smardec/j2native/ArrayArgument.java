/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * An inline array of arguments, such as a fixed-size field of a structure.
 */
public class ArrayArgument extends Argument {

    private final Argument[] elements;

    public ArrayArgument(Argument[] elements) {
        this.elements = elements;
    }

    public Argument getElement(int index) {
        return elements[index];
    }

    /** @return the total size of the elements, in bytes. */
    public int getLength() {
        int length = 0;
        for (int i = 0; i < elements.length; i++) {
            length += elements[i].getLength();
        }
        return length;
    }

    /** @return the alignment of the elements. */
    public int getAlignment() {
        return elements.length == 0 ? 1 : elements[0].getAlignment();
    }
}
