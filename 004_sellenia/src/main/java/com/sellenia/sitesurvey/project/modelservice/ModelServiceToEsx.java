/*
 * Writes a model service out as a project file. Its content is first mapped, walls and access
 * points included, into a new empty site survey domain whose binary data go to a file-backed
 * store. A ProjectWriter then serialises that domain and store with hybrid extrapolation.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogicFactory;
import com.sellenia.sitesurvey.modelservicetodomain.ModelServiceToDomainModelMapper;
import com.sellenia.sitesurvey.project.writer.ProjectWriter;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.FileBinaryStore;
import com.sellenia.survey.esx.store.FileManager;
import com.sellenia.visualization.VisualizationVariables;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ModelServiceToEsx {

    public static void write(File esxFile, ModelService modelService) throws IOException {
        BinaryStore binaryStore = new FileBinaryStore(FileManager.create());
        try {
            DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
            ModelServiceToDomainModelMapper mapper = new ModelServiceToDomainModelMapper(domain, binaryStore);
            mapper.setWallImportEnabled(true);
            mapper.setAccessPointImportEnabled(true);
            // Mapping finishes before the output file is opened, so a mapping failure leaves the
            // target file untouched.
            mapper.map(modelService);
            ProjectWriter writer = new ProjectWriter(domain, new GroupingLogicFactory(),
                    VisualizationVariables.ExtrapolationMode.HYBRID);
            // FileOutputStream creates or truncates the file here; the inner finally closes the
            // stream, flushing its buffer, even when writing throws.
            OutputStream out = new BufferedOutputStream(new FileOutputStream(esxFile));
            try {
                writer.write(out, binaryStore, "ModelServiceToEsx", "DEVEL");
            } finally {
                out.close();
            }
        } finally {
            // The store is closed only after the writer has read from it, and it is also closed
            // when mapping or writing throws.
            binaryStore.close();
        }
    }


}
