/*
 * Read-only table column showing a network interface entry's hardware address. Values passed to
 * setValue are discarded.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

public class HardwareAddressColumn extends PropertyColumn<NetworkInterfaceEntry> {

    protected HardwareAddressColumn() {
        super(Messages.getString("HardwareAddressColumn.Name"));
    }

    @Override
    public Object getValue(NetworkInterfaceEntry object) {
        return object.getHardwareAddress();
    }

    @Override
    public void setValue(NetworkInterfaceEntry object, Object property) {
        // Not supported
    }

}
