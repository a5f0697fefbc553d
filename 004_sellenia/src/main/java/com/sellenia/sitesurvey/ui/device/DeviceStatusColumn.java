/*
 * Read-only table column showing a DeviceRow's Status through its toString as a String; setValue
 * drops edits, so changing a status means rebuilding the rows.
 */
package com.sellenia.sitesurvey.ui.device;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class DeviceStatusColumn extends PropertyColumn<DeviceRow> {

	public DeviceStatusColumn() {
		super(Messages.getString("DeviceStatusColumn.title"), String.class, false); //$NON-NLS-1$
	}

	@Override
	public Object getValue(DeviceRow object) {
		return object.getStatus().toString();
	}

	@Override
	public void setValue(DeviceRow object, Object property) {
	}

}
