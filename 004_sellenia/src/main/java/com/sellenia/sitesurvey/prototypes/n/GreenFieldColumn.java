/*
 * Read-only table column reporting whether the access point's N radio information has greenfield
 * mode on.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class GreenFieldColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public GreenFieldColumn() {
        super(Messages.getString("GreenFieldColumn.Title"),
              Boolean.class,
              false);
    }

    @Override
    public Object getValue(MeasurementDisplayModelRow object) {
        if (!object.getMeasurement()
                .getAccessPointMeasurement()
                .containsNRadioInformation()) {
            // Without N radio information the cell shows false, the same as an access point whose
            // information has greenfield off.
            return false;
        }
        else {
            return object.getMeasurement()
                    .getAccessPointMeasurement()
                    .getNRadioInformation()
                    .isGreenfieldMode();
        }
    }

    /**
     * Edits are ignored; the value always comes from the measurement.
     */
    @Override
    public void setValue(MeasurementDisplayModelRow object, Object property) {
    }
}
