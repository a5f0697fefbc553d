/*
 * Remembers a selected map as a copied list of maps plus a row index in that list; an index of -1
 * means nothing is selected, and getSelected then returns NullMap.
 */
package com.sellenia.sitesurvey.ui.building;

import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.ArrayList;
import java.util.List;

public class FloorMapSelectionModel {

	private List<Map> maps = new ArrayList<Map>();

	private int index = -1;

	public boolean isSelected(Map m) {
		return getSelected().equals(m);
	}

	public void clearSelection() {
		index = -1;
		maps.clear();
	}

	public Map getSelected() {
		if (index == -1) {
			return NullMap.INSTANCE;
		}
		return maps.get(index);
	}

	/**
	 * For example, three maps with row 3 clears the selection and throws, while row 2 selects the
	 * third map.
	 */
	public void setSelected(List<Map> mapsInCell, int rowInCell) {
		if (mapsInCell.size() <= rowInCell) {
			clearSelection();
			throw new IllegalArgumentException("illegal selection: " + mapsInCell.size() + " maps and index " + rowInCell + " given");
		}

		maps.clear();
		maps.addAll(mapsInCell);
		index = rowInCell;
	}
}
