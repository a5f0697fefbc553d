package com.sellenia.walldetection;

import com.sellenia.wifi.WlanBand;

import java.util.Collections;
import java.util.Set;

/**
 * Holds what a capacity evaluation needs about the client: the technologies it may use and
 * how the signal margin is computed.
 */
public class CapacityCollector {

    private Set<WlanBand> technologies = Collections.emptySet();
    private SignalMarginFunction marginFunction;

    public void collect(WlanTechnologySelector technologySelector, SignalMarginFunction marginFunction) {
        this.technologies = technologySelector.getSelection();
        this.marginFunction = marginFunction;
    }

    public Set<WlanBand> getTechnologies() {
        return technologies;
    }

    public SignalMarginFunction getMarginFunction() {
        return marginFunction;
    }
}
