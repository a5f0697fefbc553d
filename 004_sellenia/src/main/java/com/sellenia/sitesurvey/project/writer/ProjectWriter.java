/*
 * Writes a whole site-survey project as one zip archive onto a caller's stream. `write` stores the
 * given binary store in a field and then adds entries in a fixed order: the per-survey XML, binary
 * and interferer entries, then `project.xml`, `project.properties`, the `version` marker, map
 * images, algorithm data, two classpath resources, and last the extra sub-components given to the
 * constructor. The survey-data, image and algorithm steps all read the `binaryStore` field, so
 * they work only after `write` has set it. Progress is reported to the task service's current task
 * after each survey.
 */
package com.sellenia.sitesurvey.project.writer;

import com.sellenia.commons.io.IOUtils;
import com.sellenia.commons.io.ZipUtils;
import com.sellenia.commons.progress.DefaultTaskService;
import com.sellenia.commons.progress.Task;
import com.sellenia.commons.progress.TaskService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogic;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogicFactory;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.SurveyRepository;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.project.properties.EsxProperties;
import com.sellenia.sitesurvey.project.reader.BinaryStoreMapImageResource;
import com.sellenia.sitesurvey.time.UTCDateTimeFormat;
import com.sellenia.survey.esx.EsxVersion;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.FileBinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageResource;
import com.sellenia.survey.image.StreamImageResource;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.xml.XmlUtil;
import com.sellenia.visualization.VisualizationVariables;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nu.xom.Attribute;
import nu.xom.Element;

import org.apache.log4j.Logger;

public class ProjectWriter {

    private static final Logger LOGGER = Logger.getLogger(ProjectWriter.class);

    private final SiteSurveyDomain siteSurveyDomain;
    private final GroupingLogicFactory groupingLogicFactory;
    /**
     * Not final because each `write` call replaces it; the private helpers read it rather than
     * taking it as a parameter, so concurrent `write` calls on one instance would share it.
     */
    private BinaryStore binaryStore;
    private final VisualizationVariables.ExtrapolationMode extrapolationMode;
    /**
     * `{0}` is filled with the latest ESX version string; with a version string of "3" the
     * resource looked up is `project_v3.rng`.
     */
    private final MessageFormat schemaFileNameFormat = new MessageFormat("project_v{0}.rng");
    private final TaskService taskService;
    /**
     * Fixed-size list view over the varargs array; the components are written last, in the order
     * they were passed.
     */
    private final List<ProjectSubComponent> projectSubComponents;

    /**
     * Uses a default task service and registers no sub-components.
     */
    public ProjectWriter(SiteSurveyDomain siteSurveyDomain, GroupingLogicFactory groupingLogicFactory,
            VisualizationVariables.ExtrapolationMode extrapolationMode) {
        this(siteSurveyDomain, groupingLogicFactory, extrapolationMode, new DefaultTaskService());
    }

