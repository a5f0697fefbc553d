/*
 * Stands in for the Sellenia configuration library com.sellenia.io (XML "contexts" that configure
 * the model database library), which is not in this project and which no Maven registry serves.
 * Written from the calls this project makes: a context is read from an XML resource of named
 * entries; a missing or malformed resource is reported with XMLContextException.
 */
package com.sellenia.io.xmlcontext;

/**
 * A context could not be read from its XML resource.
 */
public class XMLContextException extends Exception {

    private static final long serialVersionUID = 1L;

    public XMLContextException(String message) {
        super(message);
    }

    public XMLContextException(String message, Throwable cause) {
        super(message, cause);
    }
}
