/*
 * Reads a project archive as a zip stream and routes each entry by name. Names registered in the
 * custom handler map are checked first; then project.xml, map images and the digest go to the
 * ProjectEntryHandler. Streams handed out ignore close, so a handler cannot close the zip stream
 * before the next entry is read. The read fails if no project.xml entry appeared.
 */
package com.sellenia.sitesurvey.project.reader;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ProjectZipReader {

    public static final String IMAGE_PREFIX = ".mapimage";
    private final Map<String, CustomEntryHandler> handlers;
        
    public ProjectZipReader() {
        this(emptyHandlers());
    }

    private static Map<String, CustomEntryHandler> emptyHandlers() {
        return Collections.emptyMap();
    }
    
    public ProjectZipReader(Map<String, CustomEntryHandler> handlers) {
        this.handlers = handlers;
    }

    public void read(InputStream in, ProjectEntryHandler handler) throws IOException {
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(in));
        boolean projectXmlFound = false;
        try {
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                String name = entry.getName();
                if (handlers.containsKey(name)) {
                    handlers.get(name).handle(closeHidingWrapper(zin));
                } else if (name.equals("project.xml")) {
                    projectXmlFound = true;
                    handler.handleProject(closeHidingWrapper(zin));
                } else if (name.endsWith(IMAGE_PREFIX)) {
                    // The map ID is the text before the first dot, so "42.mapimage" gives 42; a
                    // non-numeric prefix throws NumberFormatException, which is not an
                    // IOException.
                    long mapId = Long.parseLong(name.substring(0, name.indexOf(".")));
                    handler.handleMapImage(mapId, closeHidingWrapper(zin));
                } else if (name.equals("digest")) {
                    handler.handleDigest(closeHidingWrapper(zin));
                }
                try {
                    zin.closeEntry();
                } catch (OutOfMemoryError e) {
                    throw new IOException("Corrupted project file.");
                }
            }
        } finally {
            zin.close();
        }        
        if (!projectXmlFound) {
            throw new IOException("project.xml not found");
        }
    }

    public static FilterInputStream closeHidingWrapper(ZipInputStream zin) {
        return new FilterInputStream(zin) {
            @Override
            public void close() throws IOException {
                // Ignore
            }
        };
    }
}
