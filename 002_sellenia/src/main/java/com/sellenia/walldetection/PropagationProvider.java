/*
 * Hands out an AntennaPropagation per WLAN adapter, and holds an enable switch and an
 * AttenuationSource as settings.
 */
package com.sellenia.walldetection;

import com.sellenia.visualization.WlanAdapterInfo;

public interface PropagationProvider {
    AntennaPropagation getAdapterPropagation(WlanAdapterInfo adapterInfo);

    void setEnabled(boolean enabled);

    void setSettings(AttenuationSource reflectionSettings);

    AttenuationSource getSettings();
}
