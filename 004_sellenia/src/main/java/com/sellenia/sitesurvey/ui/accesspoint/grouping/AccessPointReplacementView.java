/*
 * Presents a dialog for editing a list of access point MAC replacements, each an old MAC, a new
 * MAC and a vendor chosen through a mode combo box. The list model wraps replacementInfos, and the
 * three editors show the entry held in currentlyEditedInfo, or are cleared and disabled when it is
 * null. Before the selection moves, on Add and on OK, saveReplacementEditors writes the editors
 * back into that entry. Callers hand in entries with setReplacementInfos and known MACs with
 * setOldMacs, call show, then check wasCommitted and read getReplacementInfos. Each validity
 * change reported by either MAC field reruns updateValidityInformation, which sets error and
 * warning labels and disables the list while either MAC is unparsable.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.event.ObservableList;
import com.sellenia.sitesurvey.brand.IconManager;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.sitesurvey.model.survey.DefaultSurveyRepository;
import com.sellenia.sitesurvey.ui.accesspoint.FieldValidityListener;
import com.sellenia.sitesurvey.ui.accesspoint.MacEditingFieldFactory;
import com.sellenia.ui.util.ListBackedListModel;
import com.sellenia.ui.util.WindowUtilities;
import com.sellenia.ui.wifi.InvalidInputException;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Vendor;
import com.jgoodies.forms.factories.ButtonBarFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class AccessPointReplacementView {

	/**
	 * Applied as the scroll pane's minimum size, so the list keeps at least 200 by 100 pixels.
	 */
	private static final Dimension LIST_PREFERRED_SIZE = new Dimension(200, 100);
	/**
	 * Both MACs of a newly added entry start at this value.
	 */
	protected static final String DEFAULT_MAC = "00:00:00:00:00:00";
	/**
	 * Set to true only by the OK button after a successful save; show and Cancel reset it to
	 * false.
	 */
	private boolean committed;
	private JDialog dialog;
	private List<AccessPointReplacementInfo> replacementInfos = new ArrayList<>();
	private JList replacementList;
	private ListBackedListModel<AccessPointReplacementInfo> replacementListModel;
	/**
	 * Entry the editors currently show and saveReplacementEditors writes to; null when nothing is
	 * selected.
	 */
	private AccessPointReplacementInfo currentlyEditedInfo;
	private JFormattedTextField oldMacField;
	private JLabel oldMacErrorLabel;
	private JFormattedTextField replacingMacField;
	private JLabel replacingMacErrorLabel;
	/**
	 * Combo box model for the modes; its selected item supplies the vendor saved into the entry.
	 */
	private AccessPointReplacementModeSelection accessPointReplacementModeSelection;
	private JComboBox modeComboBox;
	private JButton deleteButton;
	private Icon errorIcon;
	private Icon warningIcon;
	/**
	 * MACs already in use elsewhere; a new MAC found here gets a warning, not an error.
	 */
	private Set<MACAddress> oldMacAddresses;

	public AccessPointReplacementView(Frame parent) {
	    oldMacAddresses = new HashSet<>();
		dialog = WindowUtilities.createDialog(parent, Messages
				.getString("AccessPointReplacementView.title"), true); //$NON-NLS-1$
		// Columns are an outer gap, right-aligned labels that take extra width, the editor column
		// and a column for the Add/Delete buttons and the error labels; rows hold the list, the
		// three editor rows and the button bar.
		FormLayout layout = new FormLayout("4dlu, right:pref:grow, 2dlu, pref, 2dlu, pref, 4dlu", //$NON-NLS-1$
				"4dlu, pref, 2dlu, max(pref;50dlu), 10dlu, pref, 2dlu, pref, 2dlu, pref, 10dlu, pref, 4dlu"); //$NON-NLS-1$
		dialog.setLayout(layout);

		CellConstraints cc = new CellConstraints();
		replacementListModel = new ListBackedListModel<AccessPointReplacementInfo>(replacementInfos);
		replacementList = new JList<AccessPointReplacementInfo>(replacementListModel);
		replacementList.addListSelectionListener(createMacListSelectionListener());
		// Single selection keeps exactly one entry bound to the editors at a time.
		replacementList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(replacementList,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setMinimumSize(LIST_PREFERRED_SIZE);
		// The list spans columns 2 to 4 and rows 2 to 4, leaving column 6 for the Add and Delete
		// buttons beside it.
		dialog.add(scrollPane, cc.xywh(2,2,3,3));
		
		errorIcon = IconManager.getIcon("error_16x16.png");
	    warningIcon = IconManager.getIcon("warning_16x16.png");

		JButton addButton = new JButton(Messages.getString("AccessPointReplacementView.add")); //$NON-NLS-1$
		addButton.addActionListener(createAddListener());
		dialog.add(addButton, cc.xy(6,2));
		
		deleteButton = new JButton(Messages.getString("AccessPointReplacementView.delete")); //$NON-NLS-1$
		deleteButton.addActionListener(createDeleteListener());
		dialog.add(deleteButton, cc.xy(6,4,"center, top")); //$NON-NLS-1$

		dialog.add(new JLabel(Messages.getString("AccessPointReplacementView.oldMacLabel")), cc.xy(2,6)); //$NON-NLS-1$
		dialog.add(new JLabel(Messages.getString("AccessPointReplacementView.newMacLabel")), cc.xy(2,8)); //$NON-NLS-1$
		dialog.add(new JLabel(Messages.getString("AccessPointReplacementView.modeLabel")), cc.xy(2,10)); //$NON-NLS-1$
		
		oldMacErrorLabel = new JLabel("");
		replacingMacErrorLabel = new JLabel("");
		
		// Both fields report validity to listeners that refresh the whole view, because the
		// duplicate and existing-MAC warnings depend on both values.
		oldMacField = MacEditingFieldFactory.create(createMacFieldValidityListener(oldMacErrorLabel));
		replacingMacField = MacEditingFieldFactory.create(createMacFieldValidityListener(replacingMacErrorLabel));
		
		modeComboBox = createReplacementModeComboBox();
		dialog.add(oldMacField, cc.xy(4, 6));
		dialog.add(replacingMacField, cc.xy(4, 8));
		dialog.add(modeComboBox, cc.xy(4, 10));
		
		dialog.add(oldMacErrorLabel,     cc.xy(6, 6));
		dialog.add(replacingMacErrorLabel,  cc.xy(6, 8));
		
		JButton okButton = new JButton(Messages.getString("AccessPointReplacementView.ok")); //$NON-NLS-1$
		okButton.addActionListener(createOkButtonListener());
		JButton cancelButton = new JButton(Messages.getString("AccessPointReplacementView.cancel")); //$NON-NLS-1$
		cancelButton.addActionListener(createCancelButtonListener());
		JPanel buttonBar = ButtonBarFactory.buildOKCancelBar(okButton, cancelButton);
		dialog.add(buttonBar, cc.xyw(2,12, 5));

		dialog.pack();
	}

	/**
	 * Ignores which field changed: the warnings compare both fields, so every change re-evaluates
	 * everything.
	 */
	private FieldValidityListener createMacFieldValidityListener(final JLabel errorLabel) {
		return new FieldValidityListener() {
			public void fieldValidityUpdated(JFormattedTextField field, boolean isValid) {
				updateValidityInformation();
			}
		};
	}

	/**
	 * The valid branch also clears any warning a previous run left on the label;
	 * updateValidityInformation then reapplies a warning if one still holds.
	 */
	private void updateErrorLabel(JLabel errorLabel, boolean isValid) {
		if (isValid) {
			errorLabel.setToolTipText(null);
			errorLabel.setText("");
			errorLabel.setIcon(null);
		} else {
			errorLabel.setForeground(Color.RED);
			errorLabel.setText(Messages.getString("AccessPointReplacementView.errorInMac"));
			errorLabel.setToolTipText(Messages.getString("AccessPointReplacementView.incorrectMacToolTip"));
			errorLabel.setIcon(errorIcon);
		}
	}

	/**
	 * True only when the current text of both fields is a valid edit.
	 */
	private boolean areEditedMacsValid() {
		return oldMacField.isEditValid() && replacingMacField.isEditValid();
	}
	
	/**
	 * Returns false when either value is null, as after the editors have been cleared.
	 */
	private boolean areEditedMacsEqual() {
	    MACAddress oldMac = (MACAddress) oldMacField.getValue();
        MACAddress replacingMac = (MACAddress) replacingMacField.getValue();
        if (oldMac == null || replacingMac == null) {
            return false;
        }
        return oldMac.equals(replacingMac);
	}

	private void updateValidityInformation() {
		updateErrorLabel(oldMacErrorLabel, oldMacField.isEditValid());
		updateErrorLabel(replacingMacErrorLabel, replacingMacField.isEditValid());
		// Disabling the list while a MAC is invalid stops the selection from moving, so the
		// selection listener does not have to save unparsable input.
		replacementList.setEnabled(areEditedMacsValid());
		
		// Warnings only make sense for two parsable MACs, so in that case the error labels stay as
		// set above.
		if (!areEditedMacsValid()) {
		    return;
		}

        // An equal pair is reported before the existing-MAC check, so replacing a MAC by itself
        // shows only the no-op warning. Both warnings use black text and the warning icon, unlike
        // the red errors.
        if (areEditedMacsEqual()) {
            replacingMacErrorLabel.setForeground(Color.black);
            replacingMacErrorLabel.setText(Messages
                    .getString("AccessPointReplacementView.duplicateMac"));
            replacingMacErrorLabel.setToolTipText(Messages
                    .getString("AccessPointReplacementView.noOpToolTip"));
            replacingMacErrorLabel.setIcon(warningIcon);
        } else if (replacingMacIsFoundElsewhereInTheModel()) {
            replacingMacErrorLabel.setForeground(Color.black);
            replacingMacErrorLabel.setText(Messages
                    .getString("AccessPointReplacementView.existingMac"));
            replacingMacErrorLabel.setToolTipText(Messages
                    .getString("AccessPointReplacementView.existingMacToolTip"));
            replacingMacErrorLabel.setIcon(warningIcon);
        }
	}

    /**
     * A null value is not found unless setOldMacs was given a null.
     */
    private boolean replacingMacIsFoundElsewhereInTheModel() {
        return oldMacAddresses.contains(replacingMacField.getValue());
	}

	/**
	 * Saves the current editors first; if either MAC is invalid the exception is swallowed and no
	 * entry is added, leaving the offending field selected. Selecting the new last row then fires
	 * the selection listener, which loads the new entry: with 2 entries, the new one lands at
	 * index 2.
	 */
	private ActionListener createAddListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					saveReplacementEditors();
					AccessPointReplacementInfo info = new AccessPointReplacementInfo(
							MACAddress.parse(DEFAULT_MAC), MACAddress.parse(DEFAULT_MAC),
							0xFFFFFFFFFFFFL);
					replacementListModel.add(info);
					replacementList.setSelectedIndex(replacementListModel.getSize()-1);
				} catch(InvalidInputException ex) {
				}
			}
		};
	}
	
	/**
	 * Refuses to delete while a MAC is invalid; with nothing selected (index -1) it only refreshes
	 * the validity display.
	 */
	private ActionListener createDeleteListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			    if (!areEditedMacsValid()) {
			        return;
			    }
				int selectedIndex = replacementList.getSelectedIndex();
				if (selectedIndex != -1) {
					replacementListModel.remove(selectedIndex);
				}
				updateValidityInformation();
			}
		};
	}

	/**
	 * The selection model is kept in a field because saving and loading the editors read and set
	 * it directly.
	 */
	private JComboBox createReplacementModeComboBox() {
	    JComboBox comboBox = new JComboBox();
	    accessPointReplacementModeSelection = new AccessPointReplacementModeSelection();
	    comboBox.setModel(accessPointReplacementModeSelection);
	    return comboBox;
	}
	
	/**
	 * Saves the previously edited entry before loading the newly selected one; reversing the order
	 * would drop edits or write them into the wrong entry. Delete is enabled only while a row is
	 * selected. On invalid input the exception is swallowed and the editors keep the previous
	 * entry.
	 */
	private ListSelectionListener createMacListSelectionListener() {
		return new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				try {
					saveReplacementEditors();
					updateSelectedReplacementInfoEditors();
					deleteButton.setEnabled(replacementList.getSelectedIndex() != -1); 
				} catch(InvalidInputException ex) {
				}
			}
		};
	}
	
	/**
	 * Does nothing when no entry is being edited. Otherwise it checks the old MAC, then the new
	 * MAC, selecting the text of the first invalid field and throwing before any write, so an
	 * entry is never partly updated.
	 */
	protected void saveReplacementEditors() throws InvalidInputException {
		if (currentlyEditedInfo == null) {
			return;
		}
		
		if (!oldMacField.isEditValid()) {
			oldMacField.selectAll();
			throw new InvalidInputException();
		}
		if (!replacingMacField.isEditValid()) {
			replacingMacField.selectAll();
			throw new InvalidInputException();
		}

		currentlyEditedInfo.setOldMac((MACAddress) oldMacField.getValue());
		currentlyEditedInfo.setNewMac((MACAddress) replacingMacField.getValue());
		// The mode model must have a selection here, since its vendor is read without a null
		// check.
		AccessPointReplacementMode selectedMode = (AccessPointReplacementMode) accessPointReplacementModeSelection.getSelectedItem();
		currentlyEditedInfo.setVendor(selectedMode.getVendor());
	}

	/**
	 * Only unsaved field contents are discarded; entries already saved by selection changes or Add
	 * keep those changes.
	 */
	private ActionListener createCancelButtonListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				committed = false;
				hide();
			}
		};
	}

	/**
	 * If saving fails the dialog stays open and committed stays false, so the user can correct the
	 * highlighted field.
	 */
	private ActionListener createOkButtonListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					saveReplacementEditors();
					committed = true;
					hide();
				} catch(InvalidInputException iie) {
				}
			}
		};
	}

	/**
	 * Resets committed so an earlier OK does not carry over, and refreshes the labels before
	 * display.
	 */
	public void show() {
		committed = false;
		WindowUtilities.positionWindow(dialog);
		updateValidityInformation();
		dialog.setVisible(true);
	}
	
	public void hide() {
		dialog.setVisible(false);
	}

	public boolean wasCommitted() {
		return committed;
	}

	/**
	 * Selecting row 0 lets the listener load it; the explicit refresh afterwards also covers an
	 * empty list, where no selection is made and the editors are cleared and disabled.
	 */
	public void setReplacementInfos(List<AccessPointReplacementInfo> infos) {
		replacementListModel.reset(infos);
		if (infos.size() > 0) {
			replacementList.setSelectedIndex(0);
		}
		updateSelectedReplacementInfoEditors();
	}

	/**
	 * Returns the list the model was built on, which holds the edits saved into its entries.
	 */
	protected List<AccessPointReplacementInfo> getReplacementInfos() {
		return replacementInfos;
	}

	/**
	 * Reads the list selection rather than taking a parameter, so it must run after the selection
	 * has changed. The null branch also resets the combo box to its first mode. It ends with a
	 * validity refresh because the new field values can change which warnings apply.
	 */
	private void updateSelectedReplacementInfoEditors() {
		currentlyEditedInfo = (AccessPointReplacementInfo) replacementList.getSelectedValue();
		if (currentlyEditedInfo != null) {
			oldMacField.setEnabled(true);
			oldMacField.setValue(currentlyEditedInfo.getOldMac());
			replacingMacField.setEnabled(true);
			replacingMacField.setValue(currentlyEditedInfo.getNewMac());
			Vendor vendor = currentlyEditedInfo.getVendor();
			// Maps the stored vendor back to a mode so the combo box shows the matching choice.
			AccessPointReplacementMode mode = accessPointReplacementModeSelection.modeForVendor(vendor);
			modeComboBox.setEnabled(true);
			modeComboBox.setSelectedItem(mode);
		} else {
			oldMacField.setText("");
			oldMacField.setEnabled(false);
			replacingMacField.setText("");
			replacingMacField.setEnabled(false);
			modeComboBox.setSelectedIndex(0);
			modeComboBox.setEnabled(false);
		}
		updateValidityInformation();
	}

	/**
	 * Selects every entry whose old MAC matches, so with duplicates the last one wins: for old
	 * MACs A, B, A and target A, index 0 and then 2 are selected, ending at 2. No match leaves the
	 * selection unchanged.
	 */
	public void selectMacForEditing(MACAddress newReplacedMac) {
		int index = 0;
		for (AccessPointReplacementInfo info : replacementInfos) {
			if (info.getOldMac().equals(newReplacedMac)) {
				replacementList.setSelectedIndex(index);
			}
			index++;
		}
	}

	/*************************************************************************
	 * MANUAL TEST METHOD
	 *************************************************************************/

	public static void main(String[] args) {
		// Manual check: opens the replacement controller on one mock entry, prints each old-to-new
		// pair afterwards and exits with status 1.
		JFrame frame = new JFrame();
        ObservableList<AccessPointReplacementInfo> infos = mockReplacements();
        AccessPointReplacementController controller = new AccessPointReplacementController(frame, infos, new DefaultSurveyRepository());
        controller.start(MACAddress.parse("00:11:22:33:ff:ee"));
        for (AccessPointReplacementInfo info : infos) {
            System.out.println(info.getOldMac() + " -> " + info.getNewMac());
        }
		System.exit(1);
	}
	
    private static ObservableList<AccessPointReplacementInfo> mockReplacements() {
        ObservableList<AccessPointReplacementInfo> infos = new ObservableList<AccessPointReplacementInfo>();
        infos.add(new AccessPointReplacementInfo(MACAddress.parse("00:0b:07:12:45:40"), MACAddress.parse("00:0b:07:12:65:60"), 0xFFFFFFFFFFF0L));
        return infos;
    }

    /**
     * Copies into the view's own set, replacing earlier contents, so later changes to the caller's
     * set are not seen.
     */
    public void setOldMacs(Set<MACAddress> oldMacs) {
        oldMacAddresses.clear();
        oldMacAddresses.addAll(oldMacs);
    }
}
