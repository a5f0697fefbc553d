/*
 * Holds one device radio setting as a value of the index-keyed radio map; only the setting itself
 * is stored.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.requirements.DeviceRadioSettings;

class RadioSettingsEntry {
    final DeviceRadioSettings settings;

    public RadioSettingsEntry(DeviceRadioSettings radioSettings, int idx) {
        settings = radioSettings;
    }
}
