/*
 * Deletes the known project files from one directory, matching some by exact name and others by a
 * regex on the name, and then deletes the directory itself. Every file whose delete fails is
 * collected instead of stopping at the first failure. The clean method sets the order; the helpers
 * only add failures to the shared failedFiles list, which clean turns into a CleanUpException at
 * the end.
 */
package com.sellenia.survey.esx.projectdirectory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Cleans an ESX project directory.
 * <p>
 * Deletes all the ESX-specific files under the <tt>baseDir</tt> and then tries
 * to delete the directory itself.
 */
public class Cleaner {
    private static final String DUTYCYCLE_FILE_NAME_POSTFIX = "dutycycle.bin";
    private static final String MAXPOWER_FILE_NAME_POSTFIX = "maxpower.bin";
    private static final String AVGPOWER_FILE_NAME_POSTFIX = "avgpower.bin";
    
    private final File baseDir;
    /**
     * Nothing empties this list, so failures from an earlier clean call on the same instance stay
     * in it and are reported again.
     */
    private List<File> failedFiles;

    /**
     * This is a regex fragment that is joined into the other patterns. The digits are optional
     * under '*', so "survey-.bin" matches as well as "survey-42.bin".
     */
    static final String SURVEY_PREFIX_PATTERN = "survey-[0-9]*";

    public Cleaner(final File baseDir) {
        this.baseDir = baseDir;
        this.failedFiles = new ArrayList<File>();
    }

    /**
     * Method getFailedFiles returns the failedFiles.
     * 
     * @return {@link java.util.List<File> } failedFiles
     */
    public List<File> getFailedFiles() {
        return failedFiles;
    }

    private void cleanAll(final String... fileNames) {
        for (final String each : fileNames) {
            tryToDelete(new File(baseDir, each));
        }
    }

    private void cleanAll(final File... files) {
        for (final File each : files) {
            tryToDelete(each);
        }
    }

    /**
     * A file that is already gone counts as cleaned. Only an existing file that File.delete
     * refuses is recorded.
     */
    private void tryToDelete(final File file) {
        if (!file.exists()) {
            return;
        }
        if (!file.delete()) {
            failedFiles.add(file);
        }
    }

    private File[] listFiles(final FileFilter filter) {
        final File[] files = this.baseDir.listFiles(filter);
        if (files == null) {
            return new File[0];
        }
        return files;
    }

    private File[] surveyBinFiles() {
        return listFiles(new FileFilter() {
            public boolean accept(final File pathname) {
                // String.matches requires the whole name to match, so "survey-7.bin.bak" is not
                // picked up.
                return pathname.getName().matches(SURVEY_PREFIX_PATTERN + "\\.bin");
            }
        });
    }

    private File[] surveyStatisticsFiles() {
        return listFiles(new FileFilter() {
            public boolean accept(final File file) {
                return isMatchingSurveyFile(file, "cache.bin");
            }
        });
    }
    
    private File[] imageFiles() {
        return listFiles(new FileFilter() {
            public boolean accept(final File file) {
                return file.getName().matches("mapimage-[0-9]*\\..*");
            }
        });
    }
    
    private File[] interfererDataFiles() {
        return listFiles(new FileFilter() {
            public boolean accept(final File file) {
                return isMatchingSurveyFile(file, "interferer.xml");
            }
        });
    }
    
    private File[] spectrumDataFiles() {
        return listFiles(new FileFilter() {
            public boolean accept(final File file) {
                return isMatchingSurveyFile(file, DUTYCYCLE_FILE_NAME_POSTFIX) ||
                    isMatchingSurveyFile(file, MAXPOWER_FILE_NAME_POSTFIX) ||
                    isMatchingSurveyFile(file, AVGPOWER_FILE_NAME_POSTFIX);
            }
        });
    }

    private String createSurveyPattern(final String suffix) {
        // Pattern.quote makes the dot in a suffix such as "cache.bin" literal, so for id 12 the
        // name "survey-12-cache.bin" matches.
        return SURVEY_PREFIX_PATTERN + "-" + Pattern.quote(suffix);
    }

    private boolean isMatchingSurveyFile(final File file, final String fileNameSuffix) {
        return file.getName().matches(createSurveyPattern(fileNameSuffix));
    }

    /**
     * Deletes all the ESX specific files under the base directory, and the
     * base directory itself.
     * 
     * @throws CleanUpException if cleanup fails. The exception's
     *             getFailedFiles() method will return each file that could not be
     *             deleted.
     */
    public void clean() throws CleanUpException {
        cleanAll("project.xml", "project.properties", "version");
        cleanAll(surveyBinFiles());
        cleanAll(surveyStatisticsFiles());
        cleanAll(imageFiles());
        cleanAll(interfererDataFiles());
        cleanAll(spectrumDataFiles());
        cleanAll("README.txt", "project.rng");
        // The directory goes last because File.delete only removes an empty directory. Any file
        // left behind, including names not matched above, makes this delete fail, and the
        // directory is then recorded as failed.
        cleanAll(this.baseDir);
        if ( getFailedFiles().size() > 0 ) {
            throw new CleanUpException(getFailedFiles());
        }
    }
}
