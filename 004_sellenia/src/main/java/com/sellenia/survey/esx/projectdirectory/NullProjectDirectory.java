/*
 * Implements ProjectDirectory with no directory behind it. Every file getter and create method
 * returns null, the list methods return empty arrays, and clear, storeMapImage and zipTo do
 * nothing.
 */
package com.sellenia.survey.esx.projectdirectory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class NullProjectDirectory implements ProjectDirectory {

    /**
     * A single shared instance that holds no state, so one object serves every caller.
     * ProjectDirectoryFactory.from returns it when no version is found.
     */
    public static final ProjectDirectory INSTANCE = new NullProjectDirectory();

    public File getBaseDirectory() {
        return null;
    }

    public void clear() {
        // Do nothing
    }

    public File createSurveyDataFile(long surveyId) throws IOException {
        return null;
    }

    public File getProjectXmlFile() {
        return null;
    }

    public File findMapImageFile(long mapId) {
        return null;
    }

    public File getProjectPropertiesFile() {
        return null;
    }

    public String getProjectVersion() {
        return null;
    }

    public File createImageFile(long id, String formatName) {
        return null;
    }

    public void storeMapImage(File imageFile, long mapId) throws IOException {
        // Do nothing.
    }

    public File getSurveySignalStatisticsFile(long surveyId) {
        return null;
    }

    public File[] listImageFiles() {
        // Returns empty arrays instead of null, so callers can loop over the result directly.
        return new File[0];
    }

    public File[] listFiles(FileFilter filter) {
        return new File[0];
    }

    public void zipTo(File outputFile) {
        // Do nothing.
    }

    public File createInterfererDataFile(long surveyId) {
        return null;
    }

    public File createAveragePowerFile(long surveyId) {
        return null;
    }

    public File createDutyCycleFile(long surveyId) {
        return null;
    }

    public File createMaxPowerFile(long surveyId) {
        return null;
    }
    
}
