/*
 * Holds at most one granularity configuration per map, keyed by the configuration's own map.
 * Adding a configuration for a map that already has one replaces the old one. When no
 * configuration is stored, a new default is built on each lookup, and it is not stored, so
 * hasConfigurationFor and size do not count it.
 */
package com.sellenia.sitesurvey.model.granularity;

import java.util.HashMap;
import java.util.Map;

public class GranularityConfigurationRepository {

    private java.util.Map<com.sellenia.survey.model.map.Map, MapGranularityConfiguration> configurationPerMap;

    public GranularityConfigurationRepository() {
        this.configurationPerMap = new HashMap<>();
    }

    public void add(MapGranularityConfiguration configuration) {
        this.configurationPerMap.put(configuration.getMap(), configuration);
    }

    public boolean hasConfigurationFor(com.sellenia.survey.model.map.Map map) {
        return this.configurationPerMap.containsKey(map);
    }

    public MapGranularityConfiguration getConfigurationFor(com.sellenia.survey.model.map.Map map) {
        if (this.configurationPerMap.containsKey(map)) {
            return this.configurationPerMap.get(map);

        } else {
            // The default is returned without being stored, so two lookups for the same unknown
            // map give two separate objects.
            return MapGranularityConfiguration.createDefaultMapGranularityConfiguration(map);
        }
    }

    public int size() {
        return this.configurationPerMap.keySet().size();
    }

    public void clear() {
        this.configurationPerMap.clear();
    }
}
