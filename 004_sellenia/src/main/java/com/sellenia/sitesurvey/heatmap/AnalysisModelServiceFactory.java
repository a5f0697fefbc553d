/*
 * Creates ModelService instances for positioning and site-survey analysis. Each public method
 * first picks a map: the reporting selection's map when the reporting set is non-empty, otherwise
 * the GUI's active map. It turns that map into a map set through MapFiltering and wraps the set in
 * a filter. It then builds a DomainToModelServiceMapper with the matching conversion function
 * provider, and maps siteSurveyDomain using the active project's binary store. The reporting set's
 * contents are never read; only whether it is empty matters.
 */
package com.sellenia.sitesurvey.heatmap;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.heatmap.mode.SignalPredictionMode;
import com.sellenia.sitesurvey.heatmap.modelservice.MapFiltering;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.granularity.AdjustableGranularityPolicy;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.project.ActiveProject;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.sitesurvey.project.modelservice.DomainToModelServiceMapper;
import com.sellenia.sitesurvey.project.modelservice.MapFilter;
import com.sellenia.sitesurvey.project.modelservice.PositioningMapFilter;
import com.sellenia.sitesurvey.project.modelservice.SiteSurveyMapFilter;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.survey.application.wlanAdapter.WlanAdapterService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.visualization.VisualizationVariables;

import java.util.Set;

import org.apache.log4j.Logger;

public class AnalysisModelServiceFactory {

    private static final Logger LOGGER = Logger.getLogger(AnalysisModelServiceFactory.class);

    private final SiteSurveyDomain siteSurveyDomain;
    private final AdjustableGranularityPolicy granularityPolicy;
    /**
     * Both ID managers are passed unchanged to every mapper this factory builds.
     */
    private final IdManager<AccessPoint> radioIdManager;
    private final IdManager<AccessPointMeasurement> measurementIdManager;
    private final ActiveProject activeProject;
    private final ActiveMapSelection activeMapSelection;
    private final WlanAdapterService wlanAdapterService;

    public AnalysisModelServiceFactory(SiteSurveyDomain siteSurveyDomain,
            AdjustableGranularityPolicy granularityPolicy, IdManager<AccessPoint> radioIdManager,
            IdManager<AccessPointMeasurement> measurementIdManager, ActiveProject activeProject,
            ActiveMapSelection activeMapSelection, WlanAdapterService wlanAdapterService) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.granularityPolicy = granularityPolicy;
        this.radioIdManager = radioIdManager;
        this.measurementIdManager = measurementIdManager;
        this.activeProject = activeProject;
        this.activeMapSelection = activeMapSelection;
        this.wlanAdapterService = wlanAdapterService;
    }

    /**
     * Under FULL propagation the site survey uses the same global map set as positioning. Any
     * other propagation value yields a local set, with the propagation value passed through to
     * MapFiltering.
     */
    private Set<Map> createSiteSurveyMapSet(ThreeDeeMode.Propagation propagation, Map visibleMap) {
        if (propagation == ThreeDeeMode.Propagation.FULL) {
            return createPositioningMapSet(visibleMap);
        }
        return MapFiltering.createLocalActiveMapSet(visibleMap, siteSurveyDomain,
                    propagation);
    }

    /**
     * The site-survey path uses the adapter's own conversion functions. The positioning path below
     * uses the ones converting to the generic adapter instead.
     */
    private ConversionFunctionProvider getSiteSurveyConversionFunctionProvider() {
        return wlanAdapterService.getConversionFunctionProvider();
    }

    private ConversionFunctionProvider getPositioningConversionFunctionProvider() {
        return wlanAdapterService.getToGenericAdapterConversionFunctionProvider();
    }

    private Set<Map> createPositioningMapSet(Map visibleMap) {
        return MapFiltering.createGlobalActiveMapSet(visibleMap,
                siteSurveyDomain);
    }

    /**
     * reportingMapSet only decides which selection supplies the map; it must not be null.
     */
    public ModelService createPositioningModelService(boolean propagationEnabled, Set<Map> reportingMapSet, ObjectSelection<Map> reportingActiveMapSelection) {
        // Chooses the source of the visible map. A non-empty reporting set means
        // reportingActiveMapSelection supplies it; an empty set means the GUI's activeMapSelection
        // does.
        PositioningMapFilter filter;
        if (isReporting(reportingMapSet)) {
            filter = PositioningMapFilter.create(createPositioningMapSet(reportingActiveMapSelection.getSelectedObject()));
            LOGGER.debug(String.format("Filter for reporting: %s", filter));
        }
        else {
            filter = PositioningMapFilter.create(createPositioningMapSet(activeMapSelection.getSelectedObject()));
            LOGGER.debug(String.format("Filter for GUI: %s", filter));
        }
        // The FixedBooleanSpecification(true) and the shared granularity policy are the same as in
        // createSiteSurveyModelService. The provider and filter types differ.
        DomainToModelServiceMapper mapper = DomainToModelServiceMapper
                .createMapFilteringModelServiceMapper(getPositioningConversionFunctionProvider(),
                        new FixedBooleanSpecification(true), granularityPolicy, propagationEnabled,
                        measurementIdManager, radioIdManager, filter);

        // Positioning always maps with the three-dimensional flag set to true, unlike the
        // site-survey service, which passes its threeDeeAvailable argument.
        return mapper.map(siteSurveyDomain, true, activeProject.getBinaryStore());
    }
    
    private boolean isReporting(Set<Map> reportingMapSet) {
        // Calling isEmpty on a null set throws a NullPointerException, which is why both public
        // methods need a non-null reportingMapSet. An empty set selects the GUI path.
        return !reportingMapSet.isEmpty();
    }
    
    public ModelService createSiteSurveyModelService(SignalPredictionMode mode, boolean threeDeeAvailable, Set<Map> reportingMapSet, ObjectSelection<Map> reportingActiveMapSelection) {
        // Propagation is allowed for every extrapolation mode except RAW. With RAW, the mapper is
        // built with propagation off.
        boolean propagationAllowed = mode.getExtrapolationMode() != VisualizationVariables.ExtrapolationMode.RAW;
        
        // Both branches assign mapFilter, so the null start value never reaches the mapper.
        MapFilter mapFilter = null;
        if (isReporting(reportingMapSet)) {
            Map activeReportingMap = reportingActiveMapSelection.getSelectedObject();
            // Unlike the positioning filter, the site-survey filter keeps the chosen map itself
            // alongside the map set derived from it.
            mapFilter = SiteSurveyMapFilter.create(activeReportingMap, createSiteSurveyMapSet(mode.getPropagation(), activeReportingMap));
            LOGGER.debug(String.format("Filter for reporting: %s", mapFilter));
        }
        else {
            Map activeMap = activeMapSelection.getSelectedObject();
            mapFilter = SiteSurveyMapFilter.create(activeMap, createSiteSurveyMapSet(mode.getPropagation(), activeMap));
            LOGGER.debug(String.format("Filter for GUI: %s", mapFilter));
        }
        
        DomainToModelServiceMapper mapper = DomainToModelServiceMapper
                .createMapFilteringModelServiceMapper(
                        getSiteSurveyConversionFunctionProvider(),
                        new FixedBooleanSpecification(true), granularityPolicy,
                        propagationAllowed, measurementIdManager, radioIdManager, mapFilter);
        
        return mapper.map(siteSurveyDomain, threeDeeAvailable,
                activeProject.getBinaryStore());
    }
}
