/*
 * Polls an engine over an EConnection for RSSI readings of one tag, identified by its MAC, and
 * turns each returned message into a Scanning. configure stores the settings, opens the connection
 * and checks the tag with a taglist call. prepareForSurvey then sets the first request start time
 * and the offset between the server and local clocks. Each scan sends tagmac and starttime to the
 * rssi endpoint and parses the reply. The connection, start time, clock offset and validity flag
 * are instance state shared by these calls, so the calls expect that order.
 */
package com.sellenia.survey.application.scanning.epe;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimeInterval;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.ScanFailedException;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScannerVisitor;
import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.common.sdk.ErrorCode;
import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.sitesurvey.brand.Brand;
import com.sellenia.sitesurvey.engine.DefaultEConnectionFactory;
import com.sellenia.sitesurvey.engine.EConnectionFactory;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.time.TimeUtil;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.wifi.Card;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.DefaultCard;
import com.sellenia.wifi.Driver;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.UnknownChannel;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class EpeRssiScanner implements Scanner {

    /**
     * Sentinel start value for parseScannings: if no message timestamp is later than it,
     * scanRequestStartTime is left unchanged.
     */
    private static final TimePoint EPOCH = TimePoint.atMidnightGMT(1997, 1, 1);

    private static final Logger LOGGER = Logger.getLogger(EpeRssiScanner.class);

    /**
     * Null until configure runs, and requestServerTime and scanInternal fail while it is null.
     */
    private EConnection connection;

    /**
     * Kept in server time, because it comes from requestServerTime or from raw message timestamps
     * and never from converted local times, so it can be sent back as starttime. Null means the
     * request carries no starttime.
     */
    private TimePoint scanRequestStartTime;

    private MACAddress mac = MACAddress.parse("00:18:8e:00:00:00");
    /**
     * Set true by a taglist check that returns exactly one entry, or by a successful
     * prepareForSurvey. An EException in either sets it false.
     */
    private boolean valid;

    /**
     * Defaults that the getters return until configure replaces them. The connection itself is
     * only created in configure.
     */
    private String host = "localhost";
    private int port = 8550;
    private String user = "admin";
    private String password = "admin";

    /**
     * Milliseconds added to each server timestamp in convertServerTimeToLocalTime. It stays zero
     * until synchronizeClocks runs.
     */
    private long offsetFromServerTimeToLocalTime;

    private EConnectionFactory connectionFactory = new DefaultEConnectionFactory();

    private final TimeSource timeSource;

    public EpeRssiScanner(TimeSource timeSource) {
        this.timeSource = timeSource;

        // Changes the level of the shared log4j logger for httpclient for the whole process, not
        // just for this scanner.
        Logger.getLogger("org.apache.commons.httpclient").setLevel(Level.WARN);
    }

    /**
     * Lets a caller supply the factory that configure uses, after the other constructor's logger
     * setup has run.
     */
    public EpeRssiScanner(TimeSource timeSource, EConnectionFactory connectionFactory) {
        this(timeSource);
        this.connectionFactory = connectionFactory;
    }

    public void configure(MACAddress mac, String host, int port, String user, String password) {
        this.mac = mac;
        this.host = host;
        this.port = port;
        this.user = user;
        this.password = password;

        // Every call replaces any earlier connection, even if the check below then fails.
        this.connection = this.connectionFactory.createConnection(host, port, user, password);

        // Checking configuration by trying to get taglist
        try {
            EResponse taglist = this.connection.call(Brand.getDefaultBrand().getEngineRootPath() + "/pos/taglist?mac=" + mac.toString() + "&fields=all");
            // The configuration counts as valid only when the tag list holds exactly one entry for
            // the tag MAC. Zero entries or several entries mark it invalid.
            if (taglist.isEmpty() || taglist.size() != 1) {
                this.valid = false;
            } else {
                this.valid = true;
            }
        } catch (EException e) {
            this.valid = false;
            LOGGER.debug("Configure failed", e);
        }
    }

    /**
     * Reads local time on both sides of the server request and passes that interval to
     * TimeUtil.middleOf, so the local instant set against the server reading accounts for the
     * round trip.
     */
    private void synchronizeClocks() throws EException {
        TimePoint localTimeBefore = this.timeSource.now();
        TimePoint serverTime = requestServerTime();
        TimePoint localTimeAfter = this.timeSource.now();

        TimePoint localTime = TimeUtil.middleOf(localTimeBefore.until(localTimeAfter));

        this.offsetFromServerTimeToLocalTime = TimeUtil.offset(localTime, serverTime);
        LOGGER.info("OffsetFromServerTimeToLocalTime: " + this.offsetFromServerTimeToLocalTime);
    }

    private TimePoint requestServerTime() throws EException {
        if (this.connection == null) {
            throw createEException("Configuration not done");
        }
        EResponse response = this.connection.call(Brand.getDefaultBrand().getEngineRootPath() + "/sys/_status");
        // The server time is read as epoch milliseconds from the servertime field of the first
        // message. A non-numeric value throws NumberFormatException, which is not caught here.
        return TimePoint.from(Long.parseLong(response.getFirst().get("servertime")));
    }

    private EException createEException(String message) {
        return new EException(new ErrorCode(1, message));
    }

    private List<Scanning> scanInternal() throws ScanFailedException {
        if (this.connection == null) {
            throw new ScanFailedException("Configuration not done");
        }

        EMsg request = new EMsg();
        request.add("tagmac", this.mac.toString());

        if (this.scanRequestStartTime != null) {
            // One millisecond past the newest timestamp seen: if that timestamp was 5000,
            // starttime is sent as 5001.
            request.add("starttime", TimeUtil.asMillis(this.scanRequestStartTime) + 1);
        }
        try {

            EResponse response = this.connection.call(Brand.getDefaultBrand().getEngineRootPath() + "/eng/rssi", request);
            return parseScannings(response.get());
        } catch (EException e) {
            throw new ScanFailedException(e);
        }
    }

    /**
     * Builds one Scanning per message and tracks the largest raw timestamp. An empty reply leaves
     * latestScanTime at EPOCH, so the next request keeps the previous start time.
     */
    private List<Scanning> parseScannings(EMsg[] messages) throws EException {
        TimePoint latestScanTime = EPOCH;
        List<Scanning> results = new ArrayList<>(messages.length);

        for (EMsg each : messages) {
            Scanning scanning = parseScanning(each);
            results.add(scanning);
            TimePoint scanningEnd = TimePoint.from(Long.parseLong(each.get("timestamp")));
            if (scanningEnd.isAfter(latestScanTime)) {
                latestScanTime = scanningEnd;
            }
        }
        if (!latestScanTime.equals(EPOCH)) {
            this.scanRequestStartTime = latestScanTime;
        }
        return results;
    }

    /**
     * The apmac, reltimestamp and rssi fields are parallel arrays with one entry per access-point
     * reading, and a length mismatch throws ProgrammingError. The channel field is optional and,
     * when present, is read at the same index.
     */
    private Scanning parseScanning(EMsg scanMsg) throws NumberFormatException, EException {
        long timestamp = Long.parseLong(scanMsg.get("timestamp"));
        // Only the base timestamp is shifted to local time, and the relative offsets are applied
        // afterwards, so every measurement in the message gets the same clock offset.
        TimePoint baseTime = convertServerTimeToLocalTime(timestamp);

        String[] apMacStrings = scanMsg.getStrings("apmac");
        String[] relTimestampStrings = scanMsg.getStrings("reltimestamp");
        String[] rssiStrings = scanMsg.getStrings("rssi");
        String[] channelStrings = null;
        if (scanMsg.containsKey("channel")) {
            channelStrings = scanMsg.getStrings("channel");
        }

        if (apMacStrings.length != relTimestampStrings.length || apMacStrings.length != rssiStrings.length) {
            throw new ProgrammingError("lengths don't match");
        }

        int measurementCount = apMacStrings.length;
        List<Measurement> measurements = new ArrayList<>(measurementCount);
        for (int measurementIndex = 0; measurementIndex < measurementCount; ++measurementIndex) {
            String macString = apMacStrings[measurementIndex];
            String relativeTimestampString = relTimestampStrings[measurementIndex];
            String rssiString = rssiStrings[measurementIndex];
            Channel channel = UnknownChannel.INSTANCE;
            if (channelStrings != null) {
                channel = Channel.parse(channelStrings[measurementIndex]);
            }

            measurements.add(createMeasurement(baseTime, macString, relativeTimestampString, rssiString, channel));
        }

        // The interval covers the base time and every measurement time, and the card is built from
        // the device fields of the same message.
        return Scanning.createFromUnsortedMeasurements(createTimeInterval(baseTime, measurements), measurements.iterator(), createCard(scanMsg));
    }

    private TimePoint convertServerTimeToLocalTime(long timestamp) {
        return TimePoint.from(timestamp + this.offsetFromServerTimeToLocalTime);
    }

    private Card createCard(EMsg scanResponse) throws EException {
        // Missing vendor, chipset or revision fields become empty strings, but the mac field has
        // no default.
        DeviceIdentification devid = new DeviceIdentification(scanResponse.get("devicevendor", ""), scanResponse.get("devicechipset", ""),
                scanResponse.get("devicerevision", ""));

        MACAddress mac = MACAddress.parse(scanResponse.get("mac"));

        // The card gets an empty driver, the brand's engine name, empty strings for the two text
        // fields, and band B only.
        return new DefaultCard(Driver.createEmpty(), Brand.getDefaultBrand().getEngineName(), "", "", mac, WlanBand.setFrom(new WlanBand[]{WlanBand.B}), devid);
    }

    /**
     * Widens outward from the base time. With base 1000 and measurements at 900 and 1300 ms the
     * result is closed [900, 1300], and with no measurements it is the single instant base.
     */
    private TimeInterval createTimeInterval(TimePoint baseTime, List<Measurement> measurements) {
        TimePoint start = baseTime;
        TimePoint end = start;
        for (Measurement eachMeasurement : measurements) {
            if (eachMeasurement.getTimestamp().isBefore(start)) {
                start = eachMeasurement.getTimestamp();
            } else if (eachMeasurement.getTimestamp().isAfter(end)) {
                end = eachMeasurement.getTimestamp();
            }
        }
        return TimeInterval.closed(start, end);
    }

    private DefaultMeasurement createMeasurement(TimePoint baseTime, String macString, String relativeTimestampString, String rssiString, Channel channel) {
        return new DefaultMeasurement(createAccessPointMeasurement(macString, channel), createStationMeasurement(baseTime, relativeTimestampString, rssiString, channel));
    }

    private AccessPointMeasurement createAccessPointMeasurement(String macString, Channel channel) {
        return AccessPointMeasurementBuilder.create(MACAddress.parse(macString), new Network(""), channel);
    }

    private StationMeasurement createStationMeasurement(TimePoint baseTime, String relativeTimestampString, String rssiString, Channel channel) {
        TimePoint timePoint = relativeTimeToAbsoluteTime(baseTime, Long.parseLong(relativeTimestampString));
        // The rssi string is read as whole dBm. No noise value is parsed, so UnknownPower is
        // stored in its place.
        Power signalStrength = Power.dBm(Integer.parseInt(rssiString));
        return new StationMeasurement(timePoint, signalStrength, UnknownPower.INSTANCE, channel);
    }

    /**
     * Relative times are signed milliseconds from the base: -250 gives the base minus 250 ms and
     * 250 gives the base plus 250 ms. The Duration is built from the absolute value, and the sign
     * picks minus or plus.
     */
    private TimePoint relativeTimeToAbsoluteTime(TimePoint baseTime, long relativeTime) {
        Duration duration = Duration.milliseconds(Math.abs(relativeTime));
        if (relativeTime < 0) {
            return baseTime.minus(duration);
        }

        return baseTime.plus(duration);
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }

    @Override
    public List<Scanning> scan() throws ScanFailedException {
        List<Scanning> result = scanInternal();
        if (result.isEmpty()) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return result;
    }

    @Override
    public String getName() {
        return Brand.getDefaultBrand().getEngineName();
    }

    @Override
    public void accept(ScannerVisitor visitor) {
        visitor.visit(this);
    }

    public String getHost() {
        return this.host;
    }

    public int getPort() {
        return this.port;
    }

    public String getUserName() {
        return this.user;
    }

    public String getPassword() {
        return this.password;
    }

    public MACAddress getTagMac() {
        return this.mac;
    }

    /**
     * Call after configure and before scanning. It sets the start point to the server's current
     * time, so earlier readings are not requested, and it computes the clock offset. Without a
     * connection the request fails and the scanner is marked invalid.
     */
    public void prepareForSurvey() {
        try {
            this.scanRequestStartTime = requestServerTime();
            synchronizeClocks();
            this.valid = true;
        } catch (EException e) {
            this.valid = false;
        }
    }
}
