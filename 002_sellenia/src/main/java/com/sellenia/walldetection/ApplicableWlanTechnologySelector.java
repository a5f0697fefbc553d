package com.sellenia.walldetection;

import com.sellenia.wifi.WlanBand;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

/**
 * Selects every known WLAN technology, or only those given.
 */
public class ApplicableWlanTechnologySelector implements WlanTechnologySelector {

    private final Set<WlanBand> allowed;
    private Set<WlanBand> selection;

    public ApplicableWlanTechnologySelector() {
        this(EnumSet.allOf(WlanBand.class));
    }

    public ApplicableWlanTechnologySelector(Set<WlanBand> allowed) {
        this.allowed = EnumSet.noneOf(WlanBand.class);
        this.allowed.addAll(allowed);
    }

    @Override
    public Set<WlanBand> selectTechnologies() {
        Set<WlanBand> selected = EnumSet.noneOf(WlanBand.class);
        for (WlanBand band : allowed) {
            if (band.isKnown()) {
                selected.add(band);
            }
        }
        selection = Collections.unmodifiableSet(selected);
        return selection;
    }

    @Override
    public Set<WlanBand> getSelection() {
        return selection != null ? selection : selectTechnologies();
    }
}
