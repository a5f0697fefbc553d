/*
 * Converts a whole site survey domain into a model service by running a fixed sequence of
 * per-entity mappers over one shared LazyModelService. Two static factories configure it: one with
 * the empty map filter and one with a caller-supplied filter. When the filter accepts at least one
 * map, a MapFilteredModelService is used instead of a plain LazyModelService. Each call to map
 * builds a fresh model service, card id manager and floor id manager, while the measurement and
 * radio id managers are fields shared across calls. Mapper order matters wherever one mapper fills
 * an id manager that a later one reads.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;
import com.sellenia.modelservice.ModelService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.granularity.GranularityPolicy;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.InMemoryBinaryStore;
import com.sellenia.survey.model.map.Map;
import com.sellenia.wifi.Card;

import java.util.Iterator;
import java.util.List;

public class DomainToModelServiceMapper {

    private final ConversionFunctionProvider conversionFunctionProvider;
    private final Specification<AccessPointMeasurement> measurementSpecification;
    private final GranularityPolicy granularityPolicy;
    private final boolean allowPropagation;
    /**
     * Shared by the created model service and by AccessPointMapper, so both work from the same
     * manager.
     */
    private final IdManager<AccessPointMeasurement> accessPointMeasurementIdManager;
    /**
     * Kept across calls to map and reset at the start of each mapping run.
     */
    private final IdManager<AccessPoint> radioIdManager;
    private final MapFilter mapFilter;

    public static DomainToModelServiceMapper createFullModelServiceMapper(
            ConversionFunctionProvider conversionFunctionProvider,
            Specification<AccessPointMeasurement> measurementSpecification,
            GranularityPolicy granularityPolicy,
            boolean allowPropagation,
            IdManager<AccessPointMeasurement> accessPointMeasurementIdManager,
            IdManager<AccessPoint> radioIdManager) {
        // Its empty accepted-map set makes shouldFilterByMap false, so a mapper built here always
        // uses a plain LazyModelService.
        MapFilter emptyFilter = EmptyMapFilter.INSTANCE;
        return new DomainToModelServiceMapper(conversionFunctionProvider,
                                              measurementSpecification,
                                              granularityPolicy,
                                              allowPropagation,
                                              accessPointMeasurementIdManager,
                                              radioIdManager,
                emptyFilter);
    }

    public static DomainToModelServiceMapper createMapFilteringModelServiceMapper(
            ConversionFunctionProvider conversionFunctionProvider,
            Specification<AccessPointMeasurement> measurementSpecification,
            GranularityPolicy granularityPolicy,
            boolean allowPropagation,
            IdManager<AccessPointMeasurement> accessPointMeasurementIdManager,
            IdManager<AccessPoint> radioIdManager,
            MapFilter mapFilter) {
        return new DomainToModelServiceMapper(conversionFunctionProvider,
                                              measurementSpecification,
                                              granularityPolicy,
                                              allowPropagation,
                                              accessPointMeasurementIdManager,
                                              radioIdManager,
                                              mapFilter);
    }

    /**
     * Private, so instances come only from the two factories.
     */
    private DomainToModelServiceMapper(
            ConversionFunctionProvider conversionFunctionProvider,
            Specification<AccessPointMeasurement> measurementSpecification,
            GranularityPolicy granularityPolicy,
            boolean allowPropagation,
            IdManager<AccessPointMeasurement> accessPointMeasurementIdManager,
            IdManager<AccessPoint> radioIdManager,
            MapFilter mapFilter) {
        this.conversionFunctionProvider = conversionFunctionProvider;
        this.measurementSpecification = measurementSpecification;
        this.granularityPolicy = granularityPolicy;
        this.allowPropagation = allowPropagation;
        this.accessPointMeasurementIdManager = accessPointMeasurementIdManager;
        this.radioIdManager = radioIdManager;
        this.mapFilter = mapFilter;
    }
    public ModelService map(SiteSurveyDomain from) {
        // Defaults to mapping reference points for 3D and to keeping binary data in memory.
        return map(from, true, new InMemoryBinaryStore());
    }

    public ModelService map(SiteSurveyDomain from, boolean mapForThreeDee, BinaryStore binaryStore) {
        // The model service is created before any mapper runs, and every mapper below adds its
        // entities to this one instance.
        LazyModelService modelService = createEsxModelservice(from, binaryStore, accessPointMeasurementIdManager);
        return doMapping(from,
                measurementSpecification,
                new IdManager<Card>(),
                modelService,
                mapForThreeDee);
    }

    private ModelService doMapping(SiteSurveyDomain from,
                                   Specification<AccessPointMeasurement> measurementSpecification,
                                   IdManager<Card> cardIdManager,
                                   LazyModelService modelService,
                                   boolean mapForThreeDee) {
        // Reset on each run because this manager is a field reused by every call, unlike the card
        // and floor managers created per call.
        radioIdManager.reset();
        // Created empty here, filled by BuildingMapper and then read by SignalAttenuationMapper,
        // so those two must stay in that order.
        IdManager<Floor> floorIdManager = new IdManager<Floor>();

        MapMapper mapMapper = new MapMapper(
                from.getMapRepository(),
                modelService
        );
        // Maps are registered first; RailModelMapper and BuildingMapper also receive the same map
        // repository.
        mapMapper.mapMapRepository();

        RailModelMapper railModelMapper = new RailModelMapper(
                from.getRailModel(),
                modelService,
                from.getMapRepository(),
                granularityPolicy,
                from.getSettings()
        );
        railModelMapper.mapRailModel();

        ZoneMapper zoneMapper = new ZoneMapper(
                from.getZoneRepository(),
                modelService
        );
        zoneMapper.mapZones();

        // The scanning and route mappers are not run on their own; they are handed to
        // SurveyMapper, which uses them while mapping surveys.
        ScanningMapper scanningMapper = new ScanningMapper(
                modelService
        );

        RouteMapper routeMapper = new RouteMapper(
                modelService
        );

        CardMapper cardMapper = new CardMapper(
                from.getSurveyRepository(),
                modelService
        );
        // Cards are mapped with the same card id manager instance that SurveyMapper receives next.
        cardMapper.mapCards(cardIdManager);

        SurveyMapper surveyMapper = new SurveyMapper(
                from.getSurveyRepository(),
                modelService,
                scanningMapper,
                routeMapper,
                cardIdManager,
                nullMapId(from)
        );
        surveyMapper.mapSurveys();

        SurveyGroupMapper surveyGroupMapper = new SurveyGroupMapper(
                from.getSurveyRepository(),
                modelService
        );
        surveyGroupMapper.mapSurveyGroupAssociations();

        PositioningRequirementsMapper positioningRequirementsMapper = new PositioningRequirementsMapper(
                from.getPositioningRequirements(),
                modelService
        );
        positioningRequirementsMapper.mapRequirements();

        AntennaTypeMapper antennaTypeMapper = new AntennaTypeMapper(
                from.getAntennaTypeRepository(),
                modelService
        );
        antennaTypeMapper.mapAntennaTypes();

        // Receives the measurement specification, the shared measurement and radio id managers and
        // the propagation flag from this mapper's configuration.
        AccessPointMapper accessPointMapper = new AccessPointMapper(
                from.getCompositeAccessPointRepository(),
                from.getSurveyRepository(),
                modelService,
                accessPointMeasurementIdManager,
                radioIdManager,
                measurementSpecification,
                allowPropagation
        );
        accessPointMapper.mapAccessPoints();

        // Reference points from the alignment axis repository are mapped only for 3D; the
        // one-argument map always requests them.
        if (mapForThreeDee) {
            ReferencePointMapper referencePointMapper = new ReferencePointMapper(
                    from.getAlignmentAxisRepository(),
                    modelService
            );
            referencePointMapper.mapReferencePoints();
        }

        BuildingMapper buildingMapper = new BuildingMapper(
                from.getBuildingRepository(),
                from.getMapRepository(),
                modelService,
                floorIdManager
        );
        buildingMapper.mapBuildings();

        SignalAttenuationMapper signalAttenuationMapper = new SignalAttenuationMapper(
                from.getBuildingRepository(),
                modelService,
                floorIdManager
        );
        // Receives the floor id manager only after BuildingMapper has filled it.
        signalAttenuationMapper.mapAttenuations();

        AccessPointReplacementMapper accessPointReplacementMapper = new AccessPointReplacementMapper(
                from.getAccessPointReplacementInfos(),
                modelService
        );
        accessPointReplacementMapper.map();

        InfraredTransmitterMapper infraredTransmitterMapper = new InfraredTransmitterMapper(
            from.getInfraredTransmitterRepository(),
            from.getZoneRepository(),
            modelService
        );
        infraredTransmitterMapper.map();

        // Returned as a plain ModelService, but it is the same LazyModelService or
        // MapFilteredModelService instance that all mappers filled.
        return modelService;
    }

    /**
     * Picks the first accepted map of the filter, otherwise the first map of the repository,
     * or -1 if there are no maps at all.
     */
    private long nullMapId(SiteSurveyDomain from) {
        Iterator<Map> iter = mapFilter.acceptedMaps().iterator();
        if(iter.hasNext()) {
            return iter.next().getId().toLong();
        }
        // Reached only when the filter accepts no maps, as with EmptyMapFilter; the repository's
        // list order decides which map comes first.
        List<Map> maps = from.getMapRepository().listAll();
        if(maps.isEmpty()) {
            return -1;
        }
        return maps.get(0).getId().toLong();
    }

    private LazyModelService createEsxModelservice(SiteSurveyDomain from,
                                                   BinaryStore binaryStore,
                                                   IdManager<AccessPointMeasurement> accessPointMeasurementIdManager) {
        // A non-empty accepted-map set selects the filtering service, which also receives the
        // filter itself.
        if(shouldFilterByMap()) {
            return new MapFilteredModelService(from, conversionFunctionProvider, alwaysMatchSurvey(), binaryStore, accessPointMeasurementIdManager, mapFilter);
        } else {
            return new LazyModelService(from, conversionFunctionProvider, alwaysMatchSurvey(), binaryStore, accessPointMeasurementIdManager);
        }
    }

    private boolean shouldFilterByMap() {
        return !mapFilter.acceptedMaps().isEmpty();
    }

    /**
     * Every survey passes this specification, so neither model service excludes any survey.
     */
    private Specification<Survey> alwaysMatchSurvey() {
        return FixedBooleanSpecification.alwaysMatch();
    }
}
