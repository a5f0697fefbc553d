/*
 * Picks a wireless card interface to scan with, configures it from stored preferences or from
 * defaults, and keeps that choice current as interfaces appear and disappear. The constructor
 * builds the gateway, an interface snapshot and a ProxyScanner that both the scanner controller
 * and the status object receive. start must then be called to install the listeners, choose the
 * first interface and start the controller. Every scanner change in this class goes through
 * proxyScanner.setScanner, and its listener pushes the selected regulatory domain onto card
 * interfaces. getScanningFreeExecutor runs work with scanning paused and the card in normal WLAN
 * mode.
 */
package com.sellenia.sitesurvey.scanning;

import com.domainlanguage.time.TimeSource;
import com.sellenia.client.BaseScannerVisitor;
import com.sellenia.client.CardScanner;
import com.sellenia.client.ClientGateway;
import com.sellenia.client.ClientGatewayFactory;
import com.sellenia.client.NullScanner;
import com.sellenia.client.ProxyScanner;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScannerController;
import com.sellenia.client.ScanningInterface;
import com.sellenia.client.ScanningInterfaceSnapshot;
import com.sellenia.client.SnapshotListener;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class ScanningSystem {

    private static final Logger LOGGER = Logger.getLogger(ScanningSystem.class);

    private final ScanningInterfaceSnapshot snapshot;
    private ScannerController scannerController;
    private ClientGateway clientGateway;
    private final ScanningStatus scanningStatus;

    /**
     * Serialises paused-scanning runs so that two commands cannot interleave their stop, mode
     * switch and restart steps.
     */
    private Object scanningFreeExecutorLock = new Object();
    /**
     * Stays null until setRegulatoryDomain is called, and while it is null no domain override
     * happens.
     */
    private RegulatoryDomain selectedDomain;

    private ProxyScanner proxyScanner;

    public ScanningSystem(TimeSource timeSource, ScanningSink scanningSink,
            ClientGatewayFactory clientGatewayFactory) {
        this.clientGateway = clientGatewayFactory.create(timeSource);
        this.snapshot = new ScanningInterfaceSnapshot(this.clientGateway);
        this.proxyScanner = new ProxyScanner();
        // The controller and the status object share the one ProxyScanner whose scanner is swapped
        // by the methods below.
        this.scannerController = new ScannerController(scanningSink, proxyScanner);
        this.scanningStatus = new DefaultScanningStatus(proxyScanner);
    }

    /**
     * The selection listener is added before the initial choice so that setting the first card
     * scanner already applies the regulatory domain. The snapshot listener is added afterwards, so
     * only later interface changes reach it.
     */
    public void start() {
        scannerController.installRuntimeShutdownHook();
        proxyScanner.addUpdateListener(createSanningInterfaceSelectionListener());
        chooseInitialScanningInterface();
        this.snapshot.addSnapshotListener(createScanningInterfaceChooserListener());
        scannerController.start();
    }

    /**
     * Stores the domain for scanners chosen later and applies it at once if the current scanner is
     * a card scanner.
     */
    public void setRegulatoryDomain(RegulatoryDomain newDomain) {
        selectedDomain = newDomain;
        proxyScanner.accept(new BaseScannerVisitor() {
            @Override
            public void visit(CardScanner scanner) {
                updateRegulatoryDomain(scanner.getScanningInterface());
            }
        });
    }

    /**
     * With no interface found, it returns early and leaves the ProxyScanner with its initial
     * scanner.
     */
    private void chooseInitialScanningInterface() {
        ScanningInterface initialScanningInterface = getInitialScanningInterface();
        if ((ScanningInterface.UNKNOWN).equals(initialScanningInterface)) {
            return;
        }

        if (preferencesAvailable()) {
            ScanningConfiguration config = ScanningConfiguration.loadFromPreferences(
                    this.clientGateway.getPreferences());
            Set<WlanBand> supportedBands = initialScanningInterface.getCard().getWlanBands();
            // Keeps only configured bands that the card supports. For example, configured {A, G}
            // on a card supporting {G} becomes {G}. retainAll changes the set returned by the
            // loaded configuration in place.
            if (initialScanningInterface.canChangeScanBands()) {
                Set<WlanBand> configuredBands = config.getScanBands();
                configuredBands.retainAll(supportedBands);
                initialScanningInterface.setScanBands(configuredBands);
            }
            if (initialScanningInterface.canChangeScanChannels()) {
                // Channels are limited to the union of the channel sets of the card's supported
                // bands.
                ChannelSet supportedChannels = channelSetFrom(supportedBands);
                initialScanningInterface.setScanChannels(config.getScanChannels().keep(supportedChannels));
            }
            if (initialScanningInterface.canChangeChannelWaitTime()) {
                initialScanningInterface.setChannelWaitTime(config.getChannelWaitTime());
            }
        } else {
            // Without complete preferences, the card keeps its current bands except A, and the
            // scan channels are set to the empty set.
            Set<WlanBand> bandsInUse = initialScanningInterface.getScanBands();
            Set<WlanBand> initialScanningBands = removeBandA(bandsInUse);
            if (initialScanningInterface.canChangeScanBands()) {
                initialScanningInterface.setScanBands(initialScanningBands);
            }
            if (initialScanningInterface.canChangeScanChannels()) {
                initialScanningInterface.setScanChannels(ChannelSet.EMPTY);
            }
        }

        LOGGER.info(initialScanningInterface.getCard().getDeviceName() + " has the following settings:");
        // Reads the settings back from the card, so the log shows what the card accepted rather
        // than what was requested.
        ScanningConfiguration config = initialScanningInterface.getCurrentScanningConfiguration();
        LOGGER.info("channels: " + config.getScanChannels().asCompressedScanChannels());
        LOGGER.info("bands: " + config.getScanBands());
        LOGGER.info("channel wait time: " + config.getChannelWaitTime());
        proxyScanner.setScanner(new CardScanner(initialScanningInterface, this.snapshot));
        // Saved only after the card scanner is installed, so the stored preferences reflect the
        // card's final settings.
        initialScanningInterface.saveCurrentConfig();
    }

    /**
     * Prefers the first interface with the ATHEROS chip set, otherwise the first in the list.
     * UNKNOWN means there is no interface at all.
     */
    private ScanningInterface getInitialScanningInterface() {
        List<ScanningInterface> interfaceList = this.snapshot.getInterfaceList();
        if (interfaceList.size() < 1) {
            return ScanningInterface.UNKNOWN;
        } else {
            for (ScanningInterface scanningInterface : interfaceList) {
                if (scanningInterface.hasChipSet(ChipSet.ATHEROS)) {
                    return scanningInterface;
                }
            }
            return interfaceList.get(0);
        }
    }

    /**
     * Returns the channel set supported by the given bands.
     *
     * @return never null.
     */
    private ChannelSet channelSetFrom(Set<WlanBand> supportedBands) {
        ChannelSet channels = ChannelSet.EMPTY;
        for (WlanBand band : supportedBands) {
            channels = channels.plus(band.channelSet());
        }
        return channels;
    }

    /**
     * True only when all three configuration keys are present. A missing key means defaults are
     * used instead. A backing store failure is rethrown unchecked.
     */
    private boolean preferencesAvailable() {
        Preferences preferences = this.clientGateway.getPreferences();
        try {
            List<String> keys = Arrays.asList(preferences.keys());
            if (!keys.containsAll(
                    Arrays.asList(ScanningConfiguration.SCAN_CHANNELS_KEY, ScanningConfiguration.SCAN_BANDS_KEY,
                            ScanningConfiguration.CHANNEL_WAIT_TIME_KEY))) {
                return false;
            }
            return true;
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Works on a copy, so the card's own band set is not modified. For example, {A, G} becomes
     * {G}.
     */
    private Set<WlanBand> removeBandA(Set<WlanBand> bandsInUse) {
        Set<WlanBand> startBands = new HashSet<WlanBand>();
        startBands.addAll(bandsInUse);
        if (startBands.contains(WlanBand.A)) {
            startBands.remove(WlanBand.A);
        }
        return startBands;
    }

    private SnapshotListener createScanningInterfaceChooserListener() {
        return new SnapshotListener() {

            public void snapshotUpdated(List<ScanningInterface> scanningInterfaces,
                    List<ScanningInterface> previousScanningInterfaces) {
                // An unchanged interface list never replaces the current scanner.
                if (scanningInterfaces.equals(previousScanningInterfaces)) {
                    return;
                }
                // If any interface is new, a T201 or T301 interface takes over even while another
                // card is scanning.
                ScanningInterface tag = getNewTagScanningInterface(scanningInterfaces,
                        previousScanningInterfaces);
                if (!ScanningInterface.UNKNOWN.equals(tag)) {
                    proxyScanner.setScanner(new CardScanner(tag, snapshot));
                    return;
                }

                // Otherwise the current card keeps scanning as long as its interface is still
                // listed.
                if (isActiveScannerPresentIn(scanningInterfaces)) {
                    return;
                }

                // With the active card gone, it falls back to the NullScanner for an empty list,
                // the single interface for one, and for several the first ATHEROS interface or
                // else the first.
                if (scanningInterfaces.size() == 0) {
                    proxyScanner.setScanner(NullScanner.INSTANCE);
                } else if (scanningInterfaces.size() == 1) {
                    proxyScanner.setScanner(new CardScanner(scanningInterfaces.get(0),
                            snapshot));
                } else if (scanningInterfaces.size() > 1) {
                    for (ScanningInterface scanningInterface : scanningInterfaces) {
                        if (scanningInterface.hasChipSet(ChipSet.ATHEROS)) {
                            proxyScanner.setScanner(new CardScanner(scanningInterface,
                                    snapshot));
                            return;
                        }
                    }
                    proxyScanner.setScanner(new CardScanner(
                            scanningInterfaces.get(0), snapshot));
                }
            }
        };
    }

    /**
     * Only a CardScanner can be present; a NullScanner or other scanner yields false.
     */
    private boolean isActiveScannerPresentIn(List<ScanningInterface> current) {
        if (proxyScanner.getScanner() instanceof CardScanner) {
            CardScanner cardScanner = (CardScanner)proxyScanner.getScanner();
            return current.contains(cardScanner.getScanningInterface());
        }
        return false;
    }

    /**
     * Copies the current list so that removeAll leaves the caller's list unchanged. The T201 and
     * T301 search covers the whole current list, not only new entries. For example, with previous
     * [x] and current [x, y], where x has T201, x is returned.
     */
    private ScanningInterface getNewTagScanningInterface(List<ScanningInterface> current,
            List<ScanningInterface> previousScanningInterfaces) {
        List<ScanningInterface> copyOfCurrent = CollectionUtils.arrayListFrom(current.iterator());
        copyOfCurrent.removeAll(previousScanningInterfaces);
        if (!copyOfCurrent.isEmpty()) {
            ScanningInterface t201 = getT201From(current);
            ScanningInterface t301 = getT301From(current);
            if (!t201.equals(ScanningInterface.UNKNOWN)) {
                return t201;
            }
            if (!t301.equals(ScanningInterface.UNKNOWN)) {
                return t301;
            }
        }
        return ScanningInterface.UNKNOWN;
    }

    /**
     * Returns the first interface with the T201 chip set, or UNKNOWN if none has it.
     */
    protected ScanningInterface getT201From(List<ScanningInterface> current) {
        for (ScanningInterface currentCard : current) {
            if (currentCard.hasChipSet(ChipSet.T201)) {
                return currentCard;
            }
        }
        return ScanningInterface.UNKNOWN;
    }

    /**
     * Returns the first interface with the T301 chip set, or UNKNOWN if none has it.
     */
    protected ScanningInterface getT301From(List<ScanningInterface> current) {
        for (ScanningInterface currentCard : current) {
            if (currentCard.hasChipSet(ChipSet.T301)) {
                return currentCard;
            }
        }
        return ScanningInterface.UNKNOWN;
    }

    /**
     * Runs on each ProxyScanner update, and only card scanners get the domain applied.
     */
    private UpdateListener createSanningInterfaceSelectionListener() {
        return new UpdateListener() {

            public void stateUpdated() {
                Scanner scanner = proxyScanner.getScanner();
                scanner.accept(new BaseScannerVisitor() {
                    @Override
                    public void visit(CardScanner scanner) {
                        updateRegulatoryDomain(scanner.getScanningInterface());
                    }
                });
            }
        };
    }

    private void startScanning() {
        scannerController.start();
        LOGGER.info(String.format("Started scanning with %s", proxyScanner.getScanner().getName()));
    }

    /**
     * Acts only on ATHEROS cards when a domain other than "other" has been chosen and the card's
     * domain differs. The configuration is captured before the domain is set, then mode, wait
     * time, bands and channels are written back, so the card ends with its earlier settings.
     */
    private void updateRegulatoryDomain(ScanningInterface selectedScanningInterface) {
        if (selectedScanningInterface.hasChipSet(ChipSet.ATHEROS)
                && null != selectedDomain && !selectedDomain.isOther()) {
            RegulatoryDomain scannerDomain = selectedScanningInterface.getRegulatoryDomain();
            LOGGER.info(String.format("RegulatoryDomain: %s", scannerDomain));
            if (!scannerDomain.equals(selectedDomain)) {
                LOGGER.info(String.format("Overriding %s with %s", scannerDomain, selectedDomain));
                ScanningConfiguration configuration = selectedScanningInterface.getCurrentScanningConfiguration();
                selectedScanningInterface.setRegulatoryDomain(selectedDomain);
                selectedScanningInterface.setMode(configuration.getMode());
                selectedScanningInterface.setChannelWaitTime(configuration.getChannelWaitTime());
                selectedScanningInterface.setScanBands(configuration.getScanBands());
                selectedScanningInterface.setScanChannels(configuration.getScanChannels());
            }
        }
    }

    private void stopScanning() {
        LOGGER.info("Stopped scanning");
        scannerController.stop();
    }

    public void shutdown() {
        scannerController.shutdown();
    }

    public ScanningInterfaceSnapshot getScanningInterfaceSnapshot() {
        return this.snapshot;
    }

    public ScanningStatus getScanningStatus() {
        return this.scanningStatus;
    }

    public ClientGateway getClientGateway() {
        return clientGateway;
    }

    /**
     * Each call returns a new executor that runs the command on the calling thread while scanning
     * is paused.
     */
    public Executor getScanningFreeExecutor() {
        return new Executor() {
            public void execute(Runnable runnable) {
                stopScanningWhileExecuting(runnable);
            }
        };
    }

    /**
     * This executor places the scanner in normal WLAN mode temporarily.
     * After the given command has been executed, surveyMode and scanning will be restored.
     */
    private void stopScanningWhileExecuting(Runnable command) {
        synchronized (scanningFreeExecutorLock) {
            // The visitor records the old mode only when the current scanner is a card, so a null
            // oldMode means no mode was switched.
            ModeScanningVisitor visitor = new ModeScanningVisitor(WlanScannerMode.NORMAL_WLAN_MODE);
            stopScanning();
            proxyScanner.accept(visitor);
            try {
                command.run();
            } finally {
                // Restores SURVEY_MODE rather than the recorded mode, and restarts scanning even
                // if the command throws.
                if (visitor.oldMode != null) {
                    proxyScanner.accept(new ModeScanningVisitor(WlanScannerMode.SURVEY_MODE));
                }
                startScanning();
            }
        }
    }

    // Private classes ///////////////////////////////////////////////////////

    private static class ModeScanningVisitor extends BaseScannerVisitor {

        public WlanScannerMode oldMode;
        private final WlanScannerMode overridingMode;

        /**
         * Overrides only the card scanner visit, so other scanner kinds leave oldMode null.
         */
        public ModeScanningVisitor(WlanScannerMode overridingMode) {
            this.overridingMode = overridingMode;
        }

        @Override
        public void visit(CardScanner scanner) {
            this.oldMode = scanner.getScanningInterface().getMode();
            scanner.getScanningInterface().setMode(this.overridingMode);
        }
    }

    public ProxyScanner getProxyScanner() {
        return proxyScanner;
    }
}
