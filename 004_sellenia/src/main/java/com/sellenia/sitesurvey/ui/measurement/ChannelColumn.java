/*
 * Read-only table column showing each measurement row's channel, with Channel as its value class
 * and a localized title or one given by the caller.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.Channel;

public class ChannelColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public ChannelColumn() {
        this(Messages.getString("ChannelColumn.Title"));
    }

    public ChannelColumn(String title) {
        super(title, Channel.class);
    }
    
    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getChannel();
    }

    /**
     * Left empty, so any edit to this column is discarded.
     */
    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
    }
}
