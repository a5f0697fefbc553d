/*
 * Produces repository table models for entity type T that are ready to show.
 */
package com.sellenia.sitesurvey.ui.repository;

import com.sellenia.survey.model.entity.Entity;

public interface RepositoryTableModelFactory<T extends Entity> {
    
    RepositoryTableModel<T> create();

}
