/*
 * Wraps an ArrayList so that each add, remove, set or clear that changes it records an undo step
 * with the current AtomicOperation and then tells the owning entity's context that the entity
 * changed. Each step keeps the element and its index. Undo and redo go through doAdd, doRemove and
 * doSet, which change the list and notify without recording, so replaying adds no new steps.
 * Because steps address positions, they restore the list only when undone in reverse order of
 * recording. Reads go straight to the wrapped list.
 */
package com.sellenia.survey.model.entity.undo.support;

import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.context.ContextAwareEntity;
import com.sellenia.survey.model.entity.undo.Undoable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class UndoableList<E extends ContextAwareEntity<E>, T> implements List<T> {

	/**
	 * Owner whose context is notified after every change, including undo and redo.
	 */
	private final E entity;
	private final List<T> delegate;

	public UndoableList(E entity) {
		this.entity = entity;
		this.delegate = new ArrayList<T>();
	}

	public boolean add(T e) {
		// The size before adding is the appended element's position; a list of size 3 records
		// index 3, which undo later removes.
		int indexOfAddedItem = delegate.size();
		boolean wasChanged = delegate.add(e);
		// Only a change that actually happened is recorded and announced.
		if (wasChanged) {
			registerAddUndoable(e, indexOfAddedItem);
			entity.getContext().propertyChanged(entity);
		}
		return wasChanged;
	}

	public void add(int indexOfAddedItem, T e) {
		// A bad index makes this throw before any undo step is recorded or any notice is sent.
		delegate.add(indexOfAddedItem, e);
		registerAddUndoable(e, indexOfAddedItem);
		entity.getContext().propertyChanged(entity);
	}

	public boolean addAll(Collection<? extends T> c) {
		// Adds one element at a time, so each gets its own undo step at its own index.
		boolean changed = false;
		for (T t : c) {
			changed |= add(t);
		}
		return changed;
	}

	public boolean addAll(int index, Collection<? extends T> c) {
		throw new UnsupportedOperationException("TODO");
	}

	public void clear() {
		// Clearing an empty list records nothing and sends no notice.
		if (delegate.size() > 0) {
			AtomicOperation.current().addUndoable(new Undoable() {
				// Snapshot taken when the step is built, before the clear below, keeping the
				// elements in order for undo.
				List<T> elements = new ArrayList<T>(delegate);

				public void redo() {
					delegate.clear();
					entity.getContext().propertyChanged(entity);
				}

				public void undo() {
					// Appends the snapshot; this restores the list because later steps, undone
					// first, have left it empty.
					delegate.addAll(elements);
					entity.getContext().propertyChanged(entity);
				}
			});
			delegate.clear();
			entity.getContext().propertyChanged(entity);
		}
	}

	public boolean contains(Object o) {
		return delegate.contains(o);
	}

	public boolean containsAll(Collection<?> c) {
		return delegate.containsAll(c);
	}

	public T get(int index) {
		return delegate.get(index);
	}

	public int indexOf(Object o) {
		return delegate.indexOf(o);
	}

	public boolean isEmpty() {
		return delegate.isEmpty();
	}

	public Iterator<T> iterator() {
		return delegate.iterator();
	}

	public int lastIndexOf(Object o) {
		return delegate.lastIndexOf(o);
	}

	public ListIterator<T> listIterator() {
		throw new UnsupportedOperationException("TODO");
	}

	public ListIterator<T> listIterator(int index) {
		throw new UnsupportedOperationException("TODO");
	}

	public boolean remove(Object o) {
		// The position is read before removal; remove(Object) drops the first equal element, which
		// is the one indexOf finds. In [a, b, a], removing a records index 0, and undo puts a back
		// at 0.
		int indexOfDeletedItem = delegate.indexOf(o);
		boolean wasChanged = delegate.remove(o);
		if (wasChanged) {
			registerRemoveUndoable((T) o, indexOfDeletedItem);
			entity.getContext().propertyChanged(entity);
		}
		return wasChanged;
	}

	public T remove(int index) {
		throw new UnsupportedOperationException("TODO");
	}

	public boolean removeAll(Collection<?> c) {
		throw new UnsupportedOperationException("TODO");
	}

	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException("TODO");
	}

	public T set(int index, T newElement) {
		// A bad index throws here, before recording; the replaced element is kept so undo can
		// restore it.
		T oldElement = delegate.set(index, newElement);
		registerSetUndoable(index, newElement, oldElement);
		entity.getContext().propertyChanged(entity);
		return oldElement;
	}

	private void registerSetUndoable(int index, T newElement, T oldElement) {
		AtomicOperation.current().addUndoable(new SetItemUndoable(index, newElement, oldElement));
	}

	public int size() {
		return delegate.size();
	}

	public List<T> subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException("TODO");
	}

	public Object[] toArray() {
		return delegate.toArray();
	}

	public <U> U[] toArray(U[] a) {
		throw new UnsupportedOperationException("TODO");
	}

	/**
	 * Replay helpers for the step classes below: they change the list by index and notify, but
	 * record no undo step.
	 */
	protected void doRemove(Object o, int indexOfDeletedItem) {
		delegate.remove(indexOfDeletedItem);
		entity.getContext().propertyChanged(entity);
	}

	protected void doAdd(T e, int indexOfDeletedItem) {
		delegate.add(indexOfDeletedItem, e);
		entity.getContext().propertyChanged(entity);
	}

	protected void doSet(int index, T newElement) {
		delegate.set(index, newElement);
		entity.getContext().propertyChanged(entity);
	}

	private void registerAddUndoable(T e, int indexOfAddedItem) {
		AtomicOperation.current().addUndoable(new AddItemUndoable(e, indexOfAddedItem));
	}

	/**
	 * Undo removes the element at the recorded index; redo inserts it there again.
	 */
	private class AddItemUndoable implements Undoable {
		private final T e;
		private final int indexOfAddedItem;

		public AddItemUndoable(T e, int indexOfAddedItem) {
			this.e = e;
			this.indexOfAddedItem = indexOfAddedItem;
		}

		public void redo() {
			doAdd(e, indexOfAddedItem);
		}

		public void undo() {
			doRemove(e, indexOfAddedItem);
		}

		@Override
		public String toString() {
			return "add item " + e + " to position " + indexOfAddedItem;
		}
	}

	private void registerRemoveUndoable(T e, int indexOfDeletedItem) {
		AtomicOperation.current().addUndoable(new RemoveItemUndoable(e, indexOfDeletedItem));
	}

	/**
	 * Mirror of AddItemUndoable: redo removes at the recorded index, undo reinserts the element
	 * there.
	 */
	private class RemoveItemUndoable implements Undoable {
		private final T e;
		private final int indexOfDeletedItem;

		public RemoveItemUndoable(T e, int indexOfDeletedItem) {
			this.e = e;
			this.indexOfDeletedItem = indexOfDeletedItem;
		}

		public void redo() {
			doRemove(e, indexOfDeletedItem);
		}

		public void undo() {
			doAdd(e, indexOfDeletedItem);
		}

		@Override
		public String toString() {
			return "remove item " + e + " from position " + indexOfDeletedItem;
		}
	}

	/**
	 * Switches one position between its old and new element.
	 */
	private class SetItemUndoable implements Undoable {

		private final int index;
		private final T newElement;
		private final T oldElement;

		public SetItemUndoable(int index, T newElement, T oldElement) {
			this.index = index;
			this.newElement = newElement;
			this.oldElement = oldElement;
		}

		public void undo() {
			doSet(index, oldElement);
		}

		public void redo() {
			doSet(index, newElement);
		}

		@Override
		public String toString() {
			return "set value at index " + index + " from value " + oldElement + " to " + newElement;
		}
	}
}
