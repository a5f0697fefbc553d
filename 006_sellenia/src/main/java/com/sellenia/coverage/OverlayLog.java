package com.sellenia.coverage;

import org.apache.log4j.Logger;

/**
 * Holds the shared logger of the positioning visualization classes.
 */
public class OverlayLog {
  /**
   * The shared log4j logger.
   */
  public static Logger log =
    Logger.getLogger(
        "com.sellenia.positioning.visualization");
}
