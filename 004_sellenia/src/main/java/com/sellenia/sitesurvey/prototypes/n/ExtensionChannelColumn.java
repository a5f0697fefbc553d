/*
 * Read-only table column showing the extension channel from an access point's N radio information,
 * or an unknown channel when the measurement has none.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.UnknownChannel;

public class ExtensionChannelColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public ExtensionChannelColumn() {
        super(Messages.getString("ExtensionChannelColumn.Title"),
              Channel.class,
              false);
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        // The radio information is read only after this presence check; rows without it show
        // UnknownChannel.
        if (!object.getMeasurement()
                .getAccessPointMeasurement()
                .containsNRadioInformation()) {
            return UnknownChannel.INSTANCE;
        }

        return object.getMeasurement()
                .getAccessPointMeasurement()
                .getNRadioInformation()
                .getExtensionChannel();
    }

    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // never does
    }
}
