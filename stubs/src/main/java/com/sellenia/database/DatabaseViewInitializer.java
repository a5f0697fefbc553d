/*
 * Stands in for the Sellenia model database library (com.sellenia.database, com.sellenia.io:
 * the store behind legacy .ess model files and its XML context configuration), which is not in
 * this project and which no Maven registry serves. Written from the calls this project makes.
 * The .ess database format is not known here, so opening such a database is refused with a
 * DatabaseException that names the reason; the program reports it like any unreadable file.
 */
package com.sellenia.database;

/**
 * Prepares a database view for a kind of database (such as ESS) once it is opened, for example by
 * registering the types its objects need.
 */
public interface DatabaseViewInitializer {
}
