/*
 * Keeps a box-group model of composite access points, grouped by map, in step with several
 * sources: the services, the map repository, the active map selection and the length-unit choice.
 * The constructor already listens for unit changes, while start() adds the listeners for
 * selection, map and access point changes. Each call to start() registers another full set of
 * these listeners.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.accesspoint.list.BoxGroupModel;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.repository.BaseRepositoryListener;
import com.sellenia.survey.repository.RepositoryListener;

public class CompositeAccessPointsBoxGroupModelBinding {

	private final AccessPointService accessPointService;
	private final MapRepository mapRepository;
	private final ActiveMapSelection activeMapSelection;
	private final BoxGroupModel<Map, CompositeAccessPoint> model;

	public CompositeAccessPointsBoxGroupModelBinding(AccessPointService accessPointService, MapRepository mapRepository, ActiveMapSelection activeMapSelection, LengthUnitSelection lengthUnitSelection) {
		this.accessPointService = accessPointService;
		this.mapRepository = mapRepository;
		this.activeMapSelection = activeMapSelection;
		// The model's grouping, sorting and titles all come from the by-map strategy.
		model = new BoxGroupModel<>(new CompositeAccessPointsOfMap());
		// On a unit change, every composite access point from the service is passed to
		// elementUpdated so its entry is redrawn. This covers all access points, not only those
		// delivered by the filtered listener below.
		lengthUnitSelection.addUpdateListener(new UpdateListener() {

			@Override
			public void stateUpdated() {
				for (CompositeAccessPoint each : accessPointService.getAllCompositeAccessPoints()) {
					model.elementUpdated(each);
				}
			}
		});
	}

	public BoxGroupModel<Map, CompositeAccessPoint> getBoxGroupModel() {
		return model;
	}

	public void start() {
		activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				// Selecting a map expands only that map's group and collapses the others.
				model.setSoleGroupExpandedByKey(activeMapSelection.getSelectedObject());
			}
		});
		mapRepository.addListener(new BaseRepositoryListener<Map>() {
			@Override
			public void elementUpdated(Map updatedElement, String propertyName) {
				// A changed map, such as a renamed one, refreshes its group, so its title and
				// position among the groups can change.
				model.groupUpdated(updatedElement);
			}
		});
		// Additions, removals and updates come from the filtered repository, so the model holds
		// only the access points that pass that filter.
		accessPointService.addFilteredAccessPointRepositoryListener(new RepositoryListener<CompositeAccessPoint>() {

			@Override
			public void elementAdded(CompositeAccessPoint addedElement) {
				model.addElement(addedElement);
			}

			@Override
			public void elementRemoved(CompositeAccessPoint removedElement) {
				model.removeElement(removedElement);
			}

			@Override
			public void elementUpdated(CompositeAccessPoint updatedElement, String propertyName) {
				model.elementUpdated(updatedElement);
			}
		});

	}

}
