/*
 * Starts a ScanningSystem that uses the system clock time source and a
 * DefaultClientGatewayFactory, and feeds its results into a given sink. start() builds and starts
 * one in a single call, and stop() shuts it down. main() runs it with a sink that prints each
 * measurement to standard output.
 */
package com.sellenia.client;

import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.initialization.DefaultClientGatewayFactory;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.scanning.ScanningSystem;

public class ScannerUtil {

    private DefaultClientGatewayFactory clientGatewayFactory = new DefaultClientGatewayFactory();
    private ScanningSystem scanningSystem;

    public void startWith(ScanningSink sink) {
        scanningSystem = new ScanningSystem(SystemClock.timeSource(), sink, clientGatewayFactory);
        scanningSystem.start();
    }

    /**
     * Must follow startWith; until then scanningSystem is null.
     */
    public void stop() {
        scanningSystem.shutdown();
    }

    public static ScannerUtil start(ScanningSink sink) {
        ScannerUtil scanner = new ScannerUtil();
        scanner.startWith(sink);
        return scanner;
    }

    public static void main(String[] args) {
        start(new ScanningSink() {

            public void push(Scanning scanning) {
                // Each printed line gives the timestamp, the station signal strength, the station
                // and access point channels in brackets, and then the access point MAC.
                for (Measurement each : Elements.of(scanning.measurements())) {
                    AccessPointMeasurement apm = each.getAccessPointMeasurement();
                    StationMeasurement stm = each.getStationMeasurement();

                    System.out.println(String.format("%s: %s [%s  %s] %s", each.getTimestamp(), stm.getSignalStrength(),
                            stm.getChannel(), apm.getChannel(), apm.getMac()));
                }
            }
        });
    }

}
