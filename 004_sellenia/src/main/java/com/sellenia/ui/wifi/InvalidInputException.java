package com.sellenia.ui.wifi;

/**
 * Marker exception for invalid input.<br>
 * <br>
 * Just a tag class.
 */
public class InvalidInputException extends Exception {

    /**
     * Explicit id so serialization does not depend on a computed class hash.
     */
    private static final long serialVersionUID = 1L;

}
