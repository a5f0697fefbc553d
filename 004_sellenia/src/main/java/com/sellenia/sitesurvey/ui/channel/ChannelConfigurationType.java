/*
 * Chooses whether applied scanning uses whole bands (DEFAULT) or explicit channels (CUSTOM).
 */
package com.sellenia.sitesurvey.ui.channel;

public enum ChannelConfigurationType {
    DEFAULT,
    CUSTOM
}
