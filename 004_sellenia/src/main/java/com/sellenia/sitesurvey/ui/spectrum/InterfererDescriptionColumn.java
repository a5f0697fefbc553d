/*
 * Read-only table column that shows the description of the interferer held by each InterfererRow.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class InterfererDescriptionColumn extends PropertyColumn<InterfererRow> {
    
    public InterfererDescriptionColumn() {
        super(Messages.getString("InterfererDescriptionColumn.Name"), String.class, false);
    }

    @Override
    public Object getValue(InterfererRow object) {
        return object.getInterferer().getDescription();
    }

    @Override
    public void setValue(InterfererRow object, Object property) {
        // Editing is rejected, so this column only displays values.
        throw new UnsupportedOperationException();
    }

}
