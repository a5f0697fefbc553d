/*
 * Read-only table column that is true when the access point's N radio information reports a short
 * guard interval, in either the plain or the bonded-channel form, and false otherwise.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class ShortGuardIntervalColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public ShortGuardIntervalColumn() {
        // The fourth argument supplies the column's tooltip text.
        super(Messages.getString("ShortGuardIntervalColumn.Title"),
              Boolean.class,
              false, Messages.getString("ShortGuardIntervalColumn.Tooltip"));
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        AccessPointMeasurement apm = object.getMeasurement()
                .getAccessPointMeasurement();
        if (apm.containsNRadioInformation()) {
            NRadioInformation htinfo = apm.getNRadioInformation();
            return ShortGuardIntervalInformationPresentation.isShortGuardIntervalEnabled(htinfo);
        }
        // Also false when there is no N radio information, so missing data looks the same as a
        // disabled short guard interval.
        return false;
    }

    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
    }
}
