/*
 * Groups entry handlers under one component name and drives them when a project is saved to a zip
 * or loaded from a BinaryStore. Writing creates one "component/entry" zip entry per handler, in
 * the order the handlers were given. Reading lists the stored entries of this component and hands
 * each one to the handler with a matching entry name, skipping entries that no handler claims.
 * aboutToRead is a separate pass that notifies every handler, whatever entries are later read.
 */
package com.sellenia.sitesurvey.project.writer;

import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ProjectSubComponent {

    private final String name;
    private final List<ProjectComponentEntryHandler> handlers;

    // Public interface:
    // -----------------

    public ProjectSubComponent(String componentName, ProjectComponentEntryHandler... handlers) {
        this.name = componentName;
        // Arrays.asList gives a fixed-size list in argument order, and that order sets the order
        // of zip entries on write.
        this.handlers = Arrays.asList(handlers);
    }

    public String getName() {
        return name;
    }

    public void write(ZipOutputStream zout) throws IOException {
        for (ProjectComponentEntryHandler handler : handlers) {
            // The entry path is the component name and the entry name joined by a slash; for
            // example "maps" and "data.xml" give "maps/data.xml". The handler writes straight into
            // zout, so closing that stream would close the whole archive.
            zout.putNextEntry(new ZipEntry(nameForEntry(handler)));
            handler.writeEntry(zout);
        }
    }

    public void aboutToRead() {
        for (ProjectComponentEntryHandler handler : handlers) {
            handler.aboutToRead();
        }
    }

    public void read(BinaryStore binaryStore) throws IOException {
        // The names returned here are matched exactly against each handler's getEntryName, without
        // the component prefix.
        List<String> componentEntries = binaryStore.listSubComponentEntries(name);
        for (String entryName : componentEntries) {
            ProjectComponentEntryHandler handler = handlerFor(entryName);
            if (handler == null) {
                // Entries without a matching handler are skipped.
                continue;
            }
            InputStream in = null;
            try {
                in = binaryStore.openSubComponentDataInputStream(name, entryName);
                handler.readEntry(in);
            }
            catch (RecordNotFoundException e) {
                // A missing record is wrapped so that callers deal only with IOException.
                throw new IOException(e);
            }
            finally {
                // The stream is closed even when readEntry throws, and the next entry is opened
                // only after the previous one is closed.
                if (in != null) {
                    in.close();
                }
            }
        }
    }

    // Private/package interface:
    // --------------------------

    private ProjectComponentEntryHandler handlerFor(String entryName) {
        // A linear search in which the first handler with an equal entry name wins, so a duplicate
        // name would never reach a later handler.
        for (ProjectComponentEntryHandler handler : handlers) {
            if (handler.getEntryName().equals(entryName)) {
                return handler;
            }
        }
        return null;
    }

    private String nameForEntry(ProjectComponentEntryHandler handler) {
        return name + "/" + handler.getEntryName();
    }
}
