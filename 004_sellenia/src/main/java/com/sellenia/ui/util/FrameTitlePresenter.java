/*
 * Keeps a frame's title in the form document name, an asterisk if dirty, " - ", then the
 * application name. With no document file the title is just the application name. For example,
 * file a.txt with dirty set gives "a.txt* - App".
 */
package com.sellenia.ui.util;

import java.io.File;

import javax.swing.JFrame;

public class FrameTitlePresenter {
    private final String applicationName;

    private final JFrame frame;

    private File lastFile;
    private boolean dirty;

    public FrameTitlePresenter(final String applicationName, final JFrame frame) {
        this.applicationName = applicationName;
        this.frame = frame;
        setTitle(this.applicationName);
    }

    /**
     * Does not store the name, so a later setDirty or setDocumentFile rebuilds the title from the
     * last file and drops this name.
     */
    public void setDocumentName(final String documentName) {
        String dirtyness = ""; //$NON-NLS-1$
        if (this.dirty) {
            dirtyness = "*"; //$NON-NLS-1$
        }
        setTitle(documentName + dirtyness + " - " + this.applicationName); //$NON-NLS-1$
    }

    public void setDocumentFile(final File file) {
        this.lastFile = file;
        if (file == null) {
            setTitle(this.applicationName);
        } else {
            setDocumentName(file.getName());
        }
    }

    private void setTitle(final String title) {
        this.frame.setTitle(title);
    }

    /**
     * The dirty mark only shows while a file is set; with a null file the title stays the plain
     * application name.
     */
    public void setDirty(final boolean dirty) {
        this.dirty = dirty;
        setDocumentFile(this.lastFile);
    }
}
