/*
 * Shared placeholder returned when no scanning is selected; its position is always
 * NullPosition.INSTANCE.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

public class NullRouteScanning implements RouteScanning {

    public static final RouteScanning INSTANCE = new NullRouteScanning();

    public Position position() {
        return NullPosition.INSTANCE;
    }
}
