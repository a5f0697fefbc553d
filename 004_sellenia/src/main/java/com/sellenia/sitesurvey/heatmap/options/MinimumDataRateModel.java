/*
 * Holds the minimum data rate choice as a Swing combo box model listing every DataRate from
 * getAllDataRates(), with typed accessors and a hook for change notification.
 */
package com.sellenia.sitesurvey.heatmap.options;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.wifi.DataRate;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class MinimumDataRateModel {

    private DefaultComboBoxModel model = new DefaultComboBoxModel();

    public MinimumDataRateModel(DataRate minimumDataRate) {
        for (DataRate rate : DataRate.getAllDataRates()) {
            model.addElement(rate);
        }
        // DefaultComboBoxModel accepts a selection that is not in its list, so a rate outside
        // getAllDataRates() would still be selected and returned.
        model.setSelectedItem(minimumDataRate);
    }

    public ComboBoxModel getComboBoxModel() {
        return model;
    }

    /**
     * Selection changes in DefaultComboBoxModel fire contentsChanged, so the listener runs on each
     * new selection; a listener added after construction misses the initial one.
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

    public DataRate getMinimumDataRate() {
        return (DataRate) model.getSelectedItem();
    }

    public void setMinimumDataRate(DataRate dataRate) {
        model.setSelectedItem(dataRate);
    }

}
