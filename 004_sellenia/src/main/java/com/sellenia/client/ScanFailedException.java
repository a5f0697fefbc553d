/*
 * Checked exception signalling that a scan could not produce results; its constructors mirror
 * those of Exception.
 */
package com.sellenia.client;

public class ScanFailedException extends Exception {

    private static final long serialVersionUID = 2756568918335416871L;

    public ScanFailedException() {
        super();
    }

    public ScanFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    public ScanFailedException(String message) {
        super(message);
    }

    public ScanFailedException(Throwable cause) {
        super(cause);
    }

    /**
     * Shows both the message and the cause, either of which may print as null, as in "Message:
     * null, Cause: null" from the no-argument constructor.
     */
    @Override
    public String toString() {
        return "Message: " + getMessage() + ", Cause: " + getCause();
    }

    
}
