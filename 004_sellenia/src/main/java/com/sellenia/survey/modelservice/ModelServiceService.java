/*
 * Loads an ESX model from a stream, removes unwanted access points, and hands out ModelService
 * instances built from the result. The static factories choose the filter: the positioning
 * variants use PositioningAccessPointSpecification, and the surveying variants use a fixed
 * specification built with true. openActiveModel sets the domain, ESX data, prediction flag and
 * warnings, which createModelService, openAlgorithmData, isPredictionEnabled and
 * getActiveModelWarnings read, so it has to run first. closeActiveModel releases the images,
 * clears the ESX data and sets both references to null. The instance holds one active model at a
 * time.
 */
package com.sellenia.survey.modelservice;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.io.FileUtils;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.NotSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.fraction.Percentage;
import com.sellenia.modelservice.ModelService;
import com.sellenia.rssinormalization.service.ConversionService;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.DefaultAccessPoint;
import com.sellenia.sitesurvey.model.normalization.BaseConversionFunctionProvider;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.normalization.IdentityConversionFunctionProvider;
import com.sellenia.sitesurvey.project.DevelopmentVersionWarning;
import com.sellenia.sitesurvey.project.DomainWarning;
import com.sellenia.sitesurvey.project.properties.EsxProperties;
import com.sellenia.survey.esx.EsxData;
import com.sellenia.survey.esx.projectdirectory.CleanUpException;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.FileBinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.DefaultImageManager;
import com.sellenia.survey.model.adapter.NullWlanAdapterLookUp;
import com.sellenia.visualization.VisualizationVariables;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModelServiceService {
    /**
     * This is the directory handed to EsxData.open; the factories without a directory use
     * FileUtils.getTempDir.
     */
    private final File workDir;
    private final DefaultImageManager imageManager;
    /**
     * This is the default provider for createModelService(), and the overloads can pass a
     * different one for each call.
     */
    private final ConversionFunctionProvider conversionFunctionProvider;

    /**
     * Both domain and esxData are set by openActiveModel and set to null by closeActiveModel;
     * createModelService dereferences esxData, so it needs an open model.
     */
    private DefaultSiteSurveyDomain domain;
    private EsxData esxData;
    /**
     * Radios this specification rejects are removed from the domain while a model is opened.
     */
    private final Specification<AccessPoint> relevantAccessPointsSpecification;

    /**
     * Positioning keeps only the radios PositioningAccessPointSpecification matches, which
     * excludes frozen ones.
     */
    public static ModelServiceService forPositioning(File workDir,
                                                     ConversionFunctionProvider conversionFunctionProvider) {
        return new ModelServiceService(workDir, conversionFunctionProvider, PositioningAccessPointSpecification.INSTANCE);
    }

    /**
     * The identity conversion provider is used when none is given.
     */
    public static ModelServiceService forPositioning(File workDir) {
        return new ModelServiceService(workDir,
                                       new IdentityConversionFunctionProvider(),
                                       PositioningAccessPointSpecification.INSTANCE);
    }

    /**
     * Surveying passes the fixed specification from allAccessPoints as the keep filter.
     */
    public static ModelServiceService forSurveying(File workDir,
                                                 ConversionFunctionProvider conversionFunctionProvider) {
        return new ModelServiceService(workDir,
                                       conversionFunctionProvider,
                                       allAccessPoints());
    }

    public static ModelServiceService forSurveying(File workDir) {
        return new ModelServiceService(workDir,
                                       new IdentityConversionFunctionProvider(),
                                       allAccessPoints());
    }

    /**
     * Convenience method.
     */
    public static ModelServiceService forPositioning() {
        return forPositioning(FileUtils.getTempDir());
    }

    /**
     * Convenience method.
     */
    public static ModelServiceService forPositioning(ConversionFunctionProvider conversionFunctionProvider) {
        return forPositioning(FileUtils.getTempDir(), conversionFunctionProvider);
    }

    /**
     * This list is cleared and refilled by parseProperties on each openActiveModel; the only
     * warning added here is a DevelopmentVersionWarning.
     */
    private final List<DomainWarning> warnings = new ArrayList<DomainWarning>();
    /**
     * This flag is false until a model is opened, then true unless the properties give no
     * extrapolation mode or the RAW mode.
     */
    private boolean predictionEnabledByModel;

    private ModelServiceService(File workDir,
                                ConversionFunctionProvider conversionFunctionProvider,
                                Specification<AccessPoint> relevantAPSpecification) {
        this.workDir = workDir;
        this.conversionFunctionProvider = conversionFunctionProvider;
        this.relevantAccessPointsSpecification = relevantAPSpecification;
        // Each service owns its own image manager, which is filled while parsing and released by
        // closeActiveModel.
        this.imageManager = new DefaultImageManager();
    }

    /**
     * @deprecated Use {@link #createModelService()} instead.
     */
    @Deprecated
    public ModelService getModelService() {
        return createModelService();
    }

    public ModelService createModelService() {
        return createModelService(conversionFunctionProvider);
    }

    public ModelService createModelService(ConversionService conversionService) {
        return createModelService(new BaseConversionFunctionProvider(conversionService));
    }

    /**
     * Each call creates a new factory and ModelService from the current binary store and domain.
     */
    public ModelService createModelService(ConversionFunctionProvider conversionFunctionProvider) {
        return new PositioningModelServiceFactory(conversionFunctionProvider).create(esxData.getBinaryStore(),
                                                                                     domain);
    }

    public boolean isPredictionEnabled() {
        return predictionEnabledByModel;
    }

    /**
     * The order matters: a new domain is filled from the stream, radios are removed before the
     * properties are read, and positions are stripped last, only when the model does not enable
     * prediction. Opening replaces the domain and ESX data references; releasing the earlier ones
     * is left to closeActiveModel.
     */
    public void openActiveModel(InputStream in) throws IOException {
        domain = new DefaultSiteSurveyDomain();
        esxData = EsxData.open(in, workDir);
        esxData.parseDomainModel(domain,
                                 imageManager,
                                 NullWlanAdapterLookUp.INSTANCE,
                                 Percentage.fromPercents(0));
        keepMatchingRadiosFrom(domain, relevantAccessPointsSpecification);
        parseProperties();
        if (!predictionEnabledByModel)
            stripPositionsFromAccessPoints();
    }

    /**
     * This is a read-only view of the live list, so after another openActiveModel it shows the new
     * model's warnings.
     */
    public List<DomainWarning> getActiveModelWarnings() {
        return Collections.unmodifiableList(warnings);
    }

    /**
     * This runs after the radios are removed. It sets the prediction flag before openActiveModel
     * checks it, and it clears the warnings so a reopened model does not keep old ones.
     */
    private void parseProperties() {
        EsxProperties properties = parseEsxProperties();

        predictionEnabledByModel = parseIsPropagationWanted(properties);

        warnings.clear();
        parseDevelopmentWarning(properties, warnings);
    }

    private void parseDevelopmentWarning(EsxProperties properties,
                                         List<DomainWarning> warnings) {
        if (properties.isDevelopmentVersion()) {
            String version = properties.getVersion();
            warnings.add(new DevelopmentVersionWarning(version));
        }
    }

    /**
     * A missing mode counts as no propagation; any mode other than RAW allows it.
     */
    private boolean parseIsPropagationWanted(EsxProperties properties) {
        VisualizationVariables.ExtrapolationMode extrapolationMode = properties.getExtrapolationMode();
        if (extrapolationMode == null)
            return false;
        return modeAllowsPropagation(extrapolationMode);
    }

    /**
     * The position is cleared on each measured radio's owner, so an owner with several measured
     * radios is cleared once per radio.
     */
    private void stripPositionsFromAccessPoints() {
        for (DefaultAccessPoint ap : Elements.of(domain.getCompositeAccessPointRepository()
            .findAllMeasuredRadios())) {
            ap.getOwner().clearPosition();
        }
    }

    /**
     * A missing properties record leaves the defaults of a new EsxProperties. Any other failure to
     * read or close becomes a RuntimeException, and the stream is closed in finally when it was
     * opened.
     */
    private EsxProperties parseEsxProperties() {
        EsxProperties properties = new EsxProperties();
        InputStream in = null;
        try {
            in = esxData.getBinaryStore().openProjectPropertiesInputStream();
            properties.load(in);
        } catch (RecordNotFoundException e) {
            // Use default properties
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
        }
        return properties;
    }

    private boolean modeAllowsPropagation(VisualizationVariables.ExtrapolationMode extrapolationMode) {
        return !extrapolationMode.equals(VisualizationVariables.ExtrapolationMode.RAW);
    }

    /**
     * This removes whole composite access points: if one radio fails the keep specification, its
     * owner goes, along with every radio under it. The rejected radios are copied into a list
     * before any removal starts, and an owner with several rejected radios is passed to remove
     * once for each of them.
     */
    private void keepMatchingRadiosFrom(DefaultSiteSurveyDomain domain,
                                        Specification<AccessPoint> keepSpecification) {
        Specification<AccessPoint> deleteSpecification = new NotSpecification<AccessPoint>(keepSpecification);

        List<AccessPoint> radios = CollectionUtils.listFrom(domain.getCompositeAccessPointRepository()
            .findAllRadios(deleteSpecification));
        for (AccessPoint radioToBeDeleted : radios) {
            CompositeAccessPoint accessPointToBeDeleted = radioToBeDeleted.getOwner();
            domain.getCompositeAccessPointRepository().remove(accessPointToBeDeleted);
        }
    }

    /**
     * A missing entry comes out as an IOException wrapping the RecordNotFoundException, so callers
     * handle a single exception type.
     */
    public InputStream openAlgorithmData(String entryName) throws IOException {
        try {
            return esxData.getBinaryStore().openAlgorithmDataInputStream(entryName);
        } catch (RecordNotFoundException e) {
            throw new IOException(e);
        }
    }

    /**
     * Called with no open model, this releases the images and then throws NullPointerException on
     * esxData.clear.
     */
    public void closeActiveModel() throws CleanUpException {
        imageManager.releaseAll();
        esxData.clear();
        esxData = null;
        domain = null;
    }

    /**
     * Package-private: this returns null when no model is open or the store is not a
     * FileBinaryStore, and otherwise the store's base directory.
     */
    File getActiveModelWorkDir() {
        if (esxData == null)
            return null;
        BinaryStore binaryStore = esxData.getBinaryStore();
        if (binaryStore instanceof FileBinaryStore) {
            FileBinaryStore fileBinaryStore = (FileBinaryStore) binaryStore;
            return fileBinaryStore.getBaseDirectory();
        }
        return null;
    }

    /**
     * The raw cast lets the FixedBooleanSpecification built with true be returned as
     * Specification<AccessPoint>.
     */
    private static Specification<AccessPoint> allAccessPoints() {
        return (Specification) new FixedBooleanSpecification(true);
    }

}
