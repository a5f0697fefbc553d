/*
 * Read-only table column showing the value of the entry's getDescription(); setValue discards
 * edits.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class NameColumn extends PropertyColumn<NetworkInterfaceEntry> {

    protected NameColumn() {
        super(Messages.getString("NameColumn.Name"));
    }

    @Override
    public Object getValue(NetworkInterfaceEntry object) {
        return object.getDescription();
    }

    @Override
    public void setValue(NetworkInterfaceEntry object, Object property) {
        // Not supported
    }

}
