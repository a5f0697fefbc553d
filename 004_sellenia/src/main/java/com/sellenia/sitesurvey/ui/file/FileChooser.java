/*
 * Abstraction for picking one file: selectFile reports success, getSelectedFile gives the choice.
 */
package com.sellenia.sitesurvey.ui.file;

import java.io.File;

public interface FileChooser {

    public File getSelectedFile();

    public boolean selectFile();

    public void setCurrentDirectory(File dir);

    public File getCurrentDirectory();
}
