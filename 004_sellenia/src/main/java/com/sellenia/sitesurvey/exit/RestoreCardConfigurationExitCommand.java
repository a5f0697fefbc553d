/*
 * Puts the network cards back into the state recorded in a snapshot, in two passes. First it
 * restores the scan bands from the saved configurations. Then it restores the regulatory domain of
 * each interface in the snapshot.
 */
package com.sellenia.sitesurvey.exit;

import com.sellenia.client.ScanningInterface;
import com.sellenia.client.ScanningInterfaceConfiguration;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import org.apache.log4j.Logger;

public class RestoreCardConfigurationExitCommand implements ApplicationExitCommand {
    private static final Logger LOGGER = Logger.getLogger(RestoreCardConfigurationExitCommand.class);

    private final ScanningInterfaceSnapshot snapshot;

    public RestoreCardConfigurationExitCommand(ScanningInterfaceSnapshot snapshot) {
        this.snapshot = snapshot;
    }

    public void exit() {
        // restoring scan bands
        for (ScanningInterfaceConfiguration conf : snapshot.getInitialScanningConfigurations()) {
            // A saved configuration is restored only if its interface is still in the snapshot's
            // interface list and has an Atheros chip set; all others are skipped.
            if (snapshot.getInterfaceList().contains(conf.getScanningInterface())
                    && conf.getScanningInterface().hasChipSet(ChipSet.ATHEROS)) {
                RestoreCardConfigurationExitCommand.LOGGER.info("Restoring bands: "
                        + conf.getConfiguration().getScanBands() + " for "
                        + conf.getScanningInterface().getCard().getDeviceName());
                final ScanningInterface scanningInterface = conf.getScanningInterface();
                // Applies the bands saved at snapshot time, not the current ones.
                scanningInterface.setScanBands(conf.getConfiguration().getScanBands(),
                        false);
            }
        }

        // restoring regulation domains
        for (final ScanningInterface iface : snapshot.getInterfaceList()) {
            // Looks up the domain by the interface's card.
            final RegulatoryDomain domain = snapshot
                    .getInitialRegulatoryDomainFor(iface.getCard());
            // A card with no recorded initial domain is left as it is.
            if (domain != null) {
                iface.setRegulatoryDomain(domain);
            }
        }
    }


}
