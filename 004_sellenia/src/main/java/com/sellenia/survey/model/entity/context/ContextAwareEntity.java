/*
 * Entity contract for attaching and reading an EntityContext typed to the entity.
 */
package com.sellenia.survey.model.entity.context;

import com.sellenia.survey.model.entity.Entity;

public interface ContextAwareEntity<T extends Entity> extends Entity {

	public void setContext(EntityContext<T> context);

	public EntityContext<T> getContext();
}
