/*
 * Presents wall types in a JComboBox and notifies registered listeners when the user picks one.
 * Options and selection set from code are bracketed by an updating flag that mutes the combo's
 * action events, so listeners hear only user-driven changes. Each WallType is wrapped in an
 * Adapter whose text is the display name and whose equality follows the wall type.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.walls.UnknownWallType;
import com.sellenia.sitesurvey.model.walls.WallType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ComboBoxWallTypeSelectionView implements WallTypeSelectionView {

    private DefaultComboBoxModel model;
    private JComboBox comboBox;
    private UpdateSupport selectionUpdateSupport;
    /**
     * True only while setOptions or setSelection edits the model; the action listener ignores
     * every event during that window.
     */
    private boolean updating;
    
    public ComboBoxWallTypeSelectionView() {
        model = new DefaultComboBoxModel();
        comboBox = new JComboBox(model);
        comboBox.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (updating) {
                    return;
                }
                selectionUpdateSupport.stateUpdated();
            }
        });
        selectionUpdateSupport = new UpdateSupport();
    }
    
    public JComponent getComponent() {
        return comboBox;
    }

    /**
     * With no selected item, for instance after an empty options list, this returns
     * UnknownWallType.INSTANCE rather than null.
     */
    public WallType getSelection() {
        Adapter adapter = (Adapter) model.getSelectedItem();
        if (adapter == null) {
            return UnknownWallType.INSTANCE;
        }
        return adapter.getWallType();
    }

    public void setOptions(List<WallType> options) { 
        // Clearing the model and adding the first element both change the selected item and can
        // fire the combo's action event; the flag keeps that from reaching listeners, and finally
        // clears it even if adding throws.
        updating = true;
        try {
            model.removeAllElements();
            for (WallType wallType : options) {
                model.addElement(new Adapter(wallType));
            }
        } finally {
            updating = false;
        }
    }

    public void setSelection(WallType wallType) {
        updating = true;
        try {
            // A fresh Adapter is enough because Adapter equality compares wall types, so it
            // matches the listed option holding the same type.
            model.setSelectedItem(new Adapter(wallType));
        } finally {
            updating = false;
        }
    }
    
    public void addSelectionUpdateListener(UpdateListener listener) {
        selectionUpdateSupport.addUpdateListener(listener);
    }

    public void removeSelectionUpdateListener(UpdateListener listener) {
        selectionUpdateSupport.removeUpdateListener(listener);
    }

    
    private static class Adapter {
        
        private final WallType wallType;
        
        public Adapter(WallType wallType) {
            this.wallType = wallType;
        }
        
        public WallType getWallType() {
            return wallType;
        }
        
        @Override
        public String toString() {
            return wallType.getDisplayName();
        }
        
        @Override
        public int hashCode() {
            return wallType.hashCode();
        }
        
        @Override
        public boolean equals(Object obj) {
            if(obj == null) {
                return false;
            }
            if (!obj.getClass().equals(getClass())) {
                return false;
            }
            Adapter that = (Adapter) obj;
            return that.wallType.equals(this.wallType);
        }
    }
}
