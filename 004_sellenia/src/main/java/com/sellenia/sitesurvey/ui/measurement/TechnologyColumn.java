/*
 * Shows each row's WLAN band as text: the short band string prefixed with 11, so a short band
 * string of ac becomes 11ac, or N/A when the band is unknown.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.WlanBand;

public class TechnologyColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public TechnologyColumn() {
        super(Messages.getString("TechnologyColumn.Title"), String.class, false);
    }

    public Object getValue(MeasurementDisplayModelRow object) {
        WlanBand wlanBand = object.getMeasurement().getAccessPointMeasurement().getWlanBand();
        // UNKNOWN is tested first so the prefix is never attached to it.
        if (WlanBand.UNKNOWN.equals(wlanBand)) {
            return "N/A";
        }
        return "11" + wlanBand.getShortBandString();
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // ... is supposed to show the technology. Nothing is done when the user changes the value.
    }

}
