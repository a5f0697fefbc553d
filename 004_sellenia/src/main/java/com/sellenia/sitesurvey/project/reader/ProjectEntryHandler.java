/*
 * Receives the entries ProjectZipReader recognizes: the project document, each map image with its
 * numeric ID, and the digest.
 */
package com.sellenia.sitesurvey.project.reader;

import java.io.IOException;
import java.io.InputStream;

public interface ProjectEntryHandler {
   
    void handleProject(InputStream in) throws IOException;

    void handleMapImage(long id, InputStream in) throws IOException;

    void handleDigest(InputStream in) throws IOException;

}
