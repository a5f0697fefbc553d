/*
 * Builds a ModelService from the site survey domain. createFactory wires the defaults: an
 * allow-all measurement selection, a fresh ActiveMapSelection, full visualization initialization
 * and new id managers. create() first chooses a DomainToModelServiceMapper, then maps the domain
 * with the 3D availability flag and the active project's binary store. The mapper is map-filtering
 * when the initialization mode allows it, limited to the selected map's neighbourhood within the
 * 3D propagation floor range, and full otherwise.
 */
package com.sellenia.sitesurvey.heatmap.modelservice;

import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.heatmap.mode.VisualizationInitializationMode;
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
import com.sellenia.sitesurvey.project.modelservice.SiteSurveyMapFilter;
import com.sellenia.sitesurvey.selection.AllowAllMeasurementSelection;
import com.sellenia.sitesurvey.selection.MeasurementSelection;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.survey.model.map.Map;

import java.util.Set;

public class FullModelServiceFactory implements ModelServiceFactory {

    private final ActiveProject activeProject;
    private final SiteSurveyDomain siteSurveyDomain;
    private final MeasurementSelection measurementSelection;
    private final ActiveMapSelection activeMapSelection;
    private final ThreeDeeMode threeDeeMode;
    private final VisualizationInitializationMode visualizationInitializationMode;
    private final ConversionFunctionProvider conversionFunctionProvider;
    /**
     * Created once in createFactory and passed to every mapper this instance builds, so repeated
     * create() calls share the same id managers rather than starting fresh.
     */
    private final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager;
    private final IdManager<AccessPoint> radioIdManager;

    /**
     * The only entry point, since the constructor is private; callers supply the domain, project,
     * conversion provider and 3D mode, while the selection objects, initialization mode and id
     * managers are created here.
     */
    public static FullModelServiceFactory createFactory(SiteSurveyDomain siteSurveyDomain, ActiveProject activeProject,
            ConversionFunctionProvider conversionFunctionProvider, ThreeDeeMode threeDeeMode) {
        return new FullModelServiceFactory(
                siteSurveyDomain,
                activeProject,
                new AllowAllMeasurementSelection(),
                new ActiveMapSelection(),
                conversionFunctionProvider,
                threeDeeMode,
                VisualizationInitializationMode.createWithFullInitialization(),
                new IdManager<AccessPointMeasurement>(),
                new IdManager<AccessPoint>());
    }

    /**
     * The final idManager parameter is the access point id manager, stored as radioIdManager.
     */
    private FullModelServiceFactory(
            SiteSurveyDomain siteSurveyDomain,
            ActiveProject activeProject,
            MeasurementSelection measurementSelection,
            ActiveMapSelection activeMapSelection,
            ConversionFunctionProvider conversionFunctionProvider,
            ThreeDeeMode threeDeeMode,
            VisualizationInitializationMode visualizationInitializationMode,
            IdManager<AccessPointMeasurement> accessPointMeasurementIdManager,
            IdManager<AccessPoint> idManager) {
        this.siteSurveyDomain = siteSurveyDomain;
        this.activeProject = activeProject;
        this.measurementSelection = measurementSelection;
        this.conversionFunctionProvider = conversionFunctionProvider;
        this.threeDeeMode = threeDeeMode;
        this.activeMapSelection = activeMapSelection;
        this.visualizationInitializationMode = visualizationInitializationMode;
        this.accessPointMeasurementIdManager = accessPointMeasurementIdManager;
        this.radioIdManager = idManager;
    }

    @Override
    public ModelService create() {
        // A new mapper is built on every call, so a change to the selected map or to the 3D
        // propagation setting is picked up by the next create().
        DomainToModelServiceMapper mapper = createMapper();
        return mapper.map(siteSurveyDomain, threeDeeMode.isThreeDeeAvailable(), activeProject.getBinaryStore());
    }

    private DomainToModelServiceMapper createMapper() {
        if (visualizationInitializationMode.isMapFilteringAllowed()) {
            // The active set holds the maps that the building containing the selected map reports
            // as neighbours within the propagation floor range; the filter pairs that set with the
            // same selected map.
            Set<Map> activeMaps = MapFiltering.createLocalActiveMapSet(activeMapSelection.getSelectedObject(), siteSurveyDomain, threeDeeMode);
            MapFilter mapFilter = SiteSurveyMapFilter.create(activeMapSelection.getSelectedObject(), activeMaps);
            return DomainToModelServiceMapper.createMapFilteringModelServiceMapper(conversionFunctionProvider, measurementSelection.getSpecification(), new AdjustableGranularityPolicy(), allowPropagation(), accessPointMeasurementIdManager, radioIdManager, mapFilter);
        } else {
            // Takes the same arguments as the filtering branch, minus the MapFilter.
            return DomainToModelServiceMapper.createFullModelServiceMapper(conversionFunctionProvider, measurementSelection.getSpecification(), new AdjustableGranularityPolicy(), allowPropagation(), accessPointMeasurementIdManager, radioIdManager);
        }
    }

    /**
     * Returns a constant true, so both mapper branches are always built with propagation allowed.
     */
    private boolean allowPropagation() {
        return true;
    }
}
