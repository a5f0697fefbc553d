/*
 * Menu action that opens the rail width settings dialog. The controller, and its dialog, is built
 * once with the action and reused on every invocation.
 */
package com.sellenia.sitesurvey.ui.settings;

import com.sellenia.sitesurvey.model.settings.Settings;
import com.sellenia.sitesurvey.units.LengthUnitSelection;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

public class ModelSettingsAction extends AbstractAction {
	final ModelSettingsController modelSettingsController;

	public ModelSettingsAction(JFrame frame, Settings settings, LengthUnitSelection lengthUnitSelection) {
		super(Messages.getString("ModelSettingsAction.menuTitle")); //$NON-NLS-1$
		this.modelSettingsController = new ModelSettingsController(frame, settings, lengthUnitSelection);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		modelSettingsController.start();
	}
}
