/*
 * Callbacks through which operations report each user outcome back to the save machine.
 */
package com.sellenia.ui.file;

import java.io.File;

public interface FileSaveEventContext {

    public void fileSelected(File file);

    public void selectFileCancelled();

    public void overwriteDenied();

    public void overwriteCancelled();

    public void overwriteConfirmed();

    public void errorReported();

}
