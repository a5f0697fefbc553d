/*
 * Handles the current project layout, where every file sits directly in the base directory. Each
 * name is built from a fixed pattern and an id, such as "survey-12.bin", "survey-12-cache.bin" or
 * "mapimage-3.png". The create methods only build File paths and never touch the disk;
 * storeMapImage is the one method here that writes. clear hands deletion to Cleaner, whose name
 * patterns match the names built here.
 */
package com.sellenia.survey.esx.projectdirectory;

import com.sellenia.commons.image.ImageUtil;
import com.sellenia.commons.io.IOUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;

public class ProjectVersion1_xDirectory extends AbstractProjectDirectory {

    /**
     * These postfixes must stay equal to Cleaner's own copies, or clear would leave the power and
     * duty cycle files behind.
     */
    public static final String DUTYCYCLE_FILE_NAME_POSTFIX = "dutycycle.bin";
    public static final String MAXPOWER_FILE_NAME_POSTFIX = "maxpower.bin";
    public static final String AVGPOWER_FILE_NAME_POSTFIX = "avgpower.bin";

    /**
     * Set only after Cleaner.clean returns without throwing. After a failed cleanup, a later clear
     * call tries again with a fresh Cleaner.
     */
    private boolean cleared;

    public ProjectVersion1_xDirectory(File dir) {
        super(dir);
    }

    public void clear() throws CleanUpException {
        if (cleared) {
            return;
        }
        if (baseDir == null) {
            return;
        }
        final Cleaner cleaner = new Cleaner(baseDir);
        cleaner.clean();
        cleared = true;
    }

    public File createSurveyDataFile(final long id) {
        return new File(getBaseDirectory(), "survey-" + id + ".bin");
    }

    public File createImageFile(final long id, final String formatName) {
        return new File(baseDir, createImageFileName(id, formatName));
    }

    public String createImageFileName(final long id, final String formatName) {
        return "mapimage-" + id + "." + formatName;
    }

    public File findMapImageFile(final long id) {
        // With an empty format the prefix is "mapimage-3.", and the trailing dot keeps id 3 from
        // matching "mapimage-31.png".
        final String fileNameStart = createImageFileName(id, "");
        final File[] files = getBaseDirectory().listFiles(new FilenameFilter() {
            public boolean accept(final File dir, final String name) {
                return name.startsWith(fileNameStart);
            }
        });
        if (files == null || files.length == 0) {
            // Returns null when the directory cannot be listed or holds no image for this id.
            return null;
        }
        // If several formats exist for one id, the file returned depends on the order
        // File.listFiles gives, which is not defined.
        return files[0];
    }

    public File getProjectXmlFile() {
        return new File(getBaseDirectory(), "project.xml");
    }

    public File getProjectPropertiesFile() {
        return new File(baseDir, "project.properties");
    }

    public File getBaseDirectory() {
        return this.baseDir;
    }

    /**
     * A missing version source gives null, while a read or parse error gives the string "invalid".
     */
    public String getProjectVersion() {
        final EsxVersionChecker checker = new EsxVersionChecker(baseDir);
        try {
            return checker.version();
        } catch (final IOException e) {
            return "invalid";
        }
    }

    public void storeMapImage(final File source, final long id)
            throws IOException {
        // The stored file's extension is the format name that ImageUtil reports for the source,
        // not the source's own extension.
        final File storedFile = createImageFile(id, ImageUtil
                .readImageFormatName(source));
        IOUtils.copy(source, storedFile);
    }

    public File getSurveySignalStatisticsFile(final long surveyId) {
        return new File(this.baseDir, createSurveyStatisticsFileName(surveyId));
    }

    private String createSurveyStatisticsFileName(final long surveyId) {
        return createSurveyStatisticsFileName(Long.toString(surveyId));
    }

    private String createSurveyStatisticsFileName(final String idString) {
        return "survey-" + idString + "-cache.bin";
    }

    public File createInterfererDataFile(long surveyId) {
        return new File(getBaseDirectory(), "survey-" + surveyId + "-interferer.xml");
    }
    
    private String createSurveyFileWithPostfix(long surveyId, String postfix) {
        return "survey-" + surveyId + "-" + postfix;
    }
    
    public File createDutyCycleFile(long surveyId) {
        return new File(getBaseDirectory(), createSurveyFileWithPostfix(surveyId, DUTYCYCLE_FILE_NAME_POSTFIX));
    }
    
    public File createMaxPowerFile(long surveyId) {
        return new File(getBaseDirectory(), createSurveyFileWithPostfix(surveyId, MAXPOWER_FILE_NAME_POSTFIX));
    }

    public File createAveragePowerFile(long surveyId) {
        return new File(getBaseDirectory(), createSurveyFileWithPostfix(surveyId, AVGPOWER_FILE_NAME_POSTFIX));
    }

    public File[] listImageFiles() {
        return listFiles(new FileFilter() {
            public boolean accept(final File pathname) {
                // Cleaner uses this same pattern for images, so every image listed here is also
                // deleted by clear.
                return pathname.getName().matches("mapimage-[0-9]*\\..*");
            }
        });
    }
    
}
