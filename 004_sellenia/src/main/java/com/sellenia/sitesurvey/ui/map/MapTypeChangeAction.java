/*
 * Menu action that sets the active map's type to one fixed MapType, labelled with the type's
 * display string and its icon. Triggering it with no map selected does nothing. Otherwise the type
 * change is wrapped in an AtomicOperationCommand and run through the command executor's
 * executeIgnoringException.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapType;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

public class MapTypeChangeAction extends BaseAction {
	private static final long serialVersionUID = 1;
	private final CommandExecutor commandExecutor;
	private final ActiveMapSelection activeMapSelection;
	private final MapType mapType;

	public MapTypeChangeAction(MapType mapType, ActiveMapSelection activeMapSelection,
			CommandExecutor commandExecutor) {
		super(mapType.toDisplayString());
		putValue(Action.SMALL_ICON, MapTypeRepresentation.INSTANCE.iconForType(mapType));
		this.mapType = mapType;
		this.activeMapSelection = activeMapSelection;
		this.commandExecutor = commandExecutor;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		if (!activeMapSelection.hasMapSelected()) {
			return;
		}

		// The map is read when the action fires and captured, so the command changes the map that
		// was active at that moment.
		final Map selectedMap = activeMapSelection.getSelectedObject();
		commandExecutor.executeIgnoringException(new AtomicOperationCommand(new Runnable() {
			@Override
			public void run() {
				selectedMap.setType(mapType);
			}

		}));
	}

	public MapType getMapType() {
		return mapType;
	}
}
