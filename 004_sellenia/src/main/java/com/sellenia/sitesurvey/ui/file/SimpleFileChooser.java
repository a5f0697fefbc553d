/*
 * Non-interactive chooser whose result is preset through setSelectedFile. selectFile succeeds only
 * once a file is set. Directory calls are ignored, and getCurrentDirectory returns null.
 */
package com.sellenia.sitesurvey.ui.file;

import java.io.File;

public class SimpleFileChooser implements FileChooser {

    private File file;
    public SimpleFileChooser() {
    }
    public void setSelectedFile(File file) {
        this.file = file;
    }
    public File getSelectedFile() {
        return file;
    }

    public boolean selectFile() {
        return file != null;
    }

    public void setCurrentDirectory(File dir) {
    }

    public File getCurrentDirectory() {
        return null;
    }

}
