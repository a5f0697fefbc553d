package com.sellenia.util;

/**
 * Checks of method parameters.
 */
public final class ParamUtil {

    private ParamUtil() {
    }

    /** @throws IllegalArgumentException if the parameter is null. */
    public static void checkParameterNotNull(Object parameter, String name) {
        if (parameter == null) {
            throw new IllegalArgumentException("Parameter " + name + " must not be null");
        }
    }
}
