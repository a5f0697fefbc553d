/*
 * Holds the current list of scanning interfaces from a ClientGateway and rebuilds it on every
 * device event the gateway reports. Each rebuild copies remembered settings from old interface
 * objects to equal new ones and switches newly seen Atheros interfaces to survey mode. While still
 * empty, it also records the initial scan configurations and regulatory domains of Atheros
 * interfaces. Registered SnapshotListeners then receive both the new and the old list, and readers
 * get copies, so later rebuilds do not change what they hold.
 */
package com.sellenia.client;

import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.scanning.ScanningConfiguration;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

public class ScanningInterfaceSnapshot {

    private static final Logger LOGGER = Logger.getLogger(ScanningInterfaceSnapshot.class);

    private List<ScanningInterface> interfaces = new ArrayList<ScanningInterface>();

    private final ClientGateway clientGateway;

    /**
     * Copy-on-write, so a listener may add or remove listeners during notification without
     * disturbing the loop.
     */
    private List<SnapshotListener> listeners = new CopyOnWriteArrayList<SnapshotListener>();
    /**
     * Filled only while empty, so it keeps the Atheros interfaces of the first rebuild that finds
     * any, and nothing is added after that.
     */
    private final Set<ScanningInterfaceConfiguration> initialScanningConfigurations = new HashSet<ScanningInterfaceConfiguration>();
    /**
     * Keyed by card and filled only while empty, so once any Atheros card is recorded, cards that
     * appear later are not added.
     */
    private final Map<Card, RegulatoryDomain> initialRegulatoryDomains = new HashMap<Card, RegulatoryDomain>();

    public ScanningInterfaceSnapshot(ClientGateway clientGateway) {
        this.clientGateway = clientGateway;
        // The first snapshot is taken before the device listener is registered; the old list is
        // empty then, so every Atheros interface found counts as new.
        updateSnapshotFrom(clientGateway);
        UpdateListener deviceListener = createDeviceListener();
        clientGateway.addDeviceEventListener(deviceListener);
    }

    /**
     * Order matters. Initial configurations are read before new Atheros cards are switched to
     * survey mode, so they capture each card's prior mode. The state transfer runs last and
     * overwrites remembered state only on interfaces that survive the rebuild.
     */
    private void updateSnapshotFrom(ClientGateway clientGateway) {
        List<ScanningInterface> oldScanningInterfaces = new ArrayList<ScanningInterface>(interfaces);
        interfaces = clientGateway.createScanningInterfaceList();
        if(initialScanningConfigurations.isEmpty()) {
            storeAtherosInitialScanningConfigurations();
        }
        if(initialRegulatoryDomains.isEmpty()) {
            storeInitialRegulatoryDomainForAtheros();
        }
        initializeNewAtherosCardsToSurveyMode(oldScanningInterfaces);
        transferStateFromOldScanningInterfaces(oldScanningInterfaces, interfaces);
    }

    private void storeInitialRegulatoryDomainForAtheros() {
        for (ScanningInterface iface : interfaces) {
            if(iface.hasChipSet(ChipSet.ATHEROS) && ! initialRegulatoryDomains.containsKey(iface.getCard())) {
                initialRegulatoryDomains.put(iface.getCard(), iface.getRegulatoryDomain());
            }
        }
    }

    /**
     * Preserves the previous scan configuration (and mode) of interfaces that are still present
     * after the snapshot is refreshed.
     */
    private void transferStateFromOldScanningInterfaces(List<ScanningInterface> oldies, List<ScanningInterface> freshOnes) {
        // Matches by equals (card, index, gateway, chipset). For example, old [A,B] and fresh
        // [B,C] copy only B's configuration, and A's is dropped.
        for (ScanningInterface old : oldies) {
            for (ScanningInterface fresh : freshOnes) {
                if (old.equals(fresh)) {
                    final ScanningConfiguration oldSaved = old.getLastScanningConfiguration();
                    fresh.storeConfig(oldSaved);
                }
            }
        }
    }

