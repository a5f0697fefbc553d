/*
 * Holds the state of one save: the chosen file, the required extension, whether the last write
 * succeeded and the last error text. Subclasses implement doWrite; write() wraps it so any
 * exception becomes a logged failure with a user-facing message rather than propagating, and
 * canWriteToSelectedFile probes the file by creating it.
 */
package com.sellenia.ui.file;

import com.sellenia.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public abstract class FileWriteController {

    private static final Logger LOGGER = Logger.getLogger(FileWriteController.class);

    static final String ACCESS_DENIED_EXCEPTION_MESSAGE = "Access is denied";

    private String errorMessage;
    private File selectedFile;
    private String extension;
    private boolean writeSucceeded;

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        if (extension == null) {
            throw new IllegalArgumentException("extension: null");
        }
        this.extension = extension;
    }

    public void write() {
        try {
            doWrite();
            writeSucceeded = true;
        }
        catch (Exception e) {
            LOGGER.error("File write failed: ", e);
            errorMessage = createErrorMessage(e);
            writeSucceeded = false;
        }
    }

    protected abstract void doWrite() throws IOException;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSelectedFile(File selectedFile) {
        // Uses the extension current at call time, so setExtension has to come first for it to
        // apply.
        this.selectedFile = FileUtils.checkExtension(selectedFile, getExtension());
    }

    public File getSelectedFile() {
        return selectedFile;
    }

    private String createErrorMessage(Exception e) {
        // Only an exact message match counts as access denied; any other exception, e.g. one with
        // message "disk full", gives the internal-error text followed by ": disk full".
        if (ACCESS_DENIED_EXCEPTION_MESSAGE.equals(e.getMessage())) {
            return Messages.getString("FileWriteController.AccessDeniedErrorMessage");
        }
        else {
            return Messages.getString("FileWriteController.InternalError")
                   + ": "
                   + e.getMessage();
        }

    }

    public boolean canWriteToSelectedFile() {
        try {
            // createNewFile returning false for an existing file still counts as writable; only an
            // IOException fails, and setSelectedFile has to have been called first.
            selectedFile.createNewFile();
            return true;
        }
        catch (IOException e) {
            errorMessage = createErrorMessage(e);
            return false;
        }
    }

    public boolean selectedFileExists() {
        return selectedFile.exists();
    }

    public boolean writeSucceeded() {
        return writeSucceeded;
    }
}
