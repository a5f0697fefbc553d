/*
 * Callback that consumes the stream of one named project archive entry.
 */
package com.sellenia.sitesurvey.project.reader;

import java.io.IOException;
import java.io.InputStream;

public interface CustomEntryHandler {
    void handle(InputStream in) throws IOException;

}
