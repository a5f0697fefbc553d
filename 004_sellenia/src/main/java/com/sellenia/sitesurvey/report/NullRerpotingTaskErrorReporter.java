/*
 * An error reporter whose three callbacks all do nothing, shared through one static instance.
 */
package com.sellenia.sitesurvey.report;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Error reporter that ignores all errors.
 */
public class NullRerpotingTaskErrorReporter implements ReportingTaskErrorReporter {

    /**
     * Typed as the interface, so callers can use it anywhere a reporter is expected.
     */
    public static final ReportingTaskErrorReporter INSTANCE = new NullRerpotingTaskErrorReporter();

    @Override
    public void reportFileNotFound(File outputFile, FileNotFoundException ex) {}

    @Override
    public void reportUnexpectedError(Exception ex) {}

    @Override
    public void reportCanNotCreateFolderForFile(File outputFile) { }
}
