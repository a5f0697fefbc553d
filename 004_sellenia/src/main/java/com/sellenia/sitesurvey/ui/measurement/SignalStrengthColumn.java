package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

/**
 * Sorts by signal through SignalStrength.compareTo and draws with SignalStrengthTableCellRenderer.
 */
public class SignalStrengthColumn extends PropertyColumn<MeasurementDisplayModelRow> {

    public SignalStrengthColumn() {
        super(Messages.getString("SignalStrengthColumn.Title"), SignalStrength.class);
    }
    
    public Object getValue(MeasurementDisplayModelRow object) {
        // A new holder is built on every call. Sorting and rendering depend on equals and
        // compareTo, not on identity.
        return new SignalStrength(object.getSignalStrength(), object.getNoise(), object.getNormalizedSignalStrength());
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // The only purpose of this column is to display the signal strength and noise.
        // Nothing is done when the user changes the value
    }


}
