/*
 * Stands in for the Sellenia model database library (com.sellenia.database, com.sellenia.io:
 * the store behind legacy .ess model files and its XML context configuration), which is not in
 * this project and which no Maven registry serves. Written from the calls this project makes.
 * The .ess database format is not known here, so opening such a database is refused with a
 * DatabaseException that names the reason; the program reports it like any unreadable file.
 */
package com.sellenia.database;

/**
 * A model database (.edb, .ess) could not be opened or read.
 */
public class DatabaseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
