/*
 * Read-only table column showing each measurement row's combined channel under a localized title,
 * with CombinedChannel as its value class; setValue discards edits.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.CombinedChannel;

public class CombinedChannelColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    
    public CombinedChannelColumn() {
        super(Messages.getString("CombinedChannelColumn.Title"), CombinedChannel.class);
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getCombinedChannel();
    }
    
    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
    }
}
