/*
 * Read-only table column that shows a DeviceRow's name as a String; setValue ignores any edit.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class DeviceNameColumn extends PropertyColumn<DeviceRow> {

	public DeviceNameColumn() {
		super(Messages.getString("DeviceNameColumn.title"), String.class, false); //$NON-NLS-1$
	}

	@Override
	public Object getValue(DeviceRow object) {
		return object.getName();
	}

	/**
	 * Edits are discarded, so rows stay unchanged.
	 */
	@Override
	public void setValue(DeviceRow object, Object property) {
	}

}
