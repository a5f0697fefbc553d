package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

/**
 * Shows the security as its display string, so it sorts alphabetically.
 */
public class SecurityColumn extends PropertyColumn<MeasurementDisplayModelRow> {

 
    public SecurityColumn() {
        super(Messages.getString("SecurityColumn.Title"), String.class);
    }
    
    public Object getValue(MeasurementDisplayModelRow object) {
        return object.getSecurity().getDisplayString();
    }

    public void setValue(MeasurementDisplayModelRow object, Object property) {
        // ... is supposed to show the security. Nothing is done when the user changes the value.
    }

}
