/*
 * Builds a panel holding a combo box that mirrors the alignment axis model's options and
 * selection. Each call to create makes its own list model, fills it from the alignment axis model,
 * and subscribes so that later model updates refill it. User choices in the box flow back through
 * selectOption. The updating flag is shared by all boxes this view creates and keeps a refill from
 * echoing back as a user choice.
 */
package com.sellenia.sitesurvey.ui.referencepoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.service.map.AlignmentAxisModel;
import com.sellenia.sitesurvey.service.map.AlignmentAxisOption;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * GUI convenience view
 */
public class AlignmentAxisOptionsView {
	private final AlignmentAxisModel alignmentAxisModel;
	protected boolean updating;

  public AlignmentAxisOptionsView(AlignmentAxisModel alignmentAxisModel) {
	  this.alignmentAxisModel = alignmentAxisModel;
  }

	public Component create() {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		reset(model);
		alignmentAxisModel.addUpdateListener(createUpdateListener(model));
		JComboBox comboBox = new JComboBox(model);
		comboBox.addActionListener(createSelectionListener(model));
		return createComponent(comboBox);
  }

	private JPanel createComponent(JComboBox comboBox) {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    panel.add(comboBox);
    // Leaves 4 pixels of space to the right of the box.
    panel.add(Box.createRigidArea(new Dimension(4, 0))); // horizontal strut
    return panel;
  }

	private UpdateListener createUpdateListener(final DefaultComboBoxModel model) {
	  return new UpdateListener() {
      public void stateUpdated() {
	      reset(model);
      }
    };
  }

	private ActionListener createSelectionListener(final DefaultComboBoxModel model) {
	  return new ActionListener() {

      public void actionPerformed(ActionEvent e) {
      	// Refilling removes and adds elements, which can change the selection and fire this
      	// listener; while updating is set, those events are ignored.
      	if (updating) {
		      return;
        }
      	// An emptied list has no selection, so nothing is sent to the model.
      	if (model.getSelectedItem() == null) {
	        return;
        }
	      alignmentAxisModel.selectOption((AlignmentAxisOption) model.getSelectedItem());
      }
    };
  }

	private void reset(DefaultComboBoxModel model) {
		addOptionsTo(model);
		model.setSelectedItem(alignmentAxisModel.getSelectedOption());
	}

	private void addOptionsTo(DefaultComboBoxModel model) {
		updating = true;
		model.removeAllElements();
    List<AlignmentAxisOption> options = alignmentAxisModel.getOptions();
    for (AlignmentAxisOption option : options) {
	    model.addElement(option);
    }
		updating = false;
	}
}
