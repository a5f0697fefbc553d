package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.quantity.QuantityID;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The measured signal strengths of the surveys, each at the map position where it was measured,
 * grouped by map; made by an {@link RssiModelBuilder}.
 */
public class RssiModel {

    /** One signal strength of one radio at one position. */
    public static class Sample {
        private final QuantityID radio;
        private final MapPoint location;
        private final double rssiDbm;

        Sample(QuantityID radio, MapPoint location, double rssiDbm) {
            this.radio = radio;
            this.location = location;
            this.rssiDbm = rssiDbm;
        }

        public QuantityID getRadio() {
            return radio;
        }

        public MapPoint getLocation() {
            return location;
        }

        public double getRssiDbm() {
            return rssiDbm;
        }
    }

    private final Map<Long, List<Sample>> samplesByMap;

    RssiModel(Map<Long, List<Sample>> samplesByMap) {
        this.samplesByMap = samplesByMap;
    }

    public Set<Long> getMapIds() {
        return Collections.unmodifiableSet(samplesByMap.keySet());
    }

    /** @return the samples measured on the map; empty for a map without measurements */
    public List<Sample> getSamples(long mapId) {
        List<Sample> samples = samplesByMap.get(mapId);
        return samples == null ? Collections.<Sample>emptyList() : Collections.unmodifiableList(samples);
    }

    public int size() {
        int size = 0;
        for (List<Sample> samples : samplesByMap.values()) {
            size += samples.size();
        }
        return size;
    }
}
