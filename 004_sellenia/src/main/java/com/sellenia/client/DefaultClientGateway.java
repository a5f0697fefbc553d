package com.sellenia.client;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.callback.listener.HardwareChangeListener;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.client.structure.EkaApiCardCapabilitiesStruct;
import com.sellenia.client.structure.EkaApiCardInformationStruct;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningBuilder;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.DefaultCard;
import com.sellenia.wifi.Driver;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.util.HashSet;
import java.util.Set;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Gateway to the Wi-Fi cards through the vendor card driver (EkaWlanCardApi, reached through
 * SelleniaClientScanner). Creating it loads the driver library; where the library is missing that
 * fails with UnsatisfiedLinkError, which the gateway factory answers with the null gateway.
 */
public class DefaultClientGateway extends AbstractClientGateway {

    private static final Logger LOGGER = Logger.getLogger(DefaultClientGateway.class);

    /** Bits of the driver's band mask. */
    private static final int BAND_A = 1;
    private static final int BAND_B = 4;
    private static final int BAND_G = 8;

    private final TimeSource timeSource;
    private final SelleniaClientScanner scanner;
    private final UpdateSupport deviceListUpdateSupport = new UpdateSupport();

    public DefaultClientGateway(TimeSource timeSource) {
        this(timeSource, SelleniaClientScanner.getInstance());
    }

    public DefaultClientGateway(TimeSource timeSource, SelleniaClientScanner scanner) {
        this.timeSource = timeSource;
        this.scanner = scanner;
        scanner.addListener(new HardwareChangeListener() {
            public void hardwareChanged(int reason) {
                if (reason == DEVICE_ARRIVAL || reason == DEVICE_REMOVE_COMPLETE) {
                    deviceListUpdateSupport.stateUpdated();
                }
            }
        });
    }

    @Override
    protected int getNumberOfCards() {
        // Reads the handles again, so cards added since the last call are counted.
        return scanner.getCardHandles().numberOfHandles.intValue();
    }

    @Override
    protected Card getCardInformation(int handleIndex) {
        EkaApiCardInformationStruct info = scanner.getCardInformation(handleIndex);
        Driver driver = new Driver(info.driverDate.toString(), info.driverFiles.toString(),
                info.driverProvider.toString(), info.driverVersion.toString());
        MACAddress mac = MACAddress.from(SelleniaClientInterface.macAddressToIntArray(info.macAddress));
        return new DefaultCard(driver, info.deviceName.toString(), info.vendorName.toString(),
                info.firmwareVersion.toString(), mac, supportedBands(handleIndex),
                new DeviceIdentification(info.vendor.toString(), info.chipSetInformation.toString(),
                        info.hardware.toString()));
    }

    @Override
    protected ChipSet getChipset(int handleIndex) {
        return ChipSet.fromId((int) scanner.getCardInformation(handleIndex).chipType.longValue());
    }

    private Set<WlanBand> supportedBands(int handleIndex) {
        return bandsFromMask(scanner.getCardCapabilities(handleIndex).SupportedBands.intValue());
    }

    /**
     * One scan with the card; each access point heard becomes a measurement of the scanning.
     */
    public Scanning scan(ScanningInterface scanningInterface) throws ScanFailedException {
        int index = scanningInterface.getIndex();
        TimePoint begin = timeSource.now();
        int result = scanner.scan(index);
        if (result != 0) {
            LOGGER.warn("Scan failed: " + result + ", last error " + scanner.getLastError(index)); //$NON-NLS-1$ //$NON-NLS-2$
            throw new ScanFailedException();
        }
        ScanningBuilder builder = new ScanningBuilder();
        builder.begin(begin, scanningInterface.getCard());
        int count = scanner.getNumberOfResults();
        for (int i = 0; i < count; i++) {
            builder.measure(new ScanResultMapper(scanner.getScanResults(i)).createMeasurement(begin));
        }
        builder.end(timeSource.now());
        return builder.getScanning();
    }

    public void addDeviceEventListener(UpdateListener listener) {
        deviceListUpdateSupport.addUpdateListener(listener);
    }

