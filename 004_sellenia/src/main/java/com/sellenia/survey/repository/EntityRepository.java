package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.ID;

/**
 * A repository whose elements can also be looked up by ID.
 */
public interface EntityRepository<T> extends Repository<T> {

    /**
     * @return the entity with the given id, or null if not found.
     */
    T get(ID id);
}
