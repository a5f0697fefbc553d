/*
 * Defines a table column titled from the message bundle and typed as Channel, whose value is each
 * conflict row's channel.
 */
package com.sellenia.sitesurvey.ui.project.merge;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.wifi.Channel;

public class MergeChannelColumn extends PropertyColumn<AccessPointSelectionConflictRow> {

    public MergeChannelColumn() {
        super(Messages.getString("MergeChannelColumn.Title"), Channel.class, false);
    }

    @Override
    public Object getValue(AccessPointSelectionConflictRow object) {
        return object.getChannel();
    }

    /**
     * Setting a value does nothing, so any value the table passes in is dropped.
     */
    @Override
    public void setValue(AccessPointSelectionConflictRow object, Object property) {}
}
