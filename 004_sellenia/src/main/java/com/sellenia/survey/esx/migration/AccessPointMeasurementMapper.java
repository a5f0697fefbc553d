package com.sellenia.survey.esx.migration;

import java.util.HashMap;
import java.util.List;
import java.util.Arrays;
import java.util.Map;

/**
 * Numbers the distinct access point measurements (MAC, network, channel) met while migrating an
 * old project: the first combination gets 0, the next new one 1, and so on.
 */
public class AccessPointMeasurementMapper {

    private final Map<List<Object>, Long> ids = new HashMap<List<Object>, Long>();
    private long nextId = 0;

    private static List<Object> key(String mac, String network, int channel) {
        return Arrays.<Object>asList(mac, network, channel);
    }

    public boolean contains(String mac, String network, int channel) {
        return ids.containsKey(key(mac, network, channel));
    }

    /**
     * The id of the combination; a new combination gets the next free id.
     */
    public long idOf(String mac, String network, int channel) {
        List<Object> key = key(mac, network, channel);
        Long id = ids.get(key);
        if (id == null) {
            id = nextId++;
            ids.put(key, id);
        }
        return id;
    }

    public int size() {
        return ids.size();
    }
}
