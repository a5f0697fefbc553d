package com.sellenia.sitesurvey.model.accesspoint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sellenia.wifi.Channel;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The rule ModelFilterTool keeps measurements by: a MAC matches a mask when its last hex digit (the
 * lowest four bits) equals the mask.
 */
class MacMaskSpecificationTest {

    private static final String[] MACS = { "00:09:5b:00:00:05", "ff:ff:ff:ff:ff:f5", "00:00:0c:00:00:15", "00:00:0c:00:00:50",
            "00:03:93:00:00:3a", "00:03:93:00:00:3A", "00:00:00:00:00:00" };

    private static List<String> kept(int mask) {
        AccessPointMeasurementByMacMaskSpecification spec = new AccessPointMeasurementByMacMaskSpecification(mask);
        List<String> kept = new ArrayList<String>();
        for (String mac : MACS) {
            if (spec.matches(AccessPointMeasurementBuilder.create(MACAddress.parse(mac), new Network(""), Channel.parse("6")))) {
                kept.add(mac);
            }
        }
        return kept;
    }

    @Test
    void onlyTheLastHexDigitCounts() {
        assertEquals(List.of("00:09:5b:00:00:05", "ff:ff:ff:ff:ff:f5", "00:00:0c:00:00:15"), kept(5));
        assertEquals(List.of("00:03:93:00:00:3a", "00:03:93:00:00:3A"), kept(10));
        assertEquals(List.of("00:00:0c:00:00:50", "00:00:00:00:00:00"), kept(0));
        assertEquals(List.of(), kept(16), "a mask wider than one hex digit matches nothing");
        assertEquals(List.of(), kept(-1));
    }
}