    public ProjectWriter(SiteSurveyDomain siteSurveyDomain, GroupingLogicFactory groupingLogicFactory, VisualizationVariables.ExtrapolationMode extrapolationMode,
            TaskService taskService, ProjectSubComponent... projectSubComponents) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.groupingLogicFactory = groupingLogicFactory;
        this.extrapolationMode = extrapolationMode;
        this.taskService = taskService;
        this.projectSubComponents = Arrays.asList(projectSubComponents);
    }

    /**
     * Zip entry names must be unique, because `ZipOutputStream.putNextEntry` throws on a duplicate
     * name. Sub-components must therefore avoid the names used by the earlier steps. Closing the
     * zip stream also closes `out`.
     */
    public void write(OutputStream out, BinaryStore binaryStore, String productId, String productVersion) throws IOException {
        this.binaryStore = binaryStore;
        ZipOutputStream zout = new ZipOutputStream(out);

        writeSurveys(zout);
        writeProjectXml(zout);
        writeProjectProperties(zout, productId, productVersion);
        writeProjectVersion(zout);
        writeImages(zout);
        writeAlgorithmData(zout);

        // The arguments are entry name first, then resource name: the classpath file
        // `project-xml-README.txt` is stored as `README.txt`.
        copyResourceToZip(zout, "README.txt", "project-xml-README.txt");
        // The entry is always named `project.rng`, whatever versioned schema resource it is read
        // from.
        copyResourceToZip(zout, "project.rng", schemaFileName());
        
        writeSubComponents(zout);

        // Finishing the zip writes its central directory, so the archive is unreadable if this
        // step is skipped.
        zout.close();
    }

    private void writeSubComponents(ZipOutputStream zout) throws IOException {
        for (ProjectSubComponent component: projectSubComponents) {
            component.write(zout);
        }
    }

    /**
     * Each survey in repository iteration order gets three entries: its XML, its binary data, and
     * its interferer XML. After each survey the current task, if any, is told (0, total, done).
     * With 4 surveys, the update after the second one is (0, 4, 2). The total is re-read from the
     * repository on every pass.
     */
    private void writeSurveys(ZipOutputStream zout) throws IOException {
        int surveyIndex = 0;
        SurveyRepository surveyRepository = siteSurveyDomain.getSurveyRepository();
        Iterator<Survey> iter = surveyRepository.findAll();
        while (iter.hasNext()) {
            Survey survey = iter.next();
            writeSurveyXml(zout, survey);
            writeSurveyData(zout, survey);
            writeInterfererObservations(zout, survey);
            surveyIndex++;

            Task task = taskService.current();
            if (task != null) {
                task.update(0, siteSurveyDomain.getSurveyRepository().size(), surveyIndex);
            }
        }
    }

    private void writeSurveyXml(ZipOutputStream zout, Survey survey) throws IOException {
        SurveyXmlElementFactory surveyXmlElementFactory = new SurveyXmlElementFactory();
        // The entry name embeds the parseable survey ID, as `survey-<id>.xml`.
        zout.putNextEntry(new ZipEntry(String.format("survey-%s.xml", survey.getId().toParseableString())));
        XmlUtil.write(zout, surveyXmlElementFactory.createSurveyElement(survey));
        zout.closeEntry();
    }

    private String schemaFileName() {
        return schemaFileNameFormat.format(new Object[] { EsxVersion.LATEST.getVersionString() });
    }

    /**
     * The entry is opened before the resource is looked up, so a resource missing from the context
     * class loader leaves an empty entry and a warning rather than an exception.
     */
    private void copyResourceToZip(ZipOutputStream zout, String zipEntryName, String resourceName) throws IOException {
        zout.putNextEntry(new ZipEntry(zipEntryName));
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
        if (in != null) {
            try {
                IOUtils.copy(in, zout);
            } finally {
                in.close();
            }
        } else {
            LOGGER.warn("unable to find " + resourceName);
        }
        zout.closeEntry();
    }

    /**
     * The entry name comes from the same `FileBinaryStore` naming used for on-disk files. A survey
     * with no observations still gets an empty `interferers` root.
     */
    private void writeInterfererObservations(ZipOutputStream zout, Survey survey) throws IOException {
        String entryName = FileBinaryStore.createSpectrumInterferersFilename(survey.getId());
        zout.putNextEntry(new ZipEntry(entryName));
        XmlUtil.write(zout, createInterferersElement(survey));
        zout.closeEntry();
    }

    private Element createInterferersElement(Survey survey) {
        Iterator<InterfererObservation> obsIter = survey.getRecording().getSpectrumData().getInterfererObservations();
        Element root = new Element("interferers");
        while (obsIter.hasNext()) {
            root.appendChild(createInterfererElement(obsIter.next()));
        }
        return root;
    }

    /**
     * `type` is written as a decimal integer and `timestamp` as UTC text, both taken from the
     * observation's interferer and time.
     */
    private Element createInterfererElement(InterfererObservation observation) {
        Element observationElement = new Element("observation");
        observationElement.addAttribute(new Attribute("type", Integer.toString(observation.getInterferer().getType())));
        observationElement.addAttribute(new Attribute("name", observation.getInterferer().getName()));
        observationElement.addAttribute(new Attribute("description", observation.getInterferer().getDescription()));
        observationElement.addAttribute(new Attribute("timestamp", UTCDateTimeFormat.toUtcTime(observation.getTimestamp().asJavaUtilDate())));
        return observationElement;
    }

    /**
     * Packs the survey into the binary store first, so the streams read back afterwards hold its
     * current data. The recording stream is required: a missing record becomes an `IOException`,
     * which the outer catch turns into a `RuntimeException`. The signal statistics, the three
     * spectrum series and the MIMO data are optional, and each missing record simply skips its
     * entry.
     */
    private void writeSurveyData(ZipOutputStream zout, Survey survey) {
        try {
            survey.pack(binaryStore);
            ID id = survey.getId();
            try {
                InputStream in = binaryStore.openSurveyRecordingInputStream(id);
                try {
                    ZipUtils.writeEntry(zout, FileBinaryStore.createSurveyBinFileName(id), in);
                } finally {
                    in.close();
                }
            } catch (RecordNotFoundException e) {
                throw new IOException(e);
            }
            // From here on, a `RecordNotFoundException` is swallowed, so no entry is written for
            // that data.
            try {
                InputStream in = binaryStore.openSignalStatisticsInputStream(id);
                try {
                    ZipUtils.writeEntry(zout, FileBinaryStore.createSignalStatisticsFileName(id), in);
                } finally {
                    in.close();
                }
            } catch (RecordNotFoundException e) { // NOPMD
            }
            try {
                InputStream in = binaryStore.openSurveyRecordingSpectrumDutyCycleInputStream(id);
                try {
                    ZipUtils.writeEntry(zout, FileBinaryStore.createSpectrumFilename(id, "dutycycle"), in);
                } finally {
                    in.close();
                }
            } catch (RecordNotFoundException e) { // NOPMD
            }
            try {
                InputStream in = binaryStore.openSurveyRecordingSpectrumMaximumPowerInputStream(id);
                try {
                    ZipUtils.writeEntry(zout, FileBinaryStore.createSpectrumFilename(id, "maxpower"), in);
                } finally {
                    in.close();
                }
            } catch (RecordNotFoundException e) { // NOPMD
            }
            try {
                InputStream in = binaryStore.openSurveyRecordingSpectrumAveragePowerInputStream(id);
                try {
                    ZipUtils.writeEntry(zout, FileBinaryStore.createSpectrumFilename(id, "avgpower"), in);
                } finally {
                    in.close();
                }
            } catch (RecordNotFoundException e) { // NOPMD
            }
            try {
                InputStream in = binaryStore.openSurveyRecordingMimoInputStream(id);
                try {
                    ZipUtils.writeEntry(zout, FileBinaryStore.createSurveyMimoFileName(id), in);
                } finally {
                    in.close();
                }
            } catch (RecordNotFoundException e) { // NOPMD
            }
        } catch (IOException e) {
            // The method declares no checked exceptions, so any I/O failure, including a missing
            // recording, surfaces unchecked.
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the literal "1.4" with no trailing newline.
     */
    private void writeProjectVersion(ZipOutputStream zout) throws IOException {
        zout.putNextEntry(new ZipEntry("version"));
        // The close-ignoring wrapper lets the `PrintWriter` be closed to flush its bytes without
        // closing the zip stream, which later entries still need.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(IOUtils.createCloseIgnoringOutputStream(zout)));
        try {
            writer.print("1.4");
            writer.flush();
        } finally {
            writer.close();
        }
        zout.closeEntry();
    }

    /**
     * `build` must run before `getProject` returns the finished root element.
     */
    private void writeProjectXml(ZipOutputStream zout) throws IOException {
        zout.putNextEntry(new ZipEntry("project.xml"));
        ProjectXmlBuilder builder = new ProjectXmlBuilder(siteSurveyDomain);
        builder.build();
        XmlUtil.write(zout, builder.getProject());
        zout.closeEntry();
    }

    /**
     * Accuracy values are stored as percentage doubles, the average error in metres, and the
     * quality and rail width as plain doubles. The product ID and version come from the caller,
     * and the grouping logic names from the factory's used logics.
     */
    private void writeProjectProperties(ZipOutputStream zout, String productId, String productVersion) throws IOException {
        zout.putNextEntry(new ZipEntry("project.properties"));
        PositioningRequirementsModel requirements = siteSurveyDomain.getPositioningRequirements();
        EsxProperties properties = new EsxProperties();
        properties.setRequiredAreaAccuracy(requirements.getAreaAccuracy().toPercentageDouble());
        properties.setRequiredMapAccuracy(requirements.getMapAccuracy().toPercentageDouble());
        properties.setRequiredAverageError(requirements.getAveragePositioningError().toMetres());
        properties.setRequiredQuality(requirements.getQuality().toDouble());
        properties.setRailWidth(siteSurveyDomain.getSettings().getRailWidth().getValue());
        properties.setProduct(productId);
        properties.setVersion(productVersion);
        properties.setAutoGroupingLogics(getLogicNames(groupingLogicFactory.getAllUsedLogics()));
        properties.setProjectNotes(siteSurveyDomain.getProjectNotes());
        properties.setExtrapolationMode(extrapolationMode);
        properties.store(zout, null);
        zout.closeEntry();
    }

    /**
     * The array is sized to the set and filled in the set's iteration order; an empty set gives an
     * empty array.
     */
    private String[] getLogicNames(Set<GroupingLogic> allUsedLogics) {
        String[] names = new String[allUsedLogics.size()];
        Iterator<GroupingLogic> logics = allUsedLogics.iterator();
        int i = 0;
        while (logics.hasNext()) {
            GroupingLogic logic = logics.next();
            names[i] = logic.getName();
            i++;
        }
        return names;
    }

    /**
     * A map whose image resource is neither a binary-store image nor a stream image gets no image
     * entry. Binary-store images are copied by the store itself, which chooses the entry name.
     * Stream images are stored as `mapimage-<id>.img`.
     */
    private void writeImages(ZipOutputStream zout) throws IOException {
        Iterator<Map> mapIter = siteSurveyDomain.getMapRepository().findAll();
        while (mapIter.hasNext()) {
            Map map = mapIter.next();
            ImageResource imageResource = map.getImageResource();
            if (imageResource instanceof BinaryStoreMapImageResource) {
                binaryStore.copyImageToZipOutputStream(map.getId(), zout);
            } else if (imageResource instanceof StreamImageResource) {
                StreamImageResource streamImageResource = (StreamImageResource) imageResource;
                InputStream in = streamImageResource.openInputStream();
                try {
                    ZipUtils.writeEntry(zout, "mapimage-" + map.getId().toParseableString() + ".img", in);
                } finally {
                    in.close();
                }
            }
        }
    }
    
    /**
     * Each store entry is prefixed with `algorithm/`; for example, `model/` becomes the directory
     * entry `algorithm/model/`, and a missing record fails with an `IOException`.
     */
    private void writeAlgorithmData(ZipOutputStream zout) throws IOException {
        List<String> entries = binaryStore.listAlgorithmDataEntries();
        if (entries.isEmpty()) {
            return;
        }
        for (String anEntry : entries) {
            zout.putNextEntry(new ZipEntry("algorithm/" + anEntry));
            // A directory entry is added with no data. Skipping `closeEntry` is harmless because
            // the next `putNextEntry`, or the final close, closes the open entry.
            if (anEntry.endsWith("/")) {
                // nothing to write, directory entry
                continue;
            }
            try {
                InputStream in = binaryStore.openAlgorithmDataInputStream(anEntry);
                try {
                    IOUtils.copy(in, zout);
                } finally {
                    in.close();
                }
            } catch (RecordNotFoundException e) {
                throw new IOException(e);
            }
            zout.closeEntry();
        }
    }

}
