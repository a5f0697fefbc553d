/*
 * Builds and owns every repository and model that makes up one site survey project, and tracks
 * whether the project has unsaved changes. Most repositories are created with their own child of
 * one shared root id manager, and clear resets that root in one call. Unless the domain is built
 * read-only, the constructor registers listeners on most of these parts. Any add, remove, update
 * or state change runs dataUpdated, which sets the dirty flag and notifies dirtiness listeners
 * only on the change from clean to dirty. The getters return the live instances, so callers edit
 * project state directly.
 */
package com.sellenia.sitesurvey.model;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.event.ObservableList;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.antenna.AntennaType;
import com.sellenia.sitesurvey.model.antenna.AntennaTypeRepository;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.BuildingRepository;
import com.sellenia.sitesurvey.model.building.DefaultBuildingRepository;
import com.sellenia.sitesurvey.model.building.DefaultFloorRepository;
import com.sellenia.sitesurvey.model.building.DefaultFloorTypeRepository;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorRepository;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.sitesurvey.model.building.FloorTypeRepository;
import com.sellenia.sitesurvey.model.granularity.GranularityConfigurationRepository;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitter;
import com.sellenia.sitesurvey.model.infrared.InfraredTransmitterRepository;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.model.map.projection.DefaultAlignmentAxisRepository;
import com.sellenia.sitesurvey.model.rails.DefaultRailModel;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.sitesurvey.model.requirements.RequirementRepository;
import com.sellenia.sitesurvey.model.settings.Settings;
import com.sellenia.sitesurvey.model.survey.DefaultSurveyRepository;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.walls.WallPointRepository;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.model.walls.WallSegmentRepository;
import com.sellenia.sitesurvey.model.walls.WallTypeRepository;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.model.zone.ZoneRepository;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.model.map.DefaultMapRepository;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.repository.RepositoryListener;
import com.sellenia.survey.repository.RootIdManager;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.UnknownCard;

import java.util.Iterator;

public class DefaultSiteSurveyDomain implements SiteSurveyDomain {

    private DefaultSurveyRepository surveyRepository;
    private DefaultMapRepository mapRepository;
    private RailModel railModel;
    private ZoneRepository zoneRepository;
    private RootIdManager rootIdManager;
    private PositioningRequirementsModel positioningRequirements;
    private GranularityConfigurationRepository granularityConfigurationRepository;
    /**
     * Created once here and never reassigned; clear restores its defaults in place instead of
     * creating a new instance.
     */
    private Settings settings = new Settings();
    /**
     * True once any observed part has changed since construction or the last setNotDirty. It
     * starts false and stays false in a read-only domain unless setDirty is called.
     */
    private boolean dirty;
    /**
     * Notifies listeners registered through addDirtynessListener when dataUpdated turns the flag
     * on, and on every setDirty or setNotDirty call.
     */
    private UpdateSupport dirtyFlagUpdateSupport;

    private final BuildingRepository buildingRepository;
    private final ObservableList<AccessPointReplacementInfo> accessPointReplacementInfos;
    private final RequirementRepository requirementRepository;
    private final FloorTypeRepository floorTypeRepository;
    private final FloorRepository floorRepository;
    private final AlignmentAxisRepository alignmentAxisRepository;
    private final WallPointRepository wallPointRepository;
    private final WallTypeRepository wallTypeRepository;
    private final WallSegmentRepository wallSegmentRepository;
    /**
     * Membership in this group depends on compositeAccessPointRepository: the group refuses access
     * points the repository lacks and drops members the repository removes.
     */
    private final AccessPointsGroup myAccessPointsGroup;
    /**
     * Created standalone rather than as a child of rootIdManager, unlike the repositories.
     */
    private final IdManager<AntennaType> antennaTypeIdManager;
    private final AntennaTypeRepository antennaTypeRepository;
    private final ProjectNotes projectNotes;
    private final InfraredTransmitterRepository infraredTransmitterRepository;
    private final CompositeAccessPointRepository compositeAccessPointRepository;

    /**
     * Returns a domain whose constructor skips the dirtiness listeners, so changes to its contents
     * never raise the dirty flag on their own.
     */
    public static SiteSurveyDomain createReadOnly() {
        return new DefaultSiteSurveyDomain(true);
    }

