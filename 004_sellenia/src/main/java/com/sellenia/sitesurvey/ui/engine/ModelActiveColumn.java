/*
 * A read-only table column that shows each RemoteModel's isActive flag, declared as Boolean, under
 * a localized title. Any attempt to set a cell value throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.RemoteModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class ModelActiveColumn extends PropertyColumn<RemoteModel> {

    public ModelActiveColumn() {
        super(Messages.getString("ModelActiveColumn.title"), Boolean.class, false); //$NON-NLS-1$
    }

    public Object getValue(RemoteModel object) {
        return object.isActive();
    }

    public void setValue(RemoteModel object, Object property) {
        throw new UnsupportedOperationException("Edit not supported"); 
    }

}
