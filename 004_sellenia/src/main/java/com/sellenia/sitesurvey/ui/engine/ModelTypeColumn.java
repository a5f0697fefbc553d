/*
 * A read-only table column that shows each RemoteModel's getType result, declared as String, under
 * a localized title. Any attempt to set a cell value throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.RemoteModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class ModelTypeColumn extends PropertyColumn<RemoteModel> {

    public ModelTypeColumn() {
        super(Messages.getString("ModelTypeColumn.title"), String.class, false);//$NON-NLS-1$
    }

    public Object getValue(RemoteModel object) {
        return object.getType();
    }

    public void setValue(RemoteModel object, Object property) {
        throw new UnsupportedOperationException("Edit not supported"); 
    }

}
