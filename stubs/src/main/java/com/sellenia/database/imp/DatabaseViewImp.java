/*
 * Stands in for the Sellenia model database library (com.sellenia.database, com.sellenia.io:
 * the store behind legacy .ess model files and its XML context configuration), which is not in
 * this project and which no Maven registry serves. Written from the calls this project makes.
 * The .ess database format is not known here, so opening such a database is refused with a
 * DatabaseException that names the reason; the program reports it like any unreadable file.
 */
package com.sellenia.database.imp;

import com.sellenia.database.DatabaseException;
import com.sellenia.database.DatabaseView;
import com.sellenia.database.DatabaseViewInitializer;
import com.sellenia.io.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a model database from a stream. This stand-in checks that the stream holds data and then
 * refuses it, because the database format is not available.
 */
public class DatabaseViewImp implements DatabaseView {

    private final Map<String, Object> objects = new HashMap<String, Object>();

    /**
     * @param parent the view this one extends, or null
     * @param context the configuration the database is read with
     * @param in the database contents
     * @param initializer prepares the view once it is open
     * @param listener told of loading progress, or null
     * @throws DatabaseException always: an empty stream, an unreadable stream, or (otherwise) the
     *         unsupported format
     */
    public DatabaseViewImp(DatabaseView parent, Context context, InputStream in, DatabaseViewInitializer initializer,
            Object listener) throws DatabaseException {
        int first;
        try {
            first = in.read();
        } catch (IOException e) {
            throw new DatabaseException("The model database could not be read: " + e.getMessage(), e);
        }
        if (first == -1) {
            throw new DatabaseException("The model database is empty");
        }
        throw new DatabaseException("The model database format (.ess) is not supported by this build");
    }

    public Object lookup(String name) {
        return objects.get(name);
    }
}
