/*
 * Reads the current Wi-Fi association on macOS by running the airport tool with -I and parsing its
 * text output into one Scanning that holds one measurement. scan() pauses briefly, starts the
 * process and reads both its output streams. It then waits for the process to exit and matches
 * each field with its own regular expression. Any field that is missing raises
 * ScanFailedException. RSSI and noise are captured as the digits after a minus sign and negated
 * back into dBm.
 */
package com.sellenia.sitesurvey.scanning;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.ScanFailedException;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScannerVisitor;
import com.sellenia.commons.io.IOUtils;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurementBuilder;
import com.sellenia.sitesurvey.model.survey.scanning.DefaultMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppleAssociationScanner implements Scanner {
    private static final String CMD = "/System/Library/PrivateFrameworks/Apple80211.framework/Resources/airport"; //$NON-NLS-1$

    /**
     * Reused for every scan, and each start() launches a new process.
     */
    private final ProcessBuilder processBuilder = new ProcessBuilder(CMD, "-I"); //$NON-NLS-1$
    private final TimeSource clock = SystemClock.timeSource();
    /**
     * DOTALL together with the leading and trailing .* lets matches() succeed against the whole
     * multi-line output. The group holds the digits after the minus, so "agrCtlRSSI: -62" gives
     * "62".
     */
    private final Pattern rssiPattern = Pattern.compile(".*agrCtlRSSI: -(\\d+).*", Pattern.DOTALL); //$NON-NLS-1$
    private final Pattern noisePattern = Pattern.compile(".*agrCtlNoise: -(\\d+).*", Pattern.DOTALL); //$NON-NLS-1$
    /**
     * Each octet is one or two characters of the BSSID line and is parsed as hex, e.g.
     * "0:1b:2c:3d:4e:5f" gives 0, 27, 44, 61, 78, 95.
     */
    private final Pattern bssidPattern = Pattern.compile(".*BSSID: (?-s:(.{1,2}):(.{1,2}):(.{1,2}):(.{1,2}):(.{1,2}):(.{1,2})).*", Pattern.DOTALL);
    /**
     * \w* stops at the first non-word character, such as a space. The greedy leading .* makes the
     * match use the last "SSID: " in the text.
     */
    private final Pattern ssidPattern = Pattern.compile(".*SSID: (\\w*).*", Pattern.DOTALL); //$NON-NLS-1$
    /**
     * Only the leading digits are captured, so "channel: 6,1" gives "6".
     */
    private final Pattern channelPattern = Pattern.compile(".*channel: (\\d+).*", Pattern.DOTALL); //$NON-NLS-1$

    @Override
    public void accept(ScannerVisitor visitor) {
    }

    @Override
    public String getName() {
        return "Association Scanner"; //$NON-NLS-1$
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public List<Scanning> scan() throws ScanFailedException {
        try {
            try {
                // Pauses 150 ms before each run. An interruption of this pause is swallowed, and
                // the interrupt flag stays cleared.
                Thread.sleep(150);
            } catch (InterruptedException e1) {
                // ignore
            }
            // Capacity 1, because at most one Scanning is returned.
            ArrayList<Scanning> results = new ArrayList<Scanning>(1);
            TimePoint start = clock.now();
            Process proc = processBuilder.start();
            String output = IOUtils.readString(proc.getInputStream(), Charset.forName("UTF-8")); //$NON-NLS-1$
            // Standard error is drained and its text discarded.
            IOUtils.readString(proc.getErrorStream(), Charset.forName("UTF-8")); //$NON-NLS-1$
            // The end time is taken after the output has been read, so the scan interval covers
            // the run up to that point.
            TimePoint end = clock.now();
            try {
                // Waits for the process to exit. If the wait is interrupted the result is an
                // empty list, and the process is destroyed either way.
                proc.waitFor();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which the caught exception had cleared.
                Thread.currentThread().interrupt();
                return results; // process has not exited
            } finally {
                proc.destroy();
            }
            // Each match call throws ScanFailedException if its field is absent from the output.
            String rssiString = match(output, rssiPattern).group(1);
            String noiseString = match(output, noisePattern).group(1);
            Matcher bssidMatcher = match(output, bssidPattern);
            // Each octet is parsed in base 16 into an int for MACAddress.from.
            int[] bssid = { Integer.valueOf(bssidMatcher.group(1), 16), Integer.valueOf(bssidMatcher.group(2), 16),
                    Integer.valueOf(bssidMatcher.group(3), 16), Integer.valueOf(bssidMatcher.group(4), 16),
                    Integer.valueOf(bssidMatcher.group(5), 16), Integer.valueOf(bssidMatcher.group(6), 16) };
            String ssidString = match(output, ssidPattern).group(1);
            Channel channel = Channel.parse(match(output, channelPattern).group(1));

            // The captured magnitudes are negated: "62" gives -62 dBm. The measurement is stamped
            // with the start time.
            StationMeasurement stm = new StationMeasurement(start, Power.dBm(-Integer.valueOf(rssiString)),
                    Power.dBm(-Integer.valueOf(noiseString)), channel);
            AccessPointMeasurementBuilder builder = new AccessPointMeasurementBuilder();
            builder.setChannel(channel);
            builder.setMac(MACAddress.from(bssid));
            builder.setNetwork(Network.parse(ssidString));

            // The Scanning spans start to end and iterates over a single measurement.
            results.add(new Scanning(start.until(end), Collections
                    .singleton(new DefaultMeasurement(builder.build(), stm)).iterator()));
            return results;
        } catch (IOException e) {
            // Failures to start the tool or read its streams surface as ScanFailedException.
            throw new ScanFailedException(e);
        }
    }

    /**
     * matches() requires the whole text to match, and the .* at both ends of each pattern make
     * that equivalent to finding the field anywhere.
     */
    private Matcher match(String output, Pattern pattern) throws ScanFailedException {
        Matcher matcher = pattern.matcher(output);
        boolean matches = matcher.matches();
        if (!matches) {
            throw new ScanFailedException("parsing failed"); //$NON-NLS-1$
        }
        return matcher;
    }

    /**
     * Runs one scan and prints the resulting list.
     */
    public static void main(String[] args) throws ScanFailedException {
        final AppleAssociationScanner scanner = new AppleAssociationScanner();
        final List<Scanning> results = scanner.scan();
        System.out.println(results);
    }
}
