/*
 * Defines a table column titled from the message bundle and typed as MACAddress, whose value is
 * each conflict row's MAC address.
 */
package com.sellenia.sitesurvey.ui.project.merge;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.MACAddress;

public class MergeMacColumn extends PropertyColumn<AccessPointSelectionConflictRow> {

    public MergeMacColumn() {
        super(Messages.getString("MergeMacColumn.Title"), MACAddress.class, false);
    }

    @Override
    public Object getValue(AccessPointSelectionConflictRow object) {
        return object.getMac();
    }

    /**
     * Setting a value does nothing, so edits are dropped.
     */
    @Override
    public void setValue(AccessPointSelectionConflictRow object, Object property) {}
}
