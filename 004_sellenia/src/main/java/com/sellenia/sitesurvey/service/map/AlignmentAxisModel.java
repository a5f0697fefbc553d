/*
 * Keeps the alignment-axis options for the currently selected map and tracks which option is
 * selected. The options are one PlaceAlignmentAxisOption per suitable axis, always followed by the
 * add-new option. Changes to the map selection, to any floor or to any axis reset the selection to
 * the first option and fire this model's update listeners; selectOption fires them too. It also
 * creates axes and removes their per-map positions, dropping an axis once it has none left.
 */
package com.sellenia.sitesurvey.service.map;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.BuildingRepository;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorRepository;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxis;
import com.sellenia.sitesurvey.model.map.projection.AlignmentAxisRepository;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.repository.BaseRepositoryListener;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This is a model that lists alignment axises applicable to a specific map. It also has support if we want to a) remove a specific position on given map,
 * or if we want to remove all positions from a certain map.
 * 
 * The AlignmentAxisModel listens to map selection, floor repository and alignment axis repository and whenever something changes, updates the selection.
 * 
 */
public class AlignmentAxisModel {

	private final AlignmentAxisRepository alignmentAxisRepository;
	private final UpdateSupport updateSupport = new UpdateSupport();
	private final ActiveMapSelection activeMapSelection;
	private final BuildingRepository buildingRepository;
	/**
	 * Starts as the add-new option. updateSelection replaces it whenever a watched source changes,
	 * so an earlier choice does not survive those events.
	 */
	private AlignmentAxisOption selectedOption;


	public AlignmentAxisModel(AlignmentAxisRepository alignmentAxisRepository, BuildingRepository buildingRepository, 
			ActiveMapSelection activeMapSelection, FloorRepository floorRepository) {
		this.alignmentAxisRepository = alignmentAxisRepository;
		this.buildingRepository = buildingRepository;
		this.activeMapSelection = activeMapSelection;
		this.selectedOption = createAddNewOption();

		activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
			public void stateUpdated() {
				updateSelection();
			}
		});

		// Only elementUpdated is overridden here, so floor updates trigger a reset.
		floorRepository.addListener(new BaseRepositoryListener<Floor>() {
			@Override
			public void elementUpdated(Floor updatedElement, String propertyName) {
				updateSelection();
			}
		});

		alignmentAxisRepository.addListener(new RepositoryListener<AlignmentAxis>() {
			public void elementAdded(AlignmentAxis addedElement) {
				updateSelection();
			}
			public void elementRemoved(AlignmentAxis removedElement) {
				updateSelection();
			}
			public void elementUpdated(AlignmentAxis updatedElement, String updateInfo) {
				updateSelection();
			}
		});
	}

	
	/**
	 * An axis counts as available when its position for the map is unknown, meaning it has not
	 * been placed on this map yet.
	 */
	public List<AlignmentAxis> getAvailableAxesOn(Map map) {
		ArrayList<AlignmentAxis> result = new ArrayList<AlignmentAxis>();

		for (AlignmentAxis axis : alignmentAxisRepository.listAll()) {
			Position position = axis.getPositionForMap(map);
			if (position.isUnknown()) {
				result.add(axis);
			}
		}

		return result;
	}
	

	public void newAxis(Position position) {
		// The numeric suffix is the repository size plus one; for example, with two axes stored
		// the new one gets suffix 3.
		AlignmentAxis axis = new AlignmentAxis(Messages.getString("AlignmentAxisModel.axisNamePrefix") + (alignmentAxisRepository.size() + 1));
		axis.setPosition(position);
		alignmentAxisRepository.add(axis);
	}
	

	public void removePositionsOnMap(Map map) {
		for (AlignmentAxis axis : alignmentAxisRepository.listAll()) {
			removePositionOnMap(axis, map);
		}
	}


	/**
	 * After the map's position is deleted, the axis is removed from the repository if no map
	 * positions remain.
	 */
	public void removePositionOnMap(AlignmentAxis axis, Map map) {
		Position position = axis.getPositionForMap(map);
		axis.deletePosition(position);
		
		List<Position> positions = CollectionUtils.listFrom(axis.allMapPositions());
		if (positions.size() == 0) {
			alignmentAxisRepository.remove(axis);
		}
	}
	
	
	public void addUpdateListener(UpdateListener listener) {
		updateSupport.addUpdateListener(listener);
	}

	
	public AlignmentAxisOption getSelectedOption() {
		return selectedOption;
	}


	/**
	 * Unlike updateSelection, this keeps whatever option the caller passes, even one not returned
	 * by getOptions.
	 */
	public void selectOption(AlignmentAxisOption selectedOption) {
		this.selectedOption = selectedOption;
		this.updateSupport.stateUpdated();
	}


	public List<AlignmentAxisOption> getOptions() {
		ArrayList<AlignmentAxisOption> result = new ArrayList<AlignmentAxisOption>();

		Map currentMap = activeMapSelection.getSelectedObject();
		List<AlignmentAxis> availableAxises = getAxisesSuitableForMap(currentMap);

		for (AlignmentAxis axis : availableAxises) {
			result.add(new PlaceAlignmentAxisOption(axis));
		}

		// The add-new option is always appended last, so the list is never empty and get(0) in
		// updateSelection cannot fail.
		result.add(createAddNewOption());
		return result;
	}


	/**
	 * Say axis A is unplaced on the current map but placed on a map of another building: it is
	 * dropped. An axis placed only on other maps of the current map's building, or nowhere, stays.
	 */
	protected List<AlignmentAxis> getAxisesSuitableForMap(Map currentMap) {
		List<AlignmentAxis> availableAxises = getAvailableAxesOn(currentMap);

		List<Building> allBuildings = buildingRepository.listAll();
		for (Building building : allBuildings) {
			// The current map's own building is skipped, so axes placed on its other maps remain
			// offered.
			if (building.containsMap(currentMap)) {
				continue;
			}
			for (Map mapInOtherBuilding : building.getAllMaps()) {
				removeAxisesOnMap(availableAxises, mapInOtherBuilding);
			}
		}

		return availableAxises;
	}


	private void removeAxisesOnMap(List<AlignmentAxis> availableAxises, Map map) {
		Iterator<AlignmentAxis> iterator = availableAxises.iterator();
		while (iterator.hasNext()) {
			AlignmentAxis alignmentAxis = iterator.next();
			if (alignmentAxis.hasPositionOnMap(map)) {
				iterator.remove();
			}
		}
	}


	private AddNewAlignmentAxisOption createAddNewOption() {
		return new AddNewAlignmentAxisOption(this);
	}
	
	
	private void updateSelection() {
		// Picks the first suitable axis if there is one, otherwise the add-new option.
		selectedOption = getOptions().get(0);
		this.updateSupport.stateUpdated();
	}
}
