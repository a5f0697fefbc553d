package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.Network;

/**
 * Read-only column showing the row's network.
 */
public class NetworkColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public NetworkColumn() {
        super(Messages.getString("NetworkColumn.Title"), Network.class);
    }

    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getNetwork();
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // The only purpose of this column is to display the network.
        // Nothing is done when the user changes the value
    }
}
