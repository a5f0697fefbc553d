/*
 * Defines the storage contract for a project's data: one write-open and one read-open method per
 * record kind, keyed by a survey ID, a map ID, or a fixed project-level name. Read methods declare
 * RecordNotFoundException beside IOException for an absent record. There are also listing methods,
 * two map-image copy methods, and close, which ends use of the store.
 */
package com.sellenia.survey.esx.store;

import com.sellenia.survey.model.entity.ID;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipOutputStream;

public interface BinaryStore {

    /**
     * In FileBinaryStore, IDs come from survey XML file names.
     */
    List<ID> listSurveyIds();

    OutputStream openSurveyXmlOutputStream(ID id) throws IOException;

    InputStream openSurveyXmlInputStream(ID id)
            throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    OutputStream openSurveyRecordingOutputStream(ID id)
            throws java.io.IOException;

    InputStream openSurveyRecordingInputStream(ID id)
            throws java.io.IOException,
            com.sellenia.survey.esx.store.RecordNotFoundException;

    OutputStream openSurveyRecordingSpectrumMaximumPowerOutputStream(ID id)
            throws java.io.IOException;

    OutputStream openSurveyRecordingSpectrumAveragePowerOutputStream(ID id)
            throws java.io.IOException;

    OutputStream openSurveyRecordingSpectrumDutyCycleOutputStream(ID id)
            throws java.io.IOException;

    InputStream openSurveyRecordingSpectrumDutyCycleInputStream(ID id)
            throws java.io.IOException,
            com.sellenia.survey.esx.store.RecordNotFoundException;

    InputStream openSurveyRecordingSpectrumMaximumPowerInputStream(
            ID id) throws java.io.IOException,
            com.sellenia.survey.esx.store.RecordNotFoundException;

    InputStream openSurveyRecordingSpectrumAveragePowerInputStream(
            ID id) throws java.io.IOException,
            com.sellenia.survey.esx.store.RecordNotFoundException;

    OutputStream openSurveyRecordingInterferersOutputStream(
            ID id) throws java.io.IOException;

    InputStream openSurveyRecordingInterferersInputStream(
            ID id) throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    /**
     * fileSuffix becomes the image file's extension, for example png.
     */
    OutputStream openMapImageOutputStream(ID mapId, String fileSuffix)
            throws java.io.IOException;

    /**
     * No suffix is passed here, so the implementation must find the image by ID alone.
     */
    InputStream openMapImageInputStream(ID mapId)
            throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    /**
     * Copies the source map's image into targetDir under targetId's name.
     */
    void copyImageToDir(ID sourceId, File targetDir, ID targetId)
            throws java.io.IOException;

    /**
     * Adds the image as one entry to zout; the caller owns zout and closes it.
     */
    void copyImageToZipOutputStream(ID mapId, ZipOutputStream zout)
            throws IOException;

    OutputStream openProjectPropertiesOutputStream() throws IOException;

    InputStream openProjectPropertiesInputStream()
            throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    InputStream openSignalStatisticsInputStream(ID surveyId)
            throws java.io.IOException,
            com.sellenia.survey.esx.store.RecordNotFoundException;

    OutputStream openSignalStatisticsOutputStream(ID surveyId)
            throws java.io.IOException;

    InputStream openProjectXmlInputStream()
            throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    OutputStream openProjectXmlOutputStream() throws java.io.IOException;

    /**
     * name is relative to the algorithm component.
     */
    InputStream openAlgorithmDataInputStream(String name)
            throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    List<String> listAlgorithmDataEntries();

    /**
     * name is a path inside the component, with '/' separators, as listSubComponentEntries
     * returns.
     */
    InputStream openSubComponentDataInputStream(String componentName,
                                                String name)
            throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    /**
     * Returns relative paths of everything under the component.
     */
    List<String> listSubComponentEntries(String subComponent);

    /**
     * In FileBinaryStore this deletes the stored files.
     */
    void close();

    InputStream openVersionInputStream()
            throws com.sellenia.survey.esx.store.RecordNotFoundException, IOException;

    OutputStream openVersionOutputStream() throws IOException;

    OutputStream openSurveyRecordingMimoOutputStream(ID surveyId) throws IOException;

    InputStream openSurveyRecordingMimoInputStream(ID surveyId)
            throws RecordNotFoundException, IOException;

}
