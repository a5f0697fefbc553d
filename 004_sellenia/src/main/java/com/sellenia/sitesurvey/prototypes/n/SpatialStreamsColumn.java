/*
 * Table column that shows the spatial stream count for a measurement row, declared with Integer as
 * its value type. It reads the count from the access point measurement's N-radio information when
 * present and otherwise reports 1, and setValue ignores edits.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class SpatialStreamsColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public SpatialStreamsColumn() {
        super(Messages.getString("SpatialStreamsColumn.Title"), Integer.class, false);
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        AccessPointMeasurement accessPointMeasurement = object.getMeasurement().getAccessPointMeasurement();
        // The N-radio information is only read after containsNRadioInformation confirms it is
        // present.
        if (! accessPointMeasurement.containsNRadioInformation()) {
            return 1;
        } else {
            return accessPointMeasurement.getNRadioInformation().getSpatialStreamCount();
        }
    }

    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // read-only, do nothing
    }

}
