/*
 * A read-only table column that shows each RemoteModel's getVersion result, declared as Integer,
 * under a localized title. Any attempt to set a cell value throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.RemoteModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class ModelVersionColumn extends PropertyColumn<RemoteModel> {

    public ModelVersionColumn() {
        super(Messages.getString("ModelVersionColumn.title"), Integer.class, false);//$NON-NLS-1$
    }

    public Object getValue(RemoteModel object) {
        return object.getVersion();
    }

    public void setValue(RemoteModel object, Object property) {
        throw new UnsupportedOperationException("Edit not supported"); 
    }

}
