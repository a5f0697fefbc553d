/*
 * Shared EntityContext that ignores every change notice, so entities always have a context to
 * call.
 */
package com.sellenia.survey.model.entity.context;

import com.sellenia.survey.model.entity.Entity;

public class NullEntityContext<T extends Entity> implements EntityContext<T> {

	@SuppressWarnings("unchecked")
	private static final EntityContext<Entity> INSTANCE = new NullEntityContext();

	@SuppressWarnings("unchecked")
	public static <T extends Entity> EntityContext<T> getInstance() {
		return (EntityContext<T>) INSTANCE;
	}

	@Override
	public void propertyChanged(T entity) { /* ignore */ }

	@Override
	public void propertyChanged(T entity, String propertyName) { /* ignore */ }
}
