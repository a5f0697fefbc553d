package com.sellenia.wifi.phy;

import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which standards clients can use to associate with an access point radio.
 */
public final class IEEE80211TechnologyRelations {

    private IEEE80211TechnologyRelations() {
    }

    /**
     * The standards a client may associate with to a radio of the given standard working in the
     * given band, best first: the radio's own standard, then the older ones it is compatible with
     * in that band. E.g. an n radio in 2.4 GHz gives n, g, b and in 5 GHz n, a. A band the radio's
     * standard cannot use gives an empty list.
     */
    public static List<WlanBand> getApplicapleAssociationTechnologiesFor(WlanBand radioTechnology, FrequencyBand band) {
        if (radioTechnology == null || band == null || !radioTechnology.supportsFrequencyBand(band)) {
            return Collections.emptyList();
        }
        List<WlanBand> candidates;
        switch (radioTechnology) {
            case AC:
                candidates = Arrays.asList(WlanBand.AC, WlanBand.N, WlanBand.A);
                break;
            case N:
                candidates = Arrays.asList(WlanBand.N, WlanBand.G, WlanBand.A, WlanBand.B);
                break;
            case G:
                candidates = Arrays.asList(WlanBand.G, WlanBand.B);
                break;
            default:
                candidates = Arrays.asList(radioTechnology);
        }
        List<WlanBand> result = new ArrayList<WlanBand>();
        for (WlanBand each : candidates) {
            if (each.supportsFrequencyBand(band)) {
                result.add(each);
            }
        }
        return Collections.unmodifiableList(result);
    }
}
