/*
 * Defines a table column titled from the message bundle and typed as Network, whose value is each
 * conflict row's network.
 */
package com.sellenia.sitesurvey.ui.project.merge;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.Network;

public class MergeNetworkColumn extends PropertyColumn<AccessPointSelectionConflictRow> {

    public MergeNetworkColumn() {
        super(Messages.getString("MergeNetworkColumn.Title"), Network.class, false);
    }

    @Override
    public Object getValue(AccessPointSelectionConflictRow object) {
        return object.getNetwork();
    }

    /**
     * Setting a value does nothing, so any value the table passes in is dropped.
     */
    @Override
    public void setValue(AccessPointSelectionConflictRow object, Object property) {}
}
