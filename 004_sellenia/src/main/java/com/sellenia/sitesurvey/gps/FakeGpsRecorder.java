package com.sellenia.sitesurvey.gps;

import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.Random;

/**
 * Simulates a GPS recorder. Each scan copies one random sentence into the caller's buffer and then
 * blocks for about a second.
 */
public class FakeGpsRecorder implements GpsRecorder {
    private static final long GPS_SCAN_DURATION = 1000;
    private Random random = new Random();

    public int scan(byte[] buffer) {
        String sentence = randomSentence();
        // The sentence is all ASCII, so its char length equals its byte count; a buffer shorter
        // than the sentence is rejected before anything is copied.
        if (buffer.length < sentence.length()) {
            throw new IllegalArgumentException("too small a buffer!");
        }
        byte[] bytes = sentence.getBytes(Charset.forName("ASCII"));
        System.arraycopy(bytes, 0, buffer, 0, sentence.length());
        sleep();
        // Returns the number of bytes written, counted from the start of the buffer.
        return sentence.length();
    }

    private String randomSentence() {
        // The two placeholders take numbers from 0 to 999, and the body is checksummed and framed
        // as "$" + body + "*" + hex + CRLF.
        String formatString = "GPRMC,082821.000,A,6009.{0},N,02454.{1},E,0.00,71.11,190208,,,A";
        Long latFraction = (long) random.nextInt(1000);
        Long longFraction = (long) random.nextInt(1000);
        String coordinateString = MessageFormat.format(formatString, latFraction, longFraction);
        String checksumString = Integer.toHexString(NmeaCheckSum.calculateCheckSum(coordinateString));
        return "$" + coordinateString + "*" + checksumString + "\r\n";
    }

    private void sleep() {
        try {
            Thread.sleep(GPS_SCAN_DURATION);
        } catch (InterruptedException e) {
        }
    }
}
