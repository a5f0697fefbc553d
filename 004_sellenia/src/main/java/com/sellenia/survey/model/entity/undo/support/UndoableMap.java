/*
 * Keeps a HashMap whose puts and removes, when they change it, record an undo step with the
 * current AtomicOperation and notify the owning entity's context. A put of an equal value on an
 * existing key records nothing. Undo and redo work on the map directly and notify, without
 * recording further steps. values() hands out a read-only view.
 */
package com.sellenia.survey.model.entity.undo.support;

import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.context.ContextAwareEntity;
import com.sellenia.survey.model.entity.undo.Undoable;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class UndoableMap<E extends ContextAwareEntity<E>, T, U> {

	private final E entity;
	private final Map<T, U> delegate;

	public UndoableMap(E entity) {
		this.entity = entity;
		this.delegate = new HashMap<T, U>();
	}

	public U put(T key, U value) {
		// Null keys are refused, so a null key is never stored and remove(null) records nothing.
		if (key == null) {
			throw new IllegalArgumentException("null keys are not allowed");
		}
		// Checked before the put, because put returns null both for an absent key and for a key
		// mapped to null.
		boolean keyExisted = delegate.containsKey(key);
		U oldValue = delegate.put(key, value);
		// If a key maps to 5 and 5 is put again, the map is rewritten but no step or notice
		// follows.
		if (!keyExisted || wasChanged(oldValue, value)) {
			registerPutUndoable(key, oldValue, value, keyExisted);
			notifyContext();
		}
		return oldValue;
	}

	private boolean wasChanged(U oldValue, U value) {
		// Null-safe equality: a null old value counts as changed only when the new value is not
		// null.
		if (oldValue == null) {
			return oldValue != value;
		} else {
			return !oldValue.equals(value);
		}
	}

	private void registerPutUndoable(T key, U oldValue, U value, boolean keyExisted) {
		AtomicOperation.current().addUndoable(new PutUndoable(key, oldValue, value, keyExisted));
	}

	private class PutUndoable implements Undoable {
		private final T key;
		private final U oldValue;
		private final U newValue;
		private final boolean keyExisted;

		public PutUndoable(T key, U oldValue, U value, boolean keyExisted) {
			this.key = key;
			this.oldValue = oldValue;
			this.newValue = value;
			this.keyExisted = keyExisted;
		}

		public void redo() {
			delegate.put(key, newValue);
			notifyContext();
		}

		public void undo() {
			// If the key was absent before the put, undo removes it; otherwise the old value,
			// possibly null, is put back.
			if (!keyExisted) {
				delegate.remove(key);
				notifyContext();
			} else {
				delegate.put(key, oldValue);
				notifyContext();
			}
		}
	}

	public U get(T key) {
		return delegate.get(key);
	}

	public U remove(T key) {
		// Presence is read first, so a key mapped to null still counts as removed and its undo
		// puts null back.
		boolean isModified = delegate.containsKey(key);
		U oldValue = delegate.remove(key);
		if (isModified) {
			registerRemoveUndoable(key, oldValue);
			notifyContext();
		}
		return oldValue;
	}

	private void registerRemoveUndoable(T key, U oldValue) {
		AtomicOperation.current().addUndoable(new RemoveUndoable(key, oldValue));
	}

	public class RemoveUndoable implements Undoable {
		private final T key;
		private final U oldValue;

		public RemoveUndoable(T key, U oldValue) {
			this.key = key;
			this.oldValue = oldValue;
		}

		public void redo() {
			delegate.remove(key);
			notifyContext();
		}

		public void undo() {
			delegate.put(key, oldValue);
			notifyContext();
		}
	}

	public Collection<U> values() {
		// Read-only but live: it reflects later changes to the map.
		return Collections.unmodifiableCollection(delegate.values());
	}

	public int size() {
		return delegate.size();
	}

	private void notifyContext() {
		entity.getContext().propertyChanged(entity);
	}
}
