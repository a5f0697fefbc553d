/*
 * Table model listing DeviceRows under two columns, name then status, in the order createColumns
 * adds them.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.util.ArrayList;
import java.util.List;

public class DeviceTableModel extends AbstractObjectTableModel<DeviceRow> {

	private static final long serialVersionUID = 1L;

	public DeviceTableModel() {
		super(createColumns());
	}

	private static List<PropertyColumn<DeviceRow>> createColumns() {
		List<PropertyColumn<DeviceRow>> columns = new ArrayList<PropertyColumn<DeviceRow>>();
		columns.add(new DeviceNameColumn());
		columns.add(new DeviceStatusColumn());
		return columns;
	}

	/**
	 * Replaces the whole contents with the given rows in their order; an empty list leaves the
	 * table with no rows.
	 */
	public void setRows(List<DeviceRow> rows) {
		objects.clear();
		for (DeviceRow row : rows) {
			objects.add(row);
		}
	}
}
