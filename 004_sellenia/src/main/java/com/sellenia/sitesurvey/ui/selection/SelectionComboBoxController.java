/*
 * Keeps a combo box and an object selection in step in both directions: model updates refill or
 * reselect the box, and user choices in the box go to the model. The updating flag marks changes
 * made from the model. The box's own action events, fired by removeAllItems, addItem and
 * setSelectedItem, are then not echoed back as new selections.
 */
package com.sellenia.sitesurvey.ui.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.selection.ObjectSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JComboBox;

public class SelectionComboBoxController<T> {
	private final ObjectSelection<T> selection;
	private final JComboBox comboBox;
	private boolean updating;

	public SelectionComboBoxController(ObjectSelection<T> selection) {
	   this.selection = selection;
		this.comboBox = createComboBox();
		updateComponentOptionsFromModel();
		updateComponentSelectionFromModel();
		initListeners();
   }

	private void initListeners() {
		selection.addSelectionUpdateListener(new UpdateListener() {
			public void stateUpdated() {
				updateComponentSelectionFromModel();
			}
		});
		selection.addOptionsUpdateListener(new UpdateListener() {
			public void stateUpdated() {
				updateComponentOptionsFromModel();
				// Refilling clears the box's selection, so the model's selection is reapplied
				// after every options change.
				updateComponentSelectionFromModel();
			}
		});

   }

	protected JComboBox createComboBox() {
		final JComboBox result = new JComboBox();
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateSelectionFromComponent();
			}
		});
		return result;
	}

	private void updateSelectionFromComponent() {
		if(updating) {
			return;
		}
		T selectedItem = getSelectedItemFromComponent();
		doSelect(selectedItem);
	}

	/**
	 * Overridable hook: a subclass can change what happens to a user choice before it reaches the
	 * selection.
	 */
	protected void doSelect(T selectedItem) {
		selection.select(selectedItem);
	}

	private T getSelectedItemFromComponent() {
		return (T)comboBox.getSelectedItem();
	}

	private void updateComponentOptionsFromModel() {
		updating = true;
		try {
			comboBox.removeAllItems();
			List<T> options = selection.getOptions();
			for (T option : options) {
				comboBox.addItem(option);
			}
		} finally {
			updating = false;
		}
		// An empty option list leaves the box disabled.
		comboBox.setEnabled(comboBox.getItemCount() > 0);
   }

	private void updateComponentSelectionFromModel() {
		updating = true;
		try {
			comboBox.setSelectedItem(selection.getSelectedObject());
		} finally {
			updating = false;
		}
	}

	public JComboBox getComponent() {
	   return comboBox;
   }
}
