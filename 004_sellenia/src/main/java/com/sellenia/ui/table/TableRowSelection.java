/*
 * Moves a table's row selection between view and model indexes, so callers can read and extend the
 * selection by model row while the table is sorted or filtered.
 */
package com.sellenia.ui.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class TableRowSelection {

	private final JTable table;

	public TableRowSelection(JTable table) {
		this.table = table;
	}

	public List<Integer> getSelectedRowIndexes() {
		List<Integer> indexList = new ArrayList<>();
		if (!getSelectionModel().isSelectionEmpty()) {
			int max = getSelectionModel().getMaxSelectionIndex();
			int min = getSelectionModel().getMinSelectionIndex();
			// Only the span between the lowest and highest selected view rows is scanned, and each
			// row is tested, so gaps between intervals are skipped. The result follows view order,
			// not model order.
			for (int i = min; i <= max; i++) {
				if (getSelectionModel().isSelectedIndex(i)) {
                    int modelIndex = table.convertRowIndexToModel(i);
                    indexList.add(modelIndex);
                }
			}
		}
		return indexList;
	}

	public void addToSelection(int index) {
		index = table.convertRowIndexToView(index);
		getSelectionModel().addSelectionInterval(index, index);
	}

	public void addToSelection(List<Integer> indices) {
		// Marking the model as adjusting while several rows are added lets listeners treat the
		// batch as one change. The earlier flag is restored rather than cleared, so an outer
		// adjustment stays open.
		boolean oldIsAdjusting = getSelectionModel().getValueIsAdjusting();
        getSelectionModel().setValueIsAdjusting(true);
        for (Integer index : indices) {
			addToSelection(index);
		}
        getSelectionModel().setValueIsAdjusting(oldIsAdjusting);
	}

	private ListSelectionModel getSelectionModel() {
		return table.getSelectionModel();
	}
}
