/*
 * Handles the older project layout, with fixed names for project.xml, project.properties and a
 * digest file, and map images named by id plus a ".mapimage" suffix. Survey data, interferer,
 * power and duty cycle files do not exist in this layout, so those methods throw. Its clear
 * deletes files one by one and only logs what it could not remove.
 */
package com.sellenia.survey.esx.projectdirectory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ProjectVersion0_1Directory extends AbstractProjectDirectory {
	private static final Logger LOGGER = Logger.getLogger(ProjectVersion0_1Directory.class);
	
    /**
     * Once true, clear returns at once, so deletion runs at most once per instance even if some
     * deletes failed.
     */
    private boolean cleared;

    public ProjectVersion0_1Directory(File dir) {
        super(dir);
    }

    public void clear() {
        if (cleared) {
            return;
        }
        if (baseDir == null) {
            return;
        }
        // Failures here are logged, not thrown, so this clear never reports a CleanUpException.
        // The base directory is deleted last, after its files, since File.delete only removes
        // empty directories.
        delete(new File(baseDir, "digest"));
        delete(new File(baseDir, "project.xml"));
        delete(new File(baseDir, "project.properties"));
        for (final File imageFile : listImageFiles()) {
            delete(imageFile);
        }
        delete(baseDir);
        cleared = true;
    }

    private void delete(final File file) {
        if (!file.delete()) {
            LOGGER.warn("failed to delete " + file.getPath());
        }
    }

    public File[] listImageFiles() {
        final File[] imageFiles = baseDir.listFiles(new FileFilter() {
            public boolean accept(final File pathname) {
                // The whole name must match, so "17.mapimage" is listed.
                return pathname.getName().matches("[0-9]*.mapimage");
            }
        });
        if (imageFiles == null) {
            return new File[0];
        }
        return imageFiles;
    }

    public File createSurveyDataFile(long surveyId) throws IOException {
        // Throws for every id, as the interface documents for versions without survey data files.
        throw new IOException();
    }

    public File findMapImageFile(long mapId) {
        return new File(baseDir, mapId + ".mapimage");
    }

    public File getBaseDirectory() {
        return baseDir;
    }

    public File getProjectPropertiesFile() {
        return new File(baseDir, "project.properties");
    }

    public File getProjectXmlFile() {
        return new File(baseDir, "project.xml");
    }

    public String getProjectVersion() {
        return "0.1";
    }

    public File createImageFile(final long id, final String formatName) {
        // The format name is ignored; for id 5 the file is always "5.mapimage".
        return findMapImageFile(id);
    }

    public void storeMapImage(final File imageFile, final long mapId) throws IOException {
        throw new UnsupportedOperationException();
    }

    public File createInterfererDataFile(long surveyId) {
        throw new UnsupportedOperationException("Not supported in this version");
    }

    public File createAveragePowerFile(long surveyId) {
        throw new UnsupportedOperationException("Not supported in this version");
    }

    public File createDutyCycleFile(long surveyId) {
        throw new UnsupportedOperationException("Not supported in this version");
    }

    public File createMaxPowerFile(long surveyId) {
        throw new UnsupportedOperationException("Not supported in this version");
    }

}
