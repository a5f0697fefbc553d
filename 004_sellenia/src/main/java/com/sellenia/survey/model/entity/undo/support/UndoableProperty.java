/*
 * Holds one value of an entity. Each real change records an undo step with the current
 * AtomicOperation, stores the value and tells the entity's context, naming the property when a
 * non-empty name was given. Undo and redo store the captured value and notify the same way without
 * recording again.
 */
package com.sellenia.survey.model.entity.undo.support;

import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.context.ContextAwareEntity;
import com.sellenia.survey.model.entity.undo.Undoable;

public class UndoableProperty<E extends ContextAwareEntity<E>, T> {

	private final E entity;
	private final String optionalPropertyName;
	private T value;

	public UndoableProperty(E entity, T initialValue) {
		this(entity, initialValue, null);
	}

	public UndoableProperty(E entity, T initialValue, String propertyName) {
		this.entity = entity;
		this.value = initialValue;
		this.optionalPropertyName = propertyName;
	}

	public void setValue(final T value) {
		// The same reference or an equal value means no change, so nothing is recorded or
		// announced; a null new value is handled by the reference check alone.
		if ((this.value == value) || (value != null && value.equals(this.value))) {
			return;
		}
		// The step captures the current value before it is overwritten.
		addUndoable(this.value, value);
		doSetValue(value);
	}

	private void doSetValue(final T value) {
		this.value = value;
		if (optionalPropertyName == null || optionalPropertyName.equals("")) {
			entity.getContext().propertyChanged(entity);
		} else {
			entity.getContext().propertyChanged(entity, optionalPropertyName);
		}
	}

	private void addUndoable(final T oldValue, final T newValue) {
		AtomicOperation.current().addUndoable(new Undoable() {
			public void redo() {
				doSetValue(newValue);
			}

			public void undo() {
				doSetValue(oldValue);
			}

			@Override
			public String toString() {
				return "set value " + oldValue + " to " + newValue;
			}
		});
	}

	public T getValue() {
		return value;
	}

}
