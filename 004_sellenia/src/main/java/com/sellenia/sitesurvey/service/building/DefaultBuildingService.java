/*
 * Implements BuildingService over building, floor, map, floor type and alignment axis
 * repositories. The constructor links the building selection to the building repository, so it
 * always offers the current buildings. It also links it to the active map selection, so choosing a
 * map selects the building containing it. An add, remove or update in any of the five repositories
 * fires one shared update notification. Floor and building status checks look at map presence,
 * then scale, then alignment axes.
 */
package com.sellenia.sitesurvey.service.building;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.BuildingRepository;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorRepository;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.sitesurvey.model.building.FloorTypeRepository;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.scale.NullScale;
import com.sellenia.survey.repository.RepositoryListener;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultBuildingService implements BuildingService {

    /**
     * Used twice: as the minimum number of floors in a building, and as the minimum number of
     * floors that have a map.
     */
    private static final int MIN_3D_PLANNER_FLOOR_AMOUNT = 2;

    private final BuildingRepository buildingRepository;
    private final FloorRepository floorRepository;
    private final UpdateSupport updateSupport = new UpdateSupport();
    private final MapRepository mapRepository;
    private final FloorTypeRepository floorTypeRepository;
    private final AlignmentAxisRepository alignmentAxisRepository;
    private final BuildingSelection buildingSelection;
    /**
     * Only grows, so a number used for a default name is not offered again by this instance, even
     * after that building is removed.
     */
    private int nextBuildingNumber = 1;

    public DefaultBuildingService(BuildingRepository buildingRepository,
                                  FloorRepository floorRepository,
                                  MapRepository mapRepository,
                                  ActiveMapSelection activeMapSelection,
                                  FloorTypeRepository floorTypeRepository,
                                  AlignmentAxisRepository alignmentAxisRepository) {
        this.buildingRepository = buildingRepository;
        this.floorRepository = floorRepository;
        this.mapRepository = mapRepository;
        this.floorTypeRepository = floorTypeRepository;
        this.alignmentAxisRepository = alignmentAxisRepository;
        // The selection must exist before the next call, because that call fills its options at
        // once.
        this.buildingSelection = new BuildingSelection();
        // These two calls must run after buildingSelection is assigned, because both act on it.
        updateBuildingSelectionWhenBuildingRepositoryChanges();
        updateBuildingSelectionWhenMapSelectionChanges(activeMapSelection);
        RepositoryListener<Building> buildingRepositoryListener = createRepositoryListener();
        buildingRepository.addListener(buildingRepositoryListener);
        RepositoryListener<Floor> floorRepositoryListener = createRepositoryListener();
        floorRepository.addListener(floorRepositoryListener);
        RepositoryListener<FloorType> floorTypeRepositoryListener = createRepositoryListener();
        floorTypeRepository.addListener(floorTypeRepositoryListener);
        RepositoryListener<Map> mapRepositoryListener = createRepositoryListener();
        mapRepository.addListener(mapRepositoryListener);
        RepositoryListener<AlignmentAxis> alignmentAxisRepositoryListener = createRepositoryListener();
        alignmentAxisRepository.addListener(alignmentAxisRepositoryListener);
    }

    private void updateBuildingSelectionWhenMapSelectionChanges(final ActiveMapSelection activeMapSelection) {
        activeMapSelection.addSelectionUpdateListener(new UpdateListener() {

            @Override
            public void stateUpdated() {
                if (activeMapSelection.hasMapSelected()) {
                    selectBuildingWithMap(activeMapSelection.getSelectedObject());
                }
            }
        });
    }

    private void selectBuildingWithMap(Map map) {
        Building building = buildingRepository.buildingForMap(map);
        // A map in no building leaves the current selection unchanged.
        if (!building.isNull()) {
            buildingSelection.select(building);
        }
    }

    private void updateBuildingSelectionWhenBuildingRepositoryChanges() {
        buildingRepository.addListener(new RepositoryListener<Building>() {

            @Override
            public void elementAdded(Building addedElement) {
                updateBuildingSelectionOptions();
            }

            @Override
            public void elementRemoved(Building removedElement) {
                updateBuildingSelectionOptions();
            }

            @Override
            public void elementUpdated(Building updatedElement, String updateInfo) {
                updateBuildingSelectionOptions();
            }
        });
        // Fills the options immediately, so the selection reflects buildings already in the
        // repository before any change event arrives.
        updateBuildingSelectionOptions();
    }

    protected void updateBuildingSelectionOptions() {
        buildingSelection.setOptions(buildingRepository.listAll());
    }

    public DefaultBuildingService(SiteSurveyDomain domain, ActiveMapSelection activeMapSelection) {
        this(domain.getBuildingRepository(), domain.getFloorRepository(), domain.getMapRepository(), activeMapSelection, domain.getFloorTypeRepository(),
                domain.getAlignmentAxisRepository());
    }

    @Override
    public Floor newFloor() {
        // The floor goes to whichever building is selected, which may be the NullBuilding
        // placeholder.
        return newFloor(buildingSelection.getSelectedObject());
    }

    @Override
    public Floor newFloor(Building building) {
        Floor floor = new Floor(building);
        // The floor is added to the repository before it joins the building.
        floorRepository.add(floor);
        building.addFloor(floor);
        return floor;
    }

    @Override
    public Floor newFloor(Building building, int newFloorIndex) {
        // The upper bound is inclusive, so an index equal to the floor count appends. For example,
        // with 3 floors, index 3 appends and index 4 throws.
        if (newFloorIndex < 0 || newFloorIndex > building.getNumberOfFloors()) {
            throw new IllegalArgumentException("floor index " + newFloorIndex + " out of range");
        }
        Floor floor = new Floor(building);
        floorRepository.add(floor);
        building.addFloor(newFloorIndex, floor);
        return floor;
    }

    @Override
    public Floor newFloorAbove(Floor floor) {
        Building building = floor.getBuilding();
        int i = building.indexOfFloor(floor);
        // Inserts at index i + 1, directly after the given floor; for the last floor this equals
        // the floor count and appends.
        return newFloor(building, i + 1);
    }

    @Override
    public Floor newFloorBelow(Floor floor) {
        Building building = floor.getBuilding();
        int i = building.indexOfFloor(floor);
        // Inserts at the given floor's own index, so that floor and those after it move up one
        // index.
        return newFloor(building, i);
    }

    @Override
    public void removeFloor(Floor floor) {
        Building building = floor.getBuilding();
        // The floor's building is read before the floor is removed from the repository, and is
        // then told to drop the floor.
        floorRepository.remove(floor);
        building.removeFloorInternal(floor);
    }

    @Override
    public void removeSelectionsForMap(Map map) {
        for (Floor floor : floorRepository.listAll()) {
            if (floor.getMap().equals(map)) {
                floor.removeMap();
            }
        }
    }

    @Override
    public void addUpdateListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

    @Override
    public void selectMapForFloor(Map map, Floor floor) {
        floor.setMap(map);
    }

    @Override
    public void deselectMapForFloor(Floor floor) {
        // The alignment axes are cleaned up while the floor still reports its map; after unsetMap
        // that map is no longer available to pass.
        removeAlignmentAxisesOnMap(floor.getMap());
        floor.unsetMap();
    }

    /**
     * For every axis, the position on this map is deleted. Any axis left with no map positions is
     * removed from the repository.
     */
    private void removeAlignmentAxisesOnMap(Map map) {
        for (AlignmentAxis axis : alignmentAxisRepository.listAll()) {
            axis.deletePositionForMap(map);
            List<Position> positions = CollectionUtils.listFrom(axis.allMapPositions());
            if (positions.size() == 0) {
                alignmentAxisRepository.remove(axis);
            }
        }
    }

    @Override
    public List<Map> getMapsAvailableForFloors() {
        // Starts from every map and removes the map of each floor in each building, leaving the
        // maps no floor uses.
        List<Map> result = mapRepository.listAll();
        for (Building building : buildingRepository.listAll()) {
            for (Floor floor : Elements.of(building.getFloors())) {
                result.remove(floor.getMap());
            }
        }
        return result;
    }

    @Override
    public ThreeDeeStatus getFloorStatus(Floor floor) {
        if (!floor.hasSelectedMap()) {
            return ThreeDeeStatus.MAP_MISSING;
        } else if (floor.getMap().getScale().equals(NullScale.INSTANCE)) {
            return ThreeDeeStatus.SCALE_MISSING;
        }
        List<AlignmentAxis> axesOnFloor = CollectionUtils.listFrom(alignmentAxisRepository.findAll(createAxesOnFloorSpecification(floor)));
        if (axesOnFloor.size() < 3) {
            return ThreeDeeStatus.ALIGNMENT_MISSING;
        } else {
            return ThreeDeeStatus.OK;
        }
    }

    private Specification<AlignmentAxis> createAxesOnFloorSpecification(final Floor floor) {
        return new Specification<AlignmentAxis>() {

            @Override
            public boolean matches(AlignmentAxis axis) {
                // An axis counts for the floor only if its position on the floor's map is known.
                if (!axis.getPositionForMap(floor.getMap()).isUnknown()) {
                    return true;
                } else {
                    return false;
                }
            }
        };
    }

    @Override
    public List<FloorType> getAllFloorTypes() {
        return floorTypeRepository.listAll();
    }

    /**
     * One generic listener type serves all five repositories. Every add, remove or update fires
     * stateUpdated, without telling listeners which entity changed.
     */
    private <T extends Entity> RepositoryListener<T> createRepositoryListener() {
        return new RepositoryListener<T>() {

            @Override
            public void elementAdded(T addedElement) {
                updateSupport.stateUpdated();
            }

            @Override
            public void elementRemoved(T removedElement) {
                updateSupport.stateUpdated();
            }

            @Override
            public void elementUpdated(T updatedElement, String updateInfo) {
                updateSupport.stateUpdated();
            }
        };
    }

    @Override
    public Floor getFloor(final Map map) {
        Iterator<Floor> iter = this.floorRepository.findAll(new Specification<Floor>() {

            @Override
            public boolean matches(Floor floor) {
                // The first floor whose map equals the argument is returned.
                return floor.getMap().equals(map);
            }
        });
        if (iter.hasNext()) {
            return iter.next();
        }
        return null;
    }

    /**
     * Keeps the building's floor order and skips floors without a selected map.
     */
    private List<Floor> floorsWithMap(Building building) {
        List<Floor> results = new ArrayList<Floor>();
        for (Floor floor : Elements.of(building.getFloors())) {
            if (floor.hasSelectedMap()) {
                results.add(floor);
            }
        }
        return results;
    }

    /**
     * Floors without a map are ignored once at least two floors have one. Scale is checked on all
     * of them before alignment, so SCALE_MISSING wins over ALIGNMENT_MISSING. For example, floors
     * A and B have maps, A lacks a scale and B lacks axes, and the result is SCALE_MISSING.
     */
    private ThreeDeeStatus getStatusFor(List<Floor> floorsWithMap) {
        if (floorsWithMap.size() < MIN_3D_PLANNER_FLOOR_AMOUNT) {
            return ThreeDeeStatus.MAP_MISSING;
        }
        for (Floor floor : floorsWithMap) {
            if (floor.getMap().getScale().equals(NullScale.INSTANCE)) {
                return ThreeDeeStatus.SCALE_MISSING;
            }
        }
        for (Floor floor : floorsWithMap) {
            // Map and scale already passed for these floors, so a non-OK status here can only come
            // from alignment.
            if (ThreeDeeStatus.OK != getFloorStatus(floor)) {
                return ThreeDeeStatus.ALIGNMENT_MISSING;
            }
        }
        return ThreeDeeStatus.OK;
    }

    @Override
    public ThreeDeeStatus getThreeDeeStatus() {
        return getThreeDeeStatus(buildingSelection.getSelectedObject());
    }

    @Override
    public ThreeDeeStatus getThreeDeeStatus(Building building) {
        // A building with fewer than two floors gets NOT_ENOUGH_FLOORS before any map is checked.
        // One with three floors, only one of them mapped, gets MAP_MISSING from getStatusFor.
        if (building.getNumberOfFloors() < MIN_3D_PLANNER_FLOOR_AMOUNT) {
            return ThreeDeeStatus.NOT_ENOUGH_FLOORS;
        }
        return getStatusFor(floorsWithMap(building));
    }

    @Override
    public BuildingSelection getBuildingSelection() {
        return buildingSelection;
    }

    @Override
    public synchronized Building newBuilding() {
        String buildingName = getDefaultBuildingName();
        Building building = new Building(buildingName);
        buildingRepository.add(building);
        buildingSelection.select(building);
        return building;
    }

    private String getDefaultBuildingName() {
        String buildingNamePattern = Messages.getString("DefaultBuildingService.defaultName");
        // Each attempt takes the next number and advances the counter. For example, with the
        // counter at 1 and name 1 taken, name 2 is returned and the counter is left at 3.
        String buildingNameCandidate = MessageFormat.format(buildingNamePattern, nextBuildingNumber++);
        while (buildingWithNameExists(buildingNameCandidate)) {
            buildingNameCandidate = MessageFormat.format(buildingNamePattern, nextBuildingNumber++);
        }
        return buildingNameCandidate;
    }

    private boolean buildingWithNameExists(final String buildingName) {
        Iterator<Building> matchingBuildings = buildingRepository.findAll(new Specification<Building>() {

            @Override
            public boolean matches(Building b) {
                // Names are compared ignoring case, so a candidate that differs only in case from
                // an existing name is skipped.
                return buildingName.equalsIgnoreCase(b.getName());
            }
        });
        return matchingBuildings.hasNext();
    }

    @Override
    public void removeBuilding(Building building) {
        buildingRepository.remove(building);
    }

    @Override
    public List<Map> getAllMapsOutsideBuildings() {
        List<Map> allMaps = mapRepository.listAll();
        return CollectionUtils.listFrom(buildingRepository.mapsNotInAnyBuilding(allMaps).iterator());
    }

    @Override
    public void newFloorsWithMaps(List<Map> maps) {
        // Each map gets a new floor in the currently selected building, added in list order
        // through newFloor().
        for (Map map : maps) {
            Floor newFloor = newFloor();
            newFloor.setMap(map);
        }
    }

}
