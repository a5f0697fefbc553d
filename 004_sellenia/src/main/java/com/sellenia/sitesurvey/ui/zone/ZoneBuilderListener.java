/*
 * Four no-argument callbacks, registered through ZoneBuilder.addListener.
 */
package com.sellenia.sitesurvey.ui.zone;

public interface ZoneBuilderListener {

    void zoneStarted();

    void candidateUpdated();

    void zoneBuildingEnded();

    void zonePointAdded();

}
