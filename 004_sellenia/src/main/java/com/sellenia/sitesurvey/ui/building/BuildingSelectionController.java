/*
 * Builds a row holding an editable building combo box and an actions button whose popup offers
 * creating and deleting buildings. The combo box and the BuildingSelection are kept in step both
 * ways: selection or option updates in the model rebuild the box, and user choices in the box
 * select in the model. A flag stops the rebuild from echoing back into the model. Both actions and
 * building renames run as atomic commands through the command executor.
 */
package com.sellenia.sitesurvey.ui.building;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.service.building.BuildingSelection;
import com.sellenia.sitesurvey.service.building.BuildingService;
import com.sellenia.sitesurvey.ui.icon.DownArrowIcon;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class BuildingSelectionController {

	private final BuildingSelection buildingSelection;
	private final JPanel panel;
	private final JComboBox buildingSelectionBox;
	private final CommandExecutor commandExecutor;
	private final Action newBuildingAction;
	private final Action deleteBuildingAction;
	private final BuildingService buildingService;
	/**
	 * True only while updateViewFromModel refills the box; updateModelFromView checks it to ignore
	 * the action events that refilling fires.
	 */
	private boolean isSelectingBuilding;

	public BuildingSelectionController(BuildingSelection buildingSelection,
			BuildingService buildingService, CommandExecutor commandExecutor) {
		this.buildingSelection = buildingSelection;
		this.buildingService = buildingService;
		this.commandExecutor = commandExecutor;
		panel = new JPanel();
		panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		buildingSelectionBox = createBuildingSelectionComboBox();
		panel.add(buildingSelectionBox);
		JButton actionsButton = createActionsButton();
		panel.add(actionsButton);

		// Built after the combo box and button, which works because the button's listener reads
		// these fields only when clicked.
		newBuildingAction = createNewBuildingAction();
		deleteBuildingAction = createDeleteBuildingAction();
	}

	private AbstractAction createNewBuildingAction() {
		return new AbstractAction(Messages
				.getString("BuildingSelectionController.NewBuildingAction")) { //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent e) {
				executeAtomically(new Runnable() {
					public void run() {
						buildingService.newBuilding();
					}
				});
			}
		};
	}

	private AbstractAction createDeleteBuildingAction() {
		return new AbstractAction(
				Messages
						.getString("BuildingSelectionController.DeleteBuildingAction")) { //$NON-NLS-1$
			@Override
			public void actionPerformed(ActionEvent e) {
				// With nothing selected the click does nothing, even though the action may be
				// enabled.
				if (!buildingSelection.hasBuildingSelected()) {
					return;
				}
				executeAtomically(new Runnable() {
					public void run() {
						buildingService
								.removeBuilding(buildingSelection
										.getSelectedObject());
					}
				});
			}
		};
	}

	protected void executeAtomically(Runnable runnable) {
		commandExecutor.executeIgnoringException(new AtomicOperationCommand(
				runnable));
	}

	private JButton createActionsButton() {
		JButton actionsButton = new JButton(Messages
				.getString("BuildingSelectionController.ActionsText")); //$NON-NLS-1$
		actionsButton.setIcon(new DownArrowIcon());
		actionsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Refreshed on each press because the delete action's enabled state depends on
				// options that may have changed since the last popup.
				checkActionEnabledStatii();
				Component sourceComponent = (Component) e.getSource();
				// A new menu is built for every press, but it wraps the same two action objects,
				// so their enabled state carries over.
				JPopupMenu actionsMenu = createActionsMenu();
				actionsMenu.show(sourceComponent, 0, sourceComponent
						.getHeight());
			}
		});
		return actionsButton;
	}

	protected void checkActionEnabledStatii() {
		deleteBuildingAction.setEnabled(buildingSelection.getOptions().size() > 0);
	}

	protected JPopupMenu createActionsMenu() {
		JPopupMenu menu = new JPopupMenu();
		menu.add(new JMenuItem(newBuildingAction));
		menu.add(new JMenuItem(deleteBuildingAction));
		return menu;
	}


	private JComboBox createBuildingSelectionComboBox() {
		@SuppressWarnings("unchecked")
		JComboBox comboBox = new JComboBox();
		comboBox.setEditable(true);
		comboBox.setRenderer(buildingNameRenderer());
		// Wrapping the default editor makes the box's edited value come back as a Building,
		// renamed to the typed text, rather than a plain string.
		comboBox.setEditor(new BuildingNameEditor(comboBox.getEditor(), commandExecutor));
		comboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateModelFromView();
			}
		});
		buildingSelection.addSelectionUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				updateViewFromModel();
			}
		});
		buildingSelection.addOptionsUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				updateViewFromModel();
			}
		});
		return comboBox;
	}

	private DefaultListCellRenderer buildingNameRenderer() {
		return new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList list,
					Object value, int index, boolean isSelected,
					boolean cellHasFocus) {
				JLabel label = (JLabel) super.getListCellRendererComponent(
						list, value, index, isSelected, cellHasFocus);
				// Values that are not Buildings fall back to the default rendering.
				if (value instanceof Building) {
					Building building = (Building) value;
					label.setText(building.getName());
				}
				return label;
			}
		};
	}

	protected void updateViewFromModel() {
		isSelectingBuilding = true;
		try {
			List<Building> options = buildingSelection.getOptions();
			// Refilling fires action events; for example, the first addItem into an empty box
			// selects that item. The flag makes updateModelFromView ignore these events, so the
			// model is not reselected from a half-built list.
			buildingSelectionBox.removeAllItems();
			for (Building building : options) {
				buildingSelectionBox.addItem(building);
			}
			Building selectedBuilding = buildingSelection.getSelectedObject();
			buildingSelectionBox.setSelectedItem(selectedBuilding);
		} finally {
			// Cleared in finally, so an exception while refilling does not leave updates from the
			// box ignored for good.
			isSelectingBuilding = false;
		}
	}

	protected void updateModelFromView() {
		if (isSelectingBuilding) {
			// Ignore, we are selecting the building ourselves
			return;
		}
		// The cast relies on the box holding only Building items and on BuildingNameEditor
		// returning the Building rather than the typed text.
		Building selectedBuilding = (Building) buildingSelectionBox
				.getSelectedItem();
		buildingSelection.select(selectedBuilding);
	}

	public JPanel getComponent() {
		return panel;
	}
}
