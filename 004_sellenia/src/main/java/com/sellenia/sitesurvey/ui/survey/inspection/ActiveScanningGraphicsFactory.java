package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.ui.graphics.GraphicsElement;

/**
 * Factory for the graphics that represent a current active scanning.
 */
public interface ActiveScanningGraphicsFactory {
    /**
     * Returns the element drawn for the given scanning's position.
     */
    GraphicsElement createGraphics(RouteScanning recordingScanning);
}
