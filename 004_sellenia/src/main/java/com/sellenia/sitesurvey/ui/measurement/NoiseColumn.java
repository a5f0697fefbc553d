package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.physics.Power;

/**
 * Read-only column showing the row's noise as a Power value.
 */
public class NoiseColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    /**
     * Power.class makes the table use the dBm renderer set up in MeasurementTableUI.
     */
    public NoiseColumn() {
        super(Messages.getString("NoiseColumn.Title"), Power.class);
    }

    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getNoise();
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // The only purpose of this column is to display the noise.
        // Nothing is done when the user changes the value
    }


}
