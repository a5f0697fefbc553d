/*
 * Read-only table column showing the access point's maximum data rate as a DataRate.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.DataRate;

public class MaxDataRateColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public MaxDataRateColumn() {
        super(Messages.getString("MaxDataRateColumn.Title"), DataRate.class, false);
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        // Unlike the other N columns here, this reads the rate without first checking for N radio
        // information.
        return object.getMeasurement().getAccessPointMeasurement().getMaxDataRate();
    }

    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
    }
}
