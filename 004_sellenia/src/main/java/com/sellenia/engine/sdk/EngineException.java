/*
 * Checked exception for engine SDK failures that only this package can construct, optionally
 * carrying a cause.
 */
package com.sellenia.engine.sdk;

public class EngineException extends Exception {

    private static final long serialVersionUID = 6393291351799617233L;
    EngineException(final String pMessage) {
        super(pMessage);
    }
    EngineException(final String pMessage, final Exception pCause) {
        super(pMessage, pCause);
    }
}
