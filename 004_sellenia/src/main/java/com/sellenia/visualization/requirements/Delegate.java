/*
 * Supplies the WLAN band and channel for a slot index.
 */
package com.sellenia.visualization.requirements;

import com.sellenia.visualization.WLAN_BAND;

public interface Delegate {
    WLAN_BAND getWlanBand(int index);
    int getChannel(int index);
}
