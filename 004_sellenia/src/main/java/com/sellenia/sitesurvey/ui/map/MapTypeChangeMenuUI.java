/*
 * Builds a menu of check-box items, one per MapType, for changing the active map's type, with the
 * item matching the map's current type checked. One action per type is created once and reused,
 * and resetMenu rebuilds only the menu items around those actions. The menu is rebuilt when the
 * active selection changes or a map in the repository is updated. It is enabled only while a map
 * is selected.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.MapType;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.repository.RepositoryListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;

public class MapTypeChangeMenuUI {
	private final ActiveMapSelection activeMapSelection;
	private final JMenu menu;
	private final MapRepository mapRepository;
	private final CommandExecutor commandExecutor;
	private List<MapTypeChangeAction> mapTypeActions;

	public MapTypeChangeMenuUI(ActiveMapSelection activeMapSelection, MapRepository mapRepository,
			CommandExecutor commandExecutor) {
		this.activeMapSelection = activeMapSelection;
		this.mapRepository = mapRepository;
		this.commandExecutor = commandExecutor;
		this.menu = new JMenu(Messages.getString("MapTypeChangeMenuUI.menuTitle")); //$NON-NLS-1$
		// The actions must exist before resetMenu runs, since it iterates over them.
		mapTypeActions = createMapTypeActions();
		resetMenu();
		updateMenuWhenActiveMapChanges(activeMapSelection);
		updateMenuWhenMapRepositoryChanges();
		enableDisableMenuBasedOnIfMapIsSelected();
	}

	private ArrayList<MapTypeChangeAction> createMapTypeActions() {
		ArrayList<MapTypeChangeAction> actions = new ArrayList<MapTypeChangeAction>();
		for (MapType mapType : MapType.values()) {
			actions.add(new MapTypeChangeAction(mapType, activeMapSelection, commandExecutor));
		}
		return actions;
	}

	private void updateMenuWhenMapRepositoryChanges() {
		mapRepository.addListener(new RepositoryListener<Map>() {

			// Adds and removals are ignored; only updates rebuild the menu, so the checkmark
			// follows the active map's current type.
			@Override
			public void elementAdded(Map addedElement) {
				// ignore
			}

			@Override
			public void elementRemoved(Map removedElement) {
				// ignore
			}

			@Override
			public void elementUpdated(Map updatedElement, String propertyName) {
				resetMenu();
			}
		});
	}

	private void updateMenuWhenActiveMapChanges(final ActiveMapSelection activeMapSelection) {
		activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				resetMenu();
			}
		});
	}

	private void resetMenu() {
		menu.removeAll();
		Map activeMap = activeMapSelection.getSelectedObject();
		// With no map or the NullMap placeholder the menu stays empty. Example: an INDOOR map
		// yields one item per MapType, with only the INDOOR item checked.
		if (activeMap == null || activeMap.equals(NullMap.INSTANCE)) {
			return;
		}
		for (MapTypeChangeAction action : mapTypeActions) {
			JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem(action);
			menuItem.setSelected(activeMap.getType() == action.getMapType());
			menu.add(menuItem);
		}
	}

	private void enableDisableMenuBasedOnIfMapIsSelected() {
		activeMapSelection.addSelectionUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				menu.setEnabled(activeMapSelection.hasMapSelected());
			}
		});
		// Sets the initial state at construction; the listener above reacts only to later
		// selection changes.
		menu.setEnabled(activeMapSelection.hasMapSelected());
	}

	public JMenu getMenu() {
		return menu;
	}
}
