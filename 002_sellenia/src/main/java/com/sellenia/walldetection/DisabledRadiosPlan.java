/*
 * Per-floor holder for the predicted RSSI map and the radio IDs nominated for disabling.
 * runForFloor fills it and finishFloor applies and clears it.
 */
package com.sellenia.walldetection;

import com.sellenia.positioning.quantity.QuantityID;

import java.util.HashSet;
import java.util.Set;

class DisabledRadiosPlan {

    final Set<QuantityID> disabledRadioIds = new HashSet<>();
    final RssiMap<QuantityID> rssiMap;


    public DisabledRadiosPlan(RssiMap<QuantityID> map) {
        this.rssiMap = map;
    }

    /**
     * The IDs are copied into this set, so repeated IDs collapse.
     */
    public  void addDisabledRadios(Set<QuantityID> radios) {
        disabledRadioIds.addAll(radios);
    }

    public boolean hasDisabledRadios() {
        return ! disabledRadioIds.isEmpty();
    }
    public void clearDisabledRadios() {
        disabledRadioIds.clear();
    }
}
