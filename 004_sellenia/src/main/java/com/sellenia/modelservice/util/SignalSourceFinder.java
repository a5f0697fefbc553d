package com.sellenia.modelservice.util;

import com.sellenia.modelservice.PhysicalSignalSourcePosition;
import com.sellenia.modelservice.RadioProperties;

import java.util.Map;

/**
 * A SignalSourceFinder offers an estimation of signal source positions and
 * radio propert(y|ies)
 *
 */
public interface SignalSourceFinder {
    public static final String NAME = "SignalSourceFinder";

    /**
     * Both estimates are returned as maps keyed by Long ids and take no input, so the
     * implementation chooses the data behind them.
     */
    public Map<Long,PhysicalSignalSourcePosition> getEstimatedSignalSourcePositions();

    public Map<Long,RadioProperties> getEstimatedRadioProperties();
}
