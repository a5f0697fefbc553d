/*
 * Works like UndoableList but reports each change by calling partUpdated on an EventContext
 * instead of notifying an owning entity, and offers a subset of list operations plus iteration.
 * Every add, remove, set or clear that changes the list records an index-based undo step with the
 * current AtomicOperation, and the do* helpers replay those steps without recording new ones. The
 * steps restore the list only when undone in reverse order of recording.
 */
package com.sellenia.survey.model.entity.undo.support;

import com.sellenia.survey.model.entity.EventContext;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UndoableValueList<T> implements Iterable<T> {

	private final EventContext context;
	private final List<T> delegate;

	public UndoableValueList(EventContext context) {
		this.context = context;
		this.delegate = new ArrayList<T>();
	}

	public boolean add(T e) {
		// The size before adding is the appended element's index; an empty list records 0.
		int indexOfAddedItem = delegate.size();
		boolean wasChanged = delegate.add(e);
		if (wasChanged) {
			registerAddUndoable(e, indexOfAddedItem);
			context.partUpdated();
		}
		return wasChanged;
	}

	public void add(int indexOfAddedItem, T e) {
		// A bad index makes this throw before anything is recorded or announced.
		delegate.add(indexOfAddedItem, e);
		registerAddUndoable(e, indexOfAddedItem);
		context.partUpdated();
	}

	public boolean addAll(Collection<? extends T> c) {
		boolean changed = false;
		for (T t : c) {
			// One undo step per element, in insertion order.
			changed |= add(t);
		}
		return changed;
	}

	public void clear() {
		// Nothing is recorded or announced when the list is already empty.
		if (delegate.size() > 0) {
			AtomicOperation.current().addUndoable(new Undoable() {
				// Copy taken before the clear below; undo appends it back, which restores the
				// order because later steps, undone first, leave the list empty.
				List<T> elements = new ArrayList<T>(delegate);

				public void redo() {
					delegate.clear();
					context.partUpdated();
				}

				public void undo() {
					delegate.addAll(elements);
					context.partUpdated();
				}
			});
			delegate.clear();
			context.partUpdated();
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

	public boolean remove(Object o) {
		// The index is read before removing; remove(Object) drops the first equal element,
		// matching indexOf. For [x, y, x], removing x records 0, and undo inserts x at 0, giving
		// [x, y, x] again.
		int indexOfDeletedItem = delegate.indexOf(o);
		boolean wasChanged = delegate.remove(o);
		if (wasChanged) {
			registerRemoveUndoable((T) o, indexOfDeletedItem);
			context.partUpdated();
		}
		return wasChanged;
	}

	public T set(int index, T newElement) {
		// A bad index throws before recording; the replaced element is returned and kept for undo.
		T oldElement = delegate.set(index, newElement);
		registerSetUndoable(index, newElement, oldElement);
		context.partUpdated();
		return oldElement;
	}

	public int size() {
		return delegate.size();
	}

	public Object[] toArray() {
		return delegate.toArray();
	}

	/**
	 * Replay helpers for the step classes below: they change the list by index and call
	 * partUpdated, but record nothing.
	 */
	protected void doRemove(Object o, int indexOfDeletedItem) {
		delegate.remove(indexOfDeletedItem);
		context.partUpdated();
	}

	protected void doAdd(T e, int indexOfDeletedItem) {
		delegate.add(indexOfDeletedItem, e);
		context.partUpdated();
	}

	protected void doSet(int index, T newElement) {
		delegate.set(index, newElement);
		context.partUpdated();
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
			return "add item " + e + " at position " + indexOfAddedItem;
		}
	}

	private void registerRemoveUndoable(T e, int indexOfDeletedItem) {
		AtomicOperation.current().addUndoable(new RemoveItemUndoable(e, indexOfDeletedItem));
	}

	/**
	 * Redo removes at the recorded index; undo reinserts the element there.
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
			return "set item at position " + index + " from " + oldElement + " to " + newElement;
		}
	}

	private void registerSetUndoable(int index, T newElement, T oldElement) {
		AtomicOperation.current().addUndoable(new SetItemUndoable(index, newElement, oldElement));
	}
}
