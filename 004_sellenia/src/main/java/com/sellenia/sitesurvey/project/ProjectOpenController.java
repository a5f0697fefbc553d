/*
 * Loads a project archive into the shared domain model and the services around it. Both parse
 * overloads first check whether the "Open and Merge" feature is disabled and the archive lacks a
 * sampleFile property; if so, they show a dialog and stop. Otherwise the domain model is parsed
 * from the EsxData and initial domain data is ensured. The project properties then set which
 * access point grouping logics are in use and the extrapolation mode selection. The executor
 * overload also prepares and reads the sub-components and loads site normalization data. It runs
 * these later steps as one queued task whose IOExceptions go to the error reporter instead of the
 * caller.
 */
package com.sellenia.sitesurvey.project;

import com.sellenia.sitesurvey.heatmap.options.VisualizationOptionsModel;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogic;
import com.sellenia.sitesurvey.project.properties.EsxProperties;
import com.sellenia.sitesurvey.project.writer.ProjectSubComponent;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.EvaluationMode;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.esx.EsxData;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.image.ImageManager;
import com.sellenia.ui.util.ErrorReporter;
import com.sellenia.visualization.VisualizationVariables;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;

public class ProjectOpenController {
    private final ImageManager imageManager;
    private final SiteSurveyDomain domain;
    private final WlanAdapterService wlanAdapterService;
    private final AccessPointService accessPointService;
    private final WallService wallService;
    /**
     * Receives the extrapolation mode stored in the project properties, or HYBRID when none is
     * stored; it is left untouched when the properties record is missing.
     */
    private final ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModeSelection;
    /**
     * Only the executor overload of parse uses these; each gets aboutToRead and later read, in
     * list order.
     */
    private final List<ProjectSubComponent> projectSubComponents;
    
    public ProjectOpenController(ImageManager imageManager,
            SiteSurveyDomain domain,
            WlanAdapterService wlanAdapterService,
            AccessPointService accessPointService,
            WallService wallService,
            ObjectSelection<VisualizationVariables.ExtrapolationMode> extrapolationModeSelection,
            List<ProjectSubComponent> projectSubComponents) {
        this.imageManager = imageManager;
        this.domain = domain;
        this.wlanAdapterService = wlanAdapterService;
        this.accessPointService = accessPointService;
        this.wallService = wallService;
        this.extrapolationModeSelection = extrapolationModeSelection;
        this.projectSubComponents = projectSubComponents;
    }
        
    /**
     * A new DomainDataInitializer is built on every call, so no initializer state carries over
     * from one open to the next.
     */
    private void ensureInitialDomainData() throws IOException {
        DomainDataInitializer initializer = new DomainDataInitializer(domain, accessPointService, wallService, wlanAdapterService);
        initializer.ensureInitialDomainData();
    }
    
    /**
     * Every available logic is explicitly switched on or off, so logics not named in the array end
     * up off. A logic is on when its name equals some array entry, ignoring case. For entries
     * {"x"} and logics named X and Y, X is in use and Y is not.
     */
    private void setupAutoGroupingSettings(String[] autoGroupingLogics) {
        List<GroupingLogic> availableLogics = accessPointService.getGroupingLogicFactory().getAvailableLogics();
        for (GroupingLogic logic : availableLogics) {
            boolean logicShouldBeInUse = false;
            for (String logicName : autoGroupingLogics) {
                // The scan continues after a match; duplicate or extra names change nothing.
                if (logicName.equalsIgnoreCase(logic.getName())) 
                    logicShouldBeInUse = true;
            }
            accessPointService.getGroupingLogicFactory().setLogicInUse(logic, logicShouldBeInUse);
        }
    }

    /**
     * If RecordNotFoundException is thrown anywhere in this block, the whole step is skipped,
     * leaving grouping logics and the extrapolation selection as they were.
     */
    private void parseProperties(EsxData esxData) throws IOException {
        try {
            EsxProperties properties = new EsxProperties();
            InputStream in = esxData.getBinaryStore().openProjectPropertiesInputStream();
            try {
                properties.load(in);
            } finally {
                // Closed in finally so the store stream is released even when loading throws.
                in.close();
            }
            
            String[] autoGroupingLogics = properties.getAutoGroupingLogics();
            setupAutoGroupingSettings(autoGroupingLogics);
            VisualizationVariables.ExtrapolationMode extrapolationMode = properties.getExtrapolationMode();
            // Falling back to HYBRID means the selection always holds a mode once a properties
            // record has been read.
            if (extrapolationMode == null) {
                extrapolationModeSelection.select(VisualizationVariables.ExtrapolationMode.HYBRID);
            } else {
                extrapolationModeSelection.select(extrapolationMode);
            }
            
        } catch (RecordNotFoundException e) {
            // Ignore non-existing "project.properties".
        }
    }

