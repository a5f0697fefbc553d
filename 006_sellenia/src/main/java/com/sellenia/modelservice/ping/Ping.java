package com.sellenia.modelservice.ping;

/**
 * One echo request sent during a ping session and what came back for it.
 */
public class Ping {

    private final long sendTimestampInMilliSeconds;
    private final double roundTripTimeInMilliSeconds;
    private final boolean sendingFailed;
    private final boolean acknowledged;

    /**
     * A ping whose sending failed was never on the air, so it is neither acknowledged nor lost.
     * The round-trip time of an unacknowledged ping is kept as given by the recorder.
     */
    public Ping(long sendTimestampInMilliSeconds, double roundTripTimeInMilliSeconds, boolean sendingFailed,
            boolean acknowledged) {
        this.sendTimestampInMilliSeconds = sendTimestampInMilliSeconds;
        this.roundTripTimeInMilliSeconds = roundTripTimeInMilliSeconds;
        this.sendingFailed = sendingFailed;
        this.acknowledged = acknowledged && !sendingFailed;
    }

    /**
     * Milliseconds since 1970-01-01 UTC, the time base of survey routes.
     */
    public long getSendTimestampInMilliSeconds() {
        return sendTimestampInMilliSeconds;
    }

    public double getRoundTripTimeInMilliSeconds() {
        return roundTripTimeInMilliSeconds;
    }

    public boolean hasSendingFailed() {
        return sendingFailed;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    @Override
    public String toString() {
        return "Ping t=" + sendTimestampInMilliSeconds + " rtt=" + roundTripTimeInMilliSeconds
            + (sendingFailed ? " send failed" : (acknowledged ? " ack" : " lost"));
    }
}
