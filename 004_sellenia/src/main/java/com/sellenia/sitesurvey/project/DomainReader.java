/*
 * Parses an ESX stream into a temporary read-only domain, hands it to a DomainOperation and then
 * tears everything down. Both public entry points share one internal path, which differs only in
 * whether images are actually loaded. The binary store and the warning list come from the same
 * parsed data. The operation must finish using them before it returns, because images are released
 * and the temporary files under the work directory are cleared afterwards.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.project.properties.EsxProperties;
import com.sellenia.survey.esx.EsxData;
import com.sellenia.survey.esx.projectdirectory.CleanUpException;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.DefaultImageManager;
import com.sellenia.survey.image.DummyImageManager;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.survey.model.adapter.NullWlanAdapterLookUp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DomainReader {

    public DomainReader(File workDir) {
        this.workDir = workDir;
    }
    
    public Object doWithDomain(InputStream esxInputStream, DomainOperation domainOperation) throws IOException{
        return doWithDomainInternal(esxInputStream, domainOperation, false);
    }
    
    public Object doWithDomainWithoutImageData(InputStream esxInputStream, DomainOperation domainOperation) throws IOException{
        return doWithDomainInternal(esxInputStream, domainOperation, true);
    }
    
    private Object doWithDomainInternal(InputStream esxInputStream,
                                    DomainOperation domainOperation, boolean skipimageData) throws IOException {
        SiteSurveyDomain temporaryDomain = DefaultSiteSurveyDomain.createReadOnly();
        // This is opened before the try, so if opening throws, the finally block below does not
        // run.
        EsxData temporaryEsxData = EsxData.open(esxInputStream, workDir);
        ImageManager temporaryImageManager = createImageManager(skipimageData);
        try {
            // Parsing uses a lookup that supplies no adapters, together with a zero percentage.
            temporaryEsxData.parseDomainModel(temporaryDomain, temporaryImageManager, NullWlanAdapterLookUp.INSTANCE, Percentage.fromPercents(0.0));
            // Warnings are computed after parsing and before the operation runs, so the operation
            // receives the complete list.
            return domainOperation.doWithDomain(temporaryDomain, temporaryEsxData.getBinaryStore(), getWarnings(temporaryEsxData));
        }
        finally {       
            // This runs whether the operation returns or throws. A CleanUpException from clear is
            // only logged, so it never replaces the operation's result or exception.
            temporaryImageManager.releaseAll();
            try {
                temporaryEsxData.clear();
            }
            catch (CleanUpException e) {
                LOGGER.warn("Failed to delete temporary files: "
                            + e.getPrintableFileList());
            }
        }
    }
    
    private ImageManager createImageManager(boolean skipimageData) {
        // Skipping image data swaps in DummyImageManager; otherwise a DefaultImageManager loads
        // the images.
        if (skipimageData) {
            return new DummyImageManager();
        }
        return new DefaultImageManager();
    }

    /**
     * The list stays empty unless the project properties mark a development version; in that case
     * one warning carrying that version string is added.
     */
    private List<DomainWarning> getWarnings(EsxData esxData) throws IOException {
        List<DomainWarning> warnings = new ArrayList<DomainWarning>();
        EsxProperties esxProperties = getProperties(esxData);
        if (esxProperties.isDevelopmentVersion()) {
            String version = esxProperties.getVersion();
            warnings.add(new DevelopmentVersionWarning(
                version));
        }
        return warnings;
    }

    /**
     * When the store has no properties record, the RecordNotFoundException is logged rather than
     * thrown, and freshly constructed properties are returned without being loaded.
     */
    private EsxProperties getProperties(EsxData esxData) throws IOException {
        EsxProperties esxProperties = new EsxProperties();
        InputStream propertiesInputStream = null;
        try {
            propertiesInputStream = 
                esxData.getBinaryStore().openProjectPropertiesInputStream();
            esxProperties.load(propertiesInputStream);
        }
        catch (RecordNotFoundException e) {
            LOGGER.warn("no properties in ESX file."); //$NON-NLS-1$
        } finally {
            if (propertiesInputStream != null) {
                try {
                    propertiesInputStream.close();
                }
                catch (RuntimeException e) {
                    LOGGER.warn("error closing"); //$NON-NLS-1$
                }
            }
        }
        return esxProperties;
    }
    
    private final File workDir;
    
    private static final Logger LOGGER = Logger.getLogger(DomainReader.class); 

}