    /**
     * Runs every step on the calling thread; unlike the executor overload it neither touches
     * sub-components nor loads site normalization. Properties are applied last, after the domain
     * model is parsed and initial data is ensured.
     */
    public void parse(EsxData esxData) throws FileNotFoundException, IOException {
        if (isEvaluationLimitingOpeningOf(esxData)) {
            displayWarningAboutDisabledOpen();
            return;
        }
        esxData.parseDomainModel(domain, imageManager, wlanAdapterService, VisualizationOptionsModel.DEFAULT_NETWORK_LOAD);
        ensureInitialDomainData();
        parseProperties(esxData);
    }

    /**
     * The sample marker exempts an archive from the block, so sample projects still open while the
     * feature is disabled.
     */
    private boolean isEvaluationLimitingOpeningOf(EsxData esxData) throws IOException {
        return FeatureManager.getInstance().isDisabled("Open and Merge") && !containsEvaluationSampleFileMagic(esxData);
    }

    private void displayWarningAboutDisabledOpen() {
        EvaluationMode.openDisabledFeatureDialog(Messages.getString("ProjectOpenController.OpeningDisabledText"));
    }

    /**
     * Uses plain java.util.Properties and checks only that a "sampleFile" key exists; any value,
     * even empty, counts. A missing properties record yields false, so such archives are blocked
     * whenever the feature is disabled.
     */
    private boolean containsEvaluationSampleFileMagic(EsxData esxData) throws IOException {
        InputStream in = null;
        try {
            in = esxData.getBinaryStore().openProjectPropertiesInputStream();
            Properties properties = new Properties();
            try {
                properties.load(in);
            } finally {
                in.close();
            }
            return (properties.getProperty("sampleFile") != null);
        } catch (RecordNotFoundException e) {
            return false;
        }
    }

    /**
     * The evaluation check and its IOException happen on the calling thread; only the warning
     * dialog is posted through the executor. The remaining steps are submitted after
     * parseDomainModel has been handed the same executor. If that executor runs tasks in
     * submission order, they follow any work the parse queued.
     */
    public void parse(final EsxData esxData, Executor executor)
            throws IOException {
        if (isEvaluationLimitingOpeningOf(esxData)) {
            executor.execute(new Runnable() {
                public void run() {
                    displayWarningAboutDisabledOpen();
                }
            });
            return;
        }        
        esxData.parseDomainModel(domain, imageManager, wlanAdapterService, VisualizationOptionsModel.DEFAULT_NETWORK_LOAD, executor);
        // Sub-components get aboutToRead before properties are applied and before they read. An
        // IOException from any step skips the steps after it and is reported, since run cannot
        // throw checked exceptions.
        executor.execute(new Runnable() {
            public void run() {
                try {
                    ensureInitialDomainData();
                    initializeSubComponents();
                    parseProperties(esxData);
                    parseSiteSpecificNormalization(esxData);        
                    parseSubComponents(esxData.getBinaryStore());
                } catch (IOException ex) {
                    ErrorReporter.INSTANCE.report(ex);
                }
            }
        });
    }
    
    /**
     * Protected hook; notifies components in list order so they can prepare before reading.
     */
    protected void initializeSubComponents() {
        for (ProjectSubComponent component : projectSubComponents) {
            component.aboutToRead();
        }
    }
    
    /**
     * Protected hook; each component reads from the same binary store, in list order, and the
     * first IOException stops the rest.
     */
    protected void parseSubComponents(BinaryStore binaryStore) throws IOException {
        for (ProjectSubComponent component : projectSubComponents) {
            component.read(binaryStore);
        }
    }
    
    /**
     * The algorithm data record "sitenormalization.xml" is optional; when absent, the adapter
     * service keeps its current normalization.
     */
    private void parseSiteSpecificNormalization(EsxData esxData) throws IOException {
        try {
            InputStream in = esxData.getBinaryStore().openAlgorithmDataInputStream("sitenormalization.xml");
            try {
                wlanAdapterService.loadSiteSpecificNormalization(in);
            } finally {
                in.close();
            }
        } catch (RecordNotFoundException e) {
            // Ignore
        }
    }
}
