package com.sellenia.ui.table;

/**
 * @param <T> the type of the contained object.
 */
public abstract class ObjectWrappingRow<T> {

	/**
	 * The wrapped object is fixed at construction; the edited values are returned by
	 * createNewState.
	 */
	private final T object;

	public ObjectWrappingRow(T object) {
		this.object = object;
	}

	public T getObject() {
		return object;
	}

	public abstract boolean isDirty();

	public abstract T createNewState();

	public abstract boolean isBlank();

}