    public void removeDeviceEventListener(UpdateListener listener) {
        deviceListUpdateSupport.removeUpdateListener(listener);
    }

    public Set<WlanBand> getScanBands(ScanningInterface scanningInterface) {
        return bandsFromMask(scanner.getBandsInUse(scanningInterface.getIndex()));
    }

    public void setScanbands(ScanningInterface scanningInterface, Set<WlanBand> bands) {
        scanner.setBandsToUse(scanningInterface.getIndex(), maskFromBands(bands));
    }

    public ChannelSet getScanChannels(ScanningInterface scanningInterface) {
        return ChannelSet.fromString(scanner.getChannelList(scanningInterface.getIndex()));
    }

    public void setScanChannels(ScanningInterface scanningInterface, ChannelSet channels) {
        scanner.setChannelList(scanningInterface.getIndex(), channels.asCompressedScanChannels());
    }

    public int getChannelWaitTime(ScanningInterface scanningInterface) {
        return scanner.getChannelWaitTime(scanningInterface.getIndex());
    }

    public void setChannelWaitTime(ScanningInterface scanningInterface, int waitTimeSelection) {
        scanner.setChannelWaitTime(scanningInterface.getIndex(), waitTimeSelection);
    }

    public WlanScannerMode getMode(ScanningInterface scanningInterface) {
        return scanner.getMode(scanningInterface.getIndex());
    }

    public void setMode(ScanningInterface scanningInterface, WlanScannerMode mode) {
        scanner.setMode(scanningInterface.getIndex(), mode);
    }

    public boolean isAbleToChangeChannelWaitTime(ScanningInterface scanningInterface) {
        return capabilities(scanningInterface).AbilityToChangeScanTimes.intValue() != 0;
    }

    public boolean isAbleToChangeBands(ScanningInterface scanningInterface) {
        return capabilities(scanningInterface).AbilityToChangeBands.intValue() != 0;
    }

    public boolean isAbleToChangeChannels(ScanningInterface scanningInterface) {
        return capabilities(scanningInterface).AbilityToSelectChannels.intValue() != 0;
    }

    private EkaApiCardCapabilitiesStruct capabilities(ScanningInterface scanningInterface) {
        return scanner.getCardCapabilities(scanningInterface.getIndex());
    }

    /**
     * The domain of the card's country code; a code no domain has gives the default domain.
     */
    public RegulatoryDomain getRegulatoryDomain(ScanningInterface scanningInterface) {
        RegulatoryDomain domain = RegulatoryDomain.findByCode(scanner.getCountry(scanningInterface.getIndex()));
        return domain == null ? RegulatoryDomain.defaultDomain() : domain;
    }

    public void setRegulatoryDomain(ScanningInterface scanningInterface, RegulatoryDomain domain) {
        scanner.setCountry(scanningInterface.getIndex(), domain.getCode());
    }

    public void setT301CommunicationChannel(ScanningInterface scanningInterface, Channel communicationChannel) {
        scanner.setT301CommunicationChannel(scanningInterface.getIndex(), communicationChannel.getNumber());
    }

    public Preferences getPreferences() {
        return Brand.getDefaultBrand().getPreferencesRoot().node("preferences"); //$NON-NLS-1$
    }

    static Set<WlanBand> bandsFromMask(int mask) {
        Set<WlanBand> bands = new HashSet<WlanBand>();
        if ((mask & BAND_A) != 0) {
            bands.add(WlanBand.A);
        }
        if ((mask & BAND_B) != 0) {
            bands.add(WlanBand.B);
        }
        if ((mask & BAND_G) != 0) {
            bands.add(WlanBand.G);
        }
        return bands;
    }

    static int maskFromBands(Set<WlanBand> bands) {
        int mask = 0;
        if (bands.contains(WlanBand.A)) {
            mask |= BAND_A;
        }
        if (bands.contains(WlanBand.B)) {
            mask |= BAND_B;
        }
        if (bands.contains(WlanBand.G)) {
            mask |= BAND_G;
        }
        return mask;
    }
}
