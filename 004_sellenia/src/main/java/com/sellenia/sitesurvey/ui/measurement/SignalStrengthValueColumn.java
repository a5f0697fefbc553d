package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.physics.Power;

/**
 * Read-only column with the signal strength as a plain Power value.
 */
public class SignalStrengthValueColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public SignalStrengthValueColumn() {
        super(Messages.getString("SignalColumn.Title"), Power.class);
    }
    
    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getSignalStrength();
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // The only purpose of this column is to display the signal strength.
        // Nothing is done when the user changes the value
    }


}
