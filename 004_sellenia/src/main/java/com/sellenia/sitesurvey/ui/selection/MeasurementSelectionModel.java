/*
 * Holds the four measurement filters offered to the user and pushes the chosen one into a shared
 * proxy, notifying listeners when the active filter actually changes. The proxy holds the current
 * state: select and isSelected both read it. A change made to the proxy elsewhere is therefore
 * seen here, but it does not notify this model's listeners.
 */
package com.sellenia.sitesurvey.ui.selection;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.selection.ActiveMeasurementSelectionProxy;
import com.sellenia.sitesurvey.selection.AllowAllMeasurementSelection;
import com.sellenia.sitesurvey.selection.MeasurementSelection;
import com.sellenia.sitesurvey.selection.NotMyAccessPointSelection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeasurementSelectionModel {
	private final AllowAllMeasurementSelection allowAllMeasurementSelection;
	private final MeasurementSelection notMyAccessPointSelection;
	private final ActiveMeasurementSelectionProxy activeMeasurementSelectionProxy;
	private final MeasurementSelection selectedAccessPointsSelection;
	/**
	 * Fixed order: allow all, my access point, not my access point, selected access points; index
	 * 0 is the starting filter.
	 */
	private final List<MeasurementSelection> selections;
	private final UpdateSupport updateSupport = new UpdateSupport();
	private final MeasurementSelection myAccessPointSelection;

	public MeasurementSelectionModel(ActiveMeasurementSelectionProxy activeMeasurementSelectionProxy,
			MeasurementSelection myAccessPointSelection,
			MeasurementSelection selectedAccessPointsSelection) {
		this.activeMeasurementSelectionProxy = activeMeasurementSelectionProxy;
		this.myAccessPointSelection = myAccessPointSelection;
		this.allowAllMeasurementSelection = new AllowAllMeasurementSelection();
		this.notMyAccessPointSelection = new NotMyAccessPointSelection(myAccessPointSelection);
		this.selectedAccessPointsSelection = selectedAccessPointsSelection;
		selections = Arrays.asList(allowAllMeasurementSelection, myAccessPointSelection, notMyAccessPointSelection, selectedAccessPointsSelection);
		// Resets the proxy to allow-all, whatever it held before construction.
		activeMeasurementSelectionProxy.setMeasurementSelection(selections.get(0));
	}

	public List<MeasurementSelection> getSelections() {
		// Returns a copy so callers cannot reorder or change the fixed option list.
		return new ArrayList<MeasurementSelection>(selections);
	}

	public MeasurementSelection getMyAccessPointSelection() {
		return myAccessPointSelection;
	}

	public MeasurementSelection getSelectedAccessPointsSelection() {
		return selectedAccessPointsSelection;
	}

	public void select(MeasurementSelection selectedMeasurementSelection) {
		// Choosing the already active filter fires no update, so repeated combo box events do not
		// make listeners react twice.
		if(isSelected(selectedMeasurementSelection)) {
			// Ignore
			return;
		}
		activeMeasurementSelectionProxy.setMeasurementSelection(selectedMeasurementSelection);
		updateSupport.stateUpdated();
	}

	public void addSelectionUpdateListener(UpdateListener listener) {
		updateSupport.addUpdateListener(listener);
	}

	public AllowAllMeasurementSelection getAllMeasurementsSelection() {
		return allowAllMeasurementSelection;
	}

	public boolean isSelectedAccessPointsSelectionSelected() {
		return isSelected(getSelectedAccessPointsSelection());
	}

	public boolean isSelected(MeasurementSelection selection) {
		// Relies on the active selection's equals, so an equal but distinct instance counts as
		// selected.
		return activeMeasurementSelectionProxy.getSelectedMeasurementSelection().equals(selection);
	}
}
