/*
 * Contract for one named entry of a project sub-component: named, written to a stream, prepared
 * with aboutToRead, then read from a stream.
 */
package com.sellenia.sitesurvey.project.writer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ProjectComponentEntryHandler {
    public String getEntryName();

    public void writeEntry(OutputStream out) throws IOException;

    public void aboutToRead();

    public void readEntry(InputStream in) throws IOException;
}
