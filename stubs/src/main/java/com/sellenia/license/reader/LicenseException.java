/*
 * Stands in for the vendor licence library com.sellenia.license.reader (reader of signed licence
 * files and client of the vendor licence server), which is not in this project and which no Maven
 * registry serves. Written from the calls this project makes. The licence format and the vendor
 * signing key are not available, so no licence is ever accepted and the licence server is never
 * reached: the program runs only in the evaluation mode its own code offers.
 */
package com.sellenia.license.reader;

/**
 * A licence could not be obtained or read. The message is the text to show or log.
 */
public class LicenseException extends Exception {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }

    public LicenseException(String message, Throwable cause) {
        super(message, cause);
    }
}
