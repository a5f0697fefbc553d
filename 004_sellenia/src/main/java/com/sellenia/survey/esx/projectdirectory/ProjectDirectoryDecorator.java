/*
 * Forwards every ProjectDirectory call unchanged to a wrapped directory. Subclasses can override
 * only the calls they need to change and inherit the rest. The class adds no state or checks of
 * its own, so results, nulls and exceptions from the delegate pass straight through.
 */
package com.sellenia.survey.esx.projectdirectory;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

public class ProjectDirectoryDecorator implements ProjectDirectory {

    /**
     * Set once by the constructor. A null delegate is not rejected here and would fail with a
     * NullPointerException on the first forwarded call.
     */
    private ProjectDirectory delegate;

    /**
     * The constructor is protected, so only subclasses and code in this package can create
     * decorators.
     */
    protected ProjectDirectoryDecorator(final ProjectDirectory delegate) {
        this.delegate = delegate;
    }

    /**
     * A CleanUpException from the delegate reaches the caller as it is, with the same failed-file
     * list.
     */
    public void clear() throws CleanUpException {
        delegate.clear();
    }

    public File createImageFile(final long id, final String formatName) {
        return delegate.createImageFile(id, formatName);
    }

    public File createSurveyDataFile(final long surveyId) throws IOException {
        return delegate.createSurveyDataFile(surveyId);
    }

    public File findMapImageFile(final long id) {
        return delegate.findMapImageFile(id);
    }

    public File getBaseDirectory() {
        return delegate.getBaseDirectory();
    }

    public File getProjectPropertiesFile() {
        return delegate.getProjectPropertiesFile();
    }
    
    public String getProjectVersion() {
        return delegate.getProjectVersion();
    }
    
    public File getProjectXmlFile() {
        return delegate.getProjectXmlFile();
    }

    public File getSurveySignalStatisticsFile(final long surveyId) {
        return delegate.getSurveySignalStatisticsFile(surveyId);
    }

    public File[] listFiles(final FileFilter filter) {
        return delegate.listFiles(filter);
    }

    public File[] listImageFiles() {
        return delegate.listImageFiles();
    }

    public void storeMapImage(final File imageFile, final long mapId) throws IOException {
        delegate.storeMapImage(imageFile, mapId);
    }

    public void zipTo(final File outputFile) throws IOException {
        delegate.zipTo(outputFile);
    }

    public File createInterfererDataFile(final long surveyId) {
        return delegate.createInterfererDataFile(surveyId);
    }

    public File createAveragePowerFile(long surveyId) {
        return delegate.createAveragePowerFile(surveyId);
    }

    public File createDutyCycleFile(long surveyId) {
        return delegate.createDutyCycleFile(surveyId);
    }

    public File createMaxPowerFile(long surveyId) {
        return delegate.createMaxPowerFile(surveyId);
    }

}
