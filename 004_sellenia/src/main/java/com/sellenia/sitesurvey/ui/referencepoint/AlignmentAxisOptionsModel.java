/*
 * Presents the alignment axis model's options as a combo box model without keeping its own copy of
 * the list. Size and elements are read from the model on every call, and a selection is written
 * through to the model. Each model update re-reads the selected option and tells listeners that
 * the whole list has changed.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.service.map.AlignmentAxisOption;

import java.util.List;

import javax.swing.DefaultComboBoxModel;

/**
 * GUI convenience model
 */
public class AlignmentAxisOptionsModel extends DefaultComboBoxModel {
	private final AlignmentAxisModel alignmentAxisModel;
	private AlignmentAxisOption selectedOption;

  public AlignmentAxisOptionsModel(AlignmentAxisModel alignmentAxisModel) {
	  this.alignmentAxisModel = alignmentAxisModel;
	  alignmentAxisModel.addUpdateListener(
		  new UpdateListener() {
	      public void stateUpdated() {
		      notifyListenersAndUpdateSelectedItem();
        }
      });
  }

  @Override
  public Object getSelectedItem() {
	  return selectedOption;
  }
  
  @Override
  public void setSelectedItem(Object anItem) {
	  // Because of the cast, any item other than an AlignmentAxisOption or null throws
	  // ClassCastException.
	  selectedOption = (AlignmentAxisOption) anItem;
	  alignmentAxisModel.selectOption(selectedOption);
  }
  
  @Override
  public Object getElementAt(int index) {
	  return getOptionsOnCurrentMap().get(index);
  }
  
  @Override
  public int getSize() {
	  return getOptionsOnCurrentMap().size();
  }

  private List<AlignmentAxisOption> getOptionsOnCurrentMap() {
	  return alignmentAxisModel.getOptions();
  }

  private void notifyListenersAndUpdateSelectedItem() {
	  selectedOption = alignmentAxisModel.getSelectedOption();
	  // The indices -1, -1 mark the change as covering the whole list.
	  fireContentsChanged(this, -1, -1);
  }
}
