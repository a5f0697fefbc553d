package com.sellenia.survey.esx.projectdirectory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * A project directory interface for directly accessing the ESX file structure.
 * 
 * The standard implementation ({@link ProjectVersion1_xDirectory}) is
 * hardcoded to follow the ESX file structure.
 */
public interface ProjectDirectory {
    
    /**
     * @return the base directory where all the project's files are located.
     */
    File getBaseDirectory();

    /**
     * Clears out the ESX project files under the base directory.
     * 
     * @throws CleanUpException if cleanup fails. The exception's
     *             getFailedFiles() method will return each file
     *             that could not be deleted.
     */
    void clear() throws CleanUpException;

    /**
     * @param surveyId ID of the Survey
     * @return File where the survey data is located
     * @throws IOException when the project version has no survey data files
     */
    File createSurveyDataFile(long surveyId) throws IOException;

    /**
     * Creates a file with the given id and image format.
     */
    File createImageFile(long id, String formatName);

    /**
     * For version 1.x this returns null when no image exists for the id. Version 0.1 returns the
     * expected path whether or not it exists.
     */
    File findMapImageFile(long mapId);

    /**
     * @return file where the project XML is located.
     */
    File getProjectXmlFile();

    /**
     * @return file where the project data is located.
     */
    File getProjectPropertiesFile();
    
    /**
     * @return the version of the project.
     */
    String getProjectVersion();

    /**
     * Stores a source file to a map image file. Unlike <tt>findMapImageFile</tt> and
     * <tt>createImageFile</tt>, this method takes care of finding the file format
     * of the image.
     *
     * @param sourceFile file to be copied to the project image file.
     * @param mapId id of the map whose image is copied from.
     * @throws IOException if I/O error occurs.
     */
    void storeMapImage(File sourceFile, long mapId) throws IOException;

    /**
     * Method getSurveySignalStatisticsFile returns the statistics file, that contains
     * the cached scan data for a survey.
     */
    File getSurveySignalStatisticsFile(long surveyId);

    /**
     * Returns a list of image files in the directory.
     *
     * @return Array of File objects or empty array if there are no image files.
     */
    File[] listImageFiles();

    /**
     * Same as <tt>java.io.File.listFiles(FileFilter)</tt>. Returns a new array of
     * <tt>File</tt> objects for each of the files in the Project Directory that satisfy
     * the specified filter.
     */
    File[] listFiles(FileFilter filter);

    /**
     * Writes all the files in the ESX directory into a ZIP file.
     */
    void zipTo(File outputFile) throws IOException;

    /**
     * 
     * @param surveyId ID of the Survey
     * @return File where the interferer data is located
     */
    File createInterfererDataFile(long surveyId);
    
    /**
     * The create methods only compute a path in the versioned directories. Nothing is written to
     * disk. Version 0.1 throws UnsupportedOperationException for the spectrum and interferer
     * files.
     */
    File createDutyCycleFile(long surveyId);
    
    /**
     * Named "survey-<id>-maxpower.bin" in version 1.x, for example "survey-7-maxpower.bin".
     */
    File createMaxPowerFile(long surveyId);

    /**
     * Named "survey-<id>-avgpower.bin" in version 1.x.
     */
    File createAveragePowerFile(long surveyId);

}
