/*
 * Maps a frequency interval onto a list of values, one part of the interval per value. getValue
 * asks the interval which part index a frequency falls in, and entries pairs each value with the
 * middle of its own part.
 */
package com.sellenia.sitesurvey.model.spectrum;

import com.sellenia.survey.physics.Frequency;
import com.sellenia.survey.physics.FrequencyInterval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ValueByFrequency<V> {

    // NOTE: no public setters!

    private final FrequencyInterval frequencyInterval;
    private final List<V> values;

    public ValueByFrequency(FrequencyInterval frequencyInterval) {
        this(frequencyInterval, new ArrayList<V>());
    }

    /**
     * The list is kept as given, not copied, so later changes to it change lookups; getValues
     * hands back this same list.
     */
    public ValueByFrequency(FrequencyInterval frequencyInterval, List<V> values) {
        this.frequencyInterval = frequencyInterval;
        this.values = values;
    }

    /**
     * Any index outside 0 to size-1 yields defaultValue, so an empty list always returns the
     * default.
     */
    public V getValue(Frequency frequency, V defaultValue) {
        int index = frequencyInterval.indexFor(values.size(), frequency);
        if (index < 0 || values.size() <= index) {
            return defaultValue;
        }
        return values.get(index);
    }

    public int numberOfEntries() {
        return values.size();
    }

    public FrequencyInterval getFrequencyInterval() {
        return frequencyInterval;
    }

    public List<V> getValues() {
        return values;
    }

    /**
     * Builds the whole list up front; with three values, the entries take the middles of parts 0,
     * 1 and 2 out of 3.
     */
    public Iterator<FrequencyValueEntry<V>> entries() {
        // NOTE: this could be converted to a real iterator
        List<FrequencyValueEntry<V>> entryList = new LinkedList<FrequencyValueEntry<V>>();
        int index = 0;
        for (V value : values) {
            entryList.add(new FrequencyValueEntry<V>(value, frequencyInterval.part(index, values.size()).middle()));
            index++;
        }
        return entryList.iterator();
    }

    public String toString() {
        return "ValueByFrequency<values: " + values + ">";
    }
}
