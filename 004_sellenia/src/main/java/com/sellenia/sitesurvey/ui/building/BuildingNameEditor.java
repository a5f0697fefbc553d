/*
 * Combo box editor that shows a building's name as text. When the edited text is read back, it
 * renames that building through an atomic command and returns the Building itself instead of the
 * string, so the combo box keeps holding Building objects. A null or NullBuilding shows as empty
 * text and is never renamed.
 */
package com.sellenia.sitesurvey.ui.building;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.NullBuilding;
import com.sellenia.sitesurvey.ui.map.ComboBoxEditorDecorator;

import javax.swing.ComboBoxEditor;

public class BuildingNameEditor extends ComboBoxEditorDecorator {

	private final CommandExecutor commandExecutor;
	private Building building;

	public BuildingNameEditor(ComboBoxEditor delegate,
			CommandExecutor commandExecutor) {
		super(delegate);
		this.commandExecutor = commandExecutor;
	}
	
	@Override
	public void setItem(Object anObject) {
		building = (Building) anObject;
		super.setItem(getBuildingName(building));
	}

	private String getBuildingName(Building building) {
		if (building != null && !building.equals(NullBuilding.INSTANCE)) {
			return building.getName();
		} else {
			return ""; //$NON-NLS-1$
		}
	}
		
	@Override
	public Object getItem() {
		Object obj = super.getItem();
		if (building != null && !building.equals(NullBuilding.INSTANCE)) {
			final String newName = obj.toString();
			// Runs on every getItem call, even when the text is unchanged.
			commandExecutor.executeIgnoringException(new AtomicOperationCommand(
					new Runnable() {
						@Override
						public void run() {
							building.setName(newName);
						}
					}));
		}
		return building;
	}
}
