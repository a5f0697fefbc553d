/*
 * Presents the default Nth-strongest options as a combo box model and translates between the
 * selected option and its zero-based rank.
 */
package com.sellenia.sitesurvey.heatmap.options;

import com.sellenia.commons.event.UpdateListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class NthStrongestSignalStrengthModel {

    private DefaultComboBoxModel model = new DefaultComboBoxModel();

    /**
     * DefaultComboBoxModel selects the first element added, so an initialValue matching no rank,
     * such as 5, leaves rank 0 (strongest) selected instead of failing.
     */
    public NthStrongestSignalStrengthModel(int initialValue) {
        for (NthStrongestSignalStrengthLayerOption option : NthStrongestSignalStrengthLayerOption.createDefaultOptions()) {
            model.addElement(option);
            if (option.getNthAccessPointCounted() == initialValue) {
                model.setSelectedItem(option);
            }
        }
    }

    /**
     * Reads the rank straight from the selected option; the cast holds because this class adds
     * only NthStrongestSignalStrengthLayerOption instances.
     */
    public int getIntValue() {
        NthStrongestSignalStrengthLayerOption option = (NthStrongestSignalStrengthLayerOption) model.getSelectedItem();
        return option.getNthAccessPointCounted();
    }

    /**
     * Linear search by rank; unlike the constructor, an unknown rank such as 3 throws
     * IllegalArgumentException and leaves the selection unchanged.
     */
    public void setSignalStrengthOfNthStrongestAccessPoint(int selected) {
        int count = model.getSize();
        for (int i=0; i<count; i++) {
            NthStrongestSignalStrengthLayerOption option = (NthStrongestSignalStrengthLayerOption) model.getElementAt(i);
            if (option.getNthAccessPointCounted() == selected) {
                model.setSelectedItem(option);
                return;
            }
        }
        throw new IllegalArgumentException("cannot choose option " + selected);
    }

    /**
     * Selection changes fire contentsChanged on DefaultComboBoxModel, which reaches the listener.
     */
    public void addUpdateListener(final UpdateListener listener) {
        model.addListDataListener(new ListDataListener() {
            @Override
            public void contentsChanged(ListDataEvent e) {
                listener.stateUpdated();
            }
            @Override
            public void intervalAdded(ListDataEvent e) {
                listener.stateUpdated();
            }
            @Override
            public void intervalRemoved(ListDataEvent e) {
                listener.stateUpdated();
            }
        });
    }

    public ComboBoxModel getComboBoxModel() {
        return model;
    }

}
