/*
 * Simulates a scanning client without hardware. One built-in card is created at construction and
 * is exposed as the only scanning interface. The first scan builds a set of access points with
 * randomly chosen vendor prefixes, every third of them an 802.11n entry. Each later scan copies
 * the previous scan's access points and drifts each signal by up to 2.5 dB, so scans form a chain
 * through the previous field. Each scan sleeps in slices to stretch over scanTimeInMillis. The
 * band, channel and wait-time setters store values that the getters return unchanged. useT201
 * records the configuration after a two-second pause.
 */
package com.sellenia.client;

import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.constants.ChipSet;
import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.MimoData;
import com.sellenia.sitesurvey.model.survey.scanning.NullMimoData;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.tag.BaudRate;
import com.sellenia.sitesurvey.tag.SerialPort;
import com.sellenia.sitesurvey.tag.T201Configuration;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.DefaultCard;
import com.sellenia.wifi.Driver;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.OUIdentifier;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.regulatorydomain.RegulatoryDomain;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

/**
 * Mock client for testing.
 */
public class FakeClientGateway implements ClientGateway {

    private static final String VENDOR = "";
    private static final String FAKE_SSID = "A";
    private static final String DEVICE_CHIPSET_INFORMATION = "None";
    private static final String DEVICE_FIRMWARE_VERSION = "None";
    private static final String DEVICE_VENDOR_FOR_DISPLAY = "Testing";
    private static final String DEVICE_HARDWARE = "hardware";
    private static final String DEVICE_NAME = "Testing";
    private static final String DRIVER_VERSION = "v0.1";
    private static final String DRIVER_PROVIDER = "Provider";
    private static final String DRIVER_FILES = "Files";
    private static final String DRIVER_DATE = "Date";
    /**
     * Vendor prefixes that createOui picks from. The static block fills the list once; every entry
     * but the last is the first prefix of a named OUIdentifier vendor.
     */
    private static final List<Long> OUIS = new ArrayList<Long>();
    /**
     * A single unseeded generator shared by all instances, so the chosen MAC prefixes differ from
     * run to run.
     */
    private static final Random RANDOM;
    /**
     * Approximate total sleeping time for one scan. It is divided into accessPoints plus one equal
     * slices.
     */
    private final long scanTimeInMillis;
    private final TimeSource timeSource;
    private final int accessPoints;
    private final Card card;
    /**
     * The last scan returned. It is null until the first scan, and that null is what makes scan
     * build a fresh set of access points instead of evolving the previous one.
     */
    private Scanning previous;
    /**
     * Starts as the empty configuration and is replaced only by useT201.
     */
    private T201Configuration t201Configuration = T201Configuration.EMPTY_CONFIGURATION;

    private Set<WlanBand> bands;
    private List<Card> cards = new ArrayList<Card>();
    private final UpdateSupport deviceUpdateSupport = new UpdateSupport();
    /**
     * Starts at 105 and is shared by every interface, because the setter and getter ignore their
     * interface argument, as do the band and channel accessors below.
     */
    private int channelWaitTime = 105;
    private ChannelSet channels = ChannelSet.EMPTY;

    static {
        OUIS.add(OUIdentifier.LINKSYS[0].getOuiValue());
        OUIS.add(OUIdentifier.BUFFALO[0].getOuiValue());
        OUIS.add(OUIdentifier.APPLE[0].getOuiValue());
        OUIS.add(OUIdentifier.NETGEAR[0].getOuiValue());
        OUIS.add(OUIdentifier.CISCO[0].getOuiValue());
        OUIS.add(OUIdentifier.MERU[0].getOuiValue());
        OUIS.add(0x00ffffffL);
        RANDOM = new Random();
    }

    public FakeClientGateway(TimeSource timeSource) {
        // Defaults: a 10 ms scan time and 10 access points.
        this(timeSource, 10, 10);
    }

