/*
 * Base entity holding an EntityContext that starts as the shared null context and can only move
 * between it and one real context.
 */
package com.sellenia.survey.model.entity.context;

import com.sellenia.survey.model.entity.BaseEntity;
import com.sellenia.survey.model.entity.Entity;

public abstract class ContextAwareBaseEntity<T extends Entity> extends BaseEntity implements ContextAwareEntity<T> {

	private EntityContext<T> context;

	@SuppressWarnings("unchecked")
	protected ContextAwareBaseEntity() {
		this.context = NullEntityContext.getInstance();
	}

	@Override
	public void setContext(EntityContext<T> context) {

		if (!isValid(context)) {
			throw new IllegalArgumentException();
		}

		this.context = context;
	}

	/**
	 * The change is allowed only from or to the null context. Setting A and then B throws, while
	 * setting A, then null, then B succeeds. NullEntityContext does not override equals, so the
	 * singleton is compared by identity.
	 */
	private boolean isValid(EntityContext<T> context) {

		if (this.context.equals(NullEntityContext.<T>getInstance())) {
			return true;
		}

		if (context.equals(NullEntityContext.<T>getInstance())) {
			return true;
		}

		return false;
	}

	@Override
	public EntityContext<T> getContext() {
		return context;
	}
}
