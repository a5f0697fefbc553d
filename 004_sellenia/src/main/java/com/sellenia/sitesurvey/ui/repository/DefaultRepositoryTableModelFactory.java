/*
 * Builds repository-backed table models that all share one column list; each model it returns has
 * already loaded the repository's contents and is listening for changes.
 */
package com.sellenia.sitesurvey.ui.repository;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.repository.Repository;

import java.util.ArrayList;
import java.util.List;

public class DefaultRepositoryTableModelFactory<T extends Entity> implements RepositoryTableModelFactory<T> {
    
    private final List<PropertyColumn<T>> columns;
    private final Repository<T> repository;

    public DefaultRepositoryTableModelFactory(Repository<T> repository, Iterable<PropertyColumn<T>> columns) {
        this.repository = repository;
        // The columns are gathered into a list because RepositoryTableModel takes a List, and
        // every created model reuses it.
        this.columns = new ArrayList<PropertyColumn<T>>();
        CollectionUtils.addAll(this.columns, columns.iterator());
    }

    @Override
    public RepositoryTableModel<T> create() {
        RepositoryTableModel<T> tableModel = new RepositoryTableModel<T>(repository, columns);
        // start loads the current entities and subscribes to the repository; a model returned
        // without it would show no rows.
        tableModel.start();
        return tableModel;
    }

}
