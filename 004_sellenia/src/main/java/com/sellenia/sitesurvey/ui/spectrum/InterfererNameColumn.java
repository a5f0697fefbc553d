/*
 * Read-only table column that shows the name of the interferer in each InterfererRow. The cell
 * value is a String.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.sitesurvey.model.survey.recording.Interferer;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class InterfererNameColumn extends PropertyColumn<InterfererRow> {
    
    public InterfererNameColumn() {
        super(Messages.getString("InterfererNameColumn.Name"), String.class, false);
    }

    @Override
    public Object getValue(InterfererRow object) {
        Interferer interferer = object.getInterferer();
        // Returns the interferer's name unchanged as the cell value.
        return interferer.getName();
    }

    @Override
    public void setValue(InterfererRow object, Object property) {
        // Any attempt to edit a name throws.
        throw new UnsupportedOperationException();
    }

}
