/*
 * Fills a SiteSurveyDomain from a ModelService by running a fixed sequence of per-topic mappers,
 * each writing into one or more of the domain's repositories. The service is cast to
 * TopologyService and ContextService, so the object passed to map must implement both or a
 * ClassCastException is thrown. Maps are imported first because later steps, such as the rail and
 * reference point mappers, resolve maps by id from the map repository. The card map built from the
 * service is handed to the survey mapper. Wall and access point import can be switched off with
 * the two flags, which must be set before map is called.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.ContextService;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.TopologyService;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.requirements.QualityValue;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.InMemoryBinaryStore;

public class ModelServiceToDomainModelMapper {

    private final SiteSurveyDomain siteSurvey;
    /**
     * Both flags default to true, so a new mapper imports walls and access points unless told
     * otherwise.
     */
    private boolean wallImportEnabled = true;
    private boolean accessPointImportEnabled = true;
    /**
     * One store is shared by the map image mapper and the survey mapper within a map call; the
     * one-argument constructor supplies an in-memory store.
     */
    private BinaryStore binaryStore;

    public ModelServiceToDomainModelMapper(SiteSurveyDomain siteSurvey) {
        this(siteSurvey, new InMemoryBinaryStore());
    }

    public ModelServiceToDomainModelMapper(SiteSurveyDomain siteSurvey, BinaryStore binaryStore) {
        this.siteSurvey = siteSurvey;
        this.binaryStore = binaryStore;
    }

    public void setWallImportEnabled(boolean wallImportEnabled) {
        this.wallImportEnabled = wallImportEnabled;
    }

    public boolean isWallImportEnabled() {
        return wallImportEnabled;
    }

    public void setAccessPointImportEnabled(boolean accessPointImportEnabled) {
        this.accessPointImportEnabled = accessPointImportEnabled;
    }

    public boolean isAccessPointImportEnabled() {
        return accessPointImportEnabled;
    }

    public void map(ModelService modelService) {
        new MapMapper(siteSurvey.getMapRepository()).map((TopologyService) modelService);
        new MapImageMapper(siteSurvey.getMapRepository())
            .map((TopologyService) modelService, binaryStore);
        CardMap cardMap = new CardMapper().createCardMap(modelService);

        // Antenna types are imported before access points because the signal source mapper
        // receives the antenna type repository.
        new AntennaTypeMapper(siteSurvey.getAntennaTypeRepository()).map(modelService);
        if (accessPointImportEnabled) {
            new SignalSourceServiceMapper(siteSurvey.getMyAccessPointsGroup(),
                            siteSurvey.getCompositeAccessPointRepository(),
                            siteSurvey.getAccessPointReplacementInfos(),
                            siteSurvey.getMapRepository(),
                            siteSurvey.getAntennaTypeRepository()
                            ).map(modelService);
        }
        // The survey mapper receives the card map built above and the same binary store the map
        // images were written to.
        new SurveyMapper(
                siteSurvey.getSurveyRepository(),
                siteSurvey.getMapRepository(),
                cardMap, binaryStore).map(modelService);
        // The rail model import needs the maps already in the repository, since rail points and
        // zones are placed on maps looked up by id.
        new RailModelMapper(siteSurvey.getRailModel(), siteSurvey.getMapRepository())
            .map((TopologyService) modelService);
        new ZoneMapper(siteSurvey.getZoneRepository(), siteSurvey.getMapRepository())
            .map((ContextService) modelService);
        new ReferencePointMapper(siteSurvey.getAlignmentAxisRepository(), siteSurvey.getMapRepository())
                .map((TopologyService) modelService);
        if (wallImportEnabled) {
            new EnvironmentStructureServiceMapper(
                    siteSurvey.getWallPointRepository(),
                    siteSurvey.getWallSegmentRepository(),
                    siteSurvey.getWallTypeRepository(),
                    siteSurvey.getMapRepository()).map(modelService);
        }
        // The last step sets the positioning requirements' quality to a QualityValue of 0,
        // replacing any earlier value.
        siteSurvey.getPositioningRequirements().setQuality(new QualityValue(0));
    }

}
