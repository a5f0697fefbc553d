/*
 * Maps each key to a list of values, creating the list on the first put and keeping values in
 * insertion order, duplicates included.
 */
package com.sellenia.survey.esx.migration;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class MultiMap<KEY, VALUE> {
    private Map<KEY, List<VALUE>> map = new HashMap<KEY, List<VALUE>>();
    public Iterator<KEY> keys() {
      return map.keySet().iterator();
    }
    public void put(KEY key, VALUE value) {
      getListForPut(key).add(value);
    }
    public Iterator<VALUE> get(KEY key) {
      return getListForGet(key).iterator();
    }
    private List<VALUE> getListForPut(KEY key) {
      if (!map.containsKey(key)) {
        map.put(key, new LinkedList<VALUE>());
      }
      return map.get(key);
    }
    /**
     * A missing key yields an empty list instead of adding an entry, so lookups never grow the key
     * set.
     */
    private List<VALUE> getListForGet(KEY key) {
      if (!map.containsKey(key)) {
        return Collections.emptyList();
      }
      return map.get(key);
    }
  }
