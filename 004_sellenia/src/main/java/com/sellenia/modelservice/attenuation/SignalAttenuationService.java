/*
 * Declares one source of per-floor attenuation records, handed out as an iterator.
 */
package com.sellenia.modelservice.attenuation;

import java.util.Iterator;

public interface SignalAttenuationService {
    Iterator<FloorSignalProperties> allFloorSignalProperties();
}
