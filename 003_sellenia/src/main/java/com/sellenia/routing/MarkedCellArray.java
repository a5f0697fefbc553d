/*
 * Pool of preallocated SlotRecord cells tied to the Marker's marks. getCell clears an unmarked
 * cell and marks it before returning it, while a marked cell comes back untouched, so each cell is
 * cleared at most once while its mark stays set.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;

public class MarkedCellArray extends Marker {

	private SlotRecord[] cells;

	public MarkedCellArray(final int length) {
		super(length);
		cells = new SlotRecord[length];

		for (int i=0; i<length; ++i) {
			cells[i] = new SlotRecord();
		}
	}

	public SlotRecord getCell(final int index) {
		if (!hasMark(index)) {
			cells[index].clear();
			setMark(index);
		}

		return cells[index];
	}
}
