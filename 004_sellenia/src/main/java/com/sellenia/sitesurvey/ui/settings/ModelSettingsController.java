/*
 * Runs a modal dialog for editing the custom rail width, converting between the stored width in
 * meters and the length unit the user has chosen. The view reads the bounds and current value
 * through this controller in display units. OK converts the entered number back to meters and
 * stores it, and Cancel only hides the dialog. A length unit change refreshes the view's unit
 * label and field format at once.
 */
package com.sellenia.sitesurvey.ui.settings;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.settings.Settings;
import com.sellenia.sitesurvey.units.LengthUnitSelection;
import com.sellenia.survey.physics.Length;
import com.sellenia.ui.util.CancelAction;
import com.sellenia.ui.util.OkAction;
import com.sellenia.ui.util.WindowUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

public class ModelSettingsController {
	private final JFrame frame;
	private final Settings settings;
	private final LengthUnitSelection lengthUnitSelection;
	private final JDialog dialog;
	private final ModelSettingsView modelSettingsView;

	public ModelSettingsController(JFrame frame, Settings settings, LengthUnitSelection lengthUnitSelection) {
      this.frame = frame;
      this.settings = settings;
      this.lengthUnitSelection = lengthUnitSelection;
      // The view is created before the dialog. The OK and Cancel listeners read the dialog field
      // only when clicked, by which time it has been assigned.
      this.modelSettingsView = new ModelSettingsView(this, createOkAction(), createCancelAction());
      this.dialog = buildDialog();
      updateViewWhenLengthUnitSelectionChanges();
	}

	private void updateViewWhenLengthUnitSelectionChanges() {
		lengthUnitSelection.addUpdateListener(new UpdateListener() {
			@Override
			public void stateUpdated() {
				modelSettingsView.updateLengthFieldDisplay();
			}
		});
	}

	/**
	 * Refreshing before showing discards any value left from a cancelled edit. The dialog is
	 * modal, so setVisible blocks until OK or Cancel hides it.
	 */
	public void start() {
		WindowUtilities.positionWindow(dialog);
		modelSettingsView.updateLengthFieldDisplay();
		dialog.setVisible(true);
	}

	private JDialog buildDialog() {
		final JDialog dialog = new JDialog(frame, Messages.getString("ModelSettingsController.dialogTitle"), true); //$NON-NLS-1$
      dialog.getContentPane().add(modelSettingsView.getComponent());
      dialog.pack();
      dialog.setResizable(false);
      return dialog;
   }

	CancelAction createCancelAction() {
		return new CancelAction(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	hideDialog(dialog);
		    }
		});
   }

	OkAction createOkAction() {
		return new OkAction(new ActionListener() {
		    public void actionPerformed(ActionEvent e) {
		    	final Number lengthValue = modelSettingsView.getLengthValue();
		    	// The entered number is in the current display unit, so it is converted to meters
		    	// before storing.
		    	final Length railWidth = lengthUnitSelection.getLengthUnit().convertToMeters(lengthValue.doubleValue());
		    	settings.setRailWidth(railWidth);
		    	hideDialog(dialog);
		    }
		});
	}

	public double railWidthToDouble() {
		return lengthUnitSelection.getLengthUnit().convertFromMeters(settings.getRailWidth());
	}
	public double minRailWidthToDouble() {
		return lengthUnitSelection.getLengthUnit().convertFromMeters(settings.getMinRailWidth());
	}

	public double maxRailWidthToDouble() {
		return lengthUnitSelection.getLengthUnit().convertFromMeters(settings.getMaxRailWidth());
	}

	public String getLengthUnitAbbrev() {
	   return lengthUnitSelection.getLengthUnit().getAbbrev();
   }

	private void hideDialog(JDialog d) {
		d.setVisible(false);
	}
}