    public FakeClientGateway(TimeSource timeSource, long scanTimeInMillis, int accessPoints) {
        this.scanTimeInMillis = scanTimeInMillis;
        this.timeSource = timeSource;
        this.accessPoints = accessPoints;
        // The card has a fixed MAC of 0x336F7 and bands A, B and G. The constructor adds it to
        // cards, so it becomes the single interface at index 0.
        this.card = new DefaultCard(new Driver(DRIVER_DATE,
                DRIVER_FILES,
                DRIVER_PROVIDER,
                DRIVER_VERSION),
                DEVICE_VENDOR_FOR_DISPLAY,
                DEVICE_NAME,
                DEVICE_FIRMWARE_VERSION,
                new MACAddress(0x336F7L),
                WlanBand.setFrom(new WlanBand[]{WlanBand.A, WlanBand.B,
                WlanBand.G}),
                new DeviceIdentification(VENDOR, DEVICE_CHIPSET_INFORMATION,
                DEVICE_HARDWARE));
        // Kept separately from the card's own band set, so setScanbands replaces this set without
        // touching the card.
        this.bands = WlanBand.setFrom(new WlanBand[]{WlanBand.A, WlanBand.B,
            WlanBand.G});
        cards.add(card);
    }

    /**
     * Create INITIAL SCANNING, i.e. fake scanning.
     */
    private Scanning createInitialScanning(Card card) {
        ScanningBuilder builder = new ScanningBuilder();
        TimePoint beginTime = timeSource.now();
        builder.begin(beginTime, card);
        // Integer division. With the defaults, 10 / 11 is 0, so no sleeping happens. With 1100 ms
        // and 10 access points, each of the 11 sleeps lasts 100 ms; the extra slice is the sleep
        // before the first access point.
        long timePerAccessPoint = scanTimeInMillis / (accessPoints + 1);
        sleepMeasurementTime(timePerAccessPoint);
        AccessPointMeasurementBuilder apMeasurementBuilder =
                new AccessPointMeasurementBuilder();
        for (int i = 0; i < accessPoints; i++) {
            apMeasurementBuilder.reset();
            // The address is the prefix shifted into the top 24 bits plus the loop index. Two
            // entries therefore differ whenever their prefixes or their indexes differ, as long as
            // accessPoints stays below 2^24.
            MACAddress mac = new MACAddress(i + createOui());
            apMeasurementBuilder.setMac(mac);
            applyNetworkAndSecurity(apMeasurementBuilder, mac);

            final StationMeasurement stm;
            // For i = 0, 3, 6 and 9, the control channel (i % 5) + 2 gives channels 2, 5, 3 and 6.
            // Channel bonding is on, and the extension channel is whatever extendAbove returns for
            // that control channel.
            if (i % 3 == 0) {
                // every third AP is 802.11n
                Channel controlChannel = Channel.fromNumber((i % 5) + 2);
                apMeasurementBuilder.setWlanBand(WlanBand.N);
                apMeasurementBuilder.setChannel(controlChannel);
                apMeasurementBuilder.setExtensionChannel(controlChannel.extendAbove());
                apMeasurementBuilder.setChannelBonding(true);
                apMeasurementBuilder.setShortGuardInterval(false);
                apMeasurementBuilder.setShortGuardIntervalForBondedChannels(true);
                apMeasurementBuilder.setGreenFieldMode(true);
                apMeasurementBuilder.setMaxSupportedMcsIndex(15);
                // Three chains at -50, -55 and -60 dBm, each paired with an unknown power in the
                // second list.
                MimoData mimoData = new MimoData(
                        Arrays.asList(Power.dBm(-50.0),
                        Power.dBm(-55.0),
                        Power.dBm(-60.0)),
                        Arrays.<Power>asList(UnknownPower.INSTANCE,
                        UnknownPower.INSTANCE,
                        UnknownPower.INSTANCE));
                stm = new StationMeasurement(
                        timeSource.now(), Power.dBm(-60.0),
                        Power.dBm(-80.0), controlChannel, mimoData);

            } else {
                // other APs are 802.11g
                Channel channel = Channel.fromNumber((i % 3) + 1);
                apMeasurementBuilder.setChannel(channel);
                apMeasurementBuilder.setWlanBand(WlanBand.G);
                stm = new StationMeasurement(
                        timeSource.now(), Power.dBm(-60.0),
                        // some noise
                        Power.dBm(-80.0), channel);
            }
            // The builder was reset at the top of the loop, so each measurement carries only this
            // access point's settings.
            builder.measure(new DefaultMeasurement(apMeasurementBuilder.build(),
                    stm));
            sleepMeasurementTime(timePerAccessPoint);
        }
        builder.end(timeSource.now());
        return builder.getScanning();
    }