    public DefaultSiteSurveyDomain() {
        this(false);
    }

    /**
     * Creates every part before any listener is attached, so construction itself never marks the
     * domain dirty; readOnly only decides whether createDirtynessControl runs.
     */
    private DefaultSiteSurveyDomain(boolean readOnly) {
        rootIdManager = new RootIdManager();

        compositeAccessPointRepository = new CompositeAccessPointRepository(rootIdManager.createChild());
        surveyRepository = new DefaultSurveyRepository(rootIdManager.createChild());
        mapRepository = new DefaultMapRepository(rootIdManager.createChild());
        // The rail model takes two child id managers, one more than each of the other
        // repositories.
        railModel = new DefaultRailModel(rootIdManager.createChild(), rootIdManager.createChild());
        zoneRepository = new ZoneRepository(rootIdManager.createChild());
        positioningRequirements = new PositioningRequirementsModel();
        granularityConfigurationRepository = new GranularityConfigurationRepository();
        alignmentAxisRepository = new DefaultAlignmentAxisRepository(rootIdManager.createChild());
        buildingRepository = new DefaultBuildingRepository(rootIdManager.createChild());
        requirementRepository = new RequirementRepository(rootIdManager.createChild());
        dirty = false;
        dirtyFlagUpdateSupport = new UpdateSupport();
        accessPointReplacementInfos = new ObservableList<AccessPointReplacementInfo>();
        floorTypeRepository = new DefaultFloorTypeRepository(rootIdManager.createChild());
        floorRepository = new DefaultFloorRepository(rootIdManager.createChild());
        wallPointRepository = new WallPointRepository(rootIdManager.createChild());
        wallTypeRepository = new WallTypeRepository(rootIdManager.createChild());
        // The wall segment repository is built from the wall point and wall type repositories, so
        // those two must exist first.
        wallSegmentRepository = new WallSegmentRepository(rootIdManager.createChild(), wallPointRepository, wallTypeRepository);
        // The group receives the composite access point repository created above, which it checks
        // on add and listens to for removals.
        myAccessPointsGroup = new MyAccessPointsGroup(compositeAccessPointRepository);
        antennaTypeRepository = new AntennaTypeRepository(rootIdManager.createChild());
        antennaTypeIdManager = new IdManager<AntennaType>();
        projectNotes = new ProjectNotes();
        infraredTransmitterRepository = new InfraredTransmitterRepository(rootIdManager.createChild());

        if (!readOnly) {
            createDirtynessControl();
        }
    }

