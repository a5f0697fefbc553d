/*
 * A read-only table column that shows each RemoteModel's name, declared as String, under a
 * localized title. Any attempt to set a cell value throws UnsupportedOperationException.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.RemoteModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class ModelNameColumn extends PropertyColumn<RemoteModel> {

    public ModelNameColumn() {
        super(Messages.getString("ModelNameColumn.title"), String.class, false);//$NON-NLS-1$
    }

    public Object getValue(RemoteModel entity) {
        return entity.getName();
    }

    public void setValue(RemoteModel entity, Object o) {
        throw new UnsupportedOperationException("Edit not supported"); 
    }

}
