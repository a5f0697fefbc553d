/*
 * Shows a dialog where the user switches automatic grouping on or off and ticks which grouping
 * logics to use. The caller builds it with the list of logics, sets the current values through
 * setAutomaticGrouping, setSelectedLogics and setHasExistingGroupings, and then calls show. After
 * the dialog closes, the caller reads wasCommitted, getAutomaticGrouping and getSelectedLogics.
 * Logics are exchanged as indices into the given list's iteration order, not as objects. Pressing
 * OK when existing groupings are flagged asks the user to confirm first.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.grouping.GroupingLogic;
import com.sellenia.ui.util.WindowUtilities;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class GroupingOptionsView {

	private JDialog dialog;
	private JCheckBox autoLogicCheckBox;
	/**
	 * Reset to false by each show() and set to true only when OK gets past the confirmation;
	 * Cancel and closing the confirmation both leave it false.
	 */
	private boolean wasCommitted;
	private final List<GroupingLogic> logics;
	/**
	 * Holds one check box per logic, at the same index as that logic in the list's iteration
	 * order.
	 */
	private JCheckBox[] logicButtons;
	/**
	 * When true, OK first asks the user to confirm before committing.
	 */
	private boolean existingGroupingsPresent;

	public GroupingOptionsView(Frame parent, List<GroupingLogic> logics) {
		this.logics = logics;
		dialog = WindowUtilities.createDialog(parent, 
				Messages.getString("GroupingOptionsView.title"), //$NON-NLS-1$
				true);

		// Columns are a margin, a 10dlu indent, a gap, content at least 250dlu wide and a margin.
		// Rows hold the top-aligned instructions (at least 60dlu high), the checkbox, the logic
		// panel, an 8dlu gap and the button bar. The logic panel sits in column 4 only, so it is
		// indented under the checkbox.
		FormLayout layout = new FormLayout(
				"4dlu, 10dlu, 2dlu, max(250dlu;pref), 4dlu", //$NON-NLS-1$
				"4dlu, top:max(60dlu;pref), 2dlu, pref, 2dlu, pref, 8dlu, pref, 4dlu"); //$NON-NLS-1$
		dialog.setLayout(layout);

		CellConstraints cc = new CellConstraints();

		JLabel instructionsLabel = new JLabel(Messages.getString("GroupingOptionsView.Instructions")); //$NON-NLS-1$
		dialog.add(instructionsLabel, cc.xyw(2, 2, 3));

		autoLogicCheckBox = new JCheckBox(Messages.getString("GroupingOptionsView.enablePrompt")); //$NON-NLS-1$
		autoLogicCheckBox.addActionListener(createUseLogicListener());
		dialog.add(autoLogicCheckBox, cc.xyw(2, 4, 3));

		// The array must be sized here, before initLogicsPanel fills it.
		logicButtons = new JCheckBox[logics.size()];

		JPanel logicPanel = initLogicsPanel(logics);
		dialog.add(logicPanel, cc.xy(4, 6));

		JButton okButton = new JButton(Messages.getString("GroupingOptionsView.ok")); //$NON-NLS-1$
		okButton.addActionListener(createOkButtonListener());
		JButton cancelButton = new JButton(Messages.getString("GroupingOptionsView.cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(createCancelButtonListener());
		JPanel buttonBar = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
		dialog.add(buttonBar, cc.xyw(2, 8, 3));

		dialog.pack();
	}
	
	private JPanel initLogicsPanel(List<GroupingLogic> logics) {
		JPanel lPanel = new JPanel();
		lPanel.setLayout(new BoxLayout(lPanel, BoxLayout.PAGE_AXIS));
		// The iterator advances in step with the index, so box i always gets the i-th logic
		// whatever List implementation is passed.
		Iterator<GroupingLogic> logicIterator = logics.iterator();
		for (int i = 0; i < logics.size(); ++i) {
			GroupingLogic logic = logicIterator.next();
			logicButtons[i] = new JCheckBox(getDisplayNameForLogic(logic));
			lPanel.add(logicButtons[i]);
		}
		return lPanel;
	}

	private String getDisplayNameForLogic(GroupingLogic logic) {
		return logic.getDisplayName();
	}

	private ActionListener createUseLogicListener() {
		return new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateEnablings();
			}

		};
	}

	private ActionListener createOkButtonListener() {
		return new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				if (GroupingOptionsView.this.existingGroupingsPresent) {
					int response = JOptionPane.showConfirmDialog(dialog, 
							Messages.getString("GroupingOptionsView.bindingResetWarning"), //$NON-NLS-1$
							Messages.getString("GroupingOptionsView.bindingResetWarningTitle"), //$NON-NLS-1$
							JOptionPane.OK_CANCEL_OPTION);
					// Any answer other than OK leaves the dialog open and wasCommitted false.
					if (response != JOptionPane.OK_OPTION)
						// Cancel or Close (x clicked)
						return;
				}
				
				wasCommitted = true;
				hide();
			}
		};
	}

	private ActionListener createCancelButtonListener() {
		return new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				hide();
			}

		};
	}

	protected void hide() {
		dialog.setVisible(false);
	}

	public void show() {
		WindowUtilities.positionWindow(dialog);
		// Cleared before showing so that an earlier commit does not carry over. updateEnablings
		// then applies the values the caller set before show.
		wasCommitted = false;
		updateEnablings();
		dialog.setVisible(true);
	}
	
	/**
	 * The logic boxes are enabled only while automatic grouping is ticked, and disabled boxes keep
	 * their ticks. If automatic grouping is on but nothing is ticked, every logic gets ticked. For
	 * example, three logics with none ticked become [0, 1, 2] as soon as the checkbox is checked.
	 */
	private void updateEnablings() {
		boolean autoLogicEnabled = autoLogicCheckBox.isSelected();
		for (int i = 0; i < logics.size(); ++i) {
			logicButtons[i].setEnabled(autoLogicEnabled);
		}
		if (autoLogicEnabled && (getSelectedLogics().size() == 0)) { // set all enabled and selected
			for (int i = 0; i < logics.size(); ++i) {
				logicButtons[i].setSelected(true);
			}
		}
	
	}


	public boolean wasCommitted() {
		return wasCommitted;
	}

	public void setAutomaticGrouping(boolean automaticGrouping) {
		autoLogicCheckBox.setSelected(automaticGrouping);
	}
	
	public boolean getAutomaticGrouping() {
		return autoLogicCheckBox.isSelected();
	}

	/**
	 * Returns ticked indices in ascending order, whether or not the boxes are enabled.
	 */
	public List<Integer> getSelectedLogics() {
		List<Integer> indices = new ArrayList<>();
		for (int i = 0; i < logicButtons.length; ++i) {
			AbstractButton button = logicButtons[i];
			if (button.isSelected())
				indices.add(i);
		}
		return indices;
	}
	
	/**
	 * Any box whose index is absent from the list is cleared, and indices outside the range are
	 * ignored. For example, [0, 2] with three logics ticks boxes 0 and 2 and clears box 1.
	 */
	public void setSelectedLogics(List<Integer> indices) {
		for (int i = 0; i < logicButtons.length; ++i) {
			boolean selected = indices.contains(i);
			logicButtons[i].setSelected(selected);
		}
	}

	public void setHasExistingGroupings(boolean hasExistingGroupings) {
		this.existingGroupingsPresent = hasExistingGroupings;
	}
	
}
