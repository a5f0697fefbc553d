/*
 * A table model for RemoteModel rows whose columns come from the given PropertyColumn list. The
 * constructor adds each model to the inherited objects list in iteration order, so later changes
 * to the passed list do not reach the table.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.sitesurvey.engine.RemoteModel;
import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.util.Iterator;
import java.util.List;

public class ModelTableModel extends AbstractObjectTableModel<RemoteModel> {

    private static final long serialVersionUID = 8478957832587693297L;

    public ModelTableModel(List<PropertyColumn<RemoteModel>> columns, List<RemoteModel> models) {
        super(columns);
        Iterator<RemoteModel> iter = models.iterator();
        while(iter.hasNext()) {
            this.objects.add(iter.next());
        }
    }

}
