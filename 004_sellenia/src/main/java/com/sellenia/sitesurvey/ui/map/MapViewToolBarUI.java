/*
 * Keeps a non-floating tool bar of toggle buttons, one per SelectToolAction added, held in a
 * ButtonGroup so that at most one is pressed. Whenever the ToolContext's active tool changes, the
 * group is re-synchronised: the button whose action holds the active tool is pressed, or none if
 * no action holds it.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.ui.tool.SelectToolAction;
import com.sellenia.ui.tool.Tool;
import com.sellenia.ui.tool.ToolContext;

import java.awt.Insets;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class MapViewToolBarUI {
	private final ToolContext toolContext;
	private JComponent toolBar;
	private ButtonGroup buttonGroup;

	public MapViewToolBarUI(ToolContext toolContext) {
		this.toolContext = toolContext;
		JToolBar newToolBar = new JToolBar();
		newToolBar.setFloatable(false);
		this.toolBar = newToolBar;
		buttonGroup = new ButtonGroup();
		initActiveToolUpdateListener();
	}

	public void initActiveToolUpdateListener() {
		toolContext.addActiveToolUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				updateButtonGroup();
			}
		});
	}

	public void addTool(SelectToolAction action) {
		JToggleButton button = new JToggleButton(action);
		button.setMargin(new Insets(2, 2, 2, 2));
		button.setHideActionText(true);
		// The action must carry SHORT_DESCRIPTION and NAME values, since both are converted with
		// toString; the name becomes the button's component name.
		button.setToolTipText(action.getValue(Action.SHORT_DESCRIPTION).toString());
		button.setName(action.getValue(Action.NAME).toString());
		action.addDropDownSupportFor(button);
		toolBar.add(button);
		buttonGroup.add(button);
		// Presses the new button at once if its tool is already active, since the listener reacts
		// only to later changes.
		if (action.hasTool(toolContext.getTool())) {
			buttonGroup.setSelected(button.getModel(), true);
		}
	}

	public JComponent getToolBar() {
		return toolBar;
	}

	private void updateButtonGroup() {
		boolean toolSelected = false;
		Tool tool = toolContext.getTool();
		Enumeration<AbstractButton> elements = buttonGroup.getElements();
		while (elements.hasMoreElements()) {
			AbstractButton button = elements.nextElement();
			// The cast holds because addTool is the only place buttons join the group, each with a
			// SelectToolAction. If several actions hold the tool, the last one checked ends up
			// pressed, because the group keeps a single selection.
			SelectToolAction action = (SelectToolAction) button.getAction();
			if (action.hasTool(tool)) {
				toolSelected = true;
				buttonGroup.setSelected(button.getModel(), true);
			}
		}
		if (!toolSelected) {
			buttonGroup.clearSelection();
		}
	}
}