    /**
     * Attaches one listener to each observed part. Repositories get a RepositoryListener, while
     * the positioning requirements, the replacement list, the access point group and the project
     * notes get an UpdateListener; all of them lead into dataUpdated. Settings, the granularity
     * configuration and the wall point and wall type repositories get no listener here.
     */
    private void createDirtynessControl() {
        RepositoryListener<Map> mapRepositoryListener = createRepositoryListener();
        mapRepository.addListener(mapRepositoryListener);

        RepositoryListener<Survey> surveyRepositoryListener = createRepositoryListener();
        surveyRepository.addListener(surveyRepositoryListener);

        RepositoryListener<Zone> zoneRepositoryListener = createRepositoryListener();
        zoneRepository.addListener(zoneRepositoryListener);

        RepositoryListener<RailPoint> railPointRepositoryListener = createRepositoryListener();
        railModel.addRailPointRepositoryListener(railPointRepositoryListener);

        RepositoryListener<RailSegment> railSegmentRepositoryListener = createRepositoryListener();
        railModel.addRailSegmentRepositoryListener(railSegmentRepositoryListener);

        RepositoryListener<OpenSpace> openSpaceRepositoryListener = createRepositoryListener();
        railModel.addOpenSpaceRepositoryListener(openSpaceRepositoryListener);

        RepositoryListener<RailPointOpenSpaceLink> railPointOpenSpaceLinkRepositoryListener = createRepositoryListener();
        railModel.addRailPointOpenSpaceLinkRepositoryListener(railPointOpenSpaceLinkRepositoryListener);

        positioningRequirements.addUpdateListener(createDataUpdatingUpdateListener());

        RepositoryListener<AlignmentAxis> referencePointRepositoryListener = createRepositoryListener();
        alignmentAxisRepository.addListener(referencePointRepositoryListener);

        RepositoryListener<Building> buildingRepositoryListener = createRepositoryListener();
        buildingRepository.addListener(buildingRepositoryListener);

        accessPointReplacementInfos.addUpdateListener(createDataUpdatingUpdateListener());

        RepositoryListener<Requirement> requirementRepositoryListener = createRepositoryListener();
        requirementRepository.addListener(requirementRepositoryListener);

        RepositoryListener<FloorType> floorTypeRepositoryListener = createRepositoryListener();
        floorTypeRepository.addListener(floorTypeRepositoryListener);

        RepositoryListener<Floor> floorRepositoryListener = createRepositoryListener();
        floorRepository.addListener(floorRepositoryListener);

        // Membership changes in the access point group reach this listener through the group's
        // undoable list, so adding or removing a member marks the project dirty.
        myAccessPointsGroup.addUpdateListener(createDataUpdatingUpdateListener());

        RepositoryListener<AntennaType> antennaTypeRepositoryListener = createRepositoryListener();
        antennaTypeRepository.addListener(antennaTypeRepositoryListener);

        projectNotes.addUpdateListener(createDataUpdatingUpdateListener());

        RepositoryListener<InfraredTransmitter> infraredTransmitterRepositoryListener = createRepositoryListener();
        infraredTransmitterRepository.addListener(infraredTransmitterRepositoryListener);

        RepositoryListener<CompositeAccessPoint> compositeAccessPointRepositoryListener = createRepositoryListener();
        compositeAccessPointRepository.addListener(compositeAccessPointRepositoryListener);

        RepositoryListener<WallSegment> wallSegmentRepositoryListener = createRepositoryListener();
        wallSegmentRepository.addListener(wallSegmentRepositoryListener);
    }

    /**
     * Each call returns a new adapter that forwards every stateUpdated to dataUpdated.
     */
    private UpdateListener createDataUpdatingUpdateListener() {
        return new UpdateListener() {

            public void stateUpdated() {
                dataUpdated();
            }
        };
    }

    /**
     * Generic, so one factory serves every repository element type. Added, removed and updated
     * events are treated alike, and the element and updateInfo are ignored.
     */
    private <T> RepositoryListener<T> createRepositoryListener() {
        return new RepositoryListener<T>() {

            public void elementAdded(T addedElement) {
                dataUpdated();
            }

            public void elementRemoved(T removedElement) {
                dataUpdated();
            }

            public void elementUpdated(T updatedElement, String updateInfo) {
                dataUpdated();
            }
        };
    }

    /**
     * Notifies only on the change from clean to dirty. For example, after setNotDirty, the first
     * of three element additions sets the flag and notifies once; the next two find dirty already
     * true and return silently.
     */
    private void dataUpdated() {
        if (!dirty) {
            dirty = true;
            dirtyFlagUpdateSupport.stateUpdated();
        }
    }

    public DefaultMapRepository getMapRepository() {
        return mapRepository;
    }

    public ZoneRepository getZoneRepository() {
        return zoneRepository;
    }

    public RailModel getRailModel() {
        return railModel;
    }

    public RootIdManager getRootIdManager() {
        return rootIdManager;
    }

    public DefaultSurveyRepository getSurveyRepository() {
        return surveyRepository;
    }

    public PositioningRequirementsModel getPositioningRequirements() {
        return positioningRequirements;
    }

    public GranularityConfigurationRepository getGranularityConfigurationRepository() {
        return granularityConfigurationRepository;
    }

    public RequirementRepository getRequirementsRepository() {
        return requirementRepository;
    }

    /**
     * Only the first survey returned by findAll is checked. With no surveys, or with a first
     * survey recorded on the unknown card, the result is UnknownCard.INSTANCE even if a later
     * survey has a known card. For surveys A on an unknown card and B on a known one, the result
     * is UnknownCard.INSTANCE.
     */
    public Card getNormalizationReferenceCard() {
        Iterator<Survey> surveyIterator = surveyRepository.findAll();
        if (surveyIterator.hasNext()) {
            Survey survey = surveyIterator.next();
            Card card = survey.getRecording().getCard();
            if (!UnknownCard.INSTANCE.equals(card)) {
                return card;
            }
        }
        return UnknownCard.INSTANCE;
    }