    private void applyNetworkAndSecurity(
            AccessPointMeasurementBuilder builder, MACAddress mac) {
        if (isCisco(mac)) {
            builder.setNetwork(Network.parse("tsunami"));
            builder.setSecurity(Security.none());
        } else {
            // Same SSID, but not same security
            builder.setNetwork(Network.parse(FAKE_SSID));
            builder.setSecurity(Security.wep());
        }
    }

    /**
     * Tells whether the address has a Cisco OUI.
     */
    private static boolean isCisco(MACAddress mac) {
        for (OUIdentifier each : OUIdentifier.CISCO) {
            // Shifting right by 24 bits keeps just the prefix part that createOui placed in the
            // top bits. The check compares it with every Cisco prefix, although the stock list
            // contains only the first one.
            if (mac.toLong() >> 24 == each.getOuiValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get (random) OUI from stock.
     */
    private long createOui() {
        // nextInt(size) picks an index from 0 to size minus 1, so each of the seven entries is
        // equally likely. The left shift by 24 bits places the chosen prefix above the 24 bits
        // that the loop index occupies.
        return OUIS.get(RANDOM.nextInt(OUIS.size())) << 24;
    }

    /**
     * Create normal scanning, i.e. fake scanning.
     */
    private Scanning createScanning(Scanning previous, Card card) {
        // previous must be non-null. Each access point measurement is kept as it is; only its
        // station measurement is replaced, in the same order as in the previous scan.
        TimePoint beginTime = timeSource.now();
        long timePerAccessPoint = scanTimeInMillis / (accessPoints + 1);
        sleepMeasurementTime(timePerAccessPoint);
        List<Measurement> measurements = new ArrayList<Measurement>();
        for (Measurement measurement : Elements.of(previous.measurements())) {
            measurements.add(new DefaultMeasurement(
                    measurement.getAccessPointMeasurement(),
                    create(measurement.getStationMeasurement())));
            sleepMeasurementTime(timePerAccessPoint);
        }
        TimePoint endTime = timeSource.now();
        // Unlike the initial scan, this one is built directly, over the closed interval from the
        // first time read to the last.
        return new Scanning(TimeInterval.closed(beginTime, endTime), measurements.iterator(), card);
    }

    /**
     * Create fake {@code StationMeasurement} based on previous.
     */
    private StationMeasurement create(StationMeasurement previousStationMeasurement) {
        // new signal strength. Between -80 dBm and -20 dBm
        if (!NullMimoData.INSTANCE.equals(previousStationMeasurement.getMimoData())) {
            double prevSignalStrength = previousStationMeasurement.getSignalStrength().dBmValue();
            double signalStrength = Math.max(-80.0, Math.min(-20.0,
                    prevSignalStrength + Math.random() * 5.0 - 2.5));

            MimoData mimoData = new MimoData(
                    Arrays.asList(Power.dBm(signalStrength - 5.0),
                    Power.dBm(signalStrength + 5.0),
                    Power.dBm(signalStrength - 5.0)),
                    Arrays.<Power>asList(UnknownPower.INSTANCE,
                    UnknownPower.INSTANCE,
                    UnknownPower.INSTANCE));
            return new StationMeasurement(
                    timeSource.now(), Power.dBm(signalStrength),
                    previousStationMeasurement.getNoise(),
                    previousStationMeasurement.getChannel(),
                    mimoData);
        } else {
            double prevSignalStrength = previousStationMeasurement.getSignalStrength().dBmValue();
            double signalStrength = Math.max(-80.0, Math.min(-20.0,
                    prevSignalStrength + Math.random() * 5.0 - 2.5));
            return new StationMeasurement(
                    timeSource.now(), Power.dBm(signalStrength),
                    previousStationMeasurement.getNoise(),
                    previousStationMeasurement.getChannel());
        }
    }

    private void sleepMeasurementTime(long timePerAccessPoint) {
        try {
            // An interrupt ends the sleep early and stays set, so the rest of the scan no longer sleeps.
            Thread.sleep(timePerAccessPoint);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public Scanning scan(ScanningInterface scanningInterface) {
        // The interface's card only labels the new scan. The set of access points always comes
        // from the previous scan, whichever interface is passed.
        if (previous == null) {
            previous = createInitialScanning(scanningInterface.getCard());
        } else {
            previous = createScanning(previous, scanningInterface.getCard());
        }
        return previous;
    }

    @Override
    public void addDeviceEventListener(UpdateListener listener) {
        deviceUpdateSupport.addUpdateListener(listener);
    }

    @Override
    public void removeDeviceEventListener(UpdateListener listener) {
        deviceUpdateSupport.removeUpdateListener(listener);
    }

    @Override
    public Set<WlanBand> getScanBands(ScanningInterface scanningInterface) {
        return bands;
    }

//=============================HANDLES===========================================
    @Override
    public List<ScanningInterface> createScanningInterfaceList() {
        // Indexes are assigned 0, 1 and so on in list order. Only the constructor adds to cards,
        // so this always yields one interface, at index 0. The list is rebuilt on every call.
        List<ScanningInterface> interfaceList = new ArrayList<ScanningInterface>();
        int interfaceIndex = 0;
        for (Card card : cards) {
            interfaceList.add(new ScanningInterface(card, interfaceIndex++, this, ChipSet.UNKNOWN));
        }
        return interfaceList;
    }

    public List<SerialPort> getSerialPorts() {
        // A new two-element list of ports 1 and 2 on each call.
        return Arrays.asList(
                new SerialPort(1),
                new SerialPort(2));

    }

    public void useT201(SerialPort serialPort, BaudRate baudRate, boolean enable) {
        // Logs the request, then blocks the caller for about two seconds. An interrupt ends the
        // wait early, and the configuration is still stored afterwards.
        String message = MessageFormat.format("Use T201: {0}, baudRate={1}, enabled={2}",
                serialPort, baudRate, enable);
        Logger.getLogger(getClass()).info(message);
        try {
            // Simulate T201 doing something
            Thread.sleep(2000);
        } catch (InterruptedException e) {
        }
        // Stored whatever the value of enable, so getT201Configuration also reports a disabled
        // configuration.
        t201Configuration = new T201Configuration(serialPort, baudRate, enable);
    }

    @Override
    public void setChannelWaitTime(ScanningInterface scanningInterface, int waitTimeSelection) {
        channelWaitTime = waitTimeSelection;
    }

    @Override
    public int getChannelWaitTime(ScanningInterface scanningInterface) {
        return channelWaitTime;
    }

    @Override
    public boolean isAbleToChangeChannelWaitTime(ScanningInterface scanningInterface) {
        // Returns true, like the band and channel checks below, so callers may change all of these
        // settings on this fake gateway.
        return true;
    }

    @Override
    public ChannelSet getScanChannels(ScanningInterface scanningInterface) {
        return channels;
    }

    public T201Configuration getT201Configuration() {
        return t201Configuration;
    }

    @Override
    public boolean isAbleToChangeBands(ScanningInterface scanningInterface) {
        return true;
    }

    @Override
    public boolean isAbleToChangeChannels(ScanningInterface scanningInterface) {
        return true;
    }

    /**
     * Ignores the requested mode; getMode always reports SURVEY_MODE.
     */
    @Override
    public void setMode(ScanningInterface scanningInterface, WlanScannerMode mode) {
    }

    @Override
    public WlanScannerMode getMode(ScanningInterface scanningInterface) {
        return WlanScannerMode.SURVEY_MODE;
    }

    @Override
    public void setScanChannels(ScanningInterface scanningInterface, ChannelSet channels) {
        this.channels = channels;
    }

    @Override
    public void setScanbands(ScanningInterface scanningInterface, Set<WlanBand> bands) {
        this.bands = bands;
    }

    @Override
    public Preferences getPreferences() {
        // Reads the node named preferences under the default brand's preferences root.
        return Brand.getDefaultBrand().getPreferencesRoot().node("preferences");
    }

    @Override
    public RegulatoryDomain getRegulatoryDomain(ScanningInterface scanningInterface) {
        // Always the default domain, because setRegulatoryDomain below discards what it is given.
        return RegulatoryDomain.defaultDomain();
    }

    @Override
    public void setRegulatoryDomain(ScanningInterface scanningInterface, RegulatoryDomain domain) {
    }

    @Override
    public void setT301CommunicationChannel(ScanningInterface scanningInterface, Channel communicationChannel) {
        // NOP
    }
}
