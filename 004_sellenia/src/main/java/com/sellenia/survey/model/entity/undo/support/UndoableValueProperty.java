/*
 * Holds one value. Every setValue records an undo step with the current AtomicOperation, then
 * stores the value and calls partUpdated on the context. Undo and redo store the captured old or
 * new value and notify again without recording.
 */
package com.sellenia.survey.model.entity.undo.support;

import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

public class UndoableValueProperty<T> {

	private final EventContext context;
	private T value;

	public UndoableValueProperty(EventContext context, T initialValue) {
		this(context, initialValue, null);
	}

	public UndoableValueProperty(EventContext context, T initialValue, String propertyName) {
		this.context = context;
		this.value = initialValue;
	}

	public void setValue(final T newValue) {
		// Unlike UndoableProperty there is no equality check, so setting the same value still
		// records a step and notifies.
		addUndoable(value, newValue);
		doSetValue(newValue);
	}

	public T getValue() {
		return value;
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

	/**
	 * Shared by setValue and both replay paths; it stores and notifies but never records.
	 */
	protected void doSetValue(T newValue) {
		value = newValue;
		notifyContext();
	}

	private void notifyContext() {
		context.partUpdated();
	}
}
