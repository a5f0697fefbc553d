/*
 * Creates the selection of network interface entries the user can choose from.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.sitesurvey.selection.ObjectSelection;

public interface NetworkInterfaceSelectionFactory {

    ObjectSelection<NetworkInterfaceEntry> create();

}
