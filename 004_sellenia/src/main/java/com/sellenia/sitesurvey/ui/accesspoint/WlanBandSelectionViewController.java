/*
 * Builds a combo box of WLAN bands that shows UNKNOWN as "--", and lets the caller read, set and
 * listen to the selected band. The N band is offered only when the 802.11n feature is enabled.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.ui.swing.renderer.ValueConvertingListCellRendererDecorator;
import com.sellenia.wifi.WlanBand;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;

/**
 * Controls a WLAN band selector view component
 */
public class WlanBandSelectionViewController {

    private JComboBox bandComboBox = new JComboBox();

    public WlanBandSelectionViewController(final WlanBand initialBand) {
        bandComboBox.setRenderer(new ValueConvertingListCellRendererDecorator(bandComboBox.getRenderer()) {
            @Override
            protected Object convert(Object value) {
                if (WlanBand.UNKNOWN.equals(value)) {
                    return "--";
                }
                return value.toString();
            }
        });
        
        // Items go in a fixed order starting with UNKNOWN, which the combo box selects as its
        // first item; JComboBox keeps its selection when asked for a band it does not hold (for
        // example N with the feature off), so UNKNOWN then stays selected.
        bandComboBox.addItem(WlanBand.UNKNOWN);
        bandComboBox.addItem(WlanBand.B);
        bandComboBox.addItem(WlanBand.G);
        bandComboBox.addItem(WlanBand.A);
        if (FeatureManager.getInstance().isEnabled("802.11n")) {
            bandComboBox.addItem(WlanBand.N);
        }
        bandComboBox.setSelectedItem(initialBand);
        bandComboBox.setToolTipText(Messages.getString("WlanBandSelectionViewController.ToolTipText"));
    }

    public JComponent getComponent() {
        return bandComboBox;
    }

    public void setWlanBand(final WlanBand band) {
        bandComboBox.setSelectedItem(band);
    }

    public void addSelectionUpdateListener(final UpdateListener listener) {
        // Each call registers a new wrapper; JComboBox fires action events from setSelectedItem,
        // so setWlanBand reaches the listeners as well as user choices.
        bandComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                listener.stateUpdated();
            }
        });
    }
    
    public WlanBand getWlanband() {
        // The cast holds because every item added is a WlanBand.
        return (WlanBand) bandComboBox.getSelectedItem();
    }
    
}
