package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.survey.physics.Power;

/**
 * Read-only column for the normalized signal strength. It is added only when the "Normalized"
 * feature is enabled.
 */
public class NormalizedSignalStrengthColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    protected NormalizedSignalStrengthColumn() {
        super(Messages.getString("NormalizedSignalStrengthColumn.Name"), Power.class);
    }

    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getNormalizedSignalStrength();
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // The only purpose of this is to display a value.
        // Nothing is done when the user changes the value
    }
}
