package com.sellenia.ui.file;

/**
 * Each call should report one event to the machine. Otherwise the same step is repeated.
 */
public interface FileSaveOperations {

    public void selectFile(FileSaveEventContext machine);

    public void confirmOverwrite(FileSaveEventContext machine);

    public void reportError(FileSaveEventContext machine);

}
