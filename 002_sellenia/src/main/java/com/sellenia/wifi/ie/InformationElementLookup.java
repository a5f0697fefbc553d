package com.sellenia.wifi.ie;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The IEEE 802.11 information elements a station announced (in beacons, probe responses or
 * association requests), looked up by element id. Each element is kept as its body bytes, without
 * the id and length octets.
 */
public class InformationElementLookup {

    public static final int HT_CAPABILITIES = 45;
    public static final int VHT_CAPABILITIES = 191;
    public static final int EXTENSION = 255;

    public static final InformationElementLookup EMPTY = new InformationElementLookup(Collections.<Integer, byte[]>emptyMap());

    private final Map<Integer, byte[]> elements;

    public InformationElementLookup(Map<Integer, byte[]> elements) {
        TreeMap<Integer, byte[]> copy = new TreeMap<Integer, byte[]>();
        for (Map.Entry<Integer, byte[]> e : elements.entrySet()) {
            copy.put(e.getKey(), e.getValue().clone());
        }
        this.elements = Collections.unmodifiableMap(copy);
    }

    /**
     * Reads the elements from the raw id-length-body sequence of a frame body. A truncated last
     * element is ignored; of repeated ids the first is kept.
     */
    public static InformationElementLookup parse(byte[] raw) {
        TreeMap<Integer, byte[]> map = new TreeMap<Integer, byte[]>();
        int pos = 0;
        while (pos + 2 <= raw.length) {
            int id = raw[pos] & 0xff;
            int length = raw[pos + 1] & 0xff;
            if (pos + 2 + length > raw.length) {
                break;
            }
            if (!map.containsKey(id)) {
                map.put(id, Arrays.copyOfRange(raw, pos + 2, pos + 2 + length));
            }
            pos += 2 + length;
        }
        return new InformationElementLookup(map);
    }

    public boolean contains(int elementId) {
        return elements.containsKey(elementId);
    }

    /**
     * The body of the element, or null when the station did not announce it.
     */
    public byte[] get(int elementId) {
        byte[] body = elements.get(elementId);
        return body == null ? null : body.clone();
    }

    public boolean isEmpty() {
        return elements.isEmpty();
    }

    @Override
    public String toString() {
        return "InformationElements" + elements.keySet();
    }
}
