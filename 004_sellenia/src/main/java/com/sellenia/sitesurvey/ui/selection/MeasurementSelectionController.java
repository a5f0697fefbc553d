/*
 * Builds a combo box listing the model's measurement selections and forwards each user choice to
 * the model.
 */
package com.sellenia.sitesurvey.ui.selection;

import com.sellenia.sitesurvey.selection.MeasurementSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

public class MeasurementSelectionController {
	private final MeasurementSelectionModel measurementSelectionModel;

	public MeasurementSelectionController(final MeasurementSelectionModel measurementSelectionModel) {
		this.measurementSelectionModel = measurementSelectionModel;
   }

	public JComponent getComponent() {
		// Each call builds a new, independent combo box from a copy of the model's options.
		final JComboBox measurementSelection = new JComboBox<>(measurementSelectionModel.getSelections().toArray());
		measurementSelection.setRenderer(new MeasurementSelectionRenderer(measurementSelection.getRenderer()));
		measurementSelection.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final MeasurementSelection selectedItem = (MeasurementSelection)measurementSelection.getSelectedItem();
				measurementSelectionModel.select(selectedItem);
			}
		});
		// This runs after the listener is attached, and JComboBox fires an action event here, so
		// the model's active filter switches from its initial allow-all option to the
		// my-access-point option.
		measurementSelection.setSelectedItem(measurementSelectionModel.getMyAccessPointSelection());

		return measurementSelection;
	}
}
