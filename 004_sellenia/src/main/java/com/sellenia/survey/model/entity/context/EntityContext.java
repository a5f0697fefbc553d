/*
 * Receives change notices for an entity, optionally naming the changed property.
 */
package com.sellenia.survey.model.entity.context;

import com.sellenia.survey.model.entity.Entity;

public interface EntityContext<T extends Entity> {

	public void propertyChanged( T entity );

	public void propertyChanged( T entity, String propertyName );
}
