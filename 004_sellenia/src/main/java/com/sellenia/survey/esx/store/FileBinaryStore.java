/*
 * Implements BinaryStore as files under one directory owned by a FileManager. Each record kind
 * maps to a fixed name built from the ID's parseable string, such as survey-<id>.xml,
 * survey-<id>-maxpower.bin or mapimage-<id>.<suffix>. Writes go through
 * FileManager.openOutputStream, which registers each file, and a missing file on read becomes
 * RecordNotFoundException. Map images are found by name prefix because their suffix is known only
 * at write time. close deletes the registered files and the base directory, so the store cannot be
 * used afterwards.
 */
package com.sellenia.survey.esx.store;

import com.sellenia.commons.io.IOUtils;
import com.sellenia.survey.model.entity.ID;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileBinaryStore implements BinaryStore {

    public static final String ALGORITHM_DIR = "algorithm";
    public static final String MAPIMAGE_PREFIX = "mapimage-";
    public static final String SURVEY_PREFIX = "survey-";
    public static final String PROJECT_XML = "project.xml";
    public static final String PROJECT_PROPERTIES = "project.properties";

    public static final String INTERFERER_SUFFIX = "interferers";
    public static final String MAXPOWER_SUFFIX = "maxpower";
    public static final String DUTYCYCLE_SUFFIX = "dutycycle";
    public static final String AVGPOWER_SUFFIX = "avgpower";

    public static final String SURVEY_MIMO_SUFFIX = "mimo";

    /**
     * {0} is the ID's parseable string and {1} a type suffix, for example survey-5-maxpower.bin.
     */
    private static final MessageFormat SURVEY_SPECTRUM_FILENAME_FORMAT = new MessageFormat("survey-{0}-{1}.bin");
    public static final String VERSION = "version";

    private static MessageFormat SURVEY_XML_FILENAME_FORMAT = new MessageFormat("survey-{0}.xml");
    /**
     * The recording shares the survey prefix with the XML file; only the .xml names are used to
     * list surveys.
     */
    private static MessageFormat SURVEY_FILENAME_FORMAT = new MessageFormat("survey-{0}.bin");
    private static MessageFormat SURVEY_MIMO_FILENAME_FORMAT = new MessageFormat("survey-{0}-mimo.bin");
    private static MessageFormat MAPIMAGE_FILENAME_FORMAT = new MessageFormat("mapimage-{0}.{1}");
    /**
     * Signal statistics are stored as survey-<id>-cache.bin.
     */
    private static MessageFormat SURVEY_SIGNAL_STATISTICS_FORMAT = new MessageFormat("survey-{0}-cache.bin");

    /**
     * Only names whose ID part is all digits match: "survey-42.xml" gives group 1 = "42", so a
     * survey whose parseable ID has other characters is not listed.
     */
    private static final Pattern SURVEY_FILE_PATTERN = Pattern.compile(SURVEY_PREFIX + "(\\d+)\\.xml");

    private final FileManager fileManager;

    public FileBinaryStore(File baseDirectory) {
        // Existing files found by FileUtils.listFilesDeep are registered, so close deletes them
        // along with new ones.
        this.fileManager = FileManager.create(baseDirectory);
    }

    public FileBinaryStore(FileManager fileManager) {
        // The manager is used as given, for example one filled by FileManager.extract, and close
        // deletes its files.
        this.fileManager = fileManager;
    }

    @Override
    public List<ID> listSurveyIds() {
        File[] files = this.fileManager.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return SURVEY_FILE_PATTERN.matcher(name).matches();
            }
        });
        List<ID> results = new ArrayList<ID>(files.length);
        for (File each : files) {
            String name = each.getName();
            // The filter already ensured a match; matching again is what fills group 1.
            Matcher matcher = SURVEY_FILE_PATTERN.matcher(name);
            if (matcher.matches()) {
                results.add(ID.parse(matcher.group(1)));
            }
        }
        return results;
    }

    @Override
    public OutputStream openSurveyXmlOutputStream(ID id)
            throws IOException {
        return createOutputStream(createSurveyXmlFileName(id));
    }

    @Override
    public InputStream openSurveyXmlInputStream(ID id)
            throws RecordNotFoundException, IOException {
        return createInputStream(createSurveyXmlFileName(id));
    }

    @Override
    public OutputStream openSurveyRecordingOutputStream(ID id)
            throws IOException {
        return createOutputStream(createSurveyBinFileName(id));
    }

    @Override
    public InputStream openSurveyRecordingInputStream(
            ID id)
            throws IOException,
            RecordNotFoundException {
        return createInputStream(createSurveyBinFileName(id));
    }

    @Override
    public OutputStream openSurveyRecordingSpectrumAveragePowerOutputStream(
            ID id)
            throws IOException {
        return createOutputStream(createSpectrumFilename(id, AVGPOWER_SUFFIX));
    }

    @Override
    public OutputStream openSurveyRecordingSpectrumDutyCycleOutputStream(
            ID id)
            throws IOException {
        return createOutputStream(createSpectrumFilename(id, DUTYCYCLE_SUFFIX));
    }

    @Override
    public OutputStream openSurveyRecordingSpectrumMaximumPowerOutputStream(
            ID id)
            throws IOException {
        return createOutputStream(createSpectrumFilename(id, MAXPOWER_SUFFIX));
    }

    @Override
    public InputStream openSurveyRecordingSpectrumAveragePowerInputStream(
            ID id)
            throws IOException,
            RecordNotFoundException {
        return createInputStream(createSpectrumFilename(id, AVGPOWER_SUFFIX));
    }

    @Override
    public InputStream openSurveyRecordingSpectrumDutyCycleInputStream(
            ID id)
            throws IOException,
            RecordNotFoundException {
        return createInputStream(createSpectrumFilename(id, DUTYCYCLE_SUFFIX));
    }

    @Override
    public InputStream openSurveyRecordingSpectrumMaximumPowerInputStream(
            ID id)
            throws IOException,
            RecordNotFoundException {
        return createInputStream(createSpectrumFilename(id, MAXPOWER_SUFFIX));
    }

    @Override
    public InputStream openSurveyRecordingInterferersInputStream(
            ID id)
            throws RecordNotFoundException, IOException {
        // Interferers use the spectrum name pattern: survey-<id>-interferers.bin.
        return createInputStream(createSpectrumFilename(id, INTERFERER_SUFFIX));
    }

    @Override
    public OutputStream openSurveyRecordingInterferersOutputStream(
            ID id)
            throws IOException {
        return createOutputStream(createSpectrumFilename(id, INTERFERER_SUFFIX));
    }

    @Override
    public InputStream openMapImageInputStream(ID mapId)
            throws RecordNotFoundException, IOException {
        File file = findMapImageFile(mapId);
        // A missing image is reported with no cause, since no file name is known to have been
        // tried.
        if (file == null) {
            throw new RecordNotFoundException();
        }
        return createInputStream(file);
    }

    @Override
    public OutputStream openMapImageOutputStream(ID mapId, String fileSuffix)
            throws IOException {
        return createOutputStream(createImageFileName(mapId, fileSuffix));
    }

    @Override
    public void copyImageToDir(ID sourceId, File targetDir, ID targetId)
            throws IOException {
        File sourceFile = findMapImageFile(sourceId);
        if (sourceFile == null) {
            // No image means nothing is copied and no target file is created.
            return;
        }
        // The target is named for targetId and keeps the source file's format suffix.
        String formatName = sourceFile.getName().substring(createImageFileName(sourceId, "").length());
        File targetFile = new File(targetDir, createImageFileName(targetId, formatName));
        IOUtils.copy(sourceFile, targetFile);
    }

    @Override
    public void copyImageToZipOutputStream(ID mapId, ZipOutputStream zout)
            throws IOException {
        File sourceFile = findMapImageFile(mapId);
        if (sourceFile == null) {
            return;
        }
        // The entry is named by the file name alone, so it sits at the archive root; zout stays
        // open for further entries.
        zout.putNextEntry(new ZipEntry(sourceFile.getName()));
        IOUtils.copy(sourceFile, zout);
        zout.closeEntry();
    }

    @Override
    public InputStream openProjectPropertiesInputStream()
            throws RecordNotFoundException, IOException {
        return createInputStream(PROJECT_PROPERTIES);
    }

    @Override
    public OutputStream openProjectPropertiesOutputStream()
            throws IOException {
        return createOutputStream(PROJECT_PROPERTIES);
    }

    @Override
    public OutputStream openSignalStatisticsOutputStream(ID surveyId)
            throws IOException {
        return createOutputStream(createSignalStatisticsFileName(surveyId));
    }

    @Override
    public InputStream openSignalStatisticsInputStream(ID surveyId)
            throws IOException, RecordNotFoundException {
        return createInputStream(createSignalStatisticsFileName(surveyId));
    }

    @Override
    public InputStream openProjectXmlInputStream()
            throws RecordNotFoundException {
        return createInputStream(PROJECT_XML);
    }

    @Override
    public OutputStream openProjectXmlOutputStream() throws FileNotFoundException {
        return createOutputStream(PROJECT_XML);
    }

    @Override
    public InputStream openAlgorithmDataInputStream(String name)
            throws RecordNotFoundException, IOException {
        return openSubComponentDataInputStream(ALGORITHM_DIR, name);
    }

    @Override
    public List<String> listAlgorithmDataEntries() {
        return listSubComponentEntries(ALGORITHM_DIR);
    }

    @Override
    public InputStream openSubComponentDataInputStream(String componentName,
            String name)
            throws RecordNotFoundException, IOException {
        // Sub-components are subdirectories of the base directory; "/" works as a separator for
        // java.io.File on every platform.
        return createInputStream(componentName + "/" + name);
    }

    @Override
    public List<String> listSubComponentEntries(String componentName) {
        return this.fileManager.listEntries(componentName);
    }

    @Override
    public void close() {
        // Later opens will find no base directory.
        this.fileManager.deleteAndClose();
    }

    private BufferedOutputStream createOutputStream(String filename)
            throws FileNotFoundException {
        return new BufferedOutputStream(this.fileManager.openOutputStream(filename));
    }

    private BufferedInputStream createInputStream(String filename)
            throws RecordNotFoundException {
        try {
            return new BufferedInputStream(this.fileManager.openInputStream(filename));
        } catch (FileNotFoundException e) {
            // FileManager.openInputStream reports a missing file this way, and callers of the
            // store see only RecordNotFoundException.
            throw new RecordNotFoundException();
        }
    }

    private BufferedInputStream createInputStream(File file)
            throws RecordNotFoundException {
        try {
            return new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new RecordNotFoundException(e);
        }
    }

    public static String createSpectrumInterferersFilename(ID id) {
        return createSpectrumFilename(id, INTERFERER_SUFFIX);
    }

    public static String createSpectrumFilename(ID id,
            String spectrumTypeSuffix) {
        return SURVEY_SPECTRUM_FILENAME_FORMAT.format(new Object[]{id.toParseableString(), spectrumTypeSuffix});
    }

    private File findMapImageFile(ID mapId) {
        // The prefix keeps its dot, so for ID 1 it is "mapimage-1.", which does not match
        // "mapimage-12.png".
        final String fileNameStart = createImageFileName(mapId, "");
        File[] files = this.fileManager.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith(fileNameStart);
            }
        });
        // listFiles returns null if the base directory is missing. When several suffixes exist for
        // one ID, the first in listFiles order is used, and that order is unspecified.
        if (files == null || files.length == 0) {
            return null;
        }
        return files[0];
    }

    private String createSurveyXmlFileName(ID id) {
        return SURVEY_XML_FILENAME_FORMAT.format(new Object[]{id.toParseableString()});
    }

    public static String createSurveyBinFileName(ID id) {
        return SURVEY_FILENAME_FORMAT.format(new Object[]{id.toParseableString()});
    }

    public static String createSurveyMimoFileName(ID surveyId) {
        // This name equals createSpectrumFilename(surveyId, SURVEY_MIMO_SUFFIX).
        return SURVEY_MIMO_FILENAME_FORMAT.format(new Object[]{surveyId.toParseableString()});
    }

    protected static String createImageFileName(ID mapId, String formatName) {
        return MAPIMAGE_FILENAME_FORMAT.format(new Object[]{mapId.toParseableString(), formatName});
    }

    public static String createSignalStatisticsFileName(ID surveyId) {
        return SURVEY_SIGNAL_STATISTICS_FORMAT.format(new Object[]{surveyId.toParseableString()});
    }

    @Override
    public OutputStream openVersionOutputStream() throws IOException {
        // The version record is a file named "version" in the base directory.
        return createOutputStream(VERSION);
    }

    @Override
    public InputStream openVersionInputStream() throws RecordNotFoundException {
        return createInputStream(VERSION);
    }

    public File getBaseDirectory() {
        return this.fileManager.getBaseDirectory();
    }

    @Override
    public OutputStream openSurveyRecordingMimoOutputStream(ID surveyId)
            throws IOException {
        return createOutputStream(createSurveyMimoFileName(surveyId));
    }

    @Override
    public InputStream openSurveyRecordingMimoInputStream(
            ID surveyId)
            throws RecordNotFoundException, IOException {
        return createInputStream(createSurveyMimoFileName(surveyId));
    }
}
