/*
 * Shared base for the concrete project directory types. It keeps the base directory given at
 * construction and supplies listing and ZIP export over that one flat directory, while subclasses
 * decide how each file is named.
 */
package com.sellenia.survey.esx.projectdirectory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class AbstractProjectDirectory implements ProjectDirectory {

    protected final File baseDir;

    /** @param baseDir directory where to create files */
    protected AbstractProjectDirectory(final File baseDir) {
        this.baseDir = baseDir;
    }
    
    /**
     * Returns null here, so callers must handle a missing statistics file.
     * ProjectVersion1_xDirectory overrides this method; ProjectVersion0_1Directory keeps the null.
     */
    public File getSurveySignalStatisticsFile(long surveyId) {
        return null;
    }

    public File[] listFiles(FileFilter filter) {
        final File[] files = baseDir.listFiles(filter);
        // File.listFiles gives null when baseDir is not a readable directory; returning an empty
        // array instead lets callers loop without a null check.
        if (files == null) {
            return new File[0];
        }
        return files;
    }
    
    public void zipTo(final File outputFile) throws IOException {
        // Each entry is named by the file's plain name with no folder path, so the archive is
        // flat.
        final File[] files = baseDir.listFiles();
        final ZipOutputStream zout;
        try {
            zout = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(
                outputFile)));
        } catch (final FileNotFoundException e) {
            // A FileNotFoundException for the output is rethrown unchecked, while read and write
            // errors below still propagate as IOException.
            throw new RuntimeException(e);
        }
        for (final File file : files) {
            zout.putNextEntry(new ZipEntry(file.getName()));
            final FileInputStream in = new FileInputStream(file);
            try {
                final byte[] buf = new byte[8192];
                int bytesRead = 0;
                while ((bytesRead = in.read(buf)) != -1) {
                    zout.write(buf, 0, bytesRead);
                }
                zout.flush();
            } finally {
                in.close();
            }
            zout.closeEntry();
        }
        zout.close();
    }
}
