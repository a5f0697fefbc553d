/*
 * Decides how an entity's ID is set when it enters a repository and cleared when it leaves.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.Entity;

public abstract class IdPolicy<T extends Entity> {

    public abstract void reserveIdFor(T entity);

    public abstract void releaseIdOf(T entity);

}
