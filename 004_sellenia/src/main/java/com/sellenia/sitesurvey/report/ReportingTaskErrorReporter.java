/*
 * Callbacks a reporting task uses to report failures: an unexpected exception, an output file that
 * cannot be found, or a folder that cannot be created for a file.
 */
package com.sellenia.sitesurvey.report;

import java.io.File;
import java.io.FileNotFoundException;

public interface ReportingTaskErrorReporter {

    void reportUnexpectedError(Exception e);

    void reportFileNotFound(File file, FileNotFoundException e);

    void reportCanNotCreateFolderForFile(File file);

}
