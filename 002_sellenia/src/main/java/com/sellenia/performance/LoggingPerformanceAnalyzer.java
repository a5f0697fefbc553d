package com.sellenia.performance;

import org.apache.log4j.Logger;

/**
 * A tree analyzer that also writes each closed timing, and the whole tree when timing stops, to
 * a logger at debug level.
 */
public class LoggingPerformanceAnalyzer extends TreePerformanceAnalyzer {

    private final Logger logger;

    public LoggingPerformanceAnalyzer(Logger logger) {
        this.logger = logger;
    }

    @Override
    protected void timingEnded(String path, long elapsedNanos) {
        if (logger.isDebugEnabled()) {
            logger.debug(path + ": " + (elapsedNanos / 1e6) + " ms");
        }
    }

    @Override
    public void stopTiming() {
        super.stopTiming();
        if (logger.isDebugEnabled()) {
            logger.debug(toXML());
        }
    }
}
