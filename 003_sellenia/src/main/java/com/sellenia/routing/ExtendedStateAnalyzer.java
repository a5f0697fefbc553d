package com.sellenia.routing;

import com.sellenia.positioning.system.PositioningStateAnalyzer;

/**
 * Positioning state analyzer with no additional methods.
 */
public interface ExtendedStateAnalyzer extends PositioningStateAnalyzer {
}
