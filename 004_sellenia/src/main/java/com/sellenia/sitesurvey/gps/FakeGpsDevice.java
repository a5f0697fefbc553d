package com.sellenia.sitesurvey.gps;

import com.sellenia.client.gps.GpsDevice;
import com.sellenia.client.gps.GpsReceiver;
import com.sellenia.client.gps.GpsStatus;

import java.text.MessageFormat;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Simulates a GPS device. A background thread sends a random sentence to the single receiver about
 * once a second while the device runs.
 */
public class FakeGpsDevice implements GpsDevice {
    private static final long GPS_SCAN_DURATION = 1000;
    private Random random = new Random();
    /**
     * Only one receiver is kept, so each addReceiver call replaces the previous one.
     */
    private GpsReceiver receiver;
    private ExecutorService executor;
    /**
     * Volatile so the background loop sees the flag that stop clears from another thread.
     */
    private volatile boolean running = false;

    public void addReceiver(GpsReceiver gpsDataReceiver) {
        this.receiver = gpsDataReceiver;
        // Shuts down the old executor, which ends any loop started on it, and gives the next start
        // a fresh thread.
        if (executor != null) {
            executor.shutdown();
        }
        executor = Executors.newSingleThreadExecutor();
    }

    public GpsStatus start(String email, String licenseKey) {
        running = true;
        // addReceiver must have been called before start, because start reads executor directly.
        // After a stop, a new executor is created here.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The loop captures this executor, so it ends when this executor is shut down even if the
        // field is later replaced.
        final ExecutorService runExecutor = executor;
        executor.execute(new Runnable() {

            public void run() {
                // The loop runs until running is cleared or its own executor is shut down,
                // checking both between one-second sleeps.
                while (running && !runExecutor.isShutdown()) {
                    receiver.dataReceived(randomSentence());
                    try {
                        Thread.sleep(GPS_SCAN_DURATION);
                    } catch (InterruptedException e) {
                    }
                }
            }
        });
        return GpsStatus.OK;
    }

    public void stop() {
        running = false;
        if (executor != null) {
            executor.shutdown();
        }
    }

    private String randomSentence() {
        // The two placeholders take numbers from 0 to 999.
        String formatString = "GPRMC,082821.000,A,6009.{0},N,02454.{1},E,0.00,71.11,190208,,,A";
        Long latFraction = (long) random.nextInt(1000);
        Long longFraction = (long) random.nextInt(1000);
        String coordinateString = MessageFormat.format(formatString, latFraction, longFraction);
        String checksumString = Integer.toHexString(NmeaCheckSum.calculateCheckSum(coordinateString));
        // The returned sentence is framed as "$" + body + "*" + the hex checksum of the body +
        // CRLF.
        return "$" + coordinateString + "*" + checksumString + "\r\n";
    }

}
