/*
 * Table model listing network interface entries in two read-only columns, name first, then
 * hardware address.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.sitesurvey.ui.repository.AbstractObjectTableModel;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;

import java.util.ArrayList;
import java.util.List;

public class NetworkInterfaceEntryTableModel extends AbstractObjectTableModel<NetworkInterfaceEntry> {

    public NetworkInterfaceEntryTableModel(List<NetworkInterfaceEntry> entries) {
        super(createColumns());
        // The given entries are added to the inherited object list once, at construction.
        objects.addAll(entries);
    }

    private static List<PropertyColumn<NetworkInterfaceEntry>> createColumns() {
        List<PropertyColumn<NetworkInterfaceEntry>> results = new ArrayList<PropertyColumn<NetworkInterfaceEntry>>();

        results.add(new NameColumn());
        results.add(new HardwareAddressColumn());

        return results;
    }

}
