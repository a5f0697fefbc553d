package com.sellenia.model.wall.detection.cad;

import org.apache.log4j.Logger;

/**
 * The two loggers of the CAD wall detection: the component logger reports the stages and their
 * results, the debug logger the details of each stage (mostly at trace level).
 */
public final class WallDetectorLogger {

    private static final Logger COMPONENT_LOGGER = Logger.getLogger("com.sellenia.planning.wall");
    private static final Logger DEBUG_LOGGER = Logger.getLogger("com.sellenia.planning.wall.debug");

    private WallDetectorLogger() {
    }

    public static Logger getComponentLogger() {
        return COMPONENT_LOGGER;
    }

    public static Logger getDebugLogger() {
        return DEBUG_LOGGER;
    }
}
