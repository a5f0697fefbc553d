package com.sellenia.signalsource.matcher;

import com.sellenia.oui.OuiMap;
import com.sellenia.signalsource.SourceObservation;

/**
 * Observations with the same MAC address come from the same source.
 */
public class IdenticalMacMatcher extends AbstractOuiMatcher {

    public IdenticalMacMatcher(OuiMap ouiMap) {
        super(ouiMap);
    }

    @Override
    public boolean isApplicable(SourceObservation toMatch) {
        return toMatch.getMac() != null;
    }

    @Override
    public Quality matches(SourceObservation toMatch, SourceObservation reference) {
        return toMatch.getMac().equals(reference.getMac()) ? Quality.EXACT_MATCH : Quality.NO_MATCH;
    }
}
