/*
 * Stands in for the native-call library com.smardec.j2native, through which the Wi-Fi
 * card client calls the card driver's DLL (EkaWlanCardApi); no Maven registry serves it.
 * Written from the calls this project makes. It behaves as a machine without that driver:
 * loading a library throws UnsatisfiedLinkError, so the project's own fallback
 * (NullClientGateway) runs. Values and structures work in plain Java memory.
 */
package com.smardec.j2native;

/**
 * An exported function of a native {@link Library}.
 */
public class Function {

    private final String libraryName;
    private final String name;
    private byte callingConvention;

    Function(String libraryName, String name) {
        this.libraryName = libraryName;
        this.name = name;
    }

    public void setCallingConvention(byte callingConvention) {
        this.callingConvention = callingConvention;
    }

    /**
     * Calls the function.
     *
     * @param returnValue receives the result, or <code>null</code> for none.
     * @param arguments the arguments in native order.
     * @throws UnsatisfiedLinkError always: the function's library is not available here.
     */
    public void invoke(Argument returnValue, Argument... arguments) {
        throw new UnsatisfiedLinkError(libraryName + "." + name + " cannot be called: the library is not available");
    }
}
