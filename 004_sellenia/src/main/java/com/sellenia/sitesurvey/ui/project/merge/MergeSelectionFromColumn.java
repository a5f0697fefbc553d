/*
 * Defines a String table column, titled from the message bundle, showing the file name each
 * conflict row reports as its origin.
 */
package com.sellenia.sitesurvey.ui.project.merge;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class MergeSelectionFromColumn extends PropertyColumn<AccessPointSelectionConflictRow> {

    public MergeSelectionFromColumn() {
        super(Messages.getString("MergeSelectionFromColumn.Title"), String.class, false);
    }

    @Override
    public Object getValue(AccessPointSelectionConflictRow object) {
        return object.getAddedFrom();
    }

    /**
     * Setting a value does nothing, so edits are dropped.
     */
    @Override
    public void setValue(AccessPointSelectionConflictRow object, Object property) {}
}
