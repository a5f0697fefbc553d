/*
 * Shows requirements in an editable combo box and tells the user's actions apart. Picking an
 * existing Requirement fires the selection listeners. Typed text, which the combo box stores as a
 * String selection, fires the rename listeners instead. The updating flag silences both while the
 * program itself refills or reselects the model, so only user actions reach listeners.
 * getSelectedRequirement and getEditedName each return null when the current selection is of the
 * other kind.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.ui.util.ListDataSelectionListener;

import java.awt.Component;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class DefaultRequirementSelectionView implements RequirementSelectionView {
    
    private DefaultComboBoxModel comboBoxModel;
    private JComboBox comboBox;
    /**
     * True only during a change made by the program; it is reset right after each one, so later
     * user edits are reported again.
     */
    private boolean updating;
    private UpdateSupport renameUpdateSupport = new UpdateSupport();
    private UpdateSupport selectionUpdateSupport = new UpdateSupport();

    public DefaultRequirementSelectionView() {
        comboBoxModel = new DefaultComboBoxModel();
        comboBox = new JComboBox(comboBoxModel);
        comboBox.setEditable(true);
        
        comboBoxModel.addListDataListener(new ListDataSelectionListener() {
            @Override
            public void selectionUpdated() {
                if(updating) {
                    return;
                }
                // Typed text arrives as a String, for example a new name confirmed with Enter. Any
                // other item, including no selection at all, counts as a selection change.
                if(comboBoxModel.getSelectedItem() instanceof String) {
                    renameUpdateSupport.stateUpdated();
                } else {
                    selectionUpdateSupport.stateUpdated();
                }
            }
        });
    }
    
    public Component getComponent() {
        return comboBox;
    }
    
    @Override
    public void setEditable(boolean enabled) {
        comboBox.setEditable(enabled);
    }

    @Override
    public void addSelectionUpdateListener(UpdateListener listener) {
        selectionUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public void addRenameUpdateListener(UpdateListener listener) {
        renameUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public void setSelectedRequirement(Requirement requirement) {
        // Raised around the model change, so the change is not mistaken for a user selection.
        updating = true;
        comboBoxModel.setSelectedItem(requirement);
        updating = false;
    }

    @Override
    public void setAvailableRequirements(List<Requirement> availableRequirements) {
        updating = true;
        // The model is cleared and refilled while the flag is up, so the rebuild fires no
        // selection or rename event.
        comboBoxModel.removeAllElements();
        for (Requirement requirement : availableRequirements) {
            comboBoxModel.addElement(requirement);
        }
        updating = false;
    }

    @Override
    public Requirement getSelectedRequirement() {
        if(!(comboBoxModel.getSelectedItem() instanceof Requirement)) {
            return null;
        }
        return (Requirement) comboBoxModel.getSelectedItem();
    }

    @Override
    public String getEditedName() {
        if(!(comboBoxModel.getSelectedItem() instanceof String)) {
            return null;
        }
        return (String) comboBoxModel.getSelectedItem();
    }

    @Override
    public void setSelectRequirementEnabled(boolean enabled) {
        // This only controls whether text can be typed; choosing an item from the list is still
        // possible.
        setEditable(enabled);
    }

}
