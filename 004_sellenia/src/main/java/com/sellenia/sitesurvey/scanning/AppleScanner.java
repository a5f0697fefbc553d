/*
 * Scans nearby access points on macOS by calling the Apple80211 framework through JNA and reading
 * the results through CoreFoundation. doScan attaches to obtain a context and scans into a
 * CFArray. It then reads each element's raw bytes at fixed offsets into a ScanDataBuilder and
 * detaches in a finally block. A nonzero return code from attach, scan or detach raises
 * ScanFailedException. scan() wraps the single Scanning in a list and, on UnsatisfiedLinkError,
 * marks the scanner invalid; the shown code never resets that mark.
 */
package com.sellenia.sitesurvey.scanning;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.ScanFailedException;
import com.sellenia.client.Scanner;
import com.sellenia.client.ScannerVisitor;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.PointerByReference;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Provides access to Apple's WLAN API.
 */
public class AppleScanner implements Scanner {

    /**
     * Starts true and is set false only in scan() when linking fails.
     */
    private boolean nativeLibraryOk = true;

    public interface Apple80211
            extends Library {
        /**
         * Loaded by absolute path when the interface is first initialized.
         */
        Apple80211 INSTANCE =
                Native.loadLibrary("/System/Library/PrivateFrameworks/Apple80211.framework/Apple80211",
                        Apple80211.class);

        /**
         * Writes the context pointer into interfaceRef. The checks in doScan treat 0 as success.
         */
        int WirelessAttach(PointerByReference interfaceRef, int arg2);

        int WirelessDetach(Pointer interfaceRef);

        int WirelessScan(Pointer interfaceRef, PointerByReference resultsRef, int arg2);

    }

    public interface CoreFoundation
            extends Library {
        CoreFoundation INSTANCE = Native.loadLibrary(
                "/System/Library/Frameworks/CoreFoundation.framework/CoreFoundation",
                CoreFoundation.class);

        long CFArrayGetCount(Pointer cfArrayRef);

        Pointer CFDataGetBytePtr(Pointer cfDataRef);

        Pointer CFArrayGetValueAtIndex(Pointer cfArrayRef, int idx);
    }

    @Structure.FieldOrder({ "channel", "noise", "anoise", "signal", "asignal", "macAddress", "beaconInterval", "flags", "nameLen", "name" })
    public class WirelessContext
            extends Structure {
        public short channel;
        public short noise;
        public short anoise;
        public short signal;
        public short asignal;
        // Six bytes, the length of a MAC address.
        public byte[] macAddress = new byte[6];
        public short beaconInterval;
        public short flags;
        public short nameLen;
        public String name;
    }

    /**
     * Mainly for debugging and command line use.
     */
    public static void main(String[] args) {
        AppleScanner scanner = new AppleScanner();
        try {
            // Scans only if the native libraries are still usable, then prints the signal, MAC and
            // network of each measurement, separated by tabs.
            for (Scanning eachScanning : scanIfValid(scanner)) {
                for(Measurement each : Elements.of(eachScanning.measurements())) {
                    StationMeasurement stm = each.getStationMeasurement();
                    AccessPointMeasurement apm = each.getAccessPointMeasurement();
                    System.out.println(String.format("%s\t%s\t%s",
                            stm.getSignalStrength(), apm.getMac(), apm.getNetwork()));
                }
            }
        } catch (ScanFailedException e) {
            System.out.println("scan failed: " + e);
        }
    }

    private static List<Scanning> scanIfValid(AppleScanner scanner) throws ScanFailedException {
        if (!scanner.isValid()) {
            // An invalid scanner yields an empty list instead of attempting another native call.
            return Collections.emptyList();
        }
        return scanner.scan();
    }

    /**
     * Tells whether the native libraries have not failed to link so far.
     */
    public boolean isValid() {
        return nativeLibraryOk;
    }

    public List<Scanning> scan() throws ScanFailedException {
        try {
            // Arrays.asList gives a fixed-size list holding the one Scanning.
            return Arrays.asList(doScan());
        } catch (UnsatisfiedLinkError linkError) {
            // The flag is cleared before rethrowing, so later isValid() calls report false.
            nativeLibraryOk = false;
            throw new ScanFailedException(linkError);
        }
    }


    /**
     * Scans through the Apple80211 framework and reads the results via CoreFoundation.
     */
    private static Scanning doScan() throws ScanFailedException {
        TimePoint now = SystemClock.now();
        List<Measurement> measurements = new ArrayList<Measurement>();
        // Receives the context pointer that the scan and the detach both need.
        PointerByReference pContext = new PointerByReference();

        // context
        int wirelessAttach = Apple80211.INSTANCE.WirelessAttach(pContext, 0);
        // Throws before the try block, so no detach is attempted when attach fails.
        if (0 != wirelessAttach) {
            throw new ScanFailedException("WirelessAttach failed");
        }

        // Declared outside the try so that the detach result can be checked after the finally
        // block runs.
        int wirelessDetach;
        try {
            // scan
            PointerByReference arrayRef = new PointerByReference();
            int wirelessScan = Apple80211.INSTANCE.WirelessScan(pContext.getValue(), arrayRef, 0);
            if (0 != wirelessScan) {
                throw new ScanFailedException("WirelessScan failed");
            }

            // results
            long count = CoreFoundation.INSTANCE.CFArrayGetCount(arrayRef.getValue());
            // count is a long but the index is an int, matching CFArrayGetValueAtIndex's
            // parameter.
            for (int i = 0; i < count; i++) {
                Pointer valueAtIndex = CoreFoundation.INSTANCE.CFArrayGetValueAtIndex(arrayRef.getValue(), i);
                Pointer dataPtr = CoreFoundation.INSTANCE.CFDataGetBytePtr(valueAtIndex);

                // The name length, read at 0x10, is used as the byte count of the name starting at
                // 0x12. A length of 4 reads bytes 0x12 to 0x15.
                short ssidLength = dataPtr.getShort(0x10);

                ScanDataBuilder builder = new ScanDataBuilder();
                // Each field is read at its fixed offset in the element's raw bytes. ISO-8859-1
                // turns each name byte into exactly one character.
                builder
                        .channel(dataPtr.getShort(0x00))
                        .signal(dataPtr.getShort(0x04))
                        .mac(dataPtr.getByteArray(0x06, 6))
                        .beacon(dataPtr.getShort(0x0C))
                        .ssid(new String(dataPtr.getByteArray(0x12, ssidLength), Charset.forName("ISO-8859-1")));

                measurements.add(builder.buildMeasurement());
            }
        } finally {
            // release
            wirelessDetach = Apple80211.INSTANCE.WirelessDetach(pContext.getValue());
        }
        // Checked only after a successful scan. If the try block threw, that exception propagates
        // and this check is not reached.
        if (0 != wirelessDetach) {
            throw new ScanFailedException("WirelessDetach failed");
        }
        // The interval runs from before attach to after detach.
        return new Scanning(now.until(SystemClock.now()), measurements.iterator());
    }

    @Override
    public void accept(ScannerVisitor visitor) {
    }

    @Override
    public String getName() {
        return "Apple";
    }
}