    /**
     * Clears every part in place rather than replacing instances, so references handed out by the
     * getters stay valid.
     */
    public void clear() {
        // The group is emptied first, while its members are still in the repository. The later
        // compositeAccessPointRepository.removeAll would also drop any remaining member through
        // the group's removal listener.
        myAccessPointsGroup.removeAll();
        surveyRepository.removeAll();
        mapRepository.removeAll();
        railModel.clear();
        zoneRepository.removeAll();
        granularityConfigurationRepository.clear();
        positioningRequirements.resetQualityValue();
        settings.restoreDefaults();
        alignmentAxisRepository.removeAll();
        buildingRepository.removeAll();
        wallSegmentRepository.removeAll();
        wallTypeRepository.removeAll();
        wallPointRepository.removeAll();
        accessPointReplacementInfos.clear();
        requirementRepository.removeAll();
        floorRepository.removeAll();
        floorTypeRepository.removeAll();
        // Resets the shared root id manager whose children the repositories were created with.
        rootIdManager.reset();
        antennaTypeRepository.removeAll();
        compositeAccessPointRepository.removeAll();
        projectNotes.clear();
        infraredTransmitterRepository.removeAll();
        // In a writable domain, the removals above fire the listeners and set the flag; this
        // resets it and notifies again, so a cleared domain reports clean.
        setNotDirty();
    }

    public boolean isDirty() {
        return dirty;
    }

    /**
     * Always notifies, even when the flag was already false; clear ends with this call.
     */
    public void setNotDirty() {
        dirty = false;
        dirtyFlagUpdateSupport.stateUpdated();
    }

    /**
     * Sets the flag and always notifies, unlike dataUpdated, which stays silent when the domain is
     * already dirty; this also works on a read-only domain.
     */
    public void setDirty() {
        dirty = true;
        dirtyFlagUpdateSupport.stateUpdated();
    }

    /**
     * Listeners receive no argument and must read isDirty to learn the current state.
     */
    public void addDirtynessListener(UpdateListener dirtynessUpdateListener) {
        dirtyFlagUpdateSupport.addUpdateListener(dirtynessUpdateListener);
    }

    public Settings getSettings() {
        return settings;
    }

    public AlignmentAxisRepository getAlignmentAxisRepository() {
        return alignmentAxisRepository;
    }

    public BuildingRepository getBuildingRepository() {
        return buildingRepository;
    }

    /**
     * Returns the live observable list; changes to it mark a writable domain dirty through the
     * listener attached in createDirtynessControl.
     */
    public ObservableList<AccessPointReplacementInfo> getAccessPointReplacementInfos() {
        return accessPointReplacementInfos;
    }

    public FloorTypeRepository getFloorTypeRepository() {
        return floorTypeRepository;
    }

    public FloorRepository getFloorRepository() {
        return floorRepository;
    }

    public WallPointRepository getWallPointRepository() {
        return wallPointRepository;
    }

    public WallTypeRepository getWallTypeRepository() {
        return wallTypeRepository;
    }

    public WallSegmentRepository getWallSegmentRepository() {
        return wallSegmentRepository;
    }

    public AccessPointsGroup getMyAccessPointsGroup() {
        return myAccessPointsGroup;
    }

    public IdManager<AntennaType> getAntennaTypeIdManager() {
        return antennaTypeIdManager;
    }

    public AntennaTypeRepository getAntennaTypeRepository() {
        return antennaTypeRepository;
    }

    public ProjectNotes getProjectNotes() {
        return projectNotes;
    }

    /**
     * Replaces the survey repository used by the getter, clear and getNormalizationReferenceCard;
     * the dirtiness listener attached in the constructor stays on the previous repository.
     */
    public void setSurveyRepository(DefaultSurveyRepository surveyRepository) {
        this.surveyRepository = surveyRepository;
    }

    public InfraredTransmitterRepository getInfraredTransmitterRepository() {
        return infraredTransmitterRepository;
    }

    public CompositeAccessPointRepository getCompositeAccessPointRepository() {
        return compositeAccessPointRepository;
    }

}
