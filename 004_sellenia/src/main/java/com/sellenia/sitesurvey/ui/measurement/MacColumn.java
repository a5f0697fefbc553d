/*
 * Read-only table column showing each measurement row's MAC address under a localized title, with
 * MACAddress as its value class; setValue discards edits.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.MACAddress;

public class MacColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public MacColumn() {
        super(Messages.getString("MacColumn.Title"), MACAddress.class);
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getMac();
    }
    
    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
    }
}