    /**
     * Stores the initial scan configurations of any connected Atheros cards.
     */
    private void storeAtherosInitialScanningConfigurations() {
        for (ScanningInterface iface : interfaces) {
            if(iface.hasChipSet(ChipSet.ATHEROS)) {
                ScanningConfiguration scanningConfiguration = getScanningConfigurationFrom(iface);
                ScanningInterfaceConfiguration scanningInterfaceConfiguration = new ScanningInterfaceConfiguration(iface, scanningConfiguration);
                LOGGER.info("Saving initial scanning configuration: " + scanningInterfaceConfiguration);
                initialScanningConfigurations.add(scanningInterfaceConfiguration );
            }
        }
    }

    private ScanningConfiguration getScanningConfigurationFrom(ScanningInterface iface) {
        return new ScanningConfiguration(iface.getScanChannels(), iface.getScanBands(), iface.getMode(), iface.getChannelWaitTime());
    }

    private void initializeNewAtherosCardsToSurveyMode(List<ScanningInterface> oldScanningInterfaces) {
        for (ScanningInterface scanningInterface : interfaces) {
            if (isNewScanningInterface(oldScanningInterfaces, scanningInterface) && scanningInterface.hasChipSet(ChipSet.ATHEROS)) {
                LOGGER.info("Initializing new Atheros card to mode: " + WlanScannerMode.SURVEY_MODE);
                scanningInterface.setMode(WlanScannerMode.SURVEY_MODE);
            }
        }
    }

    /**
     * Uses ScanningInterface.equals, so a recreated object with the same card, index, gateway and
     * chipset does not count as new.
     */
    private boolean isNewScanningInterface(List<ScanningInterface> oldScanningInterfaces, ScanningInterface scanningInterface) {
        return !oldScanningInterfaces.contains(scanningInterface);
    }

    private UpdateListener createDeviceListener() {
        return new UpdateListener() {

            public void stateUpdated() {
                // Force a snapshot refresh on every device change.
                List<ScanningInterface> oldScanningInterfaces = new ArrayList<ScanningInterface>(interfaces);
                // The old list must be captured first, because updateSnapshotFrom replaces the
                // interfaces field.
                updateSnapshotFrom(clientGateway);
                List<ScanningInterface> newScanningInterfaces = new ArrayList<ScanningInterface>(interfaces);
                notifyListener(oldScanningInterfaces, newScanningInterfaces);
            }
        };
    }
    
    private void notifyListener(List<ScanningInterface> oldScanningInterfaces, List<ScanningInterface> newScanningInterfaces) {
        for (SnapshotListener listener : listeners) {
            // The new list is passed first and the old list second, matching the parameter order
            // of SnapshotListener.
            listener.snapshotUpdated(newScanningInterfaces, oldScanningInterfaces);
        }
    }

    public boolean hasInterfaces() {
        return !interfaces.isEmpty();
    }

    /**
     * Iterates over a private copy, so a rebuild during iteration does not change the caller's
     * view, and removing through the iterator affects only the copy.
     */
    public Iterator<ScanningInterface> interfaces() {
        ArrayList<ScanningInterface> snapshotOfSnapshot = new ArrayList<ScanningInterface>(interfaces);
        return snapshotOfSnapshot.iterator();
    }

    public synchronized List<ScanningInterface> getInterfaceList() {
        // Return a copy so callers are unaffected by later snapshot changes
        List<ScanningInterface> copy = CollectionUtils.arrayListFrom(interfaces.iterator());
        return Collections.unmodifiableList(copy);
    }

    /**
     * True only if an equal interface is in the current list, so a reference held from before a
     * device change is judged by card, index, gateway and chipset.
     */
    public boolean isValid(ScanningInterface scanningInterface) {
        return interfaces.contains(scanningInterface);    
    }

    public void addSnapshotListener(SnapshotListener listener) {
        listeners .add(listener);
    }

    public void removeSnapshotListener(SnapshotListener listener) {
        listeners.remove(listener);    
    }

    public Set<ScanningInterfaceConfiguration> getInitialScanningConfigurations() {
        return initialScanningConfigurations;
    }

    /**
     * Null for cards that were not recorded, such as non-Atheros cards.
     */
    public RegulatoryDomain getInitialRegulatoryDomainFor(Card card) {
        return initialRegulatoryDomains.get(card);
    }
}
