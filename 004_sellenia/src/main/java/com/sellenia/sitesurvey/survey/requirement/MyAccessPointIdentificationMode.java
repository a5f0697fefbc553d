package com.sellenia.sitesurvey.survey.requirement;

/**
 * Selects whether the user's own access points are found by SSID filter or by membership in a
 * model group.
 */
public enum MyAccessPointIdentificationMode {
    SSID, MODEL_MY_ACCESS_POINTS
}
