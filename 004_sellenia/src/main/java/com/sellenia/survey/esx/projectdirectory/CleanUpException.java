package com.sellenia.survey.esx.projectdirectory;

import java.io.File;
import java.util.Iterator;
import java.util.List;

/**
 * Exception is thrown when a cleanup of the project directory fails.
 */
public class CleanUpException extends Exception {

    /**
     * Thrown by Cleaner once every deletion has been attempted.
     */
    private static final long serialVersionUID = 1L;

    private final List<File> failedFiles;

    /**
     * Constructor.
     * 
     * @param pFailedFiles list of the files that could not be deleted.
     */
    public CleanUpException(List<File> pFailedFiles) {
        // Keeps the caller's list as is. With Cleaner, this is its own failure list.
        failedFiles = pFailedFiles;
    }

    protected List<File> getFailedFiles() {
        return failedFiles;
    }

    /**
     * Retrieve the list of files in a printable format.
     *
     * @return file list
     */
    public String getPrintableFileList() {
        // Gives names without paths, separated by ", ". An empty list yields "".
        StringBuffer buf = new StringBuffer();
        
        for (Iterator<File> files = failedFiles.iterator(); files.hasNext();) {
            File f = files.next();
            buf.append(f.getName());
            if (files.hasNext()) {
                buf.append(", ");
            }
        }
        return buf.toString();
    }
    
    /**
     * Returns the file list only, with no class name or message.
     */
    public String toString() {
        return getPrintableFileList();
    }
}
