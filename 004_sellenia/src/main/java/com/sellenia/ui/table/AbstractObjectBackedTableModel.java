/*
 * Tracks unsaved edits to a table of row objects. Rows appended through addRow are recorded as
 * added. Rows removed through deleteRow are recorded as deleted, unless they were added since the
 * last reset. getDirtyRows reports the remaining rows whose isDirty is true. reset reloads the
 * rows and then discards both records.
 */
package com.sellenia.ui.table;

import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.util.ArrayList;
import java.util.List;

/**
 * @param <T> the row object type
 */
public abstract class AbstractObjectBackedTableModel<T extends ObjectWrappingRow<?>> extends AbstractObjectTableModel<T> {

	protected List<T> deletedObjects = new ArrayList<>();
	protected List<T> addedObjects = new ArrayList<>();;

	public AbstractObjectBackedTableModel(List<PropertyColumn<T>> columns) {
		super(columns);
	}

	/**
	 * A row that was added and then deleted before a reset is dropped from the added list instead
	 * of being recorded as deleted, so it never yields a remove command.
	 */
	public void deleteRow(int rowIndex) {
		T toBeRemoved = objects.get(rowIndex);
		if (addedObjects.contains(toBeRemoved)) {
			addedObjects.remove(toBeRemoved);
		} else {
			deletedObjects.add(toBeRemoved);
		}
		objects.remove(toBeRemoved);
		fireTableRowsDeleted(rowIndex, rowIndex);
	}

	public List<T> getDeletedRows() {
		return deletedObjects;
	}

	public abstract T createNewRow();

	public void addRow() {
		T newRow = createNewRow();
		addRow(newRow);
	}

	public void addRow(T newRow) {
		objects.add(newRow);
		addedObjects.add(newRow);
		int lastIndex = objects.size() - 1;
		fireTableRowsInserted(lastIndex, lastIndex);
	}

	public List<T> getAddedRows() {
		return addedObjects;
	}

	/**
	 * The table is cleared and announced empty before reload refills objects. The added and
	 * deleted lists are cleared only after reload, so rows that reload appends through addRow are
	 * not left counted as added.
	 */
	public void reset() {
		objects.clear();
		fireTableDataChanged();
		reload();
		addedObjects.clear();
		deletedObjects.clear();
		if (objects.size() > 0) {
			fireTableRowsInserted(0, objects.size() - 1);
		}
	}

	public abstract void reload();

	/**
	 * Rows still in the added list are skipped even when dirty, so a row lands in at most one of
	 * the added and dirty lists.
	 */
	public List<T> getDirtyRows() {
		List<T> dirtyRows = new ArrayList<>();
		List<T> addedRows = getAddedRows();
        int rowCount = getRowCount();
        for (int i = 0; i < rowCount; i++) {
			T row = getEntity(i);
			if (!addedRows.contains(row) && row.isDirty()) {
				dirtyRows.add(row);
			}
		}
		return dirtyRows;
	}

}
